/*
 * Speed ability whose name, description, cost, duration, cooldown and level come from the speed
 * section of the config, with a default for each key; activate applies the potion effect and
 * deactivate removes it.
 */
package com.prideza.zTokenSMP.abilities;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class SpeedAbility extends Ability {
    private final int amplifier;
    
    public SpeedAbility(FileConfiguration config) {
        super(config.getString("speed.name", "speed"), 
              config.getString("speed.description", "Increases movement speed"), 
              config.getInt("speed.cost", 50), 
              config.getInt("speed.duration", 60), 
              config.getInt("speed.cooldown", 120));
        this.amplifier = config.getInt("speed.amplifier", 1);
    }
    
    @Override
    public void activate(Player player) {
        // Duration is converted from seconds to ticks at 20 per second, so the default 60 becomes
        // 1200 ticks; the zero-based amplifier turns the default level 1 into amplifier 0, Speed
        // I.
        player.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, duration * 20, amplifier - 1));
        player.sendMessage(ChatColor.GREEN + "Speed ability activated! Duration: " + duration + " seconds");
    }
    
    @Override
    public void deactivate(Player player) {
        player.removePotionEffect(PotionEffectType.SPEED);
        player.sendMessage(ChatColor.YELLOW + "Speed ability has ended.");
    }
}
