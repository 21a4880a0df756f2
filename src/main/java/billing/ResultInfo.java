/*
 * Immutable pair of a billing response code and its debug message, used for values such as
 * Results.TIMEOUT.
 */
package billing;

public class ResultInfo {

    public final int responseCode;
    public final String debugMessage;

    public ResultInfo(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
