// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit;

public enum Particle {
    BLOCK_CRACK, CLOUD, CRIT, CRIT_MAGIC, DRAGON_BREATH, DRIPPING_HONEY, ELECTRIC_SPARK, ENCHANTMENT_TABLE, END_ROD, EXPLOSION_HUGE, EXPLOSION_LARGE, FALLING_NECTAR, FIREWORKS_SPARK, FLAME, HEART, ITEM_CRACK, NOTE, PORTAL, REDSTONE, REVERSE_PORTAL, SCULK_CHARGE, SCULK_CHARGE_POP, SCULK_SOUL, SLIME, SMOKE_LARGE, SMOKE_NORMAL, SNOWFLAKE, SONIC_BOOM, SOUL, SOUL_FIRE_FLAME, SPELL_MOB, SPELL_WITCH, SQUID_INK, TOTEM, VILLAGER_HAPPY, WATER_BUBBLE, WATER_DROP, WATER_SPLASH, WHITE_ASH;

    /** Colour and size of a REDSTONE particle; only passed as particle data. */
    public static class DustOptions {
        private final Color color;
        private final float size;

        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
