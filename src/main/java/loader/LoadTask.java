package loader;

import java.util.concurrent.atomic.AtomicBoolean;

import app.dispatch.DispatchRunnable;
import executor.TaskExecutor;

/**
 * One background load of {@code loader}; its result is delivered on the main thread by kind 1.
 */
public class LoadTask implements Runnable {

    public final AtomicBoolean cancelled = new AtomicBoolean();
    public final AsyncLoader loader;
    public volatile int status;

    public LoadTask(AsyncLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        Object result;
        // A checked failure of the load is rethrown unchecked on the worker thread, and then
        // nothing is posted to the main thread.
        try {
            result = loader.callable.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        TaskExecutor.getInstance().postToMainThread(new DispatchRunnable(1, this, result));
    }
}
