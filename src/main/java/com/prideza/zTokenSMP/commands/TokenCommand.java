/*
 * Lets a player run /token to open the token collection window held by the plugin. Any other
 * sender gets the players-only message instead. Arguments are ignored, and tab completion never
 * suggests anything.
 */
package com.prideza.zTokenSMP.commands;

import com.prideza.zTokenSMP.utils.ColorUtil;
import com.prideza.zTokenSMP.zTokenSMP;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Handles /token by opening the layered Token Collection window.
 */
public class TokenCommand implements CommandExecutor, TabCompleter {

    private final zTokenSMP plugin;

    public TokenCommand(zTokenSMP plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ColorUtil.color("&cThis command can only be used by players!"));
            return true;
        }

        // The window is fetched from the plugin on each run rather than kept in a field, so every
        // player opens the same object the plugin holds.
        plugin.getEnhancedTokensGUI().openGUI((Player) sender);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
