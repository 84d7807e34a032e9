/*
 * Registers one server command tree, when the command-registration event fires, for reading and
 * changing the black flash focus mode settings held by FocusModeConfig. Each leaf parses its
 * arguments and passes them to one small handler. That handler writes the values into the config
 * fetched for the source's server and then sends a reply naming the change. The bare root replies
 * with the config summary, and reset calls the config's reset before showing that summary. The
 * parser enforces each argument's range before any handler runs, so handlers pass values straight
 * to the config setters without further checks.
 */
package com.evtenor.blackflashfocus;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed through the annotation, so the static register method runs on the
 * command-registration event; the class has only static members and its constructor is private.
 */
@Mod.EventBusSubscriber(modid = BlackFlashFocusModeMod.MODID)
public final class FocusModeCommands {
	private FocusModeCommands() {}

	/**
	 * Every subcommand sits under the one permission check, so a source below level 2 sees none of
	 * them. The tier argument's upper bound is read from FocusModeData.maxTier() when the tree is
	 * built. Where a bare "off" literal exists, it passes the value that the matching handler's
	 * message treats as off: 0 for duration, rct, ce and ceOverflow, and 7 (one above the highest
	 * tier) for regression. The three-argument haphazard form sets chance explicitly. The
	 * two-argument form always uses the config's default chance. Haphazard "off" still passes the
	 * default cooldowns 10 and 60 and the default chance, because the setter takes all four values
	 * whatever the enabled flag.
	 */
	@SubscribeEvent
	public static void register(RegisterCommandsEvent event) {
		// The dispatcher comes from the event, and the whole tree is built in one register call on
		// it.
		var dispatcher = event.getDispatcher();
		// An executes exists only on the nodes where a command may end, so partial input fails to
		// parse. For example, "tier 3 100" has no executes and gives a parse error, because all
		// four tier numbers are needed. Under sparks, the damageMultiplier literal and the bare
		// number share a parent: "sparks damageMultiplier 2" sets the damage multiplier, while
		// "sparks 1.5" sets the cooldown multiplier.
		dispatcher.register(Commands.m_82127_("blackflashfocus")
			.requires(source -> source.m_6761_(2))
			.executes(context -> show(context.getSource()))
			.then(Commands.m_82127_("reset")
				.executes(context -> reset(context.getSource())))
			.then(Commands.m_82127_("target")
				.then(Commands.m_82127_("living")
					.executes(context -> setTarget(context.getSource(), FocusModeConfig.TargetMode.LIVING)))
				.then(Commands.m_82127_("players")
					.executes(context -> setTarget(context.getSource(), FocusModeConfig.TargetMode.PLAYERS))))
			.then(Commands.m_82127_("tier")
				.then(Commands.m_82129_("tier", IntegerArgumentType.integer(0, FocusModeData.maxTier()))
					.then(Commands.m_82129_("threshold", IntegerArgumentType.integer(1, 10000))
						.then(Commands.m_82129_("chance", IntegerArgumentType.integer(0, 100))
							.then(Commands.m_82129_("cooldown", IntegerArgumentType.integer(0, 3600))
								.executes(context -> setTier(
									context.getSource(),
									IntegerArgumentType.getInteger(context, "tier"),
									IntegerArgumentType.getInteger(context, "threshold"),
									IntegerArgumentType.getInteger(context, "chance"),
									IntegerArgumentType.getInteger(context, "cooldown"))))))))
			.then(Commands.m_82127_("decay")
				.then(Commands.m_82129_("delay", IntegerArgumentType.integer(0, 86400))
					.then(Commands.m_82129_("interval", IntegerArgumentType.integer(1, 86400))
						.executes(context -> setDecay(
							context.getSource(),
							IntegerArgumentType.getInteger(context, "delay"),
							IntegerArgumentType.getInteger(context, "interval"))))))
			.then(Commands.m_82127_("focus")
				.then(Commands.m_82129_("cost", IntegerArgumentType.integer(0, 100))
					.executes(context -> setFocus(context.getSource(), IntegerArgumentType.getInteger(context, "cost")))))
			.then(Commands.m_82127_("sparks")
				.then(Commands.m_82127_("damageMultiplier")
					.then(Commands.m_82129_("multiplier", DoubleArgumentType.doubleArg(0.0, 1000.0))
						.executes(context -> setSparksDamage(
							context.getSource(),
							DoubleArgumentType.getDouble(context, "multiplier")))))
				.then(Commands.m_82129_("cooldownMultiplier", DoubleArgumentType.doubleArg(0.0, 10.0))
					.executes(context -> setSparks(context.getSource(), DoubleArgumentType.getDouble(context, "cooldownMultiplier")))))
			.then(Commands.m_82127_("duration")
				.then(Commands.m_82127_("off")
					.executes(context -> setDuration(context.getSource(), 0.0)))
				.then(Commands.m_82129_("cooldownMultiplier", DoubleArgumentType.doubleArg(0.0, 10.0))
					.executes(context -> setDuration(context.getSource(), DoubleArgumentType.getDouble(context, "cooldownMultiplier")))))
			.then(Commands.m_82127_("regression")
				// a tier above the highest one turns regression off
				.then(Commands.m_82127_("off")
					.executes(context -> setRegression(context.getSource(), FocusModeConfig.TIER_COUNT)))
				.then(Commands.m_82129_("tier", IntegerArgumentType.integer(0, FocusModeData.maxTier()))
					.executes(context -> setRegression(context.getSource(), IntegerArgumentType.getInteger(context, "tier")))))
			.then(Commands.m_82127_("damage")
				.then(Commands.m_82129_("standardMultiplier", DoubleArgumentType.doubleArg(0.0, 1000.0))
					.executes(context -> setDamage(context.getSource(), DoubleArgumentType.getDouble(context, "standardMultiplier")))))
			.then(Commands.m_82127_("progress")
				.then(Commands.m_82127_("nonPlayer")
					.then(Commands.m_82129_("multiplier", DoubleArgumentType.doubleArg(0.0, 10.0))
						.executes(context -> setNonPlayerProgress(
							context.getSource(),
							DoubleArgumentType.getDouble(context, "multiplier"))))))
			.then(Commands.m_82127_("finalCounter")
				.then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 100))
					.executes(context -> setFinalCounter(context.getSource(), IntegerArgumentType.getInteger(context, "count")))))
			.then(Commands.m_82127_("rct")
				.then(Commands.m_82127_("on")
					.executes(context -> setRct(context.getSource(), FocusModeConfig.DEFAULT_RCT_RESET_AMOUNT)))
				.then(Commands.m_82127_("off")
					.executes(context -> setRct(context.getSource(), 0.0)))
				.then(Commands.m_82129_("amount", DoubleArgumentType.doubleArg(0.0, 100.0))
					.executes(context -> setRct(context.getSource(), DoubleArgumentType.getDouble(context, "amount")))))
			.then(Commands.m_82127_("ce")
				.then(Commands.m_82127_("off")
					.executes(context -> setCe(context.getSource(), 0.0, 0.0)))
				.then(Commands.m_82129_("normalAmount", DoubleArgumentType.doubleArg(0.0, 1_000_000.0))
					.then(Commands.m_82129_("sparksAmount", DoubleArgumentType.doubleArg(0.0, 1_000_000.0))
						.executes(context -> setCe(
							context.getSource(),
							DoubleArgumentType.getDouble(context, "normalAmount"),
							DoubleArgumentType.getDouble(context, "sparksAmount"))))))
			.then(Commands.m_82127_("ceOverflow")
				.then(Commands.m_82127_("off")
					.executes(context -> setCeOverflow(context.getSource(), 0)))
				.then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 600))
					.executes(context -> setCeOverflow(context.getSource(), IntegerArgumentType.getInteger(context, "seconds")))))
			.then(Commands.m_82127_("haphazard")
				.then(Commands.m_82127_("off")
					.executes(context -> setHaphazard(context.getSource(), false, FocusModeConfig.DEFAULT_HAPHAZARD_MIN_COOLDOWN_SECONDS,
						FocusModeConfig.DEFAULT_HAPHAZARD_MAX_COOLDOWN_SECONDS, FocusModeConfig.DEFAULT_HAPHAZARD_CHANCE_PERCENT)))
				.then(Commands.m_82129_("minCooldown", IntegerArgumentType.integer(0, 3600))
					.then(Commands.m_82129_("maxCooldown", IntegerArgumentType.integer(0, 3600))
						.executes(context -> setHaphazard(
							context.getSource(),
							true,
							IntegerArgumentType.getInteger(context, "minCooldown"),
							IntegerArgumentType.getInteger(context, "maxCooldown"),
							FocusModeConfig.DEFAULT_HAPHAZARD_CHANCE_PERCENT))
						.then(Commands.m_82129_("chance", IntegerArgumentType.integer(0, 100))
							.executes(context -> setHaphazard(
								context.getSource(),
								true,
								IntegerArgumentType.getInteger(context, "minCooldown"),
								IntegerArgumentType.getInteger(context, "maxCooldown"),
								IntegerArgumentType.getInteger(context, "chance")))))))
			.then(Commands.m_82127_("redsecret")
				.then(Commands.m_82127_("on")
					.executes(context -> setRedSecretEnabled(context.getSource(), true)))
				.then(Commands.m_82127_("off")
					.executes(context -> setRedSecretEnabled(context.getSource(), false)))
				.then(Commands.m_82127_("requireFlow")
					.then(Commands.m_82129_("required", BoolArgumentType.bool())
						.executes(context -> setRedSecretRequireFlow(
							context.getSource(),
							BoolArgumentType.getBool(context, "required")))))
				.then(Commands.m_82127_("requireChant")
					.then(Commands.m_82129_("required", BoolArgumentType.bool())
						.executes(context -> setRedSecretRequireChant(
							context.getSource(),
							BoolArgumentType.getBool(context, "required")))))
				.then(Commands.m_82127_("fullChant")
					.then(Commands.m_82129_("required", BoolArgumentType.bool())
						.executes(context -> setRedSecretFullChant(
							context.getSource(),
							BoolArgumentType.getBool(context, "required")))))
				.then(Commands.m_82127_("chanceBonus")
					.then(Commands.m_82129_("bonus", IntegerArgumentType.integer(-100, 100))
						.executes(context -> setRedSecretChanceBonus(
							context.getSource(),
							IntegerArgumentType.getInteger(context, "bonus")))))
				.then(Commands.m_82127_("damageMultiplier")
					.then(Commands.m_82129_("multiplier", DoubleArgumentType.doubleArg(0.0, 1000.0))
						.executes(context -> setRedSecretDamageMultiplier(
							context.getSource(),
							DoubleArgumentType.getDouble(context, "multiplier")))))
				.then(Commands.m_82127_("redCooldownReset")
					.then(Commands.m_82129_("seconds", DoubleArgumentType.doubleArg(0.0, 3600.0))
						.executes(context -> setRedSecretCooldownReset(
							context.getSource(),
							DoubleArgumentType.getDouble(context, "seconds")))))));
	}

	/**
	 * The text is built inside a lambda given to the send call. The false flag is the one
	 * difference from the call in changed. Returning 1 marks one successful execution.
	 */
	private static int show(CommandSourceStack source) {
		source.m_288197_(() -> Component.m_237113_("black flash focus mode " + config(source).summary()), false);
		return 1;
	}

	/**
	 * Resets first, then sends the reset notice, then delegates to show so the reply lists the
	 * values after the reset; the result is show's 1.
	 */
	private static int reset(CommandSourceStack source) {
		config(source).reset();
		source.m_288197_(() -> Component.m_237113_("black flash focus mode reset"), true);
		return show(source);
	}

	/**
	 * The reply names the mode by its serializedName rather than the enum constant name.
	 */
	private static int setTarget(CommandSourceStack source, FocusModeConfig.TargetMode targetMode) {
		config(source).setTargetMode(targetMode);
		return changed(source, "target=" + targetMode.serializedName());
	}

	/**
	 * All four values go to the config in one call, and the reply packs them into one token; tier
	 * 2, threshold 150, chance 40 and cooldown 30 print "tier 2=150/40%/30s".
	 */
	private static int setTier(CommandSourceStack source, int tier, int threshold, int chance, int cooldown) {
		config(source).setTier(tier, threshold, chance, cooldown);
		return changed(source, "tier " + tier + "=" + threshold + "/" + chance + "%/" + cooldown + "s");
	}

	/**
	 * The delay is set before the interval, both in seconds as typed; "decay 600 60" reports
	 * decay=600s/60s. The tree's lower bound of 1 keeps the interval above zero.
	 */
	private static int setDecay(CommandSourceStack source, int delaySeconds, int intervalSeconds) {
		FocusModeConfig config = config(source);
		config.setDecayDelaySeconds(delaySeconds);
		config.setDecayIntervalSeconds(intervalSeconds);
		return changed(source, "decay=" + delaySeconds + "s/" + intervalSeconds + "s");
	}

	/**
	 * The parser limits the cost to 0..100 before this runs.
	 */
	private static int setFocus(CommandSourceStack source, int cost) {
		config(source).setFocusCost(cost);
		return changed(source, "focus=" + cost);
	}

	/**
	 * Reached only by the bare number under sparks; the damage form under that literal goes to
	 * setSparksDamage.
	 */
	private static int setSparks(CommandSourceStack source, double multiplier) {
		config(source).setSparksCooldownMultiplier(multiplier);
		return changed(source, "sparks=" + multiplier);
	}

	/**
	 * Any multiplier at or below zero is reported as off, so the off literal (0.0) and a typed 0
	 * both print duration=off; 1.5 prints duration=1.5xCooldown.
	 */
	private static int setDuration(CommandSourceStack source, double multiplier) {
		config(source).setActiveDurationCooldownMultiplier(multiplier);
		return changed(source, "duration=" + (multiplier <= 0.0 ? "off" : multiplier + "xCooldown"));
	}

	/**
	 * A typed tier such as 3 is stored as given and printed as regression=3.
	 */
	private static int setRegression(CommandSourceStack source, int tier) {
		config(source).setFailureRegressionTier(tier);
		// TIER_COUNT matches the value the "off" literal passes, one above maxTier().
		// The numeric argument is capped at maxTier(), so only the literal reaches this branch.
		return changed(source, "regression=" + (tier >= FocusModeConfig.TIER_COUNT ? "off" : tier));
	}

	/**
	 * The reply labels this value standardBlackFlash.damageMultiplier.
	 */
	private static int setDamage(CommandSourceStack source, double multiplier) {
		config(source).setStandardDamageMultiplier(multiplier);
		return changed(source, "standardBlackFlash.damageMultiplier=" + multiplier);
	}

	/**
	 * Writes the config's final damage multiplier but labels it sparksOfBlack.damageMultiplier in
	 * the reply.
	 */
	private static int setSparksDamage(CommandSourceStack source, double multiplier) {
		config(source).setFinalDamageMultiplier(multiplier);
		return changed(source, "sparksOfBlack.damageMultiplier=" + multiplier);
	}

	/**
	 * The parser caps this multiplier at 10, so damage and sparks values allow a wider range than
	 * this one.
	 */
	private static int setNonPlayerProgress(CommandSourceStack source, double multiplier) {
		config(source).setNonPlayerProgressMultiplier(multiplier);
		return changed(source, "nonPlayerProgress=" + multiplier);
	}

	/**
	 * The count is at least 1 from the parser, so zero never reaches the setter.
	 */
	private static int setFinalCounter(CommandSourceStack source, int count) {
		config(source).setFinalCounterRequired(count);
		return changed(source, "finalCounter=" + count);
	}

	/**
	 * "rct on" passes the config's default amount. Any amount at or below zero, including a typed
	 * 0, prints rctReset=off.
	 */
	private static int setRct(CommandSourceStack source, double amount) {
		config(source).setRctResetAmount(amount);
		return changed(source, "rctReset=" + (amount <= 0.0 ? "off" : amount));
	}

	/**
	 * Both amounts go to one setter call. The reply says off only when both are at or below zero,
	 * so "ce 0 5" prints ceRegen=0.0/5.0.
	 */
	private static int setCe(CommandSourceStack source, double normalAmount, double sparksAmount) {
		config(source).setCeRegenAmounts(normalAmount, sparksAmount);
		return changed(source, "ceRegen=" + (normalAmount <= 0.0 && sparksAmount <= 0.0
			? "off"
			: normalAmount + "/" + sparksAmount));
	}

	/**
	 * Zero prints ceOverflow=off; 30 prints ceOverflow=30s.
	 */
	private static int setCeOverflow(CommandSourceStack source, int seconds) {
		config(source).setCeOverflowSeconds(seconds);
		return changed(source, "ceOverflow=" + (seconds <= 0 ? "off" : seconds + "s"));
	}

	/**
	 * When the feature is disabled the three numbers still reach the setter, but the reply prints
	 * only off. Enabled with 5, 20 and 25, the reply is haphazard=5-20s/25%.
	 */
	private static int setHaphazard(CommandSourceStack source, boolean enabled, int minCooldown, int maxCooldown, int chance) {
		config(source).setHaphazardRandomCooldown(enabled, minCooldown, maxCooldown, chance);
		return changed(source, "haphazard=" + (enabled ? minCooldown + "-" + maxCooldown + "s/" + chance + "%" : "off"));
	}

	/**
	 * The on and off literals are the only way to reach this, so the flag comes from the literal
	 * chosen, not from a typed value.
	 */
	private static int setRedSecretEnabled(CommandSourceStack source, boolean enabled) {
		config(source).setRedSecretEnabled(enabled);
		return changed(source, "redSecret=" + (enabled ? "on" : "off"));
	}

	/**
	 * The typed boolean is stored and printed unchanged, for example redSecret.requireFlow=false.
	 */
	private static int setRedSecretRequireFlow(CommandSourceStack source, boolean required) {
		config(source).setRedSecretRequireFlow(required);
		return changed(source, "redSecret.requireFlow=" + required);
	}

	private static int setRedSecretRequireChant(CommandSourceStack source, boolean required) {
		config(source).setRedSecretRequireChant(required);
		return changed(source, "redSecret.requireChant=" + required);
	}

	/**
	 * Like the other red secret flags, this takes a typed true or false rather than on/off
	 * literals.
	 */
	private static int setRedSecretFullChant(CommandSourceStack source, boolean required) {
		config(source).setRedSecretFullChant(required);
		return changed(source, "redSecret.fullChant=" + required);
	}

	/**
	 * The bonus may be negative, down to -100, and is passed unchanged.
	 */
	private static int setRedSecretChanceBonus(CommandSourceStack source, int bonus) {
		config(source).setRedSecretChanceBonus(bonus);
		return changed(source, "redSecret.chanceBonus=" + bonus);
	}

	private static int setRedSecretDamageMultiplier(CommandSourceStack source, double multiplier) {
		config(source).setRedSecretDamageMultiplier(multiplier);
		return changed(source, "redSecret.damageMultiplier=" + multiplier);
	}

	/**
	 * The seconds are a double, so 2.5 prints redSecret.redCooldownReset=2.5s.
	 */
	private static int setRedSecretCooldownReset(CommandSourceStack source, double seconds) {
		config(source).setRedSecretCooldownResetSeconds(seconds);
		return changed(source, "redSecret.redCooldownReset=" + seconds + "s");
	}

	/**
	 * Every handler fetches the config afresh through FocusModeConfig.get using the source's
	 * m_81377_ result, so this class holds no config of its own.
	 */
	private static FocusModeConfig config(CommandSourceStack source) {
		return FocusModeConfig.get(source.m_81377_());
	}

	/**
	 * Shared reply for every setter. It prefixes the change text, sends it with the true flag
	 * where show uses false, and returns 1.
	 */
	private static int changed(CommandSourceStack source, String change) {
		source.m_288197_(() -> Component.m_237113_("black flash focus mode " + change), true);
		return 1;
	}
}
