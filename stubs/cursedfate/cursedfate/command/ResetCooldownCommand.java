// Stand-in for the base mod's /resetcooldown command (small working replacement).
package cursedfate.command;

import cursedfate.procedures.ResetCooldownProcedure;

import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "cursedfate")
public class ResetCooldownCommand {
    @SubscribeEvent
    public static void registerCommand(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.m_82127_("resetcooldown").requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("name", EntityArgument.m_91466_()).executes(arguments -> {
                    ResetCooldownProcedure.execute(arguments);
                    return 0;
                })));
    }
}
