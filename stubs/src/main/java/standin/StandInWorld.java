// Stand-in for a world of the Paper/Spigot server, which can't be had here (see README): blocks are
// AIR until set, entities live in a list, and particles, sounds and explosions are only recorded.
package standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.CreatureSpawnEvent;

public class StandInWorld implements World {
    final StandInServer server;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    final List<Entity> entities = new ArrayList<>();
    /** Particles, sounds and explosions, in the order they happened. */
    public final List<String> effects = new ArrayList<>();

    StandInWorld(StandInServer server) { this.server = server; }

    /** A player joins this world at the given spot: online, in survival, not op. */
    public StandInEntity.PlayerImpl join(String name, double x, double y, double z) {
        // No join event is called here, though Bukkit calls PlayerJoinEvent when a player joins.
        StandInEntity.PlayerImpl player = new StandInEntity.PlayerImpl(name, new Location(this, x, y, z));
        entities.add(player);
        server.players.add(player);
        return player;
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        // Only Wither, WitherSkeleton, WitherSkull and AreaEffectCloud can be spawned; other
        // classes throw, while Bukkit spawns any spawnable type.
        StandInEntity entity = StandInEntity.create(clazz, location.clone());
        entities.add(entity);
        if (entity instanceof LivingEntity living && !(entity instanceof Player)) {
            CreatureSpawnEvent event = new CreatureSpawnEvent(living);
            server.callEvent(event);
            if (event.isCancelled()) entity.remove();
        }
        return clazz.cast(entity);
    }

    @Override
    public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> cls) {
        return entities.stream().filter(cls::isInstance).map(cls::cast).toList();
    }

    @Override
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        return entities.stream().filter(entity -> {
            Location at = entity.getLocation();
            // Entity positions are tested as points, where Bukkit checks each entity's bounding
            // box against the area.
            return Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z;
        }).toList();
    }

    @Override
    public List<Player> getPlayers() { return List.copyOf(getEntitiesByClass(Player.class)); }

    @Override public int getMinHeight() { return -64; }
    @Override public int getMaxHeight() { return 320; }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        List<Integer> key = List.of(x, y, z);
        return new Block() {
            @Override public Material getType() { return blocks.getOrDefault(key, Material.AIR); }
            @Override public void setType(Material type) { blocks.put(key, type); }
            @Override public int getX() { return x; }
            @Override public int getY() { return y; }
            @Override public int getZ() { return z; }
        };
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                              double offsetZ, double extra) {
        effects.add("particle " + particle);
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) { effects.add("sound " + sound); }

    @Override
    public boolean createExplosion(Location loc, float power, boolean setFire, boolean breakBlocks, Entity source) {
        effects.add("explosion of power " + power + (setFire ? " with" : " without") + " fire, "
                + (breakBlocks ? "breaking" : "not breaking") + " blocks");
        return true;
    }
}
