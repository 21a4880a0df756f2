/*
 * Precondition helpers: state throws IllegalStateException with the message when its expression is
 * false, and notNull throws a bare NullPointerException on null and otherwise returns its
 * argument.
 */
package common;

public final class Checks {

    public static void state(boolean expression, String message) {
        if (!expression) {
            throw new IllegalStateException(message);
        }
    }

    public static <T> T notNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
