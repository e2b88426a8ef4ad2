// Stand-in for the Bukkit API (stubs/): not the real server's code; only what this plug-in calls.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {
    /** Runs the task once, delay ticks from now (at least the next tick). */
    BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay);

    /** Runs the task delay ticks from now, then every period ticks until cancelled. */
    BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period);
}
