package limits;

/**
 * A request to double {@code limit} from the value {@code previous} it was read at.
 */
public class LimitIncrease {

    public final AdjustableLimit limit;
    public final long previous;

    public LimitIncrease(AdjustableLimit limit, long previous) {
        this.limit = limit;
        this.previous = previous;
    }
}
