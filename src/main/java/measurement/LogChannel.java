package measurement;

import android.util.Log;

/**
 * One priority of the measurement log; values follow the message after a colon.
 */
public class LogChannel {

    public final int priority;

    public LogChannel(int priority) {
        this.priority = priority;
    }

    public void log(String message) {
        Log.println(priority, "FA", message);
    }

    /**
     * Parts are joined by string concatenation, so null prints as null: "x: 5, null".
     */
    public void log(String message, Object value) {
        log(message + ": " + value);
    }

    public void log(String message, Object value, Object value2) {
        log(message + ": " + value + ", " + value2);
    }
}
