/*
 * Defines the creeper mob token: lore lines plus two area attacks whose positions are fixed when
 * they are used. The primary ability queues six delayed lightning strikes at random spots around
 * the player, each adding damage and slowness to non-player mobs beside it, and buffs the player.
 * The secondary ability draws a one-time grid of sparks and starts a repeating task that damages
 * non-player mobs around the cast point for ten seconds.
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

public class CreeperToken extends MobToken {

    public CreeperToken() {
        super("creeper", "§a§l💥 Creeper Token", "Lightning Storm",
                "Strikes multiple lightning bolts; grants electrical immunity",
                1005, 12);
    }

    @Override
    protected List<String> getLore() {
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eElectric Field",
                "§7Creates damaging electric area",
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

        // Lightning Storm - Multiple lightning strikes around player
        for (int i = 0; i < 6; i++) {
            // Offsets reach ±10 blocks on x and z around where the player stood; each spot is
            // worked out before scheduling, so it stays put even if the player moves.
            Location lightningLoc = loc.clone().add(
                    (Math.random() - 0.5) * 20,
                    0,
                    (Math.random() - 0.5) * 20
            );

            // Strikes fire 20 ticks apart (0, 20, ..., 100), one per second over five seconds.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // strikeLightning makes a real bolt, so it can also hurt whoever stands there, the
                // caster included.
                player.getWorld().strikeLightning(lightningLoc);

                // Damage nearby enemies
                for (Entity entity : player.getWorld().getNearbyEntities(lightningLoc, 4, 4, 4)) {
                    // Only players are filtered out, so chickens and every other living entity
                    // within 4 blocks each way take 12.0 damage plus slowness III for 100 ticks.
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        ((LivingEntity) entity).damage(12.0);
                        ((LivingEntity) entity).addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 5 * 20, 2));
                    }
                }
            }, i * 20L);
        }

        // Grant electrical immunity
        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 20 * 20, 0));
        // Both self-buffs last 400 ticks; fire resistance guards against fire from the strikes,
        // and speed amplifier 1 is level II.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20 * 20, 1));

        player.playSound(loc, Sound.ENTITY_CREEPER_PRIMED, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§a§lLightning Storm activated! §7Lightning strikes all around!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();

        // Electric Field - Create persistent electric damage field
        for (int x = -4; x <= 4; x++) {
            // Offsets from -4 to 4 on both axes give 81 spark points in a 9 × 9 grid, drawn once
            // at cast time.
            for (int z = -4; z <= 4; z++) {
                Location fieldLoc = loc.clone().add(x, 0, z);
                player.getWorld().spawnParticle(Particle.ELECTRIC_SPARK,
                        fieldLoc.clone().add(0, 0.5, 0), 5, 0.5, 0.5, 0.5, 0.1);
            }
        }

        // Periodic electric damage
        new BukkitRunnable() {
            // Runs every 40 ticks from the first tick with ticks stepping 40, so damage pulses at
            // 0, 40, ..., 160 (five pulses, 10.0 damage per target) and the run at 200 cancels.
            int ticks = 0;
            @Override
            public void run() {
                if (ticks >= 10 * 20) {
                    cancel();
                    return;
                }

                // Centered on loc as taken at cast time, so the field stays where it was made
                // while the player walks away.
                for (Entity entity : player.getWorld().getNearbyEntities(loc, 4, 4, 4)) {
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        ((LivingEntity) entity).damage(2.0);
                        entity.getWorld().spawnParticle(Particle.ELECTRIC_SPARK,
                                entity.getLocation().clone().add(0, 1, 0),
                                8, 0.3, 0.3, 0.3, 0.1);
                    }
                }
                ticks += 40;
            }
        }.runTaskTimer(plugin, 0L, 40L);

        player.playSound(loc, Sound.ENTITY_CREEPER_HURT, 1.0f, 1.2f);
        player.sendMessage(ColorUtil.color("§a§lElectric Field activated! §7Area charged with electricity!"));
    }
}
