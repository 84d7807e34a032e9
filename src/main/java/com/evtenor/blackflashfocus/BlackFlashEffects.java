/*
 * Carries out the effects of a black flash hit landed by a server player. Both public entry points
 * share one private apply method, which updates the black flash counter and restores CE. It then
 * grants the advancement and either runs the immediate hit effects or the secret red cinematic.
 * The cinematic's later steps are queued through CursedfateMod.queueServerWork at fixed tick
 * offsets. Bonus damage is dealt by a nested damage call, and BONUS_DEPTH counts how deep that
 * nesting is on the current thread. Photon visuals are run as server commands issued as the caster
 * or the target.
 */
package com.evtenor.blackflashfocus;

import cursedfate.CursedfateMod;
import cursedfate.init.CursedfateModMobEffects;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlackFlashEffects {
    // Nesting depth of bonus damage currently being applied on this thread.
    private static final ThreadLocal<Integer> BONUS_DEPTH = ThreadLocal.withInitial(() -> 0);
    private static final ResourceLocation BLACK_FLASH_ADVANCEMENT =
            new ResourceLocation("cursedfate", "black_flash_advancement");
    /**
     * Each sound id is looked up in the Forge sound registry at play time, and an unregistered id
     * plays nothing.
     */
    private static final ResourceLocation STANDARD_SOUND = new ResourceLocation("cursedfate", "blackflash");
    private static final ResourceLocation FINAL_SOUND = new ResourceLocation("cursedfate", "yutablackflash");
    private static final ResourceLocation SECRET_RED_SOUND = new ResourceLocation("cursedfate", "gojoblackflash");
    private static final ResourceLocation CLOTH_SOUND = new ResourceLocation("cursedfate", "cloth3");
    private static final ResourceLocation DASH_SOUND = new ResourceLocation("cursedfate", "dash1");
    /**
     * The damage type that normalDamage resolves from the level's registry for every bonus hit.
     */
    private static final ResourceKey<DamageType> NORMAL_DAMAGE = ResourceKey.m_135785_(Registries.f_268580_,
            new ResourceLocation("cursedfate", "normal_damage"));

    private BlackFlashEffects() {
    }

    /**
     * Uses depth rather than a flag, so a nested bonus hit still reports true until the outermost
     * applyBonusDamage reaches its finally block.
     */
    public static boolean isApplyingBonus() {
        return BONUS_DEPTH.get() > 0;
    }

    /**
     * The plain black flash path; secret red differs only by the flag passed to the shared apply.
     */
    public static void apply(ServerPlayer caster, LivingEntity target, double triggeringDamage) {
        apply(caster, target, triggeringDamage, false);
    }

    public static void applySecretRed(ServerPlayer caster, LivingEntity target, double triggeringDamage) {
        apply(caster, target, triggeringDamage, true);
    }

    /**
     * Returns without effect if either entity is null, the caster is not in a ServerLevel, or the
     * target is in a different level.
     */
    private static void apply(ServerPlayer caster, LivingEntity target, double triggeringDamage, boolean secretRed) {
        if (caster == null || target == null || !(caster.m_9236_() instanceof ServerLevel level) || target.m_9236_() != level) {
            return;
        }

        FocusModeConfig config = FocusModeConfig.get(caster.f_8924_);
        boolean blessed = CursedFateBridge.blessedByTheSparks(caster);
        // Only blessed casters can land a final hit. Example with finalCounterRequired 3: counter
        // 2 becomes 3 on a normal hit, and the next blessed hit is final and resets it to 0.
        // Unblessed casters keep incrementing but never reach the final branch.
        boolean finalHit = blessed && CursedFateBridge.blackFlashCounter(caster) >= config.finalCounterRequired();
        if (finalHit) {
            CursedFateBridge.setBlackFlashCounter(caster, 0.0);
        } else {
            CursedFateBridge.setBlackFlashCounter(caster, CursedFateBridge.blackFlashCounter(caster) + 1.0);
        }
        // Unblessed casters lose RCT on every flash, while blessed casters lose it only on a final
        // hit.
        boolean resetRct = !blessed || finalHit;

        // A final hit is rewarded at the unblessed rate, ceRegenAmount(false). The configured
        // value is only a fallback that the balance mod may replace. The message shows what
        // restoreCursedEnergy reports, not the requested reward.
        double ceReward = CursedBalanceStudioCompat.blackFlashCeReward(caster,
                finalHit ? config.ceRegenAmount(false) : config.ceRegenAmount(blessed));
        int ceOverflowTicks = config.ceOverflowTicks();
        double restoredCe = CursedFateBridge.restoreCursedEnergy(caster, ceReward, ceOverflowTicks > 0);
        CursedEnergyOverflow.activateIfOverCap(caster, ceOverflowTicks);
        sendCeRestoreMessage(caster, restoredCe);
        awardBlackFlash(caster);

        // The secret red path queues its own stuns, visuals and damage. The other path applies its
        // stuns to both entities immediately.
        if (secretRed) {
            applySecretRedCinematic(level, caster, target, triggeringDamage, config, finalHit);
        } else {
            target.m_20256_(Vec3.f_82478_);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false));
            target.m_7292_(new MobEffectInstance(CursedfateModMobEffects.MOVEMENT_STUN.get(), 23, 1, false, false));
            caster.m_7292_(new MobEffectInstance(CursedfateModMobEffects.MOVEMENT_STUN.get(), 24, 1, false, false));
        }

        // The final and standard hits differ in multiplier, balance hook, visuals, sound and
        // overlay length. The overlay runs 6 frames 2 ticks apart (ending at tick 12) for a final
        // hit, and 3 frames 1 tick apart (ending at tick 3) otherwise.
        if (!secretRed && finalHit) {
            runPhoton(caster, "/photon fx photon:blackflashfinalspark entity @s 0 1.6 0 0 0 0 1 1 1 0 true true look");
            runPhoton(target, targetFx("blackflashfinal", target));
            play(level, target, FINAL_SOUND, 1.2F, 1.0F);
            // Example: a 10 damage trigger with finalDamageMultiplier 2.0 requests 20, unless the
            // sparks hook returns something else.
            applyBonusDamage(level, caster, target, balancedDamage(caster, triggeringDamage * config.finalDamageMultiplier(), true));
            animateOverlay(caster, target, 6, 2);
        } else if (!secretRed) {
            runPhoton(caster, "/photon fx photon:blackflashnobloomnobeam entity @s 0 1.6 0 0 0 0 1 1 1 0 true true look");
            runPhoton(target, targetFx("blackflash", target));
            play(level, target, STANDARD_SOUND, 1.0F, 0.9F);
            applyBonusDamage(level, caster, target, balancedDamage(caster, triggeringDamage * config.standardDamageMultiplier(), false));
            animateOverlay(caster, target, 3, 1);
        }

        // In the secret red path this runs at once, before the queued damage at tick 29 lands.
        if (resetRct) {
            CursedFateBridge.reduceRctNumber(caster, config.rctResetAmount());
        }
    }

    /**
     * Every delay counts from this call. The target is moved and both entities are stunned
     * immediately, the sound plays at tick 4, overlay frames 1 to 3 run at ticks 11 to 13, the
     * first burst fires at tick 14, and the launch plus damage happen at tick 29. The tick 14
     * overlay reset and the tick 29 animation reset run before the sameLevel checks, so the
     * caster's visuals are cleared even when the hit is abandoned.
     */
    private static void applySecretRedCinematic(ServerLevel level, ServerPlayer caster, LivingEntity target,
                                                double triggeringDamage, FocusModeConfig config, boolean finalHit) {
        // Pull the target to just in front of the caster.
        Vec3 look = caster.m_20154_();
        // Only the look vector's two horizontal components are added, so the target keeps the
        // caster's height.
        double targetX = caster.m_20185_() + look.f_82479_;
        double targetY = caster.m_20186_();
        double targetZ = caster.m_20189_() + look.f_82481_;
        // Player targets are moved through a separate call that also takes their own two rotation
        // values.
        if (target instanceof ServerPlayer playerTarget) {
            playerTarget.f_8906_.m_9774_(targetX, targetY, targetZ, target.m_146908_(), target.m_146909_());
        } else {
            target.m_6021_(targetX, targetY, targetZ);
        }
        target.m_20256_(Vec3.f_82478_);
        target.m_7292_(new MobEffectInstance(CursedfateModMobEffects.MOVEMENT_STUN.get(), 15, 1, false, false));
        caster.m_7292_(new MobEffectInstance(CursedfateModMobEffects.MOVEMENT_STUN.get(), 17, 1, false, false));
        CursedFateBridge.playAnimation(caster, "gojoblackflash", true);
        CursedfateMod.queueServerWork(4, () -> {
            if (sameLevel(level, caster)) {
                play(level, caster, SECRET_RED_SOUND, 0.8F, 1.0F);
            }
        });
        // setSecretRedOverlay skips a frame when the caster fails its m_213877_ check, so later
        // frames cannot revive an overlay for such a caster.
        CursedfateMod.queueServerWork(11, () -> setSecretRedOverlay(caster, 1.0));
        CursedfateMod.queueServerWork(12, () -> setSecretRedOverlay(caster, 2.0));
        CursedfateMod.queueServerWork(13, () -> setSecretRedOverlay(caster, 3.0));
        CursedfateMod.queueServerWork(14, () -> {
            CursedFateBridge.setBlackFlashOverlay(caster, false, 0.0);
            if (!sameLevel(level, caster) || !sameLevel(level, target)) {
                return;
            }
            caster.m_21011_(InteractionHand.MAIN_HAND, true);
            // Each burst is issued twice, and the final-style bursts are sized from the caster's
            // measurement, not the target's.
            runPhoton(target, baseBlackFlashFx());
            runPhoton(target, baseBlackFlashFx());
            runPhoton(target, baseFinalBlackFlashFx(caster));
            runPhoton(target, baseFinalBlackFlashFx(caster));
            if (finalHit) {
                runPhoton(caster, "/photon fx photon:blackflashfinalspark entity @s 0 1.6 0 0 0 0 1 1 1 0 true true look");
            }
            caster.m_7292_(new MobEffectInstance(CursedfateModMobEffects.SHAKE.get(), 15, 1, false, false));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 3, false, false));
            target.m_7292_(new MobEffectInstance(CursedfateModMobEffects.MOVEMENT_STUN.get(), 15, 3, false, false));
            caster.m_7292_(new MobEffectInstance(CursedfateModMobEffects.MOVEMENT_STUN.get(), 15, 3, false, false));
            target.m_20256_(Vec3.f_82478_);
        });
        CursedfateMod.queueServerWork(29, () -> {
            CursedFateBridge.playAnimation(caster, "emptyanimation", false);
            if (!sameLevel(level, caster) || !sameLevel(level, target)) {
                return;
            }
            caster.m_21011_(InteractionHand.MAIN_HAND, true);
            runPhoton(target, baseBlackFlashFx());
            play(level, caster, STANDARD_SOUND, 0.8F, 0.9F);
            play(level, caster, CLOTH_SOUND, 0.8F, 0.9F);
            play(level, caster, DASH_SOUND, 0.8F, 0.9F);
            // Launch the target horizontally towards a point five blocks ahead of the caster.
            Vec3 impactPoint = caster.m_20182_().m_82549_(caster.m_20154_().m_82490_(5.0));
            // The horizontal parts are the offset from the target's current position to the impact
            // point, with 0 vertically, so the push grows with the distance still to cover.
            target.m_20334_(impactPoint.f_82479_ - target.m_20185_(), 0.0, impactPoint.f_82481_ - target.m_20189_());
            target.m_7292_(new MobEffectInstance(CursedfateModMobEffects.UPDATE_KNOCKBACK.get(), 2, 1, false, false));
            // The damage uses the secret red multiplier, but finalHit still selects which balance
            // hook scales it.
            applyBonusDamage(level, caster, target, balancedDamage(caster, triggeringDamage * config.redSecretDamageMultiplier(), finalHit));
        });
    }

    private static void setSecretRedOverlay(ServerPlayer caster, double frame) {
        if (!caster.m_213877_()) {
            CursedFateBridge.setBlackFlashOverlay(caster, true, frame);
        }
    }

    /**
     * Requires a non-null entity that fails the m_213877_ check and is still in the given level.
     * Queued tasks use this to skip entities that left or were removed during the delay.
     */
    private static boolean sameLevel(ServerLevel level, Entity entity) {
        return entity != null && !entity.m_213877_() && entity.m_9236_() == level;
    }

    private static String baseBlackFlashFx() {
        return "/photon fx photon:blackflash entity @s 0 1 0 0 0 0 0 false true";
    }

    /**
     * Example: a measurement of 0.6 gives 0.6 + 0.4, so all three scale values are "1.0".
     */
    private static String baseFinalBlackFlashFx(Entity caster) {
        String scale = oneDecimal(caster.m_20205_() + 0.4);
        return "/photon fx photon:blackflashfinal entity @s 0 1 0 0 0 0 " + scale + " " + scale + " " + scale + " 0 false true";
    }

    /**
     * Without the balance mod both hooks return the amount unchanged, with negatives clamped to 0.
     */
    private static double balancedDamage(ServerPlayer caster, double amount, boolean finalHit) {
        return finalHit
                ? CursedBalanceStudioCompat.sparksOfBlackDamageAmount(caster, amount)
                : CursedBalanceStudioCompat.blackFlashDamageAmount(caster, amount);
    }

    /**
     * Does nothing if the advancement is not registered or its progress already reports m_8193_.
     * Otherwise it grants each remaining criterion, which completes it in one hit.
     */
    private static void awardBlackFlash(ServerPlayer player) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(BLACK_FLASH_ADVANCEMENT);
        if (advancement == null) {
            return;
        }
        AdvancementProgress progress = player.m_8960_().m_135996_(advancement);
        if (progress.m_8193_()) {
            return;
        }
        for (String criterion : progress.m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }

    /**
     * The CE amount is rounded to a whole number, so 12.6 shows as "13".
     */
    private static void sendCeRestoreMessage(ServerPlayer player, double amount) {
        player.m_5661_(Component.m_237113_("The ")
                .m_130940_(ChatFormatting.DARK_GRAY)
                .m_7220_(Component.m_237113_("Sparks of Black").m_130940_(ChatFormatting.DARK_PURPLE))
                .m_7220_(Component.m_237113_(" blessed you with ").m_130940_(ChatFormatting.DARK_GRAY))
                .m_7220_(Component.m_237113_(formatAmount(amount) + " CE").m_130940_(ChatFormatting.AQUA))
                .m_7220_(Component.m_237113_(".").m_130940_(ChatFormatting.DARK_GRAY)), true);
    }

    /**
     * Amounts of zero or less deal nothing and leave the depth untouched. The depth is raised
     * before the damage call and lowered in finally, so isApplyingBonus stays correct even if the
     * damage call throws. The decrement is floored at 0.
     */
    private static void applyBonusDamage(ServerLevel level, ServerPlayer caster, LivingEntity target, double amount) {
        if (amount <= 0.0) {
            return;
        }
        BONUS_DEPTH.set(BONUS_DEPTH.get() + 1);
        int previousInvulnerableTime = target.f_19802_;
        try {
            // Clear invulnerability frames so the bonus hit lands right after the triggering hit.
            target.f_19802_ = 0;
            target.m_6469_(normalDamage(level, caster), (float) amount);
        } finally {
            // Keeps the larger of the saved value and whatever the damage call set, so the bonus
            // hit never shortens a window that existed before it.
            target.f_19802_ = Math.max(previousInvulnerableTime, target.f_19802_);
            BONUS_DEPTH.set(Math.max(0, BONUS_DEPTH.get() - 1));
        }
    }

    private static DamageSource normalDamage(ServerLevel level, ServerPlayer caster) {
        // Resolved on every call from the level's registry access, so it always uses that level's
        // damage type holder.
        Holder<DamageType> type = level.m_9598_().m_175515_(Registries.f_268580_).m_246971_(NORMAL_DAMAGE);
        return new DamageSource(type, caster);
    }

    /**
     * Frame 1 is shown at once, frame n at (n − 1) × tickSpacing, and the overlay is cleared at
     * frames × tickSpacing. Example: frames 6 and spacing 2 show frames at ticks 0, 2, 4, 6, 8 and
     * 10, then clear at tick 12. Each frame task also re-applies the target's m_20256_ call while
     * it passes m_6084_.
     */
    private static void animateOverlay(ServerPlayer caster, LivingEntity target, int frames, int tickSpacing) {
        CursedFateBridge.setBlackFlashOverlay(caster, true, 1.0);
        for (int frame = 2; frame <= frames; frame++) {
            // The lambda needs an effectively final copy of the loop counter.
            int capturedFrame = frame;
            CursedfateMod.queueServerWork((frame - 1) * tickSpacing, () -> {
                if (target != null && target.m_6084_()) {
                    target.m_20256_(Vec3.f_82478_);
                }
                CursedFateBridge.setBlackFlashOverlay(caster, true, capturedFrame);
            });
        }
        CursedfateMod.queueServerWork(frames * tickSpacing, () -> {
            CursedFateBridge.setBlackFlashOverlay(caster, false, 0.0);
            if (caster.m_6084_()) {
                caster.m_7292_(new MobEffectInstance(CursedfateModMobEffects.SHAKE.get(), 5, 1, false, false));
            }
        });
    }

    /**
     * Runs the command with permission level 4, as the entity and at its position and rotation. It
     * is skipped if the entity is null, has no server, or is not in a ServerLevel.
     */
    private static void runPhoton(Entity entity, String command) {
        if (entity == null || entity.m_20194_() == null || !(entity.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        CommandSourceStack stack = new CommandSourceStack(
                CommandSource.f_80164_,
                entity.m_20182_(),
                entity.m_20155_(),
                level,
                4,
                entity.m_7755_().getString(),
                entity.m_5446_(),
                entity.m_20194_(),
                entity);
        entity.m_20194_().m_129892_().m_230957_(stack, command);
    }

    /**
     * Example: measurements 0.6 and 1.8 produce scale "1.0 2.2 1.0", with the second value on the
     * middle axis.
     */
    private static String targetFx(String fx, LivingEntity target) {
        String xz = oneDecimal(target.m_20205_() + 0.4);
        String y = oneDecimal(target.m_20206_() + 0.4);
        return "/photon fx photon:" + fx + " entity @s 0 1 0 0 0 0 " + xz + " " + y + " " + xz + " 0 false true";
    }

    /**
     * Locale.ROOT keeps a period as the decimal separator, because the result is spliced into
     * command text.
     */
    private static String oneDecimal(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static String formatAmount(double value) {
        return String.format(Locale.ROOT, "%.0f", value);
    }

    private static void play(ServerLevel level, Entity entity, ResourceLocation soundId, float volume, float pitch) {
        SoundEvent sound = ForgeRegistries.SOUND_EVENTS.getValue(soundId);
        if (sound != null) {
            level.m_6263_(null, entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
        }
    }
}
