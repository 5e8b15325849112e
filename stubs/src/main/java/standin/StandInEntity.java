// Stand-in for the entities of the Paper/Spigot server, which can't be had here (see README): a
// position, a velocity and, for living ones, health within GENERIC_MAX_HEALTH and potion effects.
package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wither;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public class StandInEntity implements Entity {
    private final UUID uuid = UUID.randomUUID();
    private final String name;
    private Location location;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean dead;
    private final Set<String> tags = new HashSet<>();
    /** What this entity was sent as a command sender. */
    public final List<String> messages = new ArrayList<>();

    StandInEntity(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    static StandInEntity create(Class<?> type, Location location) {
        if (type == Wither.class) return new WitherImpl(location);
        if (type == WitherSkeleton.class) return new SkeletonImpl(location);
        if (type == WitherSkull.class) return new SkullImpl(location);
        if (type == AreaEffectCloud.class) return new CloudImpl(location);
        throw new IllegalArgumentException("Cannot spawn an entity for " + type.getName());
    }

    void remove() {
        dead = true;
        ((StandInWorld) getWorld()).entities.remove(this);
    }

    @Override public Location getLocation() { return location.clone(); }
    @Override public UUID getUniqueId() { return uuid; }
    @Override public World getWorld() { return location.getWorld(); }
    @Override public boolean isDead() { return dead; }
    @Override public boolean isValid() { return !dead; }
    /**
     * The stored vector itself is returned, and setVelocity keeps the caller's object, so later
     * changes show through; Bukkit returns copies.
     */
    @Override public Vector getVelocity() { return velocity; }
    @Override public void setVelocity(Vector velocity) { this.velocity = velocity; }
    @Override public boolean addScoreboardTag(String tag) { return tags.add(tag); }

    @Override
    public boolean teleport(Location location) {
        // No teleport event is called and the move always succeeds; Bukkit calls
        // PlayerTeleportEvent for players, which listeners can cancel.
        this.location = location.clone();
        return true;
    }

    /**
     * Only op players pass; Bukkit also grants a permission whose default covers non-ops.
     */
    @Override public boolean hasPermission(String name) { return this instanceof Player player && player.isOp(); }
    @Override public void sendMessage(String message) { messages.add(message); }
    @Override public String getName() { return name; }
    @Override public Server getServer() { return ((StandInWorld) getWorld()).server; }

    @Override
    public String toString() {
        return String.format("%s at %.1f, %.1f, %.1f", name, location.getX(), location.getY(), location.getZ());
    }

    public static final class EffectType extends PotionEffectType {
        private final String name;

        public EffectType(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }

    public static class LivingImpl extends StandInEntity implements LivingEntity {
        private double maxHealth;
        private double health;
        private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

        LivingImpl(String name, Location location, double maxHealth) {
            super(name, location);
            this.maxHealth = maxHealth;
            this.health = maxHealth;
        }

        @Override public double getHealth() { return health; }

        @Override
        public void setHealth(double health) {
            if (health < 0 || health > maxHealth) {
                throw new IllegalArgumentException("Health must be between 0 and " + maxHealth + "(" + health + ")");
            }
            // Setting 0 only stores it; Bukkit kills the entity, while here only damage removes
            // it.
            this.health = health;
        }

        @Override
        public AttributeInstance getAttribute(Attribute attribute) {
            // Every attribute here reads and writes max health; Bukkit keeps one value per
            // attribute and gives null for attributes the entity lacks.
            return new AttributeInstance() {
                @Override public double getBaseValue() { return maxHealth; }
                @Override public void setBaseValue(double value) { maxHealth = value; }
            };
        }

        @Override
        public boolean addPotionEffect(PotionEffect effect) {
            // An effect replaces any of its type and never wears off here; Bukkit removes effects
            // when their duration runs out.
            effects.put(effect.getType(), effect);
            return true;
        }

        @Override public boolean hasPotionEffect(PotionEffectType type) { return effects.containsKey(type); }
        @Override public PotionEffect getPotionEffect(PotionEffectType type) { return effects.get(type); }

        /** Calls the damage event, takes its final damage unless it was cancelled, and dies at 0 health. */
        @Override
        public void damage(double amount, Entity source) {
            // Neither armor nor effects like RESISTANCE lower the damage, as they would in Bukkit.
            if (isDead()) return;
            EntityDamageEvent event = source == null ? new EntityDamageEvent(this, amount)
                    : new EntityDamageByEntityEvent(source, this, amount);
            getServer().getPluginManager().callEvent(event);
            if (event.isCancelled()) return;
            health = Math.max(0, health - event.getDamage());
            if (health > 0) return;
            remove();
            getServer().getPluginManager().callEvent(new EntityDeathEvent(this));
        }

        @Override
        public String toString() {
            StringBuilder text = new StringBuilder(super.toString() + String.format(", health %.1f/%.1f", health, maxHealth));
            effects.values().forEach(e -> text.append(", ").append(e.getType()).append(" ").append(e.getAmplifier() + 1));
            return text.toString();
        }
    }

    public static final class WitherImpl extends LivingImpl implements Wither {
        WitherImpl(Location location) { super("Wither", location, 300); }
    }

    public static final class SkeletonImpl extends LivingImpl implements WitherSkeleton {
        SkeletonImpl(Location location) { super("Wither Skeleton", location, 20); }
    }

    public static final class PlayerImpl extends LivingImpl implements Player {
        private ItemStack mainHand = new ItemStack(Material.AIR);
        private GameMode gameMode = GameMode.SURVIVAL;
        private boolean op;

        PlayerImpl(String name, Location location) { super(name, location, 20); }

        @Override
        public PlayerInventory getInventory() {
            return new PlayerInventory() {
                @Override public ItemStack getItemInMainHand() { return mainHand; }
                @Override public void setItemInMainHand(ItemStack item) { mainHand = item; }
            };
        }

        @Override public GameMode getGameMode() { return gameMode; }
        @Override public void setGameMode(GameMode mode) { gameMode = mode; }
        @Override public boolean isOnline() { return getServer().getOnlinePlayers().contains(this); }
        @Override public boolean isOp() { return op; }
        @Override public void setOp(boolean value) { op = value; }
    }

    public static final class SkullImpl extends StandInEntity implements WitherSkull {
        private ProjectileSource shooter;
        private boolean charged;

        SkullImpl(Location location) { super("Wither Skull", location); }

        @Override public ProjectileSource getShooter() { return shooter; }
        @Override public void setShooter(ProjectileSource source) { shooter = source; }
        @Override public void setCharged(boolean charged) { this.charged = charged; }
        @Override public boolean isCharged() { return charged; }
    }

    public static final class CloudImpl extends StandInEntity implements AreaEffectCloud {
        public int duration;
        public float radius;
        public float radiusOnUse;
        public int reapplicationDelay;
        public Color color;
        public final List<PotionEffect> effects = new ArrayList<>();

        CloudImpl(Location location) { super("Area Effect Cloud", location); }

        @Override public void setDuration(int duration) { this.duration = duration; }
        @Override public void setRadius(float radius) { this.radius = radius; }
        @Override public void setRadiusOnUse(float radius) { radiusOnUse = radius; }
        @Override public void setReapplicationDelay(int delay) { reapplicationDelay = delay; }
        @Override public void setColor(Color color) { this.color = color; }

        @Override
        public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
            // Overwrite is ignored and same-type effects pile up; Bukkit returns false or replaces
            // the existing one.
            effects.add(effect);
            return true;
        }
    }
}
