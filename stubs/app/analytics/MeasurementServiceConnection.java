package app.analytics;

/** Stand-in for the measurement service's ServiceConnection: the connection it reports to. */
public class MeasurementServiceConnection {
    public MeasurementConnection connection;
}
