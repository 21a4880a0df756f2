/*
 * Owns the upload database file through an SQLiteOpenHelper at schema version 1, whose first open
 * creates tables for trigger uris, apps and conditional properties. prepare and getDatabase both
 * open the database writable, and exists only checks for the file. Worker and logger checks go
 * through the UploadService rather than the app.
 */
package measurement;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import common.Checks;

public class DatabaseHelper extends UploadComponent {

    static final String NAME = "measurement_upload.db";

    private final SQLiteOpenHelper helper;

    public DatabaseHelper(UploadService service) {
        super(service);
        // The helper touches no file until getWritableDatabase is called, so constructing the
        // component does no disk work.
        helper = new SQLiteOpenHelper(service.app.context, NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("create table trigger_uris (uri text not null, timestamp_millis integer not null)");
                db.execSQL("create table apps (package_name text primary key, gmp_app_id text, admob_app_id text)");
                db.execSQL("create table conditional_properties (package_name text not null, name text not null,"
                        + " value, primary key (package_name, name))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void prepare() {
        helper.getWritableDatabase();
    }

    /**
     * Checks only the file path, so this can be true before prepare has run in this process.
     */
    public boolean exists() {
        return service.app.context.getDatabasePath(NAME).exists();
    }

    public SQLiteDatabase getDatabase() {
        return helper.getWritableDatabase();
    }

    public void checkOnWorker() {
        service.getScheduler().checkOnWorker();
    }

    public void checkInitialized() {
        Checks.state(initialized, "Not initialized");
    }

    public MeasurementLogger getLogger() {
        return service.getLogger();
    }
}
