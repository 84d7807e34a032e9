// Stand-in for Minecraft 1.20.1's PlayerAdvancements (plain host stand-in): per-player progress;
// completing an advancement is announced on the console.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<Advancement, AdvancementProgress> progress = new HashMap<>();
    private final ServerPlayer player;

    public PlayerAdvancements(ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement, AdvancementProgress::new);
    }

    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress current = m_135996_(advancement);
        boolean granted = current.grant(criterion);
        // Always announced here; Minecraft checks the display's chat flag and the
        // announceAdvancementsInChat gamerule.
        if (granted && current.m_8193_()) {
            player.f_8924_.log(player.m_7755_().getString() + " has made the advancement [" + advancement.id() + "]");
        }
        return granted;
    }
}
