/*
 * Lets the base random Black Flash proc run without the attacker's binding vow 3. The vow value is
 * zeroed on the shared player variables, and a Mask keeps what was there before. The caller must
 * call restore on the returned Mask once the proc has run, or the vow stays at 0.
 */
package com.evtenor.blackflashfocus;

import cursedfate.network.CursedfateModVariables;

import net.minecraft.world.entity.Entity;
import net.minecraftforge.event.entity.living.LivingAttackEvent;

/**
 * Haphazard Flashes helpers. {@link #maskBaseRandomProcFor} temporarily clears
 * an attacker's binding vow 3 so the base random Black Flash proc does not use it;
 * {@link Mask#restore()} puts the previous value back.
 */
public final class HaphazardFlashes {
    private HaphazardFlashes() {
    }

    public static Mask maskBaseRandomProcFor(LivingAttackEvent event) {
        if (event == null || event.getSource() == null) return Mask.NONE;
        Entity source = event.getSource().m_7639_();
        CursedfateModVariables.PlayerVariables vars = CursedFateBridge.vars(source);
        // Math.round is used, so any stored value from 2.5 up to just under 3.5 counts as vow 3.
        // Other vows, and sources without variables, get NONE.
        if (vars == null || Math.round(vars.CurrentBindingVow) != 3L) return Mask.NONE;
        double previous = vars.CurrentBindingVow;
        vars.CurrentBindingVow = 0.0D;
        return new Mask(vars, previous);
    }

    public static String displayText() {
        return "§4Haphazard Flashes§r | Focus Mode uses a fixed damage threshold and Black Flash chance with a random cooldown. Landing a Black Flash doubles the next chance, but missing resets it.";
    }

    public static final class Mask {
        /**
         * NONE holds no variables, so calling restore on it changes nothing and callers never need
         * a null check.
         */
        public static final Mask NONE = new Mask(null, 0.0D);
        private final CursedfateModVariables.PlayerVariables vars;
        private final double previous;

        private Mask(CursedfateModVariables.PlayerVariables vars, double previous) {
            this.vars = vars;
            this.previous = previous;
        }

        public void restore() {
            if (vars != null) vars.CurrentBindingVow = previous;
        }
    }
}
