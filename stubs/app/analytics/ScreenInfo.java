package app.analytics;

/** Stand-in for the measurement library's current-screen record. */
public class ScreenInfo {
    public long screenId;
    public String screenName;
    public String screenClass;
}
