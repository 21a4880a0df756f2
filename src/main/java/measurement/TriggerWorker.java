package measurement;

import android.os.RemoteException;

import app.dispatch.DispatchRunnable;

import java.util.List;

/**
 * Asks the service for the app's trigger URIs and hands them to kind 15 on the worker. Kind 0
 * fetches at start and kind 1 on a broadcast; both fetch alike.
 */
public class TriggerWorker implements Runnable {

    private final EventService events;

    /**
     * kind is not kept, so both kinds behave alike.
     */
    public TriggerWorker(EventService events, int kind) {
        this.events = events;
    }

    @Override
    public void run() {
        ScreenTracker tracker = events.getScreenTracker();
        MeasurementService service = tracker.service;
        // Without a service yet, this runs again on a new thread once one is bound.
        if (service == null) {
            // Posted because runOnService must run on the worker. The queued task starts this
            // worker on a fresh thread, which keeps the blocking call off the worker.
            events.app.scheduler.post(() -> tracker.runOnService(new Thread(this)::start));
            return;
        }
        try {
            // A blocking remote call, run on this worker's own thread.
            List<TriggerUri> uris = service.getTriggerUris(events.getContext().getPackageName());
            // The URIs are handled back on the worker.
            events.app.scheduler.post(new DispatchRunnable(15, uris, events));
        } catch (RemoteException e) {
            events.getLogger().error.log("Failed to get trigger URIs", e);
        }
    }
}
