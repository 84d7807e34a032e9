/*
 * Checks that, once the balance mod's package is loaded into a fresh Game, the compat hooks use
 * values written straight into BalanceStore. It also checks that each hook returns the caller's
 * fallback when a stored value is unusable. The first test lands a threshold hit through the
 * console. The second calls the hooks directly and then through a hit.
 */
package com.evtenor.blackflashfocus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evtenor.cursedbalancestudio.config.BalanceStore;

import org.junit.jupiter.api.Test;

/** With the balance mod loaded (this class runs in its own JVM), the hooks use its store. */
class BalanceHooksTest {
    private final Game game = new Game("com.evtenor.cursedbalancestudio");

    @Test
    void aLoadedBalanceStoreSetsTheRewardDamageAndHaphazardCooldown() {
        game.run("join Steve", "set Steve Focus 10", "set Steve AbilityNum1 16", "set Steve AbilityNumHeld 1",
                "set Steve CursedEnegryMax 1000", "spawn minecraft:zombie Zed", "set Steve CurrentBindingVow 3",
                "/blackflashfocus tier 2 1 0 20", "/blackflashfocus haphazard 7 7 100", "cast Steve");
        // The store is written only after "cast Steve", so these values reach the threshold hit.
        // The range {30, 30} pins the haphazard cooldown to exactly 30.
        BalanceStore.ceReward = 123.0;
        BalanceStore.damage = 3.5F;
        BalanceStore.cooldownRange = new int[] { 30, 30 };
        String flash = game.run("hit Steve Zed 2");
        assertTrue(flash.contains("blessed you with 123 CE"));
        assertTrue(flash.contains("Zed takes 3.50 damage (normal_damage by Steve)"));
        assertEquals(30.0, game.vars("Steve").abilitycooldown1);
    }

    @Test
    void aNonFiniteOrWrongTypedAnswerFallsBackAndANegativeDamageSkipsTheBonus() {
        game.run("join Ann");
        // NaN is not finite, a String is not a number and a long[] is not an int[], so each of
        // these hooks answers its fallback. The sparks value of -4 instead comes back as 0.
        BalanceStore.ceReward = Double.NaN;
        BalanceStore.damage = "7";
        BalanceStore.sparksDamage = -4.0;
        BalanceStore.cooldownRange = new long[] { 1, 2 };
        assertEquals(750.0, CursedBalanceStudioCompat.blackFlashCeReward(game.player("Ann"), 750.0));
        assertEquals(2.0, CursedBalanceStudioCompat.blackFlashDamageAmount(game.player("Ann"), 2.0));
        assertEquals(0.0, CursedBalanceStudioCompat.sparksOfBlackDamageAmount(game.player("Ann"), 2.0));
        // The fallback pair is passed as (60, 10) and comes back ordered as {10, 60}.
        assertArrayEquals(new int[] { 10, 60 }, CursedBalanceStudioCompat.haphazardCooldownRange(game.player("Ann"), 60, 10));

        game.run("set Ann AbilityNum1 16", "set Ann AbilityNumHeld 1", "set Ann Focus 1", "set Ann BlessedByTheSparks true",
                "set Ann BlackFlashCounter 4", "spawn minecraft:zombie Zed", "/blackflashfocus tier 0 1 100 20", "cast Ann");
        // Ann holds BlessedByTheSparks with a counter of 4 while the sparks damage is stored as
        // -4. No normal_damage line is printed, so a negative damage skips the bonus hit instead
        // of dealing it.
        assertFalse(game.run("hit Ann Zed 2").contains("normal_damage"));
    }
}
