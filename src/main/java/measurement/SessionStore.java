package measurement;

/**
 * An upload component with no behaviour beyond the base class's counting.
 */
public class SessionStore extends UploadComponent {

    public SessionStore(UploadService service) {
        super(service);
    }
}
