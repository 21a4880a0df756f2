/*
 * getDone reads a future that must already be finished; describe starts a DescriptionBuilder named
 * after the object's simple class name.
 */
package util;

import common.Checks;
import text.DescriptionBuilder;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class Helpers {

    public static <V> V getDone(Future<V> future) throws ExecutionException {
        // A future that is not yet done fails here instead of blocking; an exception thrown by its
        // task still arrives as ExecutionException.
        Checks.state(future.isDone(), "Future was expected to be done: " + future);
        try {
            return future.get();
        } catch (InterruptedException e) {
            // A done future does not wait, so this only reports an interrupt already pending.
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public static DescriptionBuilder describe(Object object) {
        return new DescriptionBuilder(object.getClass().getSimpleName());
    }
}
