/*
 * Holds the purchases listener that BillingConnection's constructor passes in.
 */
package billing;

public class BroadcastManager {

    public final PurchasesListener listener;

    public BroadcastManager(PurchasesListener listener) {
        this.listener = listener;
    }
}
