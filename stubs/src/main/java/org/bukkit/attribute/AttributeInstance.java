// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.attribute;

public interface AttributeInstance {
    double getBaseValue();
    void setBaseValue(double value);
}
