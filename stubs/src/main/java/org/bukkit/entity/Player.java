// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.inventory.PlayerInventory;

public interface Player extends LivingEntity {
    PlayerInventory getInventory();
    GameMode getGameMode();
    void setGameMode(GameMode mode);
    boolean isOnline();
    boolean isOp();
    void setOp(boolean value);
}
