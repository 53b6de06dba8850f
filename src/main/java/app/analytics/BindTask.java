/*
 * Runnable that reacts to losing the remote measurement service on behalf of a ServiceHolder. Kind
 * 0 reports a disconnection for the measurement service component, and any other kind drops the
 * parent's remote reference and drains its queue.
 */
package app.analytics;

import android.content.ComponentName;
import android.content.Context;

public final class BindTask implements Runnable {
    public final int kind;

    public final ServiceHolder holder;

    public BindTask(ServiceHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ServiceHolder holder = this.holder;
                MeasurementConnection myService = holder.parent;
                Context context = ((MeasurementImpl) myService.host).context;
                ((MeasurementImpl) holder.parent.host).getClass();
                // The component name is built from the host MeasurementImpl context and passed to
                // onDisconnected with the parent connection.
                MeasurementConnection.onDisconnected(myService, new ComponentName(context, "com.google.android.gms.measurement.AppMeasurementService"));
                return;
            default:
                MeasurementConnection parent = this.holder.parent;
                // Cleared before processQueue, so the queue is processed with no remote service
                // attached.
                parent.remote = null;
                parent.processQueue();
        }
    }
}
