package measurement;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.DispatchRunnable;

/**
 * A task that fires once, on its host's worker, after the delay it is scheduled with.
 */
public abstract class ScheduledTask {

    public volatile long scheduledAt;
    private final ServiceHost host;

    public ScheduledTask(ServiceHost host) {
        this.host = host;
    }

    public abstract void fire();

    public void schedule(long delayMs) {
        // Records when it was scheduled, not when it fires. volatile because the run reads it on
        // another thread.
        scheduledAt = System.currentTimeMillis();
        new Handler(Looper.getMainLooper()).postDelayed(new DispatchRunnable(12, this, host), delayMs);
    }
}
