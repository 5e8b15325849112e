// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit;

public enum Material {
    AIR, STONE, BEDROCK, END_PORTAL_FRAME, END_PORTAL, BARRIER, MACE;

    public boolean isAir() { return this == AIR; }
}
