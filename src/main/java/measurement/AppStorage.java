/*
 * Holds the app's package name and its GMP and AdMob ids read from manifest meta-data, along with
 * an instance id and start and update times.
 */
package measurement;

import android.os.Bundle;

public class AppStorage extends AppComponent {

    public String instanceId;
    public long startTime;
    public long lastUpdate;
    public String admobAppId;
    private String packageName;
    private String gmpAppId;

    public AppStorage(MeasurementApp app) {
        super(app);
    }

    // Only loads the ids: kind 13 counts this component itself.
    @Override
    public void initialize() {
        // Unlike the base initialize, this has no guard against a second call, and it neither
        // counts nor sets initialized; each call simply reads the ids again.
        Bundle metaData = getConfig().metaData();
        packageName = getContext().getPackageName();
        // Either id is null when its meta-data key is absent.
        gmpAppId = metaData.getString("google_app_id");
        admobAppId = metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
    }

    public String getPackageName() {
        return packageName;
    }

    public String getGmpAppId() {
        return gmpAppId;
    }

    public void reset() {
        lastUpdate = 0L;
        startTime = System.currentTimeMillis();
    }
}
