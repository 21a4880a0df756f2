/*
 * A ScheduledTask whose fire() acts only for kind 1, refreshing TCF state through EventService;
 * every other kind does nothing.
 */
package measurement;

public class PendingTask extends ScheduledTask {

    private final EventService events;
    private final int kind;

    public PendingTask(EventService events, MeasurementApp app, int kind) {
        super(app);
        this.events = events;
        this.kind = kind;
    }

    @Override
    public void fire() {
        if (kind == 1) {
            events.refreshTcf();
        }
    }
}
