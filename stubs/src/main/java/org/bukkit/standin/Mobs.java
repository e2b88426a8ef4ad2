// Stand-in for a Minecraft server (stubs/): a plain host that lets the plug-in run; not the real server's code.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.entity.AnimalTamer;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Bee;
import org.bukkit.entity.Chicken;
import org.bukkit.entity.DragonFireball;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Item;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.WitherSkull;
import org.bukkit.entity.Wolf;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/** The entity kinds the plug-in spawns, each keeping what is set on it. */
public final class Mobs {
    private Mobs() {
    }

    /** An animal: an owner, tamed or not, adult or baby. */
    public static class Animal extends StandInLiving {
        private AnimalTamer owner;
        private boolean tamed;
        private boolean adult = true;

        Animal(StandInWorld world, String type, Location location) {
            super(world, type, location, UUID.randomUUID());
        }

        public void setOwner(AnimalTamer tamer) {
            owner = tamer;
        }

        public AnimalTamer getOwner() {
            return owner;
        }

        public void setTamed(boolean tame) {
            tamed = tame;
        }

        public boolean isTamed() {
            return tamed;
        }

        public void setAdult() {
            adult = true;
        }

        public void setBaby() {
            adult = false;
        }

        public boolean isAdult() {
            return adult;
        }
    }

    public static class WolfMob extends Animal implements Wolf {
        WolfMob(StandInWorld world, Location location) {
            super(world, "WOLF", location);
        }
    }

    public static class HorseMob extends Animal implements Horse {
        private double jumpStrength = 0.7;

        HorseMob(StandInWorld world, Location location) {
            super(world, "HORSE", location);
        }

        @Override
        public void setJumpStrength(double strength) {
            jumpStrength = strength;
        }

        public double getJumpStrength() {
            return jumpStrength;
        }
    }

    public static class ChickenMob extends Animal implements Chicken {
        ChickenMob(StandInWorld world, Location location) {
            super(world, "CHICKEN", location);
        }
    }

    public static class BeeMob extends Animal implements Bee {
        BeeMob(StandInWorld world, Location location) {
            super(world, "BEE", location);
        }

        /**
         * Anger is dropped here; on a Bukkit server setAnger sets how long the bee stays angry.
         */
        @Override
        public void setAnger(int anger) {
        }
    }

    public static class FireballShot extends StandInEntity implements Fireball {
        private Vector direction;
        private float yield = 1;
        private boolean incendiary;
        private ProjectileSource shooter;

        FireballShot(StandInWorld world, Location location) {
            this(world, "FIREBALL", location);
        }

        FireballShot(StandInWorld world, String type, Location location) {
            super(world, type, location, UUID.randomUUID());
        }

        @Override
        public void setDirection(Vector direction) {
            this.direction = direction.clone();
            setVelocity(direction);
        }

        public Vector getDirection() {
            return direction;
        }

        @Override
        public void setYield(float yield) {
            this.yield = yield;
        }

        public float getYield() {
            return yield;
        }

        @Override
        public void setIsIncendiary(boolean isIncendiary) {
            incendiary = isIncendiary;
        }

        public boolean isIncendiary() {
            return incendiary;
        }

        @Override
        public void setShooter(ProjectileSource source) {
            shooter = source;
        }

        public ProjectileSource getShooter() {
            return shooter;
        }
    }

    public static class DragonFireballShot extends FireballShot implements DragonFireball {
        DragonFireballShot(StandInWorld world, Location location) {
            super(world, "DRAGON_FIREBALL", location);
        }
    }

    public static class WitherSkullShot extends FireballShot implements WitherSkull {
        private boolean charged;

        WitherSkullShot(StandInWorld world, Location location) {
            super(world, "WITHER_SKULL", location);
        }

        @Override
        public void setCharged(boolean charged) {
            this.charged = charged;
        }

        public boolean isCharged() {
            return charged;
        }
    }

    public static class EggShot extends StandInEntity implements Egg {
        EggShot(StandInWorld world, Location location) {
            super(world, "EGG", location, UUID.randomUUID());
        }
    }

    public static class PotionShot extends StandInEntity implements ThrownPotion {
        private ItemStack item;

        PotionShot(StandInWorld world, Location location) {
            super(world, "SPLASH_POTION", location, UUID.randomUUID());
        }

        @Override
        public void setItem(ItemStack item) {
            this.item = item.clone();
        }

        public ItemStack getItem() {
            return item;
        }
    }

    public static class Cloud extends StandInEntity implements AreaEffectCloud {
        private final List<PotionEffect> effects = new ArrayList<>();
        private int duration = 600;
        private ProjectileSource source;

        Cloud(StandInWorld world, Location location) {
            super(world, "AREA_EFFECT_CLOUD", location, UUID.randomUUID());
        }

        @Override
        public void setDuration(int duration) {
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }

        /**
         * Radius, radius growth and colour (setRadiusPerTick, setColor) are ignored in this stub,
         * while a Bukkit cloud changes its size and colour by them.
         */
        @Override
        public void setRadius(float radius) {
        }

        @Override
        public void setRadiusPerTick(float radius) {
        }

        /**
         * The overwrite flag is ignored: a same-type effect is appended beside the old one, so the
         * result is true each time. Bukkit replaces the old one only when overwrite is true and
         * reports whether anything changed.
         */
        @Override
        public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
            return effects.add(effect);
        }

        public List<PotionEffect> getCustomEffects() {
            return effects;
        }

        @Override
        public void setColor(Color color) {
        }

        @Override
        public void setSource(ProjectileSource source) {
            this.source = source;
        }

        public ProjectileSource getSource() {
            return source;
        }
    }

    public static class Drop extends StandInEntity implements Item {
        private final ItemStack item;

        Drop(StandInWorld world, Location location, ItemStack item) {
            super(world, "DROPPED_ITEM", location, UUID.randomUUID());
            this.item = item.clone();
        }

        public ItemStack getItemStack() {
            return item;
        }
    }
}
