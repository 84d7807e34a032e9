/*
 * Checks that the mod loaded: Steve's focus data passes its check on "active", the
 * /blackflashfocus command prints its settings, and after binding ability 16 the description
 * mentions Focus Mode.
 */
package com.evtenor.blackflashfocus;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void theModLoadsItsCommandAndItsMixins() {
        Game game = Game.withFighter();
        assertTrue(game.focus("Steve").m_128441_("active"), "the constructor's listeners saw the login");
        assertTrue(game.run("/blackflashfocus").contains("[Server] black flash focus mode target=living focusCost=1"));
        game.run("set Steve AbilityToBind 16");
        assertTrue(game.run("describe Steve").contains("Enter §lFocus Mode§r and attack."));
    }
}
