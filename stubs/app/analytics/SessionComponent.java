package app.analytics;

/** Stand-in for the measurement runtime's session component and its session tracker. */
public class SessionComponent extends RuntimeComponent {
    public final Tracker tracker = new Tracker();

    public SessionComponent(AnalyticsRuntime runtime) {
        super(runtime);
    }

    public static class Tracker {
        public long startedAt;

        public void start() {
            startedAt = System.currentTimeMillis();
        }
    }
}
