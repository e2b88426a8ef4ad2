/*
 * Runs /ability for players. It rebuilds the speed, jump and strength abilities from the current
 * config and picks one by the first argument. It then either shows the remaining cooldown or
 * activates that ability. After activation it records the cooldown in the plugin's AbilityManager
 * and schedules deactivate for the end of the duration. Tab completion offers the same names,
 * filtered by the typed prefix.
 */
package com.prideza.zTokenSMP.commands;

import com.prideza.zTokenSMP.abilities.Ability;
import com.prideza.zTokenSMP.abilities.JumpAbility;
import com.prideza.zTokenSMP.abilities.SpeedAbility;
import com.prideza.zTokenSMP.abilities.StrengthAbility;
import com.prideza.zTokenSMP.managers.AbilityManager;
import com.prideza.zTokenSMP.utils.ColorUtil;
import com.prideza.zTokenSMP.utils.CooldownProgressBar;
import com.prideza.zTokenSMP.zTokenSMP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Handles /ability <name> for the config-driven abilities. An ability ends after its duration, and
 * AbilityManager keeps it from being used again until its cooldown has passed.
 */
public class AbilityCommand implements CommandExecutor, TabCompleter {

    private final zTokenSMP plugin;

    public AbilityCommand(zTokenSMP plugin) {
        this.plugin = plugin;
    }

    /**
     * Built from the current config on every call, so /tokensadmin reload changes them.
     */
    private List<Ability> getAbilities() {
        FileConfiguration config = plugin.getConfig();
        return Arrays.asList(new SpeedAbility(config), new JumpAbility(config), new StrengthAbility(config));
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Console and command blocks get this message instead. Returning true keeps Bukkit from
        // also printing the command's usage text.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ColorUtil.color("&cThis command can only be used by players!"));
            return true;
        }

        Player player = (Player) sender;
        List<Ability> abilities = getAbilities();
        // Names match case-insensitively.
        Ability ability = args.length == 0 ? null : abilities.stream()
                .filter(a -> a.getName().equalsIgnoreCase(args[0]))
                .findFirst().orElse(null);
        // A missing argument and an unmatched name both end here. The usage joins the configured
        // names with '|', so the default config gives <speed|jump|strength>.
        if (ability == null) {
            String names = abilities.stream().map(Ability::getName).collect(Collectors.joining("|"));
            player.sendMessage(ColorUtil.color("&cUsage: /ability <" + names + ">"));
            return true;
        }

        AbilityManager abilityManager = plugin.getAbilityManager();
        // The key is the configured name, not the typed argument, so '/ability Jump' and '/ability
        // jump' share one cooldown.
        if (abilityManager.isOnCooldown(player, ability.getName())) {
            int remaining = abilityManager.getRemainingCooldown(player, ability.getName());
            CooldownProgressBar.displaySimpleCooldown(player, remaining, ability.getName());
            return true;
        }

        // The cooldown starts at activation and runs through the duration as well. A 90-second
        // cooldown on a 45-second jump therefore leaves 45 seconds after the effect ends.
        ability.activate(player);
        abilityManager.setCooldown(player, ability.getName(), ability.getCooldown());

        // The duration is in seconds, at 20 ticks each.
        plugin.getServer().getScheduler().runTaskLater(plugin, () -> {
            // The player object is captured when the command runs. If they have left before the
            // duration ends, deactivate is skipped and no end message is sent.
            if (player.isOnline()) {
                ability.deactivate(player);
            }
        }, ability.getDuration() * 20L);
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed, by case-insensitive prefix. After the strength
        // ability is renamed to might, typing 'M' offers 'might'.
        if (args.length == 1) {
            return getAbilities().stream()
                    .map(Ability::getName)
                    .filter(name -> name.toLowerCase().startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        return new ArrayList<>();
    }
}
