// Stand-in for Minecraft 1.20.1's CommandSourceStack (plain host stand-in): who runs a command, at
// which permission level, and where its feedback goes (broadcast feedback also reaches other ops).
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final CommandSource source;
    private final int permissionLevel;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;

    /**
     * Position, rotation, level and display name are dropped here, unlike Minecraft, which keeps
     * them.
     */
    public CommandSourceStack(CommandSource source, Vec3 position, Vec2 rotation, ServerLevel level, int permissionLevel,
                              String textName, Component displayName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        Component feedback = message.get();
        if (source.m_6999_()) source.m_213846_(feedback);
        // Unlike Minecraft, this stub ignores the sendCommandFeedback and logAdminCommands
        // gamerules when relaying.
        if (!broadcastToAdmins || !source.m_6102_()) return;
        Component notice = Component.m_237113_("[" + textName + ": " + feedback.getString() + "]");
        for (ServerPlayer player : server.getPlayers()) {
            if (player != source && server.permissionLevel(player) >= 2) player.m_213846_(notice);
        }
        if (source != server) server.m_213846_(notice);
    }

    public void m_81352_(Component message) {
        if (source.m_7028_()) source.m_213846_(message);
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public Entity m_81373_() {
        return entity;
    }
}
