// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit.entity;

import org.bukkit.Color;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;

public interface AreaEffectCloud extends Entity {
    void setDuration(int duration);

    void setRadius(float radius);

    void setRadiusPerTick(float radius);

    boolean addCustomEffect(PotionEffect effect, boolean overwrite);

    void setColor(Color color);

    void setSource(ProjectileSource source);
}
