package com.prideza.zTokenSMP.managers;

import com.prideza.zTokenSMP.zTokenSMP;

/**
 * Holds the plugin that owns the configuration. Settings are read through plugin.getConfig().
 */
public class ConfigManager {

    private final zTokenSMP plugin;

    public ConfigManager(zTokenSMP plugin) {
        this.plugin = plugin;
    }
}
