// Stands in for the device's measurement service at the other end of the app's binding: it keeps
// what it is sent and answers from that.
package com.google.android.gms.measurement.internal;

import android.os.Binder;
import android.os.Bundle;

import measurement.AppMetadata;
import measurement.MeasurementService;
import measurement.ScreenInfo;
import measurement.TriggerUri;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MeasurementServiceBinder extends Binder implements MeasurementService {

    public ScreenInfo screen;
    public Bundle defaultParams;
    public String dmaConsent;
    public String appInstanceId;
    // The trigger URIs the device was given for the app.
    public final List<TriggerUri> triggerUris = new ArrayList<>();

    @Override
    public void setCurrentScreen(String name, String className, long id, String packageName) {
        screen = new ScreenInfo(name, className, id);
    }

    @Override
    public void setDefaultEventParameters(Bundle params, AppMetadata app) {
        defaultParams = params;
    }

    @Override
    public void setDmaConsent(String consent, AppMetadata app) {
        dmaConsent = consent;
    }

    @Override
    public void setConsent(String consent, AppMetadata app) {
        dmaConsent = consent;
    }

    // An id is made for the first app that asks.
    @Override
    public synchronized String getAppInstanceId(AppMetadata app) {
        if (appInstanceId == null) {
            appInstanceId = UUID.randomUUID().toString().replace("-", "");
        }
        return appInstanceId;
    }

    @Override
    public List<TriggerUri> getTriggerUris(String packageName) {
        return new ArrayList<>(triggerUris);
    }
}
