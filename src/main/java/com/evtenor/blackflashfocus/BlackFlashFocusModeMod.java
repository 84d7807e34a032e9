/*
 * Forge mod entry point; the constructor registers one FocusModeEvents instance on the Forge event
 * bus.
 */
package com.evtenor.blackflashfocus;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

@Mod(BlackFlashFocusModeMod.MODID)
public final class BlackFlashFocusModeMod {
    public static final String MODID = "black_flash_focus_mode";

    public BlackFlashFocusModeMod() {
        MinecraftForge.EVENT_BUS.register(new FocusModeEvents());
    }
}
