// Stand-in for a Minecraft server (stubs/): a plain host that lets the plug-in run; not the real server's code.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionEffect;

/** Name, lore, model data, enchantments and flags of an item. */
public class StandInItemMeta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Integer customModelData;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private final Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    /**
     * Only SPLASH_POTION gets potion meta here; Bukkit also gives it to POTION, LINGERING_POTION
     * and TIPPED_ARROW.
     */
    public static StandInItemMeta create(Material type) {
        return type == Material.SPLASH_POTION ? new Potion() : new StandInItemMeta();
    }

    public StandInItemMeta copy() {
        StandInItemMeta copy = this instanceof Potion ? new Potion(((Potion) this).effects) : new StandInItemMeta();
        copy.displayName = displayName;
        copy.lore = lore == null ? null : new ArrayList<>(lore);
        copy.customModelData = customModelData;
        copy.enchants.putAll(enchants);
        copy.flags.addAll(flags);
        return copy;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public List<String> getLore() {
        return lore;
    }

    @Override
    public void setCustomModelData(Integer data) {
        customModelData = data;
    }

    @Override
    public boolean hasCustomModelData() {
        return customModelData != null;
    }

    @Override
    public int getCustomModelData() {
        return customModelData == null ? 0 : customModelData;
    }

    /**
     * The restriction flag is ignored, so any level is stored; Bukkit refuses a level outside the
     * enchantment's range unless that flag is true.
     */
    @Override
    public boolean addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        return !Objects.equals(enchants.put(enchantment, level), level);
    }

    @Override
    public void addItemFlags(ItemFlag... itemFlags) {
        flags.addAll(List.of(itemFlags));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof StandInItemMeta) || o.getClass() != getClass()) {
            return false;
        }
        StandInItemMeta m = (StandInItemMeta) o;
        return Objects.equals(displayName, m.displayName) && Objects.equals(lore, m.lore)
                && Objects.equals(customModelData, m.customModelData) && enchants.equals(m.enchants)
                && flags.equals(m.flags) && (!(o instanceof Potion) || ((Potion) this).effects.equals(((Potion) o).effects));
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, customModelData);
    }

    /** The meta of a SPLASH_POTION, with its custom effects. */
    public static class Potion extends StandInItemMeta implements PotionMeta {
        private final List<PotionEffect> effects;

        Potion() {
            this(List.of());
        }

        Potion(List<PotionEffect> effects) {
            this.effects = new ArrayList<>(effects);
        }

        /**
         * Same-type effects pile up here whatever overwrite says, unlike Bukkit's PotionMeta.
         */
        @Override
        public boolean addCustomEffect(PotionEffect effect, boolean overwrite) {
            return effects.add(effect);
        }

        public List<PotionEffect> getCustomEffects() {
            return effects;
        }
    }
}
