// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {
    boolean hasPermission(String name);
    void sendMessage(String message);
    String getName();
    Server getServer();
}
