package loader;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Loads through {@code callable} in the background; {@code task} is the pending load.
 */
public class AsyncLoader {

    /**
     * A cached pool reuses an idle thread or makes a new one, so a load never waits for another
     * load's thread.
     */
    private static final Executor executor = Executors.newCachedThreadPool();

    public final Callable<?> callable;
    public LoadTask task;
    public LoadTask cancellingTask;
    public boolean abandoned;
    public LoadListener listener;

    public AsyncLoader(Callable<?> callable, LoadListener listener) {
        this.callable = callable;
        this.listener = listener;
    }

    public void executePendingTask() {
        // A cancelled task still running holds the slot; the pending task starts when it ends.
        if (cancellingTask == null && task != null) {
            executor.execute(task);
        }
    }
}
