package measurement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On any broadcast, starts a new thread running a kind 1 TriggerWorker, which keeps the blocking
 * service call off the receiver's thread.
 */
public class TriggerReceiver extends BroadcastReceiver {

    private final MeasurementApp app;

    public TriggerReceiver(MeasurementApp app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new TriggerWorker(app.events, 1)).start();
    }
}
