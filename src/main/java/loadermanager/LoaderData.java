package loadermanager;

import androidx.lifecycle.C_2;

import loader.LoadListener;

/**
 * Holds a loader's latest result; values from other threads wait in pendingData until posted.
 */
public class LoaderData implements LoadListener {

    public final Object dataLock = new Object();
    public volatile Object pendingData = C_2.k;
    public Object value;

    public final Runnable postValueRunnable = () -> {
        Object newValue;
        // The value is taken and reset under the lock, so a value posted meanwhile is kept for the
        // next run and not lost.
        synchronized (dataLock) {
            newValue = pendingData;
            pendingData = C_2.k;
        }
        setValue(newValue);
    };

    public void setValue(Object value) {
        this.value = value;
    }
}
