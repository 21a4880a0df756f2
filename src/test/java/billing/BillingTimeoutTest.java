/*
 * Checks how DispatchRunnable answers billing calls on a BillingConnection. For each timeout kind,
 * the callback gets Results.TIMEOUT and one billing event is logged under the BillingClient tag.
 * For kind 6, a purchases update reaches the connection's listener, or a warning is logged when
 * there is none.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.dispatch.DispatchRunnable;
import app.dispatch.ValueHolder;
import io.flutter.plugins.inapppurchase.a;
import io.flutter.plugins.inapppurchase.d_2;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingTimeoutTest {

    @Test
    public void timeoutKindsLogFailureAndAnswerTimeout() {
        // One connection with no listener serves every kind in the loop.
        BillingConnection client = new BillingConnection(new ValueHolder(0), null);
        // kind, operation code
        int[][] kinds = {{2, 9}, {3, 14}, {4, 11}, {5, 7}, {7, 16}, {8, 3}, {9, 13}, {11, 15}};
        for (int[] k : kinds) {
            // Cleared on each pass so that get(0) reads this kind's event and not the one from the
            // pass before.
            ShadowLog.clear();
            a purchases = new a();
            d_2 callback = new d_2();
            // Kind 5 is handed the purchases callback and every other kind the d_2 callback, so
            // the asserts read whichever was answered.
            new DispatchRunnable(k[0], k[0] == 5 ? purchases : callback, client).run();
            assertSame(Results.TIMEOUT, k[0] == 5 ? purchases.result : callback.result);
            // Kinds 2 and 5 answer with an empty list, the others with no payload.
            Object payload = k[0] == 5 ? purchases.list : callback.payload;
            assertEquals("kind " + k[0], k[0] == 2 || k[0] == 5 ? Collections.emptyList() : null, payload);
            // Reason 24 and response -3 are the same for every kind; only the operation changes.
            // For example, kind 3 expects "operation 14".
            assertEquals("Billing event: reason 24, operation " + k[1] + ", response -3 ("
                    + Results.TIMEOUT.debugMessage + ")", ShadowLog.getLogsForTag("BillingClient").get(0).msg);
        }
    }

    @Test
    public void purchasesUpdateGoesToListenerOrIsLogged() {
        ResultInfo ok = new ResultInfo(0, "");
        // A one-slot array, because the lambda cannot assign a local variable.
        ResultInfo[] got = new ResultInfo[1];
        PurchasesListener listener = (ResultInfo result, List<?> purchases) -> got[0] = result;
        new DispatchRunnable(6, ok, new BillingConnection(new ValueHolder(0), listener)).run();
        assertSame(ok, got[0]);

        // Same update, no listener: get(0) works only because the listener path logged nothing
        // under the tag.
        new DispatchRunnable(6, ok, new BillingConnection(new ValueHolder(0), null)).run();
        assertEquals("No valid listener is set in BroadcastManager",
                ShadowLog.getLogsForTag("BillingClient").get(0).msg);
    }
}
