package measurement;

/**
 * What a ScheduledTask runs against: a prepare step and a Scheduler.
 */
public interface ServiceHost {

    void prepare();

    Scheduler getScheduler();
}
