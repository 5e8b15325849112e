// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.command;

public interface ConsoleCommandSender extends CommandSender {}
