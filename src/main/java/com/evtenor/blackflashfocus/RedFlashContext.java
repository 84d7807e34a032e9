/*
 * Tracks, per thread, whether a Reversal Red hit is being processed, and which flow, chant and
 * full-chant flags come with it. Callers pair enter or enterFromSource with exit, and the depth
 * counter lets those calls nest. current() is combined with fromEntities, which finds red
 * projectiles by their simple class name. FocusModeEvents then checks the result with
 * HitInfo.matches to decide whether a Black Flash becomes the secret red.
 */
package com.evtenor.blackflashfocus;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.Projectile;

/**
 * Thread-local, nestable context marking that a Reversal Red hit is being
 * processed, plus detection of red projectile entities by class name.
 */
public final class RedFlashContext {
    public static final HitInfo NONE = new HitInfo(false, false, false, false);
    private static final ThreadLocal<State> ACTIVE = ThreadLocal.withInitial(State::empty);

    private RedFlashContext() {
    }

    public static void enter(boolean flow, boolean chant, boolean fullChant) {
        State old = ACTIVE.get();
        // Nested enters merge their flags, so an inner red hit adds to the outer one and never
        // clears flags the outer one set.
        ACTIVE.set(new State(old.depth + 1, old.info.merge(new HitInfo(true, flow, chant, fullChant))));
    }

    /**
     * For a projectile with an owner, the owner's flow and chant state is read, and it is ORed
     * with the flags passed in.
     */
    public static void enterFromSource(Entity sourceEntity, boolean flow, boolean chant, boolean fullChant) {
        Entity owner = sourceEntity instanceof Projectile projectile && projectile.m_19749_() != null
                ? projectile.m_19749_() : sourceEntity;

        boolean detectedFlow = flow || CursedFateBridge.flow(owner);
        boolean detectedChant = chant || CursedFateBridge.chant(owner);
        boolean detectedFullChant = fullChant || CursedFateBridge.fullChant(owner);
        enter(detectedFlow, detectedChant, detectedFullChant);
    }

    public static void exit() {
        State old = ACTIVE.get();
        // When the outermost level exits, the thread-local is removed, so current() falls back to
        // NONE. A stray exit at depth 0 does the same and does not go negative.
        if (old.depth <= 1) ACTIVE.remove();
        else ACTIVE.set(new State(old.depth - 1, old.info));
    }

    public static HitInfo current() {
        return ACTIVE.get().info;
    }

    public static HitInfo fromEntities(Entity sourceEntity, Entity directEntity) {
        HitInfo source = fromEntity(sourceEntity);
        HitInfo direct = fromEntity(directEntity);
        return source.merge(direct);
    }

    private static HitInfo fromEntity(Entity entity) {
        if (entity == null) return NONE;
        // Matching is on the exact simple class name, so a renamed or subclassed entity falls
        // through to NONE.
        String name = entity.getClass().getSimpleName();
        return switch (name) {
            // Reverse Red / true red hits.
            case "ReversalRedProjectileEntity" -> new HitInfo(true, true, false, false);
            case "RevesalRedProjectileBurstEntity", "ReversalRedProjectileBurstNPCEntity" -> new HitInfo(true, true, true, true);
            case "TrueRedFlowEntity" -> new HitInfo(true, true, false, false);
            // True Red chant projectiles count as a full chant.
            case "VFXTrueRedChantProjectileEntity" -> new HitInfo(true, false, true, true);
            default -> NONE;
        };
    }

    private record State(int depth, HitInfo info) {
        private static State empty() {
            return new State(0, RedFlashContext.NONE);
        }
    }

    public record HitInfo(boolean red, boolean flow, boolean chant, boolean fullChant) {
        public HitInfo merge(HitInfo other) {
            // Info that is not red never adds flags. Red flags combine by OR: a flow-only hit
            // merged with a chant-only hit gives flow and chant together.
            if (other == null || !other.red) return this;
            if (!this.red) return other;
            return new HitInfo(true, this.flow || other.flow, this.chant || other.chant, this.fullChant || other.fullChant);
        }

        /**
         * Each required flag can come from the hit itself or from the player's current state. If
         * the option is disabled, that flag does not matter.
         */
        public boolean matches(FocusModeConfig config, Entity player) {
            if (!red || !config.redSecretEnabled() || !CursedFateBridge.isLimitless(player)) return false;
            if (config.redSecretRequireFlow() && !flow && !CursedFateBridge.flow(player)) return false;
            if (config.redSecretRequireChant() && !chant && !CursedFateBridge.chant(player)) return false;
            if (config.redSecretFullChant() && !fullChant && !CursedFateBridge.fullChant(player)) return false;
            return true;
        }
    }
}
