// Stand-in for a Minecraft server (stubs/): a plain host that lets the plug-in run; not the real server's code.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Runs tasks on later ticks of the server, in the order they were scheduled. */
public class StandInScheduler implements BukkitScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final Consumer<Throwable> onError;
    private long currentTick;

    StandInScheduler(Consumer<Throwable> onError) {
        this.onError = onError;
    }

    private static class Task implements BukkitTask {
        final Runnable runnable;
        final long period;
        long nextRun;
        boolean cancelled;

        Task(Runnable runnable, long nextRun, long period) {
            this.runnable = runnable;
            this.nextRun = nextRun;
            this.period = period;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    private BukkitTask schedule(Runnable runnable, long delay, long period) {
        Task task = new Task(runnable, currentTick + Math.max(1, delay), period);
        tasks.add(task);
        return task;
    }

    /**
     * In both scheduling methods the plugin argument is ignored here; Bukkit rejects a null or
     * disabled plugin and cancels a plugin's tasks when it is disabled.
     */
    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(task, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(task, delay, Math.max(1, period));
    }

    /** The tasks that will still run. */
    public List<BukkitTask> getPendingTasks() {
        List<BukkitTask> pending = new ArrayList<>();
        tasks.stream().filter(task -> !task.cancelled).forEach(pending::add);
        return pending;
    }

    public long getCurrentTick() {
        return currentTick;
    }

    void tick() {
        currentTick++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.cancelled || task.nextRun > currentTick) {
                continue;
            }
            if (task.period == 0) {
                task.cancelled = true;
            } else {
                task.nextRun += task.period;
            }
            try {
                task.runnable.run();
            } catch (Throwable e) {
                onError.accept(e);
            }
        }
        tasks.removeIf(task -> task.cancelled);
    }
}
