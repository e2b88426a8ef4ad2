/*
 * Gives a mob token a web-trap primary and a poison-cone secondary. The primary fills air blocks
 * in a 5×5 square at the player's feet level with cobwebs, each set to revert after 300 ticks, and
 * gives the user jump boost and speed. The secondary samples points along seven rays fanned 60
 * degrees around the look direction, out to 8 blocks, and poisons and weakens every non-player
 * living entity near any sample, all in the same tick.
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
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class SpiderToken extends MobToken {

    public SpiderToken() {
        super("spider", "§4§l🕷 Spider Token", "Web Trap",
                "Creates web traps that slow enemies; grants wall climbing", 1003, 10);
    }

    @Override
    protected List<String> getLore() {
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eVenom Spray",
                "§7Sprays poison in cone area",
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

        // Web Trap - create cobwebs in area
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                // Webs form a single layer at feet height, centred on the player's own block.
                Location webLoc = loc.clone().add(x, 0, z);
                // Only plain air is filled, so no existing block is replaced.
                if (webLoc.getBlock().getType() == Material.AIR) {
                    webLoc.getBlock().setType(Material.COBWEB);

                    // Remove webs after some time
                    plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                        // A web that was already removed or replaced is left as it is.
                        if (webLoc.getBlock().getType() == Material.COBWEB) {
                            webLoc.getBlock().setType(Material.AIR);
                        }
                    }, 300L); // 15 seconds
                }
            }
        }

        // Grant spider climbing
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 400, 2));
        // Speed II for 400 ticks, matching the Jump Boost III above.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 400, 1));

        player.getWorld().spawnParticle(Particle.WHITE_ASH, loc, 50, 3, 1, 3, 0.1);
        player.playSound(loc, Sound.ENTITY_SPIDER_AMBIENT, 1.0f, 1.2f);
        player.sendMessage(ColorUtil.color("§4§lWeb Trap activated! §7Webs created and climbing enhanced!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        // Raising the origin one block starts the spray at about chest height.
        Location loc = player.getLocation().add(0, 1, 0);
        // The direction includes pitch, so looking up or down tilts the whole cone. rotateAroundY
        // below swings it around the vertical axis only.
        Vector direction = loc.getDirection();

        // Venom Spray cone
        for (int i = 1; i <= 8; i++) {
            // Angles -30, -20 … 30 give seven rays; with eight distances that makes 56 sample
            // points.
            for (int angle = -30; angle <= 30; angle += 10) {
                // The direction vector has length 1, so multiply(i) places the sample i blocks out
                // along the rotated ray.
                Location sprayLoc = loc.clone().add(direction.clone().rotateAroundY(Math.toRadians(angle)).multiply(i));

                player.getWorld().spawnParticle(Particle.SLIME, sprayLoc, 3, 0.3, 0.3, 0.3, 0.1);

                // Poison nearby entities
                for (Entity entity : player.getWorld().getNearbyEntities(sprayLoc, 1.5, 1.5, 1.5)) {
                    // The sample boxes (1.5 blocks each way) overlap heavily, so an entity is
                    // usually found at several samples and given the same 200-tick Poison III and
                    // Weakness II each time.
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        LivingEntity livingEntity = (LivingEntity) entity;
                        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 2));
                        livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 200, 1));
                    }
                }
            }
        }

        player.playSound(loc, Sound.ENTITY_SPIDER_HURT, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§4§lVenom Spray activated! §7Poisonous spray unleashed!"));
    }
}
