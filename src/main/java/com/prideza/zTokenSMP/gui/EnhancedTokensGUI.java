/*
 * Shows a five-layer, 54-slot chest menu of mob tokens for each player, lets clicks cycle or step
 * between layers, and gives a clicked, permitted token to the player. openGUI or openLayerGUI
 * builds the window through fillGUI and createTokenDisplayItem, records the player's layer in
 * playerLayers and starts a repeating particle task stored in animationTasks. onInventoryClick
 * reads the stored layer to pick the next window, and onInventoryClose removes both map entries
 * and cancels the task. Both handlers recognise the window only by the text "Token Collection" in
 * its title.
 */
package com.prideza.zTokenSMP.gui;

import com.prideza.zTokenSMP.tokens.TokenManager;
import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;
import com.prideza.zTokenSMP.zTokenSMP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitTask;

public class EnhancedTokensGUI implements Listener {
    
    private final zTokenSMP plugin;
    private final TokenManager tokenManager;
    /**
     * Current layer per player, read by the click handler to work out the next or previous layer;
     * a missing entry counts as layer 1.
     */
    private final Map<Player, Integer> playerLayers;
    /**
     * One repeating particle task per player, replaced on each reopen and cancelled on close or
     * once the player's top inventory is no longer that window.
     */
    private final Map<Player, BukkitTask> animationTasks;
    /**
     * Layers keyed 1 to 5; the selector lore and the arrows look these keys up directly, while
     * openLayerGUI falls back to layer 1 for any other key.
     */
    private final Map<Integer, LayerInfo> layers;
    
    public EnhancedTokensGUI(zTokenSMP plugin) {
        this.plugin = plugin;
        this.tokenManager = plugin.getTokenManager();
        this.playerLayers = new HashMap<>();
        this.animationTasks = new HashMap<>();
        this.layers = new HashMap<>();
        
        // Layers must exist before any window is built, because fillGUI and the selector lore read
        // them.
        initializeLayers();
        
        // The instance registers its own click and close handlers here, so each construction adds
        // one more set of handlers.
        plugin.getServer().getPluginManager().registerEvents(this, plugin);
    }
    
    /**
     * One page of the menu: a title used in the window name and in the selector lore, the border
     * pane material, and the token names that fillGUI resolves through the token manager.
     */
    private static class LayerInfo {
        final String name;
        final String description;
        final Material borderMaterial;
        final List<String> tokens;
        
        LayerInfo(String name, String description, Material borderMaterial, List<String> tokens) {
            this.name = name;
            this.description = description;
            this.borderMaterial = borderMaterial;
            this.tokens = tokens;
        }
    }
    
    /**
     * Five fixed layers of five or seven names each; every list fits in the 28 token slots, and a
     * name with no matching token leaves its slot empty.
     */
    private void initializeLayers() {
        // Layer 1: Common Tokens
        layers.put(1, new LayerInfo(
            "&a&lLayer 1: Common Tokens",
            "&7Basic tokens with simple abilities",
            Material.LIME_STAINED_GLASS_PANE,
            Arrays.asList("zombie", "skeleton", "spider", "pig", "creeper")
        ));
        
        // Layer 2: Rare Tokens
        layers.put(2, new LayerInfo(
            "&b&lLayer 2: Rare Tokens",
            "&7Enhanced tokens with improved abilities",
            Material.CYAN_STAINED_GLASS_PANE,
            Arrays.asList("blaze", "guardian", "snow_golem", "wither_skeleton", "bat")
        ));
        
        // Layer 3: Epic Tokens
        layers.put(3, new LayerInfo(
            "&d&lLayer 3: Epic Tokens",
            "&7Powerful tokens with unique mechanics",
            Material.MAGENTA_STAINED_GLASS_PANE,
            Arrays.asList("wolf", "squid", "enderman", "bee", "horse")
        ));
        
        // Layer 4: Legendary Tokens
        layers.put(4, new LayerInfo(
            "&6&lLayer 4: Legendary Tokens",
            "&7Rare tokens with devastating abilities",
            Material.ORANGE_STAINED_GLASS_PANE,
            Arrays.asList("chicken", "ravager", "warden", "witch", "ghast", "iron_golem", "phantom")
        ));
        
        // Layer 5: Mythic Tokens
        layers.put(5, new LayerInfo(
            "&c&lLayer 5: Mythic Tokens",
            "&7The ultimate tokens with godlike power",
            Material.RED_STAINED_GLASS_PANE,
            Arrays.asList("shulker", "pillager", "vindicator", "evoker", "ender_dragon")
        ));
    }
    
    /**
     * The stored layer lasts only while the window is open, because closing removes it, so a fresh
     * open normally starts at layer 1.
     */
    public void openGUI(Player player) {
        int currentLayer = playerLayers.getOrDefault(player, 1);
        openLayerGUI(player, currentLayer);
    }
    
    public void openLayerGUI(Player player, int layer) {
        // Any unknown layer number, such as 0 or 6, falls back to layer 1.
        if (!layers.containsKey(layer)) {
            layer = 1;
        }
        
        LayerInfo layerInfo = layers.get(layer);
        
        String title = ColorUtil.color("&6&l\u2728 Token Collection - " + layerInfo.name);
        // 54 slots is a six-row chest; the words "Token Collection" in this title are what the
        // click and close handlers match on.
        Inventory gui = Bukkit.createInventory(null, 54, title);
        
        // Fill the GUI with content
        fillGUI(gui, player, layer);
        
        // Opening closes any window already open, and its close event clears the stored layer and
        // task, so both are set only once the new window is open.
        player.openInventory(gui);
        playerLayers.put(player, layer);
        
        // Start ambient animation
        startAmbientAnimation(player, gui);
        player.playSound(player.getLocation(), Sound.BLOCK_CHEST_OPEN, 1f, 1f);
    }
    
    /**
     * Builds one page in a fixed order: border, info book at 4, selector at 0, close button at 53,
     * tokens, then arrows at 45 and 53. Later writes overwrite border panes, and on layers 1 to 4
     * the next arrow replaces the close button, so the barrier shows only on layer 5.
     */
    private void fillGUI(Inventory gui, Player player, int layer) {
        LayerInfo layerInfo = layers.get(layer);
        
        // Clear the GUI
        gui.clear();
        
        // Add border
        ItemStack borderGlass = new ItemStack(layerInfo.borderMaterial);
        ItemMeta borderMeta = borderGlass.getItemMeta();
        borderMeta.setDisplayName(" ");
        borderGlass.setItemMeta(borderMeta);
        
        // Top, bottom, left and right borders
        for (int i = 0; i < 54; i++) {
            // Selects the outer ring: slots 0–8 form the top row, 45–53 the bottom row, and
            // columns 0 and 8 of the middle rows, for example 18 and 26.
            if (i < 9 || i >= 45 || i % 9 == 0 || i % 9 == 8) {
                gui.setItem(i, borderGlass);
            }
        }
        
        // Add header item
        ItemStack infoItem = new ItemStack(Material.BOOK);
        ItemMeta infoMeta = infoItem.getItemMeta();
        infoMeta.setDisplayName(ColorUtil.color("&e&lToken Information"));
        infoMeta.setLore(Arrays.asList(
            ColorUtil.color("&7Welcome to your Token Collection!"),
            ColorUtil.color("&7"),
            ColorUtil.color("&eLeft Click: &7View token details"),
            ColorUtil.color("&eRight Click: &7Use primary ability"),
            ColorUtil.color("&eShift + Right Click: &7Use secondary ability"),
            ColorUtil.color("&7"),
            ColorUtil.color("&6Current Layer: &e" + layerInfo.name),
            ColorUtil.color("&6Total Tokens: &e" + tokenManager.getAllTokens().size())
        ));
        if (infoMeta != null) {
            // The hidden enchantment gives the book a glint without showing an enchantment line.
            infoMeta.addEnchant(Enchantment.LUCK, 1, true);
            infoMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        }
        infoItem.setItemMeta(infoMeta);
        gui.setItem(4, infoItem);
        
        // Add layer selector
        ItemStack layerSelector = new ItemStack(Material.COMPASS);
        ItemMeta layerMeta = layerSelector.getItemMeta();
        layerMeta.setDisplayName(ColorUtil.color("&a&lLayer Selector"));
        List<String> layerLore = new ArrayList<>();
        layerLore.add(ColorUtil.color("&7Click to cycle through token layers"));
        layerLore.add(ColorUtil.color("&7Current Layer: &e" + layer + "/5"));
        layerLore.add(ColorUtil.color("&7"));
        // Lists all five layer names and marks the current one with an arrow prefix.
        for (int i = 1; i <= 5; i++) {
            String prefix = (i == layer) ? "&a\u25b6 " : "&7  ";
            layerLore.add(ColorUtil.color(prefix + layers.get(i).name));
        }
        layerMeta.setLore(layerLore);
        layerSelector.setItemMeta(layerMeta);
        gui.setItem(0, layerSelector);
        
        // Add close button
        ItemStack closeButton = new ItemStack(Material.BARRIER);
        ItemMeta closeMeta = closeButton.getItemMeta();
        closeMeta.setDisplayName(ColorUtil.color("&c&lClose GUI"));
        closeMeta.setLore(Arrays.asList(ColorUtil.color("&7Click to close the token collection")));
        closeButton.setItemMeta(closeMeta);
        gui.setItem(53, closeButton);
        
        // Get tokens for current layer
        List<String> tokenNames = layerInfo.tokens;
        // The 28 interior slots, rows 1 to 4 by columns 1 to 7. A layer's tokens fill them in list
        // order, so layer 4's seven names take slots 10 through 16.
        int[] tokenSlots = {10, 11, 12, 13, 14, 15, 16,
                            19, 20, 21, 22, 23, 24, 25,
                            28, 29, 30, 31, 32, 33, 34,
                            37, 38, 39, 40, 41, 42, 43};
        
        // The min stops at 28 names. An unresolved name leaves its own slot empty, and the later
        // tokens do not shift.
        for (int i = 0; i < Math.min(tokenNames.size(), tokenSlots.length); i++) {
            String tokenName = tokenNames.get(i);
            MobToken token = tokenManager.getToken(tokenName);
            
            if (token != null) {
                ItemStack tokenItem = createTokenDisplayItem(token, player);
                gui.setItem(tokenSlots[i], tokenItem);
            }
        }
        
        // Add navigation arrows if needed
        if (layer > 1) {
            ItemStack prevArrow = new ItemStack(Material.ARROW);
            ItemMeta prevMeta = prevArrow.getItemMeta();
            prevMeta.setDisplayName(ColorUtil.color("&e&l\u2190 Previous Layer"));
            prevMeta.setLore(Arrays.asList(
                ColorUtil.color("&7Go to layer " + (layer - 1)),
                ColorUtil.color("&7" + layers.get(layer - 1).name)
            ));
            prevArrow.setItemMeta(prevMeta);
            gui.setItem(45, prevArrow);
        }
        
        if (layer < 5) {
            ItemStack nextArrow = new ItemStack(Material.ARROW);
            ItemMeta nextMeta = nextArrow.getItemMeta();
            nextMeta.setDisplayName(ColorUtil.color("&e&lNext Layer \u2192"));
            nextMeta.setLore(Arrays.asList(
                ColorUtil.color("&7Go to layer " + (layer + 1)),
                ColorUtil.color("&7" + layers.get(layer + 1).name)
            ));
            nextArrow.setItemMeta(nextMeta);
            gui.setItem(53, nextArrow);
        }
    }
    
    private ItemStack createTokenDisplayItem(MobToken token, Player player) {
        // The permission node is built from the token name, the same node handleTokenClick checks
        // before giving the token.
        boolean hasPermission = player.hasPermission("ztokensmp.token." + token.getName());
        ItemStack item;
        
        if (hasPermission) {
            // createToken supplies the base item, whose custom model data handleTokenClick later
            // uses to find the token again; the lore set below replaces any lore the item came
            // with.
            item = token.createToken();
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                // Enhance lore with abilities
                List<String> lore = new ArrayList<>();
                lore.add(ColorUtil.color("&7"));
                lore.add(ColorUtil.color("&6&lPrimary Ability: &e" + token.getAbilityName()));
                lore.add(ColorUtil.color("&7" + token.getDescription()));
                lore.add(ColorUtil.color("&8Cooldown: &c" + token.getCooldownSeconds() + "s"));
                lore.add(ColorUtil.color("&7"));
                lore.add(ColorUtil.color("&6&lSecondary Ability: &eEnhanced Power"));
                lore.add(ColorUtil.color("&7Unique secondary effect"));
                lore.add(ColorUtil.color("&7"));
                lore.add(ColorUtil.color("&eLeft Click: &7View details"));
                lore.add(ColorUtil.color("&eRight Click: &7Use primary"));
                lore.add(ColorUtil.color("&eShift + Right Click: &7Use secondary"));
                
                meta.setLore(lore);
                meta.addEnchant(Enchantment.LUCK, 1, true);
                meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                item.setItemMeta(meta);
            }
        } else {
            // A locked token is shown as a plain gray pane with no custom model data set, so
            // clicking it stops at the first check in handleTokenClick.
            item = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
            ItemMeta meta = item.getItemMeta();
            if (meta != null) {
                meta.setDisplayName(ColorUtil.color("&8&lLocked Token"));
                meta.setLore(Arrays.asList(
                    ColorUtil.color("&7This token is locked!"),
                    ColorUtil.color("&7Obtain the required permission to unlock"),
                    ColorUtil.color("&7Permission: &eztokensmp.token." + token.getName()),
                    ColorUtil.color("&7"),
                    ColorUtil.color("&8Token: " + token.getDisplayName())
                ));
                item.setItemMeta(meta);
            }
        }
        
        return item;
    }
    
    /**
     * Cancels any earlier task for the player first, so reopening does not stack timers; the new
     * timer runs at once and then every 20 ticks.
     */
    private void startAmbientAnimation(Player player, Inventory gui) {
        // Cancel existing task if any
        BukkitTask existingTask = animationTasks.get(player);
        if (existingTask != null) {
            existingTask.cancel();
        }
        
        BukkitTask task = plugin.getServer().getScheduler().runTaskTimer(plugin, () -> {
            // The task stops itself once the player is offline or the top inventory is no longer
            // this exact window object, for example after another inventory is opened.
            if (!player.isOnline() || player.getOpenInventory().getTopInventory() != gui) {
                if (animationTasks.containsKey(player)) {
                    animationTasks.get(player).cancel();
                }
                animationTasks.remove(player);
                return;
            }
            
            // Ambient particle effect
            player.getWorld().spawnParticle(
                Particle.ENCHANTMENT_TABLE,
                player.getLocation().add(0, 2, 0),
                3, 0.5, 0.5, 0.5, 0.1
            );
            
        }, 0L, 20L);
        
        animationTasks.put(player, task);
    }
    
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        
        Player player = (Player) event.getWhoClicked();
        String title = event.getView().getTitle();
        
        if (!title.contains("Token Collection")) return;
        
        // Every click while the menu is open is cancelled, including clicks in the player's own
        // inventory, so no item moves in or out of the window.
        event.setCancelled(true);
        // Clicks in the player's own inventory below the window do nothing more.
        if (event.getClickedInventory() != event.getView().getTopInventory()) return;
        
        int slot = event.getSlot();
        ItemStack clickedItem = event.getCurrentItem();
        
        // Clicks on empty slots do nothing.
        if (clickedItem == null || clickedItem.getType() == Material.AIR) return;
        
        // Handle navigation and special buttons
        if (slot == 0) {
            // Layer selector
            int currentLayer = playerLayers.getOrDefault(player, 1);
            // Cycles 1 to 5 and back: layer 5 gives (5 % 5) + 1 = 1, and layer 3 gives 4.
            int nextLayer = (currentLayer % 5) + 1;
            // openLayerGUI builds a new inventory rather than refilling the open one, and stores
            // the new layer.
            openLayerGUI(player, nextLayer);
            player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 1f, 1f);
            return;
        } else if (slot == 45) {
            // Previous layer
            int currentLayer = playerLayers.getOrDefault(player, 1);
            if (currentLayer > 1) {
                openLayerGUI(player, currentLayer - 1);
                player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 1f, 1f);
            }
            return;
        } else if (slot == 53) {
            // Next layer or close
            if (clickedItem.getType() == Material.BARRIER) {
                player.closeInventory();
            } else {
                int currentLayer = playerLayers.getOrDefault(player, 1);
                if (currentLayer < 5) {
                    openLayerGUI(player, currentLayer + 1);
                    player.playSound(player.getLocation(), Sound.ITEM_BOOK_PAGE_TURN, 1f, 1f);
                }
            }
            return;
        }
        
        // Handle token clicks
        handleTokenClick(player, clickedItem, event.getClick());
    }
    
    /**
     * Finds the token from the item's custom model data through the token manager, rechecks the
     * permission, then closes the menu and gives the token through the token manager.
     */
    private void handleTokenClick(Player player, ItemStack item, ClickType clickType) {
        ItemMeta meta = item.getItemMeta();
        if (meta == null || !meta.hasCustomModelData()) return;
        
        int customModelData = meta.getCustomModelData();
        MobToken token = tokenManager.getTokenByModelData(customModelData);
        
        if (token == null) return;
        
        // Check permission
        if (!player.hasPermission("ztokensmp.token." + token.getName())) {
            player.sendMessage(ColorUtil.color("&cYou don't have permission to use this token!"));
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BASS, 1f, 0.5f);
            return;
        }
        
        // Give token to player
        player.closeInventory();
        tokenManager.giveToken(player, token.getName());
        player.sendMessage(ColorUtil.color("&a&lToken obtained! &7" + token.getDisplayName() + " &7has been added to your inventory!"));
        player.playSound(player.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1.2f);
        
        // Particle effect
        player.getWorld().spawnParticle(
            Particle.VILLAGER_HAPPY,
            player.getLocation().add(0, 1, 0),
            20, 1, 1, 1, 0.1
        );
    }
    
    @EventHandler
    public void onInventoryClose(InventoryCloseEvent event) {
        if (!(event.getPlayer() instanceof Player)) return;
        
        Player player = (Player) event.getPlayer();
        String title = event.getView().getTitle();
        
        if (title.contains("Token Collection")) {
            // Clean up
            BukkitTask task = animationTasks.remove(player);
            if (task != null) {
                task.cancel();
            }
            playerLayers.remove(player);
            player.playSound(player.getLocation(), Sound.BLOCK_CHEST_CLOSE, 1f, 1f);
        }
    }
}
