// Stand-in for a Minecraft server (stubs/): a plain host that lets the plug-in run; not the real server's code.
package org.bukkit.standin;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.util.Vector;

/** An entity standing at a location; no physics: a velocity is only kept. */
public class StandInEntity implements Entity {
    protected final StandInWorld world;
    protected final String type;
    protected Location location;
    private final UUID uuid;
    private Vector velocity = new Vector(0, 0, 0);
    private boolean valid = true;
    private String customName;
    private int fireTicks;

    public StandInEntity(StandInWorld world, String type, Location location, UUID uuid) {
        this.world = world;
        this.type = type;
        this.location = location.clone();
        this.uuid = uuid;
    }

    /** The entity type's name, such as ZOMBIE or EGG. */
    public String getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location.clone();
    }

    @Override
    public World getWorld() {
        return world;
    }

    @Override
    public void setVelocity(Vector velocity) {
        this.velocity = velocity.clone();
    }

    public Vector getVelocity() {
        return velocity.clone();
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    @Override
    public void remove() {
        valid = false;
        world.removeEntity(this);
    }

    /** Entities within the box around this one, this one left out. */
    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> found = world.getNearbyEntities(location, x, y, z);
        found.remove(this);
        return found;
    }

    @Override
    public boolean teleport(Location target) {
        location = target.clone();
        return true;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    /** The custom name if one is set, else the type's name, such as Zombie. */
    @Override
    public String getName() {
        if (customName != null) {
            return customName;
        }
        String name = type.toLowerCase().replace('_', ' ');
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    /** True when the block just below the feet is not air. */
    @Override
    public boolean isOnGround() {
        return location.clone().subtract(0, 0.01, 0).getBlock().getType() != Material.AIR;
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public void setCustomNameVisible(boolean flag) {
    }

    @Override
    public void setFireTicks(int ticks) {
        fireTicks = ticks;
    }

    public int getFireTicks() {
        return fireTicks;
    }

    /** Called once a tick while the entity is in the world. */
    void tick() {
        if (fireTicks > 0) {
            fireTicks--;
        }
    }
}
