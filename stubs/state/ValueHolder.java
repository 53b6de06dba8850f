package state;

/** Stand-in for androidx LiveData's value and the value posted for it from another thread. */
public class ValueHolder {
    public volatile Object value;
    public volatile Object pendingValue;
}
