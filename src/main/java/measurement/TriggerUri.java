package measurement;

/**
 * An immutable record of one trigger URI with its numeric id and timestamp.
 */
public class TriggerUri {

    public final String uri;
    public final int id;
    public final long timestamp;

    public TriggerUri(String uri, int id, long timestamp) {
        this.uri = uri;
        this.id = id;
        this.timestamp = timestamp;
    }
}
