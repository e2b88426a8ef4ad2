/*
 * Backs /tokens with one TokensGUI, created in the constructor and kept for the life of the
 * command. Each player's run of /tokens opens that instance for them. Non-players get the
 * players-only message, and tab completion is always empty.
 */
package com.prideza.zTokenSMP.commands;

import com.prideza.zTokenSMP.gui.TokensGUI;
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
 * Handles /tokens by opening the token list window. The same window object is registered as a
 * listener, so it also handles the window's clicks.
 */
public class TokensCommand implements CommandExecutor, TabCompleter {

    private final TokensGUI tokensGUI;

    public TokensCommand(zTokenSMP plugin) {
        this.tokensGUI = new TokensGUI(plugin);
    }

    /**
     * Hands out the very instance this command opens, so anything given it acts on the same window
     * state as /tokens.
     */
    public TokensGUI getTokensGUI() {
        return tokensGUI;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player)) {
            sender.sendMessage(ColorUtil.color("&cThis command can only be used by players!"));
            return true;
        }

        tokensGUI.openTokensGUI((Player) sender);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        return new ArrayList<>();
    }
}
