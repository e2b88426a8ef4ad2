package com.prideza.zTokenSMP;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.standin.StandInItemMeta;
import org.bukkit.standin.StandInLiving;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server with the plug-in loaded from plugin.yml for each test, and fails a
 * test in which a task, event handler or command threw.
 */
abstract class PluginTest {
    @TempDir
    File runFolder;
    StandInServer server;
    zTokenSMP plugin;

    @BeforeEach
    void startServer() throws Exception {
        server = new StandInServer(runFolder, null);
        plugin = (zTokenSMP) server.loadPlugin();
    }

    @AfterEach
    void nothingThrew() {
        assertEquals(List.of(), server.getErrors());
    }

    /** A player who has had the first-join roll already, so none starts. */
    StandInPlayer join(String name) {
        StandInPlayer player = server.join(name);
        plugin.getTokenManager().markFirstJoinCompleted(player.getUniqueId());
        return player;
    }

    StandInPlayer op(String name) {
        server.setOp(name, true);
        return join(name);
    }

    /** An op holding the named token in hotbar slot 0. */
    StandInPlayer holding(String name, String token) {
        StandInPlayer player = op(name);
        plugin.getTokenManager().giveToken(player, token);
        player.setHeldSlot(0);
        return player;
    }

    /** Right-clicks with the held token; sneaking runs the secondary ability. */
    void use(StandInPlayer player, boolean sneaking) {
        player.setSneaking(sneaking);
        server.use(player);
    }

    StandInLiving summon(String type, double x, double y, double z) {
        return (StandInLiving) server.getWorld().summon(type, new org.bukkit.Location(server.getWorld(), x, y, z));
    }

    /** Checks that every task the abilities started has stopped. */
    void noTaskLeft() {
        assertEquals(List.of(), server.getScheduler().getPendingTasks());
    }

    String lastChat(StandInPlayer player) {
        List<String> chat = player.getChat();
        return chat.isEmpty() ? null : chat.get(chat.size() - 1);
    }

    /** The console's messages, colour codes removed. */
    List<String> console() {
        return server.getOutput().stream().filter(l -> l.startsWith("[CONSOLE] "))
                .map(l -> l.substring(10)).collect(Collectors.toList());
    }

    Material block(int x, int y, int z) {
        return server.getWorld().getBlockAt(x, y, z).getType();
    }

    static int amplifier(StandInLiving living, PotionEffectType type) {
        return living.getPotionEffect(type).getAmplifier();
    }

    static int model(ItemStack item) {
        return item.getItemMeta().getCustomModelData();
    }

    static String name(ItemStack item) {
        return StandInServer.strip(((StandInItemMeta) item.getItemMeta()).getDisplayName());
    }

    /** Entities of a type, such as ZOMBIE or DROPPED_ITEM, now in the world. */
    List<org.bukkit.standin.StandInEntity> entities(String type) {
        return server.getWorld().getEntities().stream().filter(e -> e.getType().equals(type)).collect(Collectors.toList());
    }
}
