package measurement;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The measurement worker: one background thread that runs what is posted to it, in order.
 */
public class Scheduler {

    private volatile Thread worker;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "Measurement Worker");
        // A daemon thread never keeps the process alive.
        thread.setDaemon(true);
        // Kept so checkOnWorker can compare. The executor makes a new thread only if the old one
        // dies.
        worker = thread;
        return thread;
    });

    public void post(Runnable runnable) {
        executor.execute(runnable);
    }

    public void checkOnWorker() {
        // Before the first post, worker is null and every check fails.
        if (Thread.currentThread() != worker) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }
}
