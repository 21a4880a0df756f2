/*
 * A single shared instance posts runnables to a Handler bound to the main looper, so they run
 * later on the main thread.
 */
package executor;

import android.os.Handler;
import android.os.Looper;

public class TaskExecutor {

    private static final TaskExecutor instance = new TaskExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void postToMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
