/*
 * Holds one player's token balance, keyed by UUID. The setters clamp so the balance never goes
 * below zero, and a removal succeeds only when the full amount is available.
 */
package com.prideza.zTokenSMP.data;

import java.util.UUID;

public class PlayerData {
    private final UUID uuid;
    private int tokens;
    
    public PlayerData(UUID uuid) {
        this.uuid = uuid;
        this.tokens = 0;
    }
    
    public UUID getUuid() {
        return uuid;
    }
    
    public int getTokens() {
        return tokens;
    }
    
    public void setTokens(int tokens) {
        // Negative input is clamped, so setTokens(-5) stores 0.
        this.tokens = Math.max(0, tokens);
    }
    
    public void addTokens(int amount) {
        // A negative amount adds nothing, since it is clamped to 0 first.
        this.tokens += Math.max(0, amount);
    }
    
    public boolean removeTokens(int amount) {
        // Removing 10 from a balance of 7 returns false and leaves 7 unchanged; a zero or negative
        // amount also returns false.
        if (amount > 0 && tokens >= amount) {
            tokens -= amount;
            return true;
        }
        return false;
    }
    
    public boolean hasEnoughTokens(int amount) {
        return tokens >= amount;
    }
    
    @Override
    public String toString() {
        return "PlayerData{" +
                "uuid=" + uuid +
                ", tokens=" + tokens +
                '}';
    }
}
