package measurement;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Binds to the measurement service and holds worker-side calls until the binding answers.
 */
public class ScreenTracker extends AppComponent {

    public MeasurementService service;
    final List<Runnable> waiting = new ArrayList<>();
    private ServiceLink link;

    public ScreenTracker(MeasurementApp app) {
        super(app);
    }

    @Override
    public void onInitialize() {
        connect();
    }

    // The device's service when it is installed, else the app's own.
    public void connect() {
        link = new ServiceLink(this);
        Intent intent = new Intent().setClassName(usesRemoteService() ? "com.google.android.gms" : getContext().getPackageName(),
                "com.google.android.gms.measurement.AppMeasurementService");
        // BIND_AUTO_CREATE starts the service if it is not running yet.
        getContext().bindService(intent, link, Context.BIND_AUTO_CREATE);
    }

    public void disconnect() {
        if (link != null) {
            getContext().unbindService(link);
            link = null;
        }
        // service is cleared even when there is no link, so later calls queue again.
        service = null;
    }

    /**
     * Worker thread only. Queued tasks run in order once ServiceLink connects.
     */
    public void runOnService(Runnable task) {
        checkOnWorker();
        if (service != null) {
            task.run();
        } else {
            waiting.add(task);
        }
    }

    public boolean usesRemoteService() {
        // A version above 0 means the Google Play services package is installed.
        return getUtils().getServiceVersion() > 0L;
    }

    // Older services take the stored DMA consent with this call rather than as a ServiceTask.
    public void sendConsent(boolean anonymous) {
        // The consent is read when this is called, not when the queued task runs.
        String consent = getPrefs().getPreferences().getString("dma_consent_settings", null);
        runOnService(() -> {
            try {
                service.setConsent(consent, getAppMetadata(anonymous));
            } catch (RemoteException e) {
                getLogger().error.log("Failed to send consent to the service", e);
            }
        });
    }

    // Screens count as activity for the session.
    public void onServiceCall() {
        getPrefs().lastActivity.set(System.currentTimeMillis());
    }

    // The id is kept in the prefs and set as the app's instance id.
    public void fetchAppInstanceId(AtomicReference<String> result) {
        runOnService(() -> {
            try {
                // result is set only once the service answers, so an immediate read may still see
                // the old value.
                result.set(service.getAppInstanceId(getAppMetadata(false)));
                getPrefs().appInstanceId.set(result.get());
                app.events.setInstanceId(result.get());
            } catch (RemoteException e) {
                getLogger().error.log("Failed to get app instance id", e);
            }
        });
    }

    // Anonymous metadata leaves the app ids out.
    public AppMetadata getAppMetadata(boolean anonymous) {
        AppStorage info = getAppInfo();
        return new AppMetadata(info.getPackageName(), anonymous ? null : info.getGmpAppId(), anonymous ? null : info.admobAppId);
    }
}
