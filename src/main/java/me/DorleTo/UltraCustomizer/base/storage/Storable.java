package me.DorleTo.UltraCustomizer.base.storage;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

/**
 * An object a SimpleStorage keeps under its key. Subclasses call sync() after each change and
 * destroy() to remove themselves from the storage.
 */
public abstract class Storable {

    private SimpleStorage<?> storage;

    private JsonObject lastSyncedState;

    void mount(SimpleStorage<?> storage, JsonObject syncedState) {
        this.storage = storage;
        this.lastSyncedState = syncedState;
    }

    protected void sync() {
        if (storage != null) {
            JsonObject newState = getState();

            // Writes only when the serialized state differs from the last one written.
            if (lastSyncedState == null || !lastSyncedState.toString().equals(newState.toString())) {
                this.lastSyncedState = newState;
                storage.sync(this, newState);
            }
        }
    }

    protected void destroy() {
        if (storage != null) {
            storage.destroy(this);
            // Cleared after removal so later sync or destroy calls do nothing.
            this.storage = null;
        }
    }

    public abstract String getKey();

    public abstract void setKey(String key);

    public abstract JsonObject getState();

    public abstract void setState(JsonObject state, TechPlugin<?> plugin);

    public abstract void onMount(TechPlugin<?> plugin);

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Storable))
            return false;

        // Equality and hash rest on the key alone.
        return ((Storable) o).getKey().equals(getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }
}
