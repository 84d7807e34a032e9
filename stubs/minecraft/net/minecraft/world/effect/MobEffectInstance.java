// Stand-in for Minecraft 1.20.1's MobEffectInstance (plain host stand-in): an effect with its time left.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int amplifier;
    private int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    /**
     * Drops ambient, visible and showIcon, which the real instance keeps.
     */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffect m_19544_() {
        return effect;
    }

    public int m_19557_() {
        return duration;
    }

    /** Counts one tick down and tells whether the effect has run out. */
    public boolean tickDown() {
        return --duration <= 0;
    }

    @Override
    public String toString() {
        return effect + " " + amplifier + " for " + duration + " ticks";
    }
}
