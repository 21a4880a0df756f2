/*
 * Applies measurement settings: the enabled flag, ranked consent, the DMA consent string, the
 * personalized-ads property and the TCF string are all written to preferences reached through
 * SessionPrefs. startCollection reads the consent in effect to decide whether to start a session
 * and record activity. Trigger uris wait in a queue and register one at a time: processTriggers
 * starts a registration, a background thread waits on its future and posts the result to the app's
 * scheduler, and CallbackHolder's failure path clears registering and calls processTriggers again.
 */
package measurement;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import app.dispatch.CallbackHolder;
import app.dispatch.DispatchRunnable;
import attribution.TriggerRegistry;
import futures.TrustedBaseFuture;
import session.SessionState;

import java.util.ArrayDeque;
import java.util.Queue;

public class EventService extends AppComponent {

    public EventInterceptor interceptor;
    /**
     * processTriggers sets this when a registration starts, and CallbackHolder.onFailure clears
     * it; while it is true, no trigger is polled.
     */
    public boolean registering;
    public int registrationState;
    public TcfPrefListener tcfListener;
    public PendingTask tcfTask;
    public final TcfController tcfController;
    // The consent in effect.
    public ConsentSettings consent;
    private final SessionState sessionState = new SessionState(this);
    /**
     * Callers add to this through getPendingTriggers, and processTriggers removes entries one at a
     * time in arrival order.
     */
    private final Queue<TriggerUri> pendingTriggers = new ArrayDeque<>();

    public EventService(MeasurementApp app) {
        super(app);
        tcfController = new TcfController(app);
    }

    public SessionState getSessionState() {
        return sessionState;
    }

    public void setMeasurementEnabled(Boolean enabled, boolean start) {
        checkOnWorker();
        SharedPreferences.Editor edit = getPrefs().getPreferences().edit();
        (enabled == null ? edit.remove("measurement_enabled") : edit.putBoolean("measurement_enabled", enabled)).apply();
        if (start && app.isEnabled()) {
            startCollection();
        }
    }

    // Defaults and the app's own consent are stored alike, ranked by source; the time is not kept.
    public void applyConsent(ConsentSettings consent, long timestamp, boolean isDefault) {
        SessionPrefs prefs = getPrefs();
        // With nothing stored (source 100), a manifest default at -10 passes because -10 <= 100
        // and is written; a later proposal at 30 then fails 30 <= -10 and is dropped.
        if (ConsentSettings.hasPrecedence(consent.source, prefs.getConsentSettings().source)) {
            prefs.getPreferences().edit().putString("consent_settings", ConsentSettings.serialize(consent.states))
                    .putInt("consent_source", consent.source).apply();
            // The in-memory consent changes only together with the stored one; a losing proposal
            // changes neither.
            this.consent = consent;
        }
    }

    public void applyDmaConsent(DmaConsent consent, boolean isDefault) {
        SharedPreferences prefs = getPrefs().getPreferences();
        // A missing stored string parses as source 100, so the first proposal at 100 or lower is
        // written.
        if (ConsentSettings.hasPrecedence(consent.source, DmaConsent.parse(prefs.getString("dma_consent_settings", null)).source)) {
            prefs.edit().putString("dma_consent_settings", consent.serialized).apply();
        }
    }

    public void setInitialConsent(ConsentSettings consent) {
        this.consent = consent;
    }

    // Only allow_personalized_ads is kept on the app side.
    public void setUserProperty(String origin, String name, String value, boolean fromApp, long timestamp) {
        if ("allow_personalized_ads".equals(name)) {
            // Null removes the preference; any other string goes through Boolean.valueOf, so
            // anything but a case-insensitive "true" stores false.
            getPrefs().personalizedAds.set(value == null ? null : Boolean.valueOf(value));
        }
    }

    // A removed TC string leaves the stored state for TcfController to reset.
    public void refreshTcf() {
        String tcString = getPrefs().getAppPreferences().getString("IABTCF_TCString", null);
        // An empty string is treated the same as a missing one.
        if (!TextUtils.isEmpty(tcString)) {
            getPrefs().tcfState.set(tcString);
        }
    }

    // A new session starts when none is live, and only with analytics storage consent.
    public void startCollection() {
        SessionPrefs prefs = getPrefs();
        long now = System.currentTimeMillis();
        // consent must already be set by setInitialConsent or applyConsent, because isGranted is
        // called on it directly.
        if (consent.isGranted(ConsentType.ANALYTICS_STORAGE)) {
            if (prefs.isSessionExpired(now)) {
                // The session id is the start time in seconds; for example, a now of 123456789 ms
                // gives 123456.
                prefs.sessionIdPref.set(now / 1000);
            }
            // Recorded on every call with consent granted, whether or not a new session was
            // started.
            prefs.lastActivity.set(now);
        }
    }

    public void setInstanceId(String id) {
        // Hands the id to the scheduler as kind 16 instead of applying it on the calling thread.
        app.scheduler.post(new DispatchRunnable(16, id, this));
    }

    public Queue<TriggerUri> getPendingTriggers() {
        return pendingTriggers;
    }

    // One trigger registers at a time; kind 25 reports it and processes the next.
    public void processTriggers() {
        checkOnWorker();
        // While a registration is in flight nothing is polled, so queued triggers keep their order
        // until the current one ends.
        TriggerUri trigger = registering ? null : pendingTriggers.poll();
        if (trigger == null) {
            return;
        }
        registering = true;
        CallbackHolder callback = new CallbackHolder(this, trigger);
        TrustedBaseFuture<Void> future = TriggerRegistry.registerTriggerAsync(Uri.parse(trigger.uri));
        // A separate thread blocks on get, so the calling thread is not held while the
        // registration runs.
        new Thread(() -> {
            try {
                future.get();
            } catch (Exception e) {
                // Kind 25 reads the outcome from the future.
            }
            // This is reached after either a result or any exception, so each started registration
            // is posted exactly once.
            app.scheduler.post(new DispatchRunnable(25, callback, future));
        }).start();
    }
}
