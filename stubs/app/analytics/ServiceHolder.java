package app.analytics;

/**
 * Stands in for the measurement library's service-connection holder (GMS, not available here):
 * the connection it serves and whether a connect is under way.
 */
public class ServiceHolder {
    public final MeasurementConnection parent;
    public boolean connecting;

    public ServiceHolder(MeasurementConnection parent) {
        this.parent = parent;
    }
}
