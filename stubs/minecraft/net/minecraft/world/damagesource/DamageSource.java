// Stand-in for Minecraft 1.20.1's DamageSource (plain host stand-in): a damage type and who caused it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;

/**
 * Holds a damage type plus direct and causing entities; the two-argument constructor sets both to
 * one entity.
 */
public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public Entity m_7639_() {
        return causingEntity;
    }

    public Entity m_7640_() {
        return directEntity;
    }

    @Override
    public String toString() {
        return type.m_203334_().msgId() + (causingEntity == null ? "" : " by " + causingEntity.m_7755_().getString());
    }
}
