// Stand-in for Forge 47's SimpleChannel (plain host stand-in): a mod's network channel. The console
// server has no game clients, so a message sent to them reaches no one.
package net.minecraftforge.network.simple;

import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
    }
}
