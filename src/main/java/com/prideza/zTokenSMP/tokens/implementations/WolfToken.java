/*
 * Defines a token whose primary spawns six tamed, buffed wolves around the user, schedules each
 * wolf's removal five minutes later, then buffs the user. The secondary buffs every player near
 * the user, buffs and heals wolves the user owns, and weakens, slows and pushes back other living
 * entities. Each of the three secondary passes uses its own box size around the location taken at
 * the start of the call. Removal and howl tasks run later through the scheduler and first check
 * that the wolf is still valid.
 */
package com.prideza.zTokenSMP.tokens.implementations;

import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Wolf;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class WolfToken extends MobToken {

    public WolfToken() {
        super("wolf", "§7§l🐺 Wolf Token", "Pack Hunt",
                "Summons loyal wolf pack; grants pack hunting benefits", 1011, 16);
    }

    @Override
    protected List<String> getLore() {
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eHowl Rally",
                "§7Howl that boosts nearby allies",
                "§7",
                "§8Cooldown: §c" + cooldownSeconds + " seconds",
                "§7",
                "§eRight Click: §7Primary ability",
                "§eShift + Right Click: §7Secondary ability"
        );
    }

    @Override
    public void useAbility(Player player) {
        Location loc = player.getLocation();

        // Summon temporary wolf pack
        for (int i = 0; i < 6; i++) {
            // Each offset falls in [-4, 4) blocks on x and z, at the player's own height.
            Location wolfLoc = loc.clone().add(
                    (Math.random() - 0.5) * 8,
                    0,
                    (Math.random() - 0.5) * 8
            );

            // Move up until an air block is found (at most 5 blocks above the player)
            while (wolfLoc.getBlock().getType() != Material.AIR && wolfLoc.getY() < loc.getY() + 5) {
                // Climbs one block per step and stops at air or once y reaches the player's y + 5,
                // so it takes at most five steps. If no air is found, the wolf still spawns at
                // that last spot.
                wolfLoc.add(0, 1, 0);
            }

            Wolf wolf = (Wolf) player.getWorld().spawnEntity(wolfLoc, EntityType.WOLF);
            // Owner and tamed flags tie the wolf to this player, which the secondary's owner check
            // relies on.
            wolf.setOwner(player);
            wolf.setTamed(true);
            wolf.setCustomName("§7" + player.getName() + "'s Pack Member");
            wolf.setCustomNameVisible(true);

            // Give benefits to summoned wolves
            wolf.setAdult();
            wolf.setHealth(wolf.getMaxHealth());
            // These 6000-tick effects match the 6000-tick removal delay, so the buffs last the
            // wolf's whole summoned life unless it dies first.
            wolf.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 6000, 1)); // 5 minutes
            wolf.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 6000, 1));
            wolf.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 6000, 0));

            // Remove wolf after 5 minutes
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // isValid is false once the wolf has died or been removed, so a wolf that is
                // already gone gets no particles and no second remove.
                if (wolf.isValid()) {
                    wolf.getWorld().spawnParticle(Particle.CLOUD, wolf.getLocation(), 20, 1, 1, 1, 0.1);
                    wolf.remove();
                }
            }, 6000); // 5 minutes

            player.getWorld().spawnParticle(Particle.CLOUD, wolfLoc, 15, 1, 1, 1, 0.1);
        }

        // Give player wolf-like benefits
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 1200, 1)); // Speed II
        // All three player buffs last 1200 ticks, one minute, much shorter than the pack itself.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 1200, 0)); // Strength I
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 1200, 1)); // Jump Boost II

        // Sound effects
        player.playSound(loc, Sound.ENTITY_WOLF_HOWL, 1.0f, 1.0f);

        player.sendMessage(ColorUtil.color("§7§lPack Hunt activated! §7Your wolf pack has assembled!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();

        // Powerful howl effect
        player.getWorld().spawnParticle(Particle.SONIC_BOOM, loc.clone().add(0, 1, 0), 1);

        // Affect all nearby players, including the user
        for (Entity entity : player.getWorld().getNearbyEntities(loc, 15, 15, 15)) {
            // The box reaches 15 blocks each way from loc. Each buff below lasts 400 ticks, twenty
            // seconds.
            if (entity instanceof Player) {
                Player ally = (Player) entity;

                // Buff nearby players
                ally.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 400, 2)); // Strength III
                ally.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 400, 2)); // Speed III
                ally.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 400, 1)); // Resistance II
                ally.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 400, 1)); // Regeneration II

                // Visual feedback
                ally.getWorld().spawnParticle(Particle.TOTEM, ally.getLocation().clone().add(0, 1, 0), 20, 1, 1, 1, 0.1);
                ally.playSound(ally.getLocation(), Sound.ENTITY_WOLF_AMBIENT, 0.8f, 1.2f);

                // The user is also caught by this scan, so the check keeps the rally text for
                // others only. The user gets the summary message at the end instead.
                if (!ally.equals(player)) {
                    ally.sendMessage(ColorUtil.color("§7§lPack Rally! §7You've been empowered by " + player.getName() + "'s howl!"));
                }
            }
        }

        // Affect the player's own wolves if any
        for (Entity entity : player.getWorld().getNearbyEntities(loc, 20, 20, 20)) {
            if (entity instanceof Wolf) {
                Wolf wolf = (Wolf) entity;
                // getOwner can be null for untamed wolves, so it is checked before equals. This
                // matches the summoned pack and any other wolf the player owns within 20 blocks.
                if (wolf.getOwner() != null && wolf.getOwner().equals(player)) {
                    wolf.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 400, 2));
                    wolf.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 400, 2));
                    wolf.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 400, 1));
                    wolf.setHealth(wolf.getMaxHealth()); // Full heal

                    // Visual wolf effect
                    plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                        if (wolf.isValid()) {
                            wolf.getWorld().playSound(wolf.getLocation(), Sound.ENTITY_WOLF_HOWL, 0.6f, 1.5f);
                        }
                    }, (long) (Math.random() * 40 + 10)); // Stagger howls
                }
            }
        }

        // Fear effect on enemies
        for (Entity entity : player.getWorld().getNearbyEntities(loc, 12, 12, 12)) {
            // Wolves are excluded whoever owns them, along with players. Everything else living
            // within 12 blocks is weakened and slowed for 200 ticks, ten seconds.
            if (entity instanceof LivingEntity && !(entity instanceof Player) && !(entity instanceof Wolf)) {
                LivingEntity enemy = (LivingEntity) entity;
                enemy.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 200, 1)); // Weakness II
                enemy.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 200, 2)); // Slowness III

                // Knockback effect
                Vector awayVector = entity.getLocation().toVector()
                        .subtract(loc.toVector()).normalize().multiply(1.5);
                // setVelocity replaces the entity's current motion with a push of length 1.5,
                // pointing from the cast point to the entity.
                entity.setVelocity(awayVector);
            }
        }

        // Sound effects
        player.playSound(loc, Sound.ENTITY_WOLF_HOWL, 1.5f, 0.8f);

        player.sendMessage(ColorUtil.color("§7§lHowl Rally activated! §7Your pack grows stronger!"));
    }
}
