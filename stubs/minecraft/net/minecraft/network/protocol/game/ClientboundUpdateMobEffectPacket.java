// Stand-in for Minecraft 1.20.1's ClientboundUpdateMobEffectPacket (plain host stand-in).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.effect.MobEffectInstance;

public class ClientboundUpdateMobEffectPacket implements Packet<Object> {
    private final int entityId;
    private final MobEffectInstance effect;

    public ClientboundUpdateMobEffectPacket(int entityId, MobEffectInstance effect) {
        this.entityId = entityId;
        this.effect = effect;
    }

    @Override
    public String toString() {
        return "update_mob_effect entity " + entityId + " " + effect;
    }
}
