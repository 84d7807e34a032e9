// Stand-in for the base mod's trait text procedure (small working replacement; a mixin target):
// names the player's trait.
package cursedfate.procedures;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ReturnTraitTextProcedure {
    public static String execute(Entity entity) {
        CallbackInfoReturnable<String> head = Mixins.inject(ReturnTraitTextProcedure.class, "execute", "HEAD", null, entity);
        if (head.isCancelled()) return head.getReturnValue();
        CursedfateModVariables.PlayerVariables vars = entity == null ? null
                : entity.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
        String text = "Trait: " + (vars != null && vars.BlessedByTheSparks ? "Sparks of Black" : "none");
        return Mixins.inject(ReturnTraitTextProcedure.class, "execute", "RETURN", text, entity).getReturnValue();
    }
}
