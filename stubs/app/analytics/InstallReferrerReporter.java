package app.analytics;

/** Stand-in for the measurement library's install-referrer reporter; there is no Play Store here. */
public class InstallReferrerReporter extends RuntimeComponent {
    public InstallReferrerReporter(AnalyticsRuntime runtime) {
        super(runtime);
    }

    public boolean isSupported() {
        return false;
    }

    public boolean hasReferrer() {
        return false;
    }
}
