// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();
    void setType(Material type);
    int getX();
    int getY();
    int getZ();
}
