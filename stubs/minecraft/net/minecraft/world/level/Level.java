// Stand-in for Minecraft 1.20.1's Level (plain host stand-in): game time, side, entities, registries.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * Keeps the side flag, a game-time counter and a plain entity list that m_7967_ appends to.
 */
public abstract class Level implements LevelAccessor {
    private final boolean clientSide;
    private final List<Entity> entities = new ArrayList<>();
    private long gameTime;

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public void tickTime() {
        gameTime++;
    }

    /**
     * Null unless a subclass overrides it.
     */
    public MinecraftServer m_7654_() {
        return null;
    }

    public List<Entity> entities() {
        return entities;
    }

    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    public RegistryAccess m_9598_() {
        return RegistryAccess.BUILTIN;
    }

    public abstract void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);
}
