// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    public CreatureSpawnEvent(LivingEntity spawnee) { super(spawnee); }

    @Override
    public LivingEntity getEntity() { return (LivingEntity) entity; }
    @Override public boolean isCancelled() { return cancelled; }
    @Override public void setCancelled(boolean cancel) { cancelled = cancel; }
}
