// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.inventory;

public interface PlayerInventory {
    ItemStack getItemInMainHand();
    void setItemInMainHand(ItemStack item);
}
