package com.allaren.plugin;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Wither;

/**
 * One state per Wither, keyed by entity UUID, in a HashMap with no locking.
 */
public class WitherManager {

    private final AllaRenPlugin plugin;
    private final Map<UUID, WitherState> trackedWithers = new HashMap<>();

    public WitherManager(AllaRenPlugin plugin) {
        this.plugin = plugin;
    }

    public WitherState getOrCreate(Wither wither) {
        // createState runs only for a UUID not yet tracked, so the bonus health is added once per
        // Wither.
        return trackedWithers.computeIfAbsent(wither.getUniqueId(), uuid -> createState(wither));
    }

    public WitherState get(UUID uuid) {
        return trackedWithers.get(uuid);
    }

    public boolean isTracked(UUID uuid) {
        return trackedWithers.containsKey(uuid);
    }

    public void remove(UUID uuid) {
        // An unknown UUID is a no-op.
        WitherState state = trackedWithers.remove(uuid);
        if (state != null) {
            state.cleanup();
        }
    }

    public int getTrackedCount() { return trackedWithers.size(); }

    public Map<UUID, WitherState> getAll() {
        // The read-only view is live. Calling remove while iterating it throws
        // ConcurrentModificationException.
        return Collections.unmodifiableMap(trackedWithers);
    }

    public void cleanup() {
        // Hides every bar before dropping the entries. Wither health is left as it is.
        for (WitherState state : trackedWithers.values()) {
            state.cleanup();
        }
        trackedWithers.clear();
    }

    public void reload() {
        // Config values are read dynamically; no cache to flush
    }

    private WitherState createState(Wither wither) {
        // Every '&' becomes '§', including one meant literally.
        String title = plugin.getConfig().getString("boss-fight.bossbar.title", "&4☠ &cThe Wither &4☠")
                .replace("&", "§");
        String colorName = plugin.getConfig().getString("boss-fight.bossbar.color", "RED");
        BarColor color;
        try {
            // Upper-casing accepts "red". Any name that is not a BarColor falls back to RED
            // instead of failing.
            color = BarColor.valueOf(colorName.toUpperCase());
        } catch (IllegalArgumentException e) {
            color = BarColor.RED;
        }

        BossBar bar = plugin.getServer().createBossBar(title, color, BarStyle.SEGMENTED_10);
        bar.setVisible(true);
        // Add all currently online players to the bossbar
        plugin.getServer().getOnlinePlayers().forEach(bar::addPlayer);

        // Give wither the configured bonus health
        double bonusHealth = plugin.getConfig().getDouble("boss-fight.bonus-health", 200.0);
        double newMaxHealth = wither.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue();
        // The tag is saved with the Wither, so one tracked again after a reload or restart keeps the
        // max and health it has instead of getting the bonus a second time.
        if (wither.addScoreboardTag("allaren.bonus-health")) {
            // For example, a base of 300 plus the default 200 gives 500.
            newMaxHealth += bonusHealth;
            wither.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(newMaxHealth);
            // Must follow raising the max, since setHealth above the current max throws
            // IllegalArgumentException.
            wither.setHealth(newMaxHealth);
        }

        return new WitherState(wither, bar, newMaxHealth);
    }
}
