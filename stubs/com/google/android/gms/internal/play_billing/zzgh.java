// Stands in for the billing library's log event: why and in which operation a call failed, with
// the result's code and message.
package com.google.android.gms.internal.play_billing;

public class zzgh {

    public final int reason;
    public final int operation;
    public final int responseCode;
    public final String debugMessage;

    public zzgh(int reason, int operation, int responseCode, String debugMessage) {
        this.reason = reason;
        this.operation = operation;
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
