/*
 * Carries a start timestamp and init parameters; MeasurementApp copies the timestamp into
 * startTimeMs and posts the whole object with kind 13.
 */
package measurement;

import com.google.android.gms.internal.measurement.zzdw;

public class InitConfig {

    public final long timestamp;
    public final zzdw initParams;

    public InitConfig(long timestamp, zzdw initParams) {
        this.timestamp = timestamp;
        this.initParams = initParams;
    }
}
