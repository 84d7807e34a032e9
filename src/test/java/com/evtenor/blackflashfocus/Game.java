package com.evtenor.blackflashfocus;

import java.util.ArrayList;
import java.util.List;

import cursedfate.network.CursedfateModVariables;

import host.Console;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;

/** Starts the console server the way the start command does and reads back what it printed. */
final class Game {
    final List<String> lines = new ArrayList<>();
    final Console console;

    Game(String... extraModPackages) {
        // Every printed line is appended to lines.
        console = new Console(lines::add, extraModPackages);
    }

    /** Runs the lines and answers what they printed. */
    String run(String... input) {
        // Only the output of these inputs is returned; earlier lines stay in the list.
        int from = lines.size();
        for (String line : input) console.run(line);
        return String.join("\n", lines.subList(from, lines.size()));
    }

    ServerPlayer player(String name) {
        return console.server().getPlayerByName(name);
    }

    CursedfateModVariables.PlayerVariables vars(String name) {
        return CursedFateBridge.vars(player(name));
    }

    CompoundTag focus(String name) {
        // Focus Mode state lives under this persistent-data key.
        return player(name).getPersistentData().m_128469_("black_flash_focus_mode");
    }

    /** A player holding Black Flash in slot 1 with Focus to spend, and a zombie to hit. */
    static Game withFighter() {
        Game game = new Game();
        // CursedEnegryMax 1000 is the cap that CE is cut back to when an overflow ends.
        game.run("join Steve", "set Steve Focus 10", "set Steve AbilityNum1 16", "set Steve AbilityNumHeld 1",
                "set Steve CursedEnegryMax 1000", "spawn minecraft:zombie Zed");
        return game;
    }
}
