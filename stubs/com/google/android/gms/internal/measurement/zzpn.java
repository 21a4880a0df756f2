// Stands in for the measurement library's platform flag: whether trigger URIs are supported.
package com.google.android.gms.internal.measurement;

import android.os.Build;

public class zzpn {

    public static boolean zza() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
