/*
 * Runs one of many small tasks, chosen by the integer kind, when an executor, handler or UI thread
 * calls run(). Each instance carries a target and an argument whose types are fixed by kind.
 * Wallet tasks show dialogs, QR bitmaps or scan results in activities. API-client tasks finish
 * connection and sign-in steps, and analytics tasks start the measurement runtime, apply consent
 * and forward properties, screen info and interceptors. Kinds 27 and 28 release a waiting latch,
 * and the default branch completes a TaskResult from a Callable. Instances hold no mutable state,
 * so shared state lives only in the objects passed in, and a wrong type for a kind fails as a
 * ClassCastException in run().
 */
package app.lanlelin.tasks;

import apiclient.ApiConnection;
import apiclient.ApiKey;
import apiclient.ApiManager;
import apiclient.ConnectionCallbacks;
import apiclient.SignInCoordinator;

import apis.ApiClient;

import Validation.AccountAccessor;
import Validation.AccountAccessorStub;
import Validation.AccountResponse;
import Validation.BaseClient;
import Validation.BinderProxy;
import Validation.Checks;
import Validation.ScopedClient;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.lanlelin.lanlelin.MainActivity;
import app.lanlelin.lanlelin.NFCActivity;
import app.lanlelin.lanlelin.PaycodeActivity;
import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.ReceiveActivity;
import app.lanlelin.lanlelin.ReceivingActivity;
import app.lanlelin.lanlelin.RoboActivity;
import app.lanlelin.lanlelin.SendActivity;
import app.lanlelin.lanlelin.TransferActivity;
import app.lanlelin.lanlelin.VoucherActivity;
import app.lanlelin.lanlelin.WithdrawLnurlActivity;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.DialogDismissListener;
import app.lanlelin.ui.DialogRunnable;
import app.lanlelin.ui.VoucherClickListener;
import app.lanlelin.ui.WithdrawDialogListener;

import callbacks.ResultCallback;

import com.bumptech.glide.manager.r_2;
import com.google.android.gms.internal.measurement.A_2;
import com.google.android.gms.internal.measurement.C;
import com.google.android.gms.internal.measurement.P2_2;
import com.google.android.gms.internal.measurement.Q2_2;
import com.google.android.gms.internal.measurement.Q_2;
import com.google.android.gms.internal.measurement.x_2;
import com.google.android.gms.internal.measurement.z_2;
import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

import base.BaseActivity;

import fontcompat.FontCallback;

import fontprovider.FontLoadRequest;

import hooks.EventInterceptor;

import logging.LogChannel;

import app.analytics.AnalyticsRuntime;
import app.analytics.ApiComponent;
import app.analytics.AppIdentity;
import app.analytics.AppRecord;
import app.analytics.ConditionalPropertyHelper;
import app.analytics.ConsentSettings;
import app.analytics.EventRecorder;
import app.analytics.Flags;
import app.analytics.InstallReferrerReporter;
import app.analytics.Logger2;
import app.analytics.LongPreference;
import app.analytics.MeasurementConnection;
import app.analytics.MeasurementEngine;
import app.analytics.MeasurementService;
import app.analytics.MeasurementServiceConnection;
import app.analytics.PrefsProvider;
import app.analytics.PropertyParcel;
import app.analytics.ReferrerServiceConnection;
import app.analytics.RuntimeComponent;
import app.analytics.RuntimeConfig;
import app.analytics.RuntimeSettings;
import app.analytics.Scheduler;
import app.analytics.ScreenInfo;
import app.analytics.ServiceStub;
import app.analytics.SessionComponent;
import app.analytics.StorageComponent;
import app.analytics.StorageType;
import app.analytics.Threads;
import app.analytics.TimedTask;
import app.analytics.WorkerHost;

import results.ResultStatus;

import signin.SignInResponse;

import taskkit.TaskCompletion;
import taskkit.TaskResult;

import vision.ScannedCode;

import wrappers.InstantAppCheck;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * All three fields are final, so an instance always runs the same branch and can be posted again
 * unchanged, as kind 4 does when it re-posts itself to the scheduler.
 */
public final class DispatchRunnable implements Runnable {
    // selects which task run() performs
    public final int kind;
    /**
     * Main object the branch acts on: an activity, a connection, the analytics runtime, a
     * TaskCompletion, or the Callable for the default branch; its type is fixed by kind.
     */
    public final Object target;
    /**
     * Second input whose type is also fixed by kind, such as a message string, a Bitmap, a
     * ResultStatus, a SparseArray of scans, or the TaskResult that the default branch completes.
     */
    public final Object argument;

    /**
     * Runs for kind 23: takes the first barcode from the detector array, trims its raw value and
     * routes it on the SendActivity cast from target's k field. Tests run in order, and the first
     * match wins: invoice text, then email-like address, then LNURL, then the unrecognised
     * fallback.
     */
    private void handleScannedInput() {
        String payno;
        com.google.android.material.datepicker.h_2 scanner = (com.google.android.material.datepicker.h_2)target;
        try {
            // An empty array makes valueAt throw, and this catch also covers bad casts and a null
            // rawValue, so such input returns without touching the activity.
            SparseArray<ScannedCode> barcodes = (SparseArray<ScannedCode>)argument;
            ScannedCode barcode = barcodes.valueAt(0);
            payno = barcode.rawValue.trim();
            // Once the activity reports scanning stopped, scans still delivered are dropped before
            // any routing.
            if (((SendActivity)scanner.k).scanStopped) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        
        SendActivity activity = (SendActivity)scanner.k;
        try {
            if (payno.contains("LNBC") || payno.contains("lnbc")) {
                // The value returned by extractInvoice, not the raw scanned text, is what
                // showResult and handleInvoice receive.
                String lnInvoice = SendActivity.extractInvoice(payno);
                // Each recognised branch calls stopScanner first, then showResult, then its
                // handler, so the visible result is set before handling starts.
                activity.stopScanner();
                activity.showResult(lnInvoice);
                activity.handleInvoice(lnInvoice);
            } else if (payno.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.+[a-z]+")) {
                activity.stopScanner();
                activity.showResult(payno);
                activity.handleAddress(payno);
            } else if (payno.contains("LNURL") || payno.contains("lnurl")) {
                activity.stopScanner();
                activity.showResult(payno);
                activity.handleLnurl(payno);
            } else if (!payno.equals(activity.lastText)){
                String opMsg = activity.getString(R.string.qrCodeError);
                AppUtils.showToast(activity.getApplicationContext(), opMsg);
                activity.lastText = payno;
            }
        } catch (Exception e) {
            
        }
    }

    /**
     * Runs for kind 26 on a WithdrawLnurlActivity with argument as the message. Touches outside do
     * not cancel the dialog, so it closes only through its buttons. Both buttons get a
     * WithdrawDialogListener on the same activity and dialog, told apart by the final 0 or 1. Any
     * exception while building it is swallowed, and then no dialog appears.
     */
    private void showWithdrawDialog() {
            String opMsg = (String)argument;
            WithdrawLnurlActivity withdrawLnurlActivity = (WithdrawLnurlActivity)target;
            try {
                final Dialog dialog = new Dialog(withdrawLnurlActivity);
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.dialog_action);
                dialog.setCanceledOnTouchOutside(false);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                ((TextView)dialog.findViewById(R.id.opMsgTxt)).setText(opMsg);
                // The view with id buttonActionNo gets the label_yes text and listener code 0; the
                // view with id buttonActionYes gets the cancel text and code 1.
                Button yesBtn = (Button)dialog.findViewById(R.id.buttonActionNo);
                yesBtn.setText(AppUtils.formatLabel(withdrawLnurlActivity.getResources().getString(R.string.label_yes)));
                Button noBtn = (Button)dialog.findViewById(R.id.buttonActionYes);
                noBtn.setText(AppUtils.formatLabel(withdrawLnurlActivity.getString(R.string.cancel)));
                // showVoucherDialog sets a different visibility value on this same button of the
                // same layout, so this dialog sets its own value instead of relying on the layout
                // default.
                noBtn.setVisibility(0);
                yesBtn.setOnClickListener(new WithdrawDialogListener(withdrawLnurlActivity, dialog, 0));
                noBtn.setOnClickListener(new WithdrawDialogListener(withdrawLnurlActivity, dialog, 1));
                dialog.show();
            } catch (Exception exception) {
            }
    }

    /**
     * Runs for kind 25: same dialog_action layout as the withdraw dialog, but it can be cancelled
     * by an outside touch. Only the buttonActionNo view gets a label and a listener, a
     * VoucherClickListener bound to the activity and dialog. Failures are swallowed.
     */
    private void showVoucherDialog() {
            String opMsg = (String)argument;
            VoucherActivity voucherActivity = (VoucherActivity)target;
            try {
                final Dialog dialog = new Dialog(voucherActivity);
                dialog.requestWindowFeature(1);
                dialog.setContentView(R.layout.dialog_action);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCanceledOnTouchOutside(true);
                ((TextView)dialog.findViewById(R.id.opMsgTxt)).setText(opMsg);
                Button yesBtn = (Button)dialog.findViewById(R.id.buttonActionNo);
                yesBtn.setText(AppUtils.formatLabel(voucherActivity.getResources().getString(R.string.success)));
                Button noBtn = (Button)dialog.findViewById(R.id.buttonActionYes);
                noBtn.setVisibility(8);
                yesBtn.setOnClickListener(new VoucherClickListener(voucherActivity, dialog));
                dialog.show();
            } catch (Exception exception) {}
    }

    /**
     * Runs for kind 28: under the TaskCompletion lock, counts down the CountDownLatch cast from
     * latchHolder's k field, so threads waiting on it can proceed once its count reaches zero.
     * With no holder set, nothing happens. The holder is read and used inside the same
     * synchronized block.
     */
    private void signalFailure() {
            synchronized (((TaskCompletion)target).lock) {
                com.google.android.material.datepicker.h_2 latchHolder;
                if ((latchHolder = ((TaskCompletion)target).latchHolder) != null) {
                    ((TaskResult)argument).getState();
                    ((CountDownLatch)latchHolder.k).countDown();
                }
                return;
            }
    }

    /**
     * Runs for kind 27: same as signalFailure, but first passes the result value to
     * Checks.checkNotNull. If that check throws, the latch is not counted down and the exception
     * leaves run().
     */
    private void signalSuccess() {
            synchronized (((TaskCompletion)target).lock) {
                com.google.android.material.datepicker.h_2 latchHolder;
                if ((latchHolder = ((TaskCompletion)target).latchHolder) != null) {
                    Checks.checkNotNull(((TaskResult)argument).getValue());
                    ((CountDownLatch)latchHolder.k).countDown();
                }
                return;
            }
    }

    /**
     * Used for activity message tasks: target becomes the BaseActivity and argument the message,
     * while the Activity parameter is not stored.
     */
    public DispatchRunnable(BaseActivity activityBase, Activity activity, String message, int kind) {
        this.kind = kind;
        this.target = activityBase;
        this.argument = message;
    }

    /**
     * Target-first order. The boolean is not stored and has no effect on the task.
     */
    public DispatchRunnable(Object target, Object argument, int kind, boolean ignored) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Argument-first order: argument, kind, target. Swapping this with the target-first
     * constructor exchanges the two fields and breaks the casts in run().
     */
    public DispatchRunnable(Object argument, int kind, Object target) {
        this.kind = kind;
        this.argument = argument;
        this.target = target;
    }

    /**
     * Always builds a kind 5 install-referrer task; the ServiceConnection parameter is not kept.
     */
    public DispatchRunnable(ReferrerServiceConnection referrerConnection, C service, ServiceConnection serviceConnection) {
        this.kind = 5;
        this.target = referrerConnection;
        this.argument = service;
    }

    /**
     * Every case returns or throws. Any kind outside 0 to 28, including negative values, falls to
     * the default Callable branch.
     */
    @Override
    public final void run() {
        switch (kind) {
            // Font loaded: target is the Typeface and argument the FontLoadRequest; a request
            // without a callback is dropped silently.
            case 0: {
                FontCallback callback = (FontCallback)((FontLoadRequest)argument).callback;
                if (callback != null) {
                    callback.onFontRetrieved((Typeface)target);
                }
                return;
            }
            // Hands target to the ResultCallback held in argument as the result.
            case 1: {
                ((ResultCallback)argument).onResult(target);
                return;
            }
            // Finishes a connection attempt. The callbacks registered in the manager under the
            // connection's key are looked up first; if none remain, the result is dropped. Error
            // code 0 is success: clients that need sign-in connect, others ask the broker for the
            // remote service with their scopes. A SecurityException there becomes
            // onConnectionFailed with ResultStatus(10). Any nonzero status goes straight to
            // onConnectionFailed unchanged.
            case 2: {
                ApiConnection connection = (ApiConnection)target;
                ConnectionCallbacks callbacks = (ConnectionCallbacks)((ApiManager)connection.manager).connections.get((ApiKey)connection.apiKey);
                if (callbacks == null) {
                    return;
                }
                ResultStatus status = (ResultStatus)argument;
                if (status.errorCode == 0) {
                    connection.signInStarted = true;
                    ApiClient client = (ApiClient)connection.client;
                    if (client.requiresSignIn()) {
                        connection.connect();
                    } else {
                        try {
                            ScopedClient scopedClient = (ScopedClient)client;
                            // Scopes are passed only when the ScopedClient itself reports
                            // requiresSignIn; otherwise an empty set is used. The cast needs every
                            // client reaching this path to be a ScopedClient, since only
                            // SecurityException is caught here.
                            Set set = scopedClient.requiresSignIn() ? scopedClient.scopes : Collections.emptySet();
                            ((BaseClient)client).getRemoteService(null, set);
                        }
                        catch (SecurityException e2) {
                            Log.e("GoogleApiManager", "Failed to get service from broker. ", e2);
                            ((BaseClient)client).disconnectWithReason("Failed to get service from broker.");
                            callbacks.onConnectionFailed(new ResultStatus(10), null);
                        }
                    }
                } else {
                    callbacks.onConnectionFailed(status, null);
                }
                return;
            }
            // Completes a sign-in. Two statuses are checked in turn: the sign-in status, then the
            // nested account-resolution status, and a nonzero code at either level goes to fail()
            // on the coordinator's connection. On full success the account binder becomes an
            // AccountAccessor that, with the requested scopes, is stored on the connection before
            // connect().
            case 3: {
                SignInCoordinator coordinator = (SignInCoordinator)target;
                coordinator.getClass();
                SignInResponse response = (SignInResponse)argument;
                ResultStatus status = response.status;
                if (status.errorCode == 0) {
                    AccountResponse accountResponse = response.accountResponse;
                    Checks.checkNotNull(accountResponse);
                    status = accountResponse.status;
                    if (status.errorCode == 0) {
                        ApiConnection connection = coordinator.apiConnection;
                        IBinder iBinder = accountResponse.binder;
                        AccountAccessor accessor;
                        if (iBinder == null) {
                            accessor = null;
                        } else {
                            int stubMarker = AccountAccessorStub.descriptorVersion;
                            // queryLocalInterface returns the local object when the binder lives
                            // in this process; otherwise a BinderProxy wraps the remote binder
                            // under the same descriptor.
                            IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (iInterface instanceof AccountAccessor) {
                                accessor = (AccountAccessor)iInterface;
                            } else {
                                accessor = new BinderProxy(iBinder, "com.google.android.gms.common.internal.IAccountAccessor", 2);
                            }
                        }
                        connection.getClass();
                        Set scopes;
                        // Both the accessor and the requested scopes must be non-null; a null
                        // binder or missing scopes logs a wtf and fails with ResultStatus(4)
                        // instead of connecting.
                        if (accessor != null && (scopes = coordinator.requestedScopes) != null) {
                            connection.accountAccessor = accessor;
                            connection.scopes = scopes;
                            connection.connect();
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            connection.fail(new ResultStatus(4));
                        }
                    } else {
                        String string = String.valueOf(status);
                        // The fixed prefix below is exactly 48 characters, so for a 20-character
                        // status text the builder starts at 68 and does not need to grow.
                        int capacity = string.length() + 48;
                        Log.wtf("SignInCoordinator", new StringBuilder(capacity).append("Sign-in succeeded with resolve account failure: ").append(string).toString(), new Exception());
                        coordinator.apiConnection.fail(status);
                    }
                } else {
                    coordinator.apiConnection.fail(status);
                }
                ((BaseClient)coordinator.signInClient).disconnect();
                return;
            }
            // Runs a TimedTask away from the main thread. If called on the main thread, it posts
            // this same instance to the host's scheduler and returns, so the body runs only on
            // another thread. scheduledTime is read and then zeroed before execute(): a time of 0
            // means nothing is pending, so a second delivery of the same post does nothing.
            case 4: {
                ((WorkerHost)argument).ensureRuntime();
                if (Threads.isMainThread()) {
                    ((WorkerHost)argument).getScheduler().post(this);
                    return;
                }
                boolean pending = ((TimedTask)target).scheduledTime != 0L;
                ((TimedTask)target).scheduledTime = 0L;
                if (!pending) return;
                ((TimedTask)target).execute();
                return;
            }
            // Asks the install referrer service for the referrer on the analytics worker thread,
            // which checkOnWorker asserts first. The request Bundle carries only package_name. A
            // null reply Bundle or any exception during the exchange is logged as an error and not
            // rethrown.
            case 5: {
                ReferrerServiceConnection referrerConnection = (ReferrerServiceConnection)target;
                InstallReferrerReporter reporter = referrerConnection.reporter;
                C service = (C)argument;
                AnalyticsRuntime runtime = reporter.runtime;
                Scheduler scheduler = runtime.scheduler;
                AnalyticsRuntime.checkReady(scheduler);
                scheduler.checkOnWorker();
                Bundle bundle = new Bundle();
                bundle.putString("package_name", referrerConnection.packageName);
                try {
                    x_2 proxy = (A_2)service;
                    Parcel parcel = proxy.t();
                    z_2.c(parcel, bundle);
                    Parcel reply = proxy.v(parcel, 1);
                    Bundle referrer = (Bundle)z_2.a(reply, Bundle.CREATOR);
                    // The reply parcel is recycled right after reading, before the null check, so
                    // the Bundle is not tied to it.
                    reply.recycle();
                    if (referrer == null) {
                        Logger2 logger = runtime.logger;
                        AnalyticsRuntime.checkReady(logger);
                        logger.error.log("Install Referrer Service returned a null response");
                    }
                }
                catch (Exception exception) {
                    Logger2 logger = runtime.logger;
                    AnalyticsRuntime.checkReady(logger);
                    String message = exception.getMessage();
                    logger.error.logValue(message, "Exception occurred while retrieving the Install Referrer");
                }
                Scheduler workerScheduler = runtime.scheduler;
                AnalyticsRuntime.checkReady(workerScheduler);
                workerScheduler.checkOnWorker();
                throw new IllegalStateException("Unexpected call on client side");
            }
            // Starts the analytics runtime on its worker thread; target is the runtime and
            // argument its RuntimeConfig. The order is: create and register the components,
            // initialize utils, prefs and identity once each, log startup info, compare component
            // counts, mark started, settle consent, and persist first-open time. It then either
            // reports why upload is impossible or reconciles stored app ids and starts collection.
            // prefs.startupComplete is set true both on the early return and at the end.
            case 6: {
                AnalyticsRuntime runtime = (AnalyticsRuntime)target;
                Scheduler scheduler = runtime.scheduler;
                AnalyticsRuntime.checkReady(scheduler);
                scheduler.checkOnWorker();
                RuntimeSettings settings = runtime.settings;
                ((AnalyticsRuntime)settings.runtime).getClass();
                // Each component is registered before being stored on the runtime, and identity
                // must be stored before the initialize steps below read runtime.identity.
                ApiComponent apiComponent = new ApiComponent(runtime);
                apiComponent.register();
                runtime.apiComponent = apiComponent;
                RuntimeConfig config = (RuntimeConfig)argument;
                AppIdentity identity = new AppIdentity(runtime, config.initTime);
                identity.register();
                runtime.identity = identity;
                StorageComponent storage = new StorageComponent(runtime);
                storage.register();
                runtime.storage = storage;
                MeasurementConnection measurementConnection = new MeasurementConnection(runtime);
                measurementConnection.register();
                runtime.connection = measurementConnection;
                ConditionalPropertyHelper utils = runtime.utils;
                // Each of the three initializations throws IllegalStateException on a second call,
                // so this task must run at most once per runtime. The flag is set only after
                // onInitialize and onComponentInitialized both return, so a throw in either leaves
                // it false.
                if (utils.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                utils.onInitialize();
                AnalyticsRuntime utilsRuntime = (AnalyticsRuntime)utils.runtime;
                utilsRuntime.onComponentInitialized();
                utils.initialized = true;
                PrefsProvider prefs = runtime.prefs;
                if (prefs.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                prefs.onInitialize();
                ((AnalyticsRuntime)prefs.runtime).onComponentInitialized();
                prefs.initialized = true;
                AppIdentity registeredIdentity = runtime.identity;
                if (registeredIdentity.initialized) {
                    throw new IllegalStateException("Can't initialize twice");
                }
                registeredIdentity.onInitialize();
                ((AnalyticsRuntime)registeredIdentity.runtime).onComponentInitialized();
                registeredIdentity.initialized = true;
                Logger2 logger = runtime.logger;
                AnalyticsRuntime.checkReady(logger);
                // The logged version is the constant below, not the value of getVersion.
                settings.getVersion();
                Long version = 73000L;
                LogChannel info = logger.info;
                info.logValue(version, "App measurement initialized, version");
                AnalyticsRuntime.checkReady(logger);
                info.log("To enable debug logging run: adb shell setprop log.tag.FA VERBOSE");
                String packageId = identity.getPackageId();
                // The debug-mode hint is logged only without an app id override. It says whether
                // the debug.firebase.analytics.app system property already equals this package id.
                if (TextUtils.isEmpty(runtime.appIdOverride)) {
                    String str;
                    // An empty package id skips the property lookup and logs the enable hint, with
                    // the package id as text.
                    if (TextUtils.isEmpty(packageId) ? false : utilsRuntime.settings.getSystemProperty("debug.firebase.analytics.app").equals(packageId)) {
                        AnalyticsRuntime.checkReady(logger);
                        str = "Faster debug mode event logging enabled. To disable, run:\n  adb shell setprop debug.firebase.analytics.app .none.";
                    } else {
                        AnalyticsRuntime.checkReady(logger);
                        str = "To enable faster debug mode event logging run:\n  adb shell setprop debug.firebase.analytics.app "
                                .concat(String.valueOf(packageId));
                    }
                    info.log(str);
                }
                AnalyticsRuntime.checkReady(logger);
                logger.debug.log("Debug-level message logging enabled");
                // If the number of initialized components differs from the expected count, an
                // error with both numbers is logged; startup goes on either way.
                int expected = runtime.expectedComponents;
                AtomicInteger initializedCount = runtime.initializedComponents;
                if (expected != initializedCount.get()) {
                    AnalyticsRuntime.checkReady(logger);
                    Integer expectedCount = runtime.expectedComponents;
                    Integer actualCount = initializedCount.get();
                    logger.error.logValues(expectedCount, actualCount, "Not all components initialized");
                }
                runtime.started = true;
                Q_2 initParams = config.initParams;
                Scheduler workerScheduler = runtime.scheduler;
                AnalyticsRuntime.checkReady(workerScheduler);
                workerScheduler.checkOnWorker();
                AnalyticsRuntime.checkPresent(prefs);
                ConsentSettings consent = prefs.getConsent();
                prefs.checkOnWorker();
                // Stored consent source, read as 100 when none has been saved.
                int consentSource = prefs.getPrefs().getInt("consent_source", 100);
                Object settingsRuntime = settings.runtime;
                Boolean adStorage = settings.getBooleanSetting("google_analytics_default_allow_ad_storage");
                Boolean analyticsStorage = settings.getBooleanSetting("google_analytics_default_allow_analytics_storage");
                // Starts at -10, the source used when the two default storage settings are
                // applied; only the branches below reassign it.
                int source = -10;
                long startTime = runtime.startTime;
                EventRecorder recorder = runtime.recorder;
                ConsentSettings defaultConsent;
                // Default storage settings apply only when at least one is set and source -10 is
                // allowed by prefs. Otherwise, with a GMP app id and a stored source of 0, 10, 30
                // or 40, DEFAULT is recorded at -10 and nothing more is applied. Without a GMP app
                // id, consent from the init bundle at source 30 applies unless it equals DEFAULT.
                // Example: ad storage true, analytics unset, -10 allowed gives
                // ConsentSettings(true, null) at -10.
                if (adStorage == null && analyticsStorage == null || !prefs.isConsentSourceAllowed(-10)) {
                    if (!TextUtils.isEmpty(runtime.getIdentity().getGmpAppId())
                            && (consentSource == 0 || consentSource == 30 || consentSource == 10 || consentSource == 30 || consentSource == 30 || consentSource == 40)) {
                        AnalyticsRuntime.checkComponent(recorder);
                        recorder.setConsent(ConsentSettings.DEFAULT, -10, startTime);
                        defaultConsent = null;
                        source = 100;
                    } else if (TextUtils.isEmpty(runtime.getIdentity().getGmpAppId()) && initParams != null) {
                        Bundle consentBundle = initParams.p;
                        if (consentBundle != null && prefs.isConsentSourceAllowed(30)) {
                            defaultConsent = ConsentSettings.fromBundle(consentBundle);
                            // A bundle that decodes to DEFAULT adds nothing, so it is dropped
                            // rather than recorded with source 30.
                            if (!defaultConsent.equals(ConsentSettings.DEFAULT)) {
                                source = 30;
                            } else {
                                defaultConsent = null;
                                source = 100;
                            }
                        } else {
                            defaultConsent = null;
                            source = 100;
                        }
                    } else {
                        defaultConsent = null;
                        source = 100;
                    }
                } else {
                    defaultConsent = new ConsentSettings(adStorage, analyticsStorage);
                }
                // The applied default replaces the consent read from prefs, so applyConsent below
                // sees the new settings.
                if (defaultConsent != null) {
                    AnalyticsRuntime.checkComponent(recorder);
                    recorder.setConsent(defaultConsent, source, startTime);
                    consent = defaultConsent;
                }
                AnalyticsRuntime.checkComponent(recorder);
                recorder.applyConsent(consent);
                LongPreference firstOpenTime = prefs.firstOpenTime;
                // First-open time is written only while the stored value is 0, so later starts
                // keep the first value, unless the app-id change path below sets it again.
                if (firstOpenTime.get() == 0L) {
                    AnalyticsRuntime.checkReady(logger);
                    Long firstOpen = startTime;
                    logger.verbose.logValue(firstOpen, "Persisting first open");
                    firstOpenTime.set(startTime);
                }
                AnalyticsRuntime.checkComponent(recorder);
                InstallReferrerReporter referrerReporter = recorder.referrerReporter;
                if (referrerReporter.isSupported() && referrerReporter.hasReferrer()) {
                    PrefsProvider reporterPrefs = referrerReporter.runtime.prefs;
                    AnalyticsRuntime.checkPresent(reporterPrefs);
                    reporterPrefs.installReferrerPref.f(null);
                }
                // When upload is impossible but measurement is enabled, each missing permission
                // and each disabled receiver or service gets its own error before the general
                // disabled message; with measurement off, nothing is logged here.
                if (!runtime.canUpload()) {
                    if (runtime.isEnabled()) {
                        AnalyticsRuntime.checkPresent(utils);
                        if (!utils.hasPermission("android.permission.INTERNET")) {
                            AnalyticsRuntime.checkReady(logger);
                            logger.error.log("App is missing INTERNET permission");
                        }
                        if (!utils.hasPermission("android.permission.ACCESS_NETWORK_STATE")) {
                            AnalyticsRuntime.checkReady(logger);
                            logger.error.log("App is missing ACCESS_NETWORK_STATE permission");
                        }
                        Context appContext = runtime.context;
                        // Receiver and service checks are skipped for instant apps and when
                        // settings report the service side.
                        if (!InstantAppCheck.forContext(appContext).isInstantApp() && !settings.isServiceSide()) {
                            if (!ConditionalPropertyHelper.isReceiverEnabled(appContext)) {
                                AnalyticsRuntime.checkReady(logger);
                                logger.error.log("AppMeasurementReceiver not registered/enabled");
                            }
                            if (!ConditionalPropertyHelper.isServiceEnabled(appContext)) {
                                AnalyticsRuntime.checkReady(logger);
                                logger.error.log("AppMeasurementService not registered/enabled");
                            }
                        }
                        AnalyticsRuntime.checkReady(logger);
                        logger.error.log("Uploading is not possible. App measurement disabled");
                    }
                } else {
                    boolean noGmpAppId = TextUtils.isEmpty(runtime.getIdentity().getGmpAppId());
                    r_2 appInstanceIdPref = prefs.appInstanceIdPref;
                    RuntimeComponent utilsComponent;
                    // refreshes the stored app ids, clearing local state when they changed
                    checkAppId: {
                        // With neither a GMP nor an AdMob app id there is nothing to compare, so
                        // the block is left early and no ids are stored.
                        if (noGmpAppId) {
                            AppIdentity currentIdentity = runtime.getIdentity();
                            currentIdentity.checkInitialized();
                            if (TextUtils.isEmpty(currentIdentity.admobAppId)) {
                                utilsComponent = utils;
                                break checkAppId;
                            }
                        }
                        AnalyticsRuntime.checkPresent(utils);
                        String gmpAppId = runtime.getIdentity().getGmpAppId();
                        prefs.checkOnWorker();
                        String storedGmpAppId = prefs.getPrefs().getString("gmp_app_id", null);
                        AppIdentity currentIdentity = runtime.getIdentity();
                        currentIdentity.checkInitialized();
                        String admobAppId = currentIdentity.admobAppId;
                        prefs.checkOnWorker();
                        SharedPreferences preferences = prefs.getPrefs();
                        utilsComponent = utils;
                        // On a change, all preferences are cleared except measurement_enabled,
                        // which is read first and written back. Local storage is cleared, the
                        // service connection reset and reconnected, and first-open time set to
                        // this start time.
                        if (ConditionalPropertyHelper.appIdChanged(gmpAppId, storedGmpAppId, admobAppId, preferences.getString("admob_app_id", null))) {
                            AnalyticsRuntime.checkReady(logger);
                            logger.info.log("Rechecking which service to use due to a GMP App Id change");
                            prefs.checkOnWorker();
                            prefs.checkOnWorker();
                            Boolean measurementEnabled;
                            // contains is checked first so a missing key stays null and is not
                            // restored as the default true.
                            if (prefs.getPrefs().contains("measurement_enabled")) {
                                measurementEnabled = prefs.getPrefs().getBoolean("measurement_enabled", true);
                            } else {
                                measurementEnabled = null;
                            }
                            SharedPreferences.Editor editor = prefs.getPrefs().edit();
                            // apply updates the in-memory preferences at once and writes to disk
                            // later, so the measurement_enabled put below lands after the clear.
                            editor.clear();
                            editor.apply();
                            if (measurementEnabled != null) {
                                prefs.checkOnWorker();
                                SharedPreferences.Editor enabledEditor = prefs.getPrefs().edit();
                                enabledEditor.putBoolean("measurement_enabled", measurementEnabled);
                                enabledEditor.apply();
                            }
                            runtime.getStorage().clear();
                            runtime.connection.resetConnection();
                            runtime.connection.connectIfNeeded();
                            firstOpenTime.set(startTime);
                            appInstanceIdPref.f(null);
                        }
                        // The current ids are stored on every pass through this block, changed or
                        // not, so the next startup compares against them.
                        String newGmpAppId = runtime.getIdentity().getGmpAppId();
                        prefs.checkOnWorker();
                        SharedPreferences.Editor editor = prefs.getPrefs().edit();
                        editor.putString("gmp_app_id", newGmpAppId);
                        editor.apply();
                        AppIdentity latestIdentity = runtime.getIdentity();
                        latestIdentity.checkInitialized();
                        String newAdmobAppId = latestIdentity.admobAppId;
                        prefs.checkOnWorker();
                        SharedPreferences.Editor admobEditor = prefs.getPrefs().edit();
                        admobEditor.putString("admob_app_id", newAdmobAppId);
                        admobEditor.apply();
                    }
                    // Consent is checked before the preference value is read below, so the
                    // recorder gets the value as it stands after this step.
                    if (!prefs.getConsent().isGranted(StorageType.ANALYTICS_STORAGE)) {
                        appInstanceIdPref.f(null);
                    }
                    AnalyticsRuntime.checkComponent(recorder);
                    String appInstanceId = appInstanceIdPref.e();
                    recorder.appInstanceId.set(appInstanceId);
                    ((Q2_2) P2_2.k.j.a()).getClass();
                    // With the rollout flag on, the Remote Config class is probed by name. If it
                    // cannot be loaded and stored rollouts are not empty, a warning is logged.
                    if (settings.isFeatureEnabled(null, Flags.remoteConfigRolloutCheck)) {
                        AnalyticsRuntime.checkPresent(utilsComponent);
                        try {
                            ((AnalyticsRuntime) utilsComponent.runtime).context.getClassLoader()
                                    .loadClass("com.google.firebase.remoteconfig.FirebaseRemoteConfig");
                        } catch (ClassNotFoundException e) {
                            r_2 rolloutsPref = prefs.rolloutsPref;
                            if (!TextUtils.isEmpty(rolloutsPref.e())) {
                                AnalyticsRuntime.checkReady(logger);
                                logger.warn.log("Remote config removed with active feature rollouts");
                                rolloutsPref.f(null);
                            }
                        }
                    }
                    // With neither id, the method ends here after marking startup complete;
                    // collection, session tracking and the app-record task do not start.
                    if (TextUtils.isEmpty(runtime.getIdentity().getGmpAppId())) {
                        AppIdentity currentIdentity = runtime.getIdentity();
                        currentIdentity.checkInitialized();
                        if (TextUtils.isEmpty(currentIdentity.admobAppId)) {
                            prefs.startupComplete.setValue(true);
                            return;
                        }
                    }
                    boolean enabled = runtime.isEnabled();
                    SharedPreferences sharedPrefs = prefs.sharedPrefs;
                    // The deferred-collection flag is written only when prefs hold no stored
                    // value, or are null, and settings define none. It is the inverse of enabled,
                    // so enabled false stores true.
                    if ((sharedPrefs == null ? true : !sharedPrefs.contains("deferred_analytics_collection")) && !settings.hasDeferredCollectionSetting()) {
                        prefs.setDeferredCollection(!enabled);
                    }
                    if (enabled) {
                        AnalyticsRuntime.checkComponent(recorder);
                        recorder.startCollection();
                    }
                    SessionComponent session = runtime.session;
                    AnalyticsRuntime.checkComponent(session);
                    session.tracker.start();
                    // A fresh AtomicReference is passed, and its result is not read here.
                    runtime.getConnection().fetchAppInstanceId(new AtomicReference<>());
                    MeasurementConnection serviceConnection = runtime.getConnection();
                    Bundle params = prefs.defaultEventParams.getBundle();
                    serviceConnection.checkOnWorker();
                    serviceConnection.checkInitialized();
                    AppRecord record = serviceConnection.buildAppRecord(false);
                    // MultiArgRunnable kind 11 receives the connection, the app record built with
                    // false and the default event params; it is enqueued, not run inline.
                    serviceConnection.enqueue(new MultiArgRunnable((Object) serviceConnection, (Object) record, (Object) params, 11));
                }
                prefs.startupComplete.setValue(true);
                return;
            }
            // Applies one user property from a PropertyParcel. The engine must be initialized, and
            // the package is checked non-null in both paths. A package with no app record drops
            // the update. A null property value clears the property, and any other value sets it.
            case 7: {
                ServiceStub stub = (ServiceStub)target;
                stub.engine.checkInitialized();
                PropertyParcel parcel = (PropertyParcel)argument;
                Object value = parcel.property.getValue();
                MeasurementEngine engine = stub.engine;
                engine.getClass();
                if (value == null) {
                    String appPackage = parcel.appPackage;
                    Checks.checkNotNull(appPackage);
                    AppRecord record = engine.findAppRecord(appPackage);
                    if (record == null) return;
                    engine.clearProperty(parcel, record);
                    return;
                }
                String appPackage = parcel.appPackage;
                Checks.checkNotNull(appPackage);
                AppRecord record = engine.findAppRecord(appPackage);
                if (record == null) return;
                engine.setProperty(parcel, record);
                return;
            }
            // Stores the string from target as the identity's current id. A reset runs only when a
            // previous non-null id existed and differs. Example: null to a gives no reset; a to b
            // resets; b to b does not; a to null resets, since a does not equal null.
            case 8: {
                RuntimeComponent component = (EventRecorder)argument;
                AppIdentity identity = ((AnalyticsRuntime)component.runtime).getIdentity();
                String previousId = identity.currentId;
                String string = (String)target;
                boolean changed = previousId != null && !previousId.equals(string);
                identity.currentId = string;
                if (!changed) return;
                ((AnalyticsRuntime)component.runtime).getIdentity().resetIdentity();
                return;
            }
            case 9: {
                ((EventRecorder)target).setMeasurementEnabled((Boolean)argument, true);
                return;
            }
            // Sends the current screen to the bound measurement service. With no bound service, an
            // error is logged and nothing is sent. A null ScreenInfo sends id 0 with null name and
            // class.
            case 10: {
                MeasurementConnection measurementConnection = (MeasurementConnection)target;
                MeasurementService service = measurementConnection.remote;
                AnalyticsRuntime runtime = (AnalyticsRuntime)measurementConnection.runtime;
                if (service == null) {
                    Logger2 logger = runtime.logger;
                    AnalyticsRuntime.checkReady(logger);
                    logger.error.log("Failed to send current screen to service");
                    return;
                }
                try {
                    ScreenInfo screen = (ScreenInfo)argument;
                    if (screen == null) {
                        service.setCurrentScreen(0L, null, null, runtime.context.getPackageName());
                    } else {
                        service.setCurrentScreen(screen.screenId, screen.screenName, screen.screenClass, runtime.context.getPackageName());
                    }
                    // afterServiceCall runs only after a successful send; a RemoteException skips
                    // it and is logged instead.
                    measurementConnection.afterServiceCall();
                }
                catch (RemoteException remoteException) {
                    Logger2 logger = ((AnalyticsRuntime)measurementConnection.runtime).logger;
                    AnalyticsRuntime.checkReady(logger);
                    logger.error.logValue(remoteException, "Failed to send current screen to the service");
                }
                return;
            }
            case 11: {
                // Forwards the disconnected component name to the static handler, together with
                // the connection held by the target wrapper.
                MeasurementConnection.onDisconnected(((MeasurementServiceConnection)target).connection, (ComponentName)argument);
                return;
            }
            // Adds target to the engine's pending list on the worker thread, creating the list on
            // first use, then calls processPending right away.
            case 12: {
                MeasurementEngine engine = (MeasurementEngine)argument;
                engine.checkInitialized();
                engine.getScheduler().checkOnWorker();
                if (engine.pendingTasks == null) {
                    engine.pendingTasks = new ArrayList<>();
                }
                engine.pendingTasks.add((Runnable)target);
                engine.processPending();
                return;
            }
            // Installs an event interceptor on the recorder. Setting the same one again, or any
            // one while none is set, passes. Replacing a set interceptor with a different one, or
            // with null, fails checkState with the already-set message.
            case 13: {
                EventRecorder recorder = ((AppMeasurementDynamiteService)target).a.recorder;
                AnalyticsRuntime.checkComponent(recorder);
                recorder.checkOnWorker();
                recorder.checkInitialized();
                EventInterceptor current = recorder.interceptor;
                EventInterceptor interceptor = (EventInterceptor)argument;
                if (interceptor != current) {
                    Checks.checkState("EventInterceptor already set.", current == null);
                }
                recorder.interceptor = interceptor;
                return;
            }
            // Shows a message dialog on MainActivity from the withdraw layout with argument as
            // text. The withdraw button, labelled with the success string, dismisses through
            // DialogDismissListener with code 5. Failures are swallowed.
            case 14: {
                String string = (String)argument;
                BaseActivity mainActivity = (MainActivity)target;
                mainActivity.getClass();
                try {
                    final Dialog dialog = new Dialog(mainActivity);
                    dialog.requestWindowFeature(1);
                    dialog.setContentView(R.layout.dialog_withdraw);
                    dialog.getWindow().setBackgroundDrawableResource(17170445);
                    TextView textView = (TextView)dialog.findViewById(R.id.withdrawTxt);
                    Button button = (Button)dialog.findViewById(R.id.withdrawBtn);
                    Button button2 = (Button)dialog.findViewById(R.id.bypassBtn);
                    button2.setVisibility(8);
                    String string2 = mainActivity.getResources().getString(R.string.success);
                    textView.setText(string);
                    button.setText(string2);
                    button.setOnClickListener(new DialogDismissListener(dialog, 5));
                    dialog.show();
                }
                catch (Exception exception) {
                }
                return;
            }
            case 15: {
                // Any exception from NFCActivity, including a failed cast, is ignored.
                try {
                    ((NFCActivity)target).showMessageDialog((String)argument);
                }
                catch (Exception exception) {
                }
                return;
            }
            // Unlike the neighbouring cases there is no try here, so a wrong target type or a null
            // qrImageView throws out of run().
            case 16: {
                ((PaycodeActivity)target).qrImageView.setImageBitmap((Bitmap)argument);
                return;
            }
            case 17: {
                // Any exception from showMessageDialog is ignored.
                try {
                    ((PaycodeActivity)target).showMessageDialog((String)argument);
                }
                catch (Exception exception) {
                }
                return;
            }
            case 18: {
                // Any exception from startListening, including a failed cast, is ignored.
                try {
                    ((ReceiveActivity)target).startListening((String)argument);
                }
                catch (Exception exception) {
                }
                return;
            }
            case 19: {
                try {
                    // The view is looked up on each call; a layout without lnurlQr gives null, and
                    // the resulting exception is ignored.
                    ImageView qrView = (ImageView)((ReceiveActivity)target).findViewById(R.id.lnurlQr);
                    qrView.setImageBitmap((Bitmap)argument);
                    qrView.setVisibility(0);
                }
                catch (Exception exception) {
                }
                return;
            }
            // Scan routing for ReceivingActivity, in the same order as handleScannedInput. Invoice
            // and address codes post a DialogRunnable with mode 0 or 1 to the UI thread. LNURL
            // codes go to processScan, and an unrecognised code shows a toast once and is
            // remembered in pendingLnurl. Any exception in this case is swallowed.
            case 20: {
                com.google.android.material.datepicker.h_2 scanner = (com.google.android.material.datepicker.h_2)target;
                try {
                    String payno2 = ((ScannedCode)((SparseArray)argument).valueAt(0)).rawValue.trim();
                    if (((ReceivingActivity)scanner.k).scanPaused) {
                        return;
                    }
                    if (payno2.contains("LNBC") || payno2.contains("lnbc")) {
                        ((ReceivingActivity)scanner.k).stopScanning();
                        ((ReceivingActivity)scanner.k).showStatus(payno2);
                        ReceivingActivity activity = (ReceivingActivity)scanner.k;
                        activity.getClass();
                        // The dialog is posted through runOnUiThread, not shown directly from this
                        // task.
                        activity.runOnUiThread(new DialogRunnable(activity, payno2, 0));
                        return;
                    }
                    if (payno2.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.+[a-z]+")) {
                        ((ReceivingActivity)scanner.k).stopScanning();
                        ((ReceivingActivity)scanner.k).showStatus(payno2);
                        ReceivingActivity activity = (ReceivingActivity)scanner.k;
                        activity.getClass();
                        activity.runOnUiThread(new DialogRunnable(activity, payno2, 1));
                        return;
                    }
                    if (payno2.contains("LNURL") || payno2.contains("lnurl")) {
                        ((ReceivingActivity)scanner.k).stopScanning();
                        ((ReceivingActivity)scanner.k).showStatus(payno2);
                        ReceivingActivity.processScan((ReceivingActivity)scanner.k, payno2);
                        return;
                    }
                    // A repeat of the last unrecognised code returns without a toast; any
                    // unrecognised code is stored in the field, not just LNURL values.
                    if (payno2.equals(((ReceivingActivity)scanner.k).pendingLnurl)) return;
                    String opMsg = ((ReceivingActivity)scanner.k).getString(R.string.qrCodeError);
                    AppUtils.showToast(((ReceivingActivity)scanner.k).getApplicationContext(), opMsg);
                    ((ReceivingActivity)scanner.k).pendingLnurl = payno2;
                    return;
                }
                catch (Exception exception) {
                }
                return;
            }
            // Null or empty text shows nothing. Otherwise a single-button dialog that closes on
            // outside touch is shown, dismissed through DialogDismissListener with code 10.
            case 21: {
                String v = (String)argument;
                BaseActivity roboActivity = (RoboActivity)target;
                roboActivity.getClass();
                try {
                    if (AppUtils.isNullOrEmpty(v)) return;
                    Dialog view = new Dialog(roboActivity);
                    view.requestWindowFeature(1);
                    view.setContentView(R.layout.dialog_action);
                    view.getWindow().setBackgroundDrawableResource(17170445);
                    view.setCanceledOnTouchOutside(true);
                    TextView view2 = (TextView)view.findViewById(R.id.opMsgTxt);
                    view2.setText(v);
                    Button button = (Button)view.findViewById(R.id.buttonActionNo);
                    String string2 = roboActivity.getResources().getString(R.string.success);
                    button.setText(AppUtils.formatLabel(string2));
                    button.setOnClickListener(new DialogDismissListener(view, 10));
                    view.show();
                }
                catch (Exception exception) {
                }
                return;
            }
            // No try here, so exceptions from showMessageDialog propagate out of run(), unlike the
            // NFC and Paycode variants.
            case 22: {
                ((SendActivity)target).showMessageDialog((String)argument);
                return;
            }
            // Kinds 23, 25, 26, 27 and 28 are delegated to the private helpers above.
            case 23: {
                this.handleScannedInput();
                return;
            }
            case 24: {
                // Any exception from showDialog is ignored.
                try {
                    ((TransferActivity)target).showDialog((String)argument);
                }
                catch (Exception exception) {
                }
                return;
            }
            case 25: {
                this.showVoucherDialog();
                return;
            }
            case 26: {
                this.showWithdrawDialog();
                return;
            }
            case 27: {
                this.signalSuccess();
                return;
            }
            case 28: {
                this.signalFailure();
                return;
            }
            // Runs target as a Callable and completes the TaskResult in argument with its value or
            // its exception. Exceptions, checked or not, are passed as they are. Other Throwables,
            // such as Errors, are wrapped in RuntimeException, so setException always gets an
            // Exception.
            default: {
                TaskResult task = (TaskResult)argument;
                try {
                    task.setResult(((Callable)this.target).call());
                }
                catch (Exception e) {
                    task.setException(e);
                }
                catch (Throwable th) {
                    task.setException(new RuntimeException(th));
                }
                return;
            }
        }
    }
}
