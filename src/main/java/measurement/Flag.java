/*
 * A named value with a fallback: get returns its argument cast to T, or the default when the
 * argument is null.
 */
package measurement;

public class Flag<T> {

    public final String name;
    public final T defaultValue;

    public Flag(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    @SuppressWarnings("unchecked")
    public T get(Object value) {
        return value != null ? (T) value : defaultValue;
    }
}
