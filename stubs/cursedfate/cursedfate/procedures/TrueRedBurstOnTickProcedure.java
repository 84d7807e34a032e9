// Stand-in for the base mod's True Red burst procedure (small working replacement; a mixin target):
// the burst hits every living entity within 3 blocks of it, other than its source.
package cursedfate.procedures;

import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;

import org.spongepowered.asm.mixin.Mixins;

public class TrueRedBurstOnTickProcedure {
    public static void execute(LevelAccessor world, double x, double y, double z, Entity source, Entity projectile) {
        if (Mixins.inject(TrueRedBurstOnTickProcedure.class, "execute", "HEAD", null, world, x, y, z, source, projectile).isCancelled()) return;
        if (world instanceof Level level) {
            for (Entity entity : List.copyOf(level.entities())) {
                double dx = entity.m_20185_() - x, dy = entity.m_20186_() - y, dz = entity.m_20189_() - z;
                if (entity instanceof LivingEntity && dx * dx + dy * dy + dz * dz <= 9.0D) {
                    ReversalRedProjectileProjectileHitsPlayerProcedure.redHit(world, entity, projectile, source);
                }
            }
        }
        Mixins.inject(TrueRedBurstOnTickProcedure.class, "execute", "RETURN", null, world, x, y, z, source, projectile);
    }
}
