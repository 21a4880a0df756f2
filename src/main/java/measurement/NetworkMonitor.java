package measurement;

/**
 * Holds the UploadService it belongs to and has no behaviour of its own.
 */
public class NetworkMonitor {

    final UploadService service;

    public NetworkMonitor(UploadService service) {
        this.service = service;
    }
}
