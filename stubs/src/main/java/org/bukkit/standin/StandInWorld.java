// Stand-in for a Minecraft server (stubs/): a plain host that lets the plug-in run; not the real server's code.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiFunction;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Bee;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.DragonFireball;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.WitherSkull;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.ItemStack;

/** A flat world: stone below y=64, air from there up; blocks set on it stay. Particles and sounds do nothing. */
public class StandInWorld implements World {
    private static final Map<Class<?>, BiFunction<StandInWorld, Location, StandInEntity>> KINDS = new HashMap<>();

    static {
        KINDS.put(Wolf.class, Mobs.WolfMob::new);
        KINDS.put(Horse.class, Mobs.HorseMob::new);
        KINDS.put(Chicken.class, Mobs.ChickenMob::new);
        KINDS.put(Bee.class, Mobs.BeeMob::new);
        KINDS.put(Fireball.class, Mobs.FireballShot::new);
        KINDS.put(DragonFireball.class, Mobs.DragonFireballShot::new);
        KINDS.put(WitherSkull.class, Mobs.WitherSkullShot::new);
        KINDS.put(Egg.class, Mobs.EggShot::new);
        KINDS.put(ThrownPotion.class, Mobs.PotionShot::new);
        KINDS.put(AreaEffectCloud.class, Mobs.Cloud::new);
    }

    private final List<StandInEntity> entities = new ArrayList<>();
    private final Map<List<Integer>, Material> blocks = new HashMap<>();

    public List<StandInEntity> getEntities() {
        return entities;
    }

    void addEntity(StandInEntity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    void removeEntity(StandInEntity entity) {
        entities.remove(entity);
    }

    void tick() {
        new ArrayList<>(entities).forEach(StandInEntity::tick);
    }

    /** A mob by name (zombie, wolf, chicken...): the kinds the plug-in knows get their own type. */
    public StandInEntity summon(String name, Location location) {
        String type = name.toUpperCase(Locale.ROOT);
        for (EntityType known : EntityType.values()) {
            if (known.name().equals(type)) {
                return (StandInEntity) spawnEntity(location, known);
            }
        }
        StandInEntity mob = new StandInLiving(this, type, location, UUID.randomUUID());
        addEntity(mob);
        return mob;
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count) {
    }

    @Override
    public void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
    }

    @Override
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data) {
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    /** A snapshot of the entities (players too) whose location lies in the box around the point. */
    @Override
    public List<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> found = new ArrayList<>();
        for (StandInEntity entity : entities) {
            Location at = entity.location;
            if (Math.abs(at.getX() - location.getX()) <= x && Math.abs(at.getY() - location.getY()) <= y
                    && Math.abs(at.getZ() - location.getZ()) <= z) {
                found.add(entity);
            }
        }
        return found;
    }

    @Override
    public Entity spawnEntity(Location location, EntityType type) {
        String name = type.name().charAt(0) + type.name().substring(1).toLowerCase(Locale.ROOT);
        try {
            return spawn(location, Class.forName("org.bukkit.entity." + name).asSubclass(Entity.class));
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(type.name(), e);
        }
    }

    @Override
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        BiFunction<StandInWorld, Location, StandInEntity> kind = KINDS.get(clazz);
        // Only the ten classes registered in KINDS can be spawned here, and any other class
        // throws, whereas the real server spawns any spawnable entity class.
        if (kind == null) {
            throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
        }
        StandInEntity entity = kind.apply(this, location);
        addEntity(entity);
        return clazz.cast(entity);
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        Mobs.Drop drop = new Mobs.Drop(this, location, item);
        addEntity(drop);
        return drop;
    }

    /**
     * On the real server this strikes lightning at the location, which can hurt entities and start
     * fires, but here it has an empty body and nothing happens.
     */
    @Override
    public void strikeLightning(Location location) {
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        List<Integer> key = List.of(x, y, z);
        return new Block() {
            @Override
            public Material getType() {
                return blocks.getOrDefault(key, y < 64 ? Material.STONE : Material.AIR);
            }

            @Override
            public void setType(Material type) {
                blocks.put(key, type);
            }
        };
    }
}
