// Stand-in for a Minecraft server (stubs/): a plain host that lets the plug-in run; not the real server's code.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/** A connected player: what it is sent is kept (colour codes removed) and printed. */
public class StandInPlayer extends StandInLiving implements org.bukkit.entity.Player {
    private final StandInServer server;
    private final String name;
    private final Inventory crafting = new StandInInventory(5, "Crafting");
    private final InventoryView ownView = new InventoryView(crafting, this, "Crafting");
    private final Pack inventory = new Pack();
    private final List<String> chat = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private final List<String> actionBars = new ArrayList<>();
    private InventoryView view = ownView;
    private boolean online;
    private boolean sneaking;
    private int heldSlot;
    private int foodLevel = 20;
    private float saturation = 5;
    private boolean allowFlight;
    private boolean flying;

    StandInPlayer(StandInServer server, StandInWorld world, String name, UUID uuid) {
        super(world, "PLAYER", new Location(world, 0.5, 64, 0.5), uuid);
        this.server = server;
        this.name = name;
    }

    /** The 36 slots of a player's own inventory; 0-8 are the hotbar. */
    public static class Pack extends StandInInventory implements PlayerInventory {
        /**
         * A Bukkit player inventory has 41 slots, armour and off hand included; this one has only
         * the 36 storage slots.
         */
        Pack() {
            super(36, "Inventory");
        }
    }

    void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public boolean isValid() {
        return online && super.isValid();
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Any permission is granted exactly when the name is an operator here; Bukkit also checks
     * permission attachments and each permission's default.
     */
    @Override
    public boolean hasPermission(String permission) {
        return server.isOp(name);
    }

    @Override
    public void sendMessage(String message) {
        chat.add(StandInServer.strip(message));
        server.print("[" + name + "] " + StandInServer.strip(message));
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        String shown = StandInServer.strip(title) + " | " + StandInServer.strip(subtitle);
        titles.add(shown);
        server.print("[" + name + " title] " + shown);
    }

    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(ChatMessageType position, BaseComponent... components) {
                String text = StandInServer.strip(BaseComponent.toLegacyText(components));
                if (position == ChatMessageType.ACTION_BAR) {
                    actionBars.add(text);
                    server.print("[" + name + " actionbar] " + text);
                } else {
                    StandInPlayer.this.sendMessage(text);
                }
            }
        };
    }

    public List<String> getChat() {
        return chat;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getActionBars() {
        return actionBars;
    }

    /**
     * No sound is played or recorded.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    @Override
    public Pack getInventory() {
        return inventory;
    }

    public void setHeldSlot(int slot) {
        heldSlot = slot;
    }

    /**
     * An empty held slot gives null here, where Bukkit gives an AIR stack.
     */
    public ItemStack getItemInHand() {
        return inventory.getItem(heldSlot);
    }

    /** Closes the open window first (firing its close event), as a server does. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        view = new InventoryView(inventory, this, ((StandInInventory) inventory).getTitle());
        return view;
    }

    @Override
    public void closeInventory() {
        if (view != ownView) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(view));
            view = ownView;
        }
    }

    /** The open window, or the player's own crafting view when none is open. */
    @Override
    public InventoryView getOpenInventory() {
        return view;
    }

    public boolean hasWindowOpen() {
        return view != ownView;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    @Override
    public void setFoodLevel(int value) {
        foodLevel = value;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    @Override
    public void setSaturation(float value) {
        saturation = value;
    }

    public float getSaturation() {
        return saturation;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        if (!flight) {
            flying = false;
        }
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    /** Like a server, refuses flying to a player who is not allowed to fly. */
    @Override
    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    public boolean isFlying() {
        return flying;
    }
}
