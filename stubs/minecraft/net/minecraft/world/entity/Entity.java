// Stand-in for Minecraft 1.20.1's Entity with Forge's persistent data and capabilities (plain host
// stand-in): position, look, motion, random source and type; capabilities are attached on creation
// through Forge's AttachCapabilitiesEvent.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

/**
 * Keeps position, rotation, motion and removal state in plain fields, and takes its capabilities
 * once, from the attach event posted in the constructor.
 */
public abstract class Entity {
    private static int nextId;

    private final int id = ++nextId;
    private final UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private final String name;
    private final Level level;
    private final CompoundTag persistentData = new CompoundTag();
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();
    private final RandomSource random = RandomSource.m_216327_();
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean removed;
    public int f_19802_;

    protected Entity(EntityType<?> type, Level level, String name) {
        this.type = type;
        this.level = level;
        this.name = name;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    public Level m_9236_() {
        return level;
    }

    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public int m_19879_() {
        return id;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    @SuppressWarnings("unchecked")
    public <T> LazyOptional<T> getCapability(Capability<T> capability, Direction side) {
        Object value = capabilities.get(capability);
        return value == null ? LazyOptional.empty() : LazyOptional.of((T) value);
    }

    /** Takes over the saved data of an earlier instance, as a player's data is read back on login. */
    public void restoreData(Entity saved) {
        persistentData.m_128391_(saved.persistentData);
        capabilities.putAll(saved.capabilities);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public Vec3 m_20154_() {
        double pitch = Math.toRadians(xRot);
        double yaw = Math.toRadians(-yRot);
        return new Vec3(Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec2 m_20155_() {
        return new Vec2(xRot, yRot);
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public float m_20205_() {
        return type.width();
    }

    public float m_20206_() {
        return type.height();
    }

    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /**
     * Plain name, without the team formatting and hover text Minecraft adds.
     */
    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    /**
     * Only stores the coordinates; Minecraft also moves the bounding box.
     */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void m_6021_(double x, double y, double z) {
        m_6034_(x, y, z);
        log(name + " moved to " + m_20182_());
    }

    public void setRotation(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public boolean m_213877_() {
        return removed;
    }

    /**
     * Also takes the entity out of the level's list at once.
     */
    public void discard() {
        removed = true;
        level.entities().remove(this);
    }

    public boolean m_6084_() {
        return !removed;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** Prints a line on the server console, when there is a server. */
    protected void log(String line) {
        MinecraftServer server = m_20194_();
        if (server != null) server.log(line);
    }
}
