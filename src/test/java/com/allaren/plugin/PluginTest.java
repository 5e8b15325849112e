package com.allaren.plugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Wither;
import org.bukkit.plugin.Plugin;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInEntity.PlayerImpl;
import standin.StandInServer;
import standin.StandInWorld;

/** Loads and enables the plugin from plugin.yml in a stand-in server of its own, as the start does. */
abstract class PluginTest {
    @TempDir
    File folder;
    StandInServer server;
    StandInWorld world;
    Plugin plugin;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer(folder);
        world = server.addWorld();
        plugin = server.load();
    }

    Path configFile() { return folder.toPath().resolve("plugins/AllaRen/config.yml"); }

    /** Edits the first match in config.yml on disk, then reloads it with /allaren reload. */
    void configure(String from, String to) throws IOException {
        Files.writeString(configFile(), Files.readString(configFile()).replaceFirst(from, to));
        command("allaren reload");
    }

    /** Runs a console command and returns the replies. */
    List<String> command(String line) {
        int before = server.console.messages.size();
        server.dispatchCommand(server.console, line);
        return List.copyOf(server.console.messages.subList(before, server.console.messages.size()));
    }

    Location at(double x, double y, double z) { return new Location(world, x, y, z); }

    PlayerImpl player(double x, double z) { return world.join("P" + server.players.size(), x, 64, z); }

    /** A Wither spawned at 0.5, 64, 0.5, one tick later. */
    Wither boss() {
        Wither wither = world.spawn(at(0.5, 64, 0.5), Wither.class);
        server.tick(1);
        return wither;
    }

    /** Damage with no source, and the tick in which the plugin checks the phases. */
    void hit(Wither wither, double damage) {
        wither.damage(damage, null);
        server.tick(1);
    }
}
