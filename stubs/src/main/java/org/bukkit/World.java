// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public interface World {
    <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls);
    int getMinHeight();
    int getMaxHeight();
    Block getBlockAt(int x, int y, int z);
    Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);
    void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);
    void playSound(Location location, Sound sound, float volume, float pitch);
    <T extends Entity> T spawn(Location location, Class<T> clazz);
    boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks, Entity source);
    List<Player> getPlayers();
}
