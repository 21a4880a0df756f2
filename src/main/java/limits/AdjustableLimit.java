/*
 * Pairs a limit's name with its current value, held in an AtomicLong so that threads can read and
 * update it without a lock; all instances share one class logger.
 */
package limits;

import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Logger;

/**
 * A named limit that grows through LimitIncrease (kind 28).
 */
public class AdjustableLimit {

    public static final Logger logger = Logger.getLogger(AdjustableLimit.class.getName());

    public final String name;
    public final AtomicLong current;

    public AdjustableLimit(String name, long initial) {
        this.name = name;
        this.current = new AtomicLong(initial);
    }
}
