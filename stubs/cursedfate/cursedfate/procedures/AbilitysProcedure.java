// Stand-in for the base mod's ability-casting procedure (small working replacement; a mixin
// target): casts the ability in AbilityToCast, which puts the held slot on a 5 second cooldown.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixins;

public class AbilitysProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity entity) {
        // Here the HEAD and RETURN callbacks run through explicit Mixins.inject calls, whereas the
        // Mixin library weaves its callbacks into the method's bytecode when the class loads.
        if (Mixins.inject(AbilitysProcedure.class, "execute", "HEAD", null, world, x, y, z, entity).isCancelled()) return;
        CursedfateModVariables.PlayerVariables vars = entity == null ? null
                : entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        int slot = vars == null ? 0 : (int) Math.round(vars.AbilityNumHeld);
        if (vars != null && entity instanceof Player player && slot >= 1 && slot <= 22) {
            if (vars.slot("abilitycooldown", slot) > 0.0D) {
                player.m_5661_(Component.m_237113_("Ability on cooldown"), true);
            } else {
                player.m_5661_(Component.m_237113_("Cast ability " + Math.round(vars.AbilityToCast)), true);
                if (!CursedfateModVariables.MapVariables.get(world).NoCooldown) vars.setSlot("abilitycooldown", slot, 5.0D);
            }
        }
        Mixins.inject(AbilitysProcedure.class, "execute", "RETURN", null, world, x, y, z, entity);
    }
}
