package app.analytics;

/** Stand-in for the measurement service's binder stub: the engine it serves. */
public class ServiceStub {
    public MeasurementEngine engine;
}
