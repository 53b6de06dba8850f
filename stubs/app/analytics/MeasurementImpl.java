package app.analytics;

import android.content.Context;

/**
 * Stands in for the measurement library's runtime (GMS, not available here): the context and the
 * logger its service tasks use.
 */
public class MeasurementImpl {
    public final Context context;
    public final Logger logger;
    public ConditionalPropertyHelper helper;

    public MeasurementImpl(Context context, Logger logger) {
        this.context = context;
        this.logger = logger;
    }

    public static void requireHelper(ConditionalPropertyHelper helper) {
        if (helper == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public static void requireLogger(Logger logger) {
        if (logger == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
