// Stand-in for Minecraft 1.20.1's EntityType (plain host stand-in): an entity kind and its size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = new EntityType<>(0.6F, 1.8F);
    public static final EntityType<Mob> ZOMBIE = new EntityType<>(0.6F, 1.95F);

    private final float width;
    private final float height;

    public EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float width() {
        return width;
    }

    public float height() {
        return height;
    }
}
