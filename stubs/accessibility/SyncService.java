package accessibility;

/** Stand-in for GMS BaseGmsClient.ConnectionProgressReportCallbacks: the outcome of binding. */
public interface SyncService {
    void onServiceBinding(result.ConnectionOutcome outcome);
}
