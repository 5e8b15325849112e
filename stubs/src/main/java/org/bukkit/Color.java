// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit;

public final class Color {
    public static final Color BLACK = new Color();

    private Color() {}
}
