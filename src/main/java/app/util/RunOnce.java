package app.util;

/**
 * Executes a callback exactly once, with safe synchronization semantics.
 *
 * Features:
 * - Thread-safe single execution.
 * - Waits for in-progress callback if `setCallback()` is called from another thread.
 * - Retains the invocation state even if callback is set after execution.
 */
public final class RunOnce {

    public Callback callback;      // The callback to execute
    public boolean started;        // True if execution has already begun
    public boolean busy;           // True if currently executing

    /**
     * Attempts to invoke the callback exactly once.
     * If no callback is set at the time of invocation, the flag is retained.
     * The callback is then executed immediately after being set.
     * Calls after the first have no effect.
     */
    public final void invoke() {
        Callback cb;
        synchronized (this) {
            if (started) return;   // Already executed, ignore
            started = true;        // Mark as executed
            busy = true;           // Mark as running
            cb = callback;         // Snapshot callback
        }

        if (cb != null) {
            try {
                cb.call();
            } finally {
                // Always mark not busy and notify
                synchronized (this) {
                    busy = false;
                    notifyAll();
                }
            }
        } else {
            // No callback set; mark not busy and notify
            synchronized (this) {
                busy = false;
                notifyAll();
            }
        }
    }

    /**
     * Sets the callback. If the `invoke()` has already been called,
     * this method immediately calls the callback. If `invoke()` is
     * currently in progress in another thread, this method will
     * wait to ensure safe execution order.
     *
     * Calling this method with the same callback as already set has
     * no effect.
     *
     * @param newCallback The callback to execute (or null to clear)
     */
    public final void setCallback(Callback newCallback) {
        boolean concurrent;
        synchronized (this) {
            // Wait for any in-progress execution to finish
            while (this.busy) {
                try { 
                    wait(); 
                } catch (InterruptedException e) {
                    // Ignored; keep waiting
                }
            }
            if (this.callback == newCallback) return; // No-op if already set
            this.callback = newCallback;
            concurrent = this.started;                // True if invoke() has already been called
        }

        // If invoke() has already been called, run the new callback now
        if (concurrent && newCallback != null) {
            newCallback.call();
        }
    }
}
