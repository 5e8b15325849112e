// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.boss;

public enum BarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
