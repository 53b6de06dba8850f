/*
 * Timed task, run through the TimedTask base with a callback. Kind 0 drops a connection that has
 * gone idle, and any other kind warns that queued tasks have waited too long.
 */
package app.analytics;

public final class IdleTimeoutTask extends TimedTask {
    public final int kind;
    public final MeasurementConnection service;

    public IdleTimeoutTask(MeasurementConnection service, TaskCallback callback, int kind) {
        super(callback);
        this.kind = kind;
        this.service = service;
    }

    @Override
    public final void execute() {
        switch (kind) {
            case 0:
                MeasurementConnection service = this.service;
                // The thread is checked before the connection state is read.
                service.checkThread();
                // Nothing happens if the connection has already dropped.
                if (service.isConnected()) {
                    Logger log = ((MeasurementImpl) service.host).logger;
                    MeasurementImpl.requireLogger(log);
                    log.verbose.log("Inactivity, disconnecting from the service");
                    service.disconnect();
                    return;
                }
                return;
            default:
                Logger log = ((MeasurementImpl) this.service.host).logger;
                MeasurementImpl.requireLogger(log);
                log.warning.log("Tasks have been queued for a long time");
        }
    }
}
