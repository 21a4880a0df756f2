/*
 * Collects event Bundles in a list until clear empties it; the list itself is public, so callers
 * add to it directly.
 */
package measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class EventBatcher extends AppComponent {

    public final List<Bundle> events = new ArrayList<>();

    public EventBatcher(MeasurementApp app) {
        super(app);
    }

    public void clear() {
        events.clear();
    }
}
