/*
 * On each join, schedules the join animation 40 ticks later for any player whose UUID TokenManager
 * has not marked as having completed first join; the scheduled task runs on the main server thread
 * and skips players who left during the wait.
 */
package com.prideza.zTokenSMP.listeners;

import com.prideza.zTokenSMP.animation.JoinAnimationNew;
import com.prideza.zTokenSMP.tokens.TokenManager;
import com.prideza.zTokenSMP.zTokenSMP;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {
    
    private final zTokenSMP plugin;
    private final TokenManager tokenManager;
    private final JoinAnimationNew joinAnimation;
    
    public JoinListener(zTokenSMP plugin) {
        this.plugin = plugin;
        this.tokenManager = plugin.getTokenManager();
        this.joinAnimation = plugin.getJoinAnimationNew();
    }
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        
        // Check if this is the player's first join
        if (!tokenManager.isFirstJoinCompleted(player.getUniqueId())) {
            // Start the animation after a slight delay
            plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
                // The player can disconnect within the 40-tick delay while the captured Player
                // object still exists, so this check keeps the animation off players who are no
                // longer online.
                if (player.isOnline()) {
                    joinAnimation.startJoinAnimation(player);
                }
            }, 40L); // 2 second delay
        }
    }
}
