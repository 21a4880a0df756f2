package tasks;

import android.os.Bundle;
import android.os.RemoteException;

import measurement.AppMetadata;
import measurement.ScreenTracker;

/**
 * For kind 13, sends the given default event parameters and app metadata to the bound service and
 * logs a RemoteException; any other kind does nothing. It reads tracker.service directly, so it
 * must run once the service is set, for example through ScreenTracker.runOnService.
 */
public class CompositeTask implements Runnable {

    private final ScreenTracker tracker;
    private final AppMetadata appMetadata;
    private final Bundle params;
    private final int kind;

    public CompositeTask(ScreenTracker tracker, AppMetadata appMetadata, Bundle params, int kind) {
        this.tracker = tracker;
        this.appMetadata = appMetadata;
        this.params = params;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 13) {
            try {
                tracker.service.setDefaultEventParameters(params, appMetadata);
            } catch (RemoteException e) {
                tracker.getLogger().error.log("Failed to send default event parameters to the service", e);
            }
        }
    }
}
