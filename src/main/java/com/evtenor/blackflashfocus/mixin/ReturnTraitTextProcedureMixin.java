/*
 * Replaces the trait description text for entities that CursedFateBridge reports as blessed by the
 * Sparks of Black, while every other entity gets the procedure's normal text.
 */
package com.evtenor.blackflashfocus.mixin;

import com.evtenor.blackflashfocus.CursedFateBridge;

import cursedfate.procedures.ReturnTraitTextProcedure;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ReturnTraitTextProcedure.class, remap = false)
public abstract class ReturnTraitTextProcedureMixin {

    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void blackFlashFocus$sparksText(Entity entity, CallbackInfoReturnable<String> cir) {
        // Setting the return value in this cancellable HEAD injection skips the original body, so
        // blessed entities never see the default trait text.
        if (CursedFateBridge.blessedByTheSparks(entity)) {
            cir.setReturnValue("§cThe Sparks of Black§r: Shortens Focus Mode cooldowns except the final tier. Black Flashes restore CE, and after landing enough, the next restores more CE and resets your RCT.");
        }
    }
}
