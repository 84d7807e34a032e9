// Stand-in for the base mod's variables (small working replacement): the player variables attached
// to every player as a capability (copied to the new player on respawn) and the world-wide map
// variables kept as saved data.
package cursedfate.network;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class CursedfateModVariables {
    /**
     * Made with new from a name; in Forge a mod gets its Capability from CapabilityManager.get
     * with a CapabilityToken.
     */
    public static final Capability<PlayerVariables> PLAYER_VARIABLES_CAPABILITY = new Capability<>("cursedfate:player_variables");

    @Mod.EventBusSubscriber(modid = "cursedfate")
    public static class EventBusVariableHandlers {
        @SubscribeEvent
        public static void attach(AttachCapabilitiesEvent<?> event) {
            if (event.getObject() instanceof Player) {
                // Keys the data by the Capability object itself, whereas Forge's addCapability
                // takes a ResourceLocation key and an ICapabilityProvider that answers
                // getCapability.
                event.addCapability(PLAYER_VARIABLES_CAPABILITY, new PlayerVariables());
            }
        }

        @SubscribeEvent
        public static void clonePlayer(PlayerEvent.Clone event) throws IllegalAccessException {
            PlayerVariables original = event.getOriginal().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            PlayerVariables clone = event.getEntity().getCapability(PLAYER_VARIABLES_CAPABILITY, null).orElse(null);
            if (original == null || clone == null) return;
            for (Field field : PlayerVariables.class.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) field.set(clone, field.get(original));
            }
        }
    }

    public static class MapVariables extends SavedData {
        public static final String DATA_NAME = "cursedfate_mapvars";
        public boolean NoCooldown = false;

        public static MapVariables get(LevelAccessor world) {
            if (world instanceof ServerLevel level) {
                return level.m_7654_().m_129783_().m_8895_().m_164861_(MapVariables::load, MapVariables::new, DATA_NAME);
            }
            // A world that is not a ServerLevel gets a new, empty MapVariables on every call here,
            // so a change made to it is not kept; the base mod instead returns one shared
            // client-side instance.
            return new MapVariables();
        }

        private static MapVariables load(CompoundTag tag) {
            MapVariables data = new MapVariables();
            data.NoCooldown = tag.m_128471_("NoCooldown");
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128379_("NoCooldown", NoCooldown);
            return tag;
        }
    }

    public static class PlayerVariables {
        public double AbilityToCast, AbilityToBind, AbilityNumHeld, CurrentBindingVow, ChantNumber, ChantNum, Focus, Output;
        public double BlackFlashCounter, BlackFlashScreenNum, RCTNumber, CursedEnegry, CursedEnegryMax;
        public boolean Flow, Chant, BlessedByTheSparks, BlackFlashBool;
        public String Technique = "";
        public double abilitycooldown1, abilitycooldown2, abilitycooldown3, abilitycooldown4, abilitycooldown5, abilitycooldown6,
                abilitycooldown7, abilitycooldown8, abilitycooldown9, abilitycooldown10, abilitycooldown11, abilitycooldown12,
                abilitycooldown13, abilitycooldown14, abilitycooldown15, abilitycooldown16, abilitycooldown17, abilitycooldown18,
                abilitycooldown19, abilitycooldown20, abilitycooldown21, abilitycooldown22;
        public double AbilityNum1, AbilityNum2, AbilityNum3, AbilityNum4, AbilityNum5, AbilityNum6, AbilityNum7, AbilityNum8,
                AbilityNum9, AbilityNum10, AbilityNum11, AbilityNum12, AbilityNum13, AbilityNum14, AbilityNum15, AbilityNum16,
                AbilityNum17, AbilityNum18, AbilityNum19, AbilityNum20, AbilityNum21, AbilityNum22;
        public boolean toggledability1, toggledability2, toggledability3, toggledability4, toggledability5, toggledability6,
                toggledability7, toggledability8, toggledability9, toggledability10, toggledability11, toggledability12,
                toggledability13, toggledability14, toggledability15, toggledability16, toggledability17, toggledability18,
                toggledability19, toggledability20, toggledability21, toggledability22;
        public double AbilityToggleNum1, AbilityToggleNum2, AbilityToggleNum3, AbilityToggleNum4, AbilityToggleNum5,
                AbilityToggleNum6, AbilityToggleNum7, AbilityToggleNum8, AbilityToggleNum9, AbilityToggleNum10, AbilityToggleNum11,
                AbilityToggleNum12, AbilityToggleNum13, AbilityToggleNum14, AbilityToggleNum15, AbilityToggleNum16,
                AbilityToggleNum17, AbilityToggleNum18, AbilityToggleNum19, AbilityToggleNum20, AbilityToggleNum21,
                AbilityToggleNum22;

        /** Sends the variables to the player's client; the console server has no clients. */
        public void syncPlayerVariables(Entity entity) {
        }

        /** Reads a numbered slot field such as abilitycooldown3 or AbilityNum3. */
        public double slot(String prefix, int slot) {
            try {
                return PlayerVariables.class.getField(prefix + slot).getDouble(this);
            } catch (ReflectiveOperationException e) {
                return 0.0D;
            }
        }

        public void setSlot(String prefix, int slot, double value) {
            try {
                PlayerVariables.class.getField(prefix + slot).setDouble(this, value);
            } catch (ReflectiveOperationException ignored) {
            }
        }
    }
}
