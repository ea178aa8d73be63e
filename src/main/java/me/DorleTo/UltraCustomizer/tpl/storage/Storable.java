/*
 * Base for objects kept in a Storage: a subclass supplies a key and a JSON state, and sync pushes
 * that state to the attached storage only when its JSON text differs from the last state pushed or
 * seeded. Equality and hash codes depend on the key alone, so two instances with the same key
 * count as one in sets and maps.
 */
package me.DorleTo.UltraCustomizer.tpl.storage;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.dependencies.gson.JsonObject;

public abstract class Storable {

    protected Storage storage;

    private JsonObject lastSyncedState;

    public void setStorage(Storage storage) {
        this.storage = storage;
    }

    protected void sync(){
        if(storage != null) {
            JsonObject newState = getState();

            // Writes only when the serialized state differs from the last one pushed, so an
            // unchanged object causes no write.
            if(lastSyncedState == null || !lastSyncedState.toString().equals(newState.toString())) {
                this.lastSyncedState = newState;
                storage.sync(this);
            }
        }
    }

    public void setLastSyncedState(JsonObject lastSyncedState) {
        this.lastSyncedState = lastSyncedState;
    }

    /**
     * Clears the reference after telling the storage, so later sync and destroy calls do nothing
     * until setStorage is called again.
     */
    protected void destroy(){
        if(storage != null) {
            storage.destroy(this);
            this.storage = null;
        }
    }

    public abstract String getKey();

    public abstract void setKey(String id);

    public abstract JsonObject getState();

    public abstract void setState(JsonObject jsonObject);

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof Storable))
            return false;

        return ((Storable) o).getKey().equals(getKey());
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    public abstract void onMount(TechPlugin techPlugin);
}
