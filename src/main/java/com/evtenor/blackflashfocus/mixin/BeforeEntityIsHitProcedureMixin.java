/*
 * Wraps the attack-handling procedure so a mask from HaphazardFlashes is applied for the whole
 * call. At the start, the mask chosen for the event is stored for the current thread; at the
 * return, that mask is restored and the thread's slot is cleared.
 */
package com.evtenor.blackflashfocus.mixin;

import com.evtenor.blackflashfocus.HaphazardFlashes;

import cursedfate.procedures.BeforeEntityIsHitProcedure;

import net.minecraftforge.event.entity.living.LivingAttackEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = BeforeEntityIsHitProcedure.class, remap = false)
public abstract class BeforeEntityIsHitProcedureMixin {
    /**
     * Holding the mask per thread keeps attacks handled on different threads apart, and the NONE
     * default means a get() with no earlier set still returns a mask.
     */
    private static final ThreadLocal<HaphazardFlashes.Mask> BLACK_FLASH_FOCUS_MASK =
            ThreadLocal.withInitial(() -> HaphazardFlashes.Mask.NONE);

    @Inject(method = "onEntityAttacked", at = @At("HEAD"), remap = false)
    private static void blackFlashFocus$maskHaphazard(LivingAttackEvent event, CallbackInfo ci) {
        BLACK_FLASH_FOCUS_MASK.set(HaphazardFlashes.maskBaseRandomProcFor(event));
    }

    @Inject(method = "onEntityAttacked", at = @At("RETURN"), remap = false)
    private static void blackFlashFocus$restoreHaphazard(LivingAttackEvent event, CallbackInfo ci) {
        BLACK_FLASH_FOCUS_MASK.get().restore();
        // Removing the value after restoring it means a later attack on the same thread starts
        // from NONE, not from a mask that has already been restored.
        BLACK_FLASH_FOCUS_MASK.remove();
    }
}
