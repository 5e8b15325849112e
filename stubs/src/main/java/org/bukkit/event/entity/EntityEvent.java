// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public abstract class EntityEvent extends Event {
    protected Entity entity;

    public EntityEvent(Entity what) { entity = what; }

    public Entity getEntity() { return entity; }
}
