/*
 * Turns a right-click with a token item into an ability: the item's custom model data selects the
 * MobToken, sneaking selects the secondary ability, and AbilityManager gates each ability under
 * its own key. A click blocked by a cooldown shows a cooldown bar, and a used ability starts its
 * cooldown; both cases cancel the event.
 */
package com.prideza.zTokenSMP.listeners;

import com.prideza.zTokenSMP.managers.AbilityManager;
import com.prideza.zTokenSMP.tokens.TokenManager;
import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;
import com.prideza.zTokenSMP.utils.CooldownProgressBar;
import com.prideza.zTokenSMP.zTokenSMP;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class PlayerListener implements Listener {
    
    private final zTokenSMP plugin;
    private final TokenManager tokenManager;
    private final AbilityManager abilityManager;
    
    public PlayerListener(zTokenSMP plugin) {
        this.plugin = plugin;
        this.tokenManager = plugin.getTokenManager();
        this.abilityManager = plugin.getAbilityManager();
    }
    
    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {
        Player player = event.getPlayer();
        ItemStack item = event.getItem();

        
        if (item == null || item.getType() == Material.AIR) {
            return;
        }
        
        // Matches RIGHT_CLICK_AIR and RIGHT_CLICK_BLOCK alike; left clicks and PHYSICAL
        // interactions return here.
        if (!event.getAction().name().contains("RIGHT_CLICK")) {
            return;
        }
        

        ItemMeta meta = item.getItemMeta();
        // getCustomModelData is only meaningful once hasCustomModelData is true, so this check
        // must stay ahead of that read.
        if (meta == null || !meta.hasCustomModelData()) {
            return;
        }
        
        int customModelData = meta.getCustomModelData();
        MobToken token = tokenManager.getTokenByModelData(customModelData);
        if (token == null) {
            return;
        }
        
        // Check if player is sneaking for secondary ability
        boolean isSecondaryAbility = player.isSneaking();
        String abilityType = isSecondaryAbility ? "secondary" : "primary";
        // A token named Zombie used while sneaking gives the key Zombie_secondary, so primary and
        // secondary cool down separately even though both get getCooldownSeconds.
        String cooldownKey = token.getTokenName() + "_" + abilityType;
        
        // Check cooldown with accurate remaining time
        if (abilityManager.isOnCooldown(player, cooldownKey)) {
            // Whole seconds rounded down, so 1,500 ms left shows as 1 and anything under 1,000 ms
            // shows as 0.
            int remainingTime = abilityManager.getRemainingCooldown(player, cooldownKey);
            
            // Display the cooldown bar
            String abilityName = isSecondaryAbility ? token.getDisplayName() + " Secondary" : token.getDisplayName();
            CooldownProgressBar.displayCooldownBar(
                plugin, player, remainingTime, abilityName);
            
            event.setCancelled(true);
            return;
        }
        
        try {
            if (isSecondaryAbility) {
                token.useSecondaryAbility(player);
            } else {
                token.useAbility(player);
            }
            
            // Set cooldown based on ability type
            abilityManager.setCooldown(player, cooldownKey, token.getCooldownSeconds());
            
            event.setCancelled(true);
            
        } catch (Exception e) {
            // If the ability throws, the cooldown is not set and the event stays uncancelled, so
            // the player can try again at once.
            player.sendMessage(ColorUtil.color("&cError using token ability!"));

            e.printStackTrace();
        }
    }
}
