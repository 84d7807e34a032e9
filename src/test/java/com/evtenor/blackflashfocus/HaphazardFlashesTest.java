/*
 * Checks that HaphazardFlashes masks the attacker's binding vow while the base random proc is
 * evaluated. A vow of 2.6 is masked to 0 and restored to exactly 2.6. A vow of 2.0, or a null
 * attack, gets Mask.NONE and leaves the value untouched.
 */
package com.evtenor.blackflashfocus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

import org.junit.jupiter.api.Test;

class HaphazardFlashesTest {
    @Test
    void theMaskClearsVowThreeAndRestoresTheExactEarlierValue() {
        Game game = new Game();
        ServerPlayer player = game.console.server().join("Steve");
        // The damage source names the player as its attacker, so the mask reads the vow from that
        // player's variables.
        LivingAttackEvent attack = new LivingAttackEvent(player, new DamageSource(new Holder.Reference<>(null, new DamageType("player")), player), 1.0F);
        CursedFateBridge.vars(player).CurrentBindingVow = 2.6;
        HaphazardFlashes.Mask mask = HaphazardFlashes.maskBaseRandomProcFor(attack);
        assertEquals(0.0, CursedFateBridge.vars(player).CurrentBindingVow);
        mask.restore();
        assertEquals(2.6, CursedFateBridge.vars(player).CurrentBindingVow);
        CursedFateBridge.vars(player).CurrentBindingVow = 2.0;
        assertSame(HaphazardFlashes.Mask.NONE, HaphazardFlashes.maskBaseRandomProcFor(attack));
        assertEquals(2.0, CursedFateBridge.vars(player).CurrentBindingVow);
        assertSame(HaphazardFlashes.Mask.NONE, HaphazardFlashes.maskBaseRandomProcFor(null));
    }
}
