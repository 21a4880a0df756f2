/*
 * A nullable boolean stored under one key, in preferences fetched through the supplier on every
 * use; setting null removes the key, so get then reports it as unset.
 */
package measurement;

import android.content.SharedPreferences;

import java.util.function.Supplier;

public class BooleanPref {

    private final Supplier<SharedPreferences> prefs;
    private final String key;

    public BooleanPref(Supplier<SharedPreferences> prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    // null when unset.
    public Boolean get() {
        return prefs.get().contains(key) ? prefs.get().getBoolean(key, false) : null;
    }

    public void set(Boolean value) {
        SharedPreferences.Editor edit = prefs.get().edit();
        (value == null ? edit.remove(key) : edit.putBoolean(key, value)).apply();
    }
}
