// Stand-in for the dedicated server's console (the program's start): loads the base mod and this mod
// as Forge does, starts the stand-in server and plays the host's part for each typed line.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import com.evtenor.blackflashfocus.CursedFateBridge;

import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.AbilityReturnDescrisionProcedure;
import cursedfate.procedures.AbilitysProcedure;
import cursedfate.procedures.ReturnTraitTextProcedure;
import cursedfate.procedures.ReversalRedProjectileProjectileHitsPlayerProcedure;
import cursedfate.procedures.TrueRedBurstOnTickProcedure;
import cursedfate.procedures.VFXTrueRedChantProjectileHitEntityProcedure;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.registries.ForgeRegistries;

public final class Console {
    private static final String USAGE = "usage: /<command> | join|leave|respawn|op|show|describe|cast NAME | as NAME /<command>"
            + " | spawn TYPE NAME | set NAME FIELD VALUE | hit NAME TARGET AMOUNT"
            + " | red reversal|burst|chant NAME TARGET AMOUNT | tick N | save | restart";
    private final Map<String, CompoundTag> storage = new HashMap<>();
    private final Consumer<String> output;
    private MinecraftServer server;

    /** Loads the base mod, this mod and any further mod packages, then starts the server. */
    public Console(Consumer<String> output, String... extraModPackages) {
        this.output = output;
        ModLoader.load("cursedfate", "com.evtenor.blackflashfocus");
        ModLoader.load(extraModPackages);
        server = new MinecraftServer(storage, output);
    }

    public static void main(String[] args) throws IOException {
        Console console = new Console(System.out::println);
        boolean echo = System.console() == null;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (echo) System.out.println("> " + line);
            console.run(line);
        }
    }

    public MinecraftServer server() {
        return server;
    }

    public void run(String line) {
        String text = line.trim();
        String[] words = text.split("\\s+");
        try {
            if (text.isEmpty() || text.startsWith("#")) return;
            // Only lines starting with / reach the dispatcher here. The real dedicated-server
            // console runs any typed line as a command, with or without the slash. This one reads
            // other lines as host actions such as join, tick, save or restart.
            if (text.startsWith("/")) {
                server.m_129892_().m_230957_(server.m_129893_(), text);
                return;
            }
            switch (words[0] + "/" + words.length) {
                case "join/2" -> server.join(words[1]);
                case "leave/2" -> server.leave(words[1]);
                case "respawn/2" -> server.respawn(words[1]);
                case "op/2" -> server.op(words[1]);
                case "spawn/3" -> spawn(words[1], words[2]);
                case "set/4" -> set(player(words[1]), words[2], words[3]);
                case "cast/2" -> cast(player(words[1]));
                case "hit/4" -> hit(player(words[1]), entity(words[2]), Float.parseFloat(words[3]));
                case "red/5" -> red(words[1], player(words[2]), entity(words[3]), Double.parseDouble(words[4]));
                case "tick/2" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) server.tick();
                }
                case "describe/2" -> describe(player(words[1]));
                case "show/2" -> show(entity(words[1]));
                case "save/1" -> server.save();
                // Vanilla has no restart command; this one stops the server and builds a new one
                // over the same storage map, so data kept in that map carries over.
                case "restart/1" -> {
                    server.stop();
                    server = new MinecraftServer(storage, output);
                    output.accept("Server restarted");
                }
                default -> {
                    if (words[0].equals("as") && words.length > 2 && words[2].startsWith("/")) {
                        server.m_129892_().m_230957_(player(words[1]).m_20203_(), text.substring(text.indexOf('/')));
                    } else {
                        output.accept(USAGE);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            output.accept(e.getMessage() + "; " + USAGE);
        }
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = server.getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException("no player named " + name);
        return player;
    }

    private LivingEntity entity(String name) {
        for (Entity entity : server.m_129783_().entities()) {
            if (entity instanceof LivingEntity living && entity.m_7755_().getString().equals(name)) return living;
        }
        throw new IllegalArgumentException("no player or mob named " + name);
    }

    private void spawn(String type, String name) {
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type));
        if (entityType == null) throw new IllegalArgumentException("unknown entity type " + type);
        Mob mob = new Mob(entityType, server.m_129783_(), name);
        mob.m_6034_(0.0D, 64.0D, 1.0D);
        server.m_129783_().m_7967_(mob);
        output.accept("Spawned " + type + " " + name);
    }

    private void set(ServerPlayer player, String fieldName, String value) {
        CursedfateModVariables.PlayerVariables vars = CursedFateBridge.vars(player);
        try {
            Field field = CursedfateModVariables.PlayerVariables.class.getField(fieldName);
            if (field.getType() == double.class) field.setDouble(vars, Double.parseDouble(value));
            else if (field.getType() == boolean.class) field.setBoolean(vars, Boolean.parseBoolean(value));
            else field.set(vars, value);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("no player variable " + fieldName);
        }
        vars.syncPlayerVariables(player);
    }

    private void cast(ServerPlayer player) {
        CursedfateModVariables.PlayerVariables vars = CursedFateBridge.vars(player);
        vars.AbilityToCast = vars.slot("AbilityNum", (int) Math.round(vars.AbilityNumHeld));
        AbilitysProcedure.execute(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), player);
    }

    private void hit(ServerPlayer attacker, LivingEntity target, float amount) {
        var type = attacker.m_9236_().m_9598_().m_175515_(Registries.f_268580_)
                .m_246971_(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("player_attack")));
        attacker.m_21011_(net.minecraft.world.InteractionHand.MAIN_HAND, true);
        if (!target.m_6469_(new DamageSource(type, attacker), amount)) output.accept("The hit did not land");
    }

    private void red(String kind, ServerPlayer source, LivingEntity target, double damage) {
        ServerLevel level = source.m_284548_();
        Projectile projectile = new Projectile(new EntityType<>(0.25F, 0.25F), level, kind + "_red") {
        };
        projectile.m_5602_(source);
        projectile.getPersistentData().m_128347_("damage", damage);
        double x = target.m_20185_(), y = target.m_20186_(), z = target.m_20189_();
        switch (kind) {
            case "reversal" -> ReversalRedProjectileProjectileHitsPlayerProcedure.execute(level, x, y, z, target, projectile, source);
            case "burst" -> TrueRedBurstOnTickProcedure.execute(level, x, y, z, source, projectile);
            case "chant" -> VFXTrueRedChantProjectileHitEntityProcedure.execute(level, x, y, z, target, projectile, source);
            default -> throw new IllegalArgumentException("unknown red " + kind);
        }
    }

    private void describe(ServerPlayer player) {
        for (int line = 1; line <= 7; line++) {
            output.accept("description " + line + ": " + AbilityReturnDescrisionProcedure.execute(player, line));
        }
        output.accept("trait: " + ReturnTraitTextProcedure.execute(player));
    }

    private void show(LivingEntity entity) {
        StringBuilder effects = new StringBuilder();
        for (MobEffectInstance effect : entity.m_21220_()) effects.append(effects.length() == 0 ? "" : ", ").append(effect);
        output.accept(String.format(Locale.ROOT, "%s health %.2f effects [%s]", entity.m_7755_().getString(), entity.m_21223_(), effects));
        CursedfateModVariables.PlayerVariables vars = CursedFateBridge.vars(entity);
        if (vars == null) return;
        int slot = (int) Math.round(vars.AbilityNumHeld);
        output.accept(String.format(Locale.ROOT,
                "Focus %.1f CE %.1f/%.1f held slot %d ability %.0f cooldown %.2fs toggled %b/%.0f BlackFlashCounter %.0f overlay %b/%.0f RCT %.1f",
                vars.Focus, vars.CursedEnegry, vars.CursedEnegryMax, slot, vars.slot("AbilityNum", slot), vars.slot("abilitycooldown", slot),
                toggled(vars, slot), vars.slot("AbilityToggleNum", slot), vars.BlackFlashCounter, vars.BlackFlashBool,
                vars.BlackFlashScreenNum, vars.RCTNumber));
        output.accept("black_flash_focus_mode " + entity.getPersistentData().m_128469_("black_flash_focus_mode"));
        output.accept("black_flash_focus_mode_ce_overflow " + entity.getPersistentData().m_128469_("black_flash_focus_mode_ce_overflow"));
    }

    private static boolean toggled(CursedfateModVariables.PlayerVariables vars, int slot) {
        try {
            return CursedfateModVariables.PlayerVariables.class.getField("toggledability" + slot).getBoolean(vars);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }
}
