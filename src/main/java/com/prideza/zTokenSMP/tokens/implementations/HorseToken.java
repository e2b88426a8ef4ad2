/*
 * Implements a horse-themed token with two abilities, and both run their delayed and repeating
 * work through the Bukkit scheduler using the inherited plugin field. The primary ability spawns a
 * wedge-shaped herd of temporary horses behind the player, rank by rank. Each horse gets its own
 * repeating task that pushes it forward, tramples nearby mobs that are neither players nor horses,
 * and removes the horse after five seconds, while the player receives timed buffs. The secondary
 * ability spawns one named, tamed war horse with raised stats. It then starts a once-per-second
 * task that pulses damage at nearby mobs, heals nearby players, and removes the horse after ten
 * minutes.
 */
package com.prideza.zTokenSMP.tokens.implementations;

import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class HorseToken extends MobToken {
    
    public HorseToken() {
        super("horse", "§6§l🐎 Horse Token", "Stampede Charge", 
              "Summons horse stampede; grants mounted speed boost", 1015, 18);
    }
    
    @Override
    protected List<String> getLore() {
        // Builds the item lore from the inherited abilityName, description and cooldownSeconds
        // fields; the secondary ability's name and text are written in here, so renaming War Mount
        // means editing this list.
        return Arrays.asList(
            "§7",
            "§6§lPrimary: §e" + abilityName,
            "§7" + description,
            "§7",
            "§6§lSecondary: §eWar Mount",
            "§7Summons armored war horse",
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
        // The normalized look direction, pitch included, is captured once. Every horse position,
        // launch and trample knockback below reuses it, so the herd keeps heading where the player
        // faced at activation even if the player turns.
        Vector direction = loc.getDirection().normalize();
        
        // Stampede charge effect
        for (int i = 0; i < 8; i++) {
            // Eight ranks (i) of three columns (j) give 24 horses; j-1 yields -1, 0 or 1, so the
            // direction is rotated by -30, 0 or 30 degrees around Y to fan the columns out.
            for (int j = 0; j < 3; j++) {
                // Multiplying by -3 - i*2 places each rank behind the player, from 3 blocks back
                // for i = 0 to 17 blocks back for i = 7. The spot is fixed from the activation
                // position, not from where the player is when the horse appears.
                Location horseLoc = loc.clone().add(direction.clone().rotateAroundY(Math.toRadians((j-1) * 30)).multiply(-3 - i * 2));
                // Random jitter of up to two blocks either way on X and Z keeps the herd from
                // lining up exactly; Y stays unchanged.
                horseLoc.add((Math.random() - 0.5) * 4, 0, (Math.random() - 0.5) * 4);
                
                // Each rank spawns i * 10 ticks after activation, so the last rank (i = 7) appears
                // 70 ticks, or 3.5 seconds, later; the lambda captures horseLoc and direction.
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    // Spawn stampede horse
                    Horse horse = (Horse) player.getWorld().spawnEntity(horseLoc, EntityType.HORSE);
                    horse.setCustomName("§6Stampede Horse");
                    horse.setCustomNameVisible(false);
                    horse.setAdult();
                    horse.setTamed(true);
                    horse.setOwner(player);
                    // Amplifier 3 is Speed IV. All three effects last 400 ticks, longer than the
                    // five-second lifetime enforced by the task below.
                    horse.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 400, 3)); // 20 seconds
                    horse.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 400, 2));
                    horse.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 400, 2));
                    
                    // Launch horse in direction
                    Vector chargeDirection = direction.clone().multiply(2);
                    // The initial launch is at twice the unit direction; the repeating task later
                    // reapplies a gentler push.
                    horse.setVelocity(chargeDirection);
                    
                    // Horse trample effects
                    new BukkitRunnable() {
                        // Counts elapsed ticks. The task runs every 5 ticks and adds 5 per run, so
                        // it acts for 20 runs before reaching 100.
                        int chargeTicks = 0;
                        
                        @Override
                        public void run() {
                            // Ends once the horse has lived 100 ticks or is already dead or
                            // unloaded. Only a still-valid horse gets the cloud puff and is
                            // removed, and cancel stops the timer in both cases.
                            if (chargeTicks >= 100 || !horse.isValid()) { // 5 seconds
                                if (horse.isValid()) {
                                    horse.getWorld().spawnParticle(Particle.CLOUD, horse.getLocation(), 20, 1, 1, 1, 0.1);
                                    horse.remove();
                                }
                                cancel();
                                return;
                            }
                            
                            // Keep the horse charging forward
                            if (chargeTicks % 20 == 0) {
                                // At chargeTicks 0, 20, 40, 60 and 80 (every fourth run), the
                                // velocity is reset to 1.5 times the direction so the horse keeps
                                // charging.
                                horse.setVelocity(direction.clone().multiply(1.5));
                            }
                            
                            // Trample nearby entities
                            for (Entity entity : horse.getNearbyEntities(3, 3, 3)) {
                                // Players and every horse are skipped, including other stampede
                                // horses and war mounts. Any other living entity within 3 blocks
                                // is hit on each 5-tick run while it stays in range.
                                if (entity instanceof LivingEntity && !(entity instanceof Player) && !(entity instanceof Horse)) {
                                    LivingEntity livingEntity = (LivingEntity) entity;
                                    livingEntity.damage(12.0);
                                    
                                    // Knockback effect
                                    Vector knockback = direction.clone().multiply(3).setY(1);
                                    // Knockback is three times the activation direction with Y
                                    // forced to 1, so mobs are thrown along the charge line rather
                                    // than away from the horse.
                                    entity.setVelocity(knockback);
                                    
                                    // Slowness and weakness
                                    livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 3));
                                    // Slowness IV and Weakness III for 100 ticks are reapplied on
                                    // every hit.
                                    livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 100, 2));
                                    
                                    // Trample effects
                                    entity.getWorld().spawnParticle(Particle.BLOCK_CRACK, entity.getLocation(), 20, 1, 0.5, 1, 0.1,
                                        Bukkit.createBlockData(Material.DIRT));
                                }
                            }
                            
                            // Movement effects
                            if (chargeTicks % 10 == 0) {
                                // On every other run (chargeTicks a multiple of 10), dirt
                                // particles just below the horse and a gallop sound mark its path.
                                horse.getWorld().spawnParticle(Particle.BLOCK_CRACK, horse.getLocation().subtract(0, 1, 0), 8, 0.5, 0.1, 0.5, 0.1,
                                    Bukkit.createBlockData(Material.DIRT));
                                horse.getWorld().playSound(horse.getLocation(), Sound.ENTITY_HORSE_GALLOP, 0.8f, 1.0f);
                            }
                            
                            chargeTicks += 5;
                        }
                    }.runTaskTimer(plugin, 0L, 5L);
                }, i * 10L);
            }
        }
        
        // Player gets mounted speed boost
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 2)); // 30 seconds
        // Together with the Speed III applied just before, the player gets Jump Boost II and
        // Strength II for 600 ticks, outlasting every stampede horse.
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 600, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 600, 1));
        
        player.playSound(loc, Sound.ENTITY_HORSE_ANGRY, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§6§lStampede Charge activated! §7A thundering herd charges forward!"));
    }
    
    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();
        
        // Spawn armored war horse
        Horse warHorse = (Horse) player.getWorld().spawnEntity(loc.clone().add(2, 0, 0), EntityType.HORSE);
        // The horse was spawned 2 blocks along +X from the player, and its always-visible name
        // embeds the player's name.
        warHorse.setCustomName("§6§l" + player.getName() + "'s War Mount");
        warHorse.setCustomNameVisible(true);
        warHorse.setAdult();
        warHorse.setTamed(true);
        warHorse.setOwner(player);
        // Max health is raised to 40 before setHealth(40), since Bukkit rejects a health value
        // above the current maximum.
        warHorse.getAttribute(Attribute.GENERIC_MAX_HEALTH).setBaseValue(40);
        warHorse.setHealth(40);
        warHorse.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).setBaseValue(0.4);
        warHorse.setJumpStrength(1.2);
        
        // Powerful war horse effects
        warHorse.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 12000, 2)); // 10 minutes
        // All four effects last 12000 ticks, matching the ten-minute lifetime of the aura task.
        warHorse.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 12000, 2));
        warHorse.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 12000, 1));
        warHorse.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 12000, 2));
        
        // War horse aura
        new BukkitRunnable() {
            // Counts ticks. The task runs every 20 ticks and adds 20, so 600 runs reach 12000.
            int warTicks = 0;
            
            @Override
            public void run() {
                // Ends after ten minutes or as soon as the horse is dead or unloaded. The farewell
                // message and removal happen only if the horse is still valid, so a slain mount
                // ends silently.
                if (warTicks >= 12000 || !warHorse.isValid()) { // 10 minutes
                    if (warHorse.isValid()) {
                        warHorse.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, warHorse.getLocation(), 3, 1, 1, 1, 0.1);
                        player.sendMessage(ColorUtil.color("§6Your war mount has returned to the stables."));
                        warHorse.remove();
                    }
                    cancel();
                    return;
                }
                
                // War aura effect
                if (warTicks % 100 == 0) {
                    // Because warTicks steps by 20, this block runs on every fifth pass (every 100
                    // ticks), drawing twelve END_ROD points, one every 30 degrees, on a 3-block
                    // circle one block above the horse.
                    for (double angle = 0; angle < 360; angle += 30) {
                        double radians = Math.toRadians(angle);
                        double x = Math.cos(radians) * 3;
                        double z = Math.sin(radians) * 3;
                        Location auraLoc = warHorse.getLocation().add(x, 1, z);
                        
                        warHorse.getWorld().spawnParticle(Particle.END_ROD, auraLoc, 2, 0.1, 0.1, 0.1, 0.05);
                    }
                    
                    // Intimidate nearby enemies
                    for (Entity entity : warHorse.getNearbyEntities(5, 5, 5)) {
                        // Uses the same filter as the stampede: living entities that are neither
                        // players nor horses, within 5 blocks, take 4 damage and Slowness II for
                        // 60 ticks.
                        if (entity instanceof LivingEntity && !(entity instanceof Player) && !(entity instanceof Horse)) {
                            LivingEntity livingEntity = (LivingEntity) entity;
                            livingEntity.damage(4.0);
                            livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, 1));
                        }
                    }
                }
                
                // Heal nearby players
                if (warTicks % 200 == 0) {
                    // On every tenth pass (200 ticks), each player within 8 blocks, the owner
                    // included, regains up to 4 health, capped at their maximum. Players already
                    // at full health get no hearts.
                    for (Entity entity : warHorse.getNearbyEntities(8, 8, 8)) {
                        if (entity instanceof Player) {
                            Player ally = (Player) entity;
                            double currentHealth = ally.getHealth();
                            double maxHealth = ally.getMaxHealth();
                            if (currentHealth < maxHealth) {
                                ally.setHealth(Math.min(maxHealth, currentHealth + 4.0));
                                ally.getWorld().spawnParticle(Particle.HEART, ally.getLocation().clone().add(0, 2, 0), 5, 0.5, 0.5, 0.5, 0.1);
                            }
                        }
                    }
                }
                
                warTicks += 20;
            }
        }.runTaskTimer(plugin, 0L, 20L);
        
        player.playSound(loc, Sound.ENTITY_HORSE_BREATHE, 1.0f, 0.6f);
        player.sendMessage(ColorUtil.color("§6§lWar Mount activated! §7Your elite war horse awaits!"));
    }
}
