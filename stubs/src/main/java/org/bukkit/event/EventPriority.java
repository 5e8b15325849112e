// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.event;

public enum EventPriority { LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR }
