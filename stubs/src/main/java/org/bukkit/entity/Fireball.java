// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

public interface Fireball extends Projectile {
    void setDirection(Vector direction);

    void setYield(float yield);

    void setIsIncendiary(boolean isIncendiary);

    void setShooter(ProjectileSource source);
}
