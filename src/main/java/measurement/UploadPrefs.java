package measurement;

import android.content.Context;

/**
 * An upload component holding the first upload time, kept in its own "measurement.upload"
 * preferences file, which is looked up again on each access.
 */
public class UploadPrefs extends UploadComponent {

    public final FirstOpenTracker firstUploadTime;

    public UploadPrefs(UploadService service) {
        super(service);
        firstUploadTime = new FirstOpenTracker(
                () -> service.app.context.getSharedPreferences("measurement.upload", Context.MODE_PRIVATE),
                "first_upload_time");
    }
}
