/*
 * Base type for timed abilities. Each subclass applies its effects in activate and undoes them in
 * deactivate. The fields fix the name, description, cost, duration and cooldown once, at
 * construction, and callers read name, duration and cooldown through the getters.
 */
package com.prideza.zTokenSMP.abilities;

import org.bukkit.entity.Player;

/**
 * A config-driven ability run by /ability. Duration and cooldown are in seconds.
 */
public abstract class Ability {
    protected final String name;
    protected final String description;
    protected final int cost;
    protected final int duration;
    protected final int cooldown;

    public Ability(String name, String description, int cost, int duration, int cooldown) {
        this.name = name;
        this.description = description;
        this.cost = cost;
        this.duration = duration;
        this.cooldown = cooldown;
    }

    public abstract void activate(Player player);

    public abstract void deactivate(Player player);

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public int getCooldown() {
        return cooldown;
    }
}
