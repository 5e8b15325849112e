// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Bukkit inherits health, damage and getAttribute via Damageable and Attributable instead.
 */
public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();
    void setHealth(double health);
    AttributeInstance getAttribute(Attribute attribute);
    boolean addPotionEffect(PotionEffect effect);
    boolean hasPotionEffect(PotionEffectType type);
    PotionEffect getPotionEffect(PotionEffectType type);
    void damage(double amount, Entity source);
}
