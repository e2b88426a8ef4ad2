/*
 * Strength ability whose name, description, cost, duration, cooldown and level come from the
 * strength section of the config, with a default for each key; activate applies INCREASE_DAMAGE,
 * the Strength effect, and deactivate removes it.
 */
package com.prideza.zTokenSMP.abilities;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class StrengthAbility extends Ability {
    private final int amplifier;
    
    public StrengthAbility(FileConfiguration config) {
        super(config.getString("strength.name", "strength"), 
              config.getString("strength.description", "Increases attack damage"), 
              config.getInt("strength.cost", 75), 
              config.getInt("strength.duration", 30), 
              config.getInt("strength.cooldown", 150));
        this.amplifier = config.getInt("strength.amplifier", 1);
    }
    
    @Override
    public void activate(Player player) {
        // The default 30 seconds becomes 600 ticks at 20 per second, and the zero-based amplifier
        // turns the default level 1 into amplifier 0, Strength I.
        player.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, duration * 20, amplifier - 1));
        player.sendMessage(ChatColor.GREEN + "Strength ability activated! Duration: " + duration + " seconds");
    }
    
    @Override
    public void deactivate(Player player) {
        // Clears any effect of this type, including one granted from another source.
        player.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
        player.sendMessage(ChatColor.YELLOW + "Strength ability has ended.");
    }
}
