/*
 * Plugin entry point. On enable it stores a static instance and writes the default config if
 * absent. It then builds the managers, both join animations, the tokens and admin commands and the
 * enhanced GUI, binds four commands and registers three listeners. Other classes reach these
 * shared objects through the getters. On disable it clears the static instance.
 */
package com.prideza.zTokenSMP;

import com.prideza.zTokenSMP.animation.JoinAnimation;
import com.prideza.zTokenSMP.animation.JoinAnimationNew;
import com.prideza.zTokenSMP.commands.AbilityCommand;
import com.prideza.zTokenSMP.commands.AdminCommand;
import com.prideza.zTokenSMP.commands.TokenCommand;
import com.prideza.zTokenSMP.commands.TokensCommand;
import com.prideza.zTokenSMP.gui.EnhancedTokensGUI;
import com.prideza.zTokenSMP.listeners.JoinListener;
import com.prideza.zTokenSMP.listeners.PlayerListener;
import com.prideza.zTokenSMP.managers.AbilityManager;
import com.prideza.zTokenSMP.managers.ConfigManager;
import com.prideza.zTokenSMP.tokens.TokenManager;

import org.bukkit.plugin.java.JavaPlugin;

public class zTokenSMP extends JavaPlugin {
    private static zTokenSMP instance;
    private TokenManager tokenManager;
    private AbilityManager abilityManager;
    private ConfigManager configManager;
    private JoinAnimation joinAnimation;
    private JoinAnimationNew joinAnimationNew;
    private TokensCommand tokensCommand;
    private AdminCommand adminCommand;
    private EnhancedTokensGUI enhancedTokensGUI;
    
    @Override
    public void onEnable() {
        instance = this;
        
        getLogger().info("zTokenSMP is enabling...");
        
        // Save default config
        saveDefaultConfig();
        
        // Initialize managers
        this.configManager = new ConfigManager(this);
        // TokenManager must be built before both join animations, whose constructors fetch it
        // through getTokenManager and would otherwise keep null.
        this.tokenManager = new TokenManager(this);
        this.abilityManager = new AbilityManager(this);
        this.joinAnimation = new JoinAnimation(this);
        this.joinAnimationNew = new JoinAnimationNew(this);
        // tokensCommand and adminCommand are kept as fields because registerCommands and
        // registerListeners use them, so both must exist before those calls.
        this.tokensCommand = new TokensCommand(this);
        this.adminCommand = new AdminCommand(this);
        this.enhancedTokensGUI = new EnhancedTokensGUI(this);
        
        // Register commands
        registerCommands();
        
        // Register listeners
        registerListeners();
        
        getLogger().info("zTokenSMP has been enabled successfully!");
    }
    
    @Override
    public void onDisable() {
        getLogger().info("zTokenSMP has been disabled!");
        // getInstance returns null from here on, as it does before onEnable runs.
        instance = null;
    }
    
    private void registerCommands() {
        TokenCommand tokenCommand = new TokenCommand(this);
        AbilityCommand abilityCommand = new AbilityCommand(this);
        
        // getCommand returns null for a name the plugin does not declare, so each of these four
        // names must be declared or enabling fails here; each command object serves as both
        // executor and tab completer.
        getCommand("token").setExecutor(tokenCommand);
        getCommand("token").setTabCompleter(tokenCommand);
        
        getCommand("ability").setExecutor(abilityCommand);
        getCommand("ability").setTabCompleter(abilityCommand);
        
        getCommand("tokens").setExecutor(tokensCommand);
        getCommand("tokens").setTabCompleter(tokensCommand);
        
        getCommand("tokensadmin").setExecutor(adminCommand);
        getCommand("tokensadmin").setTabCompleter(adminCommand);
    }
    
    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        getServer().getPluginManager().registerEvents(new JoinListener(this), this);
        // The GUI held by tokensCommand is registered so its event handlers run; registerEvents
        // accepts only a Listener.
        getServer().getPluginManager().registerEvents(tokensCommand.getTokensGUI(), this);
    }
    
    /**
     * Returns null outside the span between onEnable and onDisable.
     */
    public static zTokenSMP getInstance() {
        return instance;
    }
    
    public TokenManager getTokenManager() {
        return tokenManager;
    }
    
    public AbilityManager getAbilityManager() {
        return abilityManager;
    }
    
    public ConfigManager getConfigManager() {
        return configManager;
    }
    
    public JoinAnimation getJoinAnimation() {
        return joinAnimation;
    }
    
    public JoinAnimationNew getJoinAnimationNew() {
        return joinAnimationNew;
    }
    
    public TokensCommand getTokensCommand() {
        return tokensCommand;
    }
    
    public EnhancedTokensGUI getEnhancedTokensGUI() {
        return enhancedTokensGUI;
    }
}
