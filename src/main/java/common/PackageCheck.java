/*
 * Wraps a Context to ask whether the app runs as an instant app; when it does,
 * MeasurementApp.isUploadReady skips its receiver and service checks.
 */
package common;

import android.content.Context;

public class PackageCheck {

    private final Context context;

    private PackageCheck(Context context) {
        this.context = context;
    }

    public static PackageCheck of(Context context) {
        return new PackageCheck(context);
    }

    // Instant apps are exempt from the component checks.
    public boolean isExempt() {
        return context.getPackageManager().isInstantApp();
    }
}
