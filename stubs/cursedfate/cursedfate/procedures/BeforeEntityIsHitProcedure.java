// Stand-in for the base mod's attack procedure (small working replacement; a mixin target): an
// attacker bound by vow 3 lands a random Black Flash of the base mod's own on half of its hits.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.spongepowered.asm.mixin.Mixins;

@Mod.EventBusSubscriber(modid = "cursedfate")
public class BeforeEntityIsHitProcedure {
    @SubscribeEvent
    public static void onEntityAttacked(LivingAttackEvent event) {
        if (Mixins.inject(BeforeEntityIsHitProcedure.class, "onEntityAttacked", "HEAD", null, event).isCancelled()) return;
        Entity attacker = event.getSource().m_7639_();
        CursedfateModVariables.PlayerVariables vars = attacker == null ? null
                : attacker.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        if (vars != null && Math.round(vars.CurrentBindingVow) == 3L && attacker instanceof Player player
                && attacker.m_217043_().m_188503_(2) == 0) {
            player.m_5661_(Component.m_237113_("Black Flash! (binding vow)"), true);
        }
        Mixins.inject(BeforeEntityIsHitProcedure.class, "onEntityAttacked", "RETURN", null, event);
    }
}
