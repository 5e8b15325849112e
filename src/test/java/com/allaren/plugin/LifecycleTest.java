/*
 * Checks the plugin's start and stop, its two repeating timers and the /allaren command. Tick
 * counts here run from the enable done in setup: the out-of-bedrock move shows at tick 20 and
 * again at 24, and the boss bar catches up with changed health at tick 40. Commands go through the
 * console unless a player is given, and replies come back as lists of lines.
 */
package com.allaren.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Wither;
import org.junit.jupiter.api.Test;

import standin.StandInEntity.PlayerImpl;

class LifecycleTest extends PluginTest {

    @Test
    void enableWritesConfigOnceStartsBothTimersAndDisableHidesBars() throws Exception {
        assertTrue(Files.readString(configFile()).contains("prevent-bedrock-phase: true"));
        assertTrue(server.log.get(0).startsWith("[AllaRen] AllaRen enabled"));

        world.getBlockAt(0, 65, 0).setType(Material.BEDROCK);
        Wither wither = boss();
        // boss() used one tick, so 18 more is tick 19 with no move, and tick 20 brings it; after
        // teleporting back, the next move comes at tick 24.
        server.tick(18);
        assertEquals(0.5, wither.getLocation().getX());
        server.tick(1);
        assertEquals(-1.5, wither.getLocation().getX());
        wither.teleport(at(0.5, 64, 0.5));
        server.tick(3);
        assertEquals(0.5, wither.getLocation().getX());
        server.tick(1);
        assertEquals(-1.5, wither.getLocation().getX());

        BossBar bar = server.bars.get(0);
        // Health set directly, not through damage, reaches the bar only at tick 40: still 1.0
        // after 39, then 250 / 500 = 0.5.
        wither.setHealth(250);
        server.tick(15);
        assertEquals(1.0, bar.getProgress());
        server.tick(1);
        assertEquals(0.5, bar.getProgress());

        server.disablePlugin(plugin);
        assertFalse(bar.isVisible());
        assertEquals("[AllaRen] AllaRen disabled.", server.log.get(server.log.size() - 1));
        // start() builds a new server over the same folder and the edit survives, so the default
        // config is written only when the file is absent.
        Files.writeString(configFile(), "# edited\n");
        start();
        assertEquals("# edited\n", Files.readString(configFile()));
    }

    @Test
    void bareCommandShowsVersionAndUsage() {
        assertEquals(List.of("§6AllaRen §7v1.0.0", "§7Usage: /allaren <reload|info>"), command("allaren"));
    }

    @Test
    void infoShowsTrackedWithersAndSwitches() {
        boss();
        assertEquals(List.of("§6AllaRen §7v1.0.0", "§7Active Withers tracked: §f1", "§7Anti-bedrock: §ftrue",
                "§7Anti-endportal: §ftrue"), command("allaren info"));
    }

    @Test
    void reloadRulesInfoTheNextScanAndTheNextFightTick() throws Exception {
        world.getBlockAt(0, 65, 0).setType(Material.BEDROCK);
        Wither wither = boss();
        // All three switches go off after the Wither is tracked; 40 ticks then pass runs of both
        // timers, yet the Wither stays in bedrock and the bar keeps 1.0, so each run reads the
        // reloaded config.
        configure("prevent-bedrock-phase: true", "prevent-bedrock-phase: false");
        configure("prevent-end-portal-phase: true", "prevent-end-portal-phase: false");
        configure("  enabled: true", "  enabled: false");
        assertEquals(List.of("§7Anti-bedrock: §ffalse", "§7Anti-endportal: §ffalse"), command("allaren info").subList(2, 4));
        wither.setHealth(250);
        server.tick(40);
        assertEquals(0.5, wither.getLocation().getX());
        assertEquals(1.0, server.bars.get(0).getProgress());
    }

    @Test
    void refusesPlayersWithoutPermissionAndUnknownSubCommands() {
        // A newly joined player lacks the command permission, while the console is refused only
        // for an unknown sub-command.
        PlayerImpl player = player(0, 0);
        server.dispatchCommand(player, "allaren reload");
        assertEquals(List.of("§cYou do not have permission to use this command."), player.messages);
        assertEquals(List.of("§cUnknown sub-command. Use: reload, info"), command("allaren foo"));
    }
}
