/*
 * Gives the five Storage hooks it overrides (mount, creation, destroy, change and data
 * synchronization) empty bodies. A storage can then be built from just a plugin, a Storable class,
 * a backend and an optional syncing agent, and it does no extra work on those events.
 */
package me.DorleTo.UltraCustomizer.tpl.storage;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.tpl.storage.syncing.SyncingAgent;

public class SimpleStorage<S extends Storable> extends Storage<S> {

    public SimpleStorage(TechPlugin techPlugin, Class<? extends Storable> clazz, StorageImplementation implementation) {
        super(techPlugin, clazz, implementation);
    }

    public SimpleStorage(TechPlugin techPlugin, Class<? extends Storable> clazz, StorageImplementation implementation, SyncingAgent syncingAgent) {
        super(techPlugin, clazz, implementation, syncingAgent);
    }

    @Override
    public void onMount(S s) {

    }

    @Override
    public void onCreation(S s) {

    }

    @Override
    public void onDestroy(S s) {

    }

    @Override
    public void onChange(S s) {

    }

    @Override
    public void onDataSynchronization() {

    }

}
