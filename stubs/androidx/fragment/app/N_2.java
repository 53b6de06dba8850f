package androidx.fragment.app;

/** Stand-in for an androidx fragment transition effect: completed or cancelled once. */
public class N_2 {
    public boolean done;

    /** Completes the effect. */
    public void a() {
        done = true;
    }

    /** Cancels the effect. */
    public void J() {
        done = true;
    }
}
