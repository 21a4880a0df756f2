/*
 * Builds a billing log event from a reason, an operation, and a result's code and message.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzgh;

public class LogEvents {

    public static zzgh failure(int reason, int operation, ResultInfo result) {
        return new zzgh(reason, operation, result.responseCode, result.debugMessage);
    }
}
