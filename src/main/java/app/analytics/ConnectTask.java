/*
 * Installs a newly obtained remote MeasurementService on a ServiceHolder's parent connection. Both
 * kinds do the same work under the holder's lock and differ only in log level and message. Each
 * clears the connecting flag and, if the parent is not yet connected, checks the thread, stores
 * the remote, restarts the idle timer and drains queued work.
 */
package app.analytics;

public final class ConnectTask implements Runnable {
    public final int kind;

    public final ServiceHolder holder;
    public final MeasurementService connection;

    public ConnectTask(ServiceHolder holder, MeasurementService connection, int kind) {
        this.kind = kind;
        this.holder = holder;
        this.connection = connection;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                applyConnected();
                return;
            default:
                // Locking on holder keeps the connecting flag and the remote assignment consistent
                // with other code synchronised on the same holder.
                synchronized (holder) {
                    this.holder.connecting = false;
                    // An already connected parent keeps its existing remote, and this connection
                    // is ignored.
                    if (!this.holder.parent.isConnected()) {
                        Logger log = ((MeasurementImpl) this.holder.parent.host).logger;
                        MeasurementImpl.requireLogger(log);
                        log.debug.log("Connected to remote service");
                        MeasurementConnection parent = this.holder.parent;
                        parent.checkThread();
                        // The remote must be set before processQueue, so that queued tasks can
                        // reach the service.
                        parent.remote = this.connection;
                        parent.resetIdleTimer();
                        parent.processQueue();
                    }
                }
        }
    }

    private final void applyConnected() {
        synchronized (holder) {
            holder.connecting = false;
            if (!holder.parent.isConnected()) {
                Logger log = ((MeasurementImpl) holder.parent.host).logger;
                MeasurementImpl.requireLogger(log);
                log.verbose.log("Connected to service");
                MeasurementConnection parent = holder.parent;
                parent.checkThread();
                parent.remote = this.connection;
                parent.resetIdleTimer();
                parent.processQueue();
            }
        }
    }
}
