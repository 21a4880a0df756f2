package measurement;

import android.content.SharedPreferences;

import java.util.function.Supplier;

/**
 * Reads and writes one string key. The preferences are fetched from the supplier on every call, so
 * the entry can be built before the file is open.
 */
public class StringPref {

    private final Supplier<SharedPreferences> prefs;
    private final String key;

    public StringPref(Supplier<SharedPreferences> prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public String get() {
        return prefs.get().getString(key, null);
    }

    // null removes it.
    public void set(String value) {
        prefs.get().edit().putString(key, value).apply();
    }
}
