package com.google.android.gms.measurement.internal;

import app.analytics.AnalyticsRuntime;

/** Stand-in for the measurement library's dynamite service: the runtime it serves (field a). */
public class AppMeasurementDynamiteService {
    public AnalyticsRuntime a;
}
