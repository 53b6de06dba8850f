package app.lanlelin.tasks;

/**
 * Stand-in for a measurement-library task R8 merged under the app's package: kind 11 hands an app
 * record and its default event parameters to the measurement service, which is not on this host,
 * so the connection keeps them.
 */
public final class MultiArgRunnable implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public MultiArgRunnable(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 11:
                ((app.analytics.MeasurementConnection) first).lastRecord = second;
                break;
        }
    }
}
