/*
 * Implements a token whose abilities spread scheduled work over several seconds. The primary
 * ability throws 20 randomly aimed splash potions, each with its own particle-trail task, and six
 * area effect clouds. Every effect is drawn from two local arrays that the scheduled lambdas
 * capture. The secondary ability gives the caster random effects and full health and food at once.
 * It also sets up eight fixed cauldron spots that heal nearby players, and a rotating ring task
 * that follows the player and weakens nearby mobs. Caster buffs, sounds and messages happen
 * immediately, before any scheduled part runs.
 */
package com.prideza.zTokenSMP.tokens.implementations;

import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.AreaEffectCloud;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class WitchToken extends MobToken {

    public WitchToken() {
        super("witch", "§5§l🧙‍♀️ Witch Token", "Alchemy Storm", 
              "Creates chaotic potion storm; brews magical effects", 1019, 17);
    }

    /**
     * The lore is built from the inherited abilityName, description and cooldownSeconds values;
     * the secondary ability's text is fixed.
     */
    @Override
    protected List<String> getLore() {
        return Arrays.asList(
            "§7",
            "§6§lPrimary: §e" + abilityName,
            "§7" + description,
            "§7",
            "§6§lSecondary: §eBrew Mastery",
            "§7Grants random magical buffs",
            "§7",
            "§8Cooldown: §c" + cooldownSeconds + " seconds",
            "§7",
            "§eRight Click: §7Primary ability",
            "§eShift + Right Click: §7Secondary ability"
        );
    }

    @Override
    public void useAbility(Player player) {
        // Primary Ability: Alchemy Storm
        Location loc = player.getLocation().add(0, 1, 0);
        
        // Both arrays are captured by the scheduled lambdas below. The harmful set also names the
        // six types cleared from the caster at the end.
        PotionEffectType[] harmfulEffects = {
            PotionEffectType.POISON, PotionEffectType.WEAKNESS, PotionEffectType.SLOW,
            PotionEffectType.BLINDNESS, PotionEffectType.CONFUSION, PotionEffectType.WITHER
        };
        
        PotionEffectType[] beneficialEffects = {
            PotionEffectType.INCREASE_DAMAGE, PotionEffectType.SPEED, 
            PotionEffectType.REGENERATION, PotionEffectType.DAMAGE_RESISTANCE,
            PotionEffectType.JUMP, PotionEffectType.NIGHT_VISION
        };
        
        // Storm of random potions
        for (int i = 0; i < 20; i++) {
            // Throws are 5 ticks apart, from tick 0 to tick 95. Each direction takes x and z from
            // -1 to 1 and y from 0.5 to 2 before normalizing, so every potion heads at least
            // somewhat upward.
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Random throw direction and power
                Vector direction = new Vector((Math.random() - 0.5) * 2, 
                                            Math.random() * 1.5 + 0.5, 
                                            (Math.random() - 0.5) * 2).normalize();
                
                // Create random potion effect
                ItemStack potion = new ItemStack(Material.SPLASH_POTION);
                PotionMeta meta = (PotionMeta) potion.getItemMeta();
                
                boolean isHarmful = Math.random() < 0.7; // 70% chance for harmful effects
                PotionEffectType effect;
                
                if (isHarmful) {
                    // Math.random() stays below 1, so (int)(Math.random() * 6) always gives an
                    // index from 0 to 5 inside either array.
                    effect = harmfulEffects[(int)(Math.random() * harmfulEffects.length)];
                } else {
                    effect = beneficialEffects[(int)(Math.random() * beneficialEffects.length)];
                }
                
                // Each potion carries one effect lasting 200 ticks (10 seconds) at amplifier 1,
                // level II; the true flag lets it overwrite an effect of the same type on the
                // meta.
                meta.addCustomEffect(new PotionEffect(effect, 200, 1), true);
                potion.setItemMeta(meta);
                
                // Throw the potion
                ThrownPotion thrownPotion = player.launchProjectile(ThrownPotion.class);
                // launchProjectile fires along the player's view. The item is then replaced by the
                // custom potion, and the velocity by the random direction scaled to length 1.5.
                thrownPotion.setItem(potion);
                thrownPotion.setVelocity(direction.multiply(1.5));
                
                // Magical trail effect
                new BukkitRunnable() {
                    int potionTicks = 0;
                    
                    @Override
                    public void run() {
                        // The trail ends once the potion entity is no longer valid, as after it
                        // splashes, or once potionTicks passes 60. Adding 2 per run every 2 ticks,
                        // that is at most 31 runs.
                        if (!thrownPotion.isValid() || potionTicks > 60) {
                            cancel();
                            return;
                        }
                        
                        // Magical particles following potion
                        thrownPotion.getWorld().spawnParticle(Particle.SPELL_WITCH, 
                            thrownPotion.getLocation(), 3, 0.2, 0.2, 0.2, 0.1);
                        thrownPotion.getWorld().spawnParticle(Particle.SPELL_MOB, 
                            thrownPotion.getLocation(), 2, 0.1, 0.1, 0.1, 0.1);
                        
                        potionTicks += 2;
                    }
                }.runTaskTimer(plugin, 0L, 2L);
                
            }, i * 5L); // Stagger potion throws
        }
        
        // Create some area effect clouds
        for (int i = 0; i < 6; i++) {
            // Cloud positions are chosen now around the cast point, up to 8 blocks off on each
            // horizontal axis and up to 3 blocks higher, so later player movement does not shift
            // them.
            Location cloudLoc = loc.clone().add((Math.random() - 0.5) * 16, Math.random() * 3, (Math.random() - 0.5) * 16);
            
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                AreaEffectCloud cloud = player.getWorld().spawn(cloudLoc, AreaEffectCloud.class);
                // The six clouds appear 30 ticks apart, from tick 0 to tick 150. Starting at
                // radius 4 and growing 0.02 per tick, a cloud reaches about 10 blocks over its 300
                // ticks.
                cloud.setDuration(300); // 15 seconds
                cloud.setRadius(4.0f);
                cloud.setRadiusPerTick(0.02f);
                
                // Random effect cloud
                if (Math.random() < 0.5) {
                    // Even odds between a green cloud with a beneficial type and a purple cloud
                    // with a harmful type, each lasting 100 ticks at level II.
                    cloud.addCustomEffect(new PotionEffect(beneficialEffects[(int)(Math.random() * beneficialEffects.length)], 100, 1), true);
                    cloud.setColor(Color.GREEN);
                } else {
                    cloud.addCustomEffect(new PotionEffect(harmfulEffects[(int)(Math.random() * harmfulEffects.length)], 100, 1), true);
                    cloud.setColor(Color.PURPLE);
                }
                
                // Makes the caster the cloud's source.
                cloud.setSource(player);
            }, i * 30L);
        }
        
        // Self-buffs for player
        player.addPotionEffect(new PotionEffect(PotionEffectType.LUCK, 600, 2));
        // Caster buffs last 600 ticks (30 seconds): Luck III on the line above, Resistance II
        // here.
        player.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 600, 1));
        player.addPotionEffect(new PotionEffect(PotionEffectType.WATER_BREATHING, 600, 0));
        player.addPotionEffect(new PotionEffect(PotionEffectType.NIGHT_VISION, 600, 0));
        
        // Remove negative effects
        player.removePotionEffect(PotionEffectType.POISON);
        player.removePotionEffect(PotionEffectType.WEAKNESS);
        player.removePotionEffect(PotionEffectType.SLOW);
        player.removePotionEffect(PotionEffectType.BLINDNESS);
        player.removePotionEffect(PotionEffectType.CONFUSION);
        player.removePotionEffect(PotionEffectType.WITHER);
        
        player.playSound(loc, Sound.ENTITY_WITCH_CELEBRATE, 1.0f, 1.0f);
        player.sendMessage(ColorUtil.color("§5§lAlchemy Storm activated! §7Chaotic potions rain down!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        // Secondary Ability: Brew Mastery
        Location loc = player.getLocation();
        
        // Give player ultimate potion effects
        PotionEffectType[] masterEffects = {
            PotionEffectType.INCREASE_DAMAGE, PotionEffectType.SPEED, 
            PotionEffectType.REGENERATION, PotionEffectType.DAMAGE_RESISTANCE,
            PotionEffectType.JUMP, PotionEffectType.NIGHT_VISION,
            PotionEffectType.FIRE_RESISTANCE, PotionEffectType.WATER_BREATHING,
            PotionEffectType.INVISIBILITY, PotionEffectType.LUCK,
            PotionEffectType.ABSORPTION, PotionEffectType.DOLPHINS_GRACE
        };
        
        // Apply random powerful effects
        for (int i = 0; i < 5; i++) {
            // Five draws with replacement from 12 types, so the same type can come up more than
            // once.
            PotionEffectType effect = masterEffects[(int)(Math.random() * masterEffects.length)];
            // Amplifier 1 to 3 gives levels II to IV; duration comes out between 600 and 1199
            // ticks.
            int amplifier = (int)(Math.random() * 3) + 1;
            int duration = 600 + (int)(Math.random() * 600); // 30-60 seconds
            
            player.addPotionEffect(new PotionEffect(effect, duration, amplifier));
        }
        
        // Instant health and hunger
        player.setHealth(player.getMaxHealth());
        player.setFoodLevel(20);
        player.setSaturation(20.0f);
        
        // Brewing cauldron effects around player
        for (int i = 0; i < 8; i++) {
            // Eight spots within 1.5 blocks horizontally and 2 blocks above the cast position's
            // feet, fixed now; they start 15 ticks apart, from tick 0 to tick 105.
            Location cauldronLoc = loc.clone().add((Math.random() - 0.5) * 3, Math.random() * 2, (Math.random() - 0.5) * 3);
            
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Cauldron bubbling effect
                new BukkitRunnable() {
                    // bubbleTicks counts ticks: it adds 20 per run with runs every 20 ticks, so
                    // each cauldron runs 10 times (ticks 0 to 180) before the check cancels it.
                    int bubbleTicks = 0;
                    
                    @Override
                    public void run() {
                        if (bubbleTicks >= 200) { // 10 second bubbling
                            cancel();
                            return;
                        }
                        
                        // Bubbling effects
                        cauldronLoc.getWorld().spawnParticle(Particle.SPELL_WITCH, cauldronLoc, 8, 0.5, 1, 0.5, 0.1);
                        cauldronLoc.getWorld().spawnParticle(Particle.SPELL_MOB, cauldronLoc, 5, 0.3, 0.8, 0.3, 0.1);
                        cauldronLoc.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, cauldronLoc, 3, 0.5, 0.5, 0.5, 1);
                        
                        // Heal nearby players
                        for (Entity entity : cauldronLoc.getWorld().getNearbyEntities(cauldronLoc, 3, 3, 3)) {
                            // Every player in the box, the caster included, gains 1 health point
                            // per run, capped by Math.min: 19.5 of 20 becomes 20. Overlapping
                            // cauldrons can heal the same player several times per second.
                            if (entity instanceof Player) {
                                Player nearbyPlayer = (Player) entity;
                                double currentHealth = nearbyPlayer.getHealth();
                                double maxHealth = nearbyPlayer.getMaxHealth();
                                
                                if (currentHealth < maxHealth) {
                                    nearbyPlayer.setHealth(Math.min(maxHealth, currentHealth + 1.0));
                                }
                                
                                // Remove negative effects from nearby players
                                nearbyPlayer.removePotionEffect(PotionEffectType.POISON);
                                nearbyPlayer.removePotionEffect(PotionEffectType.WITHER);
                                nearbyPlayer.removePotionEffect(PotionEffectType.WEAKNESS);
                            }
                        }
                        
                        // Matches 0, 40, 80, 120 and 160, so each cauldron plays the sound 5
                        // times.
                        if (bubbleTicks % 40 == 0) { // Sound every 2 seconds
                            cauldronLoc.getWorld().playSound(cauldronLoc, Sound.BLOCK_BREWING_STAND_BREW, 0.8f, 1.2f);
                        }
                        
                        bubbleTicks += 20;
                    }
                }.runTaskTimer(plugin, 0L, 20L);
                
            }, i * 15L);
        }
        
        // Master's circle effect around player
        new BukkitRunnable() {
            // circleTicks adds 10 per run with runs every 10 ticks, so the task runs 30 times, 15
            // seconds in all.
            int circleTicks = 0;
            
            @Override
            public void run() {
                if (circleTicks >= 300) { // 15 seconds
                    cancel();
                    return;
                }
                
                // Create circle of magical particles
                for (double angle = 0; angle < 360; angle += 15) {
                    // 24 points at 15 degree steps on a ring of radius 5. The offset grows 3
                    // degrees per counted tick, which turns the ring 30 degrees per run.
                    double radians = Math.toRadians(angle + circleTicks * 3);
                    double radius = 5;
                    
                    double x = Math.cos(radians) * radius;
                    double z = Math.sin(radians) * radius;
                    
                    // Unlike the cauldrons, the ring is re-centred on the player's current
                    // location each run, 0.2 blocks above the feet.
                    Location circleLoc = player.getLocation().add(x, 0.2, z);
                    player.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, circleLoc, 2, 0.1, 0.1, 0.1, 0.5);
                    player.getWorld().spawnParticle(Particle.END_ROD, circleLoc, 1, 0.1, 0.1, 0.1, 0.05);
                }
                
                // Affect nearby non-player mobs
                for (Entity entity : player.getNearbyEntities(8, 5, 8)) {
                    // Mobs within 8 blocks horizontally and 5 vertically of the player get 40-tick
                    // Weakness II and Slowness II. These are renewed every 10 ticks, so they stay
                    // on while the mob is in range.
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity mob = (LivingEntity) entity;
                        mob.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 40, 1));
                        mob.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 40, 1));
                        
                        // Witch particles on affected mobs
                        entity.getWorld().spawnParticle(Particle.SPELL_WITCH, 
                            entity.getLocation().clone().add(0, 1, 0), 5, 0.5, 0.5, 0.5, 0.1);
                    }
                }
                
                circleTicks += 10;
            }
        }.runTaskTimer(plugin, 0L, 10L);
        
        // Plays at once, while the cauldrons and the ring are still running.
        player.playSound(loc, Sound.ENTITY_WITCH_AMBIENT, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§5§lBrew Mastery activated! §7Ancient brewing knowledge flows through you!"));
    }
}
