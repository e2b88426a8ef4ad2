// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.projectiles.ProjectileSource;

/**
 * Declares far fewer members than the real Bukkit Player interface, so calls to members such as
 * getGameMode or getLevel won't compile against it.
 */
public interface Player extends HumanEntity, CommandSender, ProjectileSource {
    boolean isOnline();

    Spigot spigot();

    void playSound(Location location, Sound sound, float volume, float pitch);

    PlayerInventory getInventory();

    InventoryView openInventory(Inventory inventory);

    void closeInventory();

    InventoryView getOpenInventory();

    boolean isSneaking();

    void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut);

    void setFoodLevel(int value);

    void setSaturation(float value);

    void setAllowFlight(boolean flight);

    void setFlying(boolean value);

    class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
