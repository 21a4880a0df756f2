package app.dispatch;

import android.app.Application;

import billing.BillingConnection;
import io.flutter.plugins.inapppurchase.d_2;
import limits.AdjustableLimit;
import limits.LimitIncrease;
import measurement.InitConfig;
import measurement.MeasurementApp;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts a few jobs through DispatchRunnable and prints what came of each:
 * {@code mvn -B -q test -Dtest=DispatchExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class DispatchExample {

    @Test
    public void run() throws Exception {
        // Kind 2: a billing call that timed out is logged and answered with the timeout result.
        d_2 callback = new d_2();
        new DispatchRunnable(2, callback, new BillingConnection(new ValueHolder(0), null)).run();
        System.out.println("kind 2: answered with response " + callback.result.responseCode
                + " (" + callback.result.debugMessage + "), purchases " + callback.payload);

        // Kind 28: two increases read at 8 double the limit once.
        AdjustableLimit limit = new AdjustableLimit("limit", 8L);
        new DispatchRunnable(28, null, new LimitIncrease(limit, 8L)).run();
        // Both saw 8, so the limit ends at 16, not 32.
        new DispatchRunnable(28, null, new LimitIncrease(limit, 8L)).run();
        System.out.println("kind 28: limit 8 is now " + limit.current.get());

        // Kind 13: the measurement start-up, posted to the app's worker by its constructor.
        Application context = RuntimeEnvironment.getApplication();
        MeasurementApp app = new MeasurementApp(context, new InitConfig(System.currentTimeMillis(), null));
        // An empty task posted after the start-up; the worker runs in order, so once it is done,
        // start-up has run.
        FutureTask<Void> done = new FutureTask<>(() -> { }, null);
        app.scheduler.post(done);
        done.get();
        System.out.println("kind 13: started " + app.started + ", components " + app.componentCount
                + ", initialized " + app.initializedCount.get() + ", first open " + app.prefs.firstOpenTime.get()
                + ", upload ready " + app.isUploadReady() + " (no INTERNET permission granted)");
    }
}
