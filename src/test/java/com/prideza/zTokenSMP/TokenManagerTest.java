/*
 * Exercises TokenManager and PlayerData directly. Tokens are given by a name in any letter case,
 * or all at once. Token items are recognised by PAPER custom model data between 1001 and 1020. The
 * tests also cover the trusted set, clearing the first-join flag so a roll runs again, and the
 * PlayerData rule that a balance never goes below zero.
 */
package com.prideza.zTokenSMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prideza.zTokenSMP.data.PlayerData;
import com.prideza.zTokenSMP.tokens.TokenManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

class TokenManagerTest extends PluginTest {

    /**
     * Builds a PAPER item with the given custom model data, so the range checks below can probe
     * exact values.
     */
    private static ItemStack paper(Integer model) {
        ItemStack item = new ItemStack(Material.PAPER);
        ItemMeta meta = item.getItemMeta();
        meta.setCustomModelData(model);
        item.setItemMeta(meta);
        return item;
    }

    @Test
    void givesTokensByNameOrAll() {
        TokenManager tokens = plugin.getTokenManager();
        StandInPlayer steve = join("Steve");
        tokens.giveToken(steve, "Ender_Dragon");
        // "ghast" is not one of the token names, so nothing is added and slot 1 stays empty.
        tokens.giveToken(steve, "ghast");
        assertEquals(1020, model(steve.getInventory().getItem(0)));
        assertNull(steve.getInventory().getItem(1));

        // Giving all tokens stacks a second dragon token onto slot 0, which gives the amount of 2,
        // and fills slots 0 to 19 with 20 distinct models.
        tokens.giveAllTokens(steve);
        Set<Integer> models = new HashSet<>();
        for (int slot = 0; slot < 20; slot++) {
            models.add(model(steve.getInventory().getItem(slot)));
        }
        assertEquals(20, models.size());
        assertEquals(2, steve.getInventory().getItem(0).getAmount());
        assertEquals(20, tokens.getTokenNames().size());
        assertTrue(tokens.getTokenNames().contains("snow_golem"));
    }

    @Test
    void recognisesOnlyItemsInTheTokenRange() {
        TokenManager tokens = plugin.getTokenManager();
        assertFalse(tokens.isToken(null));
        assertFalse(tokens.isToken(new ItemStack(Material.PAPER)));
        assertFalse(tokens.isToken(paper(null)));
        // 1000 and 1021 fall just outside the range and 1020 is its top, so the 20 tokens use
        // models 1001 to 1020, with 1001 being zombie.
        assertFalse(tokens.isToken(paper(1000)));
        assertFalse(tokens.isToken(paper(1021)));
        assertTrue(tokens.isToken(paper(1020)));
        assertEquals("zombie", tokens.getTokenFromItem(paper(1001)).getName());
        // The lookup is given "ENDER_DRAGON" in upper case, yet the item it creates maps back to
        // the lower-case name.
        assertEquals("ender_dragon", tokens.getTokenFromItem(tokens.getToken("ENDER_DRAGON").createToken()).getName());
        assertNull(tokens.getTokenFromItem(paper(1021)));
    }

    @Test
    void trustsAndUntrustsPlayers() {
        TokenManager tokens = plugin.getTokenManager();
        UUID steve = UUID.randomUUID();
        assertFalse(tokens.isTrusted(steve));
        tokens.trustPlayer(steve);
        // Trusting twice and then untrusting once leaves the player untrusted, so trust is a flag
        // and not a count.
        tokens.trustPlayer(steve);
        assertTrue(tokens.isTrusted(steve));
        tokens.untrustPlayer(steve);
        assertFalse(tokens.isTrusted(steve));
    }

    @Test
    void clearedFirstJoinRollsAgainOnTheNextJoin() {
        StandInPlayer alex = join("Alex");
        server.quit("Alex");
        // The join helper had marked the first join done, and clearing it after the quit makes the
        // next join run the roll, whose second chat line arrives by tick 40.
        plugin.getTokenManager().clearFirstJoin(alex.getUniqueId());
        assertFalse(plugin.getTokenManager().isFirstJoinCompleted(alex.getUniqueId()));
        server.join("Alex");
        server.tick(40);
        assertEquals("Rolling tokens for you...", lastChat(alex));
    }

    @Test
    void playerDataBalanceNeverGoesNegative() {
        PlayerData data = new PlayerData(UUID.randomUUID());
        // A negative balance is clamped to 0.
        data.setTokens(-5);
        assertEquals(0, data.getTokens());
        data.addTokens(10);
        // Adding a negative amount is ignored, so the balance stays at 10 and is not cut to 7.
        data.addTokens(-3);
        assertEquals(10, data.getTokens());
        // Removing more than the balance, a negative amount or zero all fail and leave the balance
        // at 10.
        assertFalse(data.removeTokens(11));
        assertFalse(data.removeTokens(-1));
        assertFalse(data.removeTokens(0));
        assertEquals(10, data.getTokens());
        assertTrue(data.hasEnoughTokens(10));
        // Removing exactly the whole balance succeeds and leaves 0.
        assertTrue(data.removeTokens(10));
        assertFalse(data.hasEnoughTokens(1));
    }
}
