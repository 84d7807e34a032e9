/*
 * Runs Focus Mode on the server: tryActivate charges Focus and starts a timed active window,
 * onPlayerTick counts that window down, and onLivingDamage turns damage into progress and resolves
 * a Black Flash roll once the threshold is met. Each step loads FocusModeData from the player,
 * changes it and saves it back, so the saved data is the only state carried between events. Once
 * the timer runs out or a roll resolves, the toggle slot is switched off and cleared and
 * startCooldown puts a cooldown on the ability slot. Login, logout and clone events fully decay
 * the data, so nothing carries across those changes.
 */
package com.evtenor.blackflashfocus;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Event glue for Focus Mode: activation, per-tick timers, damage progress and
 * the Black Flash roll once the threshold is reached.
 */
public final class FocusModeEvents {
    /**
     * Ability id handed to CursedFateBridge.abilitySlotFor to find the slot that gets the
     * secret-red cooldown reduction.
     */
    private static final double LIMITLESS_RED_ABILITY_ID = 3.0;
    /**
     * Progress distance below the threshold at which the warning overlay is shown.
     */
    private static final float NEAR_THRESHOLD_RANGE = 10.0F;
    /**
     * Tier that haphazard mode uses in place of the saved tier for thresholds and chance.
     */
    private static final int HAPHAZARD_THRESHOLD_TIER = 2;

    /**
     * Decay is applied before the active check, so an active session only re-asserts its toggle
     * and overlay, and a held ability still on cooldown blocks activation before any Focus is
     * spent.
     */
    public static void tryActivate(LevelAccessor world, Entity entity) {
        if (!(entity instanceof ServerPlayer player) || player.m_9236_().m_5776_()) return;

        FocusModeConfig config = FocusModeConfig.get(player.f_8924_);
        FocusModeData data = FocusModeData.load(player);
        long now = player.m_284548_().m_46467_();
        data.applyNaturalDecay(now, config);

        if (data.active) {
            CursedFateBridge.setBlackFlashToggle(player, data.toggleSlot, true);
            data.save(player);
            syncWarningOverlay(player, data, config);
            return;
        }

        // On this early exit the saved cooldownTicks is zeroed and saved, so no cooldown is kept
        // in the data.
        if (CursedFateBridge.cooldownForHeld(player) > 0.0D) {
            data.cooldownTicks = 0;
            data.save(player);
            return;
        }

        // Activation has to be paid for with Focus.
        if (!CursedFateBridge.consumeFocus(player, config.focusCost())) {
            data.save(player);
            return;
        }

        // The active duration depends on the effective tier, which is always 2 in haphazard mode,
        // and on the Sparks blessing.
        data.start(now, CursedFateBridge.heldSlot(player), config.activeDurationTicksForTier(effectiveTier(player, data, config), CursedFateBridge.blessedByTheSparks(player)));
        data.cooldownTicks = 0;
        CursedFateBridge.setBlackFlashToggle(player, data.toggleSlot, true);
        data.save(player);
        syncWarningOverlay(player, data, config);
    }

    /**
     * Stops Focus Mode and clears its saved cooldown and toggle slot.
     */
    public static void resetForCooldownCommand(ServerPlayer player) {
        if (player == null || player.m_9236_().m_5776_()) return;
        FocusModeData data = FocusModeData.load(player);
        CursedFateBridge.setBlackFlashToggle(player, data.toggleSlot, false);
        data.stopActive();
        data.cooldownTicks = 0;
        data.toggleSlot = 0;
        data.save(player);
        FocusModeWarningOverlay.clear(player);
    }

    /**
     * Shared by the login, logout and clone handlers: overflow is cleared, the toggle is switched
     * off, and all progress is dropped and saved.
     */
    private static void fullyDecayForLifecycle(ServerPlayer player) {
        CursedEnergyOverflow.clampAndClear(player);
        FocusModeData data = FocusModeData.load(player);
        CursedFateBridge.setBlackFlashToggle(player, data.toggleSlot, false);
        data.fullyDecay();
        data.save(player);
        FocusModeWarningOverlay.clear(player);
    }

    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick, in the END phase, for server players only.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

        CursedEnergyOverflow.tick(player);
        FocusModeConfig config = FocusModeConfig.get(player.f_8924_);
        FocusModeData data = FocusModeData.load(player);
        if (data.active) {
            // The toggle is set again on every tick while active, so it stays on even if something
            // else turns it off.
            CursedFateBridge.setBlackFlashToggle(player, data.toggleSlot, true);
            // This is read before tickActiveTimer changes it, so a save happens only when a
            // remaining count was there to change.
            boolean timerChanged = data.activeTicksRemaining > 0;
            if (data.tickActiveTimer()) {
                // The slot is copied first because toggleSlot is zeroed before startCooldown needs
                // it.
                int slot = data.toggleSlot;
                CursedFateBridge.setBlackFlashToggle(player, data.toggleSlot, false);
                data.stopActive();
                data.toggleSlot = 0;
                FocusModeWarningOverlay.clear(player);
                startCooldown(player.m_9236_(), player, data, slot, effectiveTier(player, data, config), config, haphazardMode(player, config));
                data.save(player);
                return;
            }
            if (timerChanged) data.save(player);
        } else {
            // When inactive, a save happens only if a stale toggle slot was actually cleared,
            // which avoids a write on every idle tick.
            boolean clearSavedToggleSlot = data.toggleSlot != 0;
            CursedFateBridge.setBlackFlashToggle(player, data.toggleSlot, false);
            data.toggleSlot = 0;
            if (clearSavedToggleSlot) data.save(player);
        }
        data.tick(player, player.m_284548_().m_46467_(), config);
        syncWarningOverlay(player, data, config);
    }

    /**
     * LOWEST priority makes this handler run after the others on the bus, so it reads the damage
     * amount they have already changed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        // Damage events raised while BlackFlashEffects.isApplyingBonus() is true are skipped, so
        // they neither add progress nor roll again.
        if (BlackFlashEffects.isApplyingBonus()) return;
        LivingEntity target = event.getEntity();
        if (event.getAmount() <= 0.0F || target.m_9236_().m_5776_()) return;
        ServerPlayer attacker = sourcePlayer(event);
        if (attacker == null || attacker == target || !(attacker.m_9236_() instanceof ServerLevel)) return;

        FocusModeConfig config = FocusModeConfig.get(attacker.f_8924_);
        if (!config.targetAllowed(attacker, target)) return;
        FocusModeData data = FocusModeData.load(attacker);
        if (!data.active) return;

        boolean haphazard = haphazardMode(attacker, config);
        int effectiveTier = effectiveTier(attacker, data, config);
        // Progress grows by the damage times the target's multiplier: 8 damage with a multiplier
        // of 1.5 adds 12.
        data.addProgress((float) (event.getAmount() * config.progressMultiplierFor(target)));
        long now = attacker.m_284548_().m_46467_();
        // Below the threshold the hit only adds progress and updates the warning; nothing is
        // rolled.
        if (!data.thresholdReached(config, effectiveTier)) {
            data.save(attacker);
            syncWarningOverlay(attacker, data, config);
            return;
        }

        // Both slots are read before any state is reset, because the red and haphazard cooldown
        // steps use them after toggleSlot has been zeroed.
        int toggleSlot = data.toggleSlot;
        int heldAbilitySlot = CursedFateBridge.heldSlot(attacker);
        // Combine the active red context with any red projectile entities in the damage chain.
        RedFlashContext.HitInfo hitInfo = RedFlashContext.current().merge(RedFlashContext.fromEntities(event.getSource().m_7639_(), event.getSource().m_7640_()));
        boolean redSecret = hitInfo.matches(config, attacker);
        // Example: a haphazard base of 20 that was doubled after a landed flash gives 40, and the
        // secret-red bonus is added on top. The sum is passed through Mth.m_14045_ with bounds 0
        // and 100 before it is compared with a roll of m_188503_(100).
        int baseChance = haphazard ? haphazardChance(data, config) : config.chanceForTier(effectiveTier);
        int chance = baseChance + (redSecret ? config.redSecretChanceBonus() : 0);
        boolean success = attacker.m_217043_().m_188503_(100) < Mth.m_14045_(chance, 0, 100);

        // The roll is resolved, the toggle cleared and the cooldown started before any effect is
        // applied, so the bonus damage lands while Focus Mode is already inactive.
        CursedFateBridge.setBlackFlashToggle(attacker, data.toggleSlot, false);
        if (haphazard) data.resolveHaphazardThreshold(success, now);
        else data.resolveThreshold(success, now, config);

        // Haphazard mode keeps the tier used for the roll; otherwise the tier after resolving applies.
        int cooldownTier = haphazard ? effectiveTier : data.tier;
        data.toggleSlot = 0;
        FocusModeWarningOverlay.clear(attacker);
        startCooldown(attacker.m_9236_(), attacker, data, toggleSlot, cooldownTier, config, haphazard);
        data.save(attacker);
        // A successful roll applies either the secret red or the normal Black Flash, and never
        // both. A failed roll only sends a message.
        if (success) {
            if (redSecret) {
                applySecretRed(attacker, target, event.getAmount(), config, heldAbilitySlot, toggleSlot);
            } else {
                BlackFlashEffects.apply(attacker, target, event.getAmount());
                applyHaphazardRandomCooldown(attacker, config, heldAbilitySlot, toggleSlot);
            }
        } else sendFailedBlessingMessage(attacker);
    }


    @SubscribeEvent
    public void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) fullyDecayForLifecycle(player);
    }

    @SubscribeEvent
    public void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) fullyDecayForLifecycle(player);
    }

    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Both the old and the new player instance are decayed, so neither one keeps Focus state
        // after a respawn or a dimension copy.
        if (event.getOriginal() instanceof ServerPlayer oldPlayer) fullyDecayForLifecycle(oldPlayer);
        if (event.getEntity() instanceof ServerPlayer newPlayer) fullyDecayForLifecycle(newPlayer);
    }

    /**
     * The causing entity is tried first and the direct entity second. A projectile counts for the
     * player returned by its m_19749_ call.
     */
    private static ServerPlayer sourcePlayer(LivingDamageEvent event) {
        ServerPlayer causing = sourcePlayer(event.getSource().m_7639_());
        if (causing != null) return causing;
        return sourcePlayer(event.getSource().m_7640_());
    }

    private static ServerPlayer sourcePlayer(Entity entity) {
        if (entity instanceof ServerPlayer player) return player;
        if (entity instanceof Projectile projectile && projectile.m_19749_() instanceof ServerPlayer player) return player;
        return null;
    }

    /**
     * cooldownTicks in the data is always zeroed; the real cooldown is put on the ability slot
     * through the bridge. In haphazard mode the seconds are drawn from a range that
     * CursedBalanceStudioCompat can adjust; otherwise they follow the tier and the Sparks
     * blessing.
     */
    private static void startCooldown(LevelAccessor world, ServerPlayer player, FocusModeData data, int slot, int tierForCooldown, FocusModeConfig config, boolean haphazard) {
        int seconds;
        if (haphazard) {
            int[] range = CursedBalanceStudioCompat.haphazardCooldownRange(player, config.haphazardMinCooldownSeconds(), config.haphazardMaxCooldownSeconds());
            seconds = config.haphazardCooldownSeconds(player.m_217043_(), range[0], range[1]);
        } else seconds = config.cooldownSecondsForTier(tierForCooldown, CursedFateBridge.blessedByTheSparks(player));
        data.cooldownTicks = 0;
        CursedFateBridge.setAbilityCooldownForSlot(world, player, slot, seconds);
    }

    private static void applyHaphazardRandomCooldown(ServerPlayer attacker, FocusModeConfig config, int heldAbilitySlot, int toggleSlot) {
        if (!config.haphazardRandomCooldownEnabled() || !CursedFateBridge.hasHaphazardVow(attacker)) return;
        // Slots outside 1..22 are treated as invalid; the held slot wins, with the Focus Mode
        // toggle slot as fallback.
        int slot = heldAbilitySlot >= 1 && heldAbilitySlot <= 22 ? heldAbilitySlot : toggleSlot;
        // This check is reached when the held slot was invalid and the toggle slot is invalid as
        // well, for example when both are 0.
        if (slot < 1 || slot > 22) return;
        int[] range = CursedBalanceStudioCompat.haphazardCooldownRange(attacker, config.haphazardMinCooldownSeconds(), config.haphazardMaxCooldownSeconds());
        CursedFateBridge.setAbilityCooldownForSlot(attacker.m_9236_(), attacker, slot,
                config.haphazardCooldownSeconds(attacker.m_217043_(), range[0], range[1]));
    }

    /**
     * Shortens an existing cooldown rather than setting one. The Limitless Red slot is preferred
     * and the held slot is the fallback. A configured reset of 0 or less turns the step off.
     */
    private static void applySecretRedCooldownReset(ServerPlayer attacker, FocusModeConfig config, int heldAbilitySlot) {
        if (config.redSecretCooldownResetSeconds() <= 0.0D) return;
        int redSlot = CursedFateBridge.abilitySlotFor(attacker, LIMITLESS_RED_ABILITY_ID);
        int slot = redSlot >= 1 && redSlot <= 22 ? redSlot : heldAbilitySlot;
        if (slot < 1 || slot > 22) return;
        CursedFateBridge.reduceAbilityCooldownForSlot(attacker.m_9236_(), attacker, slot, config.redSecretCooldownResetSeconds());
    }

    /**
     * The Black Flash overlay is switched off first. The red slot is then shortened, and in
     * haphazard mode the held or toggle slot may then get a new random cooldown.
     */
    private static void applySecretRed(ServerPlayer attacker, LivingEntity target, float triggeringDamage, FocusModeConfig config, int heldAbilitySlot, int toggleSlot) {
        CursedFateBridge.setBlackFlashOverlay(attacker, false, 0.0D);
        BlackFlashEffects.applySecretRed(attacker, target, triggeringDamage);
        applySecretRedCooldownReset(attacker, config, heldAbilitySlot);
        applyHaphazardRandomCooldown(attacker, config, heldAbilitySlot, toggleSlot);
    }

    private static void sendFailedBlessingMessage(ServerPlayer player) {
        player.m_5661_(Component.m_237113_("The ").m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_("Sparks of Black").m_130940_(ChatFormatting.DARK_PURPLE))
                .m_7220_(Component.m_237113_(" did not bless you.").m_130940_(ChatFormatting.DARK_GRAY)), true);
    }

    private static void syncWarningOverlay(ServerPlayer player, FocusModeData data, FocusModeConfig config) {
        if (!nearThreshold(player, data, config)) {
            FocusModeWarningOverlay.clear(player);
            return;
        }
        FocusModeWarningOverlay.show(player);
    }

    /**
     * Example: a threshold of 100 with progress 92 leaves 8, which is within 10, so this is true.
     * At progress 100 nothing remains and it is false, so the warning stops once the threshold is
     * met.
     */
    private static boolean nearThreshold(ServerPlayer player, FocusModeData data, FocusModeConfig config) {
        if (!data.active || data.progress <= 0.0F) return false;
        float threshold = config.thresholdForTier(effectiveTier(player, data, config));
        float remaining = threshold - data.progress;
        return remaining > 0.0F && remaining <= NEAR_THRESHOLD_RANGE;
    }

    private static boolean haphazardMode(ServerPlayer player, FocusModeConfig config) {
        return config.haphazardRandomCooldownEnabled() && CursedFateBridge.hasHaphazardVow(player);
    }

    /**
     * A landed haphazard flash sets haphazardChanceBoosted, which doubles the configured percent
     * for the next roll.
     */
    private static int haphazardChance(FocusModeData data, FocusModeConfig config) {
        int base = config.haphazardChancePercent();
        return data.haphazardChanceBoosted ? base * 2 : base;
    }

    /**
     * Haphazard mode ignores the saved tier entirely, so every threshold, chance and duration
     * lookup goes through this method.
     */
    private static int effectiveTier(ServerPlayer player, FocusModeData data, FocusModeConfig config) {
        return haphazardMode(player, config) ? HAPHAZARD_THRESHOLD_TIER : data.tier;
    }
}
