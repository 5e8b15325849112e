/*
 * Checks the plugin's scan that moves a Wither out of bedrock, end portal blocks or barriers. Each
 * case fills blocks above a boss spawned at 0.5, 64, 0.5 through afterScan, then lets 20 ticks
 * pass so a scan has run, and compares where the Wither ended up. Config switches are flipped
 * first through configure, which edits config.yml and runs the reload command. A Wither with a
 * clear body stays put, and when no ring spot is free the Wither is shifted along x and z instead.
 */
package com.allaren.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Wither;
import org.junit.jupiter.api.Test;

class AntiGlitchTest extends PluginTest {

    /** Sets the blocks in the body of a Wither spawned at 0.5, 64, 0.5 and returns where it is a second later. */
    private Location afterScan(Material... inBody) {
        // Index i lands at height 65 + i, so the first material fills the block just above the
        // Wither's feet at 64 and later ones stack upward.
        for (int i = 0; i < inBody.length; i++) world.getBlockAt(0, 65 + i, 0).setType(inBody[i]);
        Wither wither = boss();
        server.tick(20);
        return wither.getLocation();
    }

    private static void assertAt(double x, double y, double z, Location location) {
        // Compares through the vector's x,y,z text, so expected values must be doubles such as
        // 64.0 to match.
        assertEquals(x + "," + y + "," + z, location.toVector().toString());
    }

    @Test
    void witherInBedrockMovesToTheFirstFreeRingSpotAndOneClearOfItStays() {
        Wither clear = world.spawn(at(100.5, 64, 100.5), Wither.class);
        // Bedrock at 65 sends the Wither from 0.5, 64, 0.5 to -1.5, 62.0, -1.5, two blocks lower
        // and two back on x and z, while the clear one at 100.5 has not moved.
        assertAt(-1.5, 62.0, -1.5, afterScan(Material.BEDROCK));
        assertAt(100.5, 64.0, 100.5, clear.getLocation());
    }

    @Test
    void bedrockSwitchOffLeavesItInBedrock() throws Exception {
        configure("prevent-bedrock-phase: true", "prevent-bedrock-phase: false");
        assertAt(0.5, 64.0, 0.5, afterScan(Material.BEDROCK));
    }

    @Test
    void endPortalSwitchOffCoversPortalAndFrame() throws Exception {
        configure("prevent-end-portal-phase: true", "prevent-end-portal-phase: false");
        // END_PORTAL at 65 and END_PORTAL_FRAME at 66 are both left alone by this one switch.
        assertAt(0.5, 64.0, 0.5, afterScan(Material.END_PORTAL, Material.END_PORTAL_FRAME));
    }

    @Test
    void barriersCountWithBothSwitchesOff() throws Exception {
        configure("prevent-bedrock-phase: true", "prevent-bedrock-phase: false");
        configure("prevent-end-portal-phase: true", "prevent-end-portal-phase: false");
        // Barriers still trigger the move with both the bedrock and the end portal switch off.
        assertAt(-1.5, 62.0, -1.5, afterScan(Material.BARRIER));
    }

    @Test
    void teleportOffLeavesItWhereItIs() throws Exception {
        configure("teleport-out-of-solid: true", "teleport-out-of-solid: false");
        assertAt(0.5, 64.0, 0.5, afterScan(Material.BEDROCK));
    }

    @Test
    void nudgedByThreeAndThreeWhenNoRingSpotIsFree() {
        // Stone at 65 and 66 across x and z from -10 to 10 blocks every ring spot, while bedrock
        // at the feet block 64 still starts the move; it ends at 3.5, 64, 3.5, three more on x and
        // z at the same height.
        for (int x = -10; x <= 10; x++) {
            for (int z = -10; z <= 10; z++) {
                world.getBlockAt(x, 65, z).setType(Material.STONE);
                world.getBlockAt(x, 66, z).setType(Material.STONE);
            }
        }
        world.getBlockAt(0, 64, 0).setType(Material.BEDROCK);
        assertAt(3.5, 64.0, 3.5, afterScan());
    }
}
