/*
 * Implements a pig-themed token whose abilities act at once, with no scheduled follow-up. The
 * primary ability scatters twelve random food stacks around the player, fills hunger and
 * saturation, and adds regeneration. The secondary ability sprays dirt particles ahead of the
 * player, then blinds and slows every non-player living entity in a box around them.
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
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class PigToken extends MobToken {
    
    public PigToken() {
        super("pig", "§d§l🐷 Pig Token", "Food Frenzy", 
              "Spawns food items and grants saturation; heals hunger", 1004, 8);
    }
    
    @Override
    protected List<String> getLore() {
        // The lore layout matches the other tokens; only the secondary ability's name and text are
        // written in here.
        return Arrays.asList(
            "§7",
            "§6§lPrimary: §e" + abilityName,
            "§7" + description,
            "§7",
            "§6§lSecondary: §eMud Splash",
            "§7Blinds enemies with mud spray",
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
        
        // Food Frenzy - spawn various food items
        Material[] foods = {
            Material.BREAD, Material.COOKED_PORKCHOP, Material.COOKED_BEEF, 
            Material.APPLE, Material.GOLDEN_APPLE, Material.CAKE, 
            Material.COOKED_CHICKEN, Material.BAKED_POTATO
        };
        
        // Spawn food items around the player
        for (int i = 0; i < 12; i++) {
            // Each drop lands within 3 blocks on X and Z and up to 2 blocks above the player's
            // feet.
            Location foodLoc = loc.clone().add((Math.random() - 0.5) * 6, Math.random() * 2, (Math.random() - 0.5) * 6);
            // Math.random() is below 1, so the index is always 0 to 7 and each of the eight foods
            // is equally likely, golden apple included.
            Material food = foods[(int) (Math.random() * foods.length)];
            
            Item foodItem = player.getWorld().dropItem(foodLoc, new ItemStack(food));
            // A small random sideways push and an upward speed of 0.2 to 0.5 make the items pop
            // outward.
            foodItem.setVelocity(new Vector((Math.random() - 0.5) * 0.5, Math.random() * 0.3 + 0.2, (Math.random() - 0.5) * 0.5));
        }
        
        // Grant saturation and healing
        player.setFoodLevel(20);
        // Food level 20 and saturation 20 are the game's maximums, so hunger is fully restored
        // whatever it was before.
        player.setSaturation(20.0f);
        // Amplifier 1 is Regeneration II for 200 ticks.
        player.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 200, 1)); // 10 seconds
        
        // Hearts particle effect
        player.getWorld().spawnParticle(Particle.HEART, loc.clone().add(0, 1, 0), 20, 2, 1, 2, 0.1);
        
        player.playSound(loc, Sound.ENTITY_PIG_AMBIENT, 1.0f, 1.2f);
        player.sendMessage(ColorUtil.color("§d§lFood Frenzy activated! §7Food spawned and hunger restored!"));
    }
    
    @Override
    public void useSecondaryAbility(Player player) {
        // The origin is raised one block so the particle bursts sit near the player's upper body
        // rather than at their feet.
        Location loc = player.getLocation().add(0, 1, 0);
        
        // Mud Splash - throws mud that blinds and debuffs
        Vector direction = loc.getDirection().multiply(2);
        
        // Mud projectile effect
        for (int i = 0; i < 15; i++) {
            // The 15 bursts center 2 blocks along the look direction and scatter up to 2 blocks on
            // X and Z and up to 1 block on Y.
            Location mudLoc = loc.clone().add(direction.clone().add(new Vector(
                (Math.random() - 0.5) * 4,
                (Math.random() - 0.5) * 2,
                (Math.random() - 0.5) * 4
            )));
            
            player.getWorld().spawnParticle(Particle.BLOCK_CRACK, mudLoc, 5, 0.5, 0.5, 0.5, 0.1, 
                Bukkit.createBlockData(Material.DIRT));
        }
        
        // Affect nearby entities
        for (Entity entity : player.getNearbyEntities(8, 4, 8)) {
            // The effect is not tied to the spray direction. Every non-player living entity within
            // 8 blocks horizontally and 4 vertically is blinded and slowed for 160 ticks,
            // including mobs behind the player.
            if (entity instanceof LivingEntity && !(entity instanceof Player)) {
                LivingEntity livingEntity = (LivingEntity) entity;
                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 160, 1)); // 8 seconds
                livingEntity.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 160, 1));
            }
        }
        
        player.playSound(loc, Sound.BLOCK_MUD_BREAK, 1.0f, 0.8f);
        player.sendMessage(ColorUtil.color("§d§lMud Splash activated! §7Enemies blinded by mud!"));
    }
}
