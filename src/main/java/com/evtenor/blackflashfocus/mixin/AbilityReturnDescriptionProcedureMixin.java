/*
 * When the wrapped ability-description procedure runs for an entity that CursedFateBridge reports
 * as binding the Black Flash ability, this replaces the text it would return with lines from a
 * fixed table. For any other entity the injection returns at once and the procedure runs
 * unchanged.
 */
package com.evtenor.blackflashfocus.mixin;

import com.evtenor.blackflashfocus.CursedFateBridge;

import cursedfate.procedures.AbilityReturnDescrisionProcedure;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = AbilityReturnDescrisionProcedure.class, remap = false)
public abstract class AbilityReturnDescriptionProcedureMixin {
    /**
     * Index 0 and the last index hold empty strings, so only indices 1 through 6 give visible
     * text; the section-sign codes are Minecraft colour and style formatting.
     */
    private static final String[] DESCRIPTION = {
            "",
            "§4Black Flash§r: Enter §lFocus Mode§r and attack.",
            "At the threshold, that attack may land a",
            "§4Black Flash§r for extra damage. Landing one",
            "lowers the next threshold and cooldown. Missing",
            "may knock you back a tier. Focus Mode ends",
            "at the threshold or when time runs out.",
            ""
    };

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void blackFlashFocus$description(Entity entity, double returnTextLine, CallbackInfoReturnable<String> cir) {
        // Returning without setting a value lets the procedure's own body run for every entity
        // that is not bound to Black Flash.
        if (!CursedFateBridge.isBindingBlackFlashAbility(entity)) return;

        // The requested line arrives as a double and is rounded first, so 2.4 becomes 2 and
        // returns "At the threshold, that attack may land a".
        int line = (int) Math.round(returnTextLine);
        // Setting the return value in a cancellable HEAD injection skips the procedure's body;
        // out-of-range lines such as 0, -1 or 8 give an empty string instead of an array index
        // error.
        cir.setReturnValue(line >= 1 && line < DESCRIPTION.length ? DESCRIPTION[line] : "");
    }
}
