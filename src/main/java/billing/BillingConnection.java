/*
 * Pairs a billing event logger with a BroadcastManager that it builds around the purchases
 * listener.
 */
package billing;

public class BillingConnection {

    public final BillingLogger logger;
    public final BroadcastManager broadcastManager;

    public BillingConnection(BillingLogger logger, PurchasesListener listener) {
        this.logger = logger;
        this.broadcastManager = new BroadcastManager(listener);
    }
}
