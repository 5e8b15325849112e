// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

public class EntityDeathEvent extends EntityEvent {
    public EntityDeathEvent(LivingEntity what) { super(what); }

    @Override
    public LivingEntity getEntity() { return (LivingEntity) entity; }
}
