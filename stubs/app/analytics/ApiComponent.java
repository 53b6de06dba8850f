package app.analytics;

/** Stand-in for the measurement runtime's API component. */
public class ApiComponent extends RuntimeComponent {
    public ApiComponent(AnalyticsRuntime runtime) {
        super(runtime);
    }
}
