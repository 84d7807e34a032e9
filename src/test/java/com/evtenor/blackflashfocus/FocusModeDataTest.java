/*
 * Tests the per-player FocusModeData state against a default FocusModeConfig. Data is loaded from
 * and saved to the player's persistent data, with values clamped both ways. applyNaturalDecay
 * lowers the tier on a delay-then-interval schedule. resolveThreshold moves the tier after a
 * threshold roll, and resolveHaphazardThreshold records only the boost; each restarts the decay
 * clock.
 */
package com.evtenor.blackflashfocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class FocusModeDataTest {
    private final Game game = new Game();
    private final ServerPlayer player = game.console.server().join("Steve");
    private final FocusModeData data = FocusModeData.load(player);
    private final FocusModeConfig config = new FocusModeConfig();

    @Test
    void naturalDecayFollowsItsScheduleCatchesUpAndResetsAtTierZero() {
        config.setDecayDelaySeconds(5);
        config.setDecayIntervalSeconds(1);
        data.tier = 5;
        data.lastThresholdGameTime = 1000L;
        // The delay is 5 s (100 ticks) after 1000, so nothing happens at 1099. At 1150, steps fall
        // at 1100, 1120 and 1140, taking tier 5 to 2 with the last step at 1140.
        assertFalse(data.applyNaturalDecay(1099L, config));
        assertTrue(data.applyNaturalDecay(1150L, config));
        assertEquals(2, data.tier);
        assertEquals(1140L, data.lastDecayGameTime);
        assertFalse(data.applyNaturalDecay(1159L, config));
        // The next step is due at 1160, so 1159 does nothing. By 1200 the remaining steps reach
        // tier 0, which restarts the threshold time at 1200 and clears the decay time.
        assertTrue(data.applyNaturalDecay(1200L, config));
        assertEquals(0, data.tier);
        assertEquals(1200L, data.lastThresholdGameTime);
        assertEquals(0L, data.lastDecayGameTime);
        assertFalse(data.applyNaturalDecay(5000L, config));

        data.tier = 3;
        data.lastThresholdGameTime = 0L;
        // A threshold time of 0 counts as unset: the call starts the clock at 50 and reports a
        // change without dropping the tier.
        assertTrue(data.applyNaturalDecay(50L, config));
        assertEquals(3, data.tier);
        assertEquals(50L, data.lastThresholdGameTime);
        data.active = true;
        assertFalse(data.applyNaturalDecay(10_000L, config));
    }

    @Test
    void loadAndSaveClampTheStoredState() {
        // On save, tier 9 is cut to 6, toggle slot 30 to 22, and negative progress and remaining
        // ticks to 0. On load, tier -2 and cooldown -5 read back as 0.
        data.tier = 9;
        data.toggleSlot = 30;
        data.progress = -3.0F;
        data.activeTicksRemaining = -1;
        data.save(player);
        CompoundTag root = player.getPersistentData().m_128469_("black_flash_focus_mode");
        assertEquals(6, root.m_128451_("tier"));
        assertEquals(22, root.m_128451_("toggleSlot"));
        assertEquals(0.0F, root.m_128457_("progress"));
        assertEquals(0, root.m_128451_("activeTicksRemaining"));
        root.m_128405_("tier", -2);
        root.m_128405_("cooldownTicks", -5);
        FocusModeData loaded = FocusModeData.load(player);
        assertEquals(0, loaded.tier);
        assertEquals(0, loaded.cooldownTicks);
    }

    @Test
    void aFailureRegressesOnlyFromTheRegressionTierAndEveryResolutionRestartsDecay() {
        data.tier = 4;
        data.lastDecayGameTime = 7L;
        // At tier 4, the default regression tier, a failure drops to 3 and restarts the decay
        // clock.
        data.resolveThreshold(false, 100L, config);
        assertEquals(3, data.tier);
        assertEquals(100L, data.lastThresholdGameTime);
        assertEquals(0L, data.lastDecayGameTime);
        // Below the regression tier a failure still advances, from 3 to 4, and a success at the
        // top tier 6 stays at 6.
        data.resolveThreshold(false, 120L, config);
        assertEquals(4, data.tier);
        data.tier = 6;
        data.resolveThreshold(true, 130L, config);
        assertEquals(6, data.tier);
        config.setFailureRegressionTier(7);
        data.resolveThreshold(false, 140L, config);
        assertEquals(6, data.tier);
        assertFalse(data.active);
    }

    @Test
    void aHaphazardResolutionKeepsTheTierAndRemembersTheBoost() {
        data.tier = 2;
        // A haphazard success keeps tier 2, sets the boost and ends the active state; a later
        // failure clears the boost.
        data.start(10L, 1, 100);
        data.resolveHaphazardThreshold(true, 200L);
        assertEquals(2, data.tier);
        assertTrue(data.haphazardChanceBoosted);
        assertFalse(data.active);
        assertEquals(200L, data.lastThresholdGameTime);
        data.resolveHaphazardThreshold(false, 300L);
        assertFalse(data.haphazardChanceBoosted);
    }
}
