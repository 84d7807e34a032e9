/*
 * Plays each feature end to end through the console: admin settings, entering Focus Mode, timing
 * out, progress and rolls, flash effects, the red secret, haphazard flashes, and join, leave and
 * respawn handling. Every test starts from Game.withFighter and reads results back from the
 * printed lines, the player's mod variables and the focus tag in persistent data. A tier command
 * sets a threshold, chance and cooldown that later casts and hits depend on, so the order of
 * console lines matters.
 */
package com.evtenor.blackflashfocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.junit.jupiter.api.Test;

/** One test a job, each driven through the console as a player or admin would. */
class JobsTest {
    private final Game game = Game.withFighter();

    private LivingEntity mob(String name) {
        // Returns the first entity whose name text equals the given name; orElseThrow fails the
        // test when none matches.
        return (LivingEntity) game.console.server().m_129783_().entities().stream()
                .filter(entity -> entity.m_7755_().getString().equals(name)).findFirst().orElseThrow();
    }

    /** Enters Focus Mode with a certain roll at tier 0, threshold 2, and lands the threshold hit on Zed. */
    private String landBlackFlash() {
        // A hit of 4 reaches the threshold of 2 in one blow, and the chance of 100 makes the roll
        // succeed.
        return game.run("/blackflashfocus tier 0 2 100 20", "cast Steve", "hit Steve Zed 4");
    }

    @Test
    void adminSettingsChangeResetSurviveARestartAndNeedPermissionTwo() {
        // Each expected default appears in the summary, and a failed check names the missing
        // setting.
        String summary = game.run("/blackflashfocus");
        for (String setting : new String[] { "target=living", "focusCost=1", "sparksCooldownMultiplier=0.5", "duration=1xCooldown",
                "decay=90s/5s", "failureRegressionTier=4", "ceOverflow=10s", "haphazard=tier2/10-60s/35%", "tiers=[0:55/10%/48s" }) {
            assertTrue(summary.contains(setting), setting);
        }
        assertTrue(game.run("/blackflashfocus focus 7").contains("black flash focus mode focus=7"));
        // The focus cost of 7 is still reported after a restart, so settings are saved across it;
        // reset then brings back the default of 1.
        game.run("restart");
        assertTrue(game.run("/blackflashfocus").contains("focusCost=7"));
        assertTrue(game.run("/blackflashfocus reset").contains("black flash focus mode reset"));
        assertTrue(game.run("/blackflashfocus").contains("focusCost=1"));
        game.run("join Bob");
        // Bob is refused until he is made an operator.
        assertTrue(game.run("as Bob /blackflashfocus focus 9").contains("Bob [chat] Unknown or incomplete command"));
        game.run("op Bob");
        assertTrue(game.run("as Bob /blackflashfocus focus 9").contains("Bob [chat] black flash focus mode focus=9"));
    }

    @Test
    void castingBlackFlashEntersFocusModeUnlessTheSlotCoolsDownOrFocusIsShort() {
        // A cost of 3 takes Focus from 10 to 7. The window lasts 960 ticks, the tier 0 cooldown of
        // 48 s × 20. Slot 1 is toggled on with ability 16.
        game.run("/blackflashfocus focus 3", "cast Steve");
        assertTrue(game.focus("Steve").m_128471_("active"));
        assertEquals(960, game.focus("Steve").m_128451_("activeTicksRemaining"));
        assertEquals(7.0, game.vars("Steve").Focus);
        assertTrue(game.vars("Steve").toggledability1);
        assertEquals(16.0, game.vars("Steve").AbilityToggleNum1);
        // Casting again while already active spends no more Focus.
        game.run("cast Steve");
        assertEquals(7.0, game.vars("Steve").Focus);

        // Ann's 2 Focus is below the cost of 3. With 5 Focus but a slot cooldown of 2 she is still
        // refused and keeps all 5 Focus.
        game.run("join Ann", "set Ann AbilityNum1 16", "set Ann AbilityNumHeld 1", "set Ann Focus 2", "cast Ann");
        assertFalse(game.focus("Ann").m_128471_("active"));
        game.run("set Ann Focus 5", "set Ann abilitycooldown1 2", "cast Ann");
        assertFalse(game.focus("Ann").m_128471_("active"));
        assertEquals(5.0, game.vars("Ann").Focus);
    }

    @Test
    void focusModeTimesOutIntoTheSlotCooldownAndTheTierDecaysWhileIdle() {
        // A 1 s cooldown gives a 20-tick window: still active after 19 ticks, ended after 20. The
        // slot is then untoggled with a cooldown of 1.
        game.run("/blackflashfocus tier 0 50 100 1", "cast Steve", "tick 19");
        assertTrue(game.focus("Steve").m_128471_("active"));
        game.run("tick 1");
        assertFalse(game.focus("Steve").m_128471_("active"));
        assertFalse(game.vars("Steve").toggledability1);
        assertEquals(1.0, game.vars("Steve").abilitycooldown1);

        // The successful hit moves the tier from 0 to 1. With a 1 s delay and a 1 s interval, the
        // tier holds after 15 ticks and decays to 0 by 25.
        game.run("tick 20", "/blackflashfocus tier 0 2 100 1", "cast Steve", "hit Steve Zed 4", "/blackflashfocus decay 1 1", "tick 15");
        assertEquals(1, game.focus("Steve").m_128451_("tier"));
        game.run("tick 10");
        assertEquals(0, game.focus("Steve").m_128451_("tier"));
    }

    @Test
    void damageFillsProgressWarnsNearTheThresholdAndRollsThere() {
        // A hit on Zed before casting adds no progress.
        game.run("spawn cursedfate:yuji_itadori Yuji", "/blackflashfocus tier 0 10 0 20", "hit Steve Zed 4", "tick 11");
        assertEquals(0.0F, game.focus("Steve").m_128457_("progress"));
        game.run("cast Steve");
        // The 4 damage on Zed adds 2 progress, and Steve receives a murderous_intent effect update
        // as the warning.
        assertTrue(game.run("hit Steve Zed 4").contains("Steve <- packet update_mob_effect entity " + game.player("Steve").m_19879_()
                + " cursedfate:murderous_intent"));
        assertEquals(2.0F, game.focus("Steve").m_128457_("progress"));
        // The 6 damage on Yuji adds the full 6, reaching 8.
        game.run("hit Steve Yuji 6");
        assertEquals(8.0F, game.focus("Steve").m_128457_("progress"));
        // The hit of 12 crosses the threshold of 10, and the 0% chance fails. The failure ends
        // Focus Mode, removes the effect, and gives the slot tier 1's 42 s cooldown as the tier
        // advances.
        String roll = game.run("tick 11", "hit Steve Yuji 12");
        assertTrue(roll.contains("Steve [action bar] The Sparks of Black did not bless you."));
        assertTrue(roll.contains("remove_mob_effect"));
        assertFalse(game.focus("Steve").m_128471_("active"));
        assertEquals(42.0, game.vars("Steve").abilitycooldown1);

        // With a 100% chance at tier 1, the tier rises to 2 and the slot gets tier 2's 36 s
        // cooldown.
        game.run("tick 20", "/blackflashfocus tier 1 1 100 20", "set Steve abilitycooldown1 0", "cast Steve");
        assertTrue(game.run("hit Steve Yuji 2").contains("blessed you with 750 CE"));
        assertEquals(2, game.focus("Steve").m_128451_("tier"));
        assertEquals(36.0, game.vars("Steve").abilitycooldown1);
    }

    @Test
    void blackFlashHitsHarderRestoresCeAndCutsRct() {
        // CE goes from 900 + 750 = 1650, above the 1000 max, which opens the overflow window; RCT
        // drops from 150 to 50. Zed takes the 4-point hit plus the 2.00 bonus.
        game.run("set Steve CursedEnegry 900", "set Steve RCTNumber 150");
        String flash = landBlackFlash();
        assertTrue(flash.contains("Steve [action bar] The Sparks of Black blessed you with 750 CE."));
        assertTrue(flash.contains("Steve has made the advancement [cursedfate:black_flash_advancement]"));
        assertTrue(flash.contains("sound cursedfate:blackflash"));
        assertTrue(flash.contains("Zed takes 2.00 damage (normal_damage by Steve)"));
        assertEquals(14.0F, mob("Zed").m_21223_());
        assertEquals("[minecraft:slowness 1 for 60 ticks, cursedfate:movement_stun 1 for 23 ticks]", mob("Zed").m_21220_().toString());
        assertEquals(1650.0, game.vars("Steve").CursedEnegry);
        assertTrue(game.player("Steve").getPersistentData().m_128441_("black_flash_focus_mode_ce_overflow"));
        assertEquals(50.0, game.vars("Steve").RCTNumber);
        assertEquals(1.0, game.vars("Steve").BlackFlashScreenNum);
        // The screen counter goes from 1 to 3 over two ticks, and the flash flag clears on the
        // third tick.
        game.run("tick 2");
        assertEquals(3.0, game.vars("Steve").BlackFlashScreenNum);
        game.run("tick 1");
        assertFalse(game.vars("Steve").BlackFlashBool);

        // BlessedByTheSparks with a counter of 4 triggers the final flash. It plays its own sound,
        // deals 4.00 bonus damage, restores 750 CE from 0 and resets the counter to 0.
        game.run("tick 200", "set Steve BlessedByTheSparks true", "set Steve BlackFlashCounter 4", "set Steve abilitycooldown1 0",
                "set Steve CursedEnegry 0", "set Steve RCTNumber 150", "/blackflashfocus tier 1 2 100 20");
        String last = game.run("cast Steve", "hit Steve Zed 4");
        assertTrue(last.contains("sound cursedfate:yutablackflash"));
        assertTrue(last.contains("Zed takes 4.00 damage (normal_damage by Steve)"));
        assertEquals(750.0, game.vars("Steve").CursedEnegry);
        assertEquals(0.0, game.vars("Steve").BlackFlashCounter);
        assertEquals(50.0, game.vars("Steve").RCTNumber);
    }

    @Test
    void aRedHitByAChantingLimitlessPlayerPlaysSecretRed() {
        // With LimitLess and the chant set, a red reversal hit pays the CE reward at once without
        // the usual flash sound. Slot 2's cooldown drops from 15 to 5.
        game.run("set Steve Technique LimitLess", "set Steve Chant true", "set Steve AbilityNum2 3", "set Steve abilitycooldown2 15",
                "/blackflashfocus tier 0 2 100 20", "cast Steve");
        String hit = game.run("red reversal Steve Zed 6");
        assertTrue(hit.contains("blessed you with 750 CE"));
        assertFalse(hit.contains("sound cursedfate:blackflash"));
        assertEquals(5.0, game.vars("Steve").abilitycooldown2);
        assertEquals(14.0F, mob("Zed").m_21223_());
        // The red secret then plays in stages: its sound after 4 ticks, screen counter 2 after 12,
        // and 1.50 bonus damage after 29.
        assertTrue(game.run("tick 4").contains("sound cursedfate:gojoblackflash"));
        game.run("tick 8");
        assertEquals(2.0, game.vars("Steve").BlackFlashScreenNum);
        assertTrue(game.run("tick 17").contains("Zed takes 1.50 damage (normal_damage by Steve)"));
    }

    @Test
    void haphazardFlashesUseTierTwoAFixedChanceDoubledAfterSuccessAndMaskTheBaseProc() {
        // The window lasts 400 ticks, the 20 s cooldown × 20. Vow 3 is masked during each hit and
        // restored, so no binding vow text appears.
        game.run("set Steve CurrentBindingVow 3", "/blackflashfocus tier 2 3 0 20", "/blackflashfocus haphazard 7 7 100", "cast Steve");
        assertEquals(400, game.focus("Steve").m_128451_("activeTicksRemaining"));
        StringBuilder hits = new StringBuilder();
        for (int hit = 0; hit < 8; hit++) hits.append(game.run("hit Steve Zed 1", "tick 11"));
        assertFalse(hits.toString().contains("binding vow"));
        assertEquals(3.0, game.vars("Steve").CurrentBindingVow);
        assertTrue(hits.toString().contains("blessed you"));
        assertTrue(game.focus("Steve").m_128471_("haphazardChanceBoosted"));
        // Haphazard flashes leave the player's tier at 0. The slot cooldown, set from the fixed 7
        // s range, has already started counting down.
        assertEquals(0, game.focus("Steve").m_128451_("tier"));
        assertTrue(game.vars("Steve").abilitycooldown1 > 5.0 && game.vars("Steve").abilitycooldown1 < 7.0);

        // The boost is still set after a new cast at a 50% chance.
        game.run("tick 200", "/blackflashfocus haphazard 7 7 50", "set Steve abilitycooldown1 0", "cast Steve", "hit Steve Zed 6");
        assertTrue(game.focus("Steve").m_128471_("haphazardChanceBoosted"));
    }

    @Test
    void joinLeaveAndRespawnWipeFocusAndCutCeOverflow() {
        // Leaving resets the tier and closes the overflow window, so on rejoining the 1650 CE is
        // back at the 1000 max.
        game.run("set Steve CursedEnegry 900");
        landBlackFlash();
        ServerPlayer before = game.player("Steve");
        game.run("leave Steve");
        assertEquals(0, before.getPersistentData().m_128469_("black_flash_focus_mode").m_128451_("tier"));
        assertFalse(before.getPersistentData().m_128441_("black_flash_focus_mode_ce_overflow"));
        game.run("join Steve");
        assertEquals(1000.0, game.vars("Steve").CursedEnegry);

        // Respawning ends Focus Mode and untoggles the slot.
        game.run("set Steve abilitycooldown1 0", "cast Steve", "respawn Steve");
        assertFalse(game.focus("Steve").m_128471_("active"));
        assertFalse(game.vars("Steve").toggledability1);
    }

    @Test
    void resetCooldownAlsoResetsFocusMode() {
        // /resetcooldown clears slot 2's cooldown and also ends Focus Mode.
        game.run("set Steve abilitycooldown2 5", "cast Steve", "/resetcooldown Steve");
        assertFalse(game.focus("Steve").m_128471_("active"));
        assertFalse(game.vars("Steve").toggledability1);
        assertEquals(0.0, game.vars("Steve").abilitycooldown2);
    }

    @Test
    void blackFlashDescriptionAndSparksTraitReplaceTheBaseTexts() {
        // The texts are replaced only for ability 16. The sparks trait appears only with
        // BlessedByTheSparks, and description 7 is left blank.
        assertTrue(game.run("set Steve AbilityToBind 5", "describe Steve").contains("description 1: Ability 5"));
        assertTrue(game.run("describe Steve").contains("trait: Trait: none"));
        String texts = game.run("set Steve AbilityToBind 16", "set Steve BlessedByTheSparks true", "describe Steve");
        assertTrue(texts.contains("description 6: at the threshold or when time runs out."));
        assertTrue(texts.contains("description 7: \n"));
        assertTrue(texts.contains("trait: §cThe Sparks of Black§r: Shortens Focus Mode cooldowns"));
    }
}
