/*
 * Declares the binder calls the measurement service accepts: screen changes, default event
 * parameters, DMA consent, the app instance id and trigger URIs. Each call can throw
 * RemoteException.
 */
package measurement;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

public interface MeasurementService {

    void setCurrentScreen(String name, String className, long id, String packageName) throws RemoteException;

    void setDefaultEventParameters(Bundle params, AppMetadata app) throws RemoteException;

    void setDmaConsent(String consent, AppMetadata app) throws RemoteException;

    // The older call for the same consent.
    void setConsent(String consent, AppMetadata app) throws RemoteException;

    String getAppInstanceId(AppMetadata app) throws RemoteException;

    List<TriggerUri> getTriggerUris(String packageName) throws RemoteException;
}
