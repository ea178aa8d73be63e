// Stand-in for the BungeeCord proxy's task scheduler (not the real one).
package stubproxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.scheduler.ScheduledTask;
import net.md_5.bungee.api.scheduler.TaskScheduler;

/**
 * Runs every task on a pool of daemon threads: once after its delay, or again and again with the period between
 * the end of one run and the start of the next.
 */
final class StubTaskScheduler implements TaskScheduler {

    private final Logger logger;
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(8, runnable -> {
        Thread thread = new Thread(runnable, "Proxy task");
        thread.setDaemon(true);
        return thread;
    });
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<Integer, Task> tasks = new ConcurrentHashMap<>();

    StubTaskScheduler(Logger logger) {
        this.logger = logger;
    }

    @Override
    public ScheduledTask runAsync(Plugin owner, Runnable task) {
        return schedule(owner, task, 0, TimeUnit.MILLISECONDS);
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, TimeUnit unit) {
        return schedule(owner, task, delay, 0, unit);
    }

    @Override
    public ScheduledTask schedule(Plugin owner, Runnable task, long delay, long period, TimeUnit unit) {
        Task scheduled = new Task(ids.incrementAndGet(), owner, task);
        tasks.put(scheduled.id, scheduled);
        Runnable run = () -> {
            try {
                task.run();
            } catch (Throwable t) {
                logger.log(Level.WARNING, "Task " + scheduled.id + " of " + owner.getDescription().getName() + " failed", t);
            }
            if (period <= 0) {
                tasks.remove(scheduled.id);
            }
        };
        scheduled.future = period > 0 ? executor.scheduleWithFixedDelay(run, delay, period, unit) : executor.schedule(run, delay, unit);
        return scheduled;
    }

    @Override
    public void cancel(int id) {
        // An id with no task is ignored here; BungeeCord's scheduler throws
        // IllegalArgumentException for it.
        Task task = tasks.get(id);
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    public void cancel(ScheduledTask task) {
        task.cancel();
    }

    @Override
    public int cancel(Plugin owner) {
        int cancelled = 0;
        for (Task task : tasks.values()) {
            if (task.owner == owner) {
                task.cancel();
                cancelled++;
            }
        }
        return cancelled;
    }

    @Override
    public Unsafe unsafe() {
        // Always throws, where BungeeCord's scheduler returns an Unsafe that gives access to its
        // executor service.
        throw new UnsupportedOperationException();
    }

    private final class Task implements ScheduledTask {

        private final int id;
        private final Plugin owner;
        private final Runnable task;
        private volatile ScheduledFuture<?> future;

        Task(int id, Plugin owner, Runnable task) {
            this.id = id;
            this.owner = owner;
            this.task = task;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public Runnable getTask() {
            return task;
        }

        @Override
        public void cancel() {
            tasks.remove(id);
            if (future != null) {
                future.cancel(false);
            }
        }
    }
}
