// Stand-in for the server (CraftBukkit), written from this project's calls.
package org.bukkit.craftbukkit.v1_8_R3;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Keeps the plug-ins and the listeners registered through this server. callEvent hands an event
 * to every handler whose parameter type it is an instance of, lowest priority first, skipping
 * ignoreCancelled handlers once the event is cancelled.
 */
public class CraftPluginManager implements PluginManager {

    private static final Logger LOGGER = Logger.getLogger(CraftPluginManager.class.getName());

    private final List<Plugin> plugins = new ArrayList<>();

    /** Makes the plug-in known to getPlugin. */
    public void addPlugin(Plugin plugin) {
        plugins.add(plugin);
    }

    public List<Plugin> getPlugins() {
        return new ArrayList<>(plugins);
    }

    @Override
    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    /** Turns the plug-in on (onEnable runs). */
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    /** Turns the plug-in off (onDisable runs) and drops its listeners. */
    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            ((JavaPlugin) plugin).setEnabled(false);
        }
        // Only the listeners are dropped here, whereas Bukkit's disablePlugin also cancels the
        // plug-in's scheduled tasks, unregisters its services and closes its plug-in message
        // channels.
        for (HandlerList.Registration r : HandlerList.getRegistrations(this)) {
            if (r.plugin == plugin) {
                HandlerList.unregisterAll(r.listener);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Listeners are accepted here from a plug-in that is not enabled, whereas Bukkit throws
        // IllegalPluginAccessException when a disabled plug-in registers events.
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                if (annotation == null || method.isBridge() || method.isSynthetic()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                    LOGGER.severe(plugin.getName() + " has an invalid EventHandler " + method);
                    continue;
                }
                Class<? extends Event> eventType = params[0].asSubclass(Event.class);
                method.setAccessible(true);
                HandlerList.register(new HandlerList.Registration(this, plugin, listener, eventType,
                        annotation.priority(), annotation.ignoreCancelled(), event -> method.invoke(listener, event)));
            }
        }
    }

    @Override
    public void callEvent(Event event) {
        List<HandlerList.Registration> handlers = HandlerList.getRegistrations(this);
        handlers.sort(Comparator.comparing(r -> r.priority));
        for (HandlerList.Registration r : handlers) {
            if (!r.eventType.isInstance(event)) {
                continue;
            }
            if (r.ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
                continue;
            }
            try {
                r.handler.call(event);
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                }
                LOGGER.log(Level.SEVERE, "Could not pass " + event.getEventName() + " to " + r.plugin.getName(), e.getCause());
            } catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Could not pass " + event.getEventName() + " to " + r.plugin.getName(), e);
            }
        }
    }
}
