/*
 * Drives MeasurementApp under Robolectric through startup, trigger URI registration, and the event
 * and service dispatch kinds. A MeasurementServiceBinder is bound as the device service, so
 * whatever the app sends to it can be read back. Each start sets the shared meta bundle and the
 * binding, then builds a fresh app from an InitConfig time and params. run posts work to the app's
 * scheduler and idles the main looper between steps. settle repeats this for work that finishes on
 * other threads. The preferences file and meta outlive each start within a test, so a later start
 * shows how a restart reacts to what changed.
 */
package measurement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.dispatch.CallbackHolder;
import app.dispatch.DispatchRunnable;
import attribution.TriggerRegistry;
import com.google.android.gms.internal.measurement.zzdo;
import com.google.android.gms.internal.measurement.zzdw;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;
import com.google.android.gms.measurement.internal.MeasurementServiceBinder;
import futures.BaseFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MeasurementAppTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * The file the app persists to, read directly to check what was written.
     */
    private final SharedPreferences prefs = context.getSharedPreferences("measurement.prefs", 0);
    private final MeasurementServiceBinder service = new MeasurementServiceBinder();
    /**
     * Becomes the application's metaData on every start, so keys put here before a start shape the
     * next app.
     */
    private final Bundle meta = new Bundle();
    private MeasurementApp app;

    /**
     * The metadata and the bind target are set before the app is built, so its startup already
     * sees them. The empty run afterwards flushes the work that startup posts.
     */
    private void start(long time, zzdw params) throws Exception {
        context.getApplicationInfo().metaData = meta;
        shadowOf(context).setComponentNameAndServiceForBindService(null, service);
        app = new MeasurementApp(context, new InitConfig(time, params));
        run(() -> { });
    }

    // Runs job on the worker, then what the worker and the main looper hand each other.
    private void run(Runnable job) throws Exception {
        // The two empty steps after the job give two more rounds of hand-off between the worker
        // and the main looper.
        for (Runnable step : new Runnable[]{job, () -> { }, () -> { }}) {
            // done.get() blocks until the step has run on the scheduler, and rethrows its failure
            // wrapped in an ExecutionException, so errors inside a job fail the test.
            FutureTask<Void> done = new FutureTask<>(step, null);
            app.scheduler.post(done);
            done.get();
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * Substring match over every message under the FA tag.
     */
    private boolean logged(String text) {
        return ShadowLog.getLogsForTag("FA").stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void start() throws Exception {
        Bundle consent = new Bundle();
        consent.putString("ad_storage", "granted");
        consent.putString("ad_user_data", "denied");
        consent.putString("ad_personalization", "granted");
        start(1000L, new zzdw(consent, "app"));
        // The defaults 100 and null would show that nothing was stored; the consent from params
        // gives source 30 and "001".
        assertEquals("30/30;001", prefs.getInt("consent_source", 100) + "/" + prefs.getString("dma_consent_settings", null));
        assertTrue(app.prefs.personalizedAds.get() && app.prefs.initFlag.get());
        // Without the INTERNET permission, the start is logged as missing it and no gmp_app_id is
        // stored.
        assertTrue(logged("App is missing INTERNET permission") && !prefs.contains("gmp_app_id"));
        shadowOf(context).grantPermissions("android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE");
        meta.putBoolean("google_analytics_component_check_disabled", true);
        meta.putString("google_app_id", "1:1");
        meta.putBoolean("google_analytics_default_allow_ad_storage", false);
        meta.putBoolean("google_analytics_default_allow_ad_user_data", true);
        // No params this time, so consent comes from the two metadata defaults and gives -10 and
        // "002".
        start(2000L, null);
        assertEquals("-10/-10;002", prefs.getInt("consent_source", 100) + "/" + prefs.getString("dma_consent_settings", null));
        // first_open_time keeps 1000 from the first start, although this start is at 2000.
        assertTrue(prefs.getLong("session_id", 0L) > 0 && prefs.getLong("first_open_time", 0L) == 1000L);
        // The instance id the app holds is the one the bound binder generated.
        assertEquals(service.appInstanceId, app.appInfo.instanceId);
        // With the trigger receiver flag unset, no broadcast receiver is registered.
        assertTrue(shadowOf(context).getRegisteredReceivers().isEmpty());
        // "x" checks that the next start clears unrelated keys while keeping measurement_enabled.
        prefs.edit().putBoolean("measurement_enabled", true).putString("x", "y").commit();
        meta.putString("google_app_id", "1:2");
        start(3000L, null);
        // After google_app_id changes from "1:1" to "1:2", first_open_time resets to this start's
        // 3000 and the file is cleared.
        assertEquals(3000L, prefs.getLong("first_open_time", 0L));
        assertTrue(prefs.contains("measurement_enabled") && !prefs.contains("x"));
        assertFalse(logged("Not all components initialized"));
    }

    @Test
    public void triggers() throws Exception {
        meta.putBoolean("measurement.enable_trigger_receiver", true);
        meta.putBoolean("measurement.enable_trigger_logging", true);
        // trigger_1 is already stored at 100, matching the a/1 entry below, and a/1 is not
        // registered again.
        prefs.edit().putLong("trigger_1", 100L).commit();
        // a/3 is http, which TriggerRegistry fails; a/4 is https and succeeds.
        service.triggerUris.addAll(List.of(new TriggerUri("https://a/1", 1, 100L), new TriggerUri("http://a/3", 3, 70L),
                new TriggerUri("https://a/4", 4, 80L)));
        start(1000L, null);
        settle(() -> prefs.contains("trigger_4"));
        // Only a/4 reached the registry, and its time 80 is stored; the failed a/3 stores nothing.
        assertEquals("[https://a/4]", TriggerRegistry.registered.toString());
        assertEquals(80L, prefs.getLong("trigger_4", 0L));
        assertFalse(prefs.contains("trigger_3"));
        // With logging off, the broadcast-driven registration of a/5 is still logged as run, but
        // trigger_5 is not stored.
        meta.remove("measurement.enable_trigger_logging");
        service.triggerUris.add(new TriggerUri("https://a/5", 5, 90L));
        context.sendBroadcast(new Intent("com.google.android.gms.measurement.TRIGGERS_AVAILABLE"));
        // Delivers the broadcast to the receiver that the enable_trigger_receiver flag had
        // registered.
        shadowOf(getMainLooper()).idle();
        settle(() -> logged("registerTriggerAsync ran. uri: https://a/5"));
        assertTrue(logged("registerTriggerAsync ran. uri: https://a/5") && !prefs.contains("trigger_5"));
        BaseFuture<Void> failed = new BaseFuture<>(() -> {
            throw new Exception("refused");
        });
        // Run here so the future has already failed when kind 25 reports it.
        failed.run();
        // Kind 25 reports the failed registration, and its message "refused" reaches the FA log.
        run(new DispatchRunnable(25, new CallbackHolder(app.events, null), failed));
        assertTrue(logged("refused"));
    }

    // Registrations run on threads of their own before kind 25 reports them on the worker.
    private void settle(BooleanSupplier done) throws Exception {
        // At most 200 rounds of 25 ms, about 5 seconds. It then returns without failing and leaves
        // the verdict to the asserts that follow.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            run(() -> { });
        }
    }

    @Test
    public void eventsAndService() throws Exception {
        start(1000L, null);
        EventService events = app.events;
        List<Thread> fired = new ArrayList<>();
        // Records the thread that fire runs on.
        ScheduledTask task = new ScheduledTask(app) {
            public void fire() {
                fired.add(Thread.currentThread());
            }
        };
        task.schedule(0L);
        // Scheduled twice with no delay, yet fire runs once, as the size check below shows.
        task.schedule(0L);
        // The TCF string is written to the package's default preferences file, and
        // app.prefs.tcfState picks it up.
        context.getSharedPreferences(context.getPackageName() + "_preferences", 0).edit().putString("IABTCF_TCString", "CP").commit();
        shadowOf(getMainLooper()).runToEndOfTasks();
        run(() -> { });
        assertEquals(1, fired.size());
        // fire runs off the main thread.
        assertNotSame(getMainLooper().getThread(), fired.get(0));
        assertEquals("CP", app.prefs.tcfState.get());
        List<Bundle> answers = new ArrayList<>();
        zzdo answer = answers::add;
        run(new DispatchRunnable(18, events, true));
        run(new DispatchRunnable(17, events, answer));
        // After kind 18 with true, kind 17 answers the stored session_id under "result".
        assertEquals(prefs.getLong("session_id", 0L), answers.get(0).getLong("result"));
        // With last_activity at 0, kind 17 answers null. It also answers null once
        // analytics_storage is denied.
        prefs.edit().putLong("last_activity", 0L).commit();
        run(new DispatchRunnable(17, events, answer));
        Bundle denied = new Bundle();
        denied.putString("analytics_storage", "denied");
        run(() -> events.applyConsent(ConsentSettings.fromBundle(0, denied), 0L, false));
        run(new DispatchRunnable(17, events, answer));
        assertTrue(answers.get(1) == null && answers.get(2) == null);
        app.appInfo.lastUpdate = 5L;
        // Kind 16 with "a" leaves lastUpdate at 5; with "b" it sets the instance id to "b" and
        // lastUpdate to 0.
        run(new DispatchRunnable(16, "a", events));
        assertEquals(5L, app.appInfo.lastUpdate);
        run(new DispatchRunnable(16, "b", events));
        assertEquals("b/0", app.appInfo.instanceId + "/" + app.appInfo.lastUpdate);
        AppMeasurementDynamiteService host = new AppMeasurementDynamiteService(app);
        CallbackHolder first = new CallbackHolder(events, null);
        // All on the worker: the same holder may be set twice, a different holder throws
        // IllegalStateException, and null is accepted.
        run(() -> {
            new DispatchRunnable(20, host, first).run();
            new DispatchRunnable(20, host, first).run();
            assertThrows(IllegalStateException.class, new DispatchRunnable(20, host, new CallbackHolder(events, null))::run);
            new DispatchRunnable(20, host, null).run();
        });
        run(new DispatchRunnable(19, events, new DmaConsent(true, 20, null, null)));
        run(new DispatchRunnable(19, events, new DmaConsent(false, 40, null, null)));
        // After kinds 19 with 20 and then 40, the service holds "20;002".
        assertEquals("20;002", service.dmaConsent);
        run(new DispatchRunnable(21, app.screenTracker, new ScreenInfo("Home", "HomeActivity", 7L)));
        assertEquals("Home/7", service.screen.name + "/" + service.screen.id);
        List<ServiceConnection> links = shadowOf(context).getBoundServiceConnections();
        int bound = links.size();
        // The last binding is disconnected twice, yet only one new binding follows, so the count
        // rises by exactly one.
        links.get(bound - 1).onServiceDisconnected(null);
        links.get(bound - 1).onServiceDisconnected(null);
        run(() -> { });
        assertEquals(bound + 1, shadowOf(context).getBoundServiceConnections().size());
    }
}
