package callbacks;

/** Stand-in for GMS ResultCallback: receives a pending call's result. */
public interface ResultCallback {
    void onResult(Object result);
}
