/*
 * Gathers device and package checks used by the measurement components: the permission and SDK
 * tests, whether the app's declared measurement receiver and service are enabled, whether stored
 * app ids changed, and the installed com.google.android.gms version. It also answers a wrapper
 * callback with a long packed in a Bundle.
 */
package measurement;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzdo;

public class MeasurementUtils extends AppComponent {

    public MeasurementUtils(MeasurementApp app) {
        super(app);
    }

    public boolean isDebugPackage(String pkg, String debugPackage) {
        // A null pkg is never a match, even when debugPackage is null too.
        return pkg != null && pkg.equals(debugPackage);
    }

    // Triggers are registered with the device's attribution API from API 30.
    public int getTriggerSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? 1 : 0;
    }

    public boolean hasPermission(String permission) {
        return getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isReceiverEnabled(Context context) {
        return isEnabled(context, "com.google.android.gms.measurement.AppMeasurementReceiver", false);
    }

    public static boolean isServiceEnabled(Context context) {
        return isEnabled(context, "com.google.android.gms.measurement.AppMeasurementService", true);
    }

    private static boolean isEnabled(Context context, String className, boolean service) {
        PackageManager pm = context.getPackageManager();
        ComponentName name = new ComponentName(context, className);
        try {
            // A component missing from the manifest throws NameNotFoundException and counts as
            // disabled; a declared one reports its enabled field.
            return (service ? pm.getServiceInfo(name, 0) : pm.getReceiverInfo(name, 0)).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // Only a stored id that differs is a change, so a first start is not.
    public static boolean appIdChanged(String gmpAppId, String storedGmpAppId, String admobAppId, String storedAdmobAppId) {
        // && binds tighter than ||, so either id pair can signal a change on its own. Stored "a"
        // and new "b" gives true; stored null and new "b" gives false for that pair.
        return storedGmpAppId != null && !storedGmpAppId.equals(gmpAppId)
                || storedAdmobAppId != null && !storedAdmobAppId.equals(admobAppId);
    }

    public void respond(zzdo receiver, Long value) {
        Bundle answer = new Bundle();
        // The Long is unboxed here, so a null value throws NullPointerException before the
        // receiver is called.
        answer.putLong("result", value);
        try {
            receiver.zza(answer);
        } catch (RemoteException e) {
            // The failure is only logged, so the caller never learns the answer was lost.
            getLogger().error.log("Error returning long value to wrapper", e);
        }
    }

    // The installed service's version code in thousands (241200 for 241200xxx); 0 when absent.
    public long getServiceVersion() {
        try {
            // NameNotFoundException means the package is not installed; usesRemoteService in
            // ScreenTracker reads the resulting 0 as absent.
            return getContext().getPackageManager().getPackageInfo("com.google.android.gms", 0).getLongVersionCode() / 1000;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
