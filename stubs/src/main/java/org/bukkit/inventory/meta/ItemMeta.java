// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit.inventory.meta;

import java.util.List;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;

public interface ItemMeta {
    void setDisplayName(String name);

    void setLore(List<String> lore);

    void setCustomModelData(Integer data);

    boolean hasCustomModelData();

    /** 0 when none is set. */
    int getCustomModelData();

    boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction);

    void addItemFlags(ItemFlag... flags);
}
