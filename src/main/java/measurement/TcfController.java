package measurement;

import android.text.TextUtils;

public class TcfController {

    public final MeasurementApp app;

    public TcfController(MeasurementApp app) {
        this.app = app;
    }

    // The TCF client is on unless the manifest turns it off.
    public boolean isSupported() {
        // Only an explicit false turns it off. A missing key leaves it on.
        return !Boolean.FALSE.equals(app.config.getBoolean("google_analytics_tcf_data_enabled"));
    }

    public boolean needsReset() {
        // True when a TCF state is stored but the app's IABTCF_TCString is absent or empty.
        return !TextUtils.isEmpty(app.prefs.tcfState.get())
                && TextUtils.isEmpty(app.prefs.getAppPreferences().getString("IABTCF_TCString", null));
    }
}
