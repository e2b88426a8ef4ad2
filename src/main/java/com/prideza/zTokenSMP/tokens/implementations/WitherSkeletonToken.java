/*
 * Defines a token with two abilities built on the shared MobToken base. The primary damages and
 * withers every non-player living entity near the user, heals the user by part of the total
 * counted, and grants strength and resistance. The secondary fires five charged wither skulls on a
 * staggered schedule, and each skull gets its own particle-trail timer. Lore lines come from the
 * inherited name, description and cooldown fields, and both abilities report to the user by chat
 * message.
 */
package com.prideza.zTokenSMP.tokens.implementations;

import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.WitherSkull;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class WitherSkeletonToken extends MobToken {

    public WitherSkeletonToken() {
        super("wither_skeleton", "§8§l💀 Wither Skeleton Token", "Soul Harvest",
                "Drains souls from enemies; grants wither immunity", 1009, 15);
    }

    @Override
    protected List<String> getLore() {
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eWither Skulls",
                "§7Launches explosive wither skulls",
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

        // Drain souls from nearby enemies
        double totalHealthDrained = 0;
        int soulsHarvested = 0;

        // The three arguments are half-extents, so the scan covers a box reaching 10 blocks
        // sideways and 6 up and down around the player. The player is never returned; other
        // players are skipped below.
        for (Entity entity : player.getNearbyEntities(10, 6, 10)) {
            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                LivingEntity livingEntity = (LivingEntity) entity;

                // Drain health (max 8 health per target)
                double healthToDrain = Math.min(8.0, livingEntity.getHealth());
                // The tally counts the requested amount capped by current health, so a mob at 5
                // health counts as 5, not 8. The wither effect that follows lasts 200 ticks, ten
                // seconds, at amplifier 1.
                livingEntity.damage(healthToDrain);

                // Apply wither effect as well
                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 200, 1));

                totalHealthDrained += healthToDrain;
                soulsHarvested++;

                // Soul drain visual effect
                Location entityLoc = entity.getLocation().add(0, 1, 0);
                // Points from the mob's chest height toward the player's feet. The loop places
                // particles at 0 through 9 blocks along this line, one block apart.
                Vector direction = loc.toVector().subtract(entityLoc.toVector()).normalize();

                for (int i = 0; i < 10; i++) {
                    Location soulLoc = entityLoc.clone().add(direction.clone().multiply(i));
                    player.getWorld().spawnParticle(Particle.SOUL, soulLoc, 2, 0.1, 0.1, 0.1, 0.05);
                }
            }
        }

        // Heal player based on total health drained
        if (totalHealthDrained > 0) {
            double currentHealth = player.getHealth();
            double maxHealth = player.getMaxHealth();
            double healAmount = totalHealthDrained * 0.75; // 75% of the drained health

            // Example: three targets drained 8 each total 24, so 18 is added. Math.min clamps the
            // sum so setHealth never gets more than max health.
            player.setHealth(Math.min(maxHealth, currentHealth + healAmount));
        }

        // Wither is cleared, then strength and resistance
        player.removePotionEffect(PotionEffectType.WITHER);
        // Both buffs last 400 ticks, twenty seconds at 20 ticks per second.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 400, 1)); // Strength II
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 400, 0)); // Resistance I

        // Visual effects
        player.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, loc.clone().add(0, 1, 0), 40, 2.0, 1.0, 2.0, 0.1);

        // Sound effects
        player.playSound(loc, Sound.ENTITY_WITHER_SKELETON_AMBIENT, 1.0f, 0.8f);

        player.sendMessage(ColorUtil.color("§8§lSoul Harvest activated! §7Harvested " + soulsHarvested + " souls!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        // Origin and aim are captured once, one block above the feet. Every delayed skull spawns
        // here and flies along this facing, even if the player has since moved or turned.
        Location loc = player.getLocation().add(0, 1, 0);
        Vector direction = loc.getDirection();

        // Launch multiple wither skulls
        for (int i = 0; i < 5; i++) {
            // Launches fall at 0, 8, 16, 24 and 32 ticks after the call.
            final int delay = i * 8; // Stagger the launches

            // The random spread is up to ±0.3 on x and z and ±0.15 on y before normalizing, so
            // each skull keeps unit length but gets a slightly different heading.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Add slight spread
                Vector skullDirection = direction.clone().add(new Vector(
                        (Math.random() - 0.5) * 0.6,
                        (Math.random() - 0.5) * 0.3,
                        (Math.random() - 0.5) * 0.6
                )).normalize();

                // Spawn wither skull
                WitherSkull skull = player.getWorld().spawn(loc, WitherSkull.class);

                skull.setDirection(skullDirection);
                skull.setYield(3.0f); // Explosion power
                skull.setCharged(true); // Blue skull
                skull.setShooter(player);

                // Skull particle trail
                new BukkitRunnable() {
                    int ticks = 0;

                    @Override
                    public void run() {
                        // Stops once the skull is gone or the counter passes 100. Runs at 0, 2, …
                        // 100 give 51 trail runs, roughly five seconds.
                        if (!skull.isValid() || ticks > 100) {
                            cancel();
                            return;
                        }

                        skull.getWorld().spawnParticle(Particle.SMOKE_LARGE, skull.getLocation(), 5, 0.3, 0.3, 0.3, 0.05);
                        skull.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, skull.getLocation(), 2, 0.2, 0.2, 0.2, 0.05);

                        ticks += 2;
                    }
                }.runTaskTimer(plugin, 0, 2);

            }, delay);
        }

        // Sound effects
        player.playSound(loc, Sound.ENTITY_WITHER_SHOOT, 1.0f, 1.0f);

        // Sent at once, together with the sound above, before any delayed skull has spawned.
        player.sendMessage(ColorUtil.color("§8§lWither Skulls activated! §7Explosive skulls launched!"));
    }
}
