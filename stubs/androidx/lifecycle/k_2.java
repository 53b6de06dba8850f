package androidx.lifecycle;

/**
 * Stands in for R8's renamed Lifecycle.Event: the events the code names, taken from the served
 * lifecycle-common enum.
 */
public final class k_2 {
    public static final Lifecycle.Event ON_START = Lifecycle.Event.ON_START;
    public static final Lifecycle.Event ON_STOP = Lifecycle.Event.ON_STOP;

    private k_2() {
    }
}
