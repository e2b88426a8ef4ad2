/*
 * Defines a token whose primary damages each non-player living entity near the user by up to 6 and
 * heals the user by the full total. The secondary marks a 7×7 patch under the user with smoke. It
 * then starts a once-per-second timer that poisons and slows non-player mobs around the cast point
 * for fifteen seconds.
 */
package com.prideza.zTokenSMP.tokens.implementations;

import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class ZombieToken extends MobToken {

    public ZombieToken() {
        super("zombie", "§2§l🧟 Zombie Token", "Life Drain",
                "Steals health from enemies within 10 blocks", 1001, 12);
    }

    @Override
    protected List<String> getLore() {
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eCorrupt Ground",
                "§7Creates poisonous ground area",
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

        // Life Drain - steal health from nearby enemies
        double healthStolen = 0;

        for (Entity entity : player.getNearbyEntities(10, 10, 10)) {
            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                LivingEntity livingEntity = (LivingEntity) entity;

                // Steal up to 3 hearts from each enemy
                double damage = Math.min(6.0, livingEntity.getHealth());
                // Each target counts min(6, health). For example, mobs at 20 and 4 health add 6 +
                // 4 = 10, and all of it is healed below, with no fraction taken.
                livingEntity.damage(damage);
                healthStolen += damage;

                // Visual effect on the enemy
                Particle.DustOptions dustOptions = new Particle.DustOptions(
                        Color.fromRGB(139, 0, 0), 1.0f); // Dark red zombie color
                entity.getWorld().spawnParticle(Particle.REDSTONE, entity.getLocation().add(0, 1, 0),
                        15, 0.5, 0.5, 0.5, 0.1, dustOptions);
            }
        }

        // Heal player based on stolen health
        if (healthStolen > 0) {
            double currentHealth = player.getHealth();
            double maxHealth = player.getMaxHealth();
            // Clamped to max health, so a player at 18 of 20 who steals 10 ends at 20.
            player.setHealth(Math.min(maxHealth, currentHealth + healthStolen));
        }

        // Visual effects on player
        player.getWorld().spawnParticle(Particle.SOUL, loc.add(0, 1, 0), 25, 2, 1, 2, 0.1);

        // Sound effect
        player.playSound(loc, Sound.ENTITY_ZOMBIE_AMBIENT, 1.0f, 0.8f);

        // %.1f prints the total with one decimal, such as 10.0.
        player.sendMessage(ColorUtil.color("§a§lLife Drain activated! §7Stolen " +
                String.format("%.1f", healthStolen) + " health from enemies!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();

        // Create poisonous ground effect
        int radius = 3;
        // x and z each run from -3 to 3, covering 49 block positions one below the player's feet.
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                Location blockLoc = loc.clone().add(x, -1, z);
                // Only non-air blocks get smoke. add mutates blockLoc back up to foot level for
                // the particles.
                if (blockLoc.getBlock().getType() != Material.AIR) {
                    // Visual representation of corrupted ground
                    player.getWorld().spawnParticle(Particle.SMOKE_LARGE,
                            blockLoc.add(0, 1, 0), 5, 0.5, 0.5, 0.5, 0.02);
                }
            }
        }

        // Apply poison effect over time to non-player mobs on the corrupted ground
        new BukkitRunnable() {
            // Counts game ticks, advanced by 20 per run to match the 20-tick period.
            int ticks = 0;

            @Override
            public void run() {
                // The counter grows by 20 per one-second run. Effects are applied on 15 runs
                // (ticks 0 to 280), and the next run stops the timer.
                if (ticks >= 300) { // 15 seconds of effect
                    cancel();
                    return;
                }

                // loc was taken when the ability was used, so the area stays put while the player
                // moves. The box reaches 3 blocks each way, height included.
                for (Entity entity : player.getWorld().getNearbyEntities(loc, radius, radius, radius)) {
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity livingEntity = (LivingEntity) entity;
                        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 40, 0)); // 2 seconds
                        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, 1)); // Slowness effect
                    }
                }

                ticks += 20;
            }
        }.runTaskTimer(plugin, 0, 20);

        // Sound effect
        player.playSound(loc, Sound.ENTITY_ZOMBIE_BREAK_WOODEN_DOOR, 1.0f, 0.5f);

        player.sendMessage(ColorUtil.color("§a§lCorrupt Ground activated! §7The ground is now poisonous!"));
    }
}
