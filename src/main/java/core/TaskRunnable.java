package core;

import android.view.View;
import android.widget.TextView;

import app.lanlelin.lanlelin.NFCActivity;
import app.lanlelin.lanlelin.R;

/**
 * Merged (target, text, text, kind) runnable of the app. Kind 15 shows the card screen's pay and
 * tip card codes and its write buttons.
 */
public final class TaskRunnable implements Runnable {
    public final Object target;
    public final String first;
    public final String second;
    public final int kind;

    public TaskRunnable(Object target, String first, String second, int kind) {
        this.target = target;
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 15: {
                NFCActivity nfc = (NFCActivity) target;
                ((TextView) nfc.findViewById(R.id.payCardURL)).setText(first);
                ((TextView) nfc.findViewById(R.id.tipCardURL)).setText(second);
                nfc.payCardButton.setVisibility(View.VISIBLE);
                nfc.tipCardButton.setVisibility(View.VISIBLE);
                break;
            }
        }
    }
}
