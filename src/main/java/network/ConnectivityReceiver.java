package network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

/**
 * Listens for the connectivity broadcast. It sets the watcher's flag to false only when the intent
 * carries EXTRA_NO_CONNECTIVITY as true, so a missing extra counts as connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    private final ConnectivityWatcher watcher;

    public ConnectivityReceiver(ConnectivityWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        watcher.connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
    }
}
