package com.allaren.plugin;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Wither;
import org.bukkit.event.Listener;
import org.bukkit.scheduler.BukkitTask;

/**
 * Detects Withers overlapping exploit blocks:
 *
 * <ul>
 *   <li>Wither phasing into bedrock</li>
 *   <li>Wither phasing into end portal frames / end portals</li>
 *   <li>Wither phasing into barriers</li>
 * </ul>
 *
 * <h3>How it works</h3>
 * <p>A repeating task does a small volumetric scan near each Wither in every world.
 * If the Wither's hitbox overlaps a known "exploit" block, it is teleported
 * to a nearby clear air space.
 */
public class AntiGlitchListener implements Listener {

    // Blocks the Wither shouldn't be able to phase into
    private static final Set<Material> EXPLOIT_BLOCKS = EnumSet.of(
            Material.BEDROCK,
            Material.END_PORTAL_FRAME,
            Material.END_PORTAL,
            Material.BARRIER
    );

    private final AllaRenPlugin plugin;
    private BukkitTask scanTask;

    public AntiGlitchListener(AllaRenPlugin plugin) {
        this.plugin = plugin;
    }

    public void startTask() {
        // The first scan runs 20 ticks (one second) after start, then every 4 ticks on the main
        // thread.
        scanTask = plugin.getServer().getScheduler().runTaskTimer(
                plugin, this::scanAllWithers, 20L, 4L); // every 4 ticks
    }

    public void stopTask() {
        // Nulling the handle makes a second stop call do nothing.
        if (scanTask != null) { scanTask.cancel(); scanTask = null; }
    }

    // ─── Main scan ───────────────────────────────────────────────────────────

    private void scanAllWithers() {
        // Settings are read on every run, so a config reload takes effect on the next scan without
        // restarting the task.
        boolean preventBedrock  = plugin.getConfig().getBoolean("anti-glitch.prevent-bedrock-phase",   true);
        boolean preventEndPort  = plugin.getConfig().getBoolean("anti-glitch.prevent-end-portal-phase", true);
        int scanRadius          = plugin.getConfig().getInt    ("anti-glitch.scan-radius",             4);
        boolean teleportBack    = plugin.getConfig().getBoolean("anti-glitch.teleport-out-of-solid",   true);

        for (World world : plugin.getServer().getWorlds()) {
            for (Wither wither : world.getEntitiesByClass(Wither.class)) {
                if (wither.isDead()) continue;
                checkWither(wither, preventBedrock, preventEndPort, scanRadius, teleportBack);
            }
        }
    }

    private void checkWither(Wither wither, boolean preventBedrock, boolean preventEndPort,
                              int scanRadius, boolean teleportBack) {
        Location witherLoc = wither.getLocation();
        World world = witherLoc.getWorld();
        // With the default radius of 4, the scan covers a 9×9×9 cube: 729 block lookups around the
        // Wither's block, per Wither, per run.
        int wx = witherLoc.getBlockX(), wy = witherLoc.getBlockY(), wz = witherLoc.getBlockZ();

        boolean inSolid = false;

        // Check the blocks within a small volume around Wither's centre
        outer:
        for (int x = -scanRadius; x <= scanRadius; x++) {
            for (int y = -scanRadius; y <= scanRadius; y++) {
                int checkY = wy + y;
                // getMaxHeight is exclusive, so the highest usable Y is one below it. Rows outside
                // the world are skipped rather than read.
                if (checkY < world.getMinHeight() || checkY > world.getMaxHeight() - 1) continue;
                for (int z = -scanRadius; z <= scanRadius; z++) {
                    Block block = world.getBlockAt(wx + x, checkY, wz + z);
                    Material type = block.getType();

                    // Each toggle only filters out its own block types. Barriers have no toggle,
                    // so they always count.
                    boolean relevant = (preventBedrock || type != Material.BEDROCK)
                                    && (preventEndPort || (type != Material.END_PORTAL_FRAME
                                                        && type != Material.END_PORTAL))
                                    && EXPLOIT_BLOCKS.contains(type);

                    // The first overlapping block settles the result, and the labelled break
                    // leaves all three loops.
                    if (relevant && isWithinBody(wither, block)) {
                        inSolid = true;
                        break outer;
                    }
                }
            }
        }

        // With teleporting disabled, the scan still runs but has no effect.
        if (inSolid && teleportBack) {
            pushWitherToSafeLocation(wither);
        }
    }

    /** Returns true if the block is inside the Wither's bounding box. */
    private boolean isWithinBody(Wither wither, Block block) {
        Location wLoc = wither.getLocation();
        double bx = block.getX() + 0.5;
        double by = block.getY() + 0.5;
        double bz = block.getZ() + 0.5;

        // Approximate Wither box with a 0.5-block tolerance
        double halfW = 0.9, halfH = 1.75;
        // The Wither's location is at its feet, so its box centre is taken as y + 1.75. An overlap
        // needs horizontal centre gaps under 1.4 and a vertical gap under 2.25. Example: feet at
        // 64.0 and a block at y 66 (centre 66.5) differ by 0.75, so they overlap.
        return Math.abs(wLoc.getX() - bx) < halfW + 0.5
            && Math.abs(wLoc.getY() + halfH - by) < halfH + 0.5
            && Math.abs(wLoc.getZ() - bz) < halfW + 0.5;
    }

    /** Searches growing rings around the Wither and teleports it to the first clear space. */
    private void pushWitherToSafeLocation(Wither wither) {
        Location from = wither.getLocation();

        // Only the outer ring of each square is tried (a radius r ring has 8r columns), each at
        // five heights. The first hit in loop order wins, not the closest.
        for (int radius = 2; radius <= 10; radius++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    for (int dy = -2; dy <= 2; dy++) {
                        Location candidate = from.clone().add(dx, dy, dz);
                        if (isSafeLocation(candidate)) {
                            wither.teleport(candidate);
                            plugin.getLogger().info("[AntiGlitch] Wither teleported away from exploit block at "
                                    + from.toVector());
                            return;
                        }
                    }
                }
            }
        }

        // Fallback: nudge it sideways
        wither.teleport(from.clone().add(3, 0, 3));
        plugin.getLogger().warning("[AntiGlitch] Could not find a safe spot — nudged Wither from "
                + from.toVector());
    }

    private boolean isSafeLocation(Location loc) {
        Block feet = loc.getBlock();
        Block head = loc.clone().add(0, 1, 0).getBlock();
        Block above = loc.clone().add(0, 2, 0).getBlock();
        Block above2= loc.clone().add(0, 3, 0).getBlock();
        // A candidate needs four stacked air blocks, from its own block upward.
        return feet.getType().isAir()
            && head.getType().isAir()
            && above.getType().isAir()
            && above2.getType().isAir()
            && !EXPLOIT_BLOCKS.contains(feet.getType());
    }
}
