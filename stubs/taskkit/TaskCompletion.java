package taskkit;

/** Stand-in for a GMS Tasks completion listener: the lock and the latch a waiter counts down on. */
public class TaskCompletion {
    public final Object lock = new Object();
    public com.google.android.material.datepicker.h_2 latchHolder;
}
