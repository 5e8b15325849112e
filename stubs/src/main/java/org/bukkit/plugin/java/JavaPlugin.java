// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.StandInServer;
import standin.YamlConfig;

public abstract class JavaPlugin implements Plugin {
    private final StandInServer.Loading loading = StandInServer.loading;
    private FileConfiguration config;

    @Override public void onEnable() {}
    @Override public void onDisable() {}

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    @Override
    public void saveDefaultConfig() {
        File file = new File(getDataFolder(), "config.yml");
        if (file.exists()) return;
        // Without a bundled config.yml this throws NullPointerException; Bukkit's saveResource
        // throws IllegalArgumentException.
        try (InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            getDataFolder().mkdirs();
            Files.copy(bundled, file.toPath());
        } catch (IOException e) {
            // Bukkit logs a failed copy instead of throwing.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void reloadConfig() { config = new YamlConfig(new File(getDataFolder(), "config.yml")); }

    @Override
    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    @Override public Server getServer() { return loading.server(); }
    @Override public Logger getLogger() { return loading.logger(); }
    @Override public PluginDescriptionFile getDescription() { return loading.description(); }
    @Override public File getDataFolder() { return loading.dataFolder(); }
}
