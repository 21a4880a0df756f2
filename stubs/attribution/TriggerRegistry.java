// Stands in for the device's attribution API: it registers trigger URIs, each on its own thread,
// accepting an https URI and failing any other.
package attribution;

import android.net.Uri;

import futures.TrustedBaseFuture;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TriggerRegistry {

    public static final List<Uri> registered = new CopyOnWriteArrayList<>();

    public static TrustedBaseFuture<Void> registerTriggerAsync(Uri uri) {
        TrustedBaseFuture<Void> future = new TrustedBaseFuture<>(() -> {
            if (!"https".equals(uri.getScheme())) {
                throw new IllegalArgumentException("Trigger URI must be https: " + uri);
            }
            registered.add(uri);
            return null;
        });
        new Thread(future).start();
        return future;
    }
}
