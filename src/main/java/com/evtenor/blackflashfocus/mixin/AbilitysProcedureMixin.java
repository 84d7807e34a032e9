package com.evtenor.blackflashfocus.mixin;

import com.evtenor.blackflashfocus.CursedFateBridge;
import com.evtenor.blackflashfocus.FocusModeEvents;

import cursedfate.procedures.AbilitysProcedure;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Casting the Black Flash ability enters Focus Mode instead of the base mod's own cast; every other
 * ability is cast as before.
 */
@Mixin(value = AbilitysProcedure.class, remap = false)
public abstract class AbilitysProcedureMixin {
    /**
     * Injecting at the head of execute lets Black Flash skip the base cast entirely, and
     * cancellable is required for ci.cancel to take effect.
     */
    @Inject(method = "execute", at = @At("HEAD"), cancellable = true, remap = false)
    private static void blackFlashFocus$activate(LevelAccessor world, double x, double y, double z, Entity entity, CallbackInfo ci) {
        if (!CursedFateBridge.isBlackFlashAbility(entity)) return;
        FocusModeEvents.tryActivate(world, entity);
        // This cancel runs whether or not tryActivate entered Focus Mode, so Black Flash never
        // falls through to the base cast.
        ci.cancel();
    }
}
