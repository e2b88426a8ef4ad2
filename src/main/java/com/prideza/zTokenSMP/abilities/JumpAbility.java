/*
 * Jump-boost ability whose name, description, cost, duration, cooldown and level come from the
 * jump section of the config, with a default for each key; activate applies the potion effect and
 * deactivate removes it.
 */
package com.prideza.zTokenSMP.abilities;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class JumpAbility extends Ability {
    private final int amplifier;
    
    public JumpAbility(FileConfiguration config) {
        super(config.getString("jump.name", "jump"), 
              config.getString("jump.description", "Increases jump height"), 
              config.getInt("jump.cost", 30), 
              config.getInt("jump.duration", 45), 
              config.getInt("jump.cooldown", 90));
        this.amplifier = config.getInt("jump.amplifier", 2);
    }
    
    @Override
    public void activate(Player player) {
        // Bukkit counts potion time in ticks, 20 per second, so the default 45 seconds becomes 900
        // ticks; the amplifier is zero-based, so the configured level 2 becomes amplifier 1, Jump
        // Boost II.
        player.addPotionEffect(new PotionEffect(PotionEffectType.JUMP, duration * 20, amplifier - 1));
        player.sendMessage(ChatColor.GREEN + "Jump boost ability activated! Duration: " + duration + " seconds");
    }
    
    @Override
    public void deactivate(Player player) {
        player.removePotionEffect(PotionEffectType.JUMP);
        player.sendMessage(ChatColor.YELLOW + "Jump boost ability has ended.");
    }
}
