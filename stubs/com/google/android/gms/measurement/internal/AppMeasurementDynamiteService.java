// Stands in for the measurement library's in-app service entry: it holds the app it started.
package com.google.android.gms.measurement.internal;

import measurement.MeasurementApp;

public class AppMeasurementDynamiteService {

    public final MeasurementApp a_2;

    public AppMeasurementDynamiteService(MeasurementApp a_2) {
        this.a_2 = a_2;
    }
}
