package app.analytics;

/** Stand-in for the measurement runtime's app identity: package, app ids and the current user id. */
public class AppIdentity extends RuntimeComponent {
    public final long initTime;
    public String admobAppId;
    public String gmpAppId;
    public String currentId;
    public int resets;

    public AppIdentity(AnalyticsRuntime runtime, long initTime) {
        super(runtime);
        this.initTime = initTime;
    }

    public String getPackageId() {
        return runtime.context.getPackageName();
    }

    public String getGmpAppId() {
        return gmpAppId;
    }

    public void resetIdentity() {
        resets++;
    }
}
