/*
 * Exercises the /blackflashfocus admin command through the console. The refusal messages for
 * out-of-range or malformed arguments come from the argument parsers and are matched word for
 * word. Each off literal prints its own setting name, and the summary afterwards shows every
 * change together. With the balance mod absent, each compat hook returns what it was given, except
 * that the cooldown range is still normalised.
 */
package com.evtenor.blackflashfocus;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The admin command's arguments and literals; in this JVM the balance mod is absent. */
class CommandsTest {
    private final Game game = Game.withFighter();

    @Test
    void argumentsOutsideTheirRangesAreRefused() {
        // Tier 7 is refused because tiers run 0 to 6, the seven entries of the summary's tier
        // list.
        assertEquals("[Server] Integer must not be more than 6, found 7", game.run("/blackflashfocus tier 7 10 10 10"));
        assertEquals("[Server] Integer must not be less than -100, found -101", game.run("/blackflashfocus redsecret chanceBonus -101"));
        assertEquals("[Server] Double must not be more than 10.0, found 10.5", game.run("/blackflashfocus sparks 10.5"));
        // NaN is refused by the double parser itself, before any range check.
        assertEquals("[Server] Invalid double 'NaN'", game.run("/blackflashfocus damage NaN"));
        assertEquals("[Server] Invalid bool, expected true or false but found 'yes'", game.run("/blackflashfocus redsecret requireFlow yes"));
        // decay takes two numbers, so a single argument leaves the command incomplete.
        assertEquals("[Server] Unknown or incomplete command, see below for error", game.run("/blackflashfocus decay 5"));
        assertTrue(game.run("/blackflashfocus").contains("tiers=[0:55/10%/48s"));
    }

    @Test
    void offLiteralsTurnTheirSettingOffWithTheirOwnMessages() {
        assertEquals("[Server] black flash focus mode duration=off", game.run("/blackflashfocus duration off"));
        assertEquals("[Server] black flash focus mode regression=off", game.run("/blackflashfocus regression off"));
        assertEquals("[Server] black flash focus mode rctReset=off", game.run("/blackflashfocus rct off"));
        // "rct on" brings the reset back at 100 rather than leaving it off.
        assertEquals("[Server] black flash focus mode rctReset=100.0", game.run("/blackflashfocus rct on"));
        assertEquals("[Server] black flash focus mode ceRegen=off", game.run("/blackflashfocus ce off"));
        // A regen of 0 with a second value of 5 is a setting, not off. The summary therefore reads
        // ceRegen=0/5 beside rctReset=100.
        assertEquals("[Server] black flash focus mode ceRegen=0.0/5.0", game.run("/blackflashfocus ce 0 5"));
        assertEquals("[Server] black flash focus mode ceOverflow=off", game.run("/blackflashfocus ceOverflow off"));
        assertEquals("[Server] black flash focus mode haphazard=off", game.run("/blackflashfocus haphazard off"));
        // Setting haphazard after turning it off shows the later call wins. The summary reports
        // 5-20s, ordered from the arguments 20 and 5, with the 35% chance unchanged.
        game.run("/blackflashfocus haphazard 20 5");
        assertEquals("[Server] black flash focus mode redSecret=off", game.run("/blackflashfocus redsecret off"));
        String summary = game.run("/blackflashfocus");
        for (String off : new String[] { "duration=off", "failureRegressionTier=off", "rctReset=100 ceRegen=0/5", "ceOverflow=off",
                "haphazard=tier2/5-20s/35%", "redSecret=off" }) {
            assertTrue(summary.contains(off), off);
        }
    }

    @Test
    void withoutTheBalanceModEveryHookAnswersItsFallback() {
        var player = game.player("Steve");
        assertEquals(750.0, CursedBalanceStudioCompat.blackFlashCeReward(player, 750.0));
        // A negative damage fallback of -2 is returned unchanged.
        assertEquals(-2.0, CursedBalanceStudioCompat.blackFlashDamageAmount(player, -2.0));
        assertEquals(4.0, CursedBalanceStudioCompat.sparksOfBlackDamageAmount(player, 4.0));
        // The range fallback is still normalised: (3, -5) becomes {0, 3}, with the negative
        // minimum raised to 0 and the pair ordered.
        assertArrayEquals(new int[] { 0, 3 }, CursedBalanceStudioCompat.haphazardCooldownRange(player, 3, -5));
    }
}
