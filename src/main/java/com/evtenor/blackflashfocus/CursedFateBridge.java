/*
 * Reads and writes another mod's per-player variables through its capability and turns them into
 * simple checks and updates for this mod. Each method starts from vars and does nothing, returns
 * false, or returns a fixed default when the entity has no such capability. Writers clamp values
 * to zero or more and call syncPlayerVariables, most of them only when a value actually changed.
 * Ability slots 1 to 22 map to numbered fields that are reached by reflection, and heldSlot
 * resolves the slot when none is given. If a field lookup fails, the call quietly does nothing and
 * the game keeps running.
 */
package com.evtenor.blackflashfocus;

import cursedfate.CursedfateMod;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.network.PacketDistributor;

public final class CursedFateBridge {
    private CursedFateBridge() {
    }

    /**
     * Returns null for a null entity or when the capability is absent; every other method depends
     * on this null check.
     */
    public static cursedfate.network.CursedfateModVariables.PlayerVariables vars(Entity entity) {
        if (entity == null) {
            return null;
        }
        return entity.getCapability(cursedfate.network.CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null)
                .orElse(null);
    }

    public static boolean isBlackFlashAbility(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        return vars != null && Math.round(vars.AbilityToCast) == 16L;
    }

    public static boolean isBindingBlackFlashAbility(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        return vars != null && Math.round(vars.AbilityToBind) == 16L;
    }

    public static boolean isLimitless(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        if (vars == null || vars.Technique == null) {
            return false;
        }
        // The match ignores case and accepts either of two technique names.
        return "LimitLess".equalsIgnoreCase(vars.Technique) || "Unsealed LimitLess".equalsIgnoreCase(vars.Technique);
    }

    public static boolean flow(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        return vars != null && vars.Flow;
    }

    public static boolean chant(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        // This is true if any of the three chant fields shows chanting, or if the entity's
        // persistent data has RedChant set, even when the capability is missing.
        return (vars != null && (vars.Chant || vars.ChantNumber > 0.0D || vars.ChantNum > 0.0D))
                || (entity != null && entity.getPersistentData().m_128471_("RedChant"));
    }

    public static boolean fullChant(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        // ChantNum counts only in the inclusive range 14 to 19, so 20 is false unless ChantNumber
        // is at least 3.
        return vars != null && (vars.ChantNumber >= 3.0D || (vars.ChantNum >= 14.0D && vars.ChantNum <= 19.0D));
    }

    /**
     * Looks up the message class by name at run time, builds it from the animation text, the
     * entity id and the override flag, and sends it to all clients. Any lookup or linkage failure
     * skips the animation silently.
     */
    public static void playAnimation(Entity entity, String animation, boolean override) {
        if (entity == null || entity.m_20194_() == null) {
            return;
        }
        try {
            Class<?> messageClass = Class.forName(
                    "cursedfate.procedures.SetupAnimationsProcedure$CursedfateModAnimationMessage",
                    true,
                    CursedfateMod.class.getClassLoader());
            java.lang.reflect.Constructor<?> constructor = messageClass.getConstructor(
                    net.minecraft.network.chat.Component.class, int.class, boolean.class);
            Object message = constructor.newInstance(
                    net.minecraft.network.chat.Component.m_237113_(animation), entity.m_19879_(), override);
            CursedfateMod.PACKET_HANDLER.send(PacketDistributor.ALL.noArg(), message);
        } catch (ReflectiveOperationException | LinkageError ignored) {
        }
    }

    public static boolean consumeFocus(Entity entity, int cost) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        // A negative cost is treated as zero, so a free call succeeds without a sync, but it still
        // fails when the capability is missing.
        int focusCost = Math.max(0, cost);
        if (vars == null || vars.Focus < focusCost) {
            return false;
        }
        if (focusCost > 0) {
            // For example, Focus 5 with cost 3 leaves 2, while cost 8 returns false and changes
            // nothing.
            vars.Focus = Math.max(0.0D, vars.Focus - focusCost);
            vars.syncPlayerVariables(entity);
        }
        return true;
    }

    public static boolean blessedByTheSparks(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        return vars != null && vars.BlessedByTheSparks;
    }

    public static double output(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        // Without the capability it returns 10 rather than 0, so callers that scale by output
        // still get a usable value.
        return vars == null ? 10.0D : Math.max(0.0D, vars.Output);
    }

    public static double blackFlashCounter(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        return vars == null ? 0.0D : vars.BlackFlashCounter;
    }

    public static void setBlackFlashCounter(Entity entity, double value) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        if (vars == null) {
            return;
        }
        vars.BlackFlashCounter = Math.max(0.0D, value);
        vars.syncPlayerVariables(entity);
    }

    public static void setBlackFlashOverlay(Entity entity, boolean active, double frame) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        if (vars == null) {
            return;
        }
        vars.BlackFlashBool = active;
        vars.BlackFlashScreenNum = frame;
        vars.syncPlayerVariables(entity);
    }

    public static void reduceRctNumber(Entity entity, double amount) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        double resetAmount = Math.max(0.0D, amount);
        if (vars == null || resetAmount <= 0.0D) {
            return;
        }
        // For example, RCTNumber 2 reduced by 5 gives 0, and nothing is synced if the value was
        // already 0.
        double next = Math.max(0.0D, vars.RCTNumber - resetAmount);
        if (next != vars.RCTNumber) {
            vars.RCTNumber = next;
            vars.syncPlayerVariables(entity);
        }
    }

    public static double restoreCursedEnergy(Entity entity, double amount) {
        return restoreCursedEnergy(entity, amount, false);
    }

    /**
     * Returns how much energy was actually gained. With max 100, energy 90 and amount 30, the
     * result is 10 when overflow is not allowed (energy capped at 100). It is 30 when overflow is
     * allowed (energy 120), which CursedEnergyOverflow can then hold.
     */
    public static double restoreCursedEnergy(Entity entity, double amount, boolean allowOverflow) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        double restored = Math.max(0.0D, amount);
        if (vars == null || restored <= 0.0D) {
            return 0.0D;
        }
        double max = Math.max(0.0D, vars.CursedEnegryMax);
        // A negative stored value counts as zero, so the gain is measured from 0 and can exceed
        // the amount actually added to the raw field.
        double before = Math.max(0.0D, vars.CursedEnegry);
        double next = Math.max(0.0D, vars.CursedEnegry) + restored;
        if (!allowOverflow) {
            next = Math.min(max, next);
        }
        if (next != vars.CursedEnegry) {
            vars.CursedEnegry = next;
            vars.syncPlayerVariables(entity);
        }
        return Math.max(0.0D, next - before);
    }

    public static double cursedEnergy(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        // Null and negative readings both become 0, so a player without the capability never looks
        // over the cap.
        return vars == null ? 0.0D : Math.max(0.0D, vars.CursedEnegry);
    }

    public static double cursedEnergyMax(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        return vars == null ? 0.0D : Math.max(0.0D, vars.CursedEnegryMax);
    }

    public static void setCursedEnergy(Entity entity, double amount) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        if (vars == null) {
            return;
        }
        // Setting a value above the maximum is allowed here, and callers are the ones that decide
        // to cap it.
        double next = Math.max(0.0D, amount);
        if (next != vars.CursedEnegry) {
            vars.CursedEnegry = next;
            vars.syncPlayerVariables(entity);
        }
    }

    public static void setAbilityCooldown(LevelAccessor world, Entity entity, double seconds) {
        setAbilityCooldownForSlot(world, entity, heldSlot(entity), seconds);
    }

    public static void setAbilityCooldownForSlot(LevelAccessor world, Entity entity, int slot, double seconds) {
        // Slot numbers outside 1 to 22 match no cooldown field, so they are rejected before any
        // reflection.
        if (world == null || entity == null || slot < 1 || slot > 22) {
            return;
        }
        // The world's NoCooldown flag turns off both setting and reducing cooldowns.
        if (cursedfate.network.CursedfateModVariables.MapVariables.get(world).NoCooldown) {
            return;
        }
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        if (vars == null) {
            return;
        }
        try {
            java.lang.reflect.Field field = cursedfate.network.CursedfateModVariables.PlayerVariables.class
                    .getDeclaredField("abilitycooldown" + slot);
            field.setAccessible(true);
            field.setDouble(vars, Math.max(0.0D, seconds));
            vars.syncPlayerVariables(entity);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public static void reduceAbilityCooldownForSlot(LevelAccessor world, Entity entity, int slot, double seconds) {
        if (world == null || entity == null || slot < 1 || slot > 22) {
            return;
        }
        if (cursedfate.network.CursedfateModVariables.MapVariables.get(world).NoCooldown) {
            return;
        }
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        double reduction = Math.max(0.0D, seconds);
        if (vars == null || reduction <= 0.0D) {
            return;
        }
        try {
            java.lang.reflect.Field field = cursedfate.network.CursedfateModVariables.PlayerVariables.class
                    .getDeclaredField("abilitycooldown" + slot);
            field.setAccessible(true);
            // For example, a cooldown of 4 reduced by 6 ends at 0, never below it.
            double next = Math.max(0.0D, field.getDouble(vars) - reduction);
            field.setDouble(vars, next);
            vars.syncPlayerVariables(entity);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public static double cooldownForHeld(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        if (vars == null) {
            return 0.0D;
        }
        // A held slot of 0 means nothing valid is held, so the cooldown reads as 0.
        int slot = heldSlot(entity);
        if (slot < 1 || slot > 22) {
            return 0.0D;
        }
        try {
            java.lang.reflect.Field field = cursedfate.network.CursedfateModVariables.PlayerVariables.class
                    .getDeclaredField("abilitycooldown" + slot);
            field.setAccessible(true);
            return field.getDouble(vars);
        } catch (ReflectiveOperationException ignored) {
            return 0.0D;
        }
    }

    public static int heldSlot(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        if (vars == null) {
            return 0;
        }
        // The stored slot is rounded, so 3.4 gives slot 3, and any result outside 1 to 22 becomes
        // 0, which other methods treat as no slot.
        int slot = (int) Math.round(vars.AbilityNumHeld);
        return slot >= 1 && slot <= 22 ? slot : 0;
    }

    public static int abilitySlotFor(Entity entity, double abilityId) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        if (vars == null) {
            return 0;
        }
        // Slots are scanned from 1 upward, so the lowest slot holding the ability wins. A missing
        // field ends the search with 0 instead of checking later slots.
        long target = Math.round(abilityId);
        for (int slot = 1; slot <= 22; slot++) {
            try {
                java.lang.reflect.Field field = cursedfate.network.CursedfateModVariables.PlayerVariables.class
                        .getDeclaredField("AbilityNum" + slot);
                field.setAccessible(true);
                if (Math.round(field.getDouble(vars)) == target) {
                    return slot;
                }
            } catch (ReflectiveOperationException ignored) {
                return 0;
            }
        }
        return 0;
    }

    public static void setBlackFlashToggle(Entity entity, int slot, boolean active) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        if (vars == null) {
            return;
        }
        // An out-of-range slot falls back to the held slot; if that is also 0 on activation, every
        // toggle for ability id 16 is cleared and none is written.
        int targetSlot = slot >= 1 && slot <= 22 ? slot : heldSlot(entity);
        // When deactivating, the except slot is 0, which the loop never reaches, so all slots are
        // cleared. When activating, every other slot is cleared first, so id 16 ends up toggled in
        // at most one slot.
        boolean changed = clearBlackFlashToggles(vars, active ? targetSlot : 0);
        if (active && targetSlot >= 1 && targetSlot <= 22) {
            changed |= writeToggle(vars, targetSlot, true, 16.0D);
        }
        // All changes are collected first so the player is synced once, not once per slot.
        if (changed) {
            vars.syncPlayerVariables(entity);
        }
    }

    private static boolean clearBlackFlashToggles(cursedfate.network.CursedfateModVariables.PlayerVariables vars,
            int exceptSlot) {
        boolean changed = false;
        for (int slot = 1; slot <= 22; slot++) {
            if (slot == exceptSlot) {
                continue;
            }
            try {
                java.lang.reflect.Field toggleField = cursedfate.network.CursedfateModVariables.PlayerVariables.class
                        .getDeclaredField("toggledability" + slot);
                java.lang.reflect.Field numField = cursedfate.network.CursedfateModVariables.PlayerVariables.class
                        .getDeclaredField("AbilityToggleNum" + slot);
                toggleField.setAccessible(true);
                numField.setAccessible(true);
                double toggledAbility = numField.getDouble(vars);
                // Only slots whose toggle id rounds to 16 are reset, so toggles for other
                // abilities stay as they are.
                if (Math.round(toggledAbility) == 16L) {
                    if (toggleField.getBoolean(vars)) {
                        toggleField.setBoolean(vars, false);
                        changed = true;
                    }
                    if (toggledAbility != 0.0D) {
                        numField.setDouble(vars, 0.0D);
                        changed = true;
                    }
                }
            } catch (ReflectiveOperationException ignored) {
                // A failed field lookup stops the scan. Earlier clears are still reported, so the
                // caller syncs them, and later slots are left as they were.
                return changed;
            }
        }
        return changed;
    }

    private static boolean writeToggle(cursedfate.network.CursedfateModVariables.PlayerVariables vars, int slot,
            boolean active, double abilityId) {
        try {
            java.lang.reflect.Field toggleField = cursedfate.network.CursedfateModVariables.PlayerVariables.class
                    .getDeclaredField("toggledability" + slot);
            java.lang.reflect.Field numField = cursedfate.network.CursedfateModVariables.PlayerVariables.class
                    .getDeclaredField("AbilityToggleNum" + slot);
            toggleField.setAccessible(true);
            numField.setAccessible(true);
            boolean changed = false;
            if (toggleField.getBoolean(vars) != active) {
                toggleField.setBoolean(vars, active);
                changed = true;
            }
            // An inactive toggle has its ability id written as 0, not the given id. The result is
            // true only if the flag or the id actually differed.
            double nextAbility = active ? abilityId : 0.0D;
            if (numField.getDouble(vars) != nextAbility) {
                numField.setDouble(vars, nextAbility);
                changed = true;
            }
            return changed;
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    public static boolean hasHaphazardVow(Entity entity) {
        cursedfate.network.CursedfateModVariables.PlayerVariables vars = vars(entity);
        // The vow value is rounded before it is compared with 3, so 2.6 also matches.
        return vars != null && Math.round(vars.CurrentBindingVow) == 3L;
    }
}
