/*
 * Exercises /tokensadmin as an operator, a plain player and the console. It covers giving a token,
 * with messages to both sides, and the refusals. It also covers the sorted list of twenty tokens,
 * reloading edited messages from config.yml and the animation test that rolls titles without
 * giving an item. The remaining tests cover the help text and tab completion at each argument
 * position.
 */
package com.prideza.zTokenSMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

class AdminCommandTest extends PluginTest {

    @Test
    void giveHandsTheTokenToTheTargetAndTellsBoth() {
        StandInPlayer admin = op("Steve");
        StandInPlayer alex = join("Alex");
        server.dispatch(admin, "tokensadmin give Alex Wither_Skeleton");

        // The token lands in the target's first slot. 'Wither_Skeleton' is matched to the
        // wither_skeleton token regardless of case, and the item's model value is checked.
        assertEquals(1009, model(alex.getInventory().getItem(0)));
        assertEquals("Successfully gave 💀 Wither Skeleton Token to Alex!", lastChat(admin));
        assertEquals("You have received 1 💀 Wither Skeleton Token from Steve!", lastChat(alex));
    }

    @Test
    void giveRefusesBadRequests() {
        StandInPlayer admin = op("Steve");
        StandInPlayer alex = join("Alex");
        // The refusals come in turn: no permission for a non-op, a missing token argument, an
        // unknown player, then an unknown token. None of them puts anything in the target's
        // inventory.
        server.dispatch(alex, "tokensadmin give Alex zombie");
        assertEquals("You don't have permission to use admin commands!", lastChat(alex));
        server.dispatch(admin, "tokensadmin give Alex");
        assertEquals("Usage: /tokensadmin give <player> <token>", lastChat(admin));
        server.dispatch(admin, "tokensadmin give Nobody zombie");
        assertEquals("Player not found: Nobody", lastChat(admin));
        server.dispatch(admin, "tokensadmin give Alex ghast");
        // An unknown token produces two chat lines, so the last two entries are compared together.
        assertEquals(List.of("Token not found: ghast", "Use /tokensadmin list to see available tokens"),
                admin.getChat().subList(admin.getChat().size() - 2, admin.getChat().size()));
        assertNull(alex.getInventory().getItem(0));
    }

    @Test
    void listShowsTheTwentyTokensByName() {
        server.run("tokensadmin list");
        List<String> lines = console();
        assertEquals("=== Available Tokens ===", lines.get(0));
        List<String> names = new ArrayList<>();
        lines.subList(1, 21).forEach(line -> names.add(line.substring(0, line.indexOf(" - "))));
        List<String> sorted = new ArrayList<>(names);
        sorted.sort(String::compareToIgnoreCase);
        assertEquals(sorted, names);
        assertEquals("bat", names.get(0));
        assertTrue(names.contains("snow_golem") && names.contains("ender_dragon"));
        assertEquals("Total: 20 tokens", lines.get(21));
    }

    @Test
    void reloadReadsTheEditedConfig() throws Exception {
        File config = new File(runFolder, "plugins/zTokenSMP/config.yml");
        String text = Files.readString(config.toPath())
                .replace("&aConfiguration reloaded successfully!", "&bReloaded!")
                .replace("&aSuccessfully gave", "&aHanded");
        Files.writeString(config.toPath(), text);
        server.run("tokensadmin reload");
        // The first give runs before the player has joined and fails with 'Player not found'.
        // After the join, the same command uses the edited 'Handed' text.
        server.run("tokensadmin give Steve pig");
        join("Steve");
        server.run("tokensadmin give Steve pig");
        assertEquals(List.of("Reloaded!", "Player not found: Steve", "Handed 🐷 Pig Token to Steve!"), console());
    }

    @Test
    void testAnimationRollsTitlesAndGivesNothing() {
        StandInPlayer admin = op("Steve");
        StandInPlayer alex = join("Alex");
        server.dispatch(admin, "tokensadmin testanimation Alex");
        assertEquals("Starting join animation test for Alex...", lastChat(admin));
        // 200 ticks lets the animation finish. Rolling titles show it ran, and an empty first slot
        // shows the test hands out nothing.
        server.tick(200);
        assertTrue(alex.getTitles().stream().anyMatch(t -> t.startsWith("✨ Rolling Token... ✨ | ")));
        assertTrue(lastChat(alex).startsWith("Animation test completed! Token: "));
        assertNull(alex.getInventory().getItem(0));

        // From the console, testanimation without a name is refused as players-only. The op's
        // testjoin with an unknown name reports the player as not found.
        server.run("tokensadmin testanimation");
        server.dispatch(admin, "tokensadmin testjoin Nobody");
        assertEquals("This command can only be used by players!", console().get(0));
        assertEquals("Player not found: Nobody", lastChat(admin));
    }

    @Test
    void helpForNoUnknownOrHelpSubcommand() {
        for (String line : new String[] {"tokensadmin", "tokensadmin help", "tokensadmin dance"}) {
            server.run(line);
        }
        List<String> lines = console();
        // Three runs give 18 lines, six per run. The first two blocks match, so no argument and
        // 'help' print the same text. The third block, from index 12, starts with the header and
        // ends with the help entry.
        assertEquals(18, lines.size());
        assertEquals("=== zTokenSMP Admin Commands ===", lines.get(12));
        assertEquals("/tokensadmin help - Show this help menu", lines.get(17));
        assertEquals(lines.subList(0, 6), lines.subList(6, 12));
    }

    @Test
    void tabCompletesSubcommandsPlayersAndTokens() {
        StandInPlayer admin = op("Steve");
        StandInPlayer alex = join("Alex");
        // Subcommands come back in a fixed order and are filtered by prefix regardless of case.
        // For give, the second argument completes online player names and the third completes
        // token keys. A non-op, or an argument past those positions, gets an empty list.
        assertEquals(List.of("give", "testanimation", "list", "reload", "help"), server.tabComplete(admin, "tokensadmin "));
        assertEquals(List.of("testanimation"), server.tabComplete(admin, "tokensadmin T"));
        assertEquals(List.of("Alex"), server.tabComplete(admin, "tokensadmin give a"));
        assertEquals(List.of("witch", "wither_skeleton"),
                server.tabComplete(admin, "tokensadmin give Alex WI").stream().sorted().toList());
        assertEquals(List.of(), server.tabComplete(admin, "tokensadmin list x"));
        assertEquals(List.of(), server.tabComplete(alex, "tokensadmin "));
    }
}
