/*
 * Checks how a right-click with a held token is handled. Without sneaking it runs the primary
 * ability and with sneaking the secondary, and both cancel the interact event. A repeat click
 * during a cooldown is cancelled with no message, and the action bar counts down until a ready
 * line. Left clicks, empty hands and non-token items pass through uncancelled. AbilityManager
 * keeps cooldowns apart for each player and key, with the remaining seconds rounded down.
 */
package com.prideza.zTokenSMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prideza.zTokenSMP.managers.AbilityManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

class TokenUseTest extends PluginTest {

    @Test
    void rightClickRunsPrimarySneakingSecondaryThenCooldownBar() {
        StandInPlayer steve = holding("Steve", "creeper");
        // server.use returns the interact event, so its cancelled state shows that the plug-in
        // handled the click.
        assertTrue(server.use(steve).isCancelled());
        assertEquals("Lightning Storm activated! Lightning strikes all around!", lastChat(steve));
        use(steve, true);
        assertEquals("Electric Field activated! Area charged with electricity!", lastChat(steve));

        // The player is still sneaking from the last use, so this click hits the secondary
        // cooldown: it is cancelled but adds no chat line.
        int messages = steve.getChat().size();
        assertTrue(server.use(steve).isCancelled());
        assertEquals(messages, steve.getChat().size());
        server.tick(1);
        // After one tick the bar has 19 or 20 full cells out of 20 and shows 11.0 or 12.0 seconds
        // left, which fits a 12-second secondary cooldown.
        assertTrue(steve.getActionBars().get(0).matches("💥 Creeper Token Secondary \\| █{19,20}░{0,1} \\| (11|12)\\.0s"));
        // 12 × 20 ticks covers the whole 12 seconds, so the last bar is the ready line.
        server.tick(12 * 20);
        assertEquals("✓ 💥 Creeper Token Secondary Ready!", steve.getActionBars().get(steve.getActionBars().size() - 1));
    }

    @Test
    void ignoresLeftClicksEmptyHandsAndItemsThatAreNotTokens() {
        StandInPlayer steve = holding("Steve", "zombie");
        PlayerInteractEvent leftClick = new PlayerInteractEvent(steve, Action.LEFT_CLICK_AIR, steve.getItemInHand());
        server.getPluginManager().callEvent(leftClick);

        ItemStack plain = new ItemStack(Material.PAPER);
        ItemStack unknown = new ItemStack(Material.PAPER);
        ItemMeta meta = unknown.getItemMeta();
        meta.setCustomModelData(1021);
        unknown.setItemMeta(meta);
        // addItem fills slots 1 and 2 with the plain paper and the out-of-range model 1021,
        // leaving slot 3 as an empty hand.
        steve.getInventory().addItem(plain, unknown);
        for (int slot = 1; slot <= 3; slot++) {
            steve.setHeldSlot(slot);
            assertFalse(server.use(steve).isCancelled());
        }
        assertFalse(leftClick.isCancelled());
        // Empty chat shows that the left click ran no ability either.
        assertEquals(List.of(), steve.getChat());
    }

    @Test
    void abilityManagerKeepsEachCooldownPerPlayerAndKey() throws Exception {
        AbilityManager manager = plugin.getAbilityManager();
        StandInPlayer steve = join("Steve");
        StandInPlayer alex = join("Alex");
        assertFalse(manager.isOnCooldown(steve, "zombie_primary"));
        assertEquals(0, manager.getRemainingCooldown(steve, "zombie_primary"));
        manager.setCooldown(steve, "zombie_primary", 12);
        assertTrue(manager.isOnCooldown(steve, "zombie_primary"));
        // ">= 11" allows for time passing between setting the 12-second cooldown and reading it
        // back.
        assertTrue(manager.getRemainingCooldown(steve, "zombie_primary") >= 11);
        assertFalse(manager.isOnCooldown(steve, "zombie_secondary"));
        assertFalse(manager.isOnCooldown(alex, "zombie_primary"));

        // The private cooldowns map holds expiry times in milliseconds for each player and key,
        // and reaching it through reflection lets the test set expiries without waiting.
        Field field = AbilityManager.class.getDeclaredField("cooldowns");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<UUID, Map<String, Long>> cooldowns = (Map<UUID, Map<String, Long>>) field.get(manager);
        // With the expiry 500 ms ahead the player is still on cooldown, yet 0 seconds are
        // reported, so remaining time rounds down to whole seconds.
        cooldowns.get(steve.getUniqueId()).put("zombie_primary", System.currentTimeMillis() + 500);
        assertTrue(manager.isOnCooldown(steve, "zombie_primary"));
        assertEquals(0, manager.getRemainingCooldown(steve, "zombie_primary"));
        // An expiry 2 seconds in the past counts as off cooldown with 0 remaining.
        cooldowns.get(steve.getUniqueId()).put("zombie_primary", System.currentTimeMillis() - 2_000);
        assertFalse(manager.isOnCooldown(steve, "zombie_primary"));
        assertEquals(0, manager.getRemainingCooldown(steve, "zombie_primary"));
    }
}
