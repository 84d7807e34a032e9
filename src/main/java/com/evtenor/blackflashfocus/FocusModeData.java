/*
 * Holds one player's focus mode state and stores it as a single compound inside the player's
 * persistent data. load builds an instance from that compound, and save writes every field back,
 * clamping tier to 0..maxTier(), toggleSlot to 0..22 and counters to zero or more. Callers change
 * the public fields or call the methods in between, and must call save for the changes to last,
 * except tick, which saves by itself when something changed. The tier moves when a threshold is
 * resolved and, while inactive, drops over time from lastThresholdGameTime by the config's decay
 * delay and interval.
 */
package com.evtenor.blackflashfocus;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

public final class FocusModeData {
	private static final String ROOT_KEY = "black_flash_focus_mode";

	public boolean active;
	public int tier;
	public float progress;
	public int activeTicksRemaining;
	public int cooldownTicks;
	public int toggleSlot;
	public boolean haphazardChanceBoosted;
	public long lastThresholdGameTime;
	public long lastDecayGameTime;

	private FocusModeData() {
	}

	public static FocusModeData load(ServerPlayer player) {
		FocusModeData data = new FocusModeData();
		CompoundTag root = player.getPersistentData().m_128469_(ROOT_KEY);
		data.active = root.m_128471_("active");
		data.tier = Mth.m_14045_(root.m_128451_("tier"), 0, maxTier());
		data.progress = Math.max(0.0F, root.m_128457_("progress"));
		data.activeTicksRemaining = Math.max(0, root.m_128451_("activeTicksRemaining"));
		data.cooldownTicks = Math.max(0, root.m_128451_("cooldownTicks"));
		data.toggleSlot = Mth.m_14045_(root.m_128451_("toggleSlot"), 0, 22);
		data.haphazardChanceBoosted = root.m_128471_("haphazardChanceBoosted");
		data.lastThresholdGameTime = root.m_128454_("lastThresholdGameTime");
		data.lastDecayGameTime = root.m_128454_("lastDecayGameTime");
		return data;
	}

	public void save(ServerPlayer player) {
		CompoundTag root = new CompoundTag();
		root.m_128379_("active", active);
		root.m_128405_("tier", Mth.m_14045_(tier, 0, maxTier()));
		root.m_128350_("progress", Math.max(0.0F, progress));
		root.m_128405_("activeTicksRemaining", Math.max(0, activeTicksRemaining));
		root.m_128405_("cooldownTicks", Math.max(0, cooldownTicks));
		root.m_128405_("toggleSlot", Mth.m_14045_(toggleSlot, 0, 22));
		root.m_128379_("haphazardChanceBoosted", haphazardChanceBoosted);
		root.m_128356_("lastThresholdGameTime", lastThresholdGameTime);
		root.m_128356_("lastDecayGameTime", lastDecayGameTime);
		player.getPersistentData().m_128365_(ROOT_KEY, root);
	}

	/**
	 * Resets progress and starts the timer but keeps the tier. The threshold time is set only when
	 * none is recorded (zero or less).
	 */
	public void start(long gameTime, int slot, int activeTicks) {
		active = true;
		progress = 0.0F;
		activeTicksRemaining = Math.max(0, activeTicks);
		toggleSlot = Mth.m_14045_(slot, 0, 22);
		if (lastThresholdGameTime <= 0L) {
			lastThresholdGameTime = gameTime;
		}
	}

	public void stopActive() {
		active = false;
		progress = 0.0F;
		activeTicksRemaining = 0;
	}

	/**
	 * Clears every field back to its starting value, including both game times, so the next decay
	 * check begins a fresh clock.
	 */
	public void fullyDecay() {
		stopActive();
		tier = 0;
		cooldownTicks = 0;
		toggleSlot = 0;
		haphazardChanceBoosted = false;
		lastThresholdGameTime = 0L;
		lastDecayGameTime = 0L;
	}

	/**
	 * Returns true only on the tick the counter reaches zero. With 1 remaining it returns true
	 * once, and later calls return false because the counter is already 0.
	 */
	public boolean tickActiveTimer() {
		if (!active || activeTicksRemaining <= 0) {
			return false;
		}
		activeTicksRemaining--;
		return activeTicksRemaining <= 0;
	}

	/**
	 * A nonzero cooldownTicks is set to zero and counts as a change. Decay runs only while
	 * inactive, and the data is saved only when something changed.
	 */
	public boolean tick(ServerPlayer player, long gameTime, FocusModeConfig config) {
		boolean changed = false;
		if (cooldownTicks != 0) {
			cooldownTicks = 0;
			changed = true;
		}

		if (!active && applyNaturalDecay(gameTime, config)) {
			changed = true;
		}

		if (changed) {
			save(player);
		}
		return changed;
	}

	/**
	 * Example: lastThreshold 1000, delay 200, interval 100, no earlier decay, gameTime 1450. Then
	 * first = next = 1200, missed = 1 + 250/100 = 3, tier 5 becomes 2, and lastDecay = 1200 +
	 * 2*100 = 1400, so the next step falls at 1500.
	 */
	public boolean applyNaturalDecay(long gameTime, FocusModeConfig config) {
		if (active || tier <= 0) {
			return false;
		}
		// With no threshold time recorded, the clock starts now and the call reports a change so
		// the start gets saved; no tier is lost.
		if (lastThresholdGameTime <= 0L) {
			lastThresholdGameTime = gameTime;
			return true;
		}

		long firstDecayTime = lastThresholdGameTime + config.decayDelayTicks();
		if (gameTime < firstDecayTime) {
			return false;
		}

		long interval = config.decayIntervalTicks();
		// A decay time later than the last threshold means steps have already run; otherwise the
		// first step falls due after the delay.
		long nextDecayTime = lastDecayGameTime > lastThresholdGameTime
			? lastDecayGameTime + interval
			: firstDecayTime;
		if (gameTime < nextDecayTime) {
			return false;
		}

		int missed = 1 + (int) ((gameTime - nextDecayTime) / interval);
		int oldTier = tier;
		int newTier = Math.max(0, oldTier - missed);
		if (newTier == oldTier) {
			return false;
		}
		tier = newTier;
		lastDecayGameTime = nextDecayTime + (missed - 1) * interval;
		// Reaching tier 0 restarts the threshold clock and clears the decay time.
		if (tier <= 0) {
			lastThresholdGameTime = gameTime;
			lastDecayGameTime = 0L;
		}
		return true;
	}

	public void addProgress(float amount) {
		progress += Math.max(0.0F, amount);
	}

	public boolean thresholdReached(FocusModeConfig config) {
		return progress >= config.thresholdForTier(tier);
	}

	public boolean thresholdReached(FocusModeConfig config, int targetTier) {
		return progress >= config.thresholdForTier(targetTier);
	}

	/**
	 * A failure without regression still raises the tier, the same as a success; the tier stays
	 * within 0..maxTier() in every branch.
	 */
	public void resolveThreshold(boolean success, long gameTime, FocusModeConfig config) {
		stopActive();
		if (success) {
			tier = Math.min(maxTier(), tier + 1);
		} else if (config.regressOnFailure(tier)) {
			tier = Math.max(0, tier - 1);
		} else {
			tier = Math.min(maxTier(), tier + 1);
		}
		lastThresholdGameTime = gameTime;
		lastDecayGameTime = 0L;
	}

	/**
	 * The tier is left unchanged; this only records whether the chance boost applies and restarts
	 * the decay clock.
	 */
	public void resolveHaphazardThreshold(boolean success, long gameTime) {
		stopActive();
		haphazardChanceBoosted = success;
		lastThresholdGameTime = gameTime;
		lastDecayGameTime = 0L;
	}

	public static int maxTier() {
		return FocusModeConfig.MAX_TIER;
	}
}
