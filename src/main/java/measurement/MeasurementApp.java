/*
 * Builds the shared scheduler, logger, config, utils and prefs first, then EventService and
 * SessionTracker, which it initializes at once. getAppInfo and getScreenTracker throw
 * IllegalStateException until their component exists and is initialized. isUploadReady combines
 * the permission, component and app-id checks into one answer.
 */
package measurement;

import android.content.Context;
import android.text.TextUtils;

import app.dispatch.DispatchRunnable;
import common.Checks;
import common.PackageCheck;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The measurement app: makes its components and starts them with kind 13 on its worker.
 */
public class MeasurementApp implements ServiceHost {

    public final Context context;
    public final Scheduler scheduler = new Scheduler();
    public final MeasurementLogger logger = new MeasurementLogger();
    public final AppConfig config;
    public final long startTimeMs;
    public final AtomicInteger initializedCount = new AtomicInteger();
    public int componentCount;
    public final MeasurementUtils utils;
    public final SessionPrefs prefs;
    public final EventService events;
    public final SessionTracker sessionTracker;
    public String customAppId;
    public volatile boolean started;
    public ServiceConnector serviceConnector;
    public AppStorage appInfo;
    public EventBatcher eventBatcher;
    public ScreenTracker screenTracker;

    public MeasurementApp(Context context, InitConfig initConfig) {
        this.context = context;
        config = new AppConfig(context);
        startTimeMs = initConfig.timestamp;
        utils = new MeasurementUtils(this);
        prefs = new SessionPrefs(this);
        // The components are made after the shared fields that they read through AppComponent's
        // accessors.
        events = new EventService(this);
        sessionTracker = new SessionTracker(this);
        // Kind 13 initializes the others.
        events.initialize();
        sessionTracker.initialize();
        // Posted last, after every final field has been assigned.
        scheduler.post(new DispatchRunnable(13, this, initConfig));
    }

    public AppStorage getAppInfo() {
        ensureComponentReady(appInfo);
        return appInfo;
    }

    public ScreenTracker getScreenTracker() {
        ensureComponentReady(screenTracker);
        return screenTracker;
    }

    public void checkReady() {
        Checks.state(started, "AppMeasurement is not initialized");
    }

    @Override
    public void prepare() {
        checkReady();
    }

    @Override
    public Scheduler getScheduler() {
        return scheduler;
    }

    public boolean isEnabled() {
        // Defaults to true, so an unset or removed measurement_enabled counts as enabled.
        return prefs.getPreferences().getBoolean("measurement_enabled", true);
    }

    public boolean isUploadReady() {
        // This requires both network permissions, then an instant app, a disabled component check,
        // or both the receiver and the service enabled, and finally at least one non-empty app id;
        // for example, an empty google_app_id with an AdMob id present still passes. getAppInfo
        // runs before appInfo.admobAppId is read, so the component is checked ready first.
        return utils.hasPermission("android.permission.INTERNET")
                && utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")
                && (PackageCheck.of(context).isExempt() || config.isComponentCheckDisabled()
                        || MeasurementUtils.isReceiverEnabled(context) && MeasurementUtils.isServiceEnabled(context))
                && !(TextUtils.isEmpty(getAppInfo().getGmpAppId()) && TextUtils.isEmpty(appInfo.admobAppId));
    }

    /**
     * Checks only that the argument is non-null, for an object of any type.
     */
    public static void ensureServiceReady(Object component) {
        Checks.state(component != null, "Component not created");
    }

    public static void ensureStoreReady(AppComponent component) {
        ensureComponentReady(component);
    }

    /**
     * The null check comes first, so checkInitialized is never called on null.
     */
    public static void ensureComponentReady(AppComponent component) {
        ensureServiceReady(component);
        component.checkInitialized();
    }
}
