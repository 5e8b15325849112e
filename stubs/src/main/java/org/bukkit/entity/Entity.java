// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {
    Location getLocation();
    UUID getUniqueId();
    World getWorld();
    boolean isDead();
    boolean isValid();
    boolean teleport(Location location);
    void setVelocity(Vector velocity);
    Vector getVelocity();
    boolean addScoreboardTag(String tag);
}
