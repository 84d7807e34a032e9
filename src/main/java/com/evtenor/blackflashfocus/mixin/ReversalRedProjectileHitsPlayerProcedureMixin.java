/*
 * Brackets the hit procedure of the reversal-red projectile with a RedFlashContext scope, so code
 * run during that hit can see which source entity fired it. The context is entered at HEAD and
 * left at RETURN, so the two calls must stay paired.
 */
package com.evtenor.blackflashfocus.mixin;

import com.evtenor.blackflashfocus.RedFlashContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "cursedfate.procedures.ReversalRedProjectileProjectileHitsPlayerProcedure", remap = false)
public abstract class ReversalRedProjectileHitsPlayerProcedureMixin {
    @Inject(method = "execute", at = @At("HEAD"), remap = false)
    private static void blackFlashFocus$enterSecretRed(LevelAccessor world, double x, double y, double z, Entity hitEntity, Entity projectile, Entity source, CallbackInfo ci) {
        // The context is built from the source argument, the last entity parameter, not from the
        // entity that was hit; the three flags are passed as true, false, false.
        RedFlashContext.enterFromSource(source, true, false, false);
    }

    @Inject(method = "execute", at = @At("RETURN"), remap = false)
    private static void blackFlashFocus$exitSecretRed(LevelAccessor world, double x, double y, double z, Entity hitEntity, Entity projectile, Entity source, CallbackInfo ci) {
        // Leaving the context here keeps it from spilling into later procedures on the same
        // thread.
        RedFlashContext.exit();
    }
}
