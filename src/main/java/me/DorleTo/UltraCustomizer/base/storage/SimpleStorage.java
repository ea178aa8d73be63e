package me.DorleTo.UltraCustomizer.base.storage;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.DorleTo.UltraCustomizer.base.SpigotTechPlugin;
import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.base.messaging.Message;
import me.DorleTo.UltraCustomizer.base.messaging.QueuedMessage;
import me.DorleTo.UltraCustomizer.base.storage.implementations.MySQL;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

/**
 * Keeps the objects of one type under their keys in an implementation chosen by class (LocalFile,
 * MySQL). Everything stored is loaded when the storage is built.
 */
public class SimpleStorage<T extends Storable> {

    private final TechPlugin<?> plugin;
    private final String name;
    private final Class<T> type;
    private final StorageImplementation implementation;
    // Syncing with the other servers over the proxy: only a storage kept in MySQL is shared by
    // the servers of a network, and only the servers (not the proxy) keep storages.
    private final boolean syncing;

    private final Map<String, T> objects = new ConcurrentHashMap<>();

    public SimpleStorage(TechPlugin<?> plugin, String name, Class<T> type, Class<? extends StorageImplementation> implementation, boolean syncing) {
        this.plugin = plugin;
        this.name = name;
        this.type = type;
        this.syncing = syncing && MySQL.class.isAssignableFrom(implementation) && plugin instanceof SpigotTechPlugin;

        try {
            this.implementation = implementation.getConstructor(TechPlugin.class, String.class).newInstance(plugin, name);
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot create storage implementation " + implementation.getName(), e);
        }

        load();

        if (this.syncing)
            ((SpigotTechPlugin) plugin).getMessagingService().register(this::onMessage);
    }

    private void load() {
        for (Map.Entry<String, JsonObject> entry : implementation.readAll().entrySet())
            load(entry.getKey(), entry.getValue());
    }

    private void load(String key, JsonObject state) {
        T object = newObject(key);

        object.setKey(key);
        object.setState(state, plugin);
        object.mount(this, object.getState());
        objects.put(object.getKey(), object);
        object.onMount(plugin);
    }

    /**
     * Stored types are built with their (String name, TechPlugin) constructor, as Folder is; key
     * and state are set afterwards.
     */
    private T newObject(String key) {
        try {
            return type.getConstructor(String.class, TechPlugin.class).newInstance(key, plugin);
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new IllegalStateException("Cannot create " + type.getName() + " for " + key, e);
        }
    }

    public Set<T> get() {
        return new HashSet<>(objects.values());
    }

    /**
     * Stores a new object and returns it.
     */
    public T create(T object) {
        JsonObject state = object.getState();

        objects.put(object.getKey(), object);
        implementation.write(object.getKey(), state);
        object.mount(this, state);
        object.onMount(plugin);
        announce(object.getKey());

        return object;
    }

    void sync(Storable object, JsonObject state) {
        implementation.write(object.getKey(), state);
        announce(object.getKey());
    }

    void destroy(Storable object) {
        objects.remove(object.getKey());
        implementation.delete(object.getKey());
        announce(object.getKey());
    }

    /**
     * Tells the other servers, through the proxy, that the object under the key was written or
     * deleted.
     */
    private void announce(String key) {
        if (!syncing)
            return;

        JsonObject data = new JsonObject();
        data.addProperty("storage", name);
        data.addProperty("key", key);

        ((SpigotTechPlugin) plugin).getMessagingService().send(new QueuedMessage("sync", data) {
            @Override
            public void onSend() {

            }
        });
    }

    /**
     * Another server changed the object under the key: it is read again, updated in place (or
     * added, or dropped when it was deleted). Nothing is written or announced back.
     */
    private void onMessage(Message message) {
        if (!message.getKey().equals("sync") || !message.getData().get("storage").getAsString().equals(name))
            return;

        String key = message.getData().get("key").getAsString();
        JsonObject state = implementation.readAll().get(key);
        T object = objects.get(key);

        if (state == null) {
            objects.remove(key);
        } else if (object == null) {
            load(key, state);
        } else {
            object.setState(state, plugin);
            object.mount(this, object.getState());
        }
    }

}
