/*
 * Gives a mob token two area abilities that affect only non-player living entities around the
 * user. The primary ability walls each such entity into a shell of bone blocks, and each placed
 * block gets its own task to turn it back to air 160 ticks (8 s) later. The secondary ability
 * schedules eight strikes 10 ticks apart at random points chosen when it is cast, each drawing a
 * falling particle column and damaging mobs near its impact point. getLore builds the item text
 * from the abilityName, description and cooldownSeconds values inherited from MobToken.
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
import org.bukkit.inventory.ItemStack;

public class SkeletonToken extends MobToken {

    public SkeletonToken() {
        super("skeleton", "§f§l💀 Skeleton Token", "Bone Prison",
                "Traps nearby enemies in bone cages for 8 seconds", 1002, 15);
    }

    @Override
    protected List<String> getLore() {
        // Lines that hold only a colour code show as empty spacer lines in the tooltip, and the
        // list order is the order shown.
        return Arrays.asList(
                "§7",
                "§6§lPrimary: §e" + abilityName,
                "§7" + description,
                "§7",
                "§6§lSecondary: §eBone Storm",
                "§7Summons bone projectiles from sky",
                "§7",
                "§8Cooldown: §c" + cooldownSeconds + " seconds",
                "§7",
                "§eRight Click: §7Primary ability",
                "§eShift + Right Click: §7Secondary ability"
        );
    }

    @Override
    public void useAbility(Player player) {
        // The location is taken once, before the loop, so the sound plays where the player stood
        // when casting.
        Location loc = player.getLocation();

        // Bone Prison
        for (Entity entity : player.getNearbyEntities(12, 5, 12)) {
            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                Location entityLoc = entity.getLocation();

                // Create bone cage
                for (int y = 0; y <= 3; y++) {
                    // Offsets run x and z from -1 to 1 and y from 0 to 3 around the entity's feet,
                    // giving a 3×3×4 block volume.
                    for (int x = -1; x <= 1; x++) {
                        for (int z = -1; z <= 1; z++) {
                            // With the next test, the cage is an 8-block ring on levels 0 to 2
                            // plus a full 9-block roof on level 3, at most 33 blocks, with the
                            // entity's own column open below the roof.
                            if (x == 0 && z == 0 && y < 3) continue; // Leave gap for entity

                            if (y == 0 || y == 3 || Math.abs(x) == 1 || Math.abs(z) == 1) {
                                // clone() keeps entityLoc unchanged for the other offsets and for
                                // the particles below.
                                Location blockLoc = entityLoc.clone().add(x, y, z);
                                // Only empty cells are filled, so the cleanup below, which sets
                                // the cell to air, never takes away a block that was there.
                                if (!blockLoc.getBlock().getType().isAir()) continue;
                                blockLoc.getBlock().setType(Material.BONE_BLOCK);

                                // Remove after 8 seconds
                                plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                                    // The block is cleared only if it is still bone, so a block
                                    // changed by someone else in the meantime is left alone.
                                    if (blockLoc.getBlock().getType() == Material.BONE_BLOCK) {
                                        blockLoc.getBlock().setType(Material.AIR);
                                    }
                                }, 160L);
                            }
                        }
                    }
                }

                // Particle effects
                entity.getWorld().spawnParticle(Particle.ITEM_CRACK, entityLoc.clone().add(0, 1, 0), 30, 1, 1, 1, 0.1, new ItemStack(Material.BONE_MEAL));
            }
        }

        // The sound and message come even when no entity was in range.
        player.playSound(loc, Sound.BLOCK_BONE_BLOCK_PLACE, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§f§lBone Prison activated! §7Nearby enemies are trapped!"));
    }

    @Override
    public void useSecondaryAbility(Player player) {
        Location loc = player.getLocation();

        // Bone Storm - bones falling from sky
        for (int i = 0; i < 8; i++) {
            // Strikes land at 0, 10, 20 … 70 ticks, spreading the storm over 3.5 seconds.
            final int delay = i * 10;
            // X and Z are offset by -8 to +8 and Y by 15 to 25 above the cast point, all fixed now
            // rather than when the strike runs.
            Location skyLoc = loc.clone().add((Math.random() - 0.5) * 16, 15 + Math.random() * 10, (Math.random() - 0.5) * 16);

            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // Falling bone particles
                for (int j = 0; j < 20; j++) {
                    // The column steps down one block at a time for 20 points, so its lowest point
                    // is 19 below skyLoc: between 4 below and 6 above the cast height.
                    Location fallLoc = skyLoc.clone().subtract(0, j, 0);
                    player.getWorld().spawnParticle(Particle.ITEM_CRACK, fallLoc, 3, 0.2, 0.2, 0.2, 0.1, new ItemStack(Material.BONE_MEAL));
                }

                // Impact
                Location groundLoc = skyLoc.clone();
                // Impact uses the cast-time Y, not the terrain, so on slopes the blast can sit
                // above or inside the ground.
                groundLoc.setY(loc.getY()); // Bring to player's level

                player.getWorld().spawnParticle(Particle.EXPLOSION_LARGE, groundLoc, 1);
                player.getWorld().playSound(groundLoc, Sound.ENTITY_GENERIC_EXPLODE, 0.8f, 1.2f);

                // Damage nearby entities
                for (Entity entity : player.getWorld().getNearbyEntities(groundLoc, 3, 3, 3)) {
                    // Each strike deals 8.0 damage to every non-player living entity within 3
                    // blocks on each axis of its impact point.
                    if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                        ((LivingEntity) entity).damage(8.0);
                    }
                }

            }, delay);
        }

        player.playSound(loc, Sound.ENTITY_SKELETON_AMBIENT, 1.0f, 0.6f);
        player.sendMessage(ColorUtil.color("§f§lBone Storm activated! §7Bone projectiles rain from the sky!"));
    }
}
