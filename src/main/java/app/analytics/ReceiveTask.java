/*
 * Runnable whose kind, set in the constructor, selects one of four jobs, with the generic fields
 * reused differently by each job. Kinds 0 and 1 query the remote measurement service for
 * conditional properties by package and name. Kind 0 stores the result in an AtomicReference and
 * notifies a thread waiting on it, while kind 1 converts the result and sends it to a callback
 * through the helper. Kind 2 fills the receive screen's texts and shows or hides the NFC logo. Any
 * other kind attaches a fresh transaction list adapter to TxActivity and hands it the row lists.
 */
package app.analytics;

import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import app.lanlelin.ui.TransactionListAdapter;
import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.ReceiveActivity;
import app.lanlelin.lanlelin.TxActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class ReceiveTask implements Runnable {
    // Selects which job run() performs.
    public final int kind;

    /**
     * For kinds 0 and 1 this is the MeasurementConnection, for kind 2 the ReceiveActivity, and
     * otherwise a TxActivity.
     */
    public final Object target;
    /**
     * text1 and text2 carry the package and name for kinds 0 and 1, the status and hint for kind
     * 2, or the sent and confirmed lists otherwise.
     */
    public final Object text1;
    public final Object text2;
    /**
     * text3 holds the AtomicReference result slot for kind 0, the callback for kind 1, the header
     * for kind 2, or the labels list otherwise.
     */
    public final Object text3;
    /**
     * image holds the EventParams for kinds 0 and 1, the NFC logo for kind 2, or the transaction
     * id list otherwise.
     */
    public final Object image;

    public ReceiveTask(ReceiveActivity target, String status, String hint, String header, ImageView nfcLogo) {
        this.kind = 2;
        this.target = target;
        this.text1 = status;
        this.text2 = hint;
        this.text3 = header;
        this.image = nfcLogo;
    }

    /**
     * The params go into image and the callback into text3, not in argument order.
     */
    public ReceiveTask(MeasurementConnection measurementConnection, String pkg, String name, EventParams params,
                     com.google.android.gms.internal.measurement.L_2 callback) {
        this.kind = 1;
        this.target = measurementConnection;
        this.text1 = pkg;
        this.text2 = name;
        this.image = params;
        this.text3 = callback;
    }

    /**
     * Generic constructor in which the caller picks kind; type lands in text3 and size in image,
     * while name and typeName land in text1 and text2.
     */
    public ReceiveTask(Object target, Serializable type, Serializable name, Serializable typeName, Object size, int i) {
        this.kind = i;
        this.target = target;
        this.text3 = type;
        this.text1 = name;
        this.text2 = typeName;
        this.image = size;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // notify() requires holding the reference's monitor, and the block also makes the
                // stored result visible to a thread waiting on it.
                synchronized (((AtomicReference) this.text3)) {
                    try {
                        MeasurementService remote = ((MeasurementConnection) this.target).remote;
                        // With no remote service, the failure is logged with the package and name,
                        // and the result becomes an empty list.
                        if (remote == null) {
                            Logger log = ((MeasurementImpl) ((MeasurementConnection) this.target).host).logger;
                            MeasurementImpl.requireLogger(log);
                            log.error.logArgs("(legacy) Failed to get conditional properties; not connected to service", null, (String) this.text1, (String) this.text2);
                            ((AtomicReference) this.text3).set(Collections.emptyList());
                        } else {
                            if (TextUtils.isEmpty(null)) {
                                // The EventParams must be non-null before the remote query.
                                Validation.Checks.requireNonNull((EventParams) this.image);
                                ((AtomicReference) this.text3).set(remote.getConditionalProperties((String) this.text1, (String) this.text2, (EventParams) this.image));
                            } else {
                                ((AtomicReference) this.text3).set(remote.getConditionalPropertiesForApp(null, (String) this.text1, (String) this.text2));
                            }
                            ((MeasurementConnection) this.target).resetIdleTimer();
                        }
                    } catch (RemoteException e) {
                        Logger log2 = ((MeasurementImpl) ((MeasurementConnection) this.target).host).logger;
                        MeasurementImpl.requireLogger(log2);
                        // A RemoteException also stores an empty list, so the slot is filled
                        // before the finally block notifies.
                        log2.error.logArgs("(legacy) Failed to get conditional properties; remote exception", null, (String) this.text1, e);
                        ((AtomicReference) this.text3).set(Collections.emptyList());
                    } finally {
                        ((AtomicReference) this.text3).notify();
                    }
                }
                return;
            case 1:
                // Starts empty, so the callback receives an empty list when not connected or when
                // the remote call throws.
                ArrayList list = new ArrayList<>();
                try {
                    MeasurementService remote = ((MeasurementConnection) this.target).remote;
                    if (remote == null) {
                        Logger log3 = ((MeasurementImpl) ((MeasurementConnection) this.target).host).logger;
                        MeasurementImpl.requireLogger(log3);
                        log3.error.logPair((String) this.text1, (String) this.text2, "Failed to get conditional properties; not connected to service");
                    } else {
                        Validation.Checks.requireNonNull((EventParams) this.image);
                        // The remote result is converted to the callback's list form by
                        // toResultList.
                        list = ConditionalPropertyHelper.toResultList(remote.getConditionalProperties((String) this.text1, (String) this.text2, (EventParams) this.image));
                        ((MeasurementConnection) this.target).resetIdleTimer();
                    }
                } catch (RemoteException e) {
                    Logger log4 = ((MeasurementImpl) ((MeasurementConnection) this.target).host).logger;
                    MeasurementImpl.requireLogger(log4);
                    log4.error.logArgs("Failed to get conditional properties; remote exception", (String) this.text1, (String) this.text2, e);
                } finally {
                    // Sending in finally means the callback gets a list on success and on both
                    // logged failure paths.
                    ConditionalPropertyHelper helper = ((MeasurementImpl) ((MeasurementConnection) this.target).host).helper;
                    MeasurementImpl.requireHelper(helper);
                    helper.sendResult((com.google.android.gms.internal.measurement.L_2) this.text3, list);
                }
                return;
            case 2:
                ReceiveActivity activity = (ReceiveActivity) this.target;
                try {
                    activity.statusView.setText((String) this.text1);
                    activity.hintView.setText((String) this.text2);
                    activity.headerView.setText((String) this.text3);
                    activity.statusView.setVisibility(View.VISIBLE);
                    activity.hintView.setVisibility(View.VISIBLE);
                    // The NFC logo is visible only when the activity has an NFC adapter.
                    if (activity.nfcAdapter == null) {
                        ((ImageView) this.image).setVisibility(View.GONE);
                    } else {
                        ((ImageView) this.image).setVisibility(View.VISIBLE);
                    }
                } catch (Exception unused) {
                }
                return;
            default:
                List sent = (List) this.text1;
                List confirmed = (List) this.text2;
                List ids = (List) this.image;
                TxActivity txActivity = (TxActivity) this.target;
                txActivity.getClass();
                TransactionListAdapter adapter;
                // A new adapter is created and attached on each run and also kept in
                // txActivity.prefStore; if attaching throws, the job ends with nothing assigned.
                try {
                    ((ListView) txActivity.findViewById(R.id.listTx)).setAdapter(txActivity.prefStore = new TransactionListAdapter(txActivity));
                    adapter = txActivity.prefStore;
                    adapter.getClass();
                } catch (Exception ignored) {
                    return;
                }
                List labels = (List) this.text3;
                // With null labels, the adapter stays attached but none of the four lists are
                // assigned to it.
                if (labels != null) {
                    try {
                        adapter.labels = labels;
                        adapter.isSent = sent;
                        adapter.isConfirmed = confirmed;
                        adapter.txIds = ids;
                    } catch (Exception ignored) {
                    }
                }
        }
    }
}
