/*
 * Starts the held intent from the held activity when run. Both listed kinds and any other value do
 * the same thing, so kind does not change the outcome.
 */
package app.lanlelin.ui;

import android.app.Activity;
import android.content.Intent;

public final class StartActivityRunnable
        implements Runnable {
    public final int kind;
    public final Activity activity;
    /**
     * Exceptions from startActivity, such as no matching activity, are not caught and reach
     * whoever runs this.
     */
    public final Intent intent;

    public StartActivityRunnable(
            Activity activity,
            Intent intent,
            int kind
    ) {
        this.kind = kind;
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
            default:
                this.activity.startActivity(
                        this.intent
                );
                return;

            case 1:
                this.activity.startActivity(
                        this.intent
                );
                return;
        }
    }
}
