package measurement;

import android.content.SharedPreferences;

public class TcfPrefListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public EventService events;

    // TCF keys change together; the task fires once for the changes made before it runs.
    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // A null key is ignored, as is any key without the IABTCF_ prefix.
        if (key != null && key.startsWith("IABTCF_")) {
            events.tcfTask.schedule(500L);
        }
    }
}
