package measurement;

/**
 * Holds the UploadService it belongs to and has no behaviour of its own.
 */
public class PayloadValidator {

    final UploadService service;

    public PayloadValidator(UploadService service) {
        this.service = service;
    }
}
