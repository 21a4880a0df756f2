/*
 * An upload component built from an UploadService, with no behavior beyond what UploadComponent
 * provides.
 */
package measurement;

public class ActivityTracker extends UploadComponent {

    public ActivityTracker(UploadService service) {
        super(service);
    }
}
