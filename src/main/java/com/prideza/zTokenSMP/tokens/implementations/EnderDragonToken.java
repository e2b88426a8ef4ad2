/*
 * Gives the player a dragon-themed item with two abilities, both built from timed Bukkit scheduler
 * tasks on the plugin inherited from MobToken. The primary fires eight staggered fireballs in a
 * ring, spreads expanding damaging breath rings around the start point two seconds later, and
 * grants flight and buffs for 600 ticks with a task that turns flight off afterwards. The
 * secondary starts one repeating task, once a second for 500 ticks, that draws wing particles,
 * damages and repels nearby mobs, and at set ticks fires fireball novas and heals the player. Each
 * task keeps only its own tick counter, so repeated uses run side by side.
 */
package com.prideza.zTokenSMP.tokens.implementations;

import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.DragonFireball;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class EnderDragonToken extends MobToken {

    /**
     * Passes fixed identity strings and two numeric settings up to MobToken; getLore later reads
     * abilityName, description and cooldownSeconds as inherited fields.
     */
    public EnderDragonToken() {
        super("ender_dragon", "§d§l🐉 Ender Dragon Token", "Dragon's Wrath",
                "Ultimate dragon transformation; devastating area attacks", 1020, 30);
    }

    @Override
    protected List<String> getLore() {
        // Arrays.asList gives a fixed-size list, so callers may replace lines but not add or
        // remove them; the bare "§7" entries act as blank spacer lines.
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eDragon Ascension",
                "§7Transform into ultimate dragon lord",
                "§7",
                "§8Cooldown: §c" + cooldownSeconds + " seconds",
                "§7",
                "§eRight Click: §7Primary ability",
                "§eShift + Right Click: §7Secondary ability"
        );
    }

    @Override
    public void useAbility(Player player) {
        // Captured once, so the breath rings that start 40 ticks later are centred where the
        // player stood at activation, not where they have moved to.
        Location loc = player.getLocation();

        // Dragon's Fire Barrage
        Vector[] directions = {
                new Vector(1, 0, 0), new Vector(-1, 0, 0), new Vector(0, 0, 1), new Vector(0, 0, -1),
                new Vector(1, 0, 1).normalize(), new Vector(-1, 0, 1).normalize(),
                new Vector(1, 0, -1).normalize(), new Vector(-1, 0, -1).normalize()
        };

        // Four axis and four normalized diagonal vectors, all of length 1 and with y = 0, give one
        // level fireball per compass direction; fireball i launches after i*5 ticks, so at 0, 5, …
        // 35 ticks.
        for (int i = 0; i < directions.length; i++) {
            // Copied into a local so the lambda captures a fixed value rather than the changing
            // loop index.
            Vector direction = directions[i];
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Launched when the delayed task runs, from the player's position at that moment,
                // so a moving player spreads the barrage along their path.
                DragonFireball fireball = player.launchProjectile(DragonFireball.class);
                fireball.setDirection(direction);
                fireball.setYield(4.0f);
                fireball.setIsIncendiary(true);
                fireball.setShooter(player);

                // Fireball trail effect
                new BukkitRunnable() {
                    int trailTicks = 0;

                    @Override
                    public void run() {
                        if (!fireball.isValid() || trailTicks > 100) {
                            cancel();
                            return;
                        }

                        fireball.getWorld().spawnParticle(Particle.DRAGON_BREATH, fireball.getLocation(),
                                8, 0.5, 0.5, 0.5, 0.1);
                        fireball.getWorld().spawnParticle(Particle.END_ROD, fireball.getLocation(),
                                3, 0.3, 0.3, 0.3, 0.05);

                        trailTicks += 5;
                    }
                }.runTaskTimer(plugin, 0L, 5L);

            }, i * 5L);
        }

        // Dragon breath area denial
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Runs 40 ticks after activation, once every barrage fireball has already launched.
            player.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, loc.clone().add(0, 2, 0),
                    8, 3, 2, 3, 0.2);
            player.getWorld().playSound(loc, Sound.ENTITY_ENDER_DRAGON_SHOOT, 2.0f, 0.8f);

            // Expanding dragon breath
            for (int ring = 1; ring <= 15; ring++) {
                // Ring r has radius r blocks and fires r*3 ticks after this task, so the breath
                // grows from 1 to 15 blocks over 45 ticks; finalRing gives the lambda a fixed copy
                // of r.
                final int finalRing = ring;
                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                    // 36 points per ring at 10° steps; on ring 15 they sit about 2.6 blocks apart
                    // (2π·15/36), while search boxes are 4 blocks wide, so one mob can be found by
                    // several points and several rings.
                    for (double angle = 0; angle < 360; angle += 10) {
                        double radians = Math.toRadians(angle);
                        double x = Math.cos(radians) * finalRing;
                        double z = Math.sin(radians) * finalRing;

                        Location breathLoc = loc.clone().add(x, 1, z);
                        breathLoc.getWorld().spawnParticle(Particle.DRAGON_BREATH, breathLoc,
                                15, 1, 1, 1, 0.1);

                        // Damage enemies in dragon breath
                        for (Entity entity : breathLoc.getWorld().getNearbyEntities(breathLoc, 2, 3, 2)) {
                            // Only non-player living entities are hit, so the caster and every
                            // other player are left alone.
                            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                                LivingEntity target = (LivingEntity) entity;
                                target.damage(12.0);
                                // Amplifiers are zero-based, so 2 means level III; 200 ticks is 10
                                // seconds, matching the 200 fire ticks set below.
                                target.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 200, 2));
                                target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 200, 2));
                                target.setFireTicks(200);
                            }
                        }
                    }
                }, ring * 3L);
            }
        }, 40L);

        // Dragon Form buffs
        player.setAllowFlight(true);
        // Flight and the five buffs below all last 600 ticks (30 seconds at 20 ticks per second).
        player.setFlying(true);
        // Amplifier 4 is Strength V; resistance 3 is level IV and speed 2 is level III.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 600, 4));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 600, 3));
        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 600, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 600, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 600, 2));

        // Turns flight off when the 600-tick buffs run out; offline players are skipped.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            if (player.isOnline()) {
                player.setAllowFlight(false);
                player.setFlying(false);
            }
        }, 600L);

        player.sendMessage(ColorUtil.color("§d§lDragon's Wrath activated! §7You wield the power of the Ender Dragon!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        // Used only for the opening burst and growl; everything inside the repeating task reads
        // player.getLocation() each run so the effects follow the player.
        Location loc = player.getLocation();

        // Aerial supremacy form
        player.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, loc.clone().add(0, 1, 0),
                10, 4, 3, 4, 0.3);
        // Player.playSound is heard only by this player, unlike the world sounds used elsewhere.
        player.playSound(loc, Sound.ENTITY_ENDER_DRAGON_GROWL, 2.0f, 0.6f);

        // Continuous dragon aura
        new BukkitRunnable() {
            // Counts elapsed ticks in steps of 20 to match the 20-tick period: runs see 0, 20, …
            // 480 (25 runs) and the run at 500 ends the form.
            int dragonTicks = 0;

            @Override
            public void run() {
                if (dragonTicks >= 500 || !player.isOnline()) {
                    player.sendMessage(ColorUtil.color("§dYour dragon transformation ends."));
                    if (player.isOnline()) {
                        player.setAllowFlight(false);
                        player.setFlying(false);
                    }
                    cancel();
                    return;
                }

                // Dragon wing effects
                for (double angle = 0; angle < 360; angle += 20) {
                    // 18 angles times 4 pitches (-45, -15, 15, 45) give 72 points per run; the
                    // angle offset dragonTicks*3 turns the shape 60° each second.
                    for (double pitch = -45; pitch <= 45; pitch += 30) {
                        double radians = Math.toRadians(angle + dragonTicks * 3);
                        double pitchRad = Math.toRadians(pitch);
                        // Swings between 4 and 8 blocks; at dragonTicks 20, sin(2) ≈ 0.91 gives a
                        // radius of about 7.8.
                        double radius = 6.0 + Math.sin(dragonTicks * 0.1) * 2;

                        double x = Math.cos(pitchRad) * Math.cos(radians) * radius;
                        double y = Math.sin(pitchRad) * radius;
                        double z = Math.cos(pitchRad) * Math.sin(radians) * radius;

                        Location auraLoc = player.getLocation().add(x, y + 2, z);
                        player.getWorld().spawnParticle(Particle.END_ROD, auraLoc, 2, 0.1, 0.1, 0.1, 0.05);
                        player.getWorld().spawnParticle(Particle.DRAGON_BREATH, auraLoc, 1, 0.1, 0.1, 0.1, 0.02);
                    }
                }

                // Fear aura - damage and debuff nearby enemies
                for (Entity entity : player.getNearbyEntities(12, 8, 12)) {
                    // The fear aura hits every non-player living entity within 12 blocks
                    // horizontally and 8 vertically, once per second.
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity target = (LivingEntity) entity;
                        target.damage(4.0);
                        target.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60, 2));
                        target.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, 2));

                        // Push enemies away
                        Vector awayVector = entity.getLocation().toVector().subtract(player.getLocation().toVector()).normalize();
                        // Sets, not adds, a velocity of magnitude 2 pointing straight away from
                        // the player, replacing the mob's current motion.
                        awayVector.multiply(2);
                        entity.setVelocity(awayVector);

                        entity.getWorld().spawnParticle(Particle.DRAGON_BREATH,
                                entity.getLocation().clone().add(0, 1, 0), 8, 0.5, 0.5, 0.5, 0.1);
                    }
                }

                // Secondary ability: Periodic dragon ability activations
                if (dragonTicks % 100 == 0) {
                    // Reached when dragonTicks is 0, 100, 200, 300 or 400, so five novas, the
                    // first at activation.
                    player.getWorld().playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_AMBIENT, 1.5f, 1.0f);

                    // Create mini fireball storm
                    for (int i = 0; i < 16; i++) {
                        // 16 directions at 22.5° steps cover the full circle, each tilted slightly
                        // upward by the 0.3 y component.
                        double angle = 22.5 * i;
                        double radians = Math.toRadians(angle);
                        Vector direction = new Vector(Math.cos(radians), 0.3, Math.sin(radians));

                        DragonFireball nova = player.launchProjectile(DragonFireball.class);
                        nova.setDirection(direction);
                        // Yield 2.0 is half that of the primary barrage's fireballs.
                        nova.setYield(2.0f);
                        nova.setShooter(player);
                    }
                }

                // Secondary ability: Regeneration aura
                if (dragonTicks % 60 == 0) {
                    // Runs when dragonTicks is a multiple of 60 (0, 60, … 480, nine times): heals
                    // 6, capped at max health by Math.min, and refills food and saturation every
                    // time.
                    double currentHealth = player.getHealth();
                    double maxHealth = player.getMaxHealth();
                    if (currentHealth < maxHealth) {
                        player.setHealth(Math.min(maxHealth, currentHealth + 6.0));
                    }
                    player.setFoodLevel(20);
                    player.setSaturation(20f);
                }

                // Incremented last so the first run sees 0 and fires both the nova and the heal at
                // once.
                dragonTicks += 20;
            }
        }.runTaskTimer(plugin, 0L, 20L);

        // Ultimate dragon form buffs
        player.setAllowFlight(true);
        // The buffs last 500 ticks, the same span as the aura task; amplifier 5 is Strength VI.
        player.setFlying(true);
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 500, 5));
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 500, 4));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 500, 3));
        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 500, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 500, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 500, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 500, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 500, 4));

        player.sendMessage(ColorUtil.color("§d§lDragon Ascension activated! §7You have become the ultimate Dragon Lord!"));
    }
}
