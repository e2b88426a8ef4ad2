package com.prideza.zTokenSMP.managers;

import com.prideza.zTokenSMP.zTokenSMP;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Keeps the last-use time in milliseconds per player and per ability key. Every key shares a fixed
 * 10 s window, whatever the token's own cooldownSeconds is. Entries are never removed here.
 */
public class AbilityManager {
    
    private final zTokenSMP plugin;
    private final Map<UUID, Map<String, Long>> cooldowns;
    
    public AbilityManager(zTokenSMP plugin) {
        this.plugin = plugin;
        this.cooldowns = new HashMap<>();
    }
    
    public boolean isOnCooldown(Player player, String abilityName) {
        UUID uuid = player.getUniqueId();
        if (!cooldowns.containsKey(uuid)) {
            return false;
        }
        
        Map<String, Long> playerCooldowns = cooldowns.get(uuid);
        if (!playerCooldowns.containsKey(abilityName)) {
            return false;
        }
        
        long lastUsed = playerCooldowns.get(abilityName);
        long currentTime = System.currentTimeMillis();
        
        // 10 second cooldown (10000 ms)
        return currentTime - lastUsed < 10000;
    }
    
    /**
     * Overwrites any earlier timestamp, so the full 10 s window starts again.
     */
    public void setCooldown(Player player, String abilityName) {
        UUID uuid = player.getUniqueId();
        cooldowns.computeIfAbsent(uuid, k -> new HashMap<>())
                 .put(abilityName, System.currentTimeMillis());
    }
    
    public int getRemainingCooldown(Player player, String abilityName) {
        UUID uuid = player.getUniqueId();
        if (!cooldowns.containsKey(uuid) || 
            !cooldowns.get(uuid).containsKey(abilityName)) {
            return 0;
        }
        
        long lastUsed = cooldowns.get(uuid).get(abilityName);
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastUsed;
        
        // 10 second cooldown
        long remaining = (10000 - elapsed) / 1000;
        // Once more than 10,999 ms have passed the result is negative, for example -2 at 12,000
        // ms, so it is clamped to 0.
        return Math.max(0, (int) remaining);
    }
}
