/*
 * Builds a bee-themed token. The primary places random flowers on the ground around the player and
 * removes each one after 600 ticks. It also spawns twelve bees that are removed after 400 ticks,
 * and it heals, feeds and buffs every player in a box around the caster. The secondary starts a
 * task that runs every 40 ticks until its counter reaches 200. Each run schedules columns of
 * falling honey particles above the spot where the ability began, and heals, cleanses and shields
 * players around that same fixed spot.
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
import org.bukkit.entity.Bee;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class BeeToken extends MobToken {
    
    public BeeToken() {
        super("bee", "§e§l🐝 Bee Token", "Pollination Burst", "Creates flower fields; summons bee swarm for healing", 1014, 11);
    }
    
    @Override
    protected List<String> getLore() {
        // The lore pulls abilityName, description and cooldownSeconds from the superclass fields.
        return Arrays.asList(
            "§7",
            "§6§lPrimary: §e" + abilityName,
            "§7" + description,
            "§7",
            "§6§lSecondary: §eHoney Rain",
            "§7Rains healing honey from sky",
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
        
        // Create flower field
        Material[] flowers = {Material.DANDELION, Material.POPPY, Material.BLUE_ORCHID, Material.ALLIUM, 
                             Material.AZURE_BLUET, Material.RED_TULIP, Material.ORANGE_TULIP, 
                             Material.WHITE_TULIP, Material.PINK_TULIP, Material.OXEYE_DAISY,
                             Material.CORNFLOWER, Material.LILY_OF_THE_VALLEY};
        
        // The grid is 17 by 17 offsets, from -8 to 8, including the player's own column. At a 30%
        // chance per cell, about 87 cells try for a flower on average.
        for (int x = -8; x <= 8; x++) {
            for (int z = -8; z <= 8; z++) {
                if (Math.random() < 0.3) { // 30% chance for each flower
                    Location flowerLoc = loc.clone().add(x, 0, z);
                    
                    // Find ground level
                    while (flowerLoc.getBlock().getType() == Material.AIR && flowerLoc.getY() > loc.getY() - 3) {
                        flowerLoc.subtract(0, 1, 0);
                    }
                    flowerLoc.add(0, 1, 0);
                    
                    // Only an air block is replaced, so an existing block is never overwritten.
                    if (flowerLoc.getBlock().getType() == Material.AIR) {
                        // Math.random() times 12, cast to int, gives an index from 0 to 11, so
                        // each flower is equally likely.
                        Material flower = flowers[(int)(Math.random() * flowers.length)];
                        flowerLoc.getBlock().setType(flower);
                        
                        // Remove flowers after 30 seconds
                        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                            // A block is cleared only if it still holds the same flower, so a
                            // block changed in the meantime stays as it is.
                            if (flowerLoc.getBlock().getType() == flower) {
                                flowerLoc.getBlock().setType(Material.AIR);
                            }
                        }, 600L);
                    }
                }
            }
        }
        
        // Spawn healing bee swarm
        for (int i = 0; i < 12; i++) {
            // Bees appear within ±8 blocks horizontally and 2 to 10 blocks above the player.
            Location beeLoc = loc.clone().add(
                (Math.random() - 0.5) * 16,
                Math.random() * 8 + 2,
                (Math.random() - 0.5) * 16
            );
            
            Bee bee = (Bee) player.getWorld().spawnEntity(beeLoc, EntityType.BEE);
            bee.setCustomName("§e" + player.getName() + "'s Healing Bee");
            bee.setCustomNameVisible(false);
            // Anger 0 makes the summoned bees start out calm.
            bee.setAnger(0);
            
            // Remove bees after 20 seconds
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // isValid is false once the bee has died or been removed, so no particles are
                // shown and no second removal happens.
                if (bee.isValid()) {
                    bee.getWorld().spawnParticle(Particle.HEART, bee.getLocation(), 10, 0.5, 0.5, 0.5, 0.1);
                    bee.remove();
                }
            }, 400L);
        }
        
        // Heal nearby players
        for (Entity entity : player.getWorld().getNearbyEntities(loc, 12, 8, 12)) {
            if (entity instanceof Player) {
                Player target = (Player) entity;
                double currentHealth = target.getHealth();
                double maxHealth = target.getMaxHealth();
                // 8 health is four hearts, capped at the maximum; for example, 15 of 20 becomes
                // 20, not 23.
                target.setHealth(Math.min(maxHealth, currentHealth + 8.0)); // Heal 4 hearts
                target.setFoodLevel(20);
                target.setSaturation(20.0f);
                // The amplifiers give Regeneration III, Speed II and Jump Boost II, each for 400
                // ticks (20 seconds).
                target.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 400, 2));
                target.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 400, 1));
                target.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 400, 1));
                target.getWorld().spawnParticle(Particle.FALLING_NECTAR, target.getLocation().clone().add(0, 2, 0), 30, 1, 1, 1, 0.1);
            }
        }
        
        player.playSound(loc, Sound.ENTITY_BEE_POLLINATE, 1.0f, 1.0f);
        player.sendMessage(ColorUtil.color("§e§lPollination Burst activated! §7Flower field created and healing bees summoned!"));
    }
    
    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();
        
        // Create honey rain effect
        new BukkitRunnable() {
            int ticks = 0;
            
            @Override
            public void run() {
                // With a 40-tick period, runs happen at ticks 0, 40, 80, 120 and 160, which is
                // five runs.
                if (ticks >= 200) {
                    cancel();
                    return;
                }
                
                // Create honey rain particles
                for (int i = 0; i < 25; i++) {
                    Location honeyLoc = loc.clone().add(
                        (Math.random() - 0.5) * 20,
                        Math.random() * 15 + 10,
                        (Math.random() - 0.5) * 20
                    );
                    
                    // Animate falling honey
                    for (int j = 0; j < 15; j++) {
                        // A drop becomes 15 points one block apart, and point j shows after j*2
                        // ticks, so it falls 15 blocks over 28 ticks. That schedules 375 tasks per
                        // run.
                        final Location dropLoc = honeyLoc.clone().subtract(0, j, 0);
                        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                            player.getWorld().spawnParticle(Particle.DRIPPING_HONEY, dropLoc, 2, 0.1, 0.1, 0.1, 0.1);
                            player.getWorld().spawnParticle(Particle.FALLING_NECTAR, dropLoc, 1, 0.1, 0.1, 0.1, 0.1);
                        }, j * 2L);
                    }
                }
                
                // Heal nearby players periodically
                for (Entity entity : player.getWorld().getNearbyEntities(loc, 15, 15, 15)) {
                    if (entity instanceof Player) {
                        Player target = (Player) entity;
                        double currentHealth = target.getHealth();
                        double maxHealth = target.getMaxHealth();
                        // Healing only runs below maximum health and adds 2 health, which is one
                        // heart.
                        if (currentHealth < maxHealth) {
                            target.setHealth(Math.min(maxHealth, currentHealth + 2.0)); // Heal 1 heart periodically
                        }
                        target.removePotionEffect(PotionEffectType.POISON);
                        target.removePotionEffect(PotionEffectType.WITHER);
                        target.removePotionEffect(PotionEffectType.WEAKNESS);
                        // These 80-tick effects last longer than the 40-tick period, so each run
                        // renews them before they end.
                        target.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 80, 0));
                        target.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 80, 0));
                    }
                }
                
                ticks += 40;
            }
        }.runTaskTimer(plugin, 0L, 40L);
        
        player.playSound(loc, Sound.ENTITY_BEE_LOOP_AGGRESSIVE, 1.0f, 1.2f);
        player.sendMessage(ColorUtil.color("§e§lHoney Rain activated! §7Healing honey falls from the sky!"));
    }
}
