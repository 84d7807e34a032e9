// Stand-in for Minecraft 1.20.1's MinecraftServer (plain host stand-in): one overworld, its players,
// ops, commands and advancements; ticks, joins, leaves, respawns and saves post the Forge events a
// real server posts. Everything it shows goes to one output, the console.
package net.minecraft.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class MinecraftServer implements CommandSource {
    private final Consumer<String> output;
    private final ServerLevel overworld;
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Map<String, ServerPlayer> offlinePlayers = new HashMap<>();
    private final Set<String> ops = new HashSet<>();

    /** Starts the server on a world's storage and lets the mods register their commands. */
    public MinecraftServer(Map<String, CompoundTag> storage, Consumer<String> output) {
        this.output = output;
        this.overworld = new ServerLevel(this, new DimensionDataStorage(storage));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public Commands m_129892_() {
        return commands;
    }

    public void log(String line) {
        output.accept(line);
    }

    public Collection<ServerPlayer> getPlayers() {
        return List.copyOf(players.values());
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.get(name);
    }

    public void op(String name) {
        ops.add(name);
    }

    public int permissionLevel(ServerPlayer player) {
        // Ops get level 2 here, where a real server gives the op-permission-level setting, which
        // is 4 by default.
        return ops.contains(player.m_7755_().getString()) ? 2 : 0;
    }

    public ServerPlayer join(String name) {
        if (players.containsKey(name)) return players.get(name);
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        ServerPlayer saved = offlinePlayers.remove(name);
        if (saved != null) player.restoreData(saved);
        add(player);
        log(name + " joined the game");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void leave(String name) {
        ServerPlayer player = players.remove(name);
        if (player == null) return;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.discard();
        offlinePlayers.put(name, player);
        log(name + " left the game");
    }

    public ServerPlayer respawn(String name) {
        ServerPlayer original = players.get(name);
        if (original == null) return null;
        original.discard();
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        add(player);
        // Only Clone is posted, always as a death, and nothing is copied from the original; Forge
        // also posts PlayerRespawnEvent.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, original, true));
        log(name + " respawned");
        return player;
    }

    private void add(ServerPlayer player) {
        // Every join and respawn places the player at 0, 64, 0, where Minecraft uses a saved
        // position or the spawn point.
        player.m_6034_(0.0D, 64.0D, 0.0D);
        players.put(player.m_7755_().getString(), player);
        overworld.m_7967_(player);
    }

    public void tick() {
        overworld.tickTime();
        for (ServerPlayer player : getPlayers()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        for (Entity entity : List.copyOf(overworld.entities())) {
            if (entity instanceof LivingEntity living) living.baseTick();
        }
        // Only the END phase is posted; Forge posts ServerTickEvent at START too.
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    public void save() {
        overworld.m_8895_().m_78151_();
        log("Saved the game");
    }

    /** Stops the server: players leave and the world is saved. */
    public void stop() {
        List.copyOf(players.keySet()).forEach(this::leave);
        save();
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(this, Vec3.f_82478_, new Vec2(0.0F, 0.0F), overworld, 4, "Server",
                Component.m_237113_("Server"), this, null);
    }

    @Override
    public void m_213846_(Component message) {
        log("[Server] " + message.getString());
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public boolean m_6102_() {
        return true;
    }
}
