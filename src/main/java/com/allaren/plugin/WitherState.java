/*
 * Holds one wither's boss-fight state: its boss bar, a health ceiling fixed at creation, its
 * phase, its dash and shield timestamps, and its shield and reinforcements flags, all read and
 * written through plain accessors. updateBossBar turns current health into bar progress and adds
 * any online players. cleanup detaches every player and hides the bar.
 */
package com.allaren.plugin;

import org.bukkit.boss.BossBar;
import org.bukkit.entity.Wither;

/**
 * Tracks per-Wither runtime state: boss bar, phase, cooldowns, shield state.
 */
public class WitherState {

    private final Wither wither;
    private final BossBar bossBar;
    /**
     * This is the divisor for bar progress, so it should stay positive.
     */
    private final double maxHealth;

    private Phase phase = Phase.ONE;

    // Cooldown timestamps (millis)
    private long lastDashMillis = 0;
    /**
     * Stays zero until recordShield stores wall-clock milliseconds.
     */
    private long lastShieldMillis = 0;

    // Shield state
    private boolean shieldActive = false;

    // Reinforcements flag
    private boolean reinforcementsSpawned = false;

    public enum Phase { ONE, TWO, THREE }

    public WitherState(Wither wither, BossBar bossBar, double maxHealth) {
        this.wither = wither;
        this.bossBar = bossBar;
        this.maxHealth = maxHealth;
    }

    public Wither getWither() { return wither; }
    public BossBar getBossBar() { return bossBar; }
    public double getMaxHealth() { return maxHealth; }

    public Phase getPhase() { return phase; }
    public boolean isShieldActive() { return shieldActive; }
    public boolean isReinforcementsSpawned() { return reinforcementsSpawned; }
    public long getLastDashMillis() { return lastDashMillis; }
    public long getLastShieldMillis() { return lastShieldMillis; }

    public void setPhase(Phase phase) { this.phase = phase; }
    public void setShieldActive(boolean shieldActive) { this.shieldActive = shieldActive; }
    public void setReinforcementsSpawned(boolean reinforcementsSpawned) { this.reinforcementsSpawned = reinforcementsSpawned; }
    public void recordDash() { this.lastDashMillis = System.currentTimeMillis(); }
    public void recordShield() { this.lastShieldMillis = System.currentTimeMillis(); }

    public void cleanup() {
        bossBar.removeAll();
        bossBar.setVisible(false);
    }

    public void updateBossBar() {
        // Dead or unloaded withers leave the bar unchanged.
        if (wither.isDead() || !wither.isValid()) return;
        // Health 150 against a maximum of 500 gives 0.3. Clamping keeps the value within 0–1,
        // which BossBar.setProgress requires.
        double progress = Math.max(0.0, Math.min(1.0, wither.getHealth() / maxHealth));
        bossBar.setProgress(progress);
        // Re-add any new players
        wither.getServer().getOnlinePlayers().forEach(bossBar::addPlayer);
    }
}
