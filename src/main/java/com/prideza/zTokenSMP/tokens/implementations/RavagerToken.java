/*
 * Implements a ravager-themed token whose two abilities damage mobs and clear blocks. The primary
 * ability schedules twelve expanding rings around the activation point, three ticks apart. Each
 * ring removes blocks, damages and flings non-player mobs, and plays a sound, while the player
 * gets thirty seconds of buffs. The secondary ability starts a 10-tick repeating task for fifteen
 * seconds that circles the player with particles, hurts and pushes nearby mobs, and randomly
 * removes blocks underfoot, alongside matching potion effects.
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class RavagerToken extends MobToken {
    
    public RavagerToken() {
        super("ravager", "§8§l🦏 Ravager Token", "Earthquake Smash", 
              "Creates devastating earthquake; destroys terrain", 1017, 20);
    }
    
    @Override
    protected List<String> getLore() {
        // The lore layout matches the other tokens; only the secondary ability's name and text are
        // written in here.
        return Arrays.asList(
            "§7",
            "§6§lPrimary: §e" + abilityName,
            "§7" + description,
            "§7",
            "§6§lSecondary: §eRampage Mode",
            "§7Becomes unstoppable force",
            "§7",
            "§8Cooldown: §c" + cooldownSeconds + " seconds",
            "§7",
            "§eRight Click: §7Primary ability",
            "§eShift + Right Click: §7Secondary ability"
        );
    }
    
    @Override
    public void useAbility(Player player) {
        // loc is captured once, and every ring below centers on this spot rather than on where the
        // player moves afterward.
        Location loc = player.getLocation();
        
        // Earthquake Smash - massive area destruction
        player.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, loc.clone().add(0, 1, 0), 3, 2, 1, 2, 0.1);
        player.playSound(loc, Sound.ENTITY_GENERIC_EXPLODE, 2.0f, 0.3f);
        
        // Expanding shockwave rings
        for (int radius = 1; radius <= 12; radius++) {
            // A copy is needed because the lambda can only capture effectively final variables,
            // and radius changes on each pass.
            final int finalRadius = radius;
            // Ring r runs r * 3 ticks later, from 3 ticks for radius 1 to 36 ticks for radius 12,
            // which produces an outward wave.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Each ring has 24 points, one every 15 degrees, so larger rings space their
                // points farther apart.
                for (double angle = 0; angle < 360; angle += 15) {
                    double radians = Math.toRadians(angle);
                    double x = Math.cos(radians) * finalRadius;
                    double z = Math.sin(radians) * finalRadius;
                    
                    Location shockLoc = loc.clone().add(x, 0, z);
                    
                    // Ground destruction
                    shockLoc.getWorld().spawnParticle(Particle.BLOCK_CRACK, shockLoc.clone().add(0, 1, 0), 20, 1, 0.5, 1, 0.1,
                        Bukkit.createBlockData(Material.STONE));
                    shockLoc.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, shockLoc, 1);
                    
                    // Break blocks beneath
                    for (int y = -2; y <= 1; y++) {
                        // Checks four blocks at each point, from two below to one above the ring
                        // height.
                        Location breakLoc = shockLoc.clone().add(0, y, 0);
                        // Air and bedrock are skipped, as is any material whose name contains
                        // CHEST or SIGN, which also covers variants such as trapped chests and
                        // wall signs. Everything else becomes air.
                        if (breakLoc.getBlock().getType() != Material.AIR && 
                            breakLoc.getBlock().getType() != Material.BEDROCK &&
                            !breakLoc.getBlock().getType().name().contains("CHEST") &&
                            !breakLoc.getBlock().getType().name().contains("SIGN")) {
                            // Store block type before breaking
                            Material brokenType = breakLoc.getBlock().getType();
                            // The type was read into brokenType first because after this line the
                            // block reports AIR, and the particle needs the original material.
                            breakLoc.getBlock().setType(Material.AIR);
                            breakLoc.getWorld().spawnParticle(Particle.BLOCK_CRACK, breakLoc, 15, 0.5, 0.5, 0.5, 0.1,
                                Bukkit.createBlockData(brokenType));
                        }
                    }
                    
                    // Damage and knockback entities
                    for (Entity entity : shockLoc.getWorld().getNearbyEntities(shockLoc, 2, 3, 2)) {
                        // The 2-by-3-by-2 search boxes of neighbouring points overlap, so a mob
                        // can be found by several points of one ring and again by later rings, and
                        // damage(15.0) is called for each find.
                        if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                            LivingEntity livingEntity = (LivingEntity) entity;
                            livingEntity.damage(15.0);
                            
                            // Knockback away from center
                            Vector knockback = entity.getLocation().toVector().subtract(loc.toVector()).normalize().multiply(3).setY(2);
                            // Knockback points from the activation center to the mob, scaled to 3,
                            // with Y then forced to 2 so every hit mob is lifted by the same
                            // amount.
                            entity.setVelocity(knockback);
                            
                            // Effects from earthquake
                            livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 200, 3));
                            livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 200, 2));
                            livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 2));
                        }
                    }
                }
                
                // Ground shake sound
                player.getWorld().playSound(loc, Sound.ENTITY_WITHER_BREAK_BLOCK, 1.0f, 0.5f);
            }, radius * 3L);
        }
        
        // Player gets massive strength buff
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 600, 3)); // 30 seconds
        // Along with Strength IV from the line above, the player gets Resistance III, Slow Falling
        // and Saturation, all for 600 ticks (30 seconds).
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 600, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 600, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SATURATION, 600, 0));
        
        player.sendMessage(ColorUtil.color("§8§lEarthquake Smash activated! §7The ground trembles beneath your might!"));
    }
    
    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();
        
        // Rampage Mode - unstoppable force
        player.getWorld().spawnParticle(Particle.SOUL_FIRE_FLAME, loc.clone().add(0, 1, 0), 50, 2, 1, 2, 0.1);
        
        // Start rampage effects
        new BukkitRunnable() {
            // Counts ticks. The timer fires every 10 ticks and adds 10, so 30 runs reach 300 (15
            // seconds).
            int rampageTicks = 0;
            
            @Override
            public void run() {
                // Also stops early if the player goes offline; the end message is sent in both
                // cases.
                if (rampageTicks >= 300 || !player.isOnline()) { // 15 seconds
                    player.sendMessage(ColorUtil.color("§8Rampage mode ended."));
                    cancel();
                    return;
                }
                
                // Continuous destruction aura
                for (double angle = 0; angle < 360; angle += 30) {
                    // The ring rotates by 50 degrees per run (rampageTicks * 5), and its radius
                    // swings between 2 and 6 blocks. For example, rampageTicks = 10 gives 4 +
                    // sin(2) * 2, about 5.8 blocks.
                    double radians = Math.toRadians(angle + rampageTicks * 5);
                    double radius = 4 + Math.sin(rampageTicks * 0.2) * 2;
                    double x = Math.cos(radians) * radius;
                    double z = Math.sin(radians) * radius;
                    
                    Location auraLoc = player.getLocation().add(x, 1, z);
                    player.getWorld().spawnParticle(Particle.FLAME, auraLoc, 3, 0.2, 0.2, 0.2, 0.02);
                    player.getWorld().spawnParticle(Particle.SMOKE_LARGE, auraLoc, 1, 0.1, 0.1, 0.1, 0.02);
                }
                
                // Damage nearby enemies
                for (Entity entity : player.getNearbyEntities(6, 6, 6)) {
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity livingEntity = (LivingEntity) entity;
                        // On every run, each non-player living entity within 6 blocks takes 3
                        // damage and Weakness II for 40 ticks. It is then given a velocity of
                        // length 1.5 pointing away from the player's current position.
                        livingEntity.damage(3.0);
                        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 40, 1));
                        
                        // Pushback effect
                        Vector awayVector = entity.getLocation().toVector().subtract(player.getLocation().toVector()).normalize().multiply(1.5);
                        entity.setVelocity(awayVector);
                        
                        entity.getWorld().spawnParticle(Particle.SMOKE_NORMAL, entity.getLocation().clone().add(0, 1, 0), 5, 0.3, 0.3, 0.3, 0.05);
                    }
                }
                
                // Occasional ground destruction
                if (rampageTicks % 10 == 0) {
                    // Since rampageTicks always steps by 10, this block runs on every pass; it
                    // targets the 3x3 layer one block below the player.
                    Location groundLoc = player.getLocation().subtract(0, 1, 0);
                    for (int x = -1; x <= 1; x++) {
                        for (int z = -1; z <= 1; z++) {
                            Location breakLoc = groundLoc.clone().add(x, 0, z);
                            // Each non-air, non-bedrock block there has a 40% chance per pass to
                            // be cleared; unlike the earthquake, this check does not spare chests
                            // or signs.
                            if (breakLoc.getBlock().getType() != Material.AIR && 
                                breakLoc.getBlock().getType() != Material.BEDROCK &&
                                Math.random() < 0.4) {
                                // Store block type before breaking
                                Material brokenType = breakLoc.getBlock().getType();
                                breakLoc.getBlock().setType(Material.AIR);
                                breakLoc.getWorld().spawnParticle(Particle.BLOCK_CRACK, breakLoc.clone().add(0, 1, 0), 10, 0.5, 0.5, 0.5, 0.1,
                                    Bukkit.createBlockData(brokenType));
                            }
                        }
                    }
                }
                
                // Runs on every other pass, so the step sound plays once every 20 ticks.
                if (rampageTicks % 20 == 0) {
                    player.getWorld().playSound(player.getLocation(), Sound.ENTITY_RAVAGER_STEP, 1.0f, 0.8f);
                }
                
                rampageTicks += 10;
            }
        }.runTaskTimer(plugin, 0L, 10L);
        
        // Massive stat boosts
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 300, 4)); // 15 seconds
        // Starting with Strength V from the line above, every buff lasts 300 ticks, matching the
        // 15-second rampage task.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 300, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 300, 3));
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 300, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 300, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 300, 0));
        
        player.playSound(loc, Sound.ENTITY_RAVAGER_ROAR, 2.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§8§lRampage Mode activated! §7You are an unstoppable force of destruction!"));
    }
}
