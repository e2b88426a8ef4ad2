/*
 * Registry that builds twenty token objects once and indexes them by lower-cased name, with lookup
 * by name or by custom model data plus an in-memory per-player first-join flag. Name lookup tries
 * the exact lower-cased key first and then a form with underscores and spaces removed from both
 * sides.
 */
package com.prideza.zTokenSMP.managers;

import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.tokens.implementations.BatToken;
import com.prideza.zTokenSMP.tokens.implementations.BeeToken;
import com.prideza.zTokenSMP.tokens.implementations.BlazeToken;
import com.prideza.zTokenSMP.tokens.implementations.ChickenToken;
import com.prideza.zTokenSMP.tokens.implementations.CreeperToken;
import com.prideza.zTokenSMP.tokens.implementations.EnderDragonToken;
import com.prideza.zTokenSMP.tokens.implementations.EndermanToken;
import com.prideza.zTokenSMP.tokens.implementations.GuardianToken;
import com.prideza.zTokenSMP.tokens.implementations.HorseToken;
import com.prideza.zTokenSMP.tokens.implementations.PigToken;
import com.prideza.zTokenSMP.tokens.implementations.RavagerToken;
import com.prideza.zTokenSMP.tokens.implementations.SkeletonToken;
import com.prideza.zTokenSMP.tokens.implementations.SnowGolemToken;
import com.prideza.zTokenSMP.tokens.implementations.SpiderToken;
import com.prideza.zTokenSMP.tokens.implementations.SquidToken;
import com.prideza.zTokenSMP.tokens.implementations.WardenToken;
import com.prideza.zTokenSMP.tokens.implementations.WitchToken;
import com.prideza.zTokenSMP.tokens.implementations.WitherSkeletonToken;
import com.prideza.zTokenSMP.tokens.implementations.WolfToken;
import com.prideza.zTokenSMP.tokens.implementations.ZombieToken;
import com.prideza.zTokenSMP.zTokenSMP;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TokenManager {
    
    private final zTokenSMP plugin;
    private final Map<String, MobToken> tokens;


    /**
     * Kept only in this map; a UUID with no entry reads as false in isFirstJoinCompleted.
     */
    private final Map<UUID, Boolean> firstJoinCompleted;
    
    public TokenManager(zTokenSMP plugin) {
        this.plugin = plugin;
        this.tokens = new HashMap<>();

        this.firstJoinCompleted = new HashMap<>();
        // Runs during construction, so each token's own constructor runs here and reads the plugin
        // instance at that moment.
        registerTokens();
    }
    
    private void registerTokens() {
        registerToken(new ZombieToken());
        registerToken(new SkeletonToken());
        registerToken(new SpiderToken());
        registerToken(new PigToken());
        registerToken(new CreeperToken());
        registerToken(new BlazeToken());
        registerToken(new GuardianToken());
        registerToken(new SnowGolemToken());
        registerToken(new WitherSkeletonToken());
        registerToken(new BatToken());
        registerToken(new WolfToken());
        registerToken(new SquidToken());
        registerToken(new EndermanToken());
        registerToken(new BeeToken());
        registerToken(new HorseToken());
        registerToken(new ChickenToken());
        registerToken(new RavagerToken());
        registerToken(new WardenToken());
        registerToken(new WitchToken());
        registerToken(new EnderDragonToken());
    }
    
    private void registerToken(MobToken token) {
        // Keys are lower-cased names, so a later token whose name differs only in case replaces
        // the earlier one.
        tokens.put(token.getName().toLowerCase(), token);
    }
    
    public MobToken getToken(String name) {
        // First try exact match
        MobToken token = tokens.get(name.toLowerCase());
        
        // If not found, try without underscores/spaces
        if (token == null) {
            // For example "Wither Skeleton" becomes "witherskeleton", which matches a key
            // "wither_skeleton" once its underscore is dropped.
            String altName = name.toLowerCase().replace("_", "").replace(" ", "");
            // A linear scan over every key; if two keys collapse to the same form, HashMap
            // iteration order decides which token is returned.
            for (String key : tokens.keySet()) {
                if (key.replace("_", "").replace(" ", "").equals(altName)) {
                    return tokens.get(key);
                }
            }
        }
        
        return token;
    }
    
    public Collection<MobToken> getAllTokens() {
        // Live view of the map's values, so callers see later changes and removing through it
        // removes from the map.
        return tokens.values();
    }
    

    
    public MobToken getTokenByModelData(int customModelData) {
        for (MobToken token : tokens.values()) {
            // The first token in HashMap order with this model data wins, so model data values
            // must differ across tokens for lookups to be stable.
            if (token.getCustomModelData() == customModelData) {
                return token;
            }
        }
        return null;
    }
    
    public boolean isFirstJoinCompleted(UUID playerUuid) {
        return firstJoinCompleted.getOrDefault(playerUuid, false);
    }
    
    public void markFirstJoinCompleted(UUID playerUuid) {
        firstJoinCompleted.put(playerUuid, true);
    }
    
    public void setFirstJoinCompleted(UUID playerUuid) {
        // Same effect as markFirstJoinCompleted; both names store true for the UUID.
        markFirstJoinCompleted(playerUuid);
    }
}
