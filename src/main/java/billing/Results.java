package billing;

public class Results {

    // -3 is the service's timeout code.
    public static final ResultInfo TIMEOUT = new ResultInfo(-3, "The billing service did not answer in time");
}
