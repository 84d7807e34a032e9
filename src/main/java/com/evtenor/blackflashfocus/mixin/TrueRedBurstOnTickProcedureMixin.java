/*
 * Opens a RedFlashContext scope for the duration of each tick of the true-red burst procedure and
 * closes it when the tick's procedure returns. Anything the tick triggers can then treat the
 * burst's source entity as the origin of the effect.
 */
package com.evtenor.blackflashfocus.mixin;

import com.evtenor.blackflashfocus.RedFlashContext;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "cursedfate.procedures.TrueRedBurstOnTickProcedure", remap = false)
public abstract class TrueRedBurstOnTickProcedureMixin {
    @Inject(method = "execute", at = @At("HEAD"), remap = false)
    private static void blackFlashFocus$enterSecretRed(LevelAccessor world, double x, double y, double z, Entity source, Entity projectile, CallbackInfo ci) {
        // Here the source is the first entity parameter, ahead of the projectile, and the flags
        // match the reversal-red hit: true, false, false.
        RedFlashContext.enterFromSource(source, true, false, false);
    }

    @Inject(method = "execute", at = @At("RETURN"), remap = false)
    private static void blackFlashFocus$exitSecretRed(LevelAccessor world, double x, double y, double z, Entity source, Entity projectile, CallbackInfo ci) {
        // The exit at RETURN pairs with the enter at HEAD, so each tick opens and closes exactly
        // one scope.
        RedFlashContext.exit();
    }
}
