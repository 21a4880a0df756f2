package protocol;

/**
 * Receives a Message; dispatch kind 29 passes one to it.
 */
public interface MessageHandler {

    void handle(Message message);
}
