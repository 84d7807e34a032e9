// Stand-in for Minecraft 1.20.1's EntityArgument (plain host stand-in): a player named by the
// command, found among the server's players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class EntityArgument implements ArgumentType<String> {
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    @Override
    public String parse(String token) {
        return token;
    }

    /**
     * Only an online player with exactly this name is found; Minecraft's selector can match any
     * entity.
     */
    public static Entity m_91452_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().m_81377_().getPlayerByName(context.getArgument(name, String.class));
        if (player == null) throw new CommandSyntaxException("No entity was found");
        return player;
    }
}
