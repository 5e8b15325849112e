// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarFlag;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    PluginManager getPluginManager();
    BukkitScheduler getScheduler();
    BossBar createBossBar(String title, BarColor color, BarStyle style, BarFlag... flags);
    Collection<? extends Player> getOnlinePlayers();
    List<World> getWorlds();
    int broadcastMessage(String message);
    boolean dispatchCommand(CommandSender sender, String commandLine);
    ConsoleCommandSender getConsoleSender();
}
