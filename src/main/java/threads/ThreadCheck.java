package threads;

import android.os.Looper;

/**
 * Reports whether the caller is on the main thread by comparing its looper with the main looper.
 */
public final class ThreadCheck {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
