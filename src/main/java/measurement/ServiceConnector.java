package measurement;

/**
 * An AppComponent whose attach() just runs the inherited initialize().
 */
public class ServiceConnector extends AppComponent {

    public ServiceConnector(MeasurementApp app) {
        super(app);
    }

    public void attach() {
        initialize();
    }
}
