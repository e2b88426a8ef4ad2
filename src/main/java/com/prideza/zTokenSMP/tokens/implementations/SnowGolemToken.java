/*
 * Gives a mob token two cold-themed area abilities aimed at non-player living entities. The
 * primary starts a task repeating every 20 ticks that, for about 8 seconds, scatters snow over a
 * 16-block square and slows, fatigues and damages mobs within 8 blocks of the cast point, while
 * the user gets speed and resistance for 400 ticks. The secondary picks twelve random spots, finds
 * ground below each at cast time, then raises a four-block packed-ice column at each spot, 10
 * ticks apart, that damages and slows mobs beside it. Every placed ice block reverts to air 160
 * ticks after it appears.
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

public class SnowGolemToken extends MobToken {

    public SnowGolemToken() {
        super("snow_golem", "§f§l⛄ Snow Golem Token", "Blizzard",
                "Creates freezing blizzard; slows and damages enemies", 1008, 11);
    }

    @Override
    protected List<String> getLore() {
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eIce Spikes",
                "§7Summons ice spikes from ground",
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

        // Blizzard
        new BukkitRunnable() {
            // The counter lives in the anonymous runnable, so each cast keeps its own count and
            // several blizzards can run at once.
            int ticks = 0;

            @Override
            public void run() {
                // The body runs at ticks 0, 20, ... 160, so there are 9 pulses over about 8 s.
                // Once ticks reaches 180, the next run stops the timer.
                if (ticks >= 180) {
                    cancel();
                    return;
                }

                // Snow particles
                for (int i = 0; i < 30; i++) {
                    // The point is random within 8 blocks on X and Z and 5 to 13 blocks above the
                    // cast point, which stays fixed even if the player walks away.
                    Location snowLoc = loc.clone().add((Math.random() - 0.5) * 16, Math.random() * 8 + 5, (Math.random() - 0.5) * 16);
                    player.getWorld().spawnParticle(Particle.SNOWFLAKE, snowLoc, 5, 0.5, 0.5, 0.5, 0.1);
                    player.getWorld().spawnParticle(Particle.WHITE_ASH, snowLoc, 3, 0.3, 0.3, 0.3, 0.05);
                }

                // Affect entities
                for (Entity entity : player.getWorld().getNearbyEntities(loc, 8, 8, 8)) {
                    // Mobs are searched around the cast location, so the storm does not follow the
                    // player.
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity livingEntity = (LivingEntity) entity;

                        // The 60-tick Slowness IV and Mining Fatigue III are renewed every 20-tick
                        // pulse, so they last about 3 s past the last pulse.
                        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, 3));
                        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_DIGGING, 60, 2));
                        // At 2.0 per pulse over 9 pulses, a mob that stays in range takes up to 18
                        // damage.
                        livingEntity.damage(2.0);

                        entity.getWorld().spawnParticle(Particle.BLOCK_CRACK, entity.getLocation().clone().add(0, 1, 0), 10, 0.5, 0.5, 0.5, 0.1, Bukkit.createBlockData(Material.ICE));
                    }
                }

                // Adding the 20-tick period keeps the counter equal to the elapsed ticks, which
                // the stop check compares against 180.
                ticks += 20;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        // The buffs last 400 ticks (20 s): Speed II and Resistance I, outlasting the 8-second
        // storm.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 400, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 400, 0));
        player.playSound(loc, Sound.WEATHER_RAIN, 1.0f, 0.5f);
        player.sendMessage(ColorUtil.color("§f§lBlizzard activated! §7A freezing storm engulfs the area!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();

        // Ice Spikes
        for (int i = 0; i < 12; i++) {
            // Spikes rise at 0, 10 … 110 ticks after casting.
            final int delay = i * 10;
            // X and Z are offset by -6 to +6 from the player, starting at feet height.
            Location spikeLoc = loc.clone().add((Math.random() - 0.5) * 12, 0, (Math.random() - 0.5) * 12);

            // Find ground level
            while (spikeLoc.getBlock().getType() == Material.AIR && spikeLoc.getY() > loc.getY() - 5) {
                // The search steps down through air until it meets a block or reaches 5 below the
                // player. Example: standing on flat ground at Y=64, it stops at 63 and the +1
                // below puts the base at 64. With no ground in reach, it ends at 59 and the base
                // goes to 60.
                spikeLoc.subtract(0, 1, 0);
            }
            // Moving up one puts the spike base on top of the block found, or one above the start
            // if that block was not air.
            spikeLoc.add(0, 1, 0);

            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Create spike
                for (int height = 0; height < 4; height++) {
                    Location iceBlock = spikeLoc.clone().add(0, height, 0);
                    // Only air is replaced, so existing blocks in the column are never
                    // overwritten.
                    if (iceBlock.getBlock().getType() == Material.AIR) {
                        iceBlock.getBlock().setType(Material.PACKED_ICE);

                        // Remove after some time
                        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                            // Removal happens only if the block is still packed ice. The last
                            // spike's blocks go at about 110 + 160 = 270 ticks.
                            if (iceBlock.getBlock().getType() == Material.PACKED_ICE) {
                                iceBlock.getBlock().setType(Material.AIR);
                                iceBlock.getWorld().spawnParticle(Particle.BLOCK_CRACK, iceBlock, 20, 0.5, 0.5, 0.5, 0.1, Bukkit.createBlockData(Material.PACKED_ICE));
                            }
                        }, 160L);
                    }
                }

                // Damage nearby entities
                for (Entity entity : player.getWorld().getNearbyEntities(spikeLoc, 2, 4, 2)) {
                    // The box reaches 2 blocks sideways and 4 up and down from the spike base, so
                    // it covers the whole 4-block column.
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity livingEntity = (LivingEntity) entity;
                        livingEntity.damage(8.0);
                        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 120, 2));
                    }
                }

                player.getWorld().spawnParticle(Particle.SNOWFLAKE, spikeLoc.clone().add(0, 2, 0), 30, 1, 2, 1, 0.1);
                player.getWorld().playSound(spikeLoc, Sound.BLOCK_GLASS_BREAK, 0.8f, 0.5f);

            }, delay);
        }

        player.playSound(loc, Sound.BLOCK_SNOW_BREAK, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§f§lIce Spikes activated! §7Sharp ice erupts from the ground!"));
    }
}
