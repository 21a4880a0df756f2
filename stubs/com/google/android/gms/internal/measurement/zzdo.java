// Stands in for the measurement library's answer receiver: the caller hands it in and gets its
// answer in a Bundle.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.RemoteException;

public interface zzdo {

    void zza(Bundle answer) throws RemoteException;
}
