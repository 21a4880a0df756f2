/*
 * Each lookup reads the application's meta-data Bundle again from the package manager. getBoolean
 * turns an absent key into null, and the consent defaults, flags and component-check switch are
 * built on top of it.
 */
package measurement;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemProperties;

/**
 * The app's measurement settings, read from its manifest meta-data.
 */
public class AppConfig {

    public final Context context;
    public final String debugPackage = SystemProperties.get("debug.firebase.analytics.app");
    public MetadataProvider provider;

    public AppConfig(Context context) {
        this.context = context;
    }

    Bundle metaData() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // Falls back to Bundle.EMPTY when the package is not found or declares no meta-data,
            // so callers never receive null.
            return metaData != null ? metaData : Bundle.EMPTY;
        } catch (PackageManager.NameNotFoundException e) {
            return Bundle.EMPTY;
        }
    }

    public Boolean getBoolean(String key) {
        Bundle metaData = metaData();
        return metaData.containsKey(key) ? metaData.getBoolean(key) : null;
    }

    // The DMA keys (ad personalization, ad user data) are read the same way as the others.
    public ConsentState getConsentDefault(String key, boolean dma) {
        // An absent key gives UNINITIALIZED, true gives GRANTED and false gives DENIED.
        Boolean allowed = getBoolean(key);
        if (allowed == null) {
            return ConsentState.UNINITIALIZED;
        }
        return allowed ? ConsentState.GRANTED : ConsentState.DENIED;
    }

    public boolean isFlagEnabled(String appId, Flag<Boolean> flag) {
        // The flag's name is the meta-data key; when that key is unset, the flag's default
        // applies, so ENABLE_TRIGGER_RECEIVER gives false.
        return flag.get(getBoolean(flag.name));
    }

    public boolean isComponentCheckDisabled() {
        // Only an explicit true disables the check; an absent key or false keeps it.
        return Boolean.TRUE.equals(getBoolean("google_analytics_component_check_disabled"));
    }
}
