/*
 * Runs a first-join token spinner. startJoinAnimation shuffles a copy of all tokens and schedules
 * a repeating task that flips through them on the action bar with a click and particles. Flips
 * come faster as the spin goes on. After 100 runs, 10 server ticks apart and about 50 seconds in
 * all, the task gives the last token shown and marks the player's first join done. If the player
 * leaves first, the task stops without giving anything.
 */
package com.prideza.zTokenSMP.animation;

import com.prideza.zTokenSMP.tokens.TokenManager;
import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;
import com.prideza.zTokenSMP.zTokenSMP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class JoinAnimation {
    private final zTokenSMP plugin;
    private final TokenManager tokenManager;
    private final Random random;
    
    public JoinAnimation(zTokenSMP plugin) {
        this.plugin = plugin;
        this.tokenManager = plugin.getTokenManager();
        this.random = new Random();
    }
    
    /**
     * The task starts at once (delay 0) and repeats every 10 server ticks; shuffling a copy gives
     * each join its own order while leaving the manager's collection as it was.
     */
    public void startJoinAnimation(Player player) {
        player.sendMessage(ColorUtil.color("&6&l===== Welcome to zTokenSMP! ====="));
        player.sendMessage(ColorUtil.color("&eStarting token spinner animation..."));
        
        // Create a shuffled list of all tokens
        List<MobToken> tokens = new ArrayList<>(tokenManager.getAllTokens());
        Collections.shuffle(tokens);
        
        // Start the animation task
        new TokenSpinnerTask(player, tokens).runTaskTimer(plugin, 0L, 10L);
    }
    
    private class TokenSpinnerTask extends BukkitRunnable {
        private final Player player;
        private final List<MobToken> tokens;
        /**
         * Counts task runs, not server ticks; runs are 10 server ticks apart.
         */
        private int ticks = 0;
        private int currentIndex = 0;
        private final int maxTicks = 100;
        
        public TokenSpinnerTask(Player player, List<MobToken> tokens) {
            this.player = player;
            this.tokens = tokens;
        }
        
        @Override
        public void run() {
            // A player who leaves mid-spin is dropped before the token is given, so
            // markFirstJoinCompleted is not called for them.
            if (!player.isOnline()) {
                cancel();
                return;
            }
            
            // Interval between token changes shrinks as the animation progresses
            int speed = Math.max(1, (maxTicks - ticks) / 20);
            
            if (ticks % speed == 0) {
                // Show next token
                currentIndex = (currentIndex + 1) % tokens.size();
                MobToken currentToken = tokens.get(currentIndex);
                
                // Update action bar
                player.spigot().sendMessage(
                    ChatMessageType.ACTION_BAR,
                    TextComponent.fromLegacyText(
                        ColorUtil.color("&6Spinning... &e" + currentToken.getDisplayName())
                    )
                );
                
                // Play sound
                player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.5f, 1.0f + (ticks * 0.01f));
                
                // Particle effects
                Location loc = player.getLocation().add(0, 1, 0);
                player.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, loc, 10, 0.5, 0.5, 0.5, 0.1);
            }
            
            ticks++;
            
            // Animation complete
            if (ticks >= maxTicks) {
                finishAnimation();
                cancel();
            }
        }
        
        private void finishAnimation() {
            // currentIndex still points at the last token displayed.
            MobToken selectedToken = tokens.get(currentIndex);
            
            // Final effects
            Location loc = player.getLocation().add(0, 1, 0);
            player.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, loc, 30, 1, 1, 1, 0.2);
            player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
            
            // Give token to player
            tokenManager.giveToken(player, selectedToken.getName());
            
            // Show result
            player.spigot().sendMessage(
                ChatMessageType.ACTION_BAR,
                TextComponent.fromLegacyText(
                    ColorUtil.color("&a&lCongratulations! You received: " + selectedToken.getDisplayName())
                )
            );
            
            player.sendMessage("");
            player.sendMessage(ColorUtil.color("&a&l🎉 CONGRATULATIONS! 🎉"));
            player.sendMessage(ColorUtil.color("&eYou received your first token: " + selectedToken.getDisplayName()));
            player.sendMessage(ColorUtil.color("&7Ability: &a" + selectedToken.getAbility()));
            player.sendMessage(ColorUtil.color("&7Use: &eShift + Right Click"));
            player.sendMessage("");
            player.sendMessage(ColorUtil.color("&7Type &e/tokens &7to view all available tokens!"));
            player.sendMessage(ColorUtil.color("&6&l=================================="));
            
            // Mark first join as completed
            tokenManager.markFirstJoinCompleted(player.getUniqueId());
        }
    }
}
