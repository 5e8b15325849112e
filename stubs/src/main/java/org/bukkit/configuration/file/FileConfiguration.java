// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.configuration.file;

public abstract class FileConfiguration {
    public abstract boolean getBoolean(String path);
    public abstract boolean getBoolean(String path, boolean def);
    public abstract int getInt(String path, int def);
    public abstract double getDouble(String path, double def);
    public abstract long getLong(String path, long def);
    public abstract String getString(String path, String def);
}
