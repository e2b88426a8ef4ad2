/*
 * Registry of twenty token objects keyed by lower-cased name, which the listeners use to resolve
 * items by custom model data and to check first join. It also recognizes token items by a fixed
 * model-data range, hands token items to players with overflow dropped on the ground, keeps a
 * per-UUID set map whose key presence isTrusted reports, and lets a first-join flag be cleared.
 * Name lookup here is exact after lower-casing.
 */
package com.prideza.zTokenSMP.tokens;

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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TokenManager {

    private final zTokenSMP plugin;
    private final Map<String, MobToken> tokens;
    /**
     * isTrusted looks only at whether a UUID is a key; the set values start empty here.
     */
    private final Map<UUID, Set<String>> playerTrusted;
    private final Map<UUID, Boolean> firstJoinCompleted; // Track if player has seen first join animation

    public TokenManager(zTokenSMP plugin) {
        this.plugin = plugin;
        this.tokens = new HashMap<>();
        this.playerTrusted = new HashMap<>();
        this.firstJoinCompleted = new HashMap<>();
        // Tokens are built during construction, each reading the plugin instance in its own
        // constructor.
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
        tokens.put(token.getName().toLowerCase(), token);
    }

    public MobToken getToken(String name) {
        // Exact match only: "Wither Skeleton" lower-cases to "wither skeleton" and would not find
        // a key "wither_skeleton". A null name throws from toLowerCase.
        return tokens.get(name.toLowerCase());
    }

    public Collection<MobToken> getAllTokens() {
        return tokens.values();
    }

    public MobToken getTokenByModelData(int customModelData) {
        for (MobToken token : tokens.values()) {
            if (token.getCustomModelData() == customModelData) {
                return token;
            }
        }
        return null;
    }

    public Set<String> getTokenNames() {
        // Live view of the lower-cased keys, so names come back lower-cased and reflect later
        // changes to the map.
        return tokens.keySet();
    }

    public boolean isToken(ItemStack item) {
        // Rejects null and meta-less stacks before getItemMeta is read.
        if (item == null || !item.hasItemMeta()) {
            return false;
        }
        ItemMeta meta = item.getItemMeta();
        // getCustomModelData is only read once hasCustomModelData is true.
        if (!meta.hasCustomModelData()) {
            return false;
        }
        int customModelData = meta.getCustomModelData();
        // Check if it's in our token range (1001-1020)
        return customModelData >= 1001 && customModelData <= 1020;
    }

    public MobToken getTokenFromItem(ItemStack item) {
        if (!isToken(item)) {
            return null;
        }
        // isToken has already confirmed that meta and model data exist, so this read is covered.
        int customModelData = item.getItemMeta().getCustomModelData();
        // A value inside the range that no registered token uses falls through to null, so isToken
        // being true does not guarantee a token here.
        for (MobToken token : tokens.values()) {
            if (token.getCustomModelData() == customModelData) {
                return token;
            }
        }
        return null;
    }

    public void giveToken(Player player, String tokenName) {
        MobToken token = getToken(tokenName);
        if (token != null) {
            // addItem returns whatever did not fit, and that is dropped at the player's feet.
            player.getInventory().addItem(token.createToken()).values().forEach(left -> player.getWorld().dropItem(player.getLocation(), left));
        }
    }

    public void giveAllTokens(Player player) {
        for (MobToken token : tokens.values()) {
            // getName goes back through getToken, whose lower-casing finds this same token, so
            // each registered token yields one item.
            giveToken(player, token.getName());
        }
    }

    public boolean isTrusted(UUID playerUuid) {
        return playerTrusted.containsKey(playerUuid);
    }

    public void trustPlayer(UUID playerUuid) {
        // Calling this again for a UUID replaces its set with a new empty one.
        playerTrusted.put(playerUuid, new HashSet<>());
    }

    public void untrustPlayer(UUID playerUuid) {
        playerTrusted.remove(playerUuid);
    }

    // First join animation methods
    public boolean isFirstJoinCompleted(UUID playerUuid) {
        return firstJoinCompleted.getOrDefault(playerUuid, false);
    }

    public void markFirstJoinCompleted(UUID playerUuid) {
        // Once true, JoinListener skips the animation for this UUID on later joins; the flag lives
        // only in this map.
        firstJoinCompleted.put(playerUuid, true);
    }

    public void setFirstJoinCompleted(UUID playerUuid) {
        markFirstJoinCompleted(playerUuid);
    }

    public void clearFirstJoin(UUID playerUuid) {
        // Stores false, which isFirstJoinCompleted reads the same as no entry, so the next join
        // schedules the animation again.
        firstJoinCompleted.put(playerUuid, false);
    }

    public void cleanup() {
    }
}
