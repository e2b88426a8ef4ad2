/*
 * Checks the first-join roll. A player joining for the first time gets two welcome lines, a run of
 * rolling titles, and one token named in the last title. The completed flag stops a rejoin from
 * rolling again. Quitting mid-roll gives nothing and records nothing. The action-bar spinner gives
 * the token its last spinning frame names.
 */
package com.prideza.zTokenSMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

class FirstJoinTest extends PluginTest {

    @Test
    void firstJoinRollsTitlesAndGivesOneTokenOnce() {
        // server.join is used instead of the inherited join helper, which marks the first join
        // done so that no roll would start.
        StandInPlayer alex = server.join("Alex");
        // At 20 ticks a second, 40 ticks is two seconds, by which only the two opening chat lines
        // have arrived.
        server.tick(40);
        assertEquals(List.of("✨ Welcome to the Token World! ✨", "Rolling tokens for you..."), alex.getChat());
        server.tick(180);
        assertTrue(alex.getTitles().get(0).startsWith("✨ Rolling Token... ✨ | "));
        String last = alex.getTitles().get(alex.getTitles().size() - 1);
        // "You received: " is 14 characters long, so for a title ending "You received: X" the
        // substring is "X", the token's name.
        String token = last.substring(last.indexOf("You received: ") + 14);
        assertEquals(token, name(alex.getInventory().getItem(0)));
        assertEquals("Congratulations! You received: " + token, alex.getChat().get(2));
        assertEquals("Use Shift + Right Click to activate!", lastChat(alex));
        assertTrue(plugin.getTokenManager().isFirstJoinCompleted(alex.getUniqueId()));

        // The chat size is kept so the rejoin can be shown to add no messages at all.
        int messages = alex.getChat().size();
        server.quit("Alex");
        server.join("Alex");
        // 300 ticks is longer than the 220 the first roll took, so any second roll would have
        // finished by now.
        server.tick(300);
        assertEquals(messages, alex.getChat().size());
        assertNull(alex.getInventory().getItem(1));
        assertEquals(1, alex.getInventory().getItem(0).getAmount());
    }

    @Test
    void leavingBeforeTheRollEndsGivesNothing() {
        StandInPlayer alex = server.join("Alex");
        // Tick 100 is inside the roll, which the first test shows ends by tick 220.
        server.tick(100);
        server.quit("Alex");
        server.tick(200);
        assertNull(alex.getInventory().getItem(0));
        assertFalse(plugin.getTokenManager().isFirstJoinCompleted(alex.getUniqueId()));
    }

    @Test
    void actionBarSpinnerGivesTheTokenItStopsOn() {
        StandInPlayer steve = join("Steve");
        plugin.getJoinAnimation().startJoinAnimation(steve);
        server.tick(10 * 100);
        List<String> bars = steve.getActionBars();
        // The second-to-last bar is the final spinning frame, and removing its prefix leaves the
        // name of the token that should be given.
        String spun = bars.get(bars.size() - 2).substring("Spinning... ".length());
        assertEquals("Congratulations! You received: " + spun, bars.get(bars.size() - 1));
        assertEquals(spun, name(steve.getInventory().getItem(0)));
        assertTrue(steve.getChat().contains("You received your first token: " + spun));
    }
}
