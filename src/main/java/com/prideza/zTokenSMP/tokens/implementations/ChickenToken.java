/*
 * Defines the chicken mob token: its lore lines and two abilities driven by the Bukkit scheduler.
 * The primary ability fires a staggered volley of eggs, each watched by its own repeating task
 * until it detonates. It also spawns eight guard chickens that each run their own 30-second peck
 * loop. The secondary ability buffs and heals every chicken in a wide box around the player,
 * debuffs nearby non-player, non-chicken mobs and buffs the player.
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
import org.bukkit.entity.Chicken;
import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class ChickenToken extends MobToken {

    /**
     * Passes the token id, colored display name, primary ability name and description up to
     * MobToken with two numeric settings; getLore reads abilityName, description and
     * cooldownSeconds back from the superclass.
     */
    public ChickenToken() {
        super("chicken", "§c§l🐔 Chicken Token", "Egg Barrage",
                "Launches explosive eggs; summons protective chicken army",
                1016, 13);
    }

    @Override
    protected List<String> getLore() {
        // The list from Arrays.asList has a fixed size, so callers cannot add or remove lines; the
        // secondary ability's name and text are written here rather than taken from superclass
        // fields.
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eCluck Command",
                "§7Rally chicken army with battle cry",
                "§7",
                "§8Cooldown: §c" + cooldownSeconds + " seconds",
                "§7",
                "§eRight Click: §7Primary ability",
                "§eShift + Right Click: §7Secondary ability"
        );
    }

    @Override
    public void useAbility(Player player) {
        // Starts one block above the player's feet; getDirection turns the copied pitch and yaw
        // into a unit vector that every egg task shares, and the same point centers the guard
        // chickens.
        Location loc = player.getLocation().add(0, 1, 0);
        Vector direction = loc.getDirection();

        // Launch explosive eggs
        for (int i = 0; i < 15; i++) {
            // Schedules fifteen eggs 3 ticks apart (delays 0, 3, ..., 42), so the volley lasts
            // just over two seconds; the direction was fixed at activation, so turning afterwards
            // does not steer later eggs.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Cloned first because Vector.add changes the vector it is called on; jitter
                // reaches ±0.4 on x and z and -0.15 to +0.35 on y, tilting the spread slightly
                // upward, and normalize restores unit length.
                Vector eggDirection = direction.clone().add(new Vector(
                        (Math.random() - 0.5) * 0.8,
                        (Math.random() - 0.3) * 0.5,
                        (Math.random() - 0.5) * 0.8
                )).normalize();

                // The egg leaves from the player, then its velocity is replaced by the jittered
                // unit vector times 2.0, so every egg starts at the same speed of 2 blocks per
                // tick.
                Egg egg = player.launchProjectile(Egg.class);
                egg.setVelocity(eggDirection.multiply(2.0));

                // Watches this one egg every 5 ticks, starting at once; eggTicks counts game ticks
                // elapsed rather than runs, which is why it steps by 5.
                new BukkitRunnable() {
                    int eggTicks = 0;
                    @Override
                    public void run() {
                        if (eggTicks > 100) {
                            cancel();
                            return;
                        }

                        egg.getWorld().spawnParticle(Particle.CRIT, egg.getLocation(), 3, 0.2, 0.2, 0.2, 0.1);

                        // Detonates where it hit (the server removes an egg on impact), on landing,
                        // or as a fuse when eggTicks reaches 85 (the 18th run). So the 100-tick
                        // guard above is only hit if the egg outlives that.
                        if (!egg.isValid() || egg.isOnGround() || eggTicks > 80) {
                            // When the egg is already gone, getLocation still gives its last
                            // position, which becomes the blast center.
                            Location impactLoc = egg.getLocation();

                            // Create explosion
                            egg.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, impactLoc, 2, 1, 1, 1, 0.1);
                            egg.getWorld().playSound(impactLoc, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 1.2f);

                            // Damage nearby enemies
                            for (Entity entity : egg.getWorld().getNearbyEntities(impactLoc, 4, 4, 4)) {
                                // Hits only living entities that are neither players nor chickens
                                // inside a box reaching 4 blocks each way, so the caster, other
                                // players, guards and chicks are spared; nausea lasts 100 ticks (5
                                // s) at amplifier 1, which is level II.
                                if (entity instanceof LivingEntity && !(entity instanceof Player) && !(entity instanceof Chicken)) {
                                    LivingEntity livingEntity = (LivingEntity) entity;
                                    livingEntity.damage(8.0);
                                    livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 100, 1));

                                    entity.getWorld().spawnParticle(Particle.ITEM_CRACK,
                                            entity.getLocation().clone().add(0, 1, 0),
                                            20, 0.5, 0.5, 0.5, 0.1,
                                            new ItemStack(Material.EGG));
                                }
                            }

                            // Sometimes spawn a chick
                            if (Math.random() < 0.3) {
                                // Each detonation rolls on its own, so fifteen eggs give about 4.5
                                // chicks on average (15 × 0.3).
                                Chicken chick = (Chicken) egg.getWorld().spawnEntity(impactLoc, EntityType.CHICKEN);
                                chick.setBaby();
                                chick.setCustomName("§e" + player.getName() + "'s Chick");
                                chick.setCustomNameVisible(false);

                                // Chick despawns after 30 seconds
                                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                                    if (chick.isValid()) {
                                        chick.getWorld().spawnParticle(Particle.HEART, chick.getLocation(), 10, 0.5, 0.5, 0.5, 0.1);
                                        chick.remove();
                                    }
                                }, 600L);
                            }

                            // Removes the egg in the landing and fuse cases, where it still
                            // exists, and cancelling makes the blast happen once per egg.
                            egg.remove();
                            cancel();
                            return;
                        }

                        eggTicks += 5;
                    }
                }.runTaskTimer(plugin, 0L, 5L);
            }, i * 3L);
        }

        // Summon protective chicken army
        for (int i = 0; i < 8; i++) {
            // Guards appear within ±4 blocks on x and z at the raised height of loc, one block
            // above the player's feet.
            Location chickenLoc = loc.clone().add(
                    (Math.random() - 0.5) * 8,
                    0,
                    (Math.random() - 0.5) * 8
            );

            Chicken chicken = (Chicken) player.getWorld().spawnEntity(chickenLoc, EntityType.CHICKEN);
            chicken.setCustomName("§c" + player.getName() + "'s Guard Chicken");
            chicken.setCustomNameVisible(false);
            chicken.setAdult();

            // Make chicken aggressive and strong
            chicken.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 30 * 20, 2));
            // These three effects last 30 × 20 = 600 ticks, the same span as the hunting task; the
            // amplifiers give speed III, strength II and resistance I.
            chicken.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 30 * 20, 1));
            chicken.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 30 * 20, 0));

            // Chicken actively hunts enemies
            new BukkitRunnable() {
                // Runs every 40 ticks from the first tick with chickenTicks stepping 40, so pecks
                // happen on the runs at 0, 40, ..., 560 (15 pecks) and the run at 600 removes the
                // chicken and stops.
                int chickenTicks = 0;
                @Override
                public void run() {
                    // Also stops early once the chicken has died or been removed, so a lost guard
                    // leaves no task running.
                    if (chickenTicks >= 30 * 20 || !chicken.isValid()) {
                        // Chicken poof when leaving
                        if (chicken.isValid()) {
                            chicken.getWorld().spawnParticle(Particle.CLOUD, chicken.getLocation(), 15, 1, 1, 1, 0.1);
                            chicken.remove();
                        }
                        cancel();
                        return;
                    }

                    // Find and attack nearby enemies
                    for (Entity entity : chicken.getNearbyEntities(5, 5, 5)) {
                        // Takes matches in the order getNearbyEntities returns them within 5
                        // blocks each way, skipping players and chickens, and deals 4.0 damage.
                        if (entity instanceof LivingEntity && !(entity instanceof Player) && !(entity instanceof Chicken)) {
                            LivingEntity target = (LivingEntity) entity;

                            // Peck attack
                            target.damage(4.0);
                            entity.getWorld().spawnParticle(Particle.CRIT,
                                    entity.getLocation().clone().add(0, 1, 0),
                                    5, 0.3, 0.3, 0.3, 0.1);
                            // Limits each guard to one target per 2-second run.
                            break;
                        }
                    }

                    chickenTicks += 40;
                }
            }.runTaskTimer(plugin, 0L, 40L);

            player.getWorld().spawnParticle(Particle.CLOUD, chickenLoc, 10, 1, 1, 1, 0.1);
        }

        // player.playSound is heard only by this player.
        player.playSound(loc, Sound.ENTITY_CHICKEN_AMBIENT, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§c§lEgg Barrage activated! §7Explosive eggs and chicken army deployed!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();

        // Cluck Command - Enhance all nearby chickens and cause chaos
        player.getWorld().spawnParticle(Particle.NOTE, loc.clone().add(0, 2, 0), 50, 3, 2, 3, 0.1);

        // Enhance all chickens in area
        for (Entity entity : player.getWorld().getNearbyEntities(loc, 25, 15, 25)) {
            // Matches every chicken within 25 blocks horizontally and 15 vertically, not only this
            // player's guards and chicks.
            if (entity instanceof Chicken) {
                Chicken chicken = (Chicken) entity;

                // Massive buffs
                chicken.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20 * 20, 3));
                // All five buffs run 400 ticks (20 s); amplifier n means level n + 1, so speed and
                // strength reach IV, jump and resistance III, regeneration II.
                chicken.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 20 * 20, 3));
                chicken.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 20 * 20, 2));
                chicken.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 20 * 20, 2));
                chicken.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 20 * 20, 1));

                // Heal chickens to full
                chicken.setHealth(chicken.getMaxHealth());

                // Visual effects
                chicken.getWorld().spawnParticle(Particle.END_ROD,
                        chicken.getLocation().clone().add(0, 1, 0),
                        15, 0.5, 0.5, 0.5, 0.1);

                // Make chickens cluck
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    // The delay, cast down to a whole tick count, lands between 10 and 49 ticks,
                    // which spreads the clucks; the isValid check skips chickens gone by then.
                    if (chicken.isValid()) {
                        chicken.getWorld().playSound(chicken.getLocation(), Sound.ENTITY_CHICKEN_AMBIENT, 0.8f, 1.5f);
                    }
                }, (long)(Math.random() * 40 + 10));
            }
        }

        // Disorient nearby enemies with chicken chaos
        for (Entity entity : player.getWorld().getNearbyEntities(loc, 15, 10, 15)) {
            // Uses the same filter as the egg blasts over 15 blocks horizontally and 10
            // vertically: weakness III and slowness III for 200 ticks, and nausea II for (int)(7.5
            // × 20) = 150 ticks.
            if (entity instanceof LivingEntity && !(entity instanceof Player) && !(entity instanceof Chicken)) {
                LivingEntity livingEntity = (LivingEntity) entity;

                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 10 * 20, 2));
                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 10 * 20, 2));
                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, (int)(7.5 * 20), 1));

                // Smoke particles
                entity.getWorld().spawnParticle(Particle.SMOKE_LARGE,
                        entity.getLocation().clone().add(0, 1, 0),
                        10, 0.5, 0.5, 0.5, 0.1);
            }
        }

        // Player gets chicken speed and immunity to fall damage
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20 * 20, 2));
        // Each self-buff lasts 400 ticks (20 s); the amplifiers give speed III, jump III and
        // resistance II.
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 20 * 20, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW_FALLING, 20 * 20, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 20 * 20, 1));

        // Volume 2.0 and pitch 0.5 make this cry louder and deeper than the primary's; only the
        // caster hears it.
        player.playSound(loc, Sound.ENTITY_CHICKEN_AMBIENT, 2.0f, 0.5f);
        player.sendMessage(ColorUtil.color("§c§lCluck Command activated! §7Your chicken army is empowered!"));
    }
}
