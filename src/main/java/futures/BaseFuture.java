package futures;

import futureaccess.FailureAccess;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A task whose outcome is also kept in {@code value}: the result, or a FailureHolder.
 */
public class BaseFuture<V> extends FutureTask<V> implements FailureAccess {

    public volatile Object value;

    public BaseFuture(Callable<V> callable) {
        super(callable);
    }

    /**
     * Both outcomes are written to value before the task completes, so a caller that sees it done
     * finds value set. A failure is wrapped in FailureHolder.
     */
    @Override
    protected void set(V result) {
        value = result;
        super.set(result);
    }

    @Override
    protected void setException(Throwable cause) {
        value = new FailureHolder(cause);
        super.setException(cause);
    }
}
