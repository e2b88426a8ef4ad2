/*
 * Drives the plug-in's inventory windows through commands and clicks. /tokens lists the 20 tokens:
 * a left click sends a token's details and a right click gives it to ops only, then closes the
 * window. /token opens a five-layer collection with a layer cycler in slot 0, back and next
 * buttons in slots 45 and 53, and locked panes for players who may not take tokens. Clicks in the
 * player's own inventory under a window give nothing, and /tokens refuses the console.
 */
package com.prideza.zTokenSMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.Inventory;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.Test;

class WindowsTest extends PluginTest {

    /**
     * Colour codes are stripped so titles can be compared as plain text.
     */
    private String title(StandInPlayer player) {
        return StandInServer.strip(player.getOpenInventory().getTitle());
    }

    /**
     * Returns the first PAPER slot carrying the given model, or -1 if no slot holds it.
     */
    private int slotOf(Inventory window, int model) {
        for (int slot = 0; slot < window.getSize(); slot++) {
            if (window.getItem(slot) != null && window.getItem(slot).getType() == Material.PAPER && model(window.getItem(slot)) == model) {
                return slot;
            }
        }
        return -1;
    }

    @Test
    void tokensWindowListsDetailsAndGivesToOpsOnly() {
        StandInPlayer steve = op("Steve");
        server.dispatch(steve, "tokens");
        Inventory window = steve.getOpenInventory().getTopInventory();
        assertEquals("zTokenSMP - Mob Tokens", title(steve));
        Set<Integer> models = new HashSet<>();
        // Slots 0 to 19 hold 20 distinct tokens, and slot 26, the last of 27, holds a filler pane.
        for (int slot = 0; slot < 20; slot++) {
            models.add(model(window.getItem(slot)));
        }
        assertEquals(20, models.size());
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, window.getItem(26).getType());

        // Model 1004 is the pig token, found by model rather than assumed to sit at a fixed slot.
        int pig = slotOf(window, 1004);
        assertTrue(server.click(steve, pig, ClickType.LEFT).isCancelled());
        assertTrue(steve.getChat().contains("===== 🐷 Pig Token ====="));
        assertTrue(steve.getChat().contains("Ability: Food Frenzy"));
        // Right-clicking the filler pane is cancelled and gives nothing.
        assertTrue(server.click(steve, 26, ClickType.RIGHT).isCancelled());
        assertNull(steve.getInventory().getItem(0));
        // A right-click by an op gives the token and closes the window.
        server.click(steve, pig, ClickType.RIGHT);
        assertEquals(1004, model(steve.getInventory().getItem(0)));
        assertEquals("You received 🐷 Pig Token!", lastChat(steve));
        assertFalse(steve.hasWindowOpen());
        // The token in the player's own hotbar (raw slot 54 below this window) gives nothing.
        server.dispatch(steve, "tokens");
        // With a 27-slot window, raw slots 27 to 53 are the main inventory, so 27 + 27 = 54 is
        // hotbar slot 0. The click is cancelled but the amount stays 1 and the window stays open.
        assertTrue(server.click(steve, 54, ClickType.RIGHT).isCancelled());
        assertEquals(1, steve.getInventory().getItem(0).getAmount());
        assertTrue(steve.hasWindowOpen());

        StandInPlayer alex = join("Alex");
        server.dispatch(alex, "tokens");
        // Alex is not an op, so the right-click gives nothing and the window stays open.
        server.click(alex, pig, ClickType.RIGHT);
        assertNull(alex.getInventory().getItem(0));
        assertTrue(alex.hasWindowOpen());

        server.run("tokens");
        // server.run sends the command from the console, whose first line is the refusal.
        assertEquals("This command can only be used by players!", console().get(0));
    }

    @Test
    void tokenCollectionButtonsReachEveryLayer() {
        StandInPlayer steve = op("Steve");
        server.dispatch(steve, "token");
        assertEquals("✨ Token Collection - Layer 1: Common Tokens", title(steve));
        // Each click on slot 0 moves one layer on, wrapping from layer 5 back to layer 1.
        for (String layer : new String[] {"2: Rare", "3: Epic", "4: Legendary", "5: Mythic", "1: Common"}) {
            server.click(steve, 0, ClickType.LEFT);
            assertTrue(title(steve).contains("Layer " + layer), layer);
        }
        // Back on layer 1 stays on layer 1 instead of wrapping to 5.
        server.click(steve, 45, ClickType.LEFT);
        assertTrue(title(steve).contains("Layer 1"));
        server.click(steve, 53, ClickType.LEFT);
        server.click(steve, 53, ClickType.LEFT);
        assertTrue(title(steve).contains("Layer 3"));
        server.click(steve, 45, ClickType.LEFT);
        assertTrue(title(steve).contains("Layer 2"));
        // From layer 2, three clicks on next reach layer 5.
        server.click(steve, 53, ClickType.LEFT);
        server.click(steve, 53, ClickType.LEFT);
        server.click(steve, 53, ClickType.LEFT);
        assertTrue(title(steve).contains("Layer 5"));
        // On layer 5 slot 53 is a barrier instead of a next button, and clicking it closes the
        // window.
        assertEquals(Material.BARRIER, steve.getOpenInventory().getTopInventory().getItem(53).getType());
        server.click(steve, 53, ClickType.LEFT);
        assertFalse(steve.hasWindowOpen());
        // Reopening starts at layer 1 again, so the last layer viewed is not kept.
        server.dispatch(steve, "token");
        assertTrue(title(steve).contains("Layer 1"));
    }

    @Test
    void tokenCollectionGivesToPermittedPlayersOnly() {
        StandInPlayer steve = op("Steve");
        server.dispatch(steve, "token");
        // Slot 0 moves to layer 2, where slot 12 holds the snow golem token (model 1008). Taking
        // it gives the token and closes the window.
        server.click(steve, 0, ClickType.LEFT);
        assertTrue(server.click(steve, 12, ClickType.LEFT).isCancelled());
        assertEquals(1008, model(steve.getInventory().getItem(0)));
        assertEquals("Token obtained! ⛄ Snow Golem Token has been added to your inventory!", lastChat(steve));
        assertFalse(steve.hasWindowOpen());
        // Hotbar slot 0 (raw slot 81 below this window) is neither the layer selector nor a token
        // to hand out.
        server.dispatch(steve, "token");
        // This window has 54 slots, so raw 54 + 27 = 81 is hotbar slot 0. Clicking it is cancelled
        // without changing the layer or giving a second token.
        assertTrue(server.click(steve, 81, ClickType.LEFT).isCancelled());
        assertTrue(title(steve).contains("Layer 1"));
        assertEquals(1, steve.getInventory().getItem(0).getAmount());

        StandInPlayer alex = join("Alex");
        server.dispatch(alex, "token");
        Inventory window = alex.getOpenInventory().getTopInventory();
        // For a player who may not take tokens, slot 10 shows a "Locked Token" pane; clicking it
        // gives nothing and the window stays open.
        assertEquals(Material.GRAY_STAINED_GLASS_PANE, window.getItem(10).getType());
        assertEquals("Locked Token", name(window.getItem(10)));
        server.click(alex, 10, ClickType.LEFT);
        assertNull(alex.getInventory().getItem(0));
        assertTrue(alex.hasWindowOpen());
    }
}
