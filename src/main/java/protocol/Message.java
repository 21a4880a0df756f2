package protocol;

/**
 * A plain holder of a message code and its payload.
 */
public class Message {

    public int what;
    public Object obj;
}
