/*
 * Collects Runnable tasks and runs them all, in the order added, whenever a subclass calls
 * refresh; each subclass decides through sendRefreshSignal when that happens.
 */
package me.DorleTo.UltraCustomizer.tpl.storage.dynamic;

import java.util.ArrayList;
import java.util.List;

public abstract class CacheRefresher {

    private List<Runnable> tasks;

    public CacheRefresher() {
        this.tasks = new ArrayList<>();
    }

    public void addTask (Runnable runnable){
        tasks.add(runnable);
    }

    public abstract void sendRefreshSignal ();

    protected void refresh (){
        tasks.stream().forEach(Runnable::run);
    }
}
