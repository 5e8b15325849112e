// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.scheduler;

public interface BukkitTask {
    void cancel();
}
