/*
 * Keeps a player's cursed energy above its maximum for a limited time, then caps it.
 * activateIfOverCap opens a window only while energy is above the cap. It stores an expiry tick
 * and the last over-cap value in the player's persistent data. tick is meant to run each game
 * tick: it refreshes that value, puts it back if energy was pulled down to exactly the cap, and
 * when the window expires it clamps energy to the cap and drops the entry. clampAndClear ends the
 * window early in the same way.
 */
package com.evtenor.blackflashfocus;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

public final class CursedEnergyOverflow {
    private static final String ROOT_KEY = "black_flash_focus_mode_ce_overflow";
    private static final double EPSILON = 0.0001D;

    private CursedEnergyOverflow() {
    }

    public static void activateIfOverCap(ServerPlayer player, int durationTicks) {
        if (player == null || durationTicks <= 0) {
            clear(player);
            return;
        }

        double current = CursedFateBridge.cursedEnergy(player);
        double max = CursedFateBridge.cursedEnergyMax(player);
        // Energy within EPSILON of the cap does not count as overflow, so an amount sitting
        // exactly at max opens no window and drops any old one.
        if (current <= max + EPSILON) {
            clear(player);
            return;
        }

        CompoundTag root = new CompoundTag();
        // The expiry is an absolute tick, the current level time plus the duration. With time 1000
        // and 200 ticks it expires at 1200.
        root.m_128356_("expiresAt", player.m_284548_().m_46467_() + durationTicks);
        root.m_128347_("lastSeen", current);
        player.getPersistentData().m_128365_(ROOT_KEY, root);
    }

    public static void tick(ServerPlayer player) {
        if (player == null) {
            return;
        }
        CompoundTag root = player.getPersistentData().m_128469_(ROOT_KEY);
        // An empty tag means no window is recorded, so energy is left untouched.
        if (root.m_128456_()) {
            return;
        }

        double current = CursedFateBridge.cursedEnergy(player);
        double max = CursedFateBridge.cursedEnergyMax(player);
        long now = player.m_284548_().m_46467_();
        // Once the window has passed, any excess is cut to the cap even if it came from elsewhere.
        if (now >= root.m_128454_("expiresAt")) {
            if (current > max) {
                CursedFateBridge.setCursedEnergy(player, max);
            }
            clear(player);
            return;
        }

        double lastSeen = root.m_128459_("lastSeen");
        if (current > max + EPSILON) {
            root.m_128347_("lastSeen", current);
            player.getPersistentData().m_128365_(ROOT_KEY, root);
            return;
        }

        // For example, with max 100 and lastSeen 130, a reading of exactly 100 means something
        // clamped the value, so 130 is restored and the window stays open. A reading of 80 instead
        // means the energy was spent, so the window is cleared.
        if (Math.abs(current - max) <= EPSILON && lastSeen > max + EPSILON) {
            CursedFateBridge.setCursedEnergy(player, lastSeen);
            return;
        }

        clear(player);
    }

    public static void clampAndClear(ServerPlayer player) {
        if (player == null) {
            return;
        }
        double current = CursedFateBridge.cursedEnergy(player);
        double max = CursedFateBridge.cursedEnergyMax(player);
        if (current > max) {
            CursedFateBridge.setCursedEnergy(player, max);
        }
        clear(player);
    }

    private static void clear(ServerPlayer player) {
        if (player != null) {
            player.getPersistentData().m_128473_(ROOT_KEY);
        }
    }
}
