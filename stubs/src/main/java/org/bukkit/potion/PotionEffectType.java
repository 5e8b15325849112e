// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.potion;

import standin.StandInEntity.EffectType;

public abstract class PotionEffectType {
    public static final PotionEffectType WITHER = new EffectType("WITHER");
    public static final PotionEffectType RESISTANCE = new EffectType("RESISTANCE");
    public static final PotionEffectType SPEED = new EffectType("SPEED");
    public static final PotionEffectType STRENGTH = new EffectType("STRENGTH");
}
