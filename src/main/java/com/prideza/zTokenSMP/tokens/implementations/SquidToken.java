/*
 * Gives a mob token an ink-cloud primary and an eight-direction tentacle secondary. The primary
 * draws ink and smoke at every block offset inside a radius-6 sphere cut to -2..4 vertically,
 * applies blindness, slowness and nausea to non-player living entities in a 16×12×16 box, and
 * gives the user water breathing, dolphin's grace, invisibility and speed. The secondary schedules
 * one task per direction, 5 ticks apart. Each of those schedules eight strikes that step outward
 * one block every 3 ticks, damaging, knocking back and weakening mobs near each step.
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
import org.bukkit.util.Vector;

public class SquidToken extends MobToken {

    public SquidToken() {
        super("squid", "§1§l🦑 Squid Token", "Ink Cloud",
                "Creates blinding ink cloud; grants water movement", 1012, 10);
    }

    @Override
    protected List<String> getLore() {
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eTentacle Slam",
                "§7Powerful tentacle attack in area",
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

        // Ink Cloud
        for (int x = -6; x <= 6; x++) {
            for (int y = -2; y <= 4; y++) {
                for (int z = -6; z <= 6; z++) {
                    // The sphere test keeps offsets within 6 blocks. For example, (6,0,0) at
                    // distance 6 is kept, but (5,0,4) at about 6.4 is skipped.
                    if (Math.sqrt(x*x + y*y + z*z) <= 6) {
                        Location inkLoc = loc.clone().add(x, y, z);

                        player.getWorld().spawnParticle(Particle.SQUID_INK, inkLoc, 8, 0.5, 0.5, 0.5, 0.02);
                        player.getWorld().spawnParticle(Particle.SMOKE_LARGE, inkLoc, 5, 0.3, 0.3, 0.3, 0.02);
                    }
                }
            }
        }

        // Blind nearby entities
        for (Entity entity : player.getWorld().getNearbyEntities(loc, 8, 6, 8)) {
            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                LivingEntity livingEntity = (LivingEntity) entity;

                // Blindness III and Slowness II last 300 ticks (15 s), and Nausea II lasts 200.
                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 300, 2));
                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 300, 1));
                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 200, 1));
            }
        }

        // Water adaptation
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 600, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DOLPHINS_GRACE, 600, 1));
        // Invisibility runs for only 200 ticks, shorter than the 600-tick water effects and the
        // 400-tick speed.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 200, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 400, 1));

        player.playSound(loc, Sound.ENTITY_SQUID_SQUIRT, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§1§lInk Cloud activated! §7Enemies blinded and you're invisible!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();

        // Tentacle Slam - 8 tentacles in different directions
        for (int angle = 0; angle < 360; angle += 45) {
            double radians = Math.toRadians(angle);
            // This is a horizontal unit vector: angle 0 points along +X and 90 along +Z.
            Vector direction = new Vector(Math.cos(radians), 0, Math.sin(radians));

            // The outer delay is angle / 45 * 5, i.e. 0, 5 … 35 ticks. The division is exact
            // because every angle is a multiple of 45.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Tentacle extends outward
                for (int distance = 1; distance <= 8; distance++) {
                    // Points are built from the cast-time location, so tentacles spread from where
                    // the player stood, not where they are now.
                    Location tentacleLoc = loc.clone().add(direction.clone().multiply(distance));

                    // Step d fires 3·d ticks after its direction starts, so the farthest strike of
                    // the last tentacle lands at 35 + 24 = 59 ticks.
                    plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                        for (int y = 0; y <= 3; y++) {
                            Location effectLoc = tentacleLoc.clone().add(0, y, 0);
                            player.getWorld().spawnParticle(Particle.SQUID_INK, effectLoc, 15, 0.5, 0.5, 0.5, 0.1);
                            player.getWorld().spawnParticle(Particle.WATER_SPLASH, effectLoc, 10, 0.3, 0.3, 0.3, 0.1);
                        }

                        // Damage entities
                        for (Entity entity : player.getWorld().getNearbyEntities(tentacleLoc, 2, 4, 2)) {
                            // Boxes reach 2 blocks sideways while steps are 1 block apart, so a
                            // mob near a tentacle can be struck at more than one step.
                            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                                LivingEntity livingEntity = (LivingEntity) entity;
                                livingEntity.damage(10.0);

                                // The push points outward along this tentacle at speed 2 with an
                                // upward component of 1, replacing the entity's current velocity.
                                Vector knockback = direction.clone().multiply(2).setY(1);
                                entity.setVelocity(knockback);

                                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 120, 2));
                                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 120, 1));
                            }
                        }

                        player.getWorld().playSound(tentacleLoc, Sound.ENTITY_SQUID_HURT, 0.8f, 0.5f);
                    }, distance * 3L);
                }
            }, angle / 45 * 5L);
        }

        // These particles and the message appear at once, before any tentacle task has run.
        player.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, loc, 3, 2, 1, 2, 0.1);
        player.playSound(loc, Sound.ENTITY_SQUID_AMBIENT, 1.0f, 0.6f);
        player.sendMessage(ColorUtil.color("§1§lTentacle Slam activated! §7Powerful tentacles strike in all directions!"));
    }
}
