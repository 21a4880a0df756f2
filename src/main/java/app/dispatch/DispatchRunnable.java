/*
 * Runs one of many deferred actions, chosen by the integer kind, and casts target and arg to the
 * types that case expects, so each kind must be built with matching operands or run() throws
 * ClassCastException. The cases show a menu popup, deliver an async load result to its listener,
 * report billing timeouts, cancel an overrunning future, drive the measurement start-up sequence
 * (component creation, consent resolution, stored app ids, trigger receivers), set up the upload
 * service, handle trigger URIs, consent and screen updates, unregister connectivity callbacks, and
 * double a limit. Any unlisted kind forwards arg to a MessageHandler. Instances are immutable;
 * kind 12 may post itself to a scheduler and run again.
 */
package app.dispatch;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import androidx.lifecycle.C_2;

import com.google.android.gms.internal.measurement.zzdo;
import com.google.android.gms.internal.measurement.zzdw;
import com.google.android.gms.internal.measurement.zzpn;
import com.google.android.gms.internal.play_billing.zzai;
import com.google.android.gms.internal.play_billing.zzb;
import com.google.android.gms.internal.play_billing.zzgh;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import billing.BillingConnection;
import billing.BillingLogger;
import billing.LogEvents;
import billing.ResultInfo;
import billing.Results;
import common.Checks;
import common.PackageCheck;
import compat.ReceiverCompat;
import executor.TaskExecutor;
import futureaccess.FailureAccess;
import futures.BaseFuture;
import futures.FailureHolder;
import futures.TrustedBaseFuture;
import limits.AdjustableLimit;
import limits.LimitIncrease;
import loader.AsyncLoader;
import loader.LoadListener;
import loader.LoadTask;
import loadermanager.LoaderData;
import menu.PopupController;
import menu.ViewListener;
import menu.ViewState;
import network.ConnectivityReceiver;
import network.ConnectivityWatcher;
import network.NetworkCallbackImpl;
import protocol.Message;
import protocol.MessageHandler;
import session.SessionState;
import tasks.CompositeTask;
import text.DescriptionBuilder;
import threads.ThreadCheck;
import util.Helpers;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import measurement.ActivityTracker;
import measurement.AppComponent;
import measurement.AppConfig;
import measurement.AppMetadata;
import measurement.AppStorage;
import measurement.ConditionalProperty;
import measurement.ConsentSettings;
import measurement.ConsentState;
import measurement.ConsentType;
import measurement.DatabaseHelper;
import measurement.DmaConsent;
import measurement.EventBatcher;
import measurement.EventInterceptor;
import measurement.EventService;
import measurement.FeatureFlags;
import measurement.FirstOpenTracker;
import measurement.Flag;
import measurement.InitConfig;
import measurement.LogChannel;
import measurement.MeasurementApp;
import measurement.MeasurementLogger;
import measurement.MeasurementService;
import measurement.MeasurementUtils;
import measurement.MetadataProvider;
import measurement.NetworkMonitor;
import measurement.PayloadValidator;
import measurement.PendingTask;
import measurement.ScheduledTask;
import measurement.Scheduler;
import measurement.ScreenInfo;
import measurement.ScreenTracker;
import measurement.ServiceConnector;
import measurement.ServiceHost;
import measurement.ServiceLink;
import measurement.ServiceTask;
import measurement.SessionPrefs;
import measurement.SessionStore;
import measurement.SessionTracker;
import measurement.StringPref;
import measurement.TcfController;
import measurement.TcfPrefListener;
import measurement.TriggerReceiver;
import measurement.TriggerUri;
import measurement.TriggerWorker;
import measurement.UploadAlarm;
import measurement.UploadPrefs;
import measurement.UploadService;
import measurement.UploaderHandle;

/**
 * Runs one of several deferred actions; {@code kind} selects the action and
 * {@code target} and {@code arg} carry its operands.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Selects the case in run(); values 0 to 28 have their own case, and any other value reaches
     * the default, which needs target to be a MessageHandler and arg a Message.
     */
    public final int kind;

    /**
     * What arg and target hold depends on kind: for the billing timeout kinds arg is the
     * BillingConnection and target the callback, while kind 24 reads only target and kind 28 reads
     * only arg.
     */
    public final Object arg;
    public final Object target;

    /**
     * Stores the three values unchanged; the meaning of target and arg comes only from kind, not
     * from which constructor was used.
     */
    public DispatchRunnable(int kind, Object target, Object arg) {
        this.kind = kind;

        this.target = target;
        this.arg = arg;
    }

    /**
     * Same fields as the other general constructor with the parameters in a different order, so
     * callers can pass arg first without changing the result.
     */
    public DispatchRunnable(Object arg, Object target, int kind) {
        this.kind = kind;

        this.arg = arg;
        this.target = target;
    }

    /**
     * Fixes kind 23, which queues target on the UploadService in arg and then flushes that queue.
     */
    public DispatchRunnable(UploadService arg, Runnable target) {
        this.kind = 23;

        this.arg = arg;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every case returns right after its own work, so no case falls through into the next one.
        switch (this.kind) {
            case 0: {
                // Finishes a pending menu open: it tells the menu's callback that the mode
                // changed, then shows or records the popup in arg while the view is attached, and
                // clears pendingOpen in every path.
                MenuPresenter mgr = (MenuPresenter) this.target;
                ViewState menu = mgr.menu;
                if (menu != null) {
                    ViewListener listener = menu.callback;
                    if (listener != null) {
                        listener.onModeChanged(menu);
                    }
                }
                View menuView = mgr.menuView;
                // Shows the overflow popup only while the menu view is attached to a window.
                if (menuView != null && menuView.getWindowToken() != null) {
                    PopupController overflowPopup = (PopupEvent) this.arg;
                    // A popup that is not yet showing is shown only when it has an anchor view;
                    // without one, nothing is shown and overflowPopup keeps its old value, while
                    // an already showing popup is just recorded.
                    if (!overflowPopup.isShowing()) {
                        if (overflowPopup.anchorView != null) {
                            overflowPopup.show(0, 0, false, false);
                            mgr.overflowPopup = (PopupEvent) this.arg;
                        }
                    } else {
                        mgr.overflowPopup = (PopupEvent) this.arg;
                    }
                }
                // Cleared even when the view had no window token, so a pending open that could not
                // show its popup is dropped rather than kept for later.
                mgr.pendingOpen = null;
                return;
            }
            case 1: {
                // Delivers the result of a finished LoadTask; the task's cancelled flag and
                // whether it is still the loader's current task decide between publishing data and
                // only releasing the loader.
                LoadTask task = (LoadTask) this.target;
                Object data = this.arg;
                // A cancelled task's data is never published; if this task is the loader's
                // cancellingTask, that slot is cleared and the loader moves on to its pending
                // task.
                if (task.cancelled.get()) {
                    AsyncLoader loader = task.loader;
                    if (loader.cancellingTask == task) {
                        SystemClock.uptimeMillis();
                        loader.cancellingTask = null;
                        loader.executePendingTask();
                    }
                } else {
                    AsyncLoader loader = task.loader;
                    // A task that finished normally but is no longer the loader's current task is
                    // handled like a cancelled one, so stale results never replace newer ones.
                    if (loader.task != task) {
                        if (loader.cancellingTask == task) {
                            SystemClock.uptimeMillis();
                            loader.cancellingTask = null;
                            loader.executePendingTask();
                        }
                    } else if (!loader.abandoned) {
                        SystemClock.uptimeMillis();
                        loader.task = null;
                        LoadListener listener = loader.listener;
                        if (listener != null) {
                            LoaderData liveData = (LoaderData) listener;
                            // On the main looper the value is set directly; on any other thread it
                            // is stored in pendingData under dataLock and a post happens only when
                            // pendingData equalled C_2.k before this write, so a second background
                            // write that finds another value only replaces the data without
                            // posting again.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                liveData.setValue(data);
                            } else {
                                boolean postValue;
                                synchronized (liveData.dataLock) {
                                    postValue = liveData.pendingData == C_2.k;
                                    liveData.pendingData = data;
                                }
                                if (postValue) {
                                    TaskExecutor.getInstance().postToMainThread(liveData.postValueRunnable);
                                }
                            }
                        }
                    }
                }
                // Reached by every path, including discarded and cancelled results, so the task
                // always ends in status 3.
                task.status = 3;
                return;
            }
            case 2: {
                // Reports a billing call that timed out: logs a failure event built from 24,
                // operation code 9 and Results.TIMEOUT, then hands the same timeout result to
                // callback method h together with zzai.zzk().
                BillingConnection client = (BillingConnection) this.arg;
                io.flutter.plugins.inapppurchase.d_2 callback = (io.flutter.plugins.inapppurchase.d_2) this.target;
                BillingLogger logger = client.logger;
                ResultInfo result = Results.TIMEOUT;
                zzgh event = LogEvents.failure(24, 9, result);
                // The client's logger must be a ValueHolder at run time, otherwise this cast
                // throws before either the event is logged or the callback is told.
                ValueHolder relay = (ValueHolder) logger;
                relay.logBillingEvent(event);
                callback.h(result, zzai.zzk());
                return;
            }
            case 3: {
                // Same timeout report as kind 2 with operation code 14; the callback gets only the
                // result through method b.
                BillingConnection client = (BillingConnection) this.arg;
                io.flutter.plugins.inapppurchase.d_2 callback = (io.flutter.plugins.inapppurchase.d_2) this.target;
                BillingLogger logger = client.logger;
                ResultInfo result = Results.TIMEOUT;
                zzgh event = LogEvents.failure(24, 14, result);
                ValueHolder relay = (ValueHolder) logger;
                relay.logBillingEvent(event);
                callback.b(result);
                return;
            }
            case 4: {
                // Same timeout report with operation code 11; callback method g receives the
                // timeout result and null as its second value.
                BillingConnection client = (BillingConnection) this.arg;
                io.flutter.plugins.inapppurchase.d_2 callback = (io.flutter.plugins.inapppurchase.d_2) this.target;
                BillingLogger logger = client.logger;
                ResultInfo result = Results.TIMEOUT;
                zzgh event = LogEvents.failure(24, 11, result);
                ValueHolder relay = (ValueHolder) logger;
                relay.logBillingEvent(event);
                callback.g(result, null);
                return;
            }
            case 5: {
                // Timeout report with operation code 7; this callback type receives the result
                // plus a new empty list, so the receiver gets an empty list rather than null.
                BillingConnection client = (BillingConnection) this.arg;
                io.flutter.plugins.inapppurchase.a callback = (io.flutter.plugins.inapppurchase.a) this.target;
                BillingLogger logger = client.logger;
                ResultInfo result = Results.TIMEOUT;
                zzgh event = LogEvents.failure(24, 7, result);
                ValueHolder relay = (ValueHolder) logger;
                relay.logBillingEvent(event);
                callback.a(result, new ArrayList<>());
                return;
            }
            case 6: {
                BillingConnection client = (BillingConnection) this.arg;
                // Here target is the ResultInfo itself; it goes to the broadcast manager's
                // listener with null as the purchase list, and when no listener is set the result
                // is only logged and dropped.
                ResultInfo result = (ResultInfo) this.target;
                if (client.broadcastManager.listener != null) {
                    client.broadcastManager.listener.onPurchasesUpdated(result, null);
                } else {
                    zzb.zzl("BillingClient", "No valid listener is set in BroadcastManager");
                }
                return;
            }
            case 7: {
                // Timeout report with operation code 16; callback method c receives only the
                // timeout result.
                BillingConnection client = (BillingConnection) this.arg;
                io.flutter.plugins.inapppurchase.d_2 callback = (io.flutter.plugins.inapppurchase.d_2) this.target;
                BillingLogger logger = client.logger;
                ResultInfo result = Results.TIMEOUT;
                zzgh event = LogEvents.failure(24, 16, result);
                ValueHolder relay = (ValueHolder) logger;
                relay.logBillingEvent(event);
                callback.c(result);
                return;
            }
            case 8: {
                // Timeout report with operation code 3; callback method a receives only the
                // timeout result.
                BillingConnection client = (BillingConnection) this.arg;
                io.flutter.plugins.inapppurchase.d_2 callback = (io.flutter.plugins.inapppurchase.d_2) this.target;
                BillingLogger logger = client.logger;
                ResultInfo result = Results.TIMEOUT;
                zzgh event = LogEvents.failure(24, 3, result);
                ValueHolder relay = (ValueHolder) logger;
                relay.logBillingEvent(event);
                callback.a(result);
                return;
            }
            case 9: {
                // Timeout report with operation code 13; callback method e receives the timeout
                // result and null.
                BillingConnection client = (BillingConnection) this.arg;
                io.flutter.plugins.inapppurchase.d_2 callback = (io.flutter.plugins.inapppurchase.d_2) this.target;
                BillingLogger logger = client.logger;
                ResultInfo result = Results.TIMEOUT;
                zzgh event = LogEvents.failure(24, 13, result);
                ValueHolder relay = (ValueHolder) logger;
                relay.logBillingEvent(event);
                callback.e(result, null);
                return;
            }
            case 10: {
                // Watchdog for an async future: a future that already finished or was cancelled is
                // left alone and onTimeout does not run.
                Future<?> future = (Future) this.arg;
                if (future.isDone() || future.isCancelled()) {
                    return;
                }
                Runnable onTimeout = (Runnable) this.target;
                // cancel(true) may interrupt the running task; the log line and onTimeout then run
                // on this thread, and a null onTimeout is allowed.
                future.cancel(true);
                zzb.zzl("BillingClient", "Async task is taking too long, cancel it!");
                if (onTimeout != null) {
                    onTimeout.run();
                }
                return;
            }
            case 11: {
                // Timeout report with operation code 15; callback method d receives the timeout
                // result and null.
                BillingConnection client = (BillingConnection) this.arg;
                io.flutter.plugins.inapppurchase.d_2 callback = (io.flutter.plugins.inapppurchase.d_2) this.target;
                BillingLogger logger = client.logger;
                ResultInfo result = Results.TIMEOUT;
                zzgh event = LogEvents.failure(24, 15, result);
                ValueHolder relay = (ValueHolder) logger;
                relay.logBillingEvent(event);
                callback.d(result, null);
                return;
            }
            case 12: {
                ((ServiceHost) this.arg).prepare();
                // On the main thread the same runnable is posted to the scheduler so fire()
                // happens off the main thread; elsewhere scheduledAt is read and zeroed before
                // fire(), so a zero value suppresses firing and a repeated run does not fire again
                // unless scheduledAt is set anew.
                if (ThreadCheck.isMainThread()) {
                    ((ServiceHost) this.arg).getScheduler().post(this);
                } else {
                    boolean scheduled = ((ScheduledTask) this.target).scheduledAt != 0L;
                    ((ScheduledTask) this.target).scheduledAt = 0L;
                    if (scheduled) {
                        ((ScheduledTask) this.target).fire();
                    }
                }
                return;
            }
            case 13: {
                // Creates and initializes the measurement components, then applies the start-up settings.
                MeasurementApp measurementApp = (MeasurementApp) this.target;
                InitConfig initConfig = (InitConfig) this.arg;
                // The start-up sequence expects the scheduler's worker thread, which
                // checkOnWorker() asserts before any component is created.
                Scheduler scheduler = measurementApp.scheduler;
                MeasurementApp.ensureServiceReady(scheduler);
                scheduler.checkOnWorker();
                ServiceConnector serviceConnector = new ServiceConnector(measurementApp);
                serviceConnector.attach();
                measurementApp.serviceConnector = serviceConnector;
                // The new storage starts with lastUpdate 0, no instance id and the start time
                // taken from the init config.
                long timestamp = initConfig.timestamp;
                AppStorage appStorage = new AppStorage(measurementApp);
                appStorage.lastUpdate = 0L;
                appStorage.instanceId = null;
                appStorage.startTime = timestamp;
                appStorage.initialize();
                measurementApp.appInfo = appStorage;
                EventBatcher eventBatcher = new EventBatcher(measurementApp);
                eventBatcher.initialize();
                measurementApp.eventBatcher = eventBatcher;
                ScreenTracker screenTracker = new ScreenTracker(measurementApp);
                screenTracker.initialize();
                measurementApp.screenTracker = screenTracker;
                MeasurementUtils measurementUtils = measurementApp.utils;
                // Each of utils, prefs and app storage may be initialized once; a second attempt
                // throws IllegalStateException, and each success adds one to the app's
                // initializedCount, which is checked against componentCount further down.
                if (measurementUtils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                measurementUtils.onInitialize();
                measurementUtils.app.initializedCount.incrementAndGet();
                measurementUtils.initialized = true;
                SessionPrefs sessionPrefs = measurementApp.prefs;
                if (sessionPrefs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                sessionPrefs.onInitialize();
                sessionPrefs.app.initializedCount.incrementAndGet();
                sessionPrefs.initialized = true;
                if (appStorage.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                appStorage.onInitialize();
                appStorage.app.initializedCount.incrementAndGet();
                appStorage.initialized = true;
                MeasurementLogger logger = measurementApp.logger;
                MeasurementApp.ensureServiceReady(logger);
                LogChannel infoLog = logger.info;
                infoLog.log("App measurement initialized, version", 106000L);
                MeasurementApp.ensureServiceReady(logger);
                infoLog.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String packageName = appStorage.getPackageName();
                // The debug-mode hint is logged only when no custom app id is set; the message
                // depends on whether this package matches the configured debug package.
                if (TextUtils.isEmpty(measurementApp.customAppId)) {
                    String message;
                    if (measurementUtils.isDebugPackage(packageName, measurementApp.config.debugPackage)) {
                        MeasurementApp.ensureServiceReady(logger);
                        message = "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.";
                    } else {
                        MeasurementApp.ensureServiceReady(logger);
                        message = "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app " + packageName;
                    }
                    infoLog.log(message);
                }
                MeasurementApp.ensureServiceReady(logger);
                logger.debug.log("Debug-level message logging enabled");
                // A count mismatch is only logged as an error; start-up continues and started is
                // still set to true.
                int componentCount = measurementApp.componentCount;
                AtomicInteger initializedCount = measurementApp.initializedCount;
                if (componentCount != initializedCount.get()) {
                    MeasurementApp.ensureServiceReady(logger);
                    logger.error.log("Not all components initialized", measurementApp.componentCount, initializedCount.get());
                }
                measurementApp.started = true;
                zzdw initParams = initConfig.initParams;
                MeasurementApp.ensureServiceReady(scheduler);
                scheduler.checkOnWorker();
                // The trigger receiver is registered only when zzpn.zza() is true, the
                // trigger-receiver flag is on and the utils report trigger support equal to 1.
                boolean triggersSupported = zzpn.zza();
                AppConfig config = measurementApp.config;
                if (triggersSupported && config.isFlagEnabled(null, FeatureFlags.ENABLE_TRIGGER_RECEIVER)) {
                    MeasurementApp.ensureStoreReady(measurementUtils);
                    measurementUtils.checkOnWorker();
                    if (measurementUtils.getTriggerSupport() == 1L) {
                        measurementUtils.checkOnWorker();
                        IntentFilter intentFilter = new IntentFilter();
                        intentFilter.addAction("com.google.android.gms.measurement.TRIGGERS_AVAILABLE");
                        TriggerReceiver receiver = new TriggerReceiver(measurementUtils.app);
                        // Registered as exported so broadcasts from outside the app can reach it.
                        ReceiverCompat.registerReceiver(measurementUtils.getContext(), receiver, intentFilter, Context.RECEIVER_EXPORTED);
                        measurementUtils.getLogger().debug.log("Registered app receiver");
                    }
                }
                SessionPrefs prefs = measurementApp.prefs;
                MeasurementApp.ensureStoreReady(prefs);
                ConsentSettings consentSettings = prefs.getConsentSettings();
                ConsentState adStorageDefault = config.getConsentDefault("google_analytics_default_allow_ad_storage", false);
                ConsentState analyticsStorageDefault = config.getConsentDefault("google_analytics_default_allow_analytics_storage", false);
                ConsentType analyticsStorage = ConsentType.ANALYTICS_STORAGE;
                long startTime = measurementApp.startTimeMs;
                EventService events = measurementApp.events;
                ConsentSettings resolvedConsent;
                // Produces resolvedConsent: manifest defaults at source -10 when at least one
                // storage default is set and -10 has precedence over the stored consent_source;
                // otherwise consent from initParams.zzg at source 30 when there is no GMP app id;
                // otherwise null.
                resolveConsent:
                {
                    // A missing consent_source reads as 100; for example with ad storage default
                    // GRANTED, analytics UNINITIALIZED and hasPrecedence(-10, 100) true, the map
                    // becomes AD_STORAGE GRANTED and ANALYTICS_STORAGE UNINITIALIZED.
                    if ((adStorageDefault == ConsentState.UNINITIALIZED && analyticsStorageDefault == ConsentState.UNINITIALIZED)
                            || !ConsentSettings.hasPrecedence(-10, prefs.getPreferences().getInt("consent_source", 100))) {
                        noOverride:
                        {
                            if (!TextUtils.isEmpty(measurementApp.getAppInfo().getGmpAppId())) {
                                int source = consentSettings.source;
                                // With a GMP app id and a stored source of 0, 10, 30 or 40, a
                                // fresh ConsentSettings at source -10 is applied with false and
                                // the block ends with resolvedConsent null.
                                if (source == 0 || source == 30 || source == 10 || source == 30 || source == 30 || source == 40) {
                                    MeasurementApp.ensureComponentReady(events);
                                    events.applyConsent(new ConsentSettings(-10), startTime, false);
                                    break noOverride;
                                }
                            }
                            if (TextUtils.isEmpty(measurementApp.getAppInfo().getGmpAppId()) && initParams != null && initParams.zzg != null
                                    && ConsentSettings.hasPrecedence(30, prefs.getPreferences().getInt("consent_source", 100))) {
                                resolvedConsent = ConsentSettings.fromBundle(30, initParams.zzg);
                                // Scans the bundle's states: if every state is UNINITIALIZED, or
                                // there are none, the loop breaks out to the null result; the
                                // first state that is set ends the loop and keeps the bundle
                                // consent.
                                Iterator it = resolvedConsent.states.values().iterator();
                                do {
                                    if (!it.hasNext()) {
                                        break noOverride;
                                    }
                                } while ((ConsentState) it.next() == ConsentState.UNINITIALIZED);
                                break resolveConsent;
                            }
                        }
                        // Reached when neither manifest defaults nor bundle consent apply, so the
                        // stored consent settings are used unchanged.
                        resolvedConsent = null;
                    } else {
                        EnumMap states = new EnumMap<>(ConsentType.class);
                        states.put(ConsentType.AD_STORAGE, adStorageDefault);
                        states.put(analyticsStorage, analyticsStorageDefault);
                        resolvedConsent = new ConsentSettings(states, -10);
                    }
                }
                // A resolved consent is applied with true and also replaces consentSettings, so
                // setInitialConsent receives the resolved value instead of the stored one.
                if (resolvedConsent != null) {
                    MeasurementApp.ensureComponentReady(events);
                    events.applyConsent(resolvedConsent, startTime, true);
                    consentSettings = resolvedConsent;
                }
                MeasurementApp.ensureComponentReady(events);
                events.setInitialConsent(consentSettings);
                prefs.checkOnWorker();
                // DmaConsent.parse reads the stored DMA settings; the value passed is null when
                // nothing has been stored yet.
                int dmaSource = DmaConsent.parse(prefs.getPreferences().getString("dma_consent_settings", null)).source;
                // The ad personalization default from the manifest is only logged here and is not
                // applied.
                ConsentState adPersonalizationDefault = config.getConsentDefault("google_analytics_default_allow_ad_personalization_signals", true);
                if (adPersonalizationDefault != ConsentState.UNINITIALIZED) {
                    MeasurementApp.ensureServiceReady(logger);
                    logger.verbose.log("Default ad personalization consent from Manifest", adPersonalizationDefault);
                }
                ConsentState adUserDataDefault = config.getConsentDefault("google_analytics_default_allow_ad_user_data", true);
                // Picks one DMA source: the manifest ad-user-data default at -10 when set and with
                // precedence, else an empty DmaConsent at -10 for a GMP app id with stored source
                // 0 or 30, else values read from the init bundle.
                if (adUserDataDefault != ConsentState.UNINITIALIZED && ConsentSettings.hasPrecedence(-10, dmaSource)) {
                    MeasurementApp.ensureComponentReady(events);
                    EnumMap states = new EnumMap<>(ConsentType.class);
                    states.put(ConsentType.AD_USER_DATA, adUserDataDefault);
                    events.applyDmaConsent(new DmaConsent(states, -10, null, null), true);
                } else if (!TextUtils.isEmpty(measurementApp.getAppInfo().getGmpAppId()) && (dmaSource == 0 || dmaSource == 30)) {
                    MeasurementApp.ensureComponentReady(events);
                    events.applyDmaConsent(new DmaConsent((Boolean) null, -10, (Boolean) null, (String) null), true);
                } else {
                    dmaFromParams:
                    {
                        if (TextUtils.isEmpty(measurementApp.getAppInfo().getGmpAppId()) && initParams != null && initParams.zzg != null
                                && ConsentSettings.hasPrecedence(30, dmaSource)) {
                            DmaConsent dmaConsent = DmaConsent.fromBundle(30, initParams.zzg);
                            Iterator it = dmaConsent.states.values().iterator();
                            do {
                                if (!it.hasNext()) {
                                    break dmaFromParams;
                                }
                            } while ((ConsentState) it.next() == ConsentState.UNINITIALIZED);
                            MeasurementApp.ensureComponentReady(events);
                            events.applyDmaConsent(dmaConsent, true);
                        }
                    }
                    // Runs even when the bundle DMA step above was skipped; allow_personalized_ads
                    // is set from the bundle only when no personalized-ads value is stored yet.
                    if (TextUtils.isEmpty(measurementApp.getAppInfo().getGmpAppId()) && initParams != null && initParams.zzg != null
                            && prefs.personalizedAds.get() == null) {
                        Boolean adPersonalizationAllowed = DmaConsent.readAdPersonalization(initParams.zzg);
                        if (adPersonalizationAllowed != null) {
                            MeasurementApp.ensureComponentReady(events);
                            String origin = initParams.zze;
                            String value = adPersonalizationAllowed.toString();
                            events.setUserProperty(origin, "allow_personalized_ads", value, false, System.currentTimeMillis());
                        }
                    }
                }
                // TCF stays enabled when the config value is absent (null) and is disabled only by
                // an explicit false.
                Boolean enableTcfClient = config.getBoolean("google_analytics_tcf_data_enabled");
                if (enableTcfClient == null || enableTcfClient) {
                    MeasurementApp.ensureServiceReady(logger);
                    logger.debug.log("TCF client enabled.");
                    MeasurementApp.ensureComponentReady(events);
                    events.checkOnWorker();
                    events.getLogger().debug.log("Register tcfPrefChangeListener.");
                    // The preference listener and its pending task are created once and reused on
                    // later runs; the listener is registered on the app preferences each time
                    // before refreshTcf.
                    if (events.tcfListener == null) {
                        events.tcfTask = new PendingTask(events, events.app, 1);
                        TcfPrefListener tcfPrefListener = new TcfPrefListener();
                        tcfPrefListener.events = events;
                        events.tcfListener = tcfPrefListener;
                    }
                    events.getPrefs().getAppPreferences().registerOnSharedPreferenceChangeListener(events.tcfListener);
                    MeasurementApp.ensureComponentReady(events);
                    events.refreshTcf();
                }
                FirstOpenTracker firstOpen = prefs.firstOpenTime;
                // First open is stored only when no time is recorded yet (zero), using the start
                // time of this launch.
                if (firstOpen.get() == 0L) {
                    MeasurementApp.ensureServiceReady(logger);
                    logger.verbose.log("Persisting first open", startTime);
                    firstOpen.set(startTime);
                }
                MeasurementApp.ensureComponentReady(events);
                TcfController tcfController = events.tcfController;
                // Stored TCF state is cleared only when the controller reports both support and a
                // needed reset.
                if (tcfController.isSupported() && tcfController.needsReset()) {
                    SessionPrefs tcfPrefs = tcfController.app.prefs;
                    MeasurementApp.ensureStoreReady(tcfPrefs);
                    tcfPrefs.tcfState.set(null);
                }
                setup:
                {
                    // When uploading is not ready and measurement is enabled, only diagnostics are
                    // logged: missing permissions, then receiver and service checks, then a final
                    // error; a disabled app logs nothing here.
                    if (!measurementApp.isUploadReady()) {
                        if (measurementApp.isEnabled()) {
                            MeasurementApp.ensureStoreReady(measurementUtils);
                            if (!measurementUtils.hasPermission("android.permission.INTERNET")) {
                                MeasurementApp.ensureServiceReady(logger);
                                logger.error.log("App is missing INTERNET permission");
                            }
                            if (!measurementUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                                MeasurementApp.ensureServiceReady(logger);
                                logger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                            }
                            Context context = measurementApp.context;
                            // Receiver and service registration checks are skipped for exempt
                            // packages and when the config disables component checks.
                            if (!PackageCheck.of(context).isExempt() && !config.isComponentCheckDisabled()) {
                                if (!MeasurementUtils.isReceiverEnabled(context)) {
                                    MeasurementApp.ensureServiceReady(logger);
                                    logger.error.log("AppMeasurementReceiver not registered/enabled");
                                }
                                if (!MeasurementUtils.isServiceEnabled(context)) {
                                    MeasurementApp.ensureServiceReady(logger);
                                    logger.error.log("AppMeasurementService not registered/enabled");
                                }
                            }
                            MeasurementApp.ensureServiceReady(logger);
                            logger.error.log("Uploading is not possible. App measurement disabled");
                        }
                    } else {
                        boolean noGmpAppId = TextUtils.isEmpty(measurementApp.getAppInfo().getGmpAppId());
                        StringPref instanceIdPref = prefs.appInstanceId;
                        storeIds:
                        {
                            // Stored ids are updated unless there is neither a GMP app id nor an
                            // AdMob app id.
                            if (noGmpAppId) {
                                AppStorage currentInfo = measurementApp.getAppInfo();
                                currentInfo.checkInitialized();
                                if (TextUtils.isEmpty(currentInfo.admobAppId)) {
                                    break storeIds;
                                }
                            }
                            measurementApp.checkReady();
                            String gmpAppId = measurementApp.getAppInfo().getGmpAppId();
                            prefs.checkOnWorker();
                            String storedGmpAppId = prefs.getPreferences().getString("gmp_app_id", null);
                            AppStorage currentInfo = measurementApp.getAppInfo();
                            currentInfo.checkInitialized();
                            String admobAppId = currentInfo.admobAppId;
                            prefs.checkOnWorker();
                            // When the current ids differ from the stored ones, all preferences
                            // are cleared except measurement_enabled, which is read before the
                            // clear and written back; queued events are cleared, the screen
                            // tracker reconnects, first open resets to the start time and the
                            // instance id is dropped.
                            if (MeasurementUtils.appIdChanged(gmpAppId, storedGmpAppId, admobAppId, prefs.getPreferences().getString("admob_app_id", null))) {
                                MeasurementApp.ensureServiceReady(logger);
                                logger.info.log("Rechecking which service to use due to a GMP App Id change");
                                prefs.checkOnWorker();
                                prefs.checkOnWorker();
                                Boolean measurementEnabled;
                                if (prefs.getPreferences().contains("measurement_enabled")) {
                                    measurementEnabled = prefs.getPreferences().getBoolean("measurement_enabled", true);
                                } else {
                                    measurementEnabled = null;
                                }
                                // Both edits use apply(), and the clear is queued before the put,
                                // so measurement_enabled survives the reset.
                                SharedPreferences.Editor edit = prefs.getPreferences().edit();
                                edit.clear();
                                edit.apply();
                                if (measurementEnabled != null) {
                                    prefs.checkOnWorker();
                                    SharedPreferences.Editor edit2 = prefs.getPreferences().edit();
                                    edit2.putBoolean("measurement_enabled", measurementEnabled);
                                    edit2.apply();
                                }
                                MeasurementApp.ensureComponentReady(measurementApp.eventBatcher);
                                measurementApp.eventBatcher.clear();
                                measurementApp.screenTracker.disconnect();
                                measurementApp.screenTracker.connect();
                                firstOpen.set(startTime);
                                instanceIdPref.set(null);
                            }
                            // The current ids are written in every case so the next start compares
                            // against them.
                            String newGmpAppId = measurementApp.getAppInfo().getGmpAppId();
                            prefs.checkOnWorker();
                            SharedPreferences.Editor edit3 = prefs.getPreferences().edit();
                            edit3.putString("gmp_app_id", newGmpAppId);
                            edit3.apply();
                            AppStorage latestInfo = measurementApp.getAppInfo();
                            latestInfo.checkInitialized();
                            String newAdmobAppId = latestInfo.admobAppId;
                            prefs.checkOnWorker();
                            SharedPreferences.Editor edit4 = prefs.getPreferences().edit();
                            edit4.putString("admob_app_id", newAdmobAppId);
                            edit4.apply();
                        }
                        // Without analytics storage consent the stored instance id is erased, so
                        // events then receive null.
                        if (!prefs.getConsentSettings().isGranted(analyticsStorage)) {
                            instanceIdPref.set(null);
                        }
                        MeasurementApp.ensureComponentReady(events);
                        events.setInstanceId(instanceIdPref.get());
                        MeasurementApp.ensureStoreReady(measurementUtils);
                        // Loading the class is only used as a presence test; when it is absent and
                        // a rollout state is stored, a warning is logged and the state is cleared.
                        try {
                            measurementUtils.getContext().getClassLoader()
                                    .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        } catch (ClassNotFoundException e) {
                            StringPref rolloutState = prefs.rolloutState;
                            if (!TextUtils.isEmpty(rolloutState.get())) {
                                MeasurementApp.ensureServiceReady(logger);
                                logger.warn.log("Remote config removed with active feature rollouts");
                                rolloutState.set(null);
                            }
                        }
                        // With neither app id the rest of set-up is skipped, jumping straight to
                        // the trigger worker step.
                        if (TextUtils.isEmpty(measurementApp.getAppInfo().getGmpAppId())) {
                            AppStorage currentInfo = measurementApp.getAppInfo();
                            currentInfo.checkInitialized();
                            if (TextUtils.isEmpty(currentInfo.admobAppId)) {
                                break setup;
                            }
                        }
                        boolean hasValidGoogleAnalyticsAppId = measurementApp.isEnabled();
                        SharedPreferences cachedPrefs = prefs.cachedPrefs;
                        // Deferred collection is recorded once, only when no value is stored and
                        // collection is not deactivated, and it is set to the opposite of
                        // isEnabled().
                        if (cachedPrefs == null || !cachedPrefs.contains("deferred_analytics_collection")) {
                            Boolean firebaseAnalyticsCollectionDeactivated = config.getBoolean("firebase_analytics_collection_deactivated");
                            if (firebaseAnalyticsCollectionDeactivated == null || !firebaseAnalyticsCollectionDeactivated) {
                                prefs.setDeferredCollection(!hasValidGoogleAnalyticsAppId);
                            }
                        }
                        // Event collection starts only for an enabled app; the session timer reset
                        // and service calls below run either way.
                        if (hasValidGoogleAnalyticsAppId) {
                            MeasurementApp.ensureComponentReady(events);
                            events.startCollection();
                        }
                        SessionTracker sessionTracker = measurementApp.sessionTracker;
                        MeasurementApp.ensureComponentReady(sessionTracker);
                        sessionTracker.timer.reset();
                        // A fresh AtomicReference is passed and not kept, so this call's result is
                        // not read here.
                        measurementApp.getScreenTracker().fetchAppInstanceId(new AtomicReference<>());
                        ScreenTracker tracker = measurementApp.getScreenTracker();
                        Bundle defaultParams = prefs.defaultParams.read();
                        tracker.checkOnWorker();
                        tracker.checkInitialized();
                        AppMetadata appMetadata = tracker.getAppMetadata(false);
                        // Sends the app metadata and the stored default event parameters to the
                        // service as a CompositeTask of kind 13.
                        tracker.runOnService(new CompositeTask(tracker, appMetadata, defaultParams, 13));
                    }
                }
                // Checks the same trigger conditions again; when they hold, a TriggerWorker starts
                // on a new thread instead of the scheduler.
                if (zzpn.zza() && config.isFlagEnabled(null, FeatureFlags.ENABLE_TRIGGER_RECEIVER)) {
                    MeasurementApp.ensureStoreReady(measurementUtils);
                    measurementUtils.checkOnWorker();
                    if (measurementUtils.getTriggerSupport() == 1L) {
                        MeasurementApp.ensureComponentReady(events);
                        TriggerWorker triggerWorker = new TriggerWorker(events, 0);
                        new Thread(triggerWorker).start();
                    }
                }
                // Every path that does not throw ends here, so the init flag marks that start-up
                // finished.
                prefs.initFlag.set(true);
                return;
            }
            case 14: {
                ((UploaderHandle) this.target).uploader.checkReady();
                if (((ConditionalProperty) this.arg).property.getValue() == null) {
                    UploadService uploader = ((UploaderHandle) this.target).uploader;
                    ConditionalProperty property = (ConditionalProperty) this.arg;
                    String packageName = property.packageName;
                    Checks.notNull(packageName);
                    AppMetadata appMetadata = uploader.loadAppMetadata(packageName);
                    if (appMetadata != null) {
                        uploader.removeConditionalProperty(property, appMetadata);
                    }
                } else {
                    UploadService uploader = ((UploaderHandle) this.target).uploader;
                    ConditionalProperty property = (ConditionalProperty) this.arg;
                    String packageName = property.packageName;
                    Checks.notNull(packageName);
                    AppMetadata appMetadata = uploader.loadAppMetadata(packageName);
                    if (appMetadata != null) {
                        uploader.setConditionalProperty(property, appMetadata);
                    }
                }
                return;
            }
            case 15: {
                EventService eventService = (EventService) this.arg;
                List<TriggerUri> list = (List) this.target;
                eventService.checkOnWorker();
                // Triggers are handled only on API 30 (R) and later; on earlier versions the list
                // is ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    SparseArray timestamps = eventService.getPrefs().getTriggerTimestamps();
                    // Queues only triggers newer than the last one recorded for the same id.
                    for (TriggerUri trigger : list) {
                        // For example, with 1000 stored for id 5, a trigger with id 5 and
                        // timestamp 1000 is skipped, while one with timestamp 1001 is queued.
                        if (timestamps.contains(trigger.id) && (Long) timestamps.get(trigger.id) >= trigger.timestamp) {
                            continue;
                        }
                        eventService.getPendingTriggers().add(trigger);
                    }
                    // Runs after queueing even when no trigger was added.
                    eventService.processTriggers();
                }
                return;
            }
            case 16: {
                AppComponent events = (EventService) this.arg;
                String instanceId = (String) this.target;
                AppStorage appInfo = events.getAppInfo();
                String previous = appInfo.instanceId;
                // Only a change from a non-null id counts: null to "a" does not reset, "a" to "b"
                // resets, and "a" to null also resets because the old id is non-null.
                boolean changed = previous != null && !previous.equals(instanceId);
                appInfo.instanceId = instanceId;
                if (changed) {
                    events.getAppInfo().reset();
                }
                return;
            }
            case 17: {
                SessionState sessionState = ((EventService) this.target).getSessionState();
                Long sessionId;
                // A session id is reported only with analytics storage consent, an unexpired
                // session and a stored id other than 0; otherwise null is sent to the caller.
                if (!sessionState.getPrefs().getConsentSettings().isGranted(ConsentType.ANALYTICS_STORAGE)) {
                    sessionState.getLogger().notice.log("Analytics storage consent denied; will not get session id");
                    sessionId = null;
                } else {
                    SessionPrefs sessionPrefs = sessionState.getPrefs();
                    // A stored id of 0 is treated as no session even when the session has not
                    // expired.
                    if (!sessionPrefs.isSessionExpired(System.currentTimeMillis()) && sessionState.getPrefs().sessionIdPref.get() != 0L) {
                        sessionId = sessionState.getPrefs().sessionIdPref.get();
                    } else {
                        sessionId = null;
                    }
                }
                if (sessionId != null) {
                    MeasurementUtils utils = ((EventService) this.target).app.utils;
                    MeasurementApp.ensureStoreReady(utils);
                    utils.respond((zzdo) this.arg, sessionId);
                } else {
                    // Any RemoteException from the null reply is logged instead of thrown.
                    try {
                        ((zzdo) this.arg).zza(null);
                    } catch (RemoteException e) {
                        MeasurementLogger logger = ((EventService) this.target).app.logger;
                        MeasurementApp.ensureServiceReady(logger);
                        logger.error.log("getSessionId failed with exception", e);
                    }
                }
                return;
            }
            case 18: {
                ((EventService) this.target).setMeasurementEnabled((Boolean) this.arg, true);
                return;
            }
            case 19: {
                SessionPrefs prefs = ((EventService) this.target).getPrefs();
                DmaConsent proposed = (DmaConsent) this.arg;
                prefs.checkOnWorker();
                prefs.checkOnWorker();
                DmaConsent current = DmaConsent.parse(prefs.getPreferences().getString("dma_consent_settings", null));
                // The proposed DMA consent replaces the stored one only when its source has
                // precedence; otherwise only an info line is logged and nothing is saved or sent.
                if (ConsentSettings.hasPrecedence(proposed.source, current.source)) {
                    SharedPreferences.Editor edit = prefs.getPreferences().edit();
                    edit.putString("dma_consent_settings", proposed.serialized);
                    edit.apply();
                    MeasurementLogger logger = ((EventService) this.target).getLogger();
                    logger.verbose.log("Setting DMA consent(FE)", proposed);
                    ScreenTracker tracker = ((EventService) this.target).getScreenTracker();
                    tracker.checkOnWorker();
                    tracker.checkInitialized();
                    // The consent goes as a ServiceTask of kind 1 when no remote service is used
                    // or the service version is at least 241200; older remote services get
                    // sendConsent(false).
                    if (!tracker.usesRemoteService() || tracker.getUtils().getServiceVersion() >= 241200) {
                        ScreenTracker manager = ((EventService) this.target).getScreenTracker();
                        manager.checkOnWorker();
                        manager.checkInitialized();
                        manager.runOnService(new ServiceTask(manager, 1));
                    } else {
                        ((EventService) this.target).getScreenTracker().sendConsent(false);
                    }
                } else {
                    MeasurementLogger logger = ((EventService) this.target).getLogger();
                    logger.info.log("Lower precedence consent source ignored, proposed source", proposed.source);
                }
                return;
            }
            case 20: {
                EventService events = ((AppMeasurementDynamiteService) this.target).a_2.events;
                MeasurementApp.ensureComponentReady(events);
                CallbackHolder interceptor = (CallbackHolder) this.arg;
                events.checkOnWorker();
                events.checkInitialized();
                // Installing an interceptor while a different one is set fails the state check;
                // installing the same one again or passing null is allowed, and null clears the
                // interceptor.
                if (interceptor != null) {
                    EventInterceptor current = events.interceptor;
                    if (interceptor != current) {
                        Checks.state(current == null, "EventInterceptor already set.");
                    }
                }
                events.interceptor = interceptor;
                return;
            }
            case 21: {
                ScreenTracker tracker = (ScreenTracker) this.target;
                MeasurementService service = tracker.service;
                // Without a connected service the screen update is only logged and not retried.
                if (service == null) {
                    tracker.getLogger().error.log("Failed to send current screen to service");
                } else {
                    try {
                        ScreenInfo screen = (ScreenInfo) this.arg;
                        // A null screen is sent as null name and class with id 0, together with
                        // the package name.
                        if (screen == null) {
                            service.setCurrentScreen(null, null, 0L, tracker.getContext().getPackageName());
                        } else {
                            long id = screen.id;
                            service.setCurrentScreen(screen.name, screen.className, id, tracker.getContext().getPackageName());
                        }
                        // Called only after setCurrentScreen returns, so a RemoteException skips
                        // it.
                        tracker.onServiceCall();
                    } catch (RemoteException e) {
                        tracker.getLogger().error.log("Failed to send current screen to the service", e);
                    }
                }
                return;
            }
            case 22: {
                ScreenTracker tracker = ((ServiceLink) this.target).client;
                ComponentName name = (ComponentName) this.arg;
                tracker.checkOnWorker();
                // Acts only while a service is held: it clears it, logs the disconnect and
                // reconnects, so repeated notifications after the first do nothing.
                if (tracker.service != null) {
                    tracker.service = null;
                    tracker.getLogger().verbose.log("Disconnected from device MeasurementService", name);
                    tracker.checkOnWorker();
                    tracker.connect();
                }
                return;
            }
            case 23: {
                ((UploadService) this.arg).checkReady();
                // Must run on the scheduler worker; the pending list is created on first use,
                // tasks are appended in arrival order and the queue is flushed right after.
                UploadService uploader = (UploadService) this.arg;
                Runnable task = (Runnable) this.target;
                uploader.getScheduler().checkOnWorker();
                if (uploader.pendingTasks == null) {
                    uploader.pendingTasks = new ArrayList<>();
                }
                uploader.pendingTasks.add(task);
                ((UploadService) this.arg).flushQueue();
                return;
            }
            case 24: {
                UploadService uploader = (UploadService) this.target;
                uploader.getScheduler().checkOnWorker();
                // Builds the upload components in a fixed order; the metadata provider must be
                // non-null before it is handed to the config, or Checks.notNull fails.
                uploader.networkMonitor = new NetworkMonitor(uploader);
                DatabaseHelper databaseHelper = new DatabaseHelper(uploader);
                databaseHelper.setUp();
                uploader.database = databaseHelper;
                AppConfig config = uploader.getConfig();
                MetadataProvider metadataProvider = uploader.metadataProvider;
                Checks.notNull(metadataProvider);
                config.provider = metadataProvider;
                UploadPrefs uploadPrefs = new UploadPrefs(uploader);
                uploadPrefs.setUp();
                uploader.uploadPrefs = uploadPrefs;
                UploadAlarm uploadAlarm = new UploadAlarm(uploader);
                uploadAlarm.setUp();
                uploader.alarm = uploadAlarm;
                SessionStore sessionStore = new SessionStore(uploader);
                sessionStore.setUp();
                uploader.sessionStore = sessionStore;
                ActivityTracker activityTracker = new ActivityTracker(uploader);
                activityTracker.setUp();
                uploader.activityTracker = activityTracker;
                uploader.validator = new PayloadValidator(uploader);
                // A count mismatch is only logged; initialized is still set to true.
                if (uploader.initializedCount != uploader.componentCount) {
                    MeasurementLogger logger = uploader.getLogger();
                    logger.error.log("Not all upload components initialized", uploader.initializedCount, uploader.componentCount);
                }
                uploader.initialized = true;
                uploader.getScheduler().checkOnWorker();
                DatabaseHelper database = uploader.database;
                UploadService.ensureInitialized(database);
                database.prepare();
                UploadService.ensureInitialized(database);
                database.checkOnWorker();
                database.checkInitialized();
                // Stale trigger rows are deleted only when the database exists and the age flag is
                // non-zero; age is measured in both directions from now. For example, with
                // 86400000 and now 1000000000000, rows below 999913600000 or above 1000086400000
                // are removed.
                if (database.exists()) {
                    Flag maxAge = FeatureFlags.STALE_TRIGGER_AGE;
                    if (((Long) maxAge.get(null)).longValue() != 0L) {
                        SQLiteDatabase db = database.getDatabase();
                        int deleted = db.delete("trigger_uris",
                                "abs(timestamp_millis - ?) > cast(? as integer)",
                                new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAge.get(null))});
                        if (deleted > 0) {
                            MeasurementLogger logger = database.getLogger();
                            logger.verbose.log("Deleted stale trigger uris. rowsDeleted", deleted);
                        }
                    }
                }
                // The first upload time is stored once, on the first start that finds it zero.
                if (uploader.uploadPrefs.firstUploadTime.get() == 0L) {
                    FirstOpenTracker firstUpload = uploader.uploadPrefs.firstUploadTime;
                    firstUpload.set(System.currentTimeMillis());
                }
                // Starting comes last, after every component and the database are ready.
                uploader.start();
                return;
            }
            case 25: {
                Future<?> future = (Future) this.arg;
                Throwable failure;
                CallbackHolder callback;
                // Fast path: a failed TrustedBaseFuture reports its stored cause directly, without
                // calling getDone on the future.
                if (future instanceof FailureAccess) {
                    BaseFuture baseFuture = (BaseFuture) future;
                    Object value;
                    if (baseFuture instanceof TrustedBaseFuture && (value = baseFuture.value) instanceof FailureHolder) {
                        failure = ((FailureHolder) value).cause;
                    } else {
                        failure = null;
                    }
                    if (failure != null) {
                        callback = (CallbackHolder) this.target;
                        callback.onFailure(failure);
                        return;
                    }
                }
                // An ExecutionException is unwrapped to its cause; any other Throwable, including
                // a cancellation, goes to onFailure as thrown.
                try {
                    Helpers.getDone(future);
                } catch (ExecutionException e) {
                    callback = (CallbackHolder) this.target;
                    failure = e.getCause();
                    callback.onFailure(failure);
                    return;
                } catch (Throwable t) {
                    failure = t;
                    callback = (CallbackHolder) this.target;
                    callback.onFailure(failure);
                    return;
                }
                callback = (CallbackHolder) this.target;
                ((EventService) callback.owner).checkOnWorker();
                // With trigger logging on, success marks registration state 1 and logs before
                // processing more triggers; with it off, pending triggers are processed first and
                // the URI is logged afterwards.
                if (((EventService) callback.owner).getConfig().isFlagEnabled(null, FeatureFlags.ENABLE_TRIGGER_LOGGING)) {
                    callback.handleSuccess();
                    EventService events = (EventService) callback.owner;
                    events.registering = false;
                    events.registrationState = 1;
                    MeasurementLogger logger = events.getLogger();
                    String triggerUri = ((TriggerUri) callback.trigger).uri;
                    logger.debug.log("Successfully registered trigger URI", triggerUri);
                    ((EventService) callback.owner).processTriggers();
                    return;
                }
                EventService events = (EventService) callback.owner;
                events.registering = false;
                events.processTriggers();
                MeasurementLogger logger = ((EventService) callback.owner).getLogger();
                String uri = ((TriggerUri) callback.trigger).uri;
                logger.debug.log("registerTriggerAsync ran. uri", uri);
                return;
            }
            case 26: {
                ((ConnectivityWatcher) this.target).connectivityManager.unregisterNetworkCallback((NetworkCallbackImpl) this.arg);
                return;
            }
            case 27: {
                ((ConnectivityWatcher) this.target).context.unregisterReceiver((ConnectivityReceiver) this.arg);
                return;
            }
            case 28: {
                // Doubles the limit from the value captured in previous, for example 100 to 200,
                // but only if current still equals previous.
                LimitIncrease increase = (LimitIncrease) this.arg;
                long previous = increase.previous;
                // Math.max keeps previous when doubling does not grow it: 0 stays 0, a negative
                // value stays as is, and a product that overflows to a negative number leaves
                // previous.
                long doubled = Math.max(2L * previous, previous);
                AdjustableLimit limit = increase.limit;
                // If another thread changed the limit since previous was captured, nothing is
                // stored or logged.
                if (limit.current.compareAndSet(previous, doubled)) {
                    AdjustableLimit.logger.log(Level.WARNING, "Increased {0} to {1}", new Object[] {limit.name, Long.valueOf(doubled)});
                }
                return;
            }
            default: {
                ((MessageHandler) this.target).handle((Message) this.arg);
                return;
            }
        }
    }

    /**
     * Only kind 25 gets a custom description, which appends the target callback to the text from
     * Helpers.describe; all other kinds use Object.toString.
     */
    @Override
    public final String toString() {
        switch (this.kind) {
            case 25: {
                DescriptionBuilder builder = Helpers.describe(this);
                CallbackHolder callback = (CallbackHolder) this.target;
                ValueHolder node = new ValueHolder(8);
                // The new node is linked after the current last node and becomes the new last
                // before its value is set and the text is built.
                builder.last.next = node;
                builder.last = node;
                node.value = callback;
                return builder.toString();
            }
            default:
                return super.toString();
        }
    }
}
