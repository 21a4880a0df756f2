/*
 * Holds the upload-side components and forwards the config, logger and scheduler of its
 * MeasurementApp. Construction only posts the setup, so the component fields stay null and
 * checkReady() fails until the worker runs it. Tasks in pendingTasks run in order once start() has
 * been called and the list exists. App metadata and conditional properties are read from and
 * written to the apps and conditional_properties tables.
 */
package measurement;

import android.database.Cursor;

import app.dispatch.DispatchRunnable;
import common.Checks;

import java.util.List;

/**
 * Keeps what is to be uploaded; kind 24 sets it up on its app's worker.
 */
public class UploadService implements MetadataProvider {

    public final MeasurementApp app;
    /**
     * This points at the service itself, so metadata lookups go through loadAppMetadata below.
     */
    public final MetadataProvider metadataProvider = this;
    public boolean initialized;
    /**
     * Each UploadComponent adds one to componentCount when it is constructed and one to
     * initializedCount in its setUp().
     */
    public int componentCount;
    public int initializedCount;
    public List<Runnable> pendingTasks;
    public NetworkMonitor networkMonitor;
    public DatabaseHelper database;
    public UploadPrefs uploadPrefs;
    public UploadAlarm alarm;
    public SessionStore sessionStore;
    public ActivityTracker activityTracker;
    public PayloadValidator validator;
    private boolean started;

    public UploadService(MeasurementApp app) {
        this.app = app;
        app.scheduler.post(new DispatchRunnable(24, this, null));
    }

    public Scheduler getScheduler() {
        return app.scheduler;
    }

    public AppConfig getConfig() {
        return app.config;
    }

    public MeasurementLogger getLogger() {
        return app.logger;
    }

    public void checkReady() {
        Checks.state(initialized, "UploadService is not initialized");
    }

    public void start() {
        started = true;
        flushQueue();
    }

    // Tasks wait in the queue until the service has started.
    public void flushQueue() {
        // Before start(), or while the list is null, this does nothing; start() calls it again.
        if (!started || pendingTasks == null) {
            return;
        }
        while (!pendingTasks.isEmpty()) {
            // remove(0) takes the oldest task first; a task that appends to the list gets run in
            // this same loop.
            pendingTasks.remove(0).run();
        }
    }

    public static void ensureInitialized(DatabaseHelper database) {
        // Fails when the database component was never created, then defers to the database's own
        // check.
        Checks.state(database != null, "Upload component not created");
        database.checkInitialized();
    }

    @Override
    public AppMetadata loadAppMetadata(String packageName) {
        try (Cursor cursor = database.getDatabase().rawQuery(
                "select gmp_app_id, admob_app_id from apps where package_name = ?", new String[]{packageName})) {
            // Only the first matching row is used, and no row gives null; try-with-resources
            // closes the cursor on both paths.
            return cursor.moveToFirst() ? new AppMetadata(packageName, cursor.getString(0), cursor.getString(1)) : null;
        }
    }

    public void setConditionalProperty(ConditionalProperty property, AppMetadata appMetadata) {
        // The values go in column order: package name, property key, property value.
        database.getDatabase().execSQL("insert or replace into conditional_properties values (?, ?, ?)",
                new Object[]{appMetadata.packageName, property.property.getKey(), property.property.getValue()});
    }

    public void removeConditionalProperty(ConditionalProperty property, AppMetadata appMetadata) {
        // Deletes by package name and property key, so the property's value plays no part.
        database.getDatabase().delete("conditional_properties", "package_name = ? and name = ?",
                new String[]{appMetadata.packageName, property.property.getKey()});
    }
}
