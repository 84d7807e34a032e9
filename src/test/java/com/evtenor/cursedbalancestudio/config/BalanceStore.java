package com.evtenor.cursedbalancestudio.config;

import net.minecraft.world.entity.Entity;

/** The balance mod's store as the hooks call it; each answer is set by the test. */
public final class BalanceStore {
    public static Object ceReward;
    public static Object damage;
    public static Object sparksDamage;
    public static Object cooldownRange;

    private BalanceStore() {
    }

    /**
     * Every method here ignores its arguments and returns the field the test set, which may be
     * null or of any type.
     */
    public static Object blackFlashCeReward(Entity entity, double fallback) {
        return ceReward;
    }

    public static Object blackFlashDamageAmount(Entity entity, double fallback) {
        return damage;
    }

    public static Object sparksOfBlackDamageAmount(Entity entity, double fallback) {
        return sparksDamage;
    }

    public static Object haphazardFocusCooldownRange(Entity entity, int min, int max) {
        return cooldownRange;
    }
}
