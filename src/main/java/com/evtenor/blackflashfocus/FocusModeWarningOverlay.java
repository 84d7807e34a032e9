package com.evtenor.blackflashfocus;

import cursedfate.init.CursedfateModMobEffects;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundRemoveMobEffectPacket;
import net.minecraft.network.protocol.game.ClientboundUpdateMobEffectPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;

/**
 * Shows Cursed Fate's Murderous Intent effect to the player as a client-only
 * warning while Focus Mode progress is close to the Black Flash threshold.
 */
public final class FocusModeWarningOverlay {
    private static final int FAKE_DURATION_TICKS = 80;
    private static final int REFRESH_INTERVAL_TICKS = 40;
    /**
     * Maps each player to the game time at which the fake effect should next be resent; an entry
     * also marks that a fake effect was sent.
     */
    private static final Map<UUID, Long> ACTIVE = new HashMap<>();

    private FocusModeWarningOverlay() {
    }

    public static void show(ServerPlayer player) {
        if (player == null) return;
        MobEffect effect = murderousIntent();

        // Do not overwrite a legitimate server-applied murderous_intent effect.
        if (player.m_21023_(effect)) {
            // The entry is dropped so that clear() will not send a remove packet for the real
            // effect.
            ACTIVE.remove(player.m_20148_());
            return;
        }

        long now = player.m_284548_().m_46467_();
        Long nextRefresh = ACTIVE.get(player.m_20148_());
        // Resends are throttled to once every 40 ticks; the 80-tick duration means the effect
        // outlasts each gap.
        if (nextRefresh != null && now < nextRefresh) return;

        // Client-only fake effect packet. A duration longer than the refresh
        // interval keeps the HUD alive while the player remains near the threshold.
        MobEffectInstance fakeEffect = new MobEffectInstance(effect, FAKE_DURATION_TICKS, 0, false, false, false);
        player.f_8906_.m_9829_(new ClientboundUpdateMobEffectPacket(player.m_19879_(), fakeEffect));
        ACTIVE.put(player.m_20148_(), now + REFRESH_INTERVAL_TICKS);
    }

    public static void clear(ServerPlayer player) {
        // Only players with a recorded fake effect get a remove packet, so repeated clears send
        // nothing.
        if (player == null || ACTIVE.remove(player.m_20148_()) == null) return;
        MobEffect effect = murderousIntent();

        // If the server genuinely owns the effect, it will remove/manage it naturally.
        if (!player.m_21023_(effect)) {
            player.f_8906_.m_9829_(new ClientboundRemoveMobEffectPacket(player.m_19879_(), effect));
        }
    }

    private static MobEffect murderousIntent() {
        return CursedfateModMobEffects.MURDEROUS_INTENT.get();
    }
}
