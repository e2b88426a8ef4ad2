/*
 * Gives the player an enderman-themed item whose two abilities run on Bukkit scheduler tasks using
 * the inherited plugin. The primary schedules five random jumps one second apart, all within a box
 * around the activation point; each climbs to a two-block air gap, teleports the player and
 * damages mobs near the landing spot. The secondary fixes six random rift centres at once, then
 * starts one repeating task per rift 15 ticks apart, each pulling, slowing and damaging mobs for
 * 150 ticks. Positions come from Math.random, so every use differs.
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

public class EndermanToken extends MobToken {

    public EndermanToken() {
        super("enderman", "§5§l👁 Enderman Token", "Void Walk",
                "Teleports through dimensions; creates void rifts", 1013, 14);
    }

    @Override
    protected List<String> getLore() {
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eVoid Rift",
                "§7Creates damaging dimensional tears",
                "§7",
                "§8Cooldown: §c" + cooldownSeconds + " seconds",
                "§7",
                "§eRight Click: §7Primary ability",
                "§eShift + Right Click: §7Secondary ability"
        );
    }

    @Override
    public void useAbility(Player player) {
        // Captured once: all five jumps are centred on the activation point, not on the previous
        // jump, so the player never drifts more than one box away.
        Location startLoc = player.getLocation();

        // Primary ability: Void Walk - Teleport to multiple locations in quick succession
        for (int i = 1; i <= 5; i++) {
            // Jump i runs after i*20 ticks, at 20, 40, … 100, so the first jump comes one second
            // after activation.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Only this jump is skipped for an offline player; each later jump checks again.
                if (!player.isOnline()) return;

                // Calculate random teleport location
                Location teleportLoc = startLoc.clone().add(
                        (Math.random() - 0.5) * 20,  // -10 to 10 blocks X
                        Math.random() * 8 - 2,       // -2 to 6 blocks Y
                        (Math.random() - 0.5) * 20   // -10 to 10 blocks Z
                );

                // Find safe location
                while (!teleportLoc.getBlock().getType().isAir() ||
                        !teleportLoc.clone().add(0, 1, 0).getBlock().getType().isAir()) {
                    // Example: a target two blocks down inside solid ground climbs one block per
                    // pass until both feet and head blocks are air.
                    teleportLoc.add(0, 1, 0);
                    // After climbing more than 10 blocks above the start, it falls back to the
                    // start, where the player stood.
                    if (teleportLoc.getY() > startLoc.getY() + 10) {
                        teleportLoc = startLoc.clone();
                        break;
                    }
                }

                // Teleport effects
                Location oldLoc = player.getLocation();
                // oldLoc is read before the teleport so the departure burst and sound mark where
                // the player left from.
                player.getWorld().spawnParticle(Particle.PORTAL, oldLoc, 30, 1, 1, 1, 1);
                player.getWorld().playSound(oldLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.0f);

                // teleportLoc is a clone of startLoc, which keeps its yaw and pitch, so each jump
                // also resets the player's facing to how they faced at activation.
                player.teleport(teleportLoc);

                player.getWorld().spawnParticle(Particle.PORTAL, teleportLoc, 30, 1, 1, 1, 1);
                player.getWorld().playSound(teleportLoc, Sound.ENTITY_ENDERMAN_TELEPORT, 1.0f, 1.2f);

                // Damage enemies near teleport location
                for (Entity entity : player.getWorld().getNearbyEntities(teleportLoc, 4, 4, 4)) {
                    // Non-player living entities within 4 blocks of the landing spot take 6 damage
                    // and nausea level II for 100 ticks.
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity target = (LivingEntity) entity;
                        target.damage(6.0);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 100, 1));

                        entity.getWorld().spawnParticle(Particle.REVERSE_PORTAL,
                                entity.getLocation().clone().add(0, 1, 0), 20, 0.5, 0.5, 0.5, 0.1);
                    }
                }

            }, i * 20L); // Teleport every second
        }

        // Void Walker buffs
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 400, 2));
        // The buffs here and on the Speed line apply at once and last 400 ticks (20 seconds),
        // outlasting the 100-tick jump sequence.
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 400, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 400, 1));

        player.sendMessage(ColorUtil.color("§5§lVoid Walk activated! §7Traveling through dimensions!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();

        // Secondary ability: Void Rift - Create multiple damaging portals around area
        for (int i = 0; i < 6; i++) {
            // Chosen in the loop before any delay, so all six centres are fixed around the
            // activation point, 0 to 6 blocks above it.
            Location riftLoc = loc.clone().add(
                    (Math.random() - 0.5) * 16,  // -8 to 8 blocks X
                    Math.random() * 6,           // 0 to 6 blocks Y
                    (Math.random() - 0.5) * 16   // -8 to 8 blocks Z
            );

            // Rift i starts after i*15 ticks, at 0, 15, … 75.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Create void rift visual effect
                new BukkitRunnable() {
                    // Rises by 10 per 10-tick run, so the runs at 0 through 140 (15 runs) draw and
                    // damage.
                    int ticks = 0;

                    @Override
                    public void run() {
                        if (ticks >= 150) { // 7.5 seconds
                            cancel();
                            return;
                        }

                        // Void rift particle effects
                        for (double angle = 0; angle < 360; angle += 20) {
                            // 18 points per ring, turned 100° further each run; the radius shrinks
                            // from 3.0 at ticks 0 to 0.2 at ticks 140.
                            double radians = Math.toRadians(angle + ticks * 10);
                            double radius = 3.0 - (ticks * 0.02); // Spiral inward
                            double x = Math.cos(radians) * radius;
                            double z = Math.sin(radians) * radius;
                            // Moves the whole ring up and down; at ticks 10, sin(2)·2 ≈ 1.82
                            // blocks.
                            double y = Math.sin(ticks * 0.2) * 2; // Vertical wave

                            Location voidLoc = riftLoc.clone().add(x, y, z);
                            player.getWorld().spawnParticle(Particle.REVERSE_PORTAL, voidLoc, 3, 0.1, 0.1, 0.1, 0.1);
                            player.getWorld().spawnParticle(Particle.END_ROD, voidLoc, 2, 0.1, 0.1, 0.1, 0.05);
                        }

                        // Void damage and pulling effect
                        for (Entity entity : player.getWorld().getNearbyEntities(riftLoc, 4, 4, 4)) {
                            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                                LivingEntity target = (LivingEntity) entity;
                                target.damage(3.0);

                                // Pull towards rift center
                                Vector pullVector = riftLoc.toVector().subtract(entity.getLocation().toVector()).normalize();
                                pullVector.multiply(0.4);
                                entity.setVelocity(pullVector);

                                target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 40, 1));
                                target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, 2));
                            }
                        }

                        // Void rift sounds
                        if (ticks % 40 == 0) {
                            // With steps of 10, this fires at ticks 0, 40, 80 and 120, four sounds
                            // per rift.
                            player.getWorld().playSound(riftLoc, Sound.BLOCK_END_PORTAL_FRAME_FILL, 0.8f, 0.5f);
                        }

                        ticks += 10;
                    }
                }.runTaskTimer(plugin, 0L, 10L);

            }, i * 15L); // Stagger rift creation
        }

        // Void manipulation effects around player
        player.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, loc.clone().add(0, 1, 0),
                5, 2, 1, 2, 0.1);
        // Only the caster hears this scream, while the explosion particles above are shown through
        // the world.
        player.playSound(loc, Sound.ENTITY_ENDERMAN_SCREAM, 1.0f, 0.8f);

        player.sendMessage(ColorUtil.color("§5§lVoid Rift activated! §7Dimensional tears created!"));
    }
}
