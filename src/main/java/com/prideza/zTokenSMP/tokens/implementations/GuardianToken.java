/*
 * Gives the player a guardian-themed item with two water abilities scheduled through the inherited
 * plugin. The primary steps a wall of water particles 12 blocks along the look direction, one step
 * every 2 ticks, pushing, damaging and slowing mobs it reaches, and grants water buffs for 600
 * ticks. The secondary starts one repeating task, once a second for 200 ticks, that draws a
 * particle sphere around the player, heals them every other run and damages and slows mobs within
 * 4 blocks.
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

public class GuardianToken extends MobToken {

    public GuardianToken() {
        super("guardian", "§b§l🌊 Guardian Token", "Tidal Wave",
                "Creates water wave that pushes enemies; grants water abilities", 1007, 13);
    }

    @Override
    protected List<String> getLore() {
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eOcean Shield",
                "§7Creates protective water barrier",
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
        // Taken once from the look vector, pitch included, so looking up or down tilts the whole
        // wave; normalizing keeps steps exactly 1 block apart.
        Vector direction = loc.getDirection().normalize();

        // Primary ability: Tidal Wave - Creates a massive water wave that pushes everything
        for (int distance = 1; distance <= 12; distance++) {
            // Step d sits d blocks out and runs after d*2 ticks, so the wave covers 12 blocks in
            // 24 ticks.
            Location waveLoc = loc.clone().add(direction.clone().multiply(distance));

            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Create wave wall effect
                for (int x = -2; x <= 2; x++) {
                    for (int y = 0; y <= 3; y++) {
                        for (int z = -2; z <= 2; z++) {
                            Location particleLoc = waveLoc.clone().add(x, y, z);
                            player.getWorld().spawnParticle(Particle.WATER_SPLASH, particleLoc,
                                    8, 0.5, 0.5, 0.5, 0.1);
                            player.getWorld().spawnParticle(Particle.WATER_BUBBLE, particleLoc,
                                    5, 0.3, 0.3, 0.3, 0.1);
                        }
                    }
                }

                // Push and damage entities in wave path
                for (Entity entity : player.getWorld().getNearbyEntities(waveLoc, 3, 3, 3)) {
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity target = (LivingEntity) entity;

                        // Calculate knockback direction
                        Vector knockback = direction.clone().multiply(2.0);
                        // Overriding Y keeps the lift at 0.5 while horizontal speed comes from the
                        // look direction: 2 when looking level, about 1.41 at a 45° pitch.
                        knockback.setY(0.5); // Slight upward force
                        entity.setVelocity(knockback);

                        target.damage(6.0);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 100, 2));
                    }
                }

            }, distance * 2L); // Wave travels outward
        }

        // Grant water-based effects
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 600, 0));
        // Water breathing, dolphin's grace and night vision all last 600 ticks (30 seconds).
        player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 600, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 600, 0));

        player.playSound(loc, Sound.ENTITY_GUARDIAN_AMBIENT, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§b§lTidal Wave activated! §7A massive wave surges forward!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();

        // Secondary ability: Ocean Shield - Creates protective water barrier for 10 seconds
        new BukkitRunnable() {
            // Counts elapsed ticks in steps of 20, so the runs at 0 through 180 (10 runs) take
            // effect.
            int ticks = 0;

            @Override
            public void run() {
                if (ticks >= 200) { // 10 seconds
                    cancel();
                    return;
                }

                // Create water shield sphere around player
                for (double angle = 0; angle < 360; angle += 30) {
                    // 12 angles times 5 pitches (-90, -45, 0, 45, 90) give 60 points on a 3-block
                    // sphere centred 1 block above the feet; at ±90 all 12 angles fall on the same
                    // pole point.
                    for (double pitch = -90; pitch <= 90; pitch += 45) {
                        double radians = Math.toRadians(angle);
                        double pitchRad = Math.toRadians(pitch);

                        double x = Math.cos(pitchRad) * Math.cos(radians) * 3;
                        double y = Math.sin(pitchRad) * 3;
                        double z = Math.cos(pitchRad) * Math.sin(radians) * 3;

                        Location shieldLoc = player.getLocation().add(x, y + 1, z);
                        player.getWorld().spawnParticle(Particle.WATER_DROP, shieldLoc, 2, 0.1, 0.1, 0.1, 0.1);
                    }
                }

                // Healing effect
                if (ticks % 40 == 0) {
                    // Runs at ticks 0, 40, 80, 120 and 160, five heals of 4, capped at max health
                    // by Math.min.
                    double currentHealth = player.getHealth();
                    double maxHealth = player.getMaxHealth();
                    if (currentHealth < maxHealth) {
                        player.setHealth(Math.min(maxHealth, currentHealth + 4.0));
                    }
                }

                // Damage and slow nearby enemies
                for (Entity entity : player.getNearbyEntities(4, 4, 4)) {
                    // Slowness lasts 40 ticks but is reapplied every 20, so mobs that stay in
                    // range remain slowed.
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity target = (LivingEntity) entity;
                        target.damage(1.5);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, 1));
                    }
                }

                ticks += 20;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        player.playSound(loc, Sound.ENTITY_GUARDIAN_ATTACK, 1.0f, 1.2f);
        player.sendMessage(ColorUtil.color("§b§lOcean Shield activated! §7Protected by swirling water!"));
    }
}
