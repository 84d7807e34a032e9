/*
 * Drives CursedEnergyOverflow directly on one joined player. activateIfOverCap opens a window only
 * when energy is above the max and the tick count is positive. While the window is open, tick puts
 * back a drop that stays above the max. Falling below the max, or the window running out, closes
 * it.
 */
package com.evtenor.blackflashfocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class CursedEnergyOverflowTest {
    private final Game game = new Game();
    private final ServerPlayer player = game.console.server().join("Steve");
    private final CursedfateModVariables.PlayerVariables vars = CursedFateBridge.vars(player);

    /**
     * The open window is read from the player's persistent data under the overflow key, not from
     * the mod variables.
     */
    private boolean windowOpen() {
        return player.getPersistentData().m_128441_("black_flash_focus_mode_ce_overflow");
    }

    @Test
    void theWindowOpensOnlyAboveMaxRestoresAClampedSurplusAndCutsBackAtExpiry() {
        vars.CursedEnegryMax = 100.0;
        vars.CursedEnegry = 100.0;
        // Energy exactly at the max (100 of 100) opens no window.
        CursedEnergyOverflow.activateIfOverCap(player, 40);
        assertFalse(windowOpen());
        vars.CursedEnegry = 150.0;
        // A zero duration opens nothing, even at 150 over a max of 100.
        CursedEnergyOverflow.activateIfOverCap(player, 0);
        assertFalse(windowOpen());
        CursedEnergyOverflow.activateIfOverCap(player, 40);
        assertTrue(windowOpen());

        vars.CursedEnegry = 160.0;
        CursedEnergyOverflow.tick(player);
        vars.CursedEnegry = 100.0;
        // The drop from 160 to 100 is undone, so the surplus seen on the previous tick is put
        // back.
        CursedEnergyOverflow.tick(player);
        assertEquals(160.0, vars.CursedEnegry);
        vars.CursedEnegry = 80.0;
        // Falling to 80, below the max, ends the window and leaves the lower value alone.
        CursedEnergyOverflow.tick(player);
        assertFalse(windowOpen());
        assertEquals(80.0, vars.CursedEnegry);

        vars.CursedEnegry = 150.0;
        CursedEnergyOverflow.activateIfOverCap(player, 3);
        game.run("tick 2");
        assertEquals(150.0, vars.CursedEnegry);
        game.run("tick 1");
        // On the third tick of a 3-tick window, 150 is cut back to the max of 100.
        assertEquals(100.0, vars.CursedEnegry);
        assertFalse(windowOpen());
    }
}
