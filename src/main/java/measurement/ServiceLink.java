package measurement;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.dispatch.DispatchRunnable;

/**
 * Binding callback for a ScreenTracker. On connect, it stores the binder as the tracker's service
 * and drains the tracker's waiting tasks on the measurement worker; on disconnect, it posts a kind
 * 22 dispatch there.
 */
public class ServiceLink implements ServiceConnection {

    public final ScreenTracker client;

    public ServiceLink(ScreenTracker client) {
        this.client = client;
    }

    // The waiting tasks run once a service answers.
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        client.app.scheduler.post(() -> {
            client.service = (MeasurementService) binder;
            // Checking the service before each task stops the drain if a task disconnects, which
            // leaves the remaining tasks queued.
            while (client.service != null && !client.waiting.isEmpty()) {
                client.waiting.remove(0).run();
            }
        });
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.app.scheduler.post(new DispatchRunnable(22, this, name));
    }
}
