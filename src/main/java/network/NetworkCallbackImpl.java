/*
 * A default-network callback that sets the watcher's flag to true when a network becomes available
 * and to false when it is lost.
 */
package network;

import android.net.ConnectivityManager;
import android.net.Network;

public class NetworkCallbackImpl extends ConnectivityManager.NetworkCallback {

    private final ConnectivityWatcher watcher;

    public NetworkCallbackImpl(ConnectivityWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void onAvailable(Network network) {
        watcher.connected = true;
    }

    @Override
    public void onLost(Network network) {
        watcher.connected = false;
    }
}
