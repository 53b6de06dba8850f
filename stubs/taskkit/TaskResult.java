package taskkit;

/** Stand-in for a GMS Tasks result: its value or exception once completed. */
public class TaskResult {
    private Object value;
    private Exception exception;
    private int state;

    public synchronized void setResult(Object value) {
        this.value = value;
        state = 1;
    }

    public synchronized void setException(Exception exception) {
        this.exception = exception;
        state = 2;
    }

    /** 0 pending, 1 succeeded, 2 failed. */
    public synchronized int getState() {
        return state;
    }

    public synchronized Object getValue() {
        if (exception != null) throw new RuntimeException(exception);
        return value;
    }
}
