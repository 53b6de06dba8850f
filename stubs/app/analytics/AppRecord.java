package app.analytics;

/** Stand-in for the measurement library's record of an app (package and app id). */
public class AppRecord {
    public String appPackage;
}
