package app.analytics;

/** Stand-in for the measurement library's event parameters (a parcelled bundle). */
public class EventParams {
    public final android.os.Bundle bundle = new android.os.Bundle();
}
