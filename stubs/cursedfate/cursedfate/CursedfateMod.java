// Stand-in for the base mod's main class (small working replacement): its queued server work, its
// packet channel, the sounds, entity types, damage type and advancement its data ships, and the
// ability cooldowns that count down each tick (in seconds, 1/20 a tick).
package cursedfate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ServerAdvancementManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

@Mod("cursedfate")
public class CursedfateMod {
    public static final String MODID = "cursedfate";
    public static final SimpleChannel PACKET_HANDLER = new SimpleChannel();
    private static final List<Work> WORK_QUEUE = new ArrayList<>();

    private static final class Work {
        private final Runnable action;
        private int ticks;

        private Work(Runnable action, int ticks) {
            this.action = action;
            this.ticks = ticks;
        }
    }

    public CursedfateMod() {
        MinecraftForge.EVENT_BUS.register(this);
        for (String sound : List.of("blackflash", "yutablackflash", "gojoblackflash", "cloth3", "dash1")) {
            ResourceLocation id = new ResourceLocation(MODID, sound);
            ForgeRegistries.SOUND_EVENTS.register(id, new SoundEvent(id));
        }
        for (String entity : List.of("yuji_itadori", "shrine_spirit", "shinjuku_showdown_gojoa", "shinjuku_showdown_sukunaa")) {
            ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(MODID, entity), new EntityType<>(0.6F, 1.8F));
        }
        RegistryAccess.BUILTIN.registry(Registries.f_268580_).register(new ResourceLocation(MODID, "normal_damage"), new DamageType("normal_damage"));
        ServerAdvancementManager.register(new Advancement(new ResourceLocation(MODID, "black_flash_advancement"), List.of("black_flash")));
    }

    /** Runs the action on the server after the given number of ticks. */
    public static void queueServerWork(int ticks, Runnable action) {
        synchronized (WORK_QUEUE) {
            WORK_QUEUE.add(new Work(action, ticks));
        }
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        List<Runnable> due = new ArrayList<>();
        synchronized (WORK_QUEUE) {
            for (Iterator<Work> it = WORK_QUEUE.iterator(); it.hasNext();) {
                Work work = it.next();
                if (--work.ticks <= 0) {
                    due.add(work.action);
                    it.remove();
                }
            }
        }
        due.forEach(Runnable::run);
    }

    @SubscribeEvent
    public void countDownCooldowns(TickEvent.PlayerTickEvent event) {
        CursedfateModVariables.PlayerVariables vars = event.phase == TickEvent.Phase.END
                ? event.player.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).orElse(null) : null;
        if (vars == null) return;
        for (int slot = 1; slot <= 22; slot++) {
            double seconds = vars.slot("abilitycooldown", slot);
            if (seconds > 0.0D) vars.setSlot("abilitycooldown", slot, seconds <= 0.05D ? 0.0D : seconds - 0.05D);
        }
    }
}
