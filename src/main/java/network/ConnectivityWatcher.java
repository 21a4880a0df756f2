/*
 * Both register methods return the listener they add, and the caller must keep it to unregister
 * later; the tests do this through dispatch kinds 26 and 27. The flag is written by whichever
 * listener is active and read elsewhere.
 */
package network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tracks in {@code connected} whether the device has a network, through a callback or a receiver.
 */
public class ConnectivityWatcher {

    public final Context context;
    public final ConnectivityManager connectivityManager;
    /**
     * Volatile, because the callback and receiver write it from their own threads while readers
     * may be on others.
     */
    public volatile boolean connected;

    public ConnectivityWatcher(Context context) {
        this.context = context;
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public NetworkCallbackImpl registerCallback() {
        NetworkCallbackImpl callback = new NetworkCallbackImpl(this);
        connectivityManager.registerDefaultNetworkCallback(callback);
        return callback;
    }

    public ConnectivityReceiver registerReceiver() {
        ConnectivityReceiver receiver = new ConnectivityReceiver(this);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }
}
