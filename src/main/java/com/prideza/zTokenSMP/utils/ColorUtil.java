package com.prideza.zTokenSMP.utils;

import org.bukkit.ChatColor;

/**
 * Turns '&' colour codes in configured and hard-coded texts into the '§' codes the game shows.
 */
public class ColorUtil {

    public static String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
