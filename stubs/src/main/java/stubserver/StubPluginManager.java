// Part of the stand-in server (not the real Minecraft server): the plug-ins and the event bus.
package stubserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

final class StubPluginManager implements PluginManager {

    private final StubServer server;
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    StubPluginManager(StubServer server) {
        this.server = server;
    }

    void add(Plugin plugin) {
        plugins.add(plugin);
    }

    @Override
    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name.replace(' ', '_'))) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        return isPluginEnabled(getPlugin(name));
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.contains(plugin) && plugin.isEnabled();
    }

    /** Runs every handler of the event's list by priority; a failing handler is logged and the others still run. */
    @Override
    public void callEvent(Event event) {
        // Unlike Bukkit, which throws an IllegalStateException when an asynchronous event is
        // called on the main thread or a synchronous one off it, this stub has no thread check and
        // runs either kind on the calling thread.
        if (event.isAsynchronous()) {
            fire(event);
        } else {
            synchronized (this) {
                fire(event);
            }
        }
    }

    private void fire(Event event) {
        for (HandlerList.Handler handler : event.getHandlers().getRegisteredListeners()) {
            if (!handler.getPlugin().isEnabled()) {
                continue;
            }
            try {
                handler.callEvent(event);
            } catch (Throwable t) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + handler.getPlugin().getDescription().getFullName(), t);
            }
        }
    }

    /** Registers each @EventHandler method that takes one event, in the handler list of its event class. */
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        Set<Method> methods = new HashSet<>(List.of(listener.getClass().getMethods()));
        methods.addAll(List.of(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.isBridge() || method.isSynthetic() || method.getParameterCount() != 1
                    || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[0];
            method.setAccessible(true);
            handlerList(type).register(listener, plugin, annotation.priority(), annotation.ignoreCancelled(), event -> {
                if (!type.isInstance(event)) {
                    return;
                }
                try {
                    method.invoke(listener, event);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    if (e.getCause() instanceof Error) {
                        throw (Error) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    /** The list of the first class, from the event class up, that declares a static getHandlerList(). */
    private static HandlerList handlerList(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot get the handler list of " + c.getName(), e);
            }
        }
        throw new IllegalArgumentException("Unable to find handler list for event " + type.getName());
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            return;
        }
        server.getLogger().info("Enabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), t);
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            return;
        }
        server.getLogger().info("Disabling " + plugin.getDescription().getFullName());
        try {
            ((JavaPlugin) plugin).setEnabled(false);
        } catch (Throwable t) {
            server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), t);
        }
        // Bukkit also unregisters the plug-in's services here; this stub leaves the services
        // manager alone.
        server.getScheduler().cancelTasks(plugin);
        HandlerList.unregisterAll(plugin);
        server.getMessenger().unregisterIncomingPluginChannel(plugin);
        server.getMessenger().unregisterOutgoingPluginChannel(plugin);
    }
}
