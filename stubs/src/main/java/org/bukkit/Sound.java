// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit;

public enum Sound { ENTITY_WITHER_HURT, ENTITY_WITHER_SHOOT, ENTITY_WITHER_AMBIENT, ENTITY_WITHER_DEATH, ITEM_TOTEM_USE }
