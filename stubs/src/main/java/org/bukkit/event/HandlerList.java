// Stand-in for the Bukkit API, written from this project's calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;

/**
 * The handlers registered for events. Every event class hands out its own instance; the
 * registrations themselves are kept in one list for all events, each tagged with its owner (the
 * plugin manager that made it), so that the handler's parameter type decides which events reach it.
 */
public class HandlerList {

    private static final List<Registration> REGISTRATIONS = new CopyOnWriteArrayList<>();

    /** One @EventHandler method of one listener. */
    public static final class Registration {
        public final Object owner;
        public final Plugin plugin;
        public final Listener listener;
        public final Class<? extends Event> eventType;
        public final EventPriority priority;
        public final boolean ignoreCancelled;
        public final Handler handler;

        public Registration(Object owner, Plugin plugin, Listener listener, Class<? extends Event> eventType,
                EventPriority priority, boolean ignoreCancelled, Handler handler) {
            this.owner = owner;
            this.plugin = plugin;
            this.listener = listener;
            this.eventType = eventType;
            this.priority = priority;
            this.ignoreCancelled = ignoreCancelled;
            this.handler = handler;
        }
    }

    /** Calls one handler method. */
    public interface Handler {
        void call(Event event) throws Exception;
    }

    /** Used by the server's plugin manager. */
    public static void register(Registration registration) {
        REGISTRATIONS.add(registration);
    }

    /** The registrations made by the given owner, in registration order. */
    public static List<Registration> getRegistrations(Object owner) {
        List<Registration> list = new ArrayList<>();
        for (Registration r : REGISTRATIONS) {
            if (r.owner == owner) {
                list.add(r);
            }
        }
        return list;
    }

    public static void unregisterAll(Listener listener) {
        REGISTRATIONS.removeIf(r -> r.listener == listener);
    }
}
