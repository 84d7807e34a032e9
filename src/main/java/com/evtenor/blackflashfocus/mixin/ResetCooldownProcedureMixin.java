/*
 * After the cooldown-reset command procedure finishes, this finds the entity named by the
 * command's "name" argument and, if it is a server player, resets that player's Focus Mode state
 * through FocusModeEvents. It runs at RETURN, so the reset follows the procedure's own cooldown
 * reset.
 */
package com.evtenor.blackflashfocus.mixin;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.evtenor.blackflashfocus.FocusModeEvents;

import cursedfate.procedures.ResetCooldownProcedure;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = ResetCooldownProcedure.class, remap = false)
public abstract class ResetCooldownProcedureMixin {

    @Inject(method = "execute", at = @At("RETURN"), remap = false)
    private static void blackFlashFocus$resetFocusMode(CommandContext<CommandSourceStack> arguments, CallbackInfo ci) {
        // A null command context gives no argument to read, so nothing is reset.
        if (arguments == null) return;
        try {
            // Reads the entity argument registered as "name"; a CommandSyntaxException from the
            // lookup is caught and ignored, so the command's own result stands.
            Entity target = EntityArgument.m_91452_(arguments, "name");
            // Only player targets carry Focus Mode state here; any other entity type is skipped.
            if (target instanceof ServerPlayer player) {
                FocusModeEvents.resetForCooldownCommand(player);
            }
        } catch (CommandSyntaxException ignored) {
        }
    }
}
