package com.prideza.zTokenSMP.utils;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class CooldownProgressBar {
    
    private static final String PROGRESS_CHAR = "█";
    private static final String EMPTY_CHAR = "░";
    private static final int BAR_LENGTH = 20;
    
    /**
     * Display a progress bar for ability cooldown
     * @param plugin Plugin instance
     * @param player Player to show bar to
     * @param cooldownSeconds Total cooldown time in seconds
     * @param abilityName Name of the ability
     */
    public static void displayCooldownBar(Plugin plugin, Player player, int cooldownSeconds, String abilityName) {
        new BukkitRunnable() {
            // Seconds times 20 is always a multiple of 4, so the countdown lands exactly on zero.
            int remainingTicks = cooldownSeconds * 20; // Convert to ticks
            final int totalTicks = cooldownSeconds * 20;
            
            @Override
            public void run() {
                // The check runs before the progress maths, so a cooldown of zero or less never
                // divides by a zero total; it shows the ready message on the first run.
                if (!player.isOnline() || remainingTicks <= 0) {
                    // Cooldown finished - show ready message
                    if (player.isOnline()) {
                        String readyMessage = ColorUtil.color("&a&l✓ " + abilityName + " Ready!");
                        sendActionBar(player, readyMessage);
                    }
                    // A player who goes offline stops the timer without any message.
                    cancel();
                    return;
                }
                
                // Calculate progress percentage
                double progress = (double) remainingTicks / totalTicks;
                // Ceil keeps at least one red block while any time remains. For a 5-second
                // cooldown (100 ticks), 50 ticks left fills 10 blocks, and 4 ticks left still
                // fills 1.
                int filledBars = (int) Math.ceil(progress * BAR_LENGTH);
                int emptyBars = BAR_LENGTH - filledBars;
                
                // Build progress bar
                StringBuilder progressBar = new StringBuilder();
                progressBar.append("&c"); // Red color for cooldown
                
                for (int i = 0; i < filledBars; i++) {
                    progressBar.append(PROGRESS_CHAR);
                }
                
                progressBar.append("&7"); // Gray for empty part
                for (int i = 0; i < emptyBars; i++) {
                    progressBar.append(EMPTY_CHAR);
                }
                
                // Format time remaining
                double remainingSeconds = remainingTicks / 20.0;
                String timeText = String.format("%.1f", remainingSeconds);
                
                // Create action bar message
                String message = ColorUtil.color(
                    "&6&l" + abilityName + " &7| " + progressBar + " &f| &e" + timeText + "s"
                );
                
                sendActionBar(player, message);
                
                // Decrease remaining time
                remainingTicks -= 4; // Update every 4 ticks (5 times per second)
            }
        }.runTaskTimer(plugin, 0L, 4L); // Start immediately, repeat every 4 ticks
    }
    
    /**
     * Send action bar message to player
     */
    private static void sendActionBar(Player player, String message) {
        // If the action bar send throws, the text goes to chat instead.
        try {
            player.spigot().sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(ColorUtil.color(message)));
        } catch (Exception e) {
            // Fallback - send as regular chat
            player.sendMessage(ColorUtil.color(message));
        }
    }
    
    /**
     * Display a simple cooldown message
     * @param player Player to show to
     * @param remainingSeconds Seconds remaining
     * @param abilityName Name of ability
     */
    public static void displaySimpleCooldown(Player player, int remainingSeconds, String abilityName) {
        String message = ColorUtil.color(
            "&c&l⏰ " + abilityName + " &7on cooldown for &e" + remainingSeconds + "s"
        );
        sendActionBar(player, message);
    }
}
