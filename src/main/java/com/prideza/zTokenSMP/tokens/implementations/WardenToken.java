/*
 * Implements a token whose two abilities are spread out in time by Bukkit's scheduler. The primary
 * ability fixes a straight path of 25 points from the caster's view at the moment of use. It
 * schedules one task per point, and each task damages and debuffs non-player mobs and clears
 * blocks around its point. The secondary ability schedules 20 growing particle shells, then starts
 * a once-per-second task that punishes mobs around the cast spot for 20 seconds. Both methods use
 * the plugin and lore fields inherited from MobToken, and both buff the caster at once, before any
 * scheduled task runs.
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

public class WardenToken extends MobToken {

    public WardenToken() {
        super("warden", "§0§l👁 Warden Token", "Sonic Boom", 
              "Devastating sonic beam; creates darkness realm", 1018, 25);
    }

    /**
     * The lore is built from the inherited abilityName, description and cooldownSeconds values, so
     * the text follows the superclass; the secondary ability's name and text are fixed here.
     */
    @Override
    protected List<String> getLore() {
        return Arrays.asList(
            "§7",
            "§6§lPrimary: §e" + abilityName,
            "§7" + description,
            "§7",
            "§6§lSecondary: §eDarkness Domain",
            "§7Creates realm of eternal darkness",
            "§7",
            "§8Cooldown: §c" + cooldownSeconds + " seconds",
            "§7",
            "§eRight Click: §7Primary ability",
            "§eShift + Right Click: §7Secondary ability"
        );
    }

    @Override
    public void useAbility(Player player) {
        // Primary Ability: Sonic Boom
        Location loc = player.getLocation().add(0, 1, 0);
        // loc keeps the player's yaw and pitch, so this is where the player is looking at the
        // moment of use; the beam does not follow later head movement.
        Vector direction = loc.getDirection().normalize();
        
        // Charge up effect
        player.getWorld().spawnParticle(Particle.SONIC_BOOM, loc, 1);
        // The sound and the first particle play at once. Beam points follow at 2 ticks per block,
        // so point 1 fires after 2 ticks and point 25 after 50 ticks, about 2.5 seconds.
        player.playSound(loc, Sound.ENTITY_WARDEN_SONIC_BOOM, 2.0f, 1.0f);
        
        // Create beam projectile
        for (int distance = 1; distance <= 25; distance++) {
            // Each point lies one block further along the view line and is computed now, not
            // inside the task. Cloning loc and direction is needed because Bukkit's add and
            // multiply change the object they are called on; without the clones every pass would
            // keep moving the same location.
            Location beamLoc = loc.clone().add(direction.clone().multiply(distance));
            
            // Schedule beam propagation
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Beam visual effects
                beamLoc.getWorld().spawnParticle(Particle.SONIC_BOOM, beamLoc, 1);
                beamLoc.getWorld().spawnParticle(Particle.SCULK_SOUL, beamLoc, 10, 1, 1, 1, 0.1);
                beamLoc.getWorld().spawnParticle(Particle.SCULK_CHARGE_POP, beamLoc, 5, 0.5, 0.5, 0.5, 0.1);
                
                // Damage and effects to nearby entities
                for (Entity entity : beamLoc.getWorld().getNearbyEntities(beamLoc, 3, 3, 3)) {
                    // Players, the caster included, are skipped. The box reaches 3 blocks each way
                    // and consecutive points are one block apart, so a mob near the path can be
                    // caught by several points and take the damage, effects and knockback each
                    // time.
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity living = (LivingEntity) entity;
                        
                        // Massive sonic damage
                        living.damage(20.0);
                        
                        // Warden's effects
                        living.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 300, 0));
                        // Durations are in ticks and amplifiers are zero-based: each effect lasts
                        // 300 ticks (15 seconds), this one is Slowness V and the next is Weakness
                        // IV.
                        living.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 300, 4));
                        living.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 300, 3));
                        living.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 300, 0));
                        
                        // Knockback along the beam direction
                        Vector knockback = direction.clone().multiply(4).setY(1.5);
                        entity.setVelocity(knockback);
                        
                        // Sculk particles on the hit entity
                        entity.getWorld().spawnParticle(Particle.SCULK_SOUL, 
                            entity.getLocation().clone().add(0, 1, 0), 30, 1, 1, 1, 0.2);
                    }
                }
                
                // Break blocks in beam path
                for (int x = -1; x <= 1; x++) {
                    for (int y = -1; y <= 1; y++) {
                        for (int z = -1; z <= 1; z++) {
                            // Covers the 3 by 3 by 3 cube centred on the beam point, 27 blocks at
                            // most.
                            Location blockLoc = beamLoc.clone().add(x, y, z);
                            // Air, bedrock and any material whose enum name contains CHEST stay;
                            // every other block is set to air, which drops no item.
                            if (blockLoc.getBlock().getType() != Material.AIR && 
                                blockLoc.getBlock().getType() != Material.BEDROCK &&
                                !blockLoc.getBlock().getType().name().contains("CHEST")) {
                                
                                // The type has to be read before setType, because afterwards the
                                // block is air and the crack particles need the original block
                                // data.
                                Material brokenType = blockLoc.getBlock().getType();
                                blockLoc.getBlock().setType(Material.AIR);
                                
                                // Destruction effects
                                blockLoc.getWorld().spawnParticle(Particle.BLOCK_CRACK, blockLoc, 15, 0.5, 0.5, 0.5, 0.1, 
                                    Bukkit.createBlockData(brokenType));
                            }
                        }
                    }
                }
                
                // Beam sound
                beamLoc.getWorld().playSound(beamLoc, Sound.ENTITY_WARDEN_HEARTBEAT, 0.8f, 1.2f);
                
            }, distance * 2L); // Delay to create beam propagation effect
        }
        
        // Warden buffs for player
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 600, 3));
        // All caster buffs last 600 ticks (30 seconds) and are in place before the first beam
        // point runs; the line above gives Strength IV and this one Resistance III.
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 600, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 600, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 600, 0));
        
        player.sendMessage(ColorUtil.color("§0§lSonic Boom activated! §7A devastating beam tears through everything!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        // Secondary Ability: Darkness Domain
        Location loc = player.getLocation();
        // radius sets the shell count, the ring size, the random particle spread and the task's
        // search box. That box uses radius/2 for its height, which is integer division and gives
        // 10.
        int radius = 20;
        
        // Initial darkness explosion
        player.getWorld().spawnParticle(Particle.EXPLOSION_HUGE, loc.clone().add(0, 1, 0), 5, 3, 2, 3, 0.1);
        player.playSound(loc, Sound.ENTITY_WARDEN_EMERGE, 2.0f, 0.5f);
        
        // Create expanding darkness field
        for (int r = 1; r <= radius; r++) {
            // The loop value is copied into a final local so the lambda can capture it. Shell r is
            // drawn r*2 ticks later, so the sphere grows one block every 2 ticks and reaches 20
            // blocks at tick 40.
            final int finalRadius = r;
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Creating sphere layer
                for (double phi = 0; phi <= Math.PI; phi += Math.PI / 10) {
                    for (double theta = 0; theta <= 2 * Math.PI; theta += Math.PI / 10) {
                        // Spherical coordinates: phi runs pole to pole and theta around the axis,
                        // both in steps of pi/10, which gives roughly 11 by 21 points per shell,
                        // all centred on the feet position read once at the moment of use.
                        double x = finalRadius * Math.sin(phi) * Math.cos(theta);
                        double y = finalRadius * Math.cos(phi);
                        double z = finalRadius * Math.sin(phi) * Math.sin(theta);
                        
                        Location darkLoc = loc.clone().add(x, y, z);
                        
                        // Darkness particles
                        darkLoc.getWorld().spawnParticle(Particle.SCULK_SOUL, darkLoc, 3, 0.2, 0.2, 0.2, 0.05);
                    }
                }
            }, r * 2L);
        }
        
        // Darkness domain effects
        new BukkitRunnable() {
            // darknessTicks counts ticks, not runs: the task repeats every 20 ticks and adds 20
            // per pass.
            int darknessTicks = 0;
            
            @Override
            public void run() {
                // Ends after the pass at tick 380, which makes 20 passes, or earlier if the caster
                // goes offline; the fade message is sent in both cases.
                if (darknessTicks >= 400 || !player.isOnline()) {
                    player.sendMessage(ColorUtil.color("§0The darkness domain fades away."));
                    cancel();
                    return;
                }
                
                // Apply darkness effects to all entities in radius
                for (Entity entity : player.getWorld().getNearbyEntities(loc, radius, radius/2, radius)) {
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity living = (LivingEntity) entity;
                        
                        // Darkness debuffs
                        living.addPotionEffect(new PotionEffect(PotionEffectType.DARKNESS, 60, 0));
                        living.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 60, 0));
                        // Each 60-tick effect is renewed every 20 ticks, so it stays on while the
                        // mob is inside. The 2.5 damage per pass adds up to 50 over all 20 passes.
                        living.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 60, 2));
                        living.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 60, 2));
                        living.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 60, 1));
                        
                        // Gradual sonic damage
                        living.damage(2.5);
                        
                        // Sculk particles on affected entities
                        entity.getWorld().spawnParticle(Particle.SCULK_CHARGE_POP, 
                            entity.getLocation().clone().add(0, 1, 0), 5, 0.5, 0.5, 0.5, 0.1);
                    }
                }
                
                // Darkness swirl effects
                if (darknessTicks % 20 == 0) {
                    for (double angle = 0; angle < 360; angle += 20) {
                        // The ring turns 2 degrees per counted tick; at tick 100 the point for
                        // angle 0 is drawn at 200 degrees.
                        double radians = Math.toRadians(angle + darknessTicks * 2);
                        double spiralRadius = radius * 0.8;
                        
                        double x = Math.cos(radians) * spiralRadius;
                        double z = Math.sin(radians) * spiralRadius;
                        // The sine swings between -5 and 5, and the +5 below lifts it, so the ring
                        // moves between the cast height and 10 blocks above it.
                        double y = Math.sin(darknessTicks * 0.1) * 5;
                        
                        Location vortexLoc = loc.clone().add(x, y + 5, z);
                        player.getWorld().spawnParticle(Particle.SCULK_SOUL, vortexLoc, 8, 1, 1, 1, 0.1);
                    }
                }
                
                // Heartbeat effect
                if (darknessTicks % 60 == 0) {
                    player.getWorld().playSound(loc, Sound.ENTITY_WARDEN_HEARTBEAT, 1.5f, 0.8f);
                }
                
                // Spawn floating sculk particles
                if (darknessTicks % 40 == 0) {
                    for (int i = 0; i < 5; i++) {
                        Location particleLoc = loc.clone().add(
                            (Math.random() - 0.5) * radius * 2,
                            Math.random() * 10,
                            (Math.random() - 0.5) * radius * 2
                        );
                        particleLoc.getWorld().spawnParticle(Particle.SCULK_CHARGE, particleLoc, 10, 2, 2, 2, 0.1, 1.0f);
                    }
                }
                
                darknessTicks += 20;
            }
        }.runTaskTimer(plugin, 0L, 20L);
        
        // Warden mastery effects
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 400, 4));
        // These 400-tick buffs match the domain's 20 seconds; the line above gives Strength V and
        // this one Resistance IV.
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 400, 3));
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 400, 2));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 400, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 400, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 400, 0));
        
        // Remove negative effects
        player.removePotionEffect(PotionEffectType.DARKNESS);
        player.removePotionEffect(PotionEffectType.BLINDNESS);
        
        player.sendMessage(ColorUtil.color("§0§lDarkness Domain activated! §7You rule over an realm of eternal darkness!"));
    }
}
