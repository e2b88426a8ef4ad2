/*
 * Both public entry points hand the player to TitleScrollAnimation. The class also holds an
 * inventory scroll task that redraws a 27-slot view each run: a glass border and a middle row of
 * random tokens. Its click sound grows sparser as the run count climbs, and at run 80 the row
 * settles on a token chosen when the task was built. At run 100 the task shows a celebration
 * layout and grants the token unless in test mode, then closes the inventory three seconds later.
 * The task stops as soon as the player leaves or no longer has that exact inventory open.
 */
package com.prideza.zTokenSMP.animation;

import com.prideza.zTokenSMP.tokens.TokenManager;
import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;
import com.prideza.zTokenSMP.zTokenSMP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class JoinAnimationNew {
    private final zTokenSMP plugin;
    private final TokenManager tokenManager;
    private final Random random;
    
    public JoinAnimationNew(zTokenSMP plugin) {
        this.plugin = plugin;
        this.tokenManager = plugin.getTokenManager();
        this.random = new Random();
    }
    
    public void startJoinAnimation(Player player) {
        TitleScrollAnimation.startJoinAnimation(plugin, player);
    }
    
    public void testJoinAnimation(Player player) {
        TitleScrollAnimation.testJoinAnimation(plugin, player);
    }
    
    private class TokenScrollAnimation extends BukkitRunnable {
        private final Player player;
        private final Inventory gui;
        /**
         * When true, finishAnimation only reports the token; it neither gives it nor marks the
         * first join complete.
         */
        private final boolean isTest;
        /**
         * Counts runs; it is incremented before anything else, so the first run sees 1.
         */
        private int tickCount = 0;
        /**
         * Number of runs between click sounds; it is raised as the animation nears its end.
         */
        private int scrollSpeed = 4;
        private final int totalDuration = 100;
        private final List<MobToken> allTokens;
        private final MobToken finalToken;
        
        public TokenScrollAnimation(Player player, Inventory gui) {
            this(player, gui, false);
        }
        
        public TokenScrollAnimation(Player player, Inventory gui, boolean isTest) {
            this.player = player;
            this.gui = gui;
            this.isTest = isTest;
            this.allTokens = new ArrayList<>(tokenManager.getAllTokens());
            // The prize is fixed up front, uniformly from all tokens, regardless of what scrolls
            // past; with no tokens, nextInt(0) throws.
            this.finalToken = allTokens.get(random.nextInt(allTokens.size()));
        }
        
        @Override
        public void run() {
            // This is a reference comparison: the task runs only while this exact inventory is the
            // player's open top view, so closing it or opening another ends the animation with no
            // token given.
            if (!player.isOnline() || player.getOpenInventory().getTopInventory() != gui) {
                cancel();
                return;
            }
            
            tickCount++;
            
            // Space out the scroll sound over time
            if (tickCount > 70) {
                scrollSpeed = Math.max(8, scrollSpeed + 1);
            } else if (tickCount > 50) {
                scrollSpeed = Math.max(6, scrollSpeed);
            }
            
            // Update display
            updateScrollingTokens();
            
            // Play scroll sound
            if (tickCount % scrollSpeed == 0) {
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f + (tickCount * 0.01f));
            }
            
            // Animation complete
            if (tickCount >= totalDuration) {
                finishAnimation();
                cancel();
            }
        }
        
        private void updateScrollingTokens() {
            // Each run redraws from scratch, so nothing from the previous frame lingers.
            gui.clear();
            
            // Background
            ItemStack borderGlass = new ItemStack(Material.GRAY_STAINED_GLASS_PANE);
            ItemMeta borderMeta = borderGlass.getItemMeta();
            // A single-space name keeps the panes from showing their default item name.
            borderMeta.setDisplayName(" ");
            borderGlass.setItemMeta(borderMeta);
            
            // Border around the edges
            for (int i = 0; i < 27; i++) {
                // In a three-row, 27-slot view this covers the top row (0-8), the bottom row
                // (18-26) and slots 9 and 17, leaving 10-16 for tokens.
                if (i < 9 || i >= 18 || i % 9 == 0 || i % 9 == 8) {
                    gui.setItem(i, borderGlass);
                }
            }
            
            // Display scrolling tokens in the middle row
            List<MobToken> displayTokens = new ArrayList<>();
            
            // Before run 80, each frame draws seven tokens at random, and repeats are allowed.
            // From run 80 the list holds only finalToken, which lands at index 0 in slot 10
            // without the centre glow, while slots 11-16 stay empty.
            if (tickCount >= 80) {
                // Final token - stop on it
                displayTokens.add(finalToken);
            } else {
                // Random scrolling tokens
                for (int i = 0; i < 7; i++) {
                    displayTokens.add(allTokens.get(random.nextInt(allTokens.size())));
                }
            }
            
            // Place tokens in middle row (positions 10-16)
            for (int i = 0; i < Math.min(displayTokens.size(), 7); i++) {
                MobToken token = displayTokens.get(i);
                ItemStack tokenItem = token.createToken();
                
                // Add selection indicator for center
                if (i == 3) {
                    ItemMeta meta = tokenItem.getItemMeta();
                    if (meta != null) {
                        meta.addEnchant(Enchantment.LUCK, 1, true);
                        meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                        tokenItem.setItemMeta(meta);
                    }
                }
                
                gui.setItem(10 + i, tokenItem);
            }
            
            // Add particle effects
            if (tickCount % 10 == 0) {
                Location loc = player.getLocation();
                player.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, 
                    loc.add(0, 2, 0), 10, 1, 1, 1, 0.1);
            }
        }
        
        private void finishAnimation() {
            // Rockets fill the top and bottom rows, the prize sits alone in slot 13, and the rest
            // of the middle row stays empty.
            gui.clear();
            
            // Celebration border
            ItemStack celebration = new ItemStack(Material.FIREWORK_ROCKET);
            ItemMeta celebrationMeta = celebration.getItemMeta();
            celebrationMeta.setDisplayName(ColorUtil.color("&6&l🎉 CONGRATULATIONS! 🎉"));
            celebrationMeta.setLore(Arrays.asList(
                ColorUtil.color("&7You have received:"),
                ColorUtil.color("&e" + finalToken.getDisplayName()),
                ColorUtil.color("&7"),
                ColorUtil.color("&6Ability: &e" + finalToken.getAbilityName()),
                ColorUtil.color("&7" + finalToken.getDescription())
            ));
            celebration.setItemMeta(celebrationMeta);
            
            // Celebration border at top and bottom
            for (int i = 0; i < 9; i++) {
                gui.setItem(i, celebration);
                gui.setItem(18 + i, celebration);
            }
            
            // Display final token in center
            ItemStack finalTokenItem = finalToken.createToken();
            ItemMeta finalMeta = finalTokenItem.getItemMeta();
            if (finalMeta != null) {
                finalMeta.setDisplayName(ColorUtil.color("&6&l⭐ " + finalToken.getDisplayName() + " ⭐"));
                List<String> lore = new ArrayList<>();
                lore.add(ColorUtil.color("&7"));
                lore.add(ColorUtil.color("&6&lYour New Token!"));
                lore.add(ColorUtil.color("&7"));
                lore.add(ColorUtil.color("&e▶ " + finalToken.getAbilityName()));
                lore.add(ColorUtil.color("&7" + finalToken.getDescription()));
                lore.add(ColorUtil.color("&7"));
                lore.add(ColorUtil.color("&aCooldown: &e" + finalToken.getCooldownSeconds() + " seconds"));
                lore.add(ColorUtil.color("&7"));
                lore.add(ColorUtil.color("&a&lAdded to your inventory!"));
                finalMeta.setLore(lore);
                finalMeta.addEnchant(Enchantment.LUCK, 1, true);
                finalMeta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
                finalTokenItem.setItemMeta(finalMeta);
            }
            gui.setItem(13, finalTokenItem);
            
            // Victory effects
            Location loc = player.getLocation();
            player.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, loc.add(0, 2, 0), 50, 2, 2, 2, 0.3);
            player.getWorld().spawnParticle(Particle.TOTEM, loc, 30, 1, 1, 1, 0.2);
            player.playSound(loc, Sound.ENTITY_PLAYER_LEVELUP, 1f, 1f);
            player.playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 1f, 1.2f);
            
            // Only a real run grants the token and records the first join; the message template
            // comes from messages.join.animation-end with %token% replaced by the display name.
            if (!isTest) {
                // Give token to player
                tokenManager.giveToken(player, finalToken.getName());
                tokenManager.markFirstJoinCompleted(player.getUniqueId());
                
                String message = plugin.getConfig().getString("messages.join.animation-end", 
                    "&a&lCongratulations! You received: &e%token%");
                message = message.replace("%token%", finalToken.getDisplayName());
                player.sendMessage(ColorUtil.color(message));
            } else {
                player.sendMessage(ColorUtil.color("&a&lAnimation test completed! Token: &e" + finalToken.getDisplayName()));
            }
            
            // Close GUI after delay
            Bukkit.getScheduler().runTaskLater(plugin, () -> {
                if (player.isOnline()) {
                    player.closeInventory();
                }
            }, 60L); // 3 seconds
        }
    }
}
