/*
 * Adds boss mechanics to Withers, keyed by entity UUID through the WitherManager, which holds one
 * WitherState per Wither (phase, shield flag, dash and shield timestamps, reinforcement flag).
 * Event handlers create or remove that state, cancel damage while the shield is up, scale skull
 * damage, heal nearby tracked Withers when other mobs die, and counter mace hits. Phase changes
 * are checked one tick after each damage event, once the new health is in place. A one-second
 * repeating task started by the constructor then drives the bar, dash, shield, blight clouds and
 * extra skulls for every tracked Wither, reading the config afresh on each run.
 */
package com.allaren.plugin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

/**
 * Core Wither Guard mechanics listener.
 *
 * <p>Handles: phase transitions, dash attacks, damage shield, blight clouds,
 * extra skull firing, mob-kill healing, and mace counter-attack.
 */
public class BossFightListener implements Listener {

    private final AllaRenPlugin plugin;
    /**
     * The map of tracked Withers shared by every handler and the repeating task; a Wither only
     * gets the timed abilities once it is in here.
     */
    private final WitherManager manager;

    /**
     * Handle returned by runTaskTimer in startTickTask.
     */
    private BukkitTask tickTask;

    // Tracks players who already received the mace-counter message this "fight"
    private final Set<UUID> maceWarnedPlayers = new HashSet<>();

    /**
     * Each instance starts its own timer here, so the tick logic begins 20 ticks after
     * construction whether or not the listener is registered for events.
     */
    public BossFightListener(AllaRenPlugin plugin, WitherManager manager) {
        this.plugin = plugin;
        this.manager = manager;
        startTickTask();
    }

    // ─── Spawn / Death ───────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onWitherSpawn(CreatureSpawnEvent event) {
        if (!(event.getEntity() instanceof Wither wither)) return;
        // The flag is read at spawn time; if it is off, this spawn is not tracked here, though a
        // later damage event can still start tracking it.
        if (!plugin.getConfig().getBoolean("boss-fight.enabled", true)) return;

        // Start tracking the Wither one tick later
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Deferred one tick so tracking starts after the spawn event has finished; MONITOR
            // with ignoreCancelled means cancelled spawns never reach this point.
            WitherState state = manager.getOrCreate(wither);
            broadcastMessage("messages.spawn");
            plugin.getLogger().info("[BossFight] Enhanced Wither spawned — max HP: " + state.getMaxHealth());
        }, 1L);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onWitherDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof Wither wither)) return;
        // Deaths of untracked Withers neither broadcast nor reset the mace warnings.
        if (!manager.isTracked(wither.getUniqueId())) return;

        manager.remove(wither.getUniqueId());
        // The warning set is shared by all Withers, so any tracked death lets every player be
        // warned again, even if other tracked Withers are still alive.
        maceWarnedPlayers.clear();
        broadcastMessage("messages.death");
    }

    // ─── Damage Handling ─────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH)
    public void onWitherDamage(EntityDamageEvent event) {
        if (!(event.getEntity() instanceof Wither wither)) return;
        if (!plugin.getConfig().getBoolean("boss-fight.enabled", true)) return;

        // getOrCreate means any Wither that takes damage while the feature is on becomes tracked,
        // including ones spawned before the plugin saw them.
        WitherState state = manager.getOrCreate(wither);

        // ── Shield: cancel all damage while active ──
        if (state.isShieldActive()) {
            // Every damage cause is cancelled at HIGH priority, so only HIGHEST and MONITOR
            // handlers still see the event, and no phase check is scheduled.
            event.setCancelled(true);
            // Flavour: play an effect
            wither.getWorld().spawnParticle(Particle.ELECTRIC_SPARK,
                    wither.getLocation().add(0, 1.5, 0), 10, 0.5, 0.5, 0.5, 0.05);
            return;
        }

        // Check phase transitions one tick later, after the damage is applied
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The Wither may have died or unloaded during the tick, so the check is skipped then.
            if (wither.isDead() || !wither.isValid()) return;
            // Health is read a tick after the hit, so the ratio reflects the applied damage; if a
            // later handler cancelled the event the health is simply unchanged.
            checkPhaseTransition(wither, state);
            state.updateBossBar();
        }, 1L);
    }

    // ─── Mob-Kill Healing ────────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onEntityDeath(EntityDeathEvent event) {
        if (!(event.getEntity() instanceof LivingEntity dead)) return;
        // A Wither's own death never heals other Withers.
        if (dead instanceof Wither) return; // Wither deaths don't heal

        if (!plugin.getConfig().getBoolean("boss-fight.healing.enabled", true)) return;

        double radius = plugin.getConfig().getDouble("boss-fight.healing.radius", 12.0);
        double hpPerKill = plugin.getConfig().getDouble("boss-fight.healing.hp-per-mob-kill", 8.0);

        Location deathLoc = dead.getLocation();
        // getNearbyEntities takes half-extents, so the area is a box, not a sphere: radius 12
        // covers a 24×24×24 box, and a corner can be about 20.8 blocks away.
        for (Entity nearby : deathLoc.getWorld().getNearbyEntities(deathLoc, radius, radius, radius)) {
            if (nearby instanceof Wither w && manager.isTracked(w.getUniqueId())) {
                // Healing is clamped to the base max-health value: health 295, 8 per kill, base
                // 300 gives 300, not 303.
                double newHp = Math.min(w.getHealth() + hpPerKill,
                        w.getAttribute(Attribute.GENERIC_MAX_HEALTH).getBaseValue());
                w.setHealth(newHp);
                deathLoc.getWorld().spawnParticle(Particle.HEART,
                        w.getLocation().add(0, 2, 0), 5, 0.3, 0.3, 0.3, 0);
                WitherState state = manager.get(w.getUniqueId());
                if (state != null) state.updateBossBar();
            }
        }
    }

    // ─── Skull Damage Bonus ──────────────────────────────────────────────────

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onProjectileHit(EntityDamageByEntityEvent event) {
        // This applies to any entity hit by a tracked Wither's skull, players and mobs alike.
        if (!plugin.getConfig().getBoolean("boss-fight.enabled", true)) return;
        if (!(event.getDamager() instanceof WitherSkull skull)) return;
        if (!(skull.getShooter() instanceof Wither w)) return;
        if (!manager.isTracked(w.getUniqueId())) return;

        WitherState state = manager.get(w.getUniqueId());
        if (state == null) return;

        // Scale skull damage by phase
        double multiplier = switch (state.getPhase()) {
            case ONE -> 1.0;
            case TWO -> 1.35;
            case THREE -> 1.75;
        };
        event.setDamage(event.getDamage() * multiplier);
    }

    // ═══════════════════════════════════════════════════════════════════════════
    // ANTIMACE — Anti-Stomp Counter
    //
    // When a player strikes the Wither with a Mace, the Wither retaliates:
    //   • Damage is reduced by a strong reduction factor (default 70%)
    //   • The striker is launched backward/upward (knockback reversal)
    //   • The striker receives a brief Wither retaliation effect
    //   • A one-time chat warning is sent to the attacker
    // ═══════════════════════════════════════════════════════════════════════════

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMaceHit(EntityDamageByEntityEvent event) {
        if (!plugin.getConfig().getBoolean("boss-fight.enabled", true)) return;
        if (!(event.getEntity() instanceof Wither wither)) return;
        if (!manager.isTracked(wither.getUniqueId())) return;
        // Only direct melee by a player counts; projectiles and other damagers pass through
        // unchanged.
        if (!(event.getDamager() instanceof Player attacker)) return;

        // Check if the attacker is wielding a Mace
        ItemStack weapon = attacker.getInventory().getItemInMainHand();
        if (weapon == null || weapon.getType() != Material.MACE) return;

        WitherState state = manager.get(wither.getUniqueId());
        if (state == null) return;

        // ── Damage reduction ────────────────────────────────────────────────
        // Scale up with phase — Phase 3 makes it harder
        double reduction = plugin.getConfig().getDouble("boss-fight.mace-counter.damage-reduction", 0.70);
        // Phase three adds 0.15 and caps at 0.92: the default 0.70 becomes 0.85, and a configured
        // 0.80 becomes 0.92 rather than 0.95.
        if (state.getPhase() == WitherState.Phase.THREE) {
            reduction = Math.min(0.92, reduction + 0.15);
        }
        double originalDamage = event.getDamage();
        // With 40 damage and 0.85 reduction the result is 6.0; with 10 damage at 0.92 it is 0.8,
        // which the next line raises to 1.0.
        double finalDamage = originalDamage * (1.0 - reduction);
        event.setDamage(Math.max(1.0, finalDamage)); // always at least 1 damage

        // ── Knockback reversal ──────────────────────────────────────────────
        if (plugin.getConfig().getBoolean("boss-fight.mace-counter.knockback-reversal", true)) {
            // Deferred one tick so the velocity is set after this damage event has finished
            // processing.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                if (attacker.isDead() || !attacker.isOnline()) return;
                // The direction points from the Wither to the attacker, so the push is always away
                // from the boss.
                Vector dir = attacker.getLocation()
                        .subtract(wither.getLocation()).toVector().normalize();
                double strength = plugin.getConfig().getDouble("boss-fight.mace-counter.knockback-strength", 1.6);
                // Y is raised to at least 0.4 after normalising, so the vector is no longer unit
                // length; at strength 1.6 the upward speed is at least 0.64.
                dir.setY(Math.max(dir.getY(), 0.4)); // always launch upward a bit
                attacker.setVelocity(dir.multiply(strength));
            }, 1L);
        }

        // ── Retaliation effect (brief Wither curse on the mace-user) ────────
        if (plugin.getConfig().getBoolean("boss-fight.mace-counter.retaliation-effect", true)) {
            int dur = plugin.getConfig().getInt("boss-fight.mace-counter.retaliation-duration-ticks", 80);
            // Amplifier 1 is Wither II; the default 80 ticks lasts four seconds.
            attacker.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, dur, 1, false, true));
        }

        // ── Visual + audio cue ──────────────────────────────────────────────
        wither.getWorld().spawnParticle(Particle.SMOKE,
                wither.getLocation().add(0, 1.5, 0), 25, 0.6, 0.6, 0.6, 0.08);
        wither.getWorld().playSound(wither.getLocation(), Sound.ENTITY_WITHER_HURT, 0.6f, 1.8f);

        // ── One-time warning message to this attacker per fight ─────────────
        // Each player is warned once until a tracked Wither dies.
        if (!maceWarnedPlayers.contains(attacker.getUniqueId())) {
            // Set membership gives one message per player until a tracked Wither dies and the set
            // is cleared.
            maceWarnedPlayers.add(attacker.getUniqueId());
            // Every ampersand is turned into the section sign, so any literal ampersand in the
            // message also becomes a colour code prefix.
            attacker.sendMessage(
                plugin.getConfig().getString("messages.mace-countered",
                    "&6The Wither resists your mace! It retaliates with dark energy!")
                .replace("&", "§"));
        }

        // Logs finalDamage before the 1.0 floor, so it can show a value below the damage actually
        // applied.
        plugin.getLogger().fine("[MaceCtr] Mace hit by " + attacker.getName()
                + " reduced from " + String.format("%.1f", originalDamage)
                + " → " + String.format("%.1f", finalDamage));
    }

    // ─── Per-Tick Logic ──────────────────────────────────────────────────────

    private void startTickTask() {
        // Runs every second (20 ticks)
        tickTask = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            // The timer keeps running when the feature is off; each run just returns early.
            if (!plugin.getConfig().getBoolean("boss-fight.enabled", true)) return;

            // Iterates over a copy of the entries so changes to the manager's map during the loop
            // cannot disturb the iteration.
            for (Map.Entry<UUID, WitherState> entry : new ArrayList<>(manager.getAll().entrySet())) {
                WitherState state = entry.getValue();
                Wither wither = state.getWither();

                // Dead or unloaded Withers are skipped but not removed here; removal only happens
                // in onWitherDeath.
                if (wither.isDead() || !wither.isValid()) continue;

                // Keep BossBar alive and moving with the Wither
                state.updateBossBar();

                // ── Dash Attack ───────────────────────────────────────────
                handleDash(wither, state);

                // ── Shield timing ─────────────────────────────────────────
                handleShield(wither, state);

                // ── Blight Cloud ──────────────────────────────────────────
                handleBlightCloud(wither, state);

                // ── Extra Skulls ──────────────────────────────────────────
                handleExtraSkulls(wither, state);
            }
        }, 20L, 20L);
    }

    private void handleDash(Wither wither, WitherState state) {
        if (!plugin.getConfig().getBoolean("boss-fight.dash-attack.enabled", true)) return;

        // The cooldown is in seconds in the config and compared against wall-clock millis: 18
        // becomes 18000 ms.
        long cooldownMs = plugin.getConfig().getLong("boss-fight.dash-attack.cooldown-seconds", 18) * 1000L;
        if (System.currentTimeMillis() - state.getLastDashMillis() < cooldownMs) return;

        // Only dash if in Phase 2+ and there's a player within range
        if (state.getPhase() == WitherState.Phase.ONE) return;

        // Picks the nearest survival or adventure player in the same world within 40 blocks; with
        // none in range, no dash occurs and the cooldown is not reset.
        Player target = getNearestPlayer(wither, 40.0);
        if (target == null) return;

        double velocity = plugin.getConfig().getDouble("boss-fight.dash-attack.velocity", 1.8);
        Vector dir = target.getLocation().subtract(wither.getLocation()).toVector().normalize();
        // The unit direction times 1.8 sets the velocity outright, replacing whatever motion the
        // Wither had.
        wither.setVelocity(dir.multiply(velocity));

        // Recorded only after a dash actually fires, so a failed target search retries on the next
        // second.
        state.recordDash();

        wither.getWorld().playSound(wither.getLocation(), Sound.ENTITY_WITHER_SHOOT, 1.5f, 0.5f);
        wither.getWorld().spawnParticle(Particle.SMOKE, wither.getLocation(), 20, 0.5, 0.5, 0.5, 0.1);
    }

    private void handleShield(Wither wither, WitherState state) {
        if (!plugin.getConfig().getBoolean("boss-fight.shield.enabled", true)) return;
        if (state.getPhase() == WitherState.Phase.ONE) return; // shield starts in phase 2

        long cooldownMs = plugin.getConfig().getLong("boss-fight.shield.cooldown-seconds", 30) * 1000L;
        // The cooldown is measured from the previous shield's start, so with 30 s and a 3 s shield
        // the next one can begin 27 s after the last ends.
        if (System.currentTimeMillis() - state.getLastShieldMillis() < cooldownMs) return;
        if (state.isShieldActive()) return;

        int durationTicks = plugin.getConfig().getInt("boss-fight.shield.duration-ticks", 60);
        // The flag is what onWitherDamage checks; the resistance effect below runs for the same
        // number of ticks as a second layer.
        state.setShieldActive(true);
        state.recordShield();

        // Apply maximum-level resistance for the shield duration
        wither.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE,
                durationTicks, 255, false, false));

        wither.getWorld().playSound(wither.getLocation(), Sound.ITEM_TOTEM_USE, 1.0f, 0.8f);
        wither.getWorld().spawnParticle(Particle.TOTEM_OF_UNDYING,
                wither.getLocation().add(0, 1.5, 0), 30, 0.5, 0.8, 0.5, 0.2);

        // Remove shield flag after duration
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Cleared even if the Wither has died, since the state object may still be held
            // elsewhere.
            state.setShieldActive(false);
            if (!wither.isDead() && wither.isValid()) {
                wither.getWorld().playSound(wither.getLocation(), Sound.ENTITY_WITHER_AMBIENT, 1.0f, 1.2f);
            }
        }, durationTicks);
    }

    private void handleBlightCloud(Wither wither, WitherState state) {
        if (!plugin.getConfig().getBoolean("boss-fight.blight-clouds.enabled", true)) return;
        boolean phase3Only = plugin.getConfig().getBoolean("boss-fight.blight-clouds.phase3-only", true);
        if (phase3Only && state.getPhase() != WitherState.Phase.THREE) return;

        // Returns 80% of the time, so a cloud spawns on about one run in five, roughly every five
        // seconds on average.
        if (Math.random() > 0.20) return; // ~20% chance per second → roughly every 5s

        Location loc = wither.getLocation();
        AreaEffectCloud cloud = wither.getWorld().spawn(loc, AreaEffectCloud.class);
        // 100 ticks is five seconds; each application shrinks the 2.5 radius by 0.05.
        cloud.setDuration(100);
        cloud.setRadius(2.5f);
        cloud.setRadiusOnUse(-0.05f);
        cloud.setReapplicationDelay(20);
        // Wither II for 80 ticks, reapplied to the same entity at most every 20 ticks.
        cloud.addCustomEffect(new PotionEffect(PotionEffectType.WITHER, 80, 1), true);
        cloud.setColor(Color.BLACK);
    }

    private void handleExtraSkulls(Wither wither, WitherState state) {
        if (!plugin.getConfig().getBoolean("boss-fight.enabled", true)) return;

        int extra = switch (state.getPhase()) {
            case ONE -> 0;
            case TWO -> plugin.getConfig().getInt("boss-fight.skulls.extra-skulls-phase2", 1);
            case THREE -> plugin.getConfig().getInt("boss-fight.skulls.extra-skulls-phase3", 2);
        };

        if (extra == 0) return;

        // We fire skulls periodically (every ~3 seconds via probability)
        if (Math.random() > 0.30) return;

        Player target = getNearestPlayer(wither, 30.0);
        if (target == null) return;

        double speed = plugin.getConfig().getDouble("boss-fight.skulls.speed-multiplier", 1.4);

        for (int i = 0; i < extra; i++) {
            // Slight spread so extra skulls fan out
            Vector dir = target.getLocation().subtract(wither.getLocation()).toVector().normalize();
            // Each component gets jitter in ±0.15 before renormalising, so skulls in one volley
            // fan out slightly around the aim line.
            dir.add(new Vector(
                    (Math.random() - 0.5) * 0.3,
                    (Math.random() - 0.5) * 0.3,
                    (Math.random() - 0.5) * 0.3
            )).normalize();

            // With the default 1.4 this gives 1.05 blocks per tick.
            double mod = speed * 0.75;
            WitherSkull skull = wither.getWorld().spawn(
                    wither.getLocation().add(0, 1, 0), WitherSkull.class);
            // Setting the Wither as shooter makes onProjectileHit scale these skulls' damage by
            // phase too.
            skull.setShooter(wither);
            // Only phase three can produce charged skulls, each with a 30% chance.
            skull.setCharged(state.getPhase() == WitherState.Phase.THREE && Math.random() < 0.3);
            skull.setVelocity(dir.multiply(mod));
        }
    }

    // ─── Phase Checking ──────────────────────────────────────────────────────

    private void checkPhaseTransition(Wither wither, WitherState state) {
        if (!plugin.getConfig().getBoolean("boss-fight.phases.enabled", true)) return;

        // With max health 300 and health 170 the ratio is about 0.567, at or below 0.60, so phase
        // two starts.
        double ratio = wither.getHealth() / state.getMaxHealth();
        double p2Threshold = plugin.getConfig().getDouble("boss-fight.phases.phase2-threshold", 0.60);
        double p3Threshold = plugin.getConfig().getDouble("boss-fight.phases.phase3-threshold", 0.30);

        // A hit taking phase one straight below the phase-three threshold, e.g. to ratio 0.25,
        // runs enterPhase2 then enterPhase3, so both broadcasts and both buffs are applied.
        if (ratio <= p3Threshold && state.getPhase() != WitherState.Phase.THREE) {
            if (state.getPhase() == WitherState.Phase.ONE) {
                // Skip Phase 2 in one hit — trigger both
                enterPhase2(wither, state);
            }
            enterPhase3(wither, state);
        } else if (ratio <= p2Threshold && state.getPhase() == WitherState.Phase.ONE) {
            enterPhase2(wither, state);
        }
    }

    private void enterPhase2(Wither wither, WitherState state) {
        // Set first so later checks see the new phase even before the effects below finish.
        state.setPhase(WitherState.Phase.TWO);
        broadcastMessage("messages.phase2");
        wither.getWorld().playSound(wither.getLocation(), Sound.ENTITY_WITHER_HURT, 2.0f, 0.5f);
        wither.getWorld().spawnParticle(Particle.EXPLOSION,
                wither.getLocation().add(0, 1, 0), 3, 0.5, 0.5, 0.5, 0);
        // Speed buff
        wither.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,
                Integer.MAX_VALUE, 1, false, false));
    }

    private void enterPhase3(Wither wither, WitherState state) {
        state.setPhase(WitherState.Phase.THREE);
        broadcastMessage("messages.phase3");
        wither.getWorld().playSound(wither.getLocation(), Sound.ENTITY_WITHER_DEATH, 1.5f, 0.3f);
        // Power 3 with no fire and no block breaking, attributed to the Wither as source.
        wither.getWorld().createExplosion(wither.getLocation(), 3f, false, false, wither);
        // Strength buff
        wither.addPotionEffect(new PotionEffect(PotionEffectType.STRENGTH,
                Integer.MAX_VALUE, 2, false, false));

        // Spawn reinforcements once
        if (!state.isReinforcementsSpawned() && plugin.getConfig().getBoolean("boss-fight.reinforcements.enabled", true)) {
            int count = plugin.getConfig().getInt("boss-fight.reinforcements.spawn-count", 4);
            spawnReinforcements(wither, count);
            state.setReinforcementsSpawned(true);
        }
    }

    private void spawnReinforcements(Wither wither, int count) {
        Location center = wither.getLocation();
        for (int i = 0; i < count; i++) {
            // Spawns are evenly spaced on a circle of radius 4: count 4 gives angles 0, 90, 180
            // and 270 degrees; with count 0 the loop body never runs.
            double angle = (2 * Math.PI / count) * i;
            double r = 4.0;
            Location spawnLoc = center.clone().add(
                    Math.cos(angle) * r, 0, Math.sin(angle) * r);

            WitherSkeleton minion = center.getWorld().spawn(
                    spawnLoc, WitherSkeleton.class);
            // Base max health and current health are both set to 40, so each minion starts at full
            // health.
            minion.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(40.0);
            minion.setHealth(40.0);
            minion.addPotionEffect(new PotionEffect(PotionEffectType.SPEED,
                    Integer.MAX_VALUE, 1, false, false));
        }
        center.getWorld().playSound(center, Sound.ENTITY_WITHER_AMBIENT, 1.5f, 0.7f);
    }

    // ─── Utilities ───────────────────────────────────────────────────────────

    private Player getNearestPlayer(Wither wither, double maxRange) {
        Player nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (Player p : wither.getWorld().getPlayers()) {
            // Creative and spectator players are never targeted by dashes or extra skulls.
            if (p.getGameMode() == GameMode.CREATIVE || p.getGameMode() == GameMode.SPECTATOR) continue;
            double dist = p.getLocation().distanceSquared(wither.getLocation());
            // Squared distances avoid a square root; a 40-block range compares against 1600.
            if (dist < nearestDist && dist <= maxRange * maxRange) {
                nearestDist = dist;
                nearest = p;
            }
        }
        return nearest;
    }

    private void broadcastMessage(String configKey) {
        String msg = plugin.getConfig().getString(configKey, "");
        // A missing or empty message key turns that broadcast off rather than sending a blank
        // line.
        if (msg == null || msg.isEmpty()) return;
        String colored = msg.replace("&", "§");
        plugin.getServer().broadcastMessage(colored);
    }
}
