package measurement;

/**
 * An upload component with no behaviour beyond the base class's counting.
 */
public class UploadAlarm extends UploadComponent {

    public UploadAlarm(UploadService service) {
        super(service);
    }
}
