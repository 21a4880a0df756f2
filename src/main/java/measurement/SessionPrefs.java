/*
 * Owns the measurement SharedPreferences file and exposes typed entries over it, along with reads
 * for consent settings, trigger timestamps and session expiry. Every typed entry reaches the file
 * through getPreferences(), so onInitialize() must set cachedPrefs before any of them is used;
 * until then they get null. getAppPreferences() opens the app's default preferences file instead,
 * which TcfController reads for the IABTCF strings.
 */
package measurement;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import java.util.Map;

public class SessionPrefs extends AppComponent {

    public SharedPreferences cachedPrefs;
    public final FirstOpenTracker sessionIdPref = new FirstOpenTracker(this::getPreferences, "session_id");
    public final FirstOpenTracker lastActivity = new FirstOpenTracker(this::getPreferences, "last_activity");
    public final FirstOpenTracker firstOpenTime = new FirstOpenTracker(this::getPreferences, "first_open_time");
    public final StringPref appInstanceId = new StringPref(this::getPreferences, "app_instance_id");
    public final StringPref rolloutState = new StringPref(this::getPreferences, "rollout_state");
    public final StringPref tcfState = new StringPref(this::getPreferences, "tcf_state");
    public final BooleanPref personalizedAds = new BooleanPref(this::getPreferences, "personalized_ads");
    public final BooleanPref initFlag = new BooleanPref(this::getPreferences, "init_flag");
    public final BundlePref defaultParams = new BundlePref(this::getPreferences, "default_event_parameters");

    public SessionPrefs(MeasurementApp app) {
        super(app);
    }

    @Override
    public void onInitialize() {
        cachedPrefs = getContext().getSharedPreferences("measurement.prefs", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return cachedPrefs;
    }

    public SharedPreferences getAppPreferences() {
        // The name is the package name plus "_preferences", the file Android's default shared
        // preferences use.
        return getContext().getSharedPreferences(getContext().getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public ConsentSettings getConsentSettings() {
        // With no stored source the value is 100; a missing consent_settings string reaches
        // parseStates as null.
        return new ConsentSettings(ConsentSettings.parseStates(cachedPrefs.getString("consent_settings", null)),
                cachedPrefs.getInt("consent_source", 100));
    }

    public void setDeferredCollection(boolean deferred) {
        cachedPrefs.edit().putBoolean("deferred_analytics_collection", deferred).apply();
    }

    // Each trigger id's last registered timestamp is stored under "trigger_" and the id.
    public SparseArray<Long> getTriggerTimestamps() {
        SparseArray<Long> timestamps = new SparseArray<>();
        for (Map.Entry<String, ?> entry : cachedPrefs.getAll().entrySet()) {
            if (entry.getKey().startsWith("trigger_")) {
                // substring(8) drops the eight-character "trigger_" prefix, so "trigger_42" gives
                // id 42. Each such value must be stored as a long for the cast to work, and a
                // non-numeric suffix throws NumberFormatException.
                timestamps.put(Integer.parseInt(entry.getKey().substring(8)), (Long) entry.getValue());
            }
        }
        return timestamps;
    }

    // No session, or none for 30 minutes.
    public boolean isSessionExpired(long now) {
        // The limit is 30 * 60 * 1000 = 1,800,000 ms. With lastActivity at 1,000,000 and now at
        // 2,900,000, the gap of 1,900,000 exceeds it and the session is expired. A session id of 0
        // counts as no session.
        return sessionIdPref.get() == 0L || now - lastActivity.get() > 30 * 60 * 1000L;
    }
}
