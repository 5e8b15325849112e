// Stand-in for the Paper/Spigot server's start, which can't be had here (see README): it loads the
// plugin as the server does, plays one short fight through the server's part only, then runs the
// console commands read from standard input until its end or "stop".
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.entity.WitherSkull;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

/**
 * Runs a fixed fight script in which each step advances ticks or deals damage, then show prints
 * the Wither, every boss bar, each player with the messages sent to it, and the world's effects
 * and entity counts. Show clears the messages and effects after printing, so each printout covers
 * only its own step. The phase-three loop waits at most sixty simulated seconds for a blight
 * cloud, and the later skull and skeleton steps each take the first such entity, so one must exist
 * by then.
 */
public final class Start {
    private static StandInServer server;
    private static StandInWorld world;
    private static Wither wither;

    public static void main(String[] args) throws Exception {
        server = new StandInServer(new File("target/server"));
        world = server.addWorld();
        Plugin plugin = server.load();
        world.getBlockAt(0, 65, 0).setType(Material.BEDROCK);
        world.getBlockAt(-2, 62, -2).setType(Material.BARRIER);
        world.getBlockAt(8, 64, 8).setType(Material.END_PORTAL_FRAME);
        StandInEntity.PlayerImpl steve = world.join("Steve", 6, 64, 0.5);
        steve.setOp(true);
        steve.getInventory().setItemInMainHand(new ItemStack(Material.MACE));
        StandInEntity.PlayerImpl alex = world.join("Alex", 0.5, 64, 10);

        wither = world.spawn(new Location(world, 0.5, 64, 0.5), Wither.class);
        server.tick(1);
        show("A Wither spawned inside bedrock at 0.5, 64, 0.5 (a barrier below, an end portal frame nearby)");
        server.tick(20);
        show("One second later: the anti-glitch scan has run");
        wither.damage(30, steve);
        server.tick(1);
        show("Steve hits the Wither with a mace for 30");
        wither.damage(200, alex);
        server.tick(1);
        show("Alex hits it with his hand for 200");
        server.tick(20);
        show("One second later: the boss timer has run");
        wither.damage(50, alex);
        show("Alex hits it for 50");
        server.tick(60);
        wither.damage(150, alex);
        server.tick(1);
        show("Three seconds later Alex hits it for 150");
        for (int second = 0; second < 60 && world.getEntitiesByClass(AreaEffectCloud.class).isEmpty(); second++) {
            server.tick(20);
        }
        show("Seconds pass in phase three, until the Wither leaves a blight cloud");
        alex.damage(8, world.getEntitiesByClass(WitherSkull.class).iterator().next());
        show("A skull the Wither shot hits Alex for 8");
        world.getEntitiesByClass(WitherSkeleton.class).iterator().next().damage(40, steve);
        show("Steve kills a Wither Skeleton next to the Wither");
        wither.damage(1000, alex);
        show("Alex hits the Wither for 1000");

        System.out.println("\nConsole commands, one a line (allaren, allaren info, allaren reload), until stop:");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (!line.isBlank()) server.dispatchCommand(server.getConsoleSender(), line);
        }
        server.disablePlugin(plugin);
    }

    private static void show(String step) {
        System.out.println("\n== " + step);
        System.out.println(wither + ", velocity " + wither.getVelocity() + (wither.isDead() ? ", dead" : ""));
        for (StandInServer.Bar bar : server.bars) {
            System.out.printf("boss bar \"%s\" %s %s, progress %.3f, %s, shown to %s%n", bar.getTitle(), bar.getColor(),
                    bar.style, bar.getProgress(), bar.isVisible() ? "visible" : "hidden", bar.getPlayers().stream().map(Entity::getName).toList());
        }
        for (var player : server.players) {
            StandInEntity.PlayerImpl shown = (StandInEntity.PlayerImpl) player;
            System.out.println(shown + ", velocity " + shown.getVelocity() + ", was sent " + shown.messages);
            shown.messages.clear();
        }
        System.out.println("world: " + world.effects + ", entities "
                + world.entities.stream().collect(Collectors.groupingBy(Entity::getName, TreeMap::new, Collectors.counting())));
        world.effects.clear();
    }
}
