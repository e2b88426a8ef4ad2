// Stand-in for a Minecraft server (stubs/): a plain host that lets the plug-in run; not the real server's code.
package org.bukkit.standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

/** Hands each event to the @EventHandler methods whose parameter takes it, in registration order. */
public class StandInPluginManager implements PluginManager {
    private final List<Handler> handlers = new ArrayList<>();
    private final Consumer<Throwable> onError;

    private record Handler(Listener listener, Method method) {
    }

    StandInPluginManager(Consumer<Throwable> onError) {
        this.onError = onError;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method));
            }
        }
    }

    /**
     * Handlers run in registration order here; Bukkit orders them by EventPriority and skips
     * ignoreCancelled handlers for a cancelled event.
     */
    @Override
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (InvocationTargetException e) {
                    onError.accept(e.getCause());
                } catch (IllegalAccessException e) {
                    onError.accept(e);
                }
            }
        }
    }
}
