/*
 * Base for every mob token: holds its fixed name, display text, custom model data and cooldown,
 * and builds the PAPER item whose custom model data the token managers use to map an item back to
 * its token. Subclasses supply the lore and the primary ability, while the secondary one defaults
 * to a message. Several getters are aliases returning the same fields.
 */
package com.prideza.zTokenSMP.tokens;

import com.prideza.zTokenSMP.zTokenSMP;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public abstract class MobToken {
    
    protected final String name;
    protected final String displayName;
    protected final String abilityName;
    protected final String description;
    protected final int customModelData;
    protected final int cooldownSeconds;
    protected final Material material;
    protected final zTokenSMP plugin;
    
    public MobToken(String name, String displayName, String abilityName, String description, int customModelData, int cooldownSeconds) {
        this.name = name;
        this.displayName = displayName;
        this.abilityName = abilityName;
        this.description = description;
        this.customModelData = customModelData;
        this.cooldownSeconds = cooldownSeconds;
        this.material = Material.PAPER;
        // Read once from the static instance, so it holds whatever getInstance returns when the
        // token is constructed.
        this.plugin = zTokenSMP.getInstance();
    }
    
    public ItemStack createToken() {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        // With a null meta the item goes out as plain paper with no custom model data, which no
        // model-data lookup would match.
        if (meta != null) {
            meta.setDisplayName(displayName);
            meta.setLore(getLore());
            meta.setCustomModelData(customModelData);
            item.setItemMeta(meta);
        }
        return item;
    }
    
    protected abstract List<String> getLore();
    
    public abstract void useAbility(Player player);
    
    public void useSecondaryAbility(Player player) {
        // This returns normally, so PlayerListener still starts the secondary cooldown after the
        // message is sent.
        player.sendMessage("§7This token doesn't have a secondary ability yet!");
    }
    
    public String getName() {
        return name;
    }
    
    public String getTokenName() {
        return name;
    }
    
    public String getDisplayName() {
        return displayName;
    }
    
    public String getAbilityName() {
        return abilityName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public int getCustomModelData() {
        return customModelData;
    }
    
    /**
     * PlayerListener passes this to AbilityManager as the cooldown of both abilities.
     */
    public int getCooldownSeconds() {
        return cooldownSeconds;
    }
    
    public Material getMaterial() {
        return material;
    }
    
    public ItemStack getItem() {
        // Builds a fresh ItemStack on every call.
        return createToken();
    }
    
    public String getTokenType() {
        return name;
    }
    
    public String getAbility() {
        return abilityName;
    }
    
    public int getCooldown() {
        return cooldownSeconds;
    }
    
    public int getEffectDuration() {
        return 10; // Default duration
    }
}
