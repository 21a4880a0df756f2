/*
 * Receives billing events to record; ValueHolder writes each one to the Android log.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzgh;

public interface BillingLogger {

    void logBillingEvent(zzgh event);
}
