/** Stand-in server core: tasks for the main thread run at the next tick; asynchronous ones on real threads. */
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInScheduler implements BukkitScheduler {
    private final Logger logger;
    private final AtomicInteger ids = new AtomicInteger();
    private final Queue<Task> mainQueue = new ConcurrentLinkedQueue<>();
    private final List<Future<?>> running = new ArrayList<>();
    private final ExecutorService async = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "Craft Scheduler Thread");
        thread.setDaemon(true);
        return thread;
    });

    public StandInScheduler(Logger logger) {
        this.logger = logger;
    }

    private final class Task implements BukkitTask {
        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable body;
        private final boolean sync;
        private volatile boolean cancelled;

        Task(Plugin owner, Runnable body, boolean sync) {
            this.owner = owner;
            this.body = body;
            this.sync = sync;
        }

        void run() {
            if (cancelled) return;
            try {
                body.run();
            } catch (Throwable t) {
                logger.log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", t);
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
            cancelled = true;
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        // Unlike CraftBukkit, which throws on a null plugin or task or on a disabled plugin, this
        // stub accepts any arguments and simply queues the task for the next tick.
        Task scheduled = new Task(plugin, task, true);
        mainQueue.add(scheduled);
        return scheduled;
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        // As in runTask, nothing checks the plugin or the task here, where CraftBukkit would throw
        // before submitting.
        Task scheduled = new Task(plugin, task, false);
        synchronized (running) {
            running.add(async.submit(scheduled::run));
        }
        return scheduled;
    }

    /** One tick: runs the main-thread tasks queued before it; those they queue wait for the next tick. */
    public void tick() {
        for (int i = mainQueue.size(); i > 0; i--) {
            Task task = mainQueue.poll();
            if (task == null) break;
            task.run();
        }
    }

    /** Waits until every asynchronous task, including those started meanwhile, has finished. */
    public void awaitAsync() {
        while (true) {
            Future<?> next;
            synchronized (running) {
                running.removeIf(Future::isDone);
                if (running.isEmpty()) return;
                next = running.get(0);
            }
            try {
                next.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (ExecutionException ignored) {
            }
        }
    }

    public void shutdown() {
        awaitAsync();
        async.shutdownNow();
    }
}
