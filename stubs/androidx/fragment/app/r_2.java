package androidx.fragment.app;

/** Stand-in for an androidx fragment operation: the effect it runs. */
public class r_2 {
    public N_2 p;
}
