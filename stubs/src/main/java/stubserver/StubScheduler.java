// Part of the stand-in server (not the real Minecraft server): the main thread at 20 ticks a second and the scheduler.
package stubserver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * The main thread runs jobs handed to it (console lines) as they come and, every 50 ms, a tick: the sync
 * tasks that are due, in the order they were scheduled. Async tasks are timed by the ticks too and run on a
 * thread pool. A task scheduled with delay 0 or 1 runs with the next tick.
 */
final class StubScheduler implements BukkitScheduler {

    private static final long TICK_NANOS = 50_000_000L;

    private final Logger logger;
    private final BlockingQueue<Runnable> jobs = new LinkedBlockingQueue<>();
    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });
    private final Thread mainThread = new Thread(this::loop, "Server thread");
    private volatile boolean running = true;
    private long currentTick;
    private long doneTick;

    StubScheduler(Logger logger) {
        this.logger = logger;
        mainThread.setDaemon(true);
        mainThread.start();
    }

    private void loop() {
        long next = System.nanoTime() + TICK_NANOS;
        while (running) {
            long wait = next - System.nanoTime();
            if (wait <= 0) {
                heartbeat();
                next += TICK_NANOS;
                continue;
            }
            try {
                Runnable job = jobs.poll(wait, TimeUnit.NANOSECONDS);
                if (job != null) {
                    job.run();
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private void heartbeat() {
        long tick;
        synchronized (this) {
            tick = ++currentTick;
        }
        List<Task> due = new ArrayList<>();
        synchronized (tasks) {
            for (Task task : tasks.values()) {
                if (task.nextRun <= tick) {
                    due.add(task);
                    task.nextRun = task.period > 0 ? tick + task.period : Long.MAX_VALUE;
                }
            }
        }
        for (Task task : due) {
            if (task.cancelled) {
                continue;
            }
            if (task.sync) {
                task.run();
            } else {
                pool.execute(task);
            }
        }
        synchronized (this) {
            doneTick = tick;
            notifyAll();
        }
    }

    boolean isMainThread() {
        return Thread.currentThread() == mainThread;
    }

    /** Runs the job on the main thread (between ticks) and waits until it is done. */
    void runOnMain(Runnable job) {
        if (isMainThread() || !running) {
            job.run();
            return;
        }
        FutureTask<Void> future = new FutureTask<>(job, null);
        jobs.add(future);
        try {
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /** Runs the job on a pool thread (off the main thread) and waits until it is done. */
    void runOffMain(Runnable job) {
        try {
            pool.submit(job).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw new IllegalStateException(e.getCause());
        }
    }

    /** Waits (never on the main thread) until the given number of ticks have passed. */
    synchronized void waitTicks(long ticks) throws InterruptedException {
        long target = doneTick + ticks;
        while (doneTick < target && running) {
            wait();
        }
    }

    void stop() {
        running = false;
        mainThread.interrupt();
        pool.shutdownNow();
    }

    /**
     * Unlike CraftBukkit, which throws IllegalPluginAccessException when a task is registered for
     * a disabled plug-in, this stub schedules a task for any plug-in, enabled or not.
     */
    private Task schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        Task task = new Task(ids.incrementAndGet(), plugin, runnable, sync, period);
        synchronized (this) {
            task.nextRun = currentTick + Math.max(1, delay);
        }
        synchronized (tasks) {
            tasks.put(task.id, task);
        }
        return task;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, 0);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, 0);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, 0);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }

    @Override
    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, false, delay, Math.max(1, period));
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
        return runTaskLater(plugin, task, delay).getTaskId();
    }

    @Override
    public int scheduleSyncDelayedTask(Plugin plugin, Runnable task) {
        return runTask(plugin, task).getTaskId();
    }

    @Override
    public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
        return runTaskTimer(plugin, task, delay, period).getTaskId();
    }

    @Override
    public void cancelTask(int taskId) {
        synchronized (tasks) {
            Task task = tasks.remove(taskId);
            if (task != null) {
                task.cancelled = true;
            }
        }
    }

    @Override
    public void cancelTasks(Plugin plugin) {
        synchronized (tasks) {
            for (Iterator<Task> it = tasks.values().iterator(); it.hasNext(); ) {
                Task task = it.next();
                if (task.owner.equals(plugin)) {
                    task.cancelled = true;
                    it.remove();
                }
            }
        }
    }

    @Override
    public boolean isCurrentlyRunning(int taskId) {
        synchronized (tasks) {
            Task task = tasks.get(taskId);
            return task != null && task.running;
        }
    }

    @Override
    public boolean isQueued(int taskId) {
        synchronized (tasks) {
            Task task = tasks.get(taskId);
            return task != null && (task.period > 0 || !task.running);
        }
    }

    private final class Task implements BukkitTask, Runnable {

        final int id;
        final Plugin owner;
        final Runnable runnable;
        final boolean sync;
        final long period;
        long nextRun;
        volatile boolean cancelled;
        volatile boolean running;

        Task(int id, Plugin owner, Runnable runnable, boolean sync, long period) {
            this.id = id;
            this.owner = owner;
            this.runnable = runnable;
            this.sync = sync;
            this.period = period;
        }

        @Override
        public void run() {
            running = true;
            try {
                runnable.run();
            } catch (Throwable t) {
                logger.log(Level.WARNING, "Task #" + id + " for " + owner.getDescription().getFullName() + " generated an exception", t);
            } finally {
                running = false;
                if (period <= 0) {
                    synchronized (tasks) {
                        tasks.remove(id);
                    }
                }
            }
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return owner;
        }

        @Override
        public boolean isSync() {
            return sync;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelTask(id);
        }
    }
}
