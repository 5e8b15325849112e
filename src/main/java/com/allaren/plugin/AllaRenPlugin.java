/*
 * Sets up the plugin and serves its admin command. On enable it stores a static handle and writes
 * the default config if none exists. It then builds one wither manager and two listeners, giving
 * the boss-fight listener that same manager so both see one set of tracked withers. Finally it
 * registers both listeners and starts the anti-glitch task. On disable every tracked wither's
 * state is released, and /allaren either reloads the config or reports the version, the tracked
 * count and two anti-glitch flags.
 */
package com.allaren.plugin;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * AllaRen — Spigot/Paper plugin that:
 * - Prevents the Wither from phasing into bedrock / end portals (anti-glitch)
 * - Turns the Wither into a combat boss with phases, a boss bar, and reinforcements
 */
public class AllaRenPlugin extends JavaPlugin {

    private static AllaRenPlugin instance;
    private WitherManager witherManager;
    private AntiGlitchListener antiGlitchListener;
    private BossFightListener bossFightListener;

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();

        witherManager = new WitherManager(this);
        antiGlitchListener = new AntiGlitchListener(this);
        bossFightListener = new BossFightListener(this, witherManager);

        getServer().getPluginManager().registerEvents(antiGlitchListener, this);
        getServer().getPluginManager().registerEvents(bossFightListener, this);

        antiGlitchListener.startTask();

        getLogger().info("AllaRen enabled — Wither is now unglitchable and dangerous!");
    }

    @Override
    public void onDisable() {
        // The manager is still null if enabling failed before it was built.
        if (witherManager != null) {
            witherManager.cleanup();
        }
        getLogger().info("AllaRen disabled.");
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!command.getName().equalsIgnoreCase("allaren")) {
            // Returning false for another command name lets Bukkit treat it as unhandled.
            return false;
        }
        // Returning true here and below stops Bukkit from printing the command's usage text.
        if (!sender.hasPermission("allaren.admin")) {
            sender.sendMessage("§cYou do not have permission to use this command.");
            return true;
        }

        if (args.length == 0) {
            sender.sendMessage("§6AllaRen §7v" + getDescription().getVersion());
            sender.sendMessage("§7Usage: /allaren <reload|info>");
            return true;
        }

        // Lower-casing makes the sub-command match regardless of case.
        switch (args[0].toLowerCase()) {
            case "reload" -> {
                // The manager reads the config only when it first tracks a wither, so reloaded
                // values apply to withers tracked from now on.
                reloadConfig();
                witherManager.reload();
                sender.sendMessage("§aAllaRen config reloaded.");
            }
            case "info" -> {
                sender.sendMessage("§6AllaRen §7v" + getDescription().getVersion());
                sender.sendMessage("§7Active Withers tracked: §f" + witherManager.getTrackedCount());
                sender.sendMessage("§7Anti-bedrock: §f" + getConfig().getBoolean("anti-glitch.prevent-bedrock-phase"));
                sender.sendMessage("§7Anti-endportal: §f" + getConfig().getBoolean("anti-glitch.prevent-end-portal-phase"));
            }
            default -> sender.sendMessage("§cUnknown sub-command. Use: reload, info");
        }
        return true;
    }

    public static AllaRenPlugin getInstance() { return instance; }
    public WitherManager getWitherManager() { return witherManager; }
}
