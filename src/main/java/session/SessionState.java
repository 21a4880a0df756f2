package session;

import measurement.EventService;
import measurement.MeasurementLogger;
import measurement.SessionPrefs;

/**
 * Gives session code the preferences and logger of its EventService by delegating each call.
 */
public class SessionState {

    private final EventService events;

    public SessionState(EventService events) {
        this.events = events;
    }

    public SessionPrefs getPrefs() {
        return events.getPrefs();
    }

    public MeasurementLogger getLogger() {
        return events.getLogger();
    }
}
