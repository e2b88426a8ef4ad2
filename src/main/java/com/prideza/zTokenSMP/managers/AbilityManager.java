package com.prideza.zTokenSMP.managers;

import com.prideza.zTokenSMP.zTokenSMP;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Keeps the time in milliseconds at which each player's cooldown ends, per ability key. Each key
 * gets the length its caller passes: a token's cooldownSeconds or an ability's cooldown. Entries
 * are never removed here.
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
        
        long endsAt = playerCooldowns.get(abilityName);
        long currentTime = System.currentTimeMillis();
        
        return currentTime < endsAt;
    }
    
    /**
     * Overwrites any earlier end, so the full cooldown of the given seconds starts again.
     */
    public void setCooldown(Player player, String abilityName, int seconds) {
        UUID uuid = player.getUniqueId();
        cooldowns.computeIfAbsent(uuid, k -> new HashMap<>())
                 .put(abilityName, System.currentTimeMillis() + seconds * 1000L);
    }
    
    public int getRemainingCooldown(Player player, String abilityName) {
        UUID uuid = player.getUniqueId();
        if (!cooldowns.containsKey(uuid) || 
            !cooldowns.get(uuid).containsKey(abilityName)) {
            return 0;
        }
        
        long endsAt = cooldowns.get(uuid).get(abilityName);
        long currentTime = System.currentTimeMillis();
        
        long remaining = (endsAt - currentTime) / 1000;
        // Once the end is more than 999 ms past the result is negative, for example -2 at 2,000
        // ms past, so it is clamped to 0.
        return Math.max(0, (int) remaining);
    }
}
