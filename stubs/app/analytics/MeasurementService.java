package app.analytics;

/**
 * Stands in for the measurement library's remote service interface (GMS, not available here):
 * the connected service a MeasurementConnection holds.
 */
public interface MeasurementService {
}
