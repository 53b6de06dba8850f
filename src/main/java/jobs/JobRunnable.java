package jobs;

import app.lanlelin.lanlelin.PassCodeSetupActivity;
import app.lanlelin.lanlelin.R;
import app.lanlelin.ui.EventSourceClient;

/**
 * Merged (kind, target) runnable of the app (also imported as tasks.ResetRunnable). Kind 25
 * connects the event-stream client; kind 28 starts the passcode setup over.
 */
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
            case 28: {
                PassCodeSetupActivity setup = (PassCodeSetupActivity) target;
                setup.firstCode = null;
                setup.messageView.setText(R.string.label_pass_code);
                setup.passCodeView.clear();
                break;
            }
        }
    }
}
