// Stand-in for Minecraft 1.20.1's ServerGamePacketListenerImpl (plain host stand-in): the player's
// connection; packets sent to it and teleports are printed on the console.
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /**
     * Only logs the packet, unlike the real listener, which sends it to the client.
     */
    public void m_9829_(Packet<?> packet) {
        player.f_8924_.log(player.m_7755_().getString() + " <- packet " + packet);
    }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.setRotation(yRot, xRot);
        player.m_6021_(x, y, z);
    }
}
