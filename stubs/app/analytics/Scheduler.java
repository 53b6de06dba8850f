package app.analytics;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the measurement library's worker scheduler: runs posted work on the main looper. */
public class Scheduler {
    public void checkOnWorker() {
    }

    public void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
