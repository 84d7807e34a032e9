/*
 * Reaches the optional cursed_balance_studio mod's BalanceStore by reflection, so this mod works
 * without it. Each public method takes the caller's fallback value, calls the matching static
 * BalanceStore method if it can be found, and checks the result. A missing mod, class or method, a
 * wrong result type or any thrown exception all yield the fallback. Each method handle is looked
 * up lazily under double-checked locking, and a failed lookup is remembered so it is not retried.
 * The loaded-mod check still runs first on every call.
 */
package com.evtenor.blackflashfocus;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

public final class CursedBalanceStudioCompat {
    private static final String MODID = "cursed_balance_studio";
    private static final String BALANCE_STORE_CLASS = "com.evtenor.cursedbalancestudio.config.BalanceStore";
    /**
     * Set once a lookup has been tried, even if it failed; volatile so the unlocked fast path sees
     * writes made under the lock.
     */
    private static volatile boolean haphazardLookupAttempted;
    private static volatile boolean blackFlashCeLookupAttempted;
    private static volatile boolean blackFlashDamageLookupAttempted;
    private static volatile boolean sparksDamageLookupAttempted;
    private static volatile Method haphazardCooldownRangeMethod;
    private static volatile Method blackFlashCeRewardMethod;
    private static volatile Method blackFlashDamageAmountMethod;
    private static volatile Method sparksDamageAmountMethod;

    private CursedBalanceStudioCompat() {
    }

    /**
     * The fallback is clamped and ordered before it is passed to the hook. The hook's result must
     * be an int array of at least two values, and it is clamped and ordered too. Example: fallback
     * 40, 20 becomes [20, 40], and a hook result of {-5, 30} becomes [0, 30].
     */
    public static int[] haphazardCooldownRange(ServerPlayer player, int fallbackMin, int fallbackMax) {
        int[] fallback = sortedRange(fallbackMin, fallbackMax);
        Method method = haphazardCooldownRangeMethod();
        if (method == null) {
            return fallback;
        }
        try {
            Object result = method.invoke(null, player, fallback[0], fallback[1]);
            if (!(result instanceof int[] range) || range.length < 2) {
                return fallback;
            }
            return sortedRange(range[0], range[1]);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return fallback;
        }
    }

    public static double blackFlashCeReward(Entity entity, double fallbackReward) {
        return invokeDouble(blackFlashCeRewardMethod(), entity, fallbackReward);
    }

    public static double blackFlashDamageAmount(Entity entity, double fallbackAmount) {
        return invokeDouble(blackFlashDamageAmountMethod(), entity, fallbackAmount);
    }

    public static double sparksOfBlackDamageAmount(Entity entity, double fallbackAmount) {
        return invokeDouble(sparksDamageAmountMethod(), entity, fallbackAmount);
    }

    // Each lookup below resolves its method once, lazily, and remembers a failed attempt.
    private static Method haphazardCooldownRangeMethod() {
        // Checked before the cache, so a cached method is never used while the mod reports as not
        // loaded.
        if (!ModList.get().isLoaded(MODID)) {
            return null;
        }
        Method method = haphazardCooldownRangeMethod;
        // The fast path skips the lock. The re-check inside the lock stops two threads from both
        // doing the lookup.
        if (method != null || haphazardLookupAttempted) {
            return method;
        }
        synchronized (CursedBalanceStudioCompat.class) {
            if (haphazardCooldownRangeMethod != null || haphazardLookupAttempted) {
                return haphazardCooldownRangeMethod;
            }
            // Set before the lookup so that a failure, including a LinkageError, is not retried on
            // later calls.
            haphazardLookupAttempted = true;
            try {
                Class<?> storeClass = Class.forName(BALANCE_STORE_CLASS);
                // getMethod finds only a public method with exactly these parameter types.
                haphazardCooldownRangeMethod = storeClass.getMethod("haphazardFocusCooldownRange",
                        Entity.class,
                        int.class,
                        int.class);
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError ignored) {
                haphazardCooldownRangeMethod = null;
            }
            return haphazardCooldownRangeMethod;
        }
    }

    /**
     * Same lazy, cached pattern as above, for a method taking an Entity and a double.
     */
    private static Method blackFlashCeRewardMethod() {
        if (!ModList.get().isLoaded(MODID)) {
            return null;
        }
        Method method = blackFlashCeRewardMethod;
        if (method != null || blackFlashCeLookupAttempted) {
            return method;
        }
        synchronized (CursedBalanceStudioCompat.class) {
            if (blackFlashCeRewardMethod != null || blackFlashCeLookupAttempted) {
                return blackFlashCeRewardMethod;
            }
            blackFlashCeLookupAttempted = true;
            try {
                Class<?> storeClass = Class.forName(BALANCE_STORE_CLASS);
                blackFlashCeRewardMethod = storeClass.getMethod("blackFlashCeReward",
                        Entity.class,
                        double.class);
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError ignored) {
                blackFlashCeRewardMethod = null;
            }
            return blackFlashCeRewardMethod;
        }
    }

    /**
     * Same pattern, for the plain black flash damage hook.
     */
    private static Method blackFlashDamageAmountMethod() {
        if (!ModList.get().isLoaded(MODID)) {
            return null;
        }
        Method method = blackFlashDamageAmountMethod;
        if (method != null || blackFlashDamageLookupAttempted) {
            return method;
        }
        synchronized (CursedBalanceStudioCompat.class) {
            if (blackFlashDamageAmountMethod != null || blackFlashDamageLookupAttempted) {
                return blackFlashDamageAmountMethod;
            }
            blackFlashDamageLookupAttempted = true;
            try {
                Class<?> storeClass = Class.forName(BALANCE_STORE_CLASS);
                blackFlashDamageAmountMethod = storeClass.getMethod("blackFlashDamageAmount",
                        Entity.class,
                        double.class);
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError ignored) {
                blackFlashDamageAmountMethod = null;
            }
            return blackFlashDamageAmountMethod;
        }
    }

    /**
     * Same pattern, for the final-hit damage hook.
     */
    private static Method sparksDamageAmountMethod() {
        if (!ModList.get().isLoaded(MODID)) {
            return null;
        }
        Method method = sparksDamageAmountMethod;
        if (method != null || sparksDamageLookupAttempted) {
            return method;
        }
        synchronized (CursedBalanceStudioCompat.class) {
            if (sparksDamageAmountMethod != null || sparksDamageLookupAttempted) {
                return sparksDamageAmountMethod;
            }
            sparksDamageLookupAttempted = true;
            try {
                Class<?> storeClass = Class.forName(BALANCE_STORE_CLASS);
                sparksDamageAmountMethod = storeClass.getMethod("sparksOfBlackDamageAmount",
                        Entity.class,
                        double.class);
            } catch (ClassNotFoundException | NoSuchMethodException | LinkageError ignored) {
                sparksDamageAmountMethod = null;
            }
            return sparksDamageAmountMethod;
        }
    }

    /**
     * Invoked with a null receiver, so the hook must be static. A finite result has negatives
     * clamped to 0, so -3 gives 0. NaN, infinite or non-numeric results give the fallback, as does
     * any exception the hook throws, which reaches here wrapped by invoke.
     */
    private static double invokeDouble(Method method, Entity entity, double fallback) {
        if (method == null) {
            return fallback;
        }
        try {
            Object result = method.invoke(null, entity, fallback);
            if (!(result instanceof Number number)) {
                return fallback;
            }
            double value = number.doubleValue();
            return Double.isFinite(value) ? Math.max(0.0, value) : fallback;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * Negatives become 0 before ordering. Example: (30, 10) gives [10, 30], and (-5, -2) gives [0,
     * 0].
     */
    private static int[] sortedRange(int min, int max) {
        int safeMin = Math.max(0, min);
        int safeMax = Math.max(0, max);
        return safeMin <= safeMax ? new int[]{safeMin, safeMax} : new int[]{safeMax, safeMin};
    }
}
