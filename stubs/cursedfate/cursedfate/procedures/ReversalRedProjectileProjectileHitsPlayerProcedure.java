// Stand-in for the base mod's Reversal Red hit procedure (small working replacement; a mixin target):
// the projectile's damage (its "damage" data) is dealt to the hit entity by the source.
package cursedfate.procedures;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixins;

public class ReversalRedProjectileProjectileHitsPlayerProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity hitEntity, Entity projectile, Entity source) {
        if (Mixins.inject(ReversalRedProjectileProjectileHitsPlayerProcedure.class, "execute", "HEAD", null, world, x, y, z, hitEntity, projectile, source).isCancelled()) return;
        redHit(world, hitEntity, projectile, source);
        Mixins.inject(ReversalRedProjectileProjectileHitsPlayerProcedure.class, "execute", "RETURN", null, world, x, y, z, hitEntity, projectile, source);
    }

    static void redHit(LevelAccessor world, Entity hitEntity, Entity projectile, Entity source) {
        if (!(world instanceof Level level) || hitEntity == null || hitEntity == source || projectile == null) return;
        Holder<DamageType> type = level.m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("cursedfate", "normal_damage")));
        hitEntity.m_6469_(new DamageSource(type, source), (float) projectile.getPersistentData().m_128459_("damage"));
    }
}
