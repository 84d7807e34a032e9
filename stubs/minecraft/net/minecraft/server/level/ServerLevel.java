// Stand-in for Minecraft 1.20.1's ServerLevel (plain host stand-in): the overworld of the server,
// with its saved data; sounds played in it are printed on the console.
package net.minecraft.server.level;

import java.util.Locale;

import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, DimensionDataStorage dataStorage) {
        super(false);
        this.server = server;
        this.dataStorage = dataStorage;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /**
     * This is logged here, where vanilla sends it to nearby players except the one given.
     */
    @Override
    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        server.log(String.format(Locale.ROOT, "sound %s at (%.2f, %.2f, %.2f) %s volume %.1f pitch %.1f",
                sound, x, y, z, source, volume, pitch));
    }
}
