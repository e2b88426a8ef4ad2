// Stand-in for a Minecraft server (stubs/): a plain host that lets the plug-in run; not the real server's code.
package org.bukkit.standin;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/** A mob or player: health, potion effects (counted down each tick) and attributes. */
public class StandInLiving extends StandInEntity implements LivingEntity {
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
    private final Map<Attribute, Attr> attributes = new EnumMap<>(Attribute.class);
    private double health = 20;

    public StandInLiving(StandInWorld world, String type, Location location, UUID uuid) {
        super(world, type, location, uuid);
        attributes.put(Attribute.GENERIC_MAX_HEALTH, new Attr(20));
        attributes.put(Attribute.GENERIC_MOVEMENT_SPEED, new Attr(0.1));
    }

    /** An attribute's base value, which setBaseValue changes. */
    public static class Attr implements AttributeInstance {
        private double base;

        Attr(double base) {
            this.base = base;
        }

        @Override
        public void setBaseValue(double value) {
            base = value;
        }
    }

    /** Replaces any effect of the same type. */
    @Override
    /** An effect of the same type stays unless the new one is stronger, or as strong and longer. */
    public boolean addPotionEffect(PotionEffect effect) {
        PotionEffect old = effects.get(effect.getType());
        if (old == null || effect.getAmplifier() > old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() > old.getDuration()) {
            effects.put(effect.getType(), effect);
        }
        return true;
    }

    @Override
    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public Map<PotionEffectType, PotionEffect> getEffects() {
        return effects;
    }

    /** Lowers health; a mob at zero health dies and leaves the world. */
    @Override
    public void damage(double amount) {
        health = Math.max(0, health - amount);
        if (health == 0 && !(this instanceof StandInPlayer)) {
            remove();
        }
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        if (health < 0 || health > getMaxHealth()) {
            throw new IllegalArgumentException("Health must be between 0 and " + getMaxHealth() + "(" + health + ")");
        }
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        return attributes.get(Attribute.GENERIC_MAX_HEALTH).base;
    }

    @Override
    public Attr getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** Spawns the projectile at eye height, moving the way this entity faces. */
    @Override
    public <T extends Projectile> T launchProjectile(Class<? extends T> projectile) {
        T shot = world.spawn(getLocation().add(0, 1.62, 0), projectile);
        shot.setVelocity(location.getDirection());
        return shot;
    }

    @Override
    void tick() {
        super.tick();
        effects.replaceAll((type, e) -> new PotionEffect(type, e.getDuration() - 1, e.getAmplifier()));
        effects.values().removeIf(e -> e.getDuration() <= 0);
    }
}
