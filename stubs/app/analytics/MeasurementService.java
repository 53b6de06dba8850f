package app.analytics;

/**
 * Stands in for the measurement library's remote service interface (GMS, not available here):
 * the connected service a MeasurementConnection holds.
 */
public interface MeasurementService {
    java.util.List getConditionalProperties(String origin, String name, EventParams params) throws android.os.RemoteException;

    java.util.List getConditionalPropertiesForApp(String appId, String origin, String name) throws android.os.RemoteException;

    void setCurrentScreen(long id, String name, String screenClass, String appPackage) throws android.os.RemoteException;
}
