package me.DorleTo.UltraCustomizer.tpl.storage.dynamic;

import java.util.Set;
import java.util.stream.Collectors;

import me.DorleTo.UltraCustomizer.base.TechPlugin;
import me.DorleTo.UltraCustomizer.tpl.storage.dynamic.implementations.TemporaryMemory;

public abstract class DynamicStorage<OBJ> {

    private StorageImplementation implementation;
    private volatile TemporaryMemory cache;

    public DynamicStorage(TechPlugin plugin, StorageImplementation implementation, CacheRefresher refresher) {
        // The reload task replaces the whole cache with a new snapshot on an async task instead of
        // changing the current one. It reads and replaces under the lock that save and delete
        // hold, so a snapshot read before a save can't replace the cache after it.
        refresher.addTask(() -> plugin.getScheduler().runAsync(() -> {
            synchronized (this) {
                this.cache = new TemporaryMemory(implementation.get());
            }
        }));

        this.implementation = implementation;
        // The implementation calls this back after its writes, which sends the refresher's signal.
        this.implementation.init(() -> refresher.sendRefreshSignal());
        // The first snapshot is loaded on the calling thread, so get() works as soon as
        // construction returns.
        this.cache = new TemporaryMemory(implementation.get());
    }

    protected abstract StoredObject serialize (OBJ obj);
    protected abstract OBJ deserialize (StoredObject object);

    public Set<OBJ> get (){
        return (cache.get()).entrySet().stream().map(entry -> new StoredObject(entry.getKey(), entry.getValue())).map(object -> deserialize(object)).collect(Collectors.toSet());
    }

    public synchronized void save (OBJ obj){
        StoredObject object = serialize(obj);
        // The cache is updated first, so reads see the change without waiting for a reload.
        cache.save(object.getKey(), object.getJsonObject());
        implementation.save(object.getKey(), object.getJsonObject());
    }

    public synchronized void delete (OBJ obj){
        StoredObject object = serialize(obj);
        cache.deleteByKey(object.getKey());
        implementation.deleteByKey(object.getKey());
    }

    /**
     * Returns the highest integer key plus one, or 1 when empty. Keys 3 and 7 give 8. Every key
     * must parse as an int.
     */
    public int getNextNumericId (){
        return get().stream().mapToInt( obj -> serialize(obj).getKeyAsInt()).max().orElse(0) + 1;
    }

}
