/*
 * A BaseFuture with no behavior of its own; processTriggers gets one from registerTriggerAsync.
 */
package futures;

import java.util.concurrent.Callable;

public class TrustedBaseFuture<V> extends BaseFuture<V> {

    public TrustedBaseFuture(Callable<V> callable) {
        super(callable);
    }
}
