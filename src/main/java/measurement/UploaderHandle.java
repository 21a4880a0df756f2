package measurement;

/**
 * Holds an UploadService reference for whoever needs to reach the uploader.
 */
public class UploaderHandle {

    public final UploadService uploader;

    public UploaderHandle(UploadService uploader) {
        this.uploader = uploader;
    }
}
