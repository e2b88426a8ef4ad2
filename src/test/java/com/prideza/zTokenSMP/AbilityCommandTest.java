/*
 * Drives /ability through a running server. It checks the effect and chat line on use, the
 * cooldown shown in the action bar and the end message after the duration. It also checks the
 * usage reply for bad names and for the console, that a reload picks up a renamed and stronger
 * ability, and that nothing is sent to a player who has left.
 */
package com.prideza.zTokenSMP;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.potion.PotionEffectType;
import org.bukkit.standin.StandInPlayer;
import org.junit.jupiter.api.Test;

class AbilityCommandTest extends PluginTest {

    @Test
    void abilityRunsForItsDurationAndCoolsDown() {
        StandInPlayer steve = join("Steve");
        server.dispatch(steve, "ability Jump");
        assertEquals("Jump boost ability activated! Duration: 45 seconds", lastChat(steve));
        // Amplifiers count from zero, so 1 here means jump boost level II.
        assertEquals(1, steve.getPotionEffect(PotionEffectType.JUMP).getAmplifier());

        server.dispatch(steve, "ability jump");
        // The cooldown lookup uses the configured lowercase name. The pattern accepts 89 or 90
        // because part of a second may already have passed.
        assertTrue(steve.getActionBars().get(0).matches("⏰ jump on cooldown for (89|90)s"));

        // 45 seconds at 20 ticks each is 900 ticks, the moment the scheduled deactivate runs.
        server.tick(45 * 20);
        assertEquals("Jump boost ability has ended.", lastChat(steve));
        assertNull(steve.getPotionEffect(PotionEffectType.JUMP));
    }

    @Test
    void unknownOrMissingNameGetsTheUsage() {
        StandInPlayer steve = join("Steve");
        server.dispatch(steve, "ability fly");
        server.dispatch(steve, "ability");
        assertEquals(List.of("Usage: /ability <speed|jump|strength>", "Usage: /ability <speed|jump|strength>"), steve.getChat());
        server.run("ability speed");
        assertEquals(List.of("This command can only be used by players!"), console());
    }

    @Test
    void namesAndStrengthComeFromTheReloadedConfig() throws Exception {
        File config = new File(runFolder, "plugins/zTokenSMP/config.yml");
        // Renames strength to might and raises its configured amplifier from 1 to 3. Below, an
        // amplifier of 3 shows as effect amplifier 2, and 30 seconds as 600 ticks.
        Files.writeString(config.toPath(), Files.readString(config.toPath()).replace("name: strength", "name: might")
                .replace("  duration: 30\n  cooldown: 150\n  amplifier: 1", "  duration: 30\n  cooldown: 150\n  amplifier: 3"));
        server.run("tokensadmin reload");
        StandInPlayer steve = join("Steve");
        assertEquals(List.of("might"), server.tabComplete(steve, "ability M"));
        assertEquals(List.of("speed", "jump", "might"), server.tabComplete(steve, "ability "));
        server.dispatch(steve, "ability MIGHT");
        assertEquals(2, steve.getPotionEffect(PotionEffectType.INCREASE_DAMAGE).getAmplifier());
        assertEquals(600, steve.getPotionEffect(PotionEffectType.INCREASE_DAMAGE).getDuration());
    }

    @Test
    void endsQuietlyForAPlayerWhoLeft() {
        StandInPlayer steve = join("Steve");
        server.dispatch(steve, "ability speed");
        // The scheduled end still fires after the quit, and the chat holding only the activation
        // line shows that deactivate was skipped.
        server.quit("Steve");
        server.tick(60 * 20);
        assertEquals(List.of("Speed ability activated! Duration: 60 seconds"), steve.getChat());
    }
}
