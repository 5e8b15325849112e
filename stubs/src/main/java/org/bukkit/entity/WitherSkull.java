// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface WitherSkull extends Entity {
    ProjectileSource getShooter();
    void setShooter(ProjectileSource source);
    void setCharged(boolean charged);
    boolean isCharged();
}
