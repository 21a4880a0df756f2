/*
 * Callback that receives a billing result together with its list of purchases.
 */
package billing;

import java.util.List;

public interface PurchasesListener {

    void onPurchasesUpdated(ResultInfo result, List<?> purchases);
}
