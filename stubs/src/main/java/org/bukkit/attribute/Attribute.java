// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.attribute;

public enum Attribute { GENERIC_MAX_HEALTH }
