// Stand-in for Minecraft 1.20.1's LivingEntity (plain host stand-in): health, effects and the hurt
// rules the mod relies on (invulnerability frames, Forge's attack and damage events, death).
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;

/**
 * Keeps health from 20 and one effect per kind, refusing damage on the client, when dead or during
 * invulnerability frames.
 */
public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private float health = 20.0F;

    protected LivingEntity(EntityType<?> type, Level level, String name) {
        super(type, level, name);
    }

    public float m_21223_() {
        return health;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Any hit is refused while frames exceed 10, where Minecraft still lets a stronger hit
        // deal the difference.
        if (m_9236_().m_5776_() || !m_6084_() || f_19802_ > 10) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        LivingDamageEvent event = new LivingDamageEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        health = Math.max(0.0F, health - event.getAmount());
        f_19802_ = 20;
        String name = m_7755_().getString();
        log(String.format(Locale.ROOT, "%s takes %.2f damage (%s), health %.2f", name, event.getAmount(), source, health));
        if (health <= 0.0F) log(name + " died");
        return true;
    }

    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        log(m_7755_().getString() + " swings " + hand);
    }

    /** One tick of the entity's own timers: invulnerability frames and effect durations. */
    public void baseTick() {
        if (f_19802_ > 0) f_19802_--;
        effects.values().removeIf(MobEffectInstance::tickDown);
    }
}
