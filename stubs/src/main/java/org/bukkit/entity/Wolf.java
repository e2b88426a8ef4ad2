// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit.entity;

public interface Wolf extends LivingEntity {
    void setOwner(AnimalTamer tamer);

    AnimalTamer getOwner();

    void setTamed(boolean tame);

    void setAdult();
}
