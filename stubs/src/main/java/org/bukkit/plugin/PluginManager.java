// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);
    void callEvent(Event event);
    void disablePlugin(Plugin plugin);
}
