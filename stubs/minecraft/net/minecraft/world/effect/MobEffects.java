// Stand-in for Minecraft 1.20.1's MobEffects (plain host stand-in): the vanilla effect the mod uses.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("minecraft:slowness");

    private MobEffects() {
    }
}
