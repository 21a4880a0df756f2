package measurement;

import android.os.RemoteException;

/**
 * For kind 1, sends the stored dma_consent_settings string with non-anonymous app metadata to the
 * bound service and logs a RemoteException instead of throwing it. Other kinds do nothing.
 */
public class ServiceTask implements Runnable {

    private final ScreenTracker tracker;
    private final int kind;

    public ServiceTask(ScreenTracker tracker, int kind) {
        this.tracker = tracker;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            try {
                tracker.service.setDmaConsent(tracker.getPrefs().getPreferences().getString("dma_consent_settings", null),
                        tracker.getAppMetadata(false));
            } catch (RemoteException e) {
                tracker.getLogger().error.log("Failed to send DMA consent to the service", e);
            }
        }
    }
}
