/*
 * Runs a timed title-screen roll for one player: each server tick the runnable advances a counter,
 * cycles token names through the subtitle at a slowing pace, plays clicks and periodic particles,
 * and at tick 120 shows the result and stops itself. The winning token is picked at construction,
 * so the scrolling is only for show and never affects the outcome. Delivery happens 40 ticks after
 * the end in a separately scheduled task. That task gives the token and marks the first join done
 * unless the run is a test. The two static starters schedule the runnable to fire every tick after
 * a 20-tick delay.
 */
package com.prideza.zTokenSMP.animation;

import com.prideza.zTokenSMP.tokens.TokenManager;
import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;
import com.prideza.zTokenSMP.zTokenSMP;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class TitleScrollAnimation extends BukkitRunnable {

    private final zTokenSMP plugin;
    private final TokenManager tokenManager;
    private final Player player;
    private final boolean isTest;
    private final List<MobToken> allTokens;
    private final MobToken finalToken;
    private final Random random;
    
    /**
     * Counts run() calls and reads 1 on the first one; every phase boundary below compares against
     * it.
     */
    private int tickCount = 0;
    /**
     * This is the tick interval between subtitle changes and clicks, so a larger value means
     * slower scrolling.
     */
    private int scrollSpeed = 2; // Start fast
    private final int totalDuration = 120; // 6 seconds total
    /**
     * Position in allTokens of the next name to show while scrolling; it wraps around the list.
     */
    private int currentTokenIndex = 0;

    public TitleScrollAnimation(zTokenSMP plugin, Player player) {
        this(plugin, player, false);
    }

    /**
     * When isTest is true, the delayed task skips giving the token and marking the first join.
     */
    public TitleScrollAnimation(zTokenSMP plugin, Player player, boolean isTest) {
        this.plugin = plugin;
        this.tokenManager = plugin.getTokenManager();
        this.player = player;
        this.isTest = isTest;
        this.random = new Random();
        
        // Get all tokens for scrolling effect
        this.allTokens = new ArrayList<>(tokenManager.getAllTokens());
        
        // Pre-select the final token
        this.finalToken = allTokens.get(random.nextInt(allTokens.size()));
    }

    @Override
    public void run() {
        // A player who left stops the timer, so no token is given and the first join stays
        // unmarked.
        if (!player.isOnline()) {
            cancel();
            return;
        }

        tickCount++;

        // Gradually slow down the scrolling
        if (tickCount > 96) { // very slow
            // Speed trace: ticks 1–48 keep 2, so changes land on even ticks; 49–72 hold 5; at 73
            // it becomes 8 and then grows by one each tick to 31 at tick 96; from 97 it grows by
            // two per tick. Checked tick by tick, the modulo test last matches at tick 78, where
            // speed is 13.
            scrollSpeed = Math.max(15, scrollSpeed + 2);
        } else if (tickCount > 72) { // slow
            scrollSpeed = Math.max(8, scrollSpeed + 1);
        } else if (tickCount > 48) { // medium
            scrollSpeed = Math.max(5, scrollSpeed);
        }

        // Update title every few ticks
        if (tickCount % scrollSpeed == 0 || tickCount >= 110) {
            // From tick 110 the title refreshes on every tick regardless of speed, which is what
            // brings the result on screen.
            updateTitleDisplay();
        }

        // Play scrolling sound
        if (tickCount % scrollSpeed == 0) {
            // Pitch rises by 0.01 per tick, giving 0.82 at tick 2 and 1.58 at tick 78, the last
            // click. Math.min keeps it at or below 2.0.
            float pitch = 0.8f + (tickCount * 0.01f);
            player.playSound(player.getLocation(), Sound.UI_BUTTON_CLICK, 0.3f, Math.min(pitch, 2.0f));
        }

        // Particle effects
        if (tickCount % 10 == 0) {
            Location loc = player.getLocation();
            // Location.add changes loc in place, so the firework sparks on the next line also
            // appear two blocks above the player.
            player.getWorld().spawnParticle(Particle.ENCHANTMENT_TABLE, loc.add(0, 2, 0), 8, 1, 1, 1, 0.1);
            player.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, loc, 5, 0.5, 0.5, 0.5, 0.02);
        }

        // End the animation
        if (tickCount >= totalDuration) {
            // On tick 120 this runs after that tick's title update and before cancel.
            finishAnimation();
            cancel();
        }
    }

    private void updateTitleDisplay() {
        String title;
        String subtitle;
        
        // The result phase starts at tick 100 (totalDuration - 20). Under the speed trace nothing
        // calls this between 100 and 109, so the result first shows at tick 110.
        if (tickCount >= totalDuration - 20) {
            // Show the final token
            String tokenIcon = getTokenIcon(finalToken);
            title = ColorUtil.color("&6&l🎉 CONGRATULATIONS! 🎉");
            subtitle = ColorUtil.color("&e&lYou received: " + tokenIcon + " &f" + finalToken.getDisplayName());
        } else {
            // Show scrolling tokens
            MobToken currentToken = allTokens.get(currentTokenIndex);
            // The index advances only after its name is read, so the first scrolled name is the
            // list's first entry.
            String tokenIcon = getTokenIcon(currentToken);
            
            title = ColorUtil.color("&6&l✨ Rolling Token... ✨");
            subtitle = ColorUtil.color(tokenIcon + " &f" + currentToken.getDisplayName());
            
            // Move to next token for scrolling effect
            currentTokenIndex = (currentTokenIndex + 1) % allTokens.size();
        }

        // Send title with quick fade for smooth scrolling
        int fadeIn = tickCount < 20 ? 10 : 5;
        // A scrolling title stays for scrollSpeed + 5 ticks, longer than the gap to the next
        // change, so titles replace each other without a blank. The result stays 40 ticks and
        // fades out over 20.
        int stay = tickCount >= totalDuration - 20 ? 40 : scrollSpeed + 5;
        int fadeOut = tickCount >= totalDuration - 20 ? 20 : 5;

        player.sendTitle(title, subtitle, fadeIn, stay, fadeOut);
    }

    /**
     * Maps the token's custom model data to a colour-coded symbol with a trailing space; any value
     * not listed gets the default symbol.
     */
    private String getTokenIcon(MobToken token) {
        // Return appropriate emoji/symbol based on the token's custom model data
        switch (token.getCustomModelData()) {
            case 1001: return "§a🧟 ";
            case 1002: return "§f💀 ";
            case 1003: return "§8🕷 ";
            case 1004: return "§2💥 ";
            case 1005: return "§5👤 ";
            case 1006: return "§8💀 ";
            case 1007: return "§6🔥 ";
            case 1008: return "§9🐙 ";
            case 1009: return "§b🐟 ";
            case 1010: return "§8🦇 ";
            case 1011: return "§5🐲 ";
            case 1012: return "§f⛄ ";
            case 1013: return "§d🐷 ";
            case 1014: return "§7🐺 ";
            case 1015: return "§e🐝 ";
            case 1016: return "§6🐴 ";
            case 1017: return "§f🐔 ";
            case 1018: return "§8🦣 ";
            case 1019: return "§1👹 ";
            case 1020: return "§5🧙 ";
            default: return "§6⚡ ";
        }
    }

    /**
     * Sends the result title once more, without the symbol, then draws a particle ring, plays two
     * sounds and schedules delivery.
     */
    private void finishAnimation() {
        // Final title
        player.sendTitle(
            ColorUtil.color("&6&l🎉 CONGRATULATIONS! 🎉"),
            ColorUtil.color("&e&lYou received: &f" + finalToken.getDisplayName()),
            10, 60, 20
        );

        // Celebration effects
        Location loc = player.getLocation();
        for (int i = 0; i < 20; i++) {
            // Places 20 points evenly on a circle of radius 2, one block above the player's
            // position; for example, i = 5 gives angle π/2, so x = 0 and z = 2.
            double angle = 2 * Math.PI * i / 20.0;
            double x = Math.cos(angle) * 2;
            double z = Math.sin(angle) * 2;
            // clone leaves loc at the player's position for every point and for the sounds below.
            Location particleLoc = loc.clone().add(x, 1, z);
            
            player.getWorld().spawnParticle(Particle.FIREWORKS_SPARK, particleLoc, 1, 0, 0, 0, 0.1);
            player.getWorld().spawnParticle(Particle.VILLAGER_HAPPY, particleLoc, 2, 0.2, 0.2, 0.2, 0);
        }

        // Sounds
        player.playSound(loc, Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.0f);
        player.playSound(loc, Sound.ENTITY_FIREWORK_ROCKET_BLAST, 1.0f, 1.2f);

        // Give token and send messages after a short delay
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // Runs 40 ticks later. Test mode gives nothing and leaves the first join unmarked, and so
            // does a player's leaving in the meantime, so they are rolled for again on rejoining.
            if (!player.isOnline()) return;
            if (!isTest) {
                // Give the token
                tokenManager.giveToken(player, finalToken.getName());
                // Marking only here, after the delay, is what makes startJoinAnimation refuse a
                // later roll.
                tokenManager.markFirstJoinCompleted(player.getUniqueId());

                // Send congratulation message
                String message = plugin.getConfig().getString("messages.join.animation-end", "&a&lCongratulations! You received: &e%token%");
                // Only %token% is replaced in the configured text.
                message = message.replace("%token%", finalToken.getDisplayName());
                player.sendMessage(ColorUtil.color(message));
                
                player.sendMessage(ColorUtil.color("&7Ability: &e" + finalToken.getAbilityName()));
                player.sendMessage(ColorUtil.color("&7" + finalToken.getDescription()));
                player.sendMessage(ColorUtil.color("&7Use &eShift + Right Click &7to activate!"));

                // Final sound for token delivery
                player.playSound(player.getLocation(), Sound.ENTITY_PLAYER_LEVELUP, 1.0f, 1.2f);
            } else {
                player.sendMessage(ColorUtil.color("&a&lAnimation test completed! Token: &e" + finalToken.getDisplayName()));
            }
        }, 40L); // 2 second delay
    }

    /**
     * Entry point for a real join: it stops early with a message once the first-join flag is set,
     * otherwise it greets the player and schedules a non-test roll.
     */
    public static void startJoinAnimation(zTokenSMP plugin, Player player) {
        TokenManager tokenManager = plugin.getTokenManager();
        
        // Check if player has already received their first token
        if (tokenManager.isFirstJoinCompleted(player.getUniqueId())) {
            player.sendMessage(ColorUtil.color(plugin.getConfig().getString("messages.join.already-received", "&7You have already received your welcome token!")));
            return;
        }

        // Send welcome message
        player.sendMessage(ColorUtil.color(plugin.getConfig().getString("messages.join.welcome", "&6&l✨ Welcome to the Token World! ✨")));
        player.sendMessage(ColorUtil.color(plugin.getConfig().getString("messages.join.animation-start", "&eRolling tokens for you...")));

        // Start the animation
        TitleScrollAnimation animation = new TitleScrollAnimation(plugin, player);
        // With a 20-tick delay and a period of 1, tick 120 arrives 139 ticks after this call, and
        // delivery comes 40 ticks after that.
        animation.runTaskTimer(plugin, 20L, 1L); // Start after 1 second delay
    }

    /**
     * Skips the first-join check and passes isTest, so it can be run any number of times and never
     * gives a token.
     */
    public static void testJoinAnimation(zTokenSMP plugin, Player player) {
        player.sendMessage(ColorUtil.color("&6&l✨ Starting Token Animation Test... ✨"));
        
        // Start the animation in test mode
        TitleScrollAnimation animation = new TitleScrollAnimation(plugin, player, true);
        animation.runTaskTimer(plugin, 20L, 1L);
    }
}
