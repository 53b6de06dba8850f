package app.analytics;

/** Stand-in for the install-referrer service connection: the reporter and the package asked about. */
public class ReferrerServiceConnection {
    public InstallReferrerReporter reporter;
    public String packageName;
}
