package futures;

/**
 * What a failed future holds in place of its value.
 */
public class FailureHolder {

    public final Throwable cause;

    public FailureHolder(Throwable cause) {
        this.cause = cause;
    }
}
