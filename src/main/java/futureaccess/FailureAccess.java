package futureaccess;

/**
 * Marks a future whose failure can be read without calling get.
 */
public interface FailureAccess {
}
