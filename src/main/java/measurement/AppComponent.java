/*
 * Base for the parts of the measurement app: each one raises the app's componentCount when
 * constructed and raises initializedCount only after a successful initialize. The accessors hand
 * back the app's shared logger, prefs, config and utils, while getAppInfo and getScreenTracker go
 * through the app's readiness checks.
 */
package measurement;

import android.content.Context;

import common.Checks;

/**
 * A part of the measurement app: counted when made; initialize() is its counted step.
 */
public abstract class AppComponent {

    public final MeasurementApp app;
    public boolean initialized;

    public AppComponent(MeasurementApp app) {
        this.app = app;
        app.componentCount++;
    }

    public void onInitialize() {
    }

    public void initialize() {
        // A second call throws before onInitialize runs, so subclass setup and the count happen at
        // most once.
        Checks.state(!initialized, "Can't initialize twice");
        onInitialize();
        app.initializedCount.incrementAndGet();
        // This is set last, so if onInitialize throws, the component stays uninitialized and is
        // not counted.
        initialized = true;
    }

    public void checkOnWorker() {
        app.scheduler.checkOnWorker();
    }

    public void checkInitialized() {
        Checks.state(initialized, "Not initialized");
    }

    public MeasurementLogger getLogger() {
        return app.logger;
    }

    public Context getContext() {
        return app.context;
    }

    public SessionPrefs getPrefs() {
        return app.prefs;
    }

    public AppConfig getConfig() {
        return app.config;
    }

    public AppStorage getAppInfo() {
        return app.getAppInfo();
    }

    public ScreenTracker getScreenTracker() {
        return app.getScreenTracker();
    }

    public MeasurementUtils getUtils() {
        return app.utils;
    }
}
