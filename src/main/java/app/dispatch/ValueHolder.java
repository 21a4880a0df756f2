package app.dispatch;

import android.util.Log;

import billing.BillingLogger;

import com.google.android.gms.internal.play_billing.zzgh;

/**
 * One link of a chain of values; as a billing logger it writes each event to the Android log.
 */
public class ValueHolder implements BillingLogger {

    public final int kind;
    public ValueHolder next;
    public Object value;

    public ValueHolder(int kind) {
        this.kind = kind;
    }

    /**
     * Writes at info level under the BillingClient tag; a null debug message prints as the text
     * null.
     */
    @Override
    public void logBillingEvent(zzgh event) {
        Log.i("BillingClient", "Billing event: reason " + event.reason + ", operation " + event.operation
                + ", response " + event.responseCode + " (" + event.debugMessage + ")");
    }
}
