package androidx.lifecycle;

/**
 * Stands in for androidx lifecycle-runtime's LifecycleRegistry (an AAR, not served here): holds
 * the state that the events handed to it lead to.
 */
public class LifecycleRegistry {
    public Lifecycle.State state = Lifecycle.State.INITIALIZED;

    public void handleLifecycleEvent(Lifecycle.Event event) {
        this.state = event.getTargetState();
    }
}
