// Stand-in for the base mod's reset-cooldown procedure (small working replacement; a mixin target):
// zeroes the named player's ability cooldowns.
package cursedfate.procedures;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;

import org.spongepowered.asm.mixin.Mixins;

public class ResetCooldownProcedure {
    public static void execute(CommandContext<CommandSourceStack> arguments) {
        if (Mixins.inject(ResetCooldownProcedure.class, "execute", "HEAD", null, arguments).isCancelled()) return;
        try {
            CursedfateModVariables.PlayerVariables vars = EntityArgument.m_91452_(arguments, "name")
                    .getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            for (int slot = 1; vars != null && slot <= 22; slot++) vars.setSlot("abilitycooldown", slot, 0.0D);
        } catch (CommandSyntaxException ignored) {
        }
        Mixins.inject(ResetCooldownProcedure.class, "execute", "RETURN", null, arguments);
    }
}
