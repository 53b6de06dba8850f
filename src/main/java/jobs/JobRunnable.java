package jobs;

import app.lanlelin.ui.EventSourceClient;

/** Merged (kind, target) runnable of the app. Kind 25 connects the event-stream client. */
public final class JobRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public JobRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 25:
                ((EventSourceClient) target).connect();
                break;
        }
    }
}
