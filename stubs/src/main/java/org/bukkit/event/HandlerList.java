// Stand-in for the Bukkit event API (org.bukkit.event): only the members this project calls.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

/**
 * The handlers registered for one event class (each concrete event keeps one in a static field and returns it
 * from getHandlerList()/getHandlers(); an event class without its own getHandlerList() shares its superclass's).
 * Registration API for the server: register(listener, plugin, priority, ignoreCancelled, executor), one call per
 * @EventHandler method; the executor must itself skip events that are not instances of the method's parameter
 * type (lists are shared with subclasses). Dispatch: for each Handler of event.getHandlers().getRegisteredListeners()
 * call handler.callEvent(event) (LOWEST first, MONITOR last; cancelled events skip ignoreCancelled handlers).
 */
public class HandlerList {

    private static final List<HandlerList> allLists = new ArrayList<>();

    private final List<Handler> handlers = new ArrayList<>();
    private volatile Handler[] baked;

    public HandlerList() {
        synchronized (allLists) {
            allLists.add(this);
        }
    }

    public synchronized void register(Listener listener, Plugin plugin, EventPriority priority, boolean ignoreCancelled, Consumer<Event> executor) {
        handlers.add(new Handler(listener, plugin, priority, ignoreCancelled, executor));
        // stable sort: same priority keeps registration order
        handlers.sort(Comparator.comparingInt(handler -> handler.getPriority().getSlot()));
        baked = null;
    }

    public synchronized void unregister(Plugin plugin) {
        if (handlers.removeIf(handler -> handler.getPlugin().equals(plugin))) baked = null;
    }

    public synchronized void unregister(Listener listener) {
        if (handlers.removeIf(handler -> handler.getListener().equals(listener))) baked = null;
    }

    public synchronized Handler[] getRegisteredListeners() {
        if (baked == null) baked = handlers.toArray(new Handler[0]);
        return baked;
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList list : getHandlerLists()) list.unregister(plugin);
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList list : getHandlerLists()) list.unregister(listener);
    }

    public static ArrayList<HandlerList> getHandlerLists() {
        synchronized (allLists) {
            return new ArrayList<>(allLists);
        }
    }

    /** One registered @EventHandler method. */
    public static final class Handler {

        private final Listener listener;
        private final Plugin plugin;
        private final EventPriority priority;
        private final boolean ignoreCancelled;
        private final Consumer<Event> executor;

        Handler(Listener listener, Plugin plugin, EventPriority priority, boolean ignoreCancelled, Consumer<Event> executor) {
            this.listener = listener;
            this.plugin = plugin;
            this.priority = priority;
            this.ignoreCancelled = ignoreCancelled;
            this.executor = executor;
        }

        public Listener getListener() {
            return listener;
        }

        public Plugin getPlugin() {
            return plugin;
        }

        public EventPriority getPriority() {
            return priority;
        }

        public boolean isIgnoringCancelled() {
            return ignoreCancelled;
        }

        public void callEvent(Event event) {
            if (ignoreCancelled && event instanceof Cancellable && ((Cancellable) event).isCancelled()) return;
            executor.accept(event);
        }
    }
}
