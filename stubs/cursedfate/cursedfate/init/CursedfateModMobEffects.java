// Stand-in for the base mod's mob effect registry (small working replacement).
package cursedfate.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds plain effects at once, with no DeferredRegister; in Forge a RegistryObject comes from
 * DeferredRegister.register and is filled only after registration.
 */
public class CursedfateModMobEffects {
    public static final RegistryObject<MobEffect> MOVEMENT_STUN = new RegistryObject<>(new MobEffect("cursedfate:movement_stun"));
    public static final RegistryObject<MobEffect> SHAKE = new RegistryObject<>(new MobEffect("cursedfate:shake"));
    public static final RegistryObject<MobEffect> UPDATE_KNOCKBACK = new RegistryObject<>(new MobEffect("cursedfate:update_knockback"));
    public static final RegistryObject<MobEffect> MURDEROUS_INTENT = new RegistryObject<>(new MobEffect("cursedfate:murderous_intent"));
}
