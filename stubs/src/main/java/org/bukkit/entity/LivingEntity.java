// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public interface LivingEntity extends Entity {
    boolean addPotionEffect(PotionEffect effect);

    void removePotionEffect(PotionEffectType type);

    void damage(double amount);

    double getHealth();

    void setHealth(double health);

    double getMaxHealth();

    AttributeInstance getAttribute(Attribute attribute);

    <T extends Projectile> T launchProjectile(Class<? extends T> projectile);
}
