// Stand-in for Minecraft 1.20.1's ClientboundRemoveMobEffectPacket (plain host stand-in).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffect;

public record ClientboundRemoveMobEffectPacket(int entityId, MobEffect effect) implements Packet<Object> {
    @Override
    public String toString() {
        return "remove_mob_effect entity " + entityId + " " + effect;
    }
}
