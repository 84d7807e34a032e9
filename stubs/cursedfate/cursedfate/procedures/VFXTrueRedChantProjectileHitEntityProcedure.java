// Stand-in for the base mod's chanted True Red hit procedure (small working replacement; a mixin
// target): the projectile's damage is dealt to the hit entity by the source.
package cursedfate.procedures;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixins;

public class VFXTrueRedChantProjectileHitEntityProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity hitEntity, Entity projectile, Entity source) {
        if (Mixins.inject(VFXTrueRedChantProjectileHitEntityProcedure.class, "execute", "HEAD", null, world, x, y, z, hitEntity, projectile, source).isCancelled()) return;
        ReversalRedProjectileProjectileHitsPlayerProcedure.redHit(world, hitEntity, projectile, source);
        Mixins.inject(VFXTrueRedChantProjectileHitEntityProcedure.class, "execute", "RETURN", null, world, x, y, z, hitEntity, projectile, source);
    }
}
