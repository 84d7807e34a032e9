// Stand-in for Minecraft 1.20.1's Mob (plain host stand-in): any spawned non-player creature.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<?> type, Level level, String name) {
        super(type, level, name);
    }
}
