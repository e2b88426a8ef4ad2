/*
 * Builds a blaze-themed token. The primary starts a task that runs every 4 ticks for 40 runs. Each
 * run draws a rotating fire ring at the activation point and sets on fire, damages and pulls in
 * non-player living entities close to that point. It also gives the caster fire resistance and
 * speed for 400 ticks. The secondary schedules eight fireballs, 5 ticks apart, along the player's
 * look direction with some random spread.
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
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class BlazeToken extends MobToken {
    
    public BlazeToken() {
        super("blaze", "§6§l🔥 Blaze Token", "Fire Tornado", "Creates spinning fire tornado; grants fire immunity", 1006, 14);
    }
    
    @Override
    protected List<String> getLore() {
        // The lore pulls abilityName, description and cooldownSeconds from the superclass fields.
        return Arrays.asList(
            "§7",
            "§6§lPrimary: §e" + abilityName,
            "§7" + description,
            "§7",
            "§6§lSecondary: §eInferno Blast",
            "§7Shoots multiple fireballs",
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
        
        // Create fire tornado effect
        new BukkitRunnable() {
            int ticks = 0;
            // The radius never changes, so both the ring and the damage box stay the same size.
            double radius = 3;
            
            @Override
            public void run() {
                // ticks goes up by 4 per run, from 0 to 156, which is 40 runs or 160 ticks.
                if (ticks >= 160) { // 8 seconds
                    cancel();
                    return;
                }
                
                // Create spinning fire tornado
                for (double angle = 0; angle < 360; angle += 20) {
                    // Eighteen points sit 20° apart and turn 40° per run.
                    double radians = Math.toRadians(angle + (ticks * 10));
                    double x = Math.cos(radians) * radius;
                    double z = Math.sin(radians) * radius;
                    // Height rises 0.4 per run and wraps at 5; for example, ticks 48 gives 4.8 and
                    // ticks 52 gives 0.2. All points in one run share this height.
                    double y = (ticks * 0.1) % 5;
                    
                    Location fireLoc = loc.clone().add(x, y, z);
                    player.getWorld().spawnParticle(Particle.FLAME, fireLoc, 3, 0.1, 0.1, 0.1, 0.02);
                    player.getWorld().spawnParticle(Particle.SMOKE_LARGE, fireLoc, 1, 0.1, 0.1, 0.1, 0.02);
                }
                
                // Damage nearby enemies
                for (Entity entity : player.getWorld().getNearbyEntities(loc, radius + 1, 5, radius + 1)) {
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity living = (LivingEntity) entity;
                        // The 100-tick fire is renewed on each run, and 3 damage lands every 4
                        // ticks while a mob stays in range.
                        living.setFireTicks(100);
                        living.damage(3.0);
                        
                        // Pull enemies towards tornado
                        Vector pullVector = loc.toVector().subtract(entity.getLocation().toVector()).normalize().multiply(0.3);
                        entity.setVelocity(pullVector);
                    }
                }
                
                ticks += 4;
            }
        }.runTaskTimer(plugin, 0L, 4L);
        
        // Grant fire immunity
        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 400, 0)); // 20 seconds
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 400, 1));
        
        player.playSound(loc, Sound.ENTITY_BLAZE_AMBIENT, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§6§lFire Tornado activated! §7A spinning inferno surrounds you!"));
    }
    
    @Override
    public void useSecondaryAbility(Player player) {
        // Raising the point by one block moves the launch point up from the feet, and the
        // direction comes from where the player is looking when the ability starts.
        Location loc = player.getLocation().add(0, 1, 0);
        Vector direction = loc.getDirection();
        
        // Shoot multiple fireballs spread out
        for (int i = 0; i < 8; i++) {
            // Shots fire at ticks 0, 5, …, 35, all from the same starting point and direction, so
            // turning afterward does not steer later shots.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Add some spread to the direction
                Vector spreadDirection = direction.clone().add(new Vector(
                    (Math.random() - 0.5) * 0.5,
                    (Math.random() - 0.5) * 0.3,
                    (Math.random() - 0.5) * 0.5
                ));
                
                Fireball fireball = player.getWorld().spawn(loc, Fireball.class);
                fireball.setDirection(spreadDirection);
                // Yield 2.0 sets the explosion power, and incendiary explosions start fires.
                fireball.setYield(2.0f);
                fireball.setIsIncendiary(true);
                // Setting the shooter makes the player the source of the fireball.
                fireball.setShooter(player);
                player.getWorld().spawnParticle(Particle.FLAME, loc, 10, 0.5, 0.5, 0.5, 0.1);
            }, i * 5L);
        }
        
        player.playSound(loc, Sound.ENTITY_BLAZE_SHOOT, 1.0f, 1.0f);
        player.sendMessage(ColorUtil.color("§6§lInferno Blast activated! §7Multiple fireballs launched!"));
    }
}
