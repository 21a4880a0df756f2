package measurement;

import android.os.SystemClock;

/**
 * Holds an engagement timer. Its reset() records elapsed realtime, a clock that keeps counting
 * through deep sleep and ignores wall-clock changes.
 */
public class SessionTracker extends AppComponent {

    public final EngagementTimer timer = new EngagementTimer();

    public SessionTracker(MeasurementApp app) {
        super(app);
    }

    public static class EngagementTimer {

        public long startMs;

        public void reset() {
            startMs = SystemClock.elapsedRealtime();
        }
    }
}
