/*
 * Drives whole Wither fights through the plugin and checks what players, the console, the boss bar
 * and the world see. Each test spawns a boss with boss(), which waits the one tick the plugin
 * needs to take the Wither over, then lowers its health with hit(), whose extra tick lets the
 * plugin notice a phase change. The figures worked here start from a tracked maximum of 500: phase
 * two is seen at 300 left and phase three at 150. Bars are read from the server's list in creation
 * order, messages from the console's and players' lists.
 */
package com.allaren.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.attribute.Attribute;
import org.bukkit.boss.BarColor;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.Test;

import standin.StandInEntity.CloudImpl;
import standin.StandInEntity.PlayerImpl;
import standin.StandInServer.Bar;

class BossFightTest extends PluginTest {
    /**
     * Expected texts are compared whole, colour codes included; SPAWN reaches the console and the
     * nearby player as well.
     */
    private static final String SPAWN = "§4☠ §cThe Wither has risen! §4☠";
    private static final String PHASE2 = "§cThe Wither grows enraged! §7(Phase 2)";
    private static final String PHASE3 = "§4The Wither unleashes its full power! §7(Phase 3)";
    private static final String MACE = "§6The Wither resists your mace! It retaliates with dark energy!";

    /**
     * Compares duration and amplifier as one string so a mismatch shows both numbers.
     */
    private static void assertEffect(LivingEntity entity, PotionEffectType type, int duration, int amplifier) {
        PotionEffect effect = entity.getPotionEffect(type);
        assertEquals(duration + " " + amplifier, effect.getDuration() + " " + effect.getAmplifier());
    }

    /**
     * Copies into a new list so a caller can remove from it, as the phase-three skull check does.
     */
    private <T extends Entity> List<T> all(Class<T> type) { return new ArrayList<>(world.getEntitiesByClass(type)); }

    /**
     * Stands six blocks along +x from the boss spawn, so any knockback away from the Wither points
     * toward +x.
     */
    private PlayerImpl maceHolder() {
        PlayerImpl player = player(6.5, 0.5);
        player.getInventory().setItemInMainHand(new ItemStack(Material.MACE));
        return player;
    }

    @Test
    void spawnedWitherBecomesATrackedBossOneTickLater() {
        PlayerImpl player = player(10, 10);
        Wither wither = world.spawn(at(0.5, 64, 0.5), Wither.class);
        // Nothing is tracked in the tick of the spawn itself; the bar appears only after the next
        // tick.
        assertTrue(server.bars.isEmpty());
        server.tick(1);
        Bar bar = server.bars.get(0);
        assertEquals("§4☠ §cThe Wither §4☠ RED SEGMENTED_10 true",
                bar.getTitle() + " " + bar.getColor() + " " + bar.style + " " + bar.isVisible());
        assertEquals(List.of(player), bar.getPlayers());
        // Both max and current health become 500, up from the 300 an untracked Wither keeps in
        // bossFightDisabledTracksNothing.
        assertEquals(500, wither.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals(500, wither.getHealth());
        assertEquals(List.of(SPAWN), player.messages);
    }

    /** Another plugin's protection rule that refuses every spawn. */
    public static class Protection implements Listener {
        @EventHandler
        public void onSpawn(CreatureSpawnEvent event) { event.setCancelled(true); }
    }

    @Test
    void spawnCancelledByAnotherPluginIsNotTracked() {
        // Registered before the spawn, this listener cancels the spawn event, so the plugin must
        // make no bar and broadcast nothing.
        server.registerEvents(new Protection(), plugin);
        boss();
        assertTrue(server.bars.isEmpty());
        assertFalse(server.console.messages.contains(SPAWN));
    }

    @Test
    void witherTrackedAgainAfterThePluginRestartsKeepsItsMaxAndHealth() throws Exception {
        Wither wither = boss();
        // 500 minus 100 leaves 400; after disabling and loading the plugin again, 10 more leaves
        // 390, so taking the Wither over a second time keeps the 500 max and does not refill
        // health.
        hit(wither, 100);
        server.disablePlugin(plugin);
        plugin = server.load();
        hit(wither, 10);
        assertEquals(500, wither.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
        assertEquals(390, wither.getHealth());
    }

    @Test
    void barColourComesFromConfigAndFallsBackToRed() throws Exception {
        // configure replaces text on disk, so the second call must match what the first wrote;
        // lowercase purple is accepted and an unknown name falls back to RED.
        configure("color: RED", "color: purple");
        boss();
        configure("color: purple", "color: NOPE");
        boss();
        assertEquals(BarColor.PURPLE, server.bars.get(0).getColor());
        assertEquals(BarColor.RED, server.bars.get(1).getColor());
    }

    @Test
    void bossFightDisabledTracksNothing() throws Exception {
        // The leading spaces match the indented enabled key, and replaceFirst changes only its
        // first match.
        configure("  enabled: true", "  enabled: false");
        Wither wither = boss();
        hit(wither, 10);
        assertTrue(server.bars.isEmpty());
        // 300 minus 10: the plugin neither raised the max nor touched the damage.
        assertEquals(290, wither.getHealth());
        assertFalse(server.console.messages.contains(SPAWN));
    }

    @Test
    void phasesStartAtTheirThresholdsAndReinforcementsComeOnce() {
        Wither wither = boss();
        // 200 leaves 300 of 500, progress 0.6, phase two with endless Speed amplifier 1; 150 more
        // leaves 150, phase three with a power 3 explosion that neither burns nor breaks and
        // Strength amplifier 2; 10 more leaves 140, progress 0.28.
        hit(wither, 200);
        assertTrue(server.console.messages.contains(PHASE2));
        assertEffect(wither, PotionEffectType.SPEED, Integer.MAX_VALUE, 1);
        assertEquals(0.6, server.bars.get(0).getProgress());
        assertFalse(server.console.messages.contains(PHASE3));
        hit(wither, 150);
        assertTrue(server.console.messages.contains(PHASE3));
        assertTrue(world.effects.contains("explosion of power 3.0 without fire, not breaking blocks"));
        assertEffect(wither, PotionEffectType.STRENGTH, Integer.MAX_VALUE, 2);
        hit(wither, 10);
        assertEquals(0.28, server.bars.get(0).getProgress(), 1e-9);
        // Still four skeletons of 40 health after the extra hit of 10, each at squared distance
        // 16, four blocks from the Wither.
        List<WitherSkeleton> minions = all(WitherSkeleton.class);
        assertEquals(4, minions.size());
        for (WitherSkeleton minion : minions) {
            assertEquals(40, minion.getHealth());
            assertEquals(16, minion.getLocation().distanceSquared(wither.getLocation()), 1e-9);
        }
    }

    @Test
    void oneHitAcrossBothThresholdsRunsPhaseTwoThenThree() {
        // 400 damage leaves 100, past both thresholds in one tick, yet both phase messages come
        // out, two before three.
        hit(boss(), 400);
        List<String> messages = server.console.messages;
        assertEquals(List.of(PHASE2, PHASE3), messages.subList(messages.size() - 2, messages.size()));
    }

    @Test
    void shieldCancelsDamageOnlyWhileItIsUp() {
        Wither wither = boss();
        // 250 leaves 250, phase two; within 20 ticks the shield is up as Resistance 255 for 60
        // ticks and 50 damage is dropped, and 80 ticks later it is down and 50 brings health to
        // 200.
        hit(wither, 250);
        server.tick(20);
        assertEffect(wither, PotionEffectType.RESISTANCE, 60, 255);
        wither.damage(50, null);
        assertEquals(250, wither.getHealth());
        server.tick(80);
        wither.damage(50, null);
        assertEquals(200, wither.getHealth());
    }

    @Test
    void dashGoesTowardTheNearestPlayerNotInCreativeFromPhaseTwo() {
        // The creative player five blocks away is skipped for the one thirty blocks along +x, so
        // the phase-two dash is 1.8 along x, while in phase one velocity stays zero.
        player(0.5, 5.5).setGameMode(GameMode.CREATIVE);
        player(30.5, 0.5);
        Wither wither = boss();
        server.tick(20);
        assertEquals("0.0,0.0,0.0", wither.getVelocity().toString());
        hit(wither, 250);
        server.tick(20);
        assertEquals("1.8,0.0,0.0", wither.getVelocity().toString());
    }

    @Test
    void blightCloudsComeOnlyInPhaseThree() {
        Wither wither = boss();
        hit(wither, 250);
        // 2000 ticks are counted as 100 chances of a cloud, so a count from 1 to 59 accepts any
        // chance that is neither zero nor every pass.
        server.tick(2000);
        assertTrue(all(AreaEffectCloud.class).isEmpty());
        hit(wither, 100);
        server.tick(2000);
        int clouds = all(AreaEffectCloud.class).size();
        assertTrue(clouds > 0 && clouds < 60, clouds + " clouds in 100 passes");
        CloudImpl cloud = (CloudImpl) all(AreaEffectCloud.class).get(0);
        // The cloud lasts 100 ticks, starts at radius 2.5, shrinks by 0.05 per use, waits 20 ticks
        // between uses, is black, carries Wither amplifier 1 for 80 ticks and sits on the Wither.
        assertEquals("100 2.5 -0.05 20", cloud.duration + " " + cloud.radius + " " + cloud.radiusOnUse + " " + cloud.reapplicationDelay);
        assertEquals(Color.BLACK, cloud.color);
        PotionEffect effect = cloud.effects.get(0);
        assertEquals(PotionEffectType.WITHER + " 80 1", effect.getType() + " " + effect.getDuration() + " " + effect.getAmplifier());
        assertEquals(wither.getLocation().toVector().toString(), cloud.getLocation().toVector().toString());
    }

    @Test
    void extraSkullsFlyTowardTheNearestPlayerOneInPhaseTwoTwoInPhaseThree() {
        // The only player sits 20 blocks along +z, so every skull's velocity must point mostly
        // that way.
        player(0.5, 20.5);
        Wither wither = boss();
        server.tick(2000);
        assertTrue(all(WitherSkull.class).isEmpty());
        hit(wither, 250);
        server.tick(2000);
        List<WitherSkull> phaseTwo = all(WitherSkull.class);
        assertTrue(phaseTwo.size() > 0 && phaseTwo.size() < 60, phaseTwo.size() + " skulls in 100 passes");
        for (WitherSkull skull : phaseTwo) {
            assertEquals(wither, skull.getShooter());
            assertFalse(skull.isCharged());
            // Skulls start one block above the Wither's feet and fly at speed 1.05; z above 0.9
            // means the aim is at the player.
            assertEquals(65, skull.getLocation().getY());
            Vector velocity = skull.getVelocity();
            assertEquals(1.05, Math.sqrt(velocity.getX() * velocity.getX() + velocity.getY() * velocity.getY()
                    + velocity.getZ() * velocity.getZ()), 1e-9);
            assertTrue(velocity.getZ() > 0.9);
        }
        hit(wither, 100);
        server.tick(2000);
        List<WitherSkull> phaseThree = all(WitherSkull.class);
        // Removing the phase-two skulls leaves those of phase three, which come in pairs with at
        // least one charged.
        phaseThree.removeAll(phaseTwo);
        assertEquals(0, phaseThree.size() % 2);
        assertTrue(phaseThree.stream().anyMatch(WitherSkull::isCharged));
    }

    @Test
    void skullDamageScalesWithThePhaseOfItsWither() {
        PlayerImpl player = player(10, 10);
        Wither wither = boss();
        WitherSkull skull = world.spawn(at(5, 64, 5), WitherSkull.class);
        skull.setShooter(wither);
        List<Double> healthLeft = new ArrayList<>();
        // Each pass heals the player to 20, hits it for 8 with a skull the Wither shot, then moves
        // the Wither on a phase (200 brings two, 150 three, 0 only ticks); rounded health left
        // gives damage of 8, 10.8 and 14, that is 8 times 1, 1.35 and 1.75.
        for (double damageToWither : new double[] {200, 150, 0}) {
            player.setHealth(20);
            player.damage(8, skull);
            healthLeft.add(Math.round(player.getHealth() * 10) / 10.0);
            hit(wither, damageToWither);
        }
        assertEquals(List.of(12.0, 9.2, 6.0), healthLeft);
    }

    @Test
    void maceHitIsCutThrowsThePlayerBackAndWarnsOnce() {
        PlayerImpl attacker = maceHolder();
        Wither wither = boss();
        // A mace hit of 30 takes only 9 off 500, leaving 491, and withers the attacker for 80
        // ticks at amplifier 1; a tick later the knockback shows as 1.6 along +x and 0.64 up.
        wither.damage(30, attacker);
        assertEquals(491, wither.getHealth());
        assertEffect(attacker, PotionEffectType.WITHER, 80, 1);
        server.tick(1);
        assertEquals("1.6,0.6400000000000001,0.0", attacker.getVelocity().toString());
        // The second mace hit again takes 9, to 482, with no second warning; a mace-less player's
        // 30 then counts in full, giving 452.
        wither.damage(30, attacker);
        assertEquals(List.of(SPAWN, MACE), attacker.messages);
        wither.damage(30, player(-6.5, 0.5));
        assertEquals(452, wither.getHealth());
    }

    @Test
    void maceCutIsLargerInPhaseThreeAndLeavesAtLeastOneDamage() {
        PlayerImpl attacker = maceHolder();
        Wither wither = boss();
        // 350 leaves 150, phase three, where a mace hit of 30 deals 4.5, and one of 2 would deal
        // 0.3 but is raised to 1: 145.5, then 144.5.
        hit(wither, 350);
        wither.damage(30, attacker);
        assertEquals(145.5, wither.getHealth(), 1e-9);
        wither.damage(2, attacker);
        assertEquals(144.5, wither.getHealth(), 1e-9);
    }

    @Test
    void mobKilledNearATrackedWitherHealsItUpToItsMax() {
        Wither wither = boss();
        // 4 damage leaves 496; a skeleton killed 10 blocks away heals 8, capped at 500. After 100
        // more, 400, a skeleton 13 blocks away and a Wither 5 away add nothing, and one 10 away
        // gives 408, progress 408 / 500 = 0.816.
        hit(wither, 4);
        world.spawn(at(0.5, 64, 10.5), WitherSkeleton.class).damage(20, null);
        assertEquals(500, wither.getHealth());
        hit(wither, 100);
        world.spawn(at(13.5, 64, 0.5), WitherSkeleton.class).damage(20, null);
        world.spawn(at(5.5, 64, 0.5), Wither.class).damage(1000, null);
        assertEquals(400, wither.getHealth());
        world.spawn(at(10.5, 64, 0.5), WitherSkeleton.class).damage(20, null);
        assertEquals(408, wither.getHealth());
        assertEquals(0.816, server.bars.get(0).getProgress(), 1e-9);
    }

    @Test
    void witherDeathEndsTrackingHidesTheBarAndRestartsMaceWarnings() {
        PlayerImpl attacker = maceHolder();
        Wither wither = boss();
        // The mace warning is the attacker's second message, so the defeat text is the third; a
        // fresh boss afterwards warns again.
        wither.damage(30, attacker);
        wither.damage(1000, null);
        Bar bar = server.bars.get(0);
        assertFalse(bar.isVisible());
        assertTrue(bar.getPlayers().isEmpty());
        assertEquals("§aThe Wither has been defeated!", attacker.messages.get(2));
        assertEquals("§7Active Withers tracked: §f0", command("allaren info").get(1));
        boss().damage(30, attacker);
        assertEquals(MACE, attacker.messages.get(attacker.messages.size() - 1));
    }

    @Test
    void otherPluginsSeeTrackedWithersAndTheirState() {
        Wither wither = boss();
        // Looked up by UUID through the plugin's static instance, the same state another plugin
        // would read.
        WitherState state = AllaRenPlugin.getInstance().getWitherManager().getAll().get(wither.getUniqueId());
        assertEquals(WitherState.Phase.ONE, state.getPhase());
        assertFalse(state.isShieldActive());
        assertEquals(server.bars.get(0), state.getBossBar());
        assertEquals(500, state.getMaxHealth());
    }
}
