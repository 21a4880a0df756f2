/*
 * Registers a broadcast receiver and passes the export flags only on platform levels whose
 * registerReceiver accepts them.
 */
package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class ReceiverCompat {

    // The export flags exist from API 33.
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        // Below API 33 the two-argument overload is used, so the flags argument has no effect on
        // those devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? context.registerReceiver(receiver, filter, flags)
                : context.registerReceiver(receiver, filter);
    }
}
