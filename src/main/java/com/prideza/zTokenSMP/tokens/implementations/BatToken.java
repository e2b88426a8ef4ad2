/*
 * Builds a bat-themed token with two abilities, and its lore lists which click triggers each. The
 * primary marks nearby non-player living entities as glowing and draws a delayed trail of note
 * particles from the player toward each one. It also gives the player flight plus slow falling and
 * night vision, and a task scheduled 400 ticks later takes the flight away. The secondary starts a
 * repeating task that runs once a second, draws a smoke ring around the player and damages nearby
 * mobs until its tick counter reaches 200. Scheduling goes through the inherited plugin field.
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
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class BatToken extends MobToken {
    
    public BatToken() {
        super("bat", "§8§l🦇 Bat Token", "Sonar Pulse", "Reveals enemies through walls; grants temporary flight", 1010, 9);
    }
    
    @Override
    protected List<String> getLore() {
        // The lore lines pull abilityName, description and cooldownSeconds from the superclass, so
        // changing the constructor arguments changes the lore.
        return Arrays.asList(
            "§7",
            "§6§lPrimary: §e" + abilityName,
            "§7" + description,
            "§7",
            "§6§lSecondary: §eEcho Swarm",
            "§7Summons bat swarm for attacks",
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
        
        // Reveal enemies through walls
        for (Entity entity : player.getWorld().getNearbyEntities(loc, 25, 25, 25)) {
            // The Player check leaves out every player, the caster included, so only mobs and
            // other non-player living entities glow.
            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                LivingEntity living = (LivingEntity) entity;
                // 300 ticks is 15 seconds at 20 ticks per second, and amplifier 0 is level I.
                living.addPotionEffect(new PotionEffect(PotionEffectType.GLOWING, 300, 0));
                
                // Create echo visualization
                Location entityLoc = entity.getLocation();
                Vector direction = entityLoc.toVector().subtract(loc.toVector()).normalize();
                
                // The trail steps one block at a time from the player, up to 25 blocks. For a
                // target 10 blocks away, step 8 is exactly 2 blocks off and still gets a point,
                // while step 9 is 1 block off and breaks, so the points are 1 to 8.
                for (int i = 1; i <= 25; i++) {
                    // Both values are cloned because Location.add and Vector.multiply change the
                    // object they are called on.
                    Location pulseLoc = loc.clone().add(direction.clone().multiply(i));
                    if (pulseLoc.distance(entityLoc) < 2) break;
                    
                    // Point i appears after i*2 ticks, so the trail moves outward one block every
                    // 2 ticks.
                    plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                        player.getWorld().spawnParticle(Particle.NOTE, pulseLoc, 2, 0.2, 0.2, 0.2, 0.1);
                    }, i * 2L);
                }
            }
        }
        
        // Grant temporary flight
        player.setAllowFlight(true);
        // Bukkit's setFlying throws if flight is not allowed, so setAllowFlight must run first.
        player.setFlying(true);
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 400, 0)); // 20 seconds
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 400, 0));
        
        // End flight after duration
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The delay of 400 ticks matches the 20-second potions, and the online check avoids
            // changing a player who has logged out.
            if (player.isOnline()) {
                player.setAllowFlight(false);
                player.setFlying(false);
            }
        }, 400L);
        
        player.getWorld().spawnParticle(Particle.SONIC_BOOM, loc.clone().add(0, 1, 0), 1);
        player.playSound(loc, Sound.ENTITY_BAT_AMBIENT, 1.0f, 0.5f);
        player.sendMessage(ColorUtil.color("§8§lSonar Pulse activated! §7Enemies revealed and flight granted!"));
    }
    
    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();
        
        // Create bat swarm attack
        new BukkitRunnable() {
            // ticks counts game ticks elapsed, so it goes up by 20 on each run to match the
            // 20-tick period.
            int ticks = 0;
            
            @Override
            public void run() {
                // Runs happen at ticks 0, 20, …, 180, which is ten runs, and the eleventh call
                // cancels the task.
                if (ticks >= 200) {
                    cancel();
                    return;
                }
                
                // Create swarm visual around player
                for (double angle = 0; angle < 360; angle += 30) {
                    // Twelve points sit 30° apart, and the ring turns 5° per counted tick, which
                    // is 100° per run.
                    double radians = Math.toRadians(angle + (ticks * 5));
                    // The radius swings between 2 and 6 blocks, and y swings between -1 and 3
                    // blocks above the feet.
                    double radius = 4 + Math.sin(ticks * 0.2) * 2;
                    double x = Math.cos(radians) * radius;
                    double z = Math.sin(radians) * radius;
                    double y = 1 + Math.sin(ticks * 0.3) * 2;
                    
                    // The position is read again on each run, so the swarm follows the player; the
                    // earlier loc is used only for the sound.
                    Location batLoc = player.getLocation().add(x, y, z);
                    player.getWorld().spawnParticle(Particle.SMOKE_NORMAL, batLoc, 3, 0.2, 0.2, 0.2, 0.02);
                }
                
                // Attack nearby enemies
                for (Entity entity : player.getNearbyEntities(6, 6, 6)) {
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity target = (LivingEntity) entity;
                        // Ten runs of 1.5 damage add up to at most 15 damage on a mob that stays
                        // in range.
                        target.damage(1.5);
                        // The 60-tick nausea is refreshed every 20 ticks, so it stays on while the
                        // target is in range.
                        target.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 60, 0));
                        entity.getWorld().spawnParticle(Particle.CRIT_MAGIC, entity.getLocation().clone().add(0, 1, 0), 8, 0.5, 0.5, 0.5, 0.1);
                    }
                }
                
                ticks += 20;
            }
        }.runTaskTimer(plugin, 0L, 20L);
        
        player.playSound(loc, Sound.ENTITY_BAT_HURT, 1.0f, 1.2f);
        player.sendMessage(ColorUtil.color("§8§lEcho Swarm activated! §7Bat swarm attacks enemies!"));
    }
}
