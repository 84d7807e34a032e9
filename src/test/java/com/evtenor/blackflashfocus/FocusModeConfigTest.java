/*
 * Covers how FocusModeConfig loads, migrates and clamps a saved CompoundTag, and the timings and
 * summary it derives. The stored configVersion decides which old default values are moved to
 * current ones; a hand-changed entry is kept. Damage divisors from older saves are turned into
 * multipliers. Stored numbers are clamped to their ranges when read back.
 */
package com.evtenor.blackflashfocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

class FocusModeConfigTest {
    /**
     * Builds a save whose arrays and scalars hold the old default values that migration looks for,
     * stamped with the given version.
     */
    private static CompoundTag oldSave(int version) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("configVersion", version);
        tag.m_128385_("thresholds", new int[] { 70, 60, 50, 40, 30, 20, 10 });
        tag.m_128385_("cooldowns", new int[] { 60, 52, 44, 36, 28, 20, 12 });
        tag.m_128385_("chances", new int[] { 10, 15, 22, 30, 45, 60, 80 });
        tag.m_128405_("decayIntervalSeconds", 30);
        tag.m_128347_("rctResetAmount", 25.0);
        tag.m_128347_("ceRegenAmount", 75.0);
        tag.m_128405_("haphazardMinCooldownSeconds", 0);
        tag.m_128405_("haphazardMaxCooldownSeconds", 60);
        tag.m_128405_("haphazardChancePercent", 25);
        tag.m_128405_("redSecretChanceBonus", 15);
        tag.m_128379_("redSecretFullChant", true);
        return tag;
    }

    @Test
    void oldSavesMoveOnlyTheirOldDefaultsToTheCurrentOnes() {
        // Version 1 moves every old default. The tier 0 threshold 70 becomes 55, the 30 s decay
        // interval becomes 100 ticks, CE regen 75 becomes 750, and the red secret bonus 15 becomes
        // 20.
        FocusModeConfig migrated = FocusModeConfig.load(oldSave(1));
        assertEquals(55, migrated.thresholdForTier(0));
        assertEquals(48, migrated.cooldownSecondsForTier(0, false));
        assertEquals(20, migrated.chanceForTier(1));
        assertEquals(100L, migrated.decayIntervalTicks());
        assertEquals(100.0, migrated.rctResetAmount());
        assertEquals(750.0, migrated.ceRegenAmount(false));
        assertEquals(10, migrated.haphazardMinCooldownSeconds());
        assertEquals(35, migrated.haphazardChancePercent());
        assertEquals(20, migrated.redSecretChanceBonus());
        assertFalse(migrated.redSecretFullChant());

        // At version 13 nothing is migrated, so the 30 s interval reads back as 600 ticks (30 ×
        // 20).
        FocusModeConfig current = FocusModeConfig.load(oldSave(13));
        assertEquals(70, current.thresholdForTier(0));
        assertEquals(600L, current.decayIntervalTicks());
        assertEquals(25, current.haphazardChancePercent());
        assertTrue(current.redSecretFullChant());

        // Migration goes entry by entry. The cooldowns differ only in their last value, yet tier 0
        // still moves from 60 to 48, while the hand-set threshold 71 is kept. The red secret bonus
        // stays at 15, so its migration does not apply to a version 7 save.
        CompoundTag handSet = oldSave(7);
        handSet.m_128385_("cooldowns", new int[] { 60, 52, 44, 36, 28, 20, 10 });
        handSet.m_128385_("thresholds", new int[] { 71, 60, 50, 40, 30, 20, 10 });
        FocusModeConfig partly = FocusModeConfig.load(handSet);
        assertEquals(48, partly.cooldownSecondsForTier(0, false));
        assertEquals(71, partly.thresholdForTier(0));
        assertEquals(15, partly.redSecretChanceBonus());
    }

    @Test
    void damageDivisorsBecomeMultipliersUnlessAMultiplierIsStored() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("configVersion", 11);
        tag.m_128347_("standardDamageDivisor", 8.0);
        tag.m_128347_("finalDamageDivisor", 4.0);
        tag.m_128347_("redSecretDamageDivisor", 0.01);
        FocusModeConfig config = FocusModeConfig.load(tag);
        assertEquals(0.5, config.standardDamageMultiplier());
        assertEquals(0.25, config.finalDamageMultiplier());
        assertEquals(10.0, config.redSecretDamageMultiplier());
        tag.m_128405_("configVersion", 12);
        // A stored finalDamageMultiplier of 3.0 wins over the divisor of 4.
        tag.m_128347_("finalDamageMultiplier", 3.0);
        config = FocusModeConfig.load(tag);
        assertEquals(0.125, config.standardDamageMultiplier());
        assertEquals(3.0, config.finalDamageMultiplier());
    }

    @Test
    void storedValuesAreClampedAndTheHaphazardRangeReordered() {
        CompoundTag tag = new CompoundTag();
        // Each stored value is pushed into range. A focus cost of 500 reads as 100, and chances of
        // 150 and -4 read as 100 and 0. The two-entry thresholds array is ignored, leaving tier 0
        // at 55. A regression tier of 99 turns regression off even at tier 6, and a max of 9999 s
        // is capped at 3600.
        tag.m_128405_("focusCost", 500);
        tag.m_128385_("chances", new int[] { 150, -4, 0, 0, 0, 0, 0 });
        tag.m_128385_("thresholds", new int[] { 5, 5 });
        tag.m_128405_("failureRegressionTier", 99);
        tag.m_128405_("haphazardMinCooldownSeconds", 60);
        tag.m_128405_("haphazardMaxCooldownSeconds", 9999);
        FocusModeConfig config = FocusModeConfig.load(tag);
        assertEquals(100, config.focusCost());
        assertEquals(100, config.chanceForTier(0));
        assertEquals(0, config.chanceForTier(1));
        assertEquals(55, config.thresholdForTier(0));
        assertFalse(config.regressOnFailure(6));
        assertEquals(3600, config.haphazardMaxCooldownSeconds());
        // Bounds given as 60 then 10 are stored ordered, as min 10 and max 60.
        config.setHaphazardRandomCooldown(true, 60, 10, 30);
        assertEquals(10, config.haphazardMinCooldownSeconds());
        assertEquals(60, config.haphazardMaxCooldownSeconds());
        // A roll of 0 in the range 7..7 gives 7. The highest roll in (15, 5), reordered to 5..15,
        // lands on 15, so the upper end is included.
        assertEquals(7, config.haphazardCooldownSeconds(bound -> 0, 7, 7));
        assertEquals(15, config.haphazardCooldownSeconds(bound -> bound - 1, 15, 5));
    }

    @Test
    void sparksRoundCooldownsUpExceptAtTheLastTierAndDurationsFollowCooldowns() {
        // The default tier 0 cooldown of 48 s with the sparks multiplier 0.5 gives 24. After
        // setting 45, the halved 22.5 rounds up to 23. Tier 6 keeps its full 10 s. The tier 0
        // duration with sparks is 23 s × 20 = 460 ticks.
        FocusModeConfig config = new FocusModeConfig();
        assertEquals(24, config.cooldownSecondsForTier(0, true));
        config.setCooldown(0, 45);
        assertEquals(23, config.cooldownSecondsForTier(0, true));
        assertEquals(10, config.cooldownSecondsForTier(6, true));
        assertEquals(460, config.activeDurationTicksForTier(0, true));
        config.setActiveDurationCooldownMultiplier(0.001);
        // The tier 6 cooldown of 10 s is 200 ticks, and × 0.001 gives 0.2, which still yields 1
        // tick. A zero cooldown or a zero multiplier gives 0.
        assertEquals(1, config.activeDurationTicksForTier(6, false));
        config.setCooldown(6, 0);
        assertEquals(0, config.activeDurationTicksForTier(6, false));
        config.setActiveDurationCooldownMultiplier(0.0);
        assertEquals(0, config.activeDurationTicksForTier(0, false));
        // With the default regression tier of 4, a failure regresses at tier 4 but not at 3. Tier
        // 7 is never reached, so it turns regression off.
        assertTrue(config.regressOnFailure(4));
        assertFalse(config.regressOnFailure(3));
        config.setFailureRegressionTier(7);
        assertFalse(config.regressOnFailure(6));
    }

    @Test
    void theSummaryReadsOutEverySetting() {
        // Regression tier 7 prints as failureRegressionTier=off, and disabling the red secret
        // prints redSecret=off.
        FocusModeConfig config = new FocusModeConfig();
        config.setFailureRegressionTier(7);
        config.setRedSecretEnabled(false);
        assertEquals("target=living focusCost=1 sparksCooldownMultiplier=0.5 duration=1xCooldown decay=90s/5s"
                + " failureRegressionTier=off standardDamageMultiplier=0.5 finalDamageMultiplier=1 finalCounterRequired=4"
                + " rctReset=100 ceRegen=750/500 ceOverflow=10s nonPlayerProgress=0.5 haphazard=tier2/10-60s/35% redSecret=off"
                + " tiers=[0:55/10%/48s 1:45/20%/42s 2:35/30%/36s 3:25/40%/30s 4:20/50%/24s 5:15/60%/18s 6:10/80%/10s]",
                config.summary());
    }
}
