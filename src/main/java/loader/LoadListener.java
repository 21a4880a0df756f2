package loader;

/**
 * Receives a loader's results.
 */
public interface LoadListener {
}
