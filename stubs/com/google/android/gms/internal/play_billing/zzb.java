// Stands in for the billing library's logging helper: zzl is a warning in the Android log.
package com.google.android.gms.internal.play_billing;

import android.util.Log;

public class zzb {

    public static void zzl(String tag, String message) {
        Log.w(tag, message);
    }
}
