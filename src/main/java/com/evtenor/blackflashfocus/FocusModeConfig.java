/*
 * Keeps server-wide tuning for a seven-tier mechanic as one SavedData object. Its values are
 * per-tier thresholds, percentage chances and cooldowns, plus decay timing, damage multipliers,
 * regen amounts, a random "haphazard" cooldown range and "red secret" options. get() fetches or
 * creates the single instance under DATA_NAME, using load as the reader and the no-argument
 * constructor as the fallback. load clamps every stored value to its allowed range and moves saves
 * still holding an old default onto the current one, keyed on their saved configVersion. m_7176_
 * writes everything back with the current version. Setters clamp and then make the same SavedData
 * call. Getters clamp tier indexes and turn seconds into ticks at 20 per second.
 */
package com.evtenor.blackflashfocus;

import java.util.Arrays;
import java.util.Locale;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

public final class FocusModeConfig extends SavedData {
    /**
     * Tiers are indexed 0 to MAX_TIER (6). Every per-tier array below holds exactly TIER_COUNT
     * entries, which readArray relies on when it compares lengths.
     */
    public static final int TIER_COUNT = 7;
    public static final int MAX_TIER = TIER_COUNT - 1;

    private static final String DATA_NAME = "black_flash_focus_mode_config";
    /**
     * The LEGACY and PREVIOUS arrays are only compared against loaded values in load. A save whose
     * array still equals one of them exactly is switched to the matching current default, while
     * any customised array is left alone.
     */
    private static final int[] LEGACY_DEFAULT_THRESHOLDS = new int[] { 70, 60, 50, 40, 30, 20, 10 };
    private static final int[] LEGACY_DEFAULT_COOLDOWNS = new int[] { 60, 52, 44, 36, 28, 20, 12 };
    private static final int[] PREVIOUS_DEFAULT_COOLDOWNS = new int[] { 60, 52, 44, 36, 28, 20, 10 };
    private static final int[] PREVIOUS_DEFAULT_CHANCES = new int[] { 10, 15, 22, 30, 45, 60, 80 };
    private static final int[] DEFAULT_THRESHOLDS = new int[] { 55, 45, 35, 25, 20, 15, 10 };
    private static final int[] DEFAULT_CHANCES = new int[] { 10, 20, 30, 40, 50, 60, 80 };
    private static final int[] DEFAULT_COOLDOWNS = new int[] { 48, 42, 36, 30, 24, 18, 10 };
    /**
     * Written into every save. load compares the saved version against several cut-offs (3, 4, 5,
     * 7, 8, 9, 10, 11 and 12) to decide which old-default migrations still apply.
     */
    private static final int CONFIG_VERSION = 13;
    private static final int DEFAULT_DECAY_DELAY_SECONDS = 90;
    private static final int DEFAULT_DECAY_INTERVAL_SECONDS = 5;
    private static final int LEGACY_DEFAULT_DECAY_INTERVAL_SECONDS = 30;
    private static final double LEGACY_DEFAULT_RCT_RESET_AMOUNT = 25.0D;
    static final double DEFAULT_RCT_RESET_AMOUNT = 100.0D;
    private static final double LEGACY_TYPO_CE_REGEN_AMOUNT = 75.0D;
    private static final double DEFAULT_CE_REGEN_AMOUNT = 750.0D;
    private static final double DEFAULT_BLESSED_CE_REGEN_AMOUNT = 500.0D;
    private static final int DEFAULT_CE_OVERFLOW_SECONDS = 10;
    private static final int LEGACY_DEFAULT_HAPHAZARD_MIN_COOLDOWN_SECONDS = 0;
    static final int DEFAULT_HAPHAZARD_MIN_COOLDOWN_SECONDS = 10;
    static final int DEFAULT_HAPHAZARD_MAX_COOLDOWN_SECONDS = 60;
    private static final int LEGACY_DEFAULT_HAPHAZARD_CHANCE_PERCENT = 25;
    static final int DEFAULT_HAPHAZARD_CHANCE_PERCENT = 35;
    private static final int LEGACY_DEFAULT_RED_SECRET_CHANCE_BONUS = 15;
    private static final int DEFAULT_RED_SECRET_CHANCE_BONUS = 20;
    private static final double DEFAULT_NON_PLAYER_PROGRESS_MULTIPLIER = 0.5D;
    /**
     * Entity type ids that earn the same full progress multiplier (1.0) as players, instead of
     * nonPlayerProgressMultiplier.
     */
    private static final Set<ResourceLocation> FULL_PROGRESS_NON_PLAYER_TARGETS = Set.of(
        new ResourceLocation("cursedfate", "shinjuku_showdown_gojoa"),
        new ResourceLocation("cursedfate", "shinjuku_showdown_sukunaa"),
        new ResourceLocation("cursedfate", "yuji_itadori"),
        new ResourceLocation("cursedfate", "shrine_spirit")
    );

    /**
     * The arrays are cloned because the setters write into them in place, and without a copy an
     * edit would change the shared default constants.
     */
    private int[] thresholds = DEFAULT_THRESHOLDS.clone();
    private int[] chances = DEFAULT_CHANCES.clone();
    private int[] cooldowns = DEFAULT_COOLDOWNS.clone();
    private int decayDelaySeconds = DEFAULT_DECAY_DELAY_SECONDS;
    private int decayIntervalSeconds = DEFAULT_DECAY_INTERVAL_SECONDS;
    private int focusCost = 1;
    private double sparksCooldownMultiplier = 0.5D;
    private double activeDurationCooldownMultiplier = 1.0D;
    /**
     * Ranges from 0 to TIER_COUNT. The value TIER_COUNT (7) turns regression off, because
     * regressOnFailure then returns false and the label shows "off".
     */
    private int failureRegressionTier = 4;
    private TargetMode targetMode = TargetMode.LIVING;
    private double standardDamageMultiplier = 0.5D;
    private double finalDamageMultiplier = 1.0D;
    private int finalCounterRequired = 4;
    private double rctResetAmount = DEFAULT_RCT_RESET_AMOUNT;
    private double ceRegenAmount = DEFAULT_CE_REGEN_AMOUNT;
    private double blessedCeRegenAmount = DEFAULT_BLESSED_CE_REGEN_AMOUNT;
    private int ceOverflowSeconds = DEFAULT_CE_OVERFLOW_SECONDS;
    private boolean haphazardRandomCooldownEnabled = true;
    private int haphazardMinCooldownSeconds = DEFAULT_HAPHAZARD_MIN_COOLDOWN_SECONDS;
    private int haphazardMaxCooldownSeconds = DEFAULT_HAPHAZARD_MAX_COOLDOWN_SECONDS;
    private int haphazardChancePercent = DEFAULT_HAPHAZARD_CHANCE_PERCENT;
    private double nonPlayerProgressMultiplier = DEFAULT_NON_PLAYER_PROGRESS_MULTIPLIER;
    private boolean redSecretEnabled = true;
    private boolean redSecretRequireFlow = true;
    private boolean redSecretRequireChant = true;
    private boolean redSecretFullChant = false;
    private int redSecretChanceBonus = DEFAULT_RED_SECRET_CHANCE_BONUS;
    private double redSecretDamageMultiplier = 0.25D;
    private double redSecretCooldownResetSeconds = 10.0D;

    /**
     * Decides which victims count. The serialized name is what gets saved, and fromName reads it
     * back.
     */
    public enum TargetMode {
        LIVING("living"),
        PLAYERS("players");

        private final String serializedName;

        TargetMode(String serializedName) {
            this.serializedName = serializedName;
        }

        public String serializedName() {
            return serializedName;
        }

        /**
         * An attacker never counts as their own victim. LIVING accepts any other living entity,
         * and PLAYERS accepts only server players.
         */
        public boolean allows(ServerPlayer attacker, LivingEntity victim) {
            if (victim == attacker) {
                return false;
            }
            return this == LIVING || victim instanceof ServerPlayer;
        }

        /**
         * Only "players", in any letter case, selects PLAYERS. Every other string, including null
         * since equalsIgnoreCase returns false for it, falls back to LIVING.
         */
        public static TargetMode fromName(String name) {
            if ("players".equalsIgnoreCase(name)) {
                return PLAYERS;
            }
            return LIVING;
        }
    }

    /**
     * Looks the data up by DATA_NAME through the server's saved-data storage. It passes load for
     * an existing save and the constructor for a new one, so callers share one instance rather
     * than building their own.
     */
    public static FocusModeConfig get(MinecraftServer server) {
        return server.m_129783_()
            .m_8895_()
            .m_164861_(FocusModeConfig::load, FocusModeConfig::new, DATA_NAME);
    }

    /**
     * Starts from a default-filled instance and overwrites each field from the tag. Every value
     * falls back to its default when its key is absent and is clamped to the same range its setter
     * uses.
     */
    public static FocusModeConfig load(CompoundTag tag) {
        FocusModeConfig config = new FocusModeConfig();
        // Thresholds stay within 1 to 10000, chances within 0 to 100 percent, and cooldowns within
        // 0 to 3600 seconds.
        config.thresholds = readArray(tag, "thresholds", DEFAULT_THRESHOLDS, 1, 10000);
        config.chances = readArray(tag, "chances", DEFAULT_CHANCES, 0, 100);
        config.cooldowns = readArray(tag, "cooldowns", DEFAULT_COOLDOWNS, 0, 3600);

        // Saves from older versions that still hold an earlier default are moved to the current default.
        int loadedConfigVersion = tag.m_128441_("configVersion") ? tag.m_128451_("configVersion") : 1;
        // A tag without configVersion is read as version 1, so every migration below applies to
        // it.
        if (loadedConfigVersion < 3) {
            if (Arrays.equals(config.thresholds, LEGACY_DEFAULT_THRESHOLDS)) {
                config.thresholds = DEFAULT_THRESHOLDS.clone();
            }
            if (Arrays.equals(config.cooldowns, LEGACY_DEFAULT_COOLDOWNS)) {
                config.cooldowns = DEFAULT_COOLDOWNS.clone();
            }
        }
        // Cooldowns are reset only when all seven entries equal the previous default, for example
        // a version-7 save holding 60,52,44,36,28,20,10 becomes 48,42,36,30,24,18,10.
        if (loadedConfigVersion < 8 && Arrays.equals(config.cooldowns, PREVIOUS_DEFAULT_COOLDOWNS)) {
            config.cooldowns = DEFAULT_COOLDOWNS.clone();
        }
        if (loadedConfigVersion < 10 && Arrays.equals(config.chances, PREVIOUS_DEFAULT_CHANCES)) {
            config.chances = DEFAULT_CHANCES.clone();
        }
        // Decay delay is limited to 0 to 86400 seconds, so at most one day.
        config.decayDelaySeconds = clamp(tag.m_128441_("decayDelaySeconds") ? tag.m_128451_("decayDelaySeconds") : DEFAULT_DECAY_DELAY_SECONDS, 0, 86400);
        int loadedDecayIntervalSeconds = tag.m_128441_("decayIntervalSeconds")
            ? tag.m_128451_("decayIntervalSeconds")
            : DEFAULT_DECAY_INTERVAL_SECONDS;
        // An untouched 30-second interval from a version-3 or older save becomes 5. A customised
        // value such as 29 is kept.
        if (loadedConfigVersion < 4 && loadedDecayIntervalSeconds == LEGACY_DEFAULT_DECAY_INTERVAL_SECONDS) {
            loadedDecayIntervalSeconds = DEFAULT_DECAY_INTERVAL_SECONDS;
        }
        // The minimum is 1, not 0, so the interval never becomes zero.
        config.decayIntervalSeconds = clamp(loadedDecayIntervalSeconds, 1, 86400);
        config.focusCost = clamp(tag.m_128441_("focusCost") ? tag.m_128451_("focusCost") : 1, 0, 100);
        config.sparksCooldownMultiplier = clampDouble(
            tag.m_128441_("sparksCooldownMultiplier") ? tag.m_128459_("sparksCooldownMultiplier") : 0.5D,
            0.0D,
            10.0D
        );
        config.activeDurationCooldownMultiplier = clampDouble(
            tag.m_128441_("activeDurationCooldownMultiplier") ? tag.m_128459_("activeDurationCooldownMultiplier") : 1.0D,
            0.0D,
            10.0D
        );
        // The upper bound is TIER_COUNT rather than MAX_TIER, so the "off" value 7 survives
        // loading.
        config.failureRegressionTier = clamp(
            tag.m_128441_("failureRegressionTier") ? tag.m_128451_("failureRegressionTier") : 4,
            0,
            TIER_COUNT
        );
        // Any stored name other than "players" loads as LIVING.
        config.targetMode = TargetMode.fromName(tag.m_128461_("targetMode"));
        // Older saves stored damage as divisors. When no multiplier key is present, the multiplier
        // is derived as 1 / divisor below, and the divisor floor of 0.1 caps that derived
        // multiplier at 10.
        double standardDamageDivisor = clampDouble(
            tag.m_128441_("standardDamageDivisor") ? tag.m_128459_("standardDamageDivisor") : 8.0D,
            0.1D,
            1000.0D
        );
        double finalDamageDivisor = clampDouble(
            tag.m_128441_("finalDamageDivisor") ? tag.m_128459_("finalDamageDivisor") : 5.0D,
            0.1D,
            1000.0D
        );
        // For saves older than version 12, the old default divisors 8 and 5 become 2 and 1. A tag
        // with no damage keys therefore yields 1/2 = 0.5 and 1/1 = 1.0, matching the field
        // defaults.
        if (loadedConfigVersion < 12) {
            if (Math.abs(standardDamageDivisor - 8.0D) < 0.0001D) {
                standardDamageDivisor = 2.0D;
            }
            if (Math.abs(finalDamageDivisor - 5.0D) < 0.0001D) {
                finalDamageDivisor = 1.0D;
            }
        }
        // A stored multiplier takes precedence over the divisor. The divisor only supplies the
        // fallback, for example an old save with standardDamageDivisor 4 and no multiplier loads
        // as 0.25.
        config.standardDamageMultiplier = clampDouble(
            tag.m_128441_("standardDamageMultiplier") ? tag.m_128459_("standardDamageMultiplier") : 1.0D / standardDamageDivisor,
            0.0D,
            1000.0D
        );
        config.finalDamageMultiplier = clampDouble(
            tag.m_128441_("finalDamageMultiplier") ? tag.m_128459_("finalDamageMultiplier") : 1.0D / finalDamageDivisor,
            0.0D,
            1000.0D
        );
        config.finalCounterRequired = clamp(
            tag.m_128441_("finalCounterRequired") ? tag.m_128451_("finalCounterRequired") : 4,
            1,
            100
        );
        // The RCT reset amount is kept between 0 and 100.
        config.rctResetAmount = clampDouble(
            tag.m_128441_("rctResetAmount") ? tag.m_128459_("rctResetAmount") : DEFAULT_RCT_RESET_AMOUNT,
            0.0D,
            100.0D
        );
        // An untouched 25 from a save older than version 4 becomes 100. The small tolerance is
        // used because the values are doubles read back from the tag.
        if (loadedConfigVersion < 4 && Math.abs(config.rctResetAmount - LEGACY_DEFAULT_RCT_RESET_AMOUNT) < 0.0001D) {
            config.rctResetAmount = DEFAULT_RCT_RESET_AMOUNT;
        }
        config.ceRegenAmount = clampDouble(
            tag.m_128441_("ceRegenAmount") ? tag.m_128459_("ceRegenAmount") : DEFAULT_CE_REGEN_AMOUNT,
            0.0D,
            1_000_000.0D
        );
        // A save older than version 5 that still holds exactly 75 is moved to 750.
        if (loadedConfigVersion < 5 && Math.abs(config.ceRegenAmount - LEGACY_TYPO_CE_REGEN_AMOUNT) < 0.0001D) {
            config.ceRegenAmount = DEFAULT_CE_REGEN_AMOUNT;
        }
        config.blessedCeRegenAmount = clampDouble(
            tag.m_128441_("blessedCeRegenAmount") ? tag.m_128459_("blessedCeRegenAmount") : DEFAULT_BLESSED_CE_REGEN_AMOUNT,
            0.0D,
            1_000_000.0D
        );
        config.ceOverflowSeconds = clamp(
            tag.m_128441_("ceOverflowSeconds") ? tag.m_128451_("ceOverflowSeconds") : DEFAULT_CE_OVERFLOW_SECONDS,
            0,
            600
        );
        // The boolean options default to true when their key is missing, so a missing key and a
        // stored true behave the same.
        config.haphazardRandomCooldownEnabled = !tag.m_128441_("haphazardRandomCooldownEnabled")
            || tag.m_128471_("haphazardRandomCooldownEnabled");
        config.haphazardMinCooldownSeconds = clamp(
            tag.m_128441_("haphazardMinCooldownSeconds") ? tag.m_128451_("haphazardMinCooldownSeconds") : DEFAULT_HAPHAZARD_MIN_COOLDOWN_SECONDS,
            0,
            3600
        );
        config.haphazardMaxCooldownSeconds = clamp(
            tag.m_128441_("haphazardMaxCooldownSeconds") ? tag.m_128451_("haphazardMaxCooldownSeconds") : DEFAULT_HAPHAZARD_MAX_COOLDOWN_SECONDS,
            0,
            3600
        );
        // Raises the minimum from 0 to 10 only when the old save still holds both old defaults, 0
        // and 60. A range like 0 to 45 is kept as saved.
        if (loadedConfigVersion < 4
            && config.haphazardMinCooldownSeconds == LEGACY_DEFAULT_HAPHAZARD_MIN_COOLDOWN_SECONDS
            && config.haphazardMaxCooldownSeconds == DEFAULT_HAPHAZARD_MAX_COOLDOWN_SECONDS) {
            config.haphazardMinCooldownSeconds = DEFAULT_HAPHAZARD_MIN_COOLDOWN_SECONDS;
        }
        config.haphazardChancePercent = clamp(
            tag.m_128441_("haphazardChancePercent") ? tag.m_128451_("haphazardChancePercent") : DEFAULT_HAPHAZARD_CHANCE_PERCENT,
            0,
            100
        );
        // An untouched 25 percent from a save older than version 11 becomes 35.
        if (loadedConfigVersion < 11 && config.haphazardChancePercent == LEGACY_DEFAULT_HAPHAZARD_CHANCE_PERCENT) {
            config.haphazardChancePercent = DEFAULT_HAPHAZARD_CHANCE_PERCENT;
        }
        config.nonPlayerProgressMultiplier = clampDouble(
            tag.m_128441_("nonPlayerProgressMultiplier") ? tag.m_128459_("nonPlayerProgressMultiplier") : DEFAULT_NON_PLAYER_PROGRESS_MULTIPLIER,
            0.0D,
            10.0D
        );
        config.redSecretEnabled = !tag.m_128441_("redSecretEnabled") || tag.m_128471_("redSecretEnabled");
        config.redSecretRequireFlow = !tag.m_128441_("redSecretRequireFlow") || tag.m_128471_("redSecretRequireFlow");
        config.redSecretRequireChant = !tag.m_128441_("redSecretRequireChant") || tag.m_128471_("redSecretRequireChant");
        // Unlike the other red secret flags, this one defaults to false when its key is missing.
        // Saves older than version 9 are forced to false below even if they stored true.
        config.redSecretFullChant = tag.m_128441_("redSecretFullChant") && tag.m_128471_("redSecretFullChant");
        if (loadedConfigVersion < 9) {
            config.redSecretFullChant = false;
        }
        // This bonus can be negative, from -100 to +100.
        config.redSecretChanceBonus = clamp(
            tag.m_128441_("redSecretChanceBonus") ? tag.m_128451_("redSecretChanceBonus") : DEFAULT_RED_SECRET_CHANCE_BONUS,
            -100,
            100
        );
        if (loadedConfigVersion < 7 && config.redSecretChanceBonus == LEGACY_DEFAULT_RED_SECRET_CHANCE_BONUS) {
            config.redSecretChanceBonus = DEFAULT_RED_SECRET_CHANCE_BONUS;
        }
        // Same divisor fallback as the damage multipliers above: the default divisor 4 gives 1/4 =
        // 0.25, the field default.
        double redSecretDamageDivisor = clampDouble(
            tag.m_128441_("redSecretDamageDivisor") ? tag.m_128459_("redSecretDamageDivisor") : 4.0D,
            0.1D,
            1000.0D
        );
        config.redSecretDamageMultiplier = clampDouble(
            tag.m_128441_("redSecretDamageMultiplier") ? tag.m_128459_("redSecretDamageMultiplier") : 1.0D / redSecretDamageDivisor,
            0.0D,
            1000.0D
        );
        config.redSecretCooldownResetSeconds = clampDouble(
            tag.m_128441_("redSecretCooldownResetSeconds") ? tag.m_128459_("redSecretCooldownResetSeconds") : 10.0D,
            0.0D,
            3600.0D
        );
        // Runs last, so that min is never greater than max, even when a saved pair was stored
        // reversed.
        config.normalizeHaphazardCooldownRange();
        return config;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("configVersion", CONFIG_VERSION);
        tag.m_128385_("thresholds", thresholds);
        tag.m_128385_("chances", chances);
        tag.m_128385_("cooldowns", cooldowns);
        tag.m_128405_("decayDelaySeconds", decayDelaySeconds);
        tag.m_128405_("decayIntervalSeconds", decayIntervalSeconds);
        tag.m_128405_("focusCost", focusCost);
        tag.m_128347_("sparksCooldownMultiplier", sparksCooldownMultiplier);
        tag.m_128347_("activeDurationCooldownMultiplier", activeDurationCooldownMultiplier);
        tag.m_128405_("failureRegressionTier", failureRegressionTier);
        tag.m_128359_("targetMode", targetMode.serializedName());
        tag.m_128347_("standardDamageMultiplier", standardDamageMultiplier);
        tag.m_128347_("finalDamageMultiplier", finalDamageMultiplier);
        tag.m_128405_("finalCounterRequired", finalCounterRequired);
        tag.m_128347_("rctResetAmount", rctResetAmount);
        tag.m_128347_("ceRegenAmount", ceRegenAmount);
        tag.m_128347_("blessedCeRegenAmount", blessedCeRegenAmount);
        tag.m_128405_("ceOverflowSeconds", ceOverflowSeconds);
        tag.m_128379_("haphazardRandomCooldownEnabled", haphazardRandomCooldownEnabled);
        tag.m_128405_("haphazardMinCooldownSeconds", haphazardMinCooldownSeconds);
        tag.m_128405_("haphazardMaxCooldownSeconds", haphazardMaxCooldownSeconds);
        tag.m_128405_("haphazardChancePercent", haphazardChancePercent);
        tag.m_128347_("nonPlayerProgressMultiplier", nonPlayerProgressMultiplier);
        tag.m_128379_("redSecretEnabled", redSecretEnabled);
        tag.m_128379_("redSecretRequireFlow", redSecretRequireFlow);
        tag.m_128379_("redSecretRequireChant", redSecretRequireChant);
        tag.m_128379_("redSecretFullChant", redSecretFullChant);
        tag.m_128405_("redSecretChanceBonus", redSecretChanceBonus);
        tag.m_128347_("redSecretDamageMultiplier", redSecretDamageMultiplier);
        tag.m_128347_("redSecretCooldownResetSeconds", redSecretCooldownResetSeconds);
        return tag;
    }

    /**
     * Restores the same values as the field initializers, with fresh array copies, and then makes
     * the SavedData call so the reset is kept like any setter change.
     */
    public void reset() {
        thresholds = DEFAULT_THRESHOLDS.clone();
        chances = DEFAULT_CHANCES.clone();
        cooldowns = DEFAULT_COOLDOWNS.clone();
        decayDelaySeconds = DEFAULT_DECAY_DELAY_SECONDS;
        decayIntervalSeconds = DEFAULT_DECAY_INTERVAL_SECONDS;
        focusCost = 1;
        sparksCooldownMultiplier = 0.5D;
        activeDurationCooldownMultiplier = 1.0D;
        failureRegressionTier = 4;
        targetMode = TargetMode.LIVING;
        standardDamageMultiplier = 0.5D;
        finalDamageMultiplier = 1.0D;
        finalCounterRequired = 4;
        rctResetAmount = DEFAULT_RCT_RESET_AMOUNT;
        ceRegenAmount = DEFAULT_CE_REGEN_AMOUNT;
        blessedCeRegenAmount = DEFAULT_BLESSED_CE_REGEN_AMOUNT;
        ceOverflowSeconds = DEFAULT_CE_OVERFLOW_SECONDS;
        haphazardRandomCooldownEnabled = true;
        haphazardMinCooldownSeconds = DEFAULT_HAPHAZARD_MIN_COOLDOWN_SECONDS;
        haphazardMaxCooldownSeconds = DEFAULT_HAPHAZARD_MAX_COOLDOWN_SECONDS;
        haphazardChancePercent = DEFAULT_HAPHAZARD_CHANCE_PERCENT;
        nonPlayerProgressMultiplier = DEFAULT_NON_PLAYER_PROGRESS_MULTIPLIER;
        redSecretEnabled = true;
        redSecretRequireFlow = true;
        redSecretRequireChant = true;
        redSecretFullChant = false;
        redSecretChanceBonus = DEFAULT_RED_SECRET_CHANCE_BONUS;
        redSecretDamageMultiplier = 0.25D;
        redSecretCooldownResetSeconds = 10.0D;
        this.m_77762_();
    }

    /**
     * Any tier out of range is clamped to 0 or MAX_TIER instead of throwing. For example, tier -2
     * reads tier 0, and tier 9 reads tier 6.
     */
    public int thresholdForTier(int tier) {
        return thresholds[clampTier(tier)];
    }

    public int chanceForTier(int tier) {
        return chances[clampTier(tier)];
    }

    /**
     * The sparks multiplier applies only below MAX_TIER, rounding up. With the defaults, blessed
     * tier 0 gives ceil(48 × 0.5) = 24 seconds and blessed tier 6 stays at 10. With a multiplier
     * of 0.3, 45 seconds becomes ceil(13.5) = 14.
     */
    public int cooldownSecondsForTier(int tier, boolean blessedByTheSparks) {
        int clampedTier = clampTier(tier);
        int seconds = cooldowns[clampedTier];
        if (blessedByTheSparks && clampedTier < MAX_TIER) {
            seconds = (int) Math.ceil(seconds * sparksCooldownMultiplier);
        }
        return Math.max(0, seconds);
    }

    /**
     * Returns the active duration in ticks as cooldown × multiplier × 20, rounded up and at least
     * 1. Unblessed tier 0 with the defaults gives 48 × 1.0 × 20 = 960 ticks. A zero multiplier or
     * a zero cooldown returns 0.
     */
    public int activeDurationTicksForTier(int tier, boolean blessedByTheSparks) {
        if (activeDurationCooldownMultiplier <= 0.0D) {
            return 0;
        }
        int cooldownSeconds = cooldownSecondsForTier(tier, blessedByTheSparks);
        if (cooldownSeconds <= 0) {
            return 0;
        }
        return Math.max(1, (int) Math.ceil(cooldownSeconds * activeDurationCooldownMultiplier * 20.0D));
    }

    /**
     * Multiplying by a long literal gives a long result. The default 90 seconds is 1800 ticks.
     */
    public long decayDelayTicks() {
        return decayDelaySeconds * 20L;
    }

    /**
     * The max(1, …) keeps the result at 20 ticks or more even if the field were 0, matching the
     * interval's loaded and set minimum of 1.
     */
    public long decayIntervalTicks() {
        return Math.max(1, decayIntervalSeconds) * 20L;
    }

    public boolean targetAllowed(ServerPlayer attacker, LivingEntity victim) {
        return targetMode.allows(attacker, victim);
    }

    /**
     * With the default 4, a failure at tier 4, 5 or 6 regresses and a failure at tiers 0 to 3 does
     * not. A setting of 0 regresses at every tier, and 7 never does.
     */
    public boolean regressOnFailure(int tier) {
        return tier >= failureRegressionTier && failureRegressionTier < TIER_COUNT;
    }

    public int focusCost() {
        return focusCost;
    }

    public double standardDamageMultiplier() {
        return standardDamageMultiplier;
    }

    public double finalDamageMultiplier() {
        return finalDamageMultiplier;
    }

    public int finalCounterRequired() {
        return finalCounterRequired;
    }

    public double rctResetAmount() {
        return rctResetAmount;
    }

    /**
     * Picks between the two separately configured amounts. With the defaults, blessed gives 500
     * and unblessed gives 750.
     */
    public double ceRegenAmount(boolean blessedByTheSparks) {
        return blessedByTheSparks ? blessedCeRegenAmount : ceRegenAmount;
    }

    /**
     * The default 10 seconds gives 200 ticks, and 0 gives 0, which the summary shows as "off".
     */
    public int ceOverflowTicks() {
        return Math.max(0, ceOverflowSeconds) * 20;
    }

    public boolean haphazardRandomCooldownEnabled() {
        return haphazardRandomCooldownEnabled;
    }

    public int haphazardMinCooldownSeconds() {
        return haphazardMinCooldownSeconds;
    }

    public int haphazardMaxCooldownSeconds() {
        return haphazardMaxCooldownSeconds;
    }

    public int haphazardChancePercent() {
        return haphazardChancePercent;
    }

    /**
     * Players and the listed entity types get a full 1.0. Every other living entity gets
     * nonPlayerProgressMultiplier, which is 0.5 by default.
     */
    public double progressMultiplierFor(LivingEntity victim) {
        return victim instanceof ServerPlayer || fullProgressNonPlayerTarget(victim) ? 1.0D : nonPlayerProgressMultiplier;
    }

    /**
     * Looks up the victim's entity type id in the Forge entity registry and checks it against the
     * fixed set.
     */
    private static boolean fullProgressNonPlayerTarget(LivingEntity victim) {
        var id = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_());
        return FULL_PROGRESS_NON_PLAYER_TARGETS.contains(id);
    }

    public boolean redSecretEnabled() {
        return redSecretEnabled;
    }

    public boolean redSecretRequireFlow() {
        return redSecretRequireFlow;
    }

    public boolean redSecretRequireChant() {
        return redSecretRequireChant;
    }

    public boolean redSecretFullChant() {
        return redSecretFullChant;
    }

    public int redSecretChanceBonus() {
        return redSecretChanceBonus;
    }

    public double redSecretDamageMultiplier() {
        return redSecretDamageMultiplier;
    }

    public double redSecretCooldownResetSeconds() {
        return redSecretCooldownResetSeconds;
    }

    /**
     * Uses the configured range, which load and the setter already keep ordered.
     */
    public int haphazardCooldownSeconds(RandomSource random) {
        return haphazardCooldownSeconds(random, haphazardMinCooldownSeconds, haphazardMaxCooldownSeconds);
    }

    /**
     * Clamps both bounds to 0 to 3600 and swaps them if reversed, so caller-supplied values need
     * no checking. A single-value range returns that value without drawing. Otherwise spread + 1
     * is passed as the bound so the maximum can come up: for 10 to 60 the spread is 50, the bound
     * is 51, and results run from 10 to 60.
     */
    public int haphazardCooldownSeconds(RandomSource random, int minCooldown, int maxCooldown) {
        int safeMin = clamp(minCooldown, 0, 3600);
        int safeMax = clamp(maxCooldown, 0, 3600);
        if (safeMax < safeMin) {
            int swap = safeMin;
            safeMin = safeMax;
            safeMax = swap;
        }
        int spread = safeMax - safeMin;
        if (spread <= 0) {
            return safeMin;
        }
        return safeMin + random.m_188503_(spread + 1);
    }

    /**
     * Builds a one-line, space-separated listing. Each tier appears as
     * "index:threshold/chance%/cooldowns", so default tier 0 reads "0:55/10%/48s".
     */
    public String summary() {
        StringBuilder tiers = new StringBuilder();
        for (int tier = 0; tier < TIER_COUNT; tier++) {
            if (tier > 0) {
                tiers.append(" ");
            }
            tiers.append(tier)
                .append(":")
                .append(thresholds[tier])
                .append("/")
                .append(chances[tier])
                .append("%/")
                .append(cooldowns[tier])
                .append("s");
        }
        return "target=" + targetMode.serializedName()
            + " focusCost=" + focusCost
            + " sparksCooldownMultiplier=" + format(sparksCooldownMultiplier)
            + " duration=" + activeDurationLabel()
            + " decay=" + decayDelaySeconds + "s/" + decayIntervalSeconds + "s"
            + " failureRegressionTier=" + failureRegressionTierLabel()
            + " standardDamageMultiplier=" + format(standardDamageMultiplier)
            + " finalDamageMultiplier=" + format(finalDamageMultiplier)
            + " finalCounterRequired=" + finalCounterRequired
            + " rctReset=" + format(rctResetAmount)
            + " ceRegen=" + format(ceRegenAmount) + "/" + format(blessedCeRegenAmount)
            + " ceOverflow=" + ceOverflowLabel()
            + " nonPlayerProgress=" + format(nonPlayerProgressMultiplier)
            + " haphazard=" + haphazardLabel()
            + " redSecret=" + redSecretLabel()
            + " tiers=[" + tiers + "]";
    }

    /**
     * The tier index is clamped here as well, so an out-of-range tier edits tier 0 or tier 6
     * instead of failing. Values use the same ranges as load.
     */
    public void setThreshold(int tier, int value) {
        thresholds[clampTier(tier)] = clamp(value, 1, 10000);
        this.m_77762_();
    }

    public void setChance(int tier, int value) {
        chances[clampTier(tier)] = clamp(value, 0, 100);
        this.m_77762_();
    }

    public void setCooldown(int tier, int value) {
        cooldowns[clampTier(tier)] = clamp(value, 0, 3600);
        this.m_77762_();
    }

    /**
     * Sets all three values for one tier with a single SavedData call.
     */
    public void setTier(int tier, int threshold, int chance, int cooldown) {
        int index = clampTier(tier);
        thresholds[index] = clamp(threshold, 1, 10000);
        chances[index] = clamp(chance, 0, 100);
        cooldowns[index] = clamp(cooldown, 0, 3600);
        this.m_77762_();
    }

    public void setDecayDelaySeconds(int value) {
        decayDelaySeconds = clamp(value, 0, 86400);
        this.m_77762_();
    }

    /**
     * The 1-second minimum matches load, which keeps the interval above zero.
     */
    public void setDecayIntervalSeconds(int value) {
        decayIntervalSeconds = clamp(value, 1, 86400);
        this.m_77762_();
    }

    public void setFocusCost(int value) {
        focusCost = clamp(value, 0, 100);
        this.m_77762_();
    }

    public void setSparksCooldownMultiplier(double value) {
        sparksCooldownMultiplier = clampDouble(value, 0.0D, 10.0D);
        this.m_77762_();
    }

    public void setActiveDurationCooldownMultiplier(double value) {
        activeDurationCooldownMultiplier = clampDouble(value, 0.0D, 10.0D);
        this.m_77762_();
    }

    /**
     * Accepts 0 to TIER_COUNT, and TIER_COUNT means regression is off.
     */
    public void setFailureRegressionTier(int value) {
        failureRegressionTier = clamp(value, 0, TIER_COUNT);
        this.m_77762_();
    }

    public void setTargetMode(TargetMode value) {
        targetMode = value;
        this.m_77762_();
    }

    public void setStandardDamageMultiplier(double value) {
        standardDamageMultiplier = clampDouble(value, 0.0D, 1000.0D);
        this.m_77762_();
    }

    public void setFinalDamageMultiplier(double value) {
        finalDamageMultiplier = clampDouble(value, 0.0D, 1000.0D);
        this.m_77762_();
    }

    public void setFinalCounterRequired(int value) {
        finalCounterRequired = clamp(value, 1, 100);
        this.m_77762_();
    }

    public void setRctResetAmount(double value) {
        rctResetAmount = clampDouble(value, 0.0D, 100.0D);
        this.m_77762_();
    }

    /**
     * Both amounts are clamped independently, from 0 to one million.
     */
    public void setCeRegenAmounts(double normalAmount, double blessedAmount) {
        ceRegenAmount = clampDouble(normalAmount, 0.0D, 1_000_000.0D);
        blessedCeRegenAmount = clampDouble(blessedAmount, 0.0D, 1_000_000.0D);
        this.m_77762_();
    }

    public void setCeOverflowSeconds(int seconds) {
        ceOverflowSeconds = clamp(seconds, 0, 600);
        this.m_77762_();
    }

    /**
     * The bounds are clamped first and then put in order, so passing 60 and 10 stores a range of
     * 10 to 60.
     */
    public void setHaphazardRandomCooldown(boolean enabled, int minCooldown, int maxCooldown, int chancePercent) {
        haphazardRandomCooldownEnabled = enabled;
        haphazardMinCooldownSeconds = clamp(minCooldown, 0, 3600);
        haphazardMaxCooldownSeconds = clamp(maxCooldown, 0, 3600);
        haphazardChancePercent = clamp(chancePercent, 0, 100);
        normalizeHaphazardCooldownRange();
        this.m_77762_();
    }

    public void setNonPlayerProgressMultiplier(double value) {
        nonPlayerProgressMultiplier = clampDouble(value, 0.0D, 10.0D);
        this.m_77762_();
    }

    public void setRedSecretEnabled(boolean enabled) {
        redSecretEnabled = enabled;
        this.m_77762_();
    }

    public void setRedSecretRequireFlow(boolean required) {
        redSecretRequireFlow = required;
        this.m_77762_();
    }

    public void setRedSecretRequireChant(boolean required) {
        redSecretRequireChant = required;
        this.m_77762_();
    }

    public void setRedSecretFullChant(boolean required) {
        redSecretFullChant = required;
        this.m_77762_();
    }

    public void setRedSecretChanceBonus(int value) {
        redSecretChanceBonus = clamp(value, -100, 100);
        this.m_77762_();
    }

    public void setRedSecretDamageMultiplier(double value) {
        redSecretDamageMultiplier = clampDouble(value, 0.0D, 1000.0D);
        this.m_77762_();
    }

    public void setRedSecretCooldownResetSeconds(double value) {
        redSecretCooldownResetSeconds = clampDouble(value, 0.0D, 3600.0D);
        this.m_77762_();
    }

    /**
     * Values at or above TIER_COUNT show as "off", matching regressOnFailure.
     */
    private String failureRegressionTierLabel() {
        return failureRegressionTier >= TIER_COUNT ? "off" : Integer.toString(failureRegressionTier);
    }

    /**
     * A multiplier of zero or less shows as "off", the same case in which
     * activeDurationTicksForTier returns 0.
     */
    private String activeDurationLabel() {
        return activeDurationCooldownMultiplier <= 0.0D
            ? "off"
            : format(activeDurationCooldownMultiplier) + "xCooldown";
    }

    /**
     * Shows "tier2/min-maxs/chance%" when enabled, for example "tier2/10-60s/35%" with the
     * defaults.
     */
    private String haphazardLabel() {
        return haphazardRandomCooldownEnabled
            ? "tier2/" + haphazardMinCooldownSeconds + "-" + haphazardMaxCooldownSeconds + "s/" + haphazardChancePercent + "%"
            : "off";
    }

    private String ceOverflowLabel() {
        return ceOverflowSeconds <= 0 ? "off" : ceOverflowSeconds + "s";
    }

    /**
     * Shows only "off" when disabled. Otherwise it lists the bonus, damage multiplier, cooldown
     * reset and the three flags, for example
     * "on/+20%/damageMultiplier=0.25/redCd-10s/flow=true/chant=true/full=false".
     */
    private String redSecretLabel() {
        if (!redSecretEnabled) {
            return "off";
        }
        return "on"
            + "/+" + redSecretChanceBonus + "%"
            + "/damageMultiplier=" + format(redSecretDamageMultiplier)
            + "/redCd-" + format(redSecretCooldownResetSeconds) + "s"
            + "/flow=" + redSecretRequireFlow
            + "/chant=" + redSecretRequireChant
            + "/full=" + redSecretFullChant;
    }

    /**
     * Swaps the two bounds when min exceeds max, so an equal pair is left alone.
     */
    private void normalizeHaphazardCooldownRange() {
        if (haphazardMinCooldownSeconds > haphazardMaxCooldownSeconds) {
            int oldMin = haphazardMinCooldownSeconds;
            haphazardMinCooldownSeconds = haphazardMaxCooldownSeconds;
            haphazardMaxCooldownSeconds = oldMin;
        }
    }

    /**
     * Keeps the defaults unless the stored array has exactly TIER_COUNT entries. A missing key or
     * a five-entry array gives the defaults, and a valid array has each element clamped on its
     * own.
     */
    private static int[] readArray(CompoundTag tag, String key, int[] defaults, int min, int max) {
        int[] raw = tag.m_128465_(key);
        int[] result = defaults.clone();
        if (raw.length == defaults.length) {
            for (int i = 0; i < raw.length; i++) {
                result[i] = clamp(raw[i], min, max);
            }
        }
        return result;
    }

    /**
     * Keeps tier indexes within 0 to MAX_TIER for every array access.
     */
    private static int clampTier(int tier) {
        return Mth.m_14045_(tier, 0, MAX_TIER);
    }

    private static int clamp(int value, int min, int max) {
        return Mth.m_14045_(value, min, max);
    }

    private static double clampDouble(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    // Three decimals with trailing zeros and a bare decimal point removed.
    private static String format(double value) {
        // Locale.ROOT keeps the dot as the decimal mark. For example, 0.5 becomes "0.500" and then
        // "0.5", 2.0 becomes "2.000", then "2." and finally "2", and 0.125 is left as it is.
        return String.format(Locale.ROOT, "%.3f", value)
            .replaceAll("0+$", "")
            .replaceAll("\\.$", "");
    }
}
