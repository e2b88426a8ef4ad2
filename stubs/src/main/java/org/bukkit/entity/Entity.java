// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit.entity;

import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    Location getLocation();

    World getWorld();

    void setVelocity(Vector velocity);

    boolean isValid();

    void remove();

    List<Entity> getNearbyEntities(double x, double y, double z);

    boolean teleport(Location location);

    UUID getUniqueId();

    String getName();

    boolean isOnGround();

    void setCustomName(String name);

    void setCustomNameVisible(boolean flag);

    void setFireTicks(int ticks);
}
