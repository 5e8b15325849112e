// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    void onEnable();
    void onDisable();
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
    void saveDefaultConfig();
    void reloadConfig();
    FileConfiguration getConfig();
    Server getServer();
    Logger getLogger();
    PluginDescriptionFile getDescription();
    File getDataFolder();
}
