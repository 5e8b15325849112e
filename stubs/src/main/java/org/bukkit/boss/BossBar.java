// Stand-in for the Paper/Spigot server API, which no registry here serves (see README).
package org.bukkit.boss;

import java.util.List;

import org.bukkit.entity.Player;

public interface BossBar {
    void addPlayer(Player player);
    void removeAll();
    void setVisible(boolean visible);
    void setProgress(double progress);
    String getTitle();
    BarColor getColor();
    double getProgress();
    boolean isVisible();
    List<Player> getPlayers();
}
