// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit;

public enum Particle { ELECTRIC_SPARK, HEART, SMOKE, TOTEM_OF_UNDYING, EXPLOSION }
