/*
 * Shows every registered token in a three-row, 27-slot chest, each with lore giving its type,
 * ability and cooldown, and fills the remaining slots with gray panes. The click handler, matched
 * by window title, maps a clicked item back to its token by material and custom model data. It
 * then prints details on a left click, or gives the token on a right click to holders of
 * ztokensmp.admin.
 */
package com.prideza.zTokenSMP.gui;

import com.prideza.zTokenSMP.tokens.TokenManager;
import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;
import com.prideza.zTokenSMP.zTokenSMP;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TokensGUI implements Listener {
    
    private final zTokenSMP plugin;
    private final TokenManager tokenManager;
    
    public TokensGUI(zTokenSMP plugin) {
        this.plugin = plugin;
        this.tokenManager = plugin.getTokenManager();
    }
    
    public void openTokensGUI(Player player) {
        Inventory gui = Bukkit.createInventory(null, 27, ColorUtil.color("&6&lzTokenSMP - Mob Tokens"));
        
        int slot = 0;
        for (MobToken token : tokenManager.getAllTokens()) {
            // Only the first 27 tokens in the manager's order fit; any further tokens are left
            // out.
            if (slot >= 27) break;
            
            // The clone makes the lore edit below apply only to the copy, not to the item that
            // getItem returned.
            ItemStack item = token.getItem().clone();
            ItemMeta meta = item.getItemMeta();
            
            List<String> lore = new ArrayList<>();
            lore.add(ColorUtil.color("&7Type: &e" + token.getTokenType()));
            lore.add(ColorUtil.color("&7Ability: &a" + token.getAbility()));
            lore.add(ColorUtil.color("&7Cooldown: &c" + token.getCooldown() + " seconds"));
            lore.add("");
            lore.add(ColorUtil.color("&7Left click to view details"));
            lore.add(ColorUtil.color("&7Right click to get token (Admin only)"));
            
            meta.setLore(lore);
            item.setItemMeta(meta);
            
            gui.setItem(slot++, item);
        }
        
        // Fill empty slots
        ItemStack filler = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
        ItemMeta fillerMeta = filler.getItemMeta();
        fillerMeta.setDisplayName(" ");
        filler.setItemMeta(fillerMeta);
        
        // Starts where the token loop stopped, so with 10 tokens, slots 10 through 26 get filler
        // panes.
        for (int i = slot; i < 27; i++) {
            gui.setItem(i, filler);
        }
        
        player.openInventory(gui);
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        // The title text is the only marker of this window.
        if (!event.getView().getTitle().contains("zTokenSMP - Mob Tokens")) return;
        event.setCancelled(true);
        // Clicks in the player's own inventory below the window do nothing more.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        
        Player player = (Player) event.getWhoClicked();
        ItemStack clicked = event.getCurrentItem();
        
        // Filler panes and empty slots stop here.
        if (clicked == null || clicked.getType() == Material.GRAY_STAINED_GLASS_PANE) return;
        
        // Find corresponding token
        MobToken token = null;
        // A match needs both the material and the custom model data to be equal, because the
        // displayed item is a clone with only its lore changed; the first match in list order
        // wins.
        for (MobToken t : tokenManager.getAllTokens()) {
            if (t.getItem().getType() == clicked.getType() && 
                t.getItem().getItemMeta().getCustomModelData() == clicked.getItemMeta().getCustomModelData()) {
                token = t;
                break;
            }
        }
        
        if (token == null) return;
        
        // A right click without the admin permission does nothing.
        if (event.isLeftClick()) {
            // Show token details
            showTokenDetails(player, token);
        } else if (event.isRightClick() && player.hasPermission("ztokensmp.admin")) {
            // Give token (admin only)
            tokenManager.giveToken(player, token.getName());
            player.sendMessage(ColorUtil.color("&aYou received " + token.getDisplayName() + "&a!"));
            player.closeInventory();
        }
    }
    
    /**
     * Details are sent as chat lines rather than a new window, so the menu stays open.
     */
    private void showTokenDetails(Player player, MobToken token) {
        player.sendMessage(ColorUtil.color("&6&l===== " + token.getDisplayName() + " &6&l====="));
        player.sendMessage(ColorUtil.color("&7Type: &e" + token.getTokenType()));
        player.sendMessage(ColorUtil.color("&7Ability: &a" + token.getAbility()));
        player.sendMessage(ColorUtil.color("&7Cooldown: &c" + token.getCooldown() + " seconds"));
        player.sendMessage(ColorUtil.color("&7Effect Duration: &b" + token.getEffectDuration() + " seconds"));
        player.sendMessage("");
        player.sendMessage(ColorUtil.color("&7Use: &eShift + Right Click"));
        player.sendMessage(ColorUtil.color("&6&l================================"));
    }
}
