/*
 * Wraps the true-red chant projectile's hit procedure in a RedFlashContext scope keyed to the
 * projectile's source entity, entered at HEAD and exited at RETURN. It differs from the other
 * red-projectile wrappers only in the flags it passes when entering.
 */
package com.evtenor.blackflashfocus.mixin;

import com.evtenor.blackflashfocus.RedFlashContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "cursedfate.procedures.VFXTrueRedChantProjectileHitEntityProcedure", remap = false)
public abstract class VFXTrueRedChantProjectileHitEntityProcedureMixin {
    @Inject(method = "execute", at = @At("HEAD"), remap = false)
    private static void blackFlashFocus$enterSecretRed(LevelAccessor world, double x, double y, double z, Entity hitEntity, Entity projectile, Entity source, CallbackInfo ci) {
        // The flags are false, true, true, the reverse of the pattern used for the reversal-red
        // hit and the true-red burst tick.
        RedFlashContext.enterFromSource(source, false, true, true);
    }

    @Inject(method = "execute", at = @At("RETURN"), remap = false)
    private static void blackFlashFocus$exitSecretRed(LevelAccessor world, double x, double y, double z, Entity hitEntity, Entity projectile, Entity source, CallbackInfo ci) {
        // Exiting at RETURN closes the scope opened above, so the next procedure starts without
        // this context.
        RedFlashContext.exit();
    }
}
