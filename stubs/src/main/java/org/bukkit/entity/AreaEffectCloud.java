// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.potion.PotionEffect;

public interface AreaEffectCloud extends Entity {
    void setDuration(int duration);
    void setRadius(float radius);
    void setRadiusOnUse(float radius);
    void setReapplicationDelay(int delay);
    boolean addCustomEffect(PotionEffect effect, boolean overwrite);
    void setColor(Color color);
}
