package measurement;

import common.Checks;

/**
 * A part of an UploadService: counted when made, and setUp() is its counted step.
 */
public class UploadComponent {

    public final UploadService service;
    boolean initialized;

    UploadComponent(UploadService service) {
        this.service = service;
        service.componentCount++;
    }

    public void setUp() {
        // One-shot: a second call throws, so initializedCount never counts a component twice.
        Checks.state(!initialized, "Can't initialize twice");
        service.initializedCount++;
        initialized = true;
    }
}
