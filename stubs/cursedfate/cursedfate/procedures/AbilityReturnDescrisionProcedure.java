// Stand-in for the base mod's ability description procedure (small working replacement; a mixin
// target): line 1 names the ability in AbilityToBind, the other lines are blank.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class AbilityReturnDescrisionProcedure {
    public static String execute(Entity entity, double returnTextLine) {
        CallbackInfoReturnable<String> head = Mixins.inject(AbilityReturnDescrisionProcedure.class, "execute", "HEAD", null, entity, returnTextLine);
        if (head.isCancelled()) return head.getReturnValue();
        CursedfateModVariables.PlayerVariables vars = entity == null ? null
                : entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        String text = vars != null && Math.round(returnTextLine) == 1 ? "Ability " + Math.round(vars.AbilityToBind) : "";
        return Mixins.inject(AbilityReturnDescrisionProcedure.class, "execute", "RETURN", text, entity, returnTextLine).getReturnValue();
    }
}
