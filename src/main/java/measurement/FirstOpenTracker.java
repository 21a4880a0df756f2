/*
 * Reads and writes one long in preferences obtained through the supplier on each call; a stored 0
 * reads the same as an unset key.
 */
package measurement;

import android.content.SharedPreferences;

import java.util.function.Supplier;

/**
 * A stored time in milliseconds; 0 when unset.
 */
public class FirstOpenTracker {

    private final Supplier<SharedPreferences> prefs;
    private final String key;

    public FirstOpenTracker(Supplier<SharedPreferences> prefs, String key) {
        this.prefs = prefs;
        this.key = key;
    }

    public long get() {
        return prefs.get().getLong(key, 0L);
    }

    public void set(long value) {
        prefs.get().edit().putLong(key, value).apply();
    }
}
