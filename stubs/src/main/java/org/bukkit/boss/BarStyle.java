// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.boss;

public enum BarStyle { SEGMENTED_10 }
