package core;

import app.lanlelin.lanlelin.LoginActivity;

/** Merged (target, index, kind) runnable of the app; kind 4 selects a login code field. */
public final class FocusRunnable implements Runnable {
    public final Object target;
    public final int index;
    public final int kind;

    public FocusRunnable(Object target, int index, int kind) {
        this.target = target;
        this.index = index;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4: {
                LoginActivity login = (LoginActivity) target;
                login.selectField(login.digitFields[index]);
                break;
            }
        }
    }
}
