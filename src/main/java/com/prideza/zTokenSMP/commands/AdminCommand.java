/*
 * Handles the admin command, where every call first needs the ztokensmp.admin permission. The
 * lower-cased first argument then picks a handler: give a named token, start a test join
 * animation, reload the config, or list tokens. Anything else shows the help. Every path returns
 * true, so Bukkit never prints the command's plugin.yml usage text. Tab completion applies the
 * same permission check and suggests subcommands, online player names and token names by argument
 * position. Messages come from config keys with built-in defaults and use & colour codes.
 */
package com.prideza.zTokenSMP.commands;

import com.prideza.zTokenSMP.animation.JoinAnimationNew;
import com.prideza.zTokenSMP.tokens.TokenManager;
import com.prideza.zTokenSMP.tokens.MobToken;
import com.prideza.zTokenSMP.utils.ColorUtil;
import com.prideza.zTokenSMP.zTokenSMP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class AdminCommand implements CommandExecutor, TabCompleter {

    private final zTokenSMP plugin;
    private final TokenManager tokenManager;
    /**
     * Built once per command object and reused for every test run.
     */
    private final JoinAnimationNew joinAnimation;

    public AdminCommand(zTokenSMP plugin) {
        this.plugin = plugin;
        this.tokenManager = plugin.getTokenManager();
        this.joinAnimation = new JoinAnimationNew(plugin);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before any argument handling, so players without the permission don't see the
        // help either.
        if (!sender.hasPermission("ztokensmp.admin")) {
            sender.sendMessage(ColorUtil.color("&cYou don't have permission to use admin commands!"));
            return true;
        }

        if (args.length == 0) {
            sendAdminHelp(sender);
            return true;
        }

        // Lower-casing makes subcommands case-insensitive; "testjoin" works as an alias even
        // though tab completion offers only "testanimation".
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "give" -> {
                return handleGiveCommand(sender, args);
            }
            case "testanimation", "testjoin" -> {
                return handleTestAnimationCommand(sender, args);
            }
            case "reload" -> {
                return handleReloadCommand(sender);
            }
            case "list" -> {
                return handleListCommand(sender);
            }
            case "help" -> {
                sendAdminHelp(sender);
                return true;
            }
            // Unknown subcommands fall back to the help text rather than an error.
            default -> {
                sendAdminHelp(sender);
                return true;
            }
        }
    }

    private boolean handleGiveCommand(CommandSender sender, String[] args) {
        // /tokensadmin give <player> <token>
        if (args.length < 3) {
            sender.sendMessage(ColorUtil.color("&cUsage: /tokensadmin give <player> <token>"));
            return true;
        }

        String playerName = args[1];
        String tokenName = args[2];

        // Bukkit.getPlayer looks only at online players, so an offline name ends here with "not
        // found".
        Player target = Bukkit.getPlayer(playerName);
        if (target == null) {
            sender.sendMessage(ColorUtil.color("&cPlayer not found: " + playerName));
            return true;
        }

        // The lookup uses the lower-cased name, while the error message echoes the name as typed.
        MobToken token = tokenManager.getToken(tokenName.toLowerCase());
        if (token == null) {
            sender.sendMessage(ColorUtil.color("&cToken not found: " + tokenName));
            sender.sendMessage(ColorUtil.color("&7Use /tokensadmin list to see available tokens"));
            return true;
        }

        // Give the specific token (not random)
        tokenManager.giveToken(target, token.getName());
        
        String adminMessage = plugin.getConfig().getString("messages.admin.token-given-admin", "&aSuccessfully gave &e%token% &ato &e%player%&a!");
        adminMessage = adminMessage.replace("%token%", token.getDisplayName())
                                  .replace("%player%", target.getName());
        sender.sendMessage(ColorUtil.color(adminMessage));

        // Notify the target player
        String playerMessage = plugin.getConfig().getString("messages.token.received", "&aYou have received &e%amount% %token% &afrom &e%sender%&a!");
        // %amount% is fixed at 1 because each command gives one token.
        playerMessage = playerMessage.replace("%amount%", "1")
                                    .replace("%token%", token.getDisplayName())
                                    .replace("%sender%", sender.getName());
        target.sendMessage(ColorUtil.color(playerMessage));

        return true;
    }

    private boolean handleTestAnimationCommand(CommandSender sender, String[] args) {
        // The console is rejected even when it names a target, because this check comes before the
        // argument is read.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ColorUtil.color("&cThis command can only be used by players!"));
            return true;
        }

        Player target = (Player) sender;
        
        // If a player name is specified, test on that player
        if (args.length > 1) {
            // A named online player replaces the sender as the animation's target.
            target = Bukkit.getPlayer(args[1]);
            if (target == null) {
                sender.sendMessage(ColorUtil.color("&cPlayer not found: " + args[1]));
                return true;
            }
        }

        String testMessage = plugin.getConfig().getString("messages.admin.test-animation", "&aStarting join animation test for %player%...");
        testMessage = testMessage.replace("%player%", target.getName());
        sender.sendMessage(ColorUtil.color(testMessage));

        // Start the animation
        joinAnimation.testJoinAnimation(target);

        return true;
    }

    private boolean handleReloadCommand(CommandSender sender) {
        // An exception from reloading or from the message lookup is reported to the sender instead
        // of propagating.
        try {
            plugin.reloadConfig();
            String reloadMessage = plugin.getConfig().getString("messages.reload-success", "&aConfiguration reloaded successfully!");
            sender.sendMessage(ColorUtil.color(reloadMessage));
        } catch (Exception e) {
            sender.sendMessage(ColorUtil.color("&cError reloading configuration: " + e.getMessage()));
        }
        return true;
    }

    private boolean handleListCommand(CommandSender sender) {
        sender.sendMessage(ColorUtil.color("&6&l=== Available Tokens ==="));
        
        // Sorting a copy leaves the manager's collection in its own order; names compare ignoring
        // case.
        List<MobToken> tokens = new ArrayList<>(tokenManager.getAllTokens());
        tokens.sort((a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        
        for (MobToken token : tokens) {
            sender.sendMessage(ColorUtil.color("&e" + token.getName() + "&7 - " + token.getDisplayName()));
        }
        
        // The total is the number of tokens the manager returned, not the number of lines sent.
        sender.sendMessage(ColorUtil.color("&7Total: &e" + tokens.size() + " tokens"));
        return true;
    }

    private void sendAdminHelp(CommandSender sender) {
        sender.sendMessage(ColorUtil.color("&6&l=== zTokenSMP Admin Commands ==="));
        sender.sendMessage(ColorUtil.color("&e/tokensadmin give <player> <token> &7- Give a specific token to a player"));
        sender.sendMessage(ColorUtil.color("&e/tokensadmin testanimation [player] &7- Test join animation"));
        sender.sendMessage(ColorUtil.color("&e/tokensadmin list &7- List all available tokens"));
        sender.sendMessage(ColorUtil.color("&e/tokensadmin reload &7- Reload plugin configuration"));
        sender.sendMessage(ColorUtil.color("&e/tokensadmin help &7- Show this help menu"));
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Without the permission there are no suggestions at all.
        if (!sender.hasPermission("ztokensmp.admin")) {
            return new ArrayList<>();
        }

        if (args.length == 1) {
            // Matches by case-insensitive prefix: typing "RE" leaves only "reload".
            return Arrays.asList("give", "testanimation", "list", "reload", "help").stream()
                    .filter(s -> s.toLowerCase().startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }

        if (args.length == 2) {
            String subCommand = args[0].toLowerCase();
            // Player names complete for give and testanimation but not for the testjoin alias.
            if ("give".equals(subCommand) || "testanimation".equals(subCommand)) {
                return Bukkit.getOnlinePlayers().stream()
                        .map(Player::getName)
                        .filter(name -> name.toLowerCase().startsWith(args[1].toLowerCase()))
                        .collect(Collectors.toList());
            }
        }

        if (args.length == 3) {
            String subCommand = args[0].toLowerCase();
            if ("give".equals(subCommand)) {
                // The third argument completes only for give, offering token names by prefix.
                return tokenManager.getAllTokens().stream()
                        .map(MobToken::getName)
                        .filter(name -> name.toLowerCase().startsWith(args[2].toLowerCase()))
                        .collect(Collectors.toList());
            }
        }

        // Returns an empty list rather than null, since null lets Bukkit suggest online player
        // names.
        return new ArrayList<>();
    }
}
