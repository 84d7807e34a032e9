/*
 * Tests RedFlashContext in three ways. Nested enter calls merge their flags into one current
 * HitInfo, which returns to NONE only after the outermost exit. fromEntities derives flags from
 * projectile class names. matches checks a HitInfo against the config and the player's variables.
 * The fields build one game with a joined player named Gojo, that player's variables and a fresh
 * config. The requirement test changes them step by step, so its assertions depend on their order.
 */
package com.evtenor.blackflashfocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class RedFlashContextTest {
    private final Game game = new Game();
    private final ServerPlayer player = game.console.server().join("Gojo");
    private final CursedfateModVariables.PlayerVariables vars = CursedFateBridge.vars(player);
    private final FocusModeConfig config = new FocusModeConfig();

    /**
     * Named like the base mod's red chant projectile because fromEntities recognises red
     * projectiles by class name; the test expects this one to give the flags (true, false, true,
     * true).
     */
    static class VFXTrueRedChantProjectileEntity extends Projectile {
        VFXTrueRedChantProjectileEntity(Level level) {
            super(new EntityType<>(0.25F, 0.25F), level, "red");
        }
    }

    /**
     * A subclass with its own simple name; when it is passed as the first entity, the second flag
     * is added and all four flags come out true.
     */
    static class ReversalRedProjectileEntity extends VFXTrueRedChantProjectileEntity {
        ReversalRedProjectileEntity(Level level) {
            super(level);
        }
    }

    @Test
    void nestedContextsMergeTheirFlagsUntilTheOutermostExits() {
        RedFlashContext.enter(true, false, false);
        RedFlashContext.enter(false, true, false);
        // The two calls set the first and second flags. The third flag is also true, though
        // neither call passed it, and the fourth stays false.
        assertEquals(new RedFlashContext.HitInfo(true, true, true, false), RedFlashContext.current());
        RedFlashContext.exit();
        // The inner exit leaves the merged flags in place; only the second exit clears them back
        // to NONE.
        assertEquals(new RedFlashContext.HitInfo(true, true, true, false), RedFlashContext.current());
        RedFlashContext.exit();
        assertEquals(RedFlashContext.NONE, RedFlashContext.current());
        RedFlashContext.HitInfo red = new RedFlashContext.HitInfo(true, false, true, false);
        assertEquals(red, RedFlashContext.NONE.merge(red));
        // In this case red.merge returns red unchanged, even though the argument has the second
        // and fourth flags set.
        assertEquals(red, red.merge(new RedFlashContext.HitInfo(false, true, true, true)));
    }

    @Test
    void redProjectilesAreKnownByTheirClassNames() {
        assertEquals(new RedFlashContext.HitInfo(true, false, true, true),
                RedFlashContext.fromEntities(player, new VFXTrueRedChantProjectileEntity(player.m_9236_())));
        assertEquals(new RedFlashContext.HitInfo(true, true, true, true), RedFlashContext.fromEntities(
                new ReversalRedProjectileEntity(player.m_9236_()), new VFXTrueRedChantProjectileEntity(player.m_9236_())));
        // A null second entity gives NONE, even with a player as the first.
        assertEquals(RedFlashContext.NONE, RedFlashContext.fromEntities(player, null));
    }

    @Test
    void eachRequirementIsMetByTheHitOrByThePlayer() {
        RedFlashContext.HitInfo bare = new RedFlashContext.HitInfo(true, false, false, false);
        // With the player's default technique, even a hit with every flag set fails, so the
        // technique is required whatever the flags are.
        assertFalse(new RedFlashContext.HitInfo(true, true, true, true).matches(config, player));
        vars.Technique = "unsealed limitless";
        assertFalse(bare.matches(config, player));
        // Once the technique is set, a hit that carries the second and third flags matches without
        // any further player state.
        assertTrue(new RedFlashContext.HitInfo(true, true, true, false).matches(config, player));
        vars.Flow = true;
        player.getPersistentData().m_128379_("RedChant", true);
        // Flow on the player and a RedChant entry in persistent data make up for the flags the
        // bare hit lacks.
        assertTrue(bare.matches(config, player));
        config.setRedSecretFullChant(true);
        // Requiring the full chant makes the same bare hit fail until ChantNum is raised; the test
        // shows that 15.0 passes, not what the lowest passing value is.
        assertFalse(bare.matches(config, player));
        vars.ChantNum = 15.0;
        assertTrue(bare.matches(config, player));
        // NONE does not match even with all of the player state in place.
        assertFalse(RedFlashContext.NONE.matches(config, player));
        config.setRedSecretEnabled(false);
        // Turning the red secret off makes the previously matching hit fail.
        assertFalse(bare.matches(config, player));
    }
}
