/*
 * Screen that takes a payment target from launch-intent extras or from a camera QR scan, turns it
 * into an amount and invoice, and asks the user to confirm before paying. onCreate tries
 * handleIntent first. If no extra applies, it either builds the views and registers
 * invoiceReceiver, or requests the camera permission and leaves that setup to onResume. URL-form
 * LNURL values and addresses go through sendRequest, whose asynchronous callback answers through
 * handleResponse and showProgress, and those post their UI work with runOnUiThread. Fields such as
 * amountSats, invoice, invoiceShown and resumeInvoice carry state across callbacks and lifecycle
 * calls, while startScanner and stopScanner own the scanner field.
 */
package app.lanlelin.lanlelin;

import detection.BarcodeDetector;

import http.HttpClientBuilder;
import http.HttpClient;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseActivity;

import broadcast.LocalBroadcaster;

import request.RequestBuilder;

import app.lanlelin.tasks.DispatchRunnable;
import core.Request;

import com.google.android.gms.internal.vision.U0_2;
import com.google.android.gms.internal.vision.y0;
import com.google.android.material.datepicker.h_2;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import compat.PermissionChecker;

import calls.HttpCall;

import app.lanlelin.ui.LnurlCallback;
import app.lanlelin.ui.CameraSurfaceCallback;
import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.PassphraseKey;
import app.lanlelin.ui.SendClickListener;
import app.lanlelin.ui.SendRunnable;
import app.lanlelin.ui.DialogActionListener;
import app.lanlelin.ui.SendDialogListener;
import app.lanlelin.ui.SendRunnable2;
import app.lanlelin.ui.ScreenEventReceiver;
import app.lanlelin.ui.SendCallRunnable;
import app.lanlelin.ui.SendDialogAction;

import java.util.concurrent.TimeUnit;

import camera.FrameProcessor;
import camera.CameraSource;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.PermissionRequester;

public class SendActivity extends BaseActivity {

    public final String emptyString = "";

    /**
     * These view fields stay null until initViews runs. The methods that use them sit inside try
     * blocks, so before that point they quietly do nothing.
     */
    public TextView statusText;
    public TextView hintText;
    public SurfaceView previewView;
    public Button scanButton;
    public Button retryButton;
    /**
     * Set by startScanner and set back to null by stopScanner, so a second stopScanner call skips
     * the release block.
     */
    public CameraSource scanner;
    public RelativeLayout progressLayout;
    public LinearProgressIndicator progressBar;
    public RelativeLayout topLayout;
    public RelativeLayout bottomLayout;
    public ConstraintLayout rootLayout;

    /**
     * stopScanner sets this to true. Each onResume that gets past the two invoice checks resets it
     * to false.
     */
    public boolean scanStopped = false;
    /**
     * startPayment passes this to AppUtils.processPayment. In this class it becomes true only in
     * handleAddress, and it is never reset here.
     */
    public boolean pendingPayment = false;
    public String lastText = null;
    /**
     * Counts the onResume passes that reach the camera permission check. The two invoice early
     * returns do not increment it.
     */
    public int resumeCount = 0;
    /**
     * amountSats and invoice are written by showInvoice (invoice is also written by handleIntent).
     * onResume reads them back when resumeInvoice is set, and showSpendDialog reads them for its
     * pay button.
     */
    public int amountSats = 0;
    public String invoice = null;
    /**
     * Holds the most recent message or spend dialog. showConfirmDialog does not store its dialog
     * here.
     */
    public Dialog currentDialog = null;
    public String memo = "";
    /**
     * Once showInvoice has run, onResume returns early and no longer restarts the scanner.
     */
    public boolean invoiceShown = false;
    /**
     * Records that onCreate skipped view setup and receiver registration. The first resume with
     * the permission granted does both once and then clears the flag.
     */
    public boolean permissionRequested = false;
    /**
     * When true, the next onResume shows the stored amountSats and invoice again instead of
     * scanning. The flag is cleared first, so this happens only once per set.
     */
    public boolean resumeInvoice = false;
    /**
     * True when the activity started from one of the handled extras. onBackPressed then goes to
     * MainActivity instead of the delayed superclass back press.
     */
    public boolean fromIntent = false;
    public boolean readyFlag = false;
    /**
     * Kept so that startScanner can detach the previous callback from the preview holder before
     * adding a new one.
     */
    private CameraSurfaceCallback surfaceCallback = null;

    public void goBack(View view) {
        // Takes a View argument, as click handlers do, and defers to onBackPressed so the same
        // cleanup runs.
        onBackPressed();
    }


    // Gives the delayed back-press runnable access to the superclass implementation.
    public static void superBackPressed(SendActivity activity) {
        activity.callSuperBackPressed();
    }


    /**
     * A static method cannot call super, so this instance wrapper is the only route from
     * superBackPressed to BaseActivity's handling.
     */
    private void callSuperBackPressed() {
        super.onBackPressed();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        try {

            AppUtils.initActivity(this);

            // When a handled extra is present, handleIntent has already built the views and
            // started that flow. In that case onCreate registers no receiver and requests no
            // permission.
            if (this.handleIntent()) {

                return;
            }

            final boolean cameraGranted = PermissionChecker
                    .check(this, android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;

            if (cameraGranted) {

                this.initViews();

                // The receiver is registered here or, after the permission request, in onResume;
                // onBackPressed and onDestroy unregister it inside their own try.
                LocalBroadcaster.getInstance(this)
                        .registerReceiver(this.invoiceReceiver, new IntentFilter("got_invoice"));

            } else {

                // After the permission dialog, onResume sees permissionRequested and does the view
                // and receiver setup that the granted branch does here.
                PermissionRequester.request(this, new String[]{Manifest.permission.CAMERA});
                this.permissionRequested = true;
            }

        } catch (Exception ignored) {}
    }


    @Override
    public final void onResume() {

        super.onResume();

        try {

            // Checked before invoiceShown, so a pending invoice is shown again even after an
            // earlier showInvoice, and showInvoice then sets invoiceShown once more.
            if (this.resumeInvoice) {

                this.resumeInvoice = false;
                this.showInvoice(this.amountSats, this.invoice);

                return;
            }

            // While an invoice is on screen, resumes leave the camera off.
            if (this.invoiceShown) {

                return;
            }

            final boolean cameraGranted = PermissionChecker
                    .check(this, android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED;

            this.resumeCount++;

            if (cameraGranted) {

                if (this.permissionRequested) {
                    this.initViews();
                    LocalBroadcaster.getInstance(this)
                            .registerReceiver(this.invoiceReceiver, new IntentFilter("got_invoice"));
                    this.permissionRequested = false;
                }

                // Runs on every granted resume because onPause stops the scanner and discards it.
                this.startScanner();

            } else if (this.resumeCount > 1) {

                // For example, the resume right after onCreate's permission request brings
                // resumeCount to 1 and is tolerated. From 2 on, a still-denied camera closes the
                // screen.
                this.finish();
            }

            this.scanStopped = false;

        } catch (Exception ignored) {}
    }


    @Override
    public final void onPause() {

        super.onPause();

        try {
            // Stopping here pairs with the startScanner call in onResume, so the scanner is
            // released while the activity is paused.
            this.stopScanner();
        } catch (Exception ignored) {}
    }


    @Override
    public final void onDestroy() {

        super.onDestroy();

        try {
            // Also reached when onBackPressed has already unregistered the receiver, or when
            // nothing was registered. The surrounding try keeps any failure from escaping
            // onDestroy.
            LocalBroadcaster.getInstance(this)
                    .unregisterReceiver(this.invoiceReceiver);
        } catch (Exception ignored) {}
    }


    @Override
    public final void onBackPressed() {

        try {

            // Flows launched by intent go straight to MainActivity in a cleared task and never
            // reach the superclass back press.
            if (this.fromIntent) {

                this.returnToMain();
            } else {

                // The preview is hidden, the camera stopped and the receiver unregistered now,
                // before the real back press runs 200 ms later from the posted runnable. This way
                // no got_invoice broadcast is handled during that delay.
                this.previewView.setVisibility(View.GONE);
                this.stopScanner();

                try {
                    LocalBroadcaster.getInstance(this)
                            .unregisterReceiver(this.invoiceReceiver);
                } catch (Exception ignored) {}

                final Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new SendRunnable2(this, 0), 200L);
            }

        } catch (Exception ignored) {}
    }


    /**
     * Checks extras in a fixed priority: address, then LNURL, then invoice, then an amount
     * together with lnurl_invoice. The first match builds the views with the preview hidden,
     * starts its flow and returns true. For example, an intent carrying both launch_intent_lnurl
     * and launch_intent_invoice is handled as LNURL only. Returns false when nothing applies or
     * reading the intent fails.
     */
    public final boolean handleIntent() {

        try {

            final String invoiceExtra = this.getIntent()
                    .getStringExtra("launch_intent_invoice");
            final String lnurlExtra = this.getIntent()
                    .getStringExtra("launch_intent_lnurl");
            final String lnAddressExtra = this.getIntent()
                    .getStringExtra("launch_intent_lnaddress");
            final String lnurlInvoice = this.getIntent()
                    .getStringExtra("lnurl_invoice");
            // memo is overwritten on every call, with null when the extra is absent. showInvoice
            // later sends "" in place of a null memo.
            this.memo = this.getIntent()
                    .getStringExtra("lnurl_memo");
            // The default of 0 fails the amountExtra > 0 test, so the last branch needs both a
            // positive amount and lnurl_invoice.
            final int amountExtra = this.getIntent()
                    .getIntExtra("lnurl_amount", 0);

            if (lnAddressExtra != null) {

                this.fromIntent = true;

                try {
                    this.initViews();
                    this.previewView.setVisibility(View.INVISIBLE);

                    this.handleAddress(lnAddressExtra);
                } catch (Exception ignored) {}

                // True is returned even when the inner setup threw, because the inner catch
                // swallows the failure.
                return true;

            } else if (lnurlExtra != null) {

                this.fromIntent = true;
                try {
                    this.initViews();
                    this.previewView.setVisibility(View.INVISIBLE);
                    this.handleLnurl(lnurlExtra);
                } catch (Exception ignored) {}

                return true;

            } else if (invoiceExtra != null) {

                this.fromIntent = true;
                try {
                    this.initViews();
                    this.previewView.setVisibility(View.INVISIBLE);
                    // The raw extra is stored here. handleInvoice cleans its own copy before
                    // checking the amount.
                    this.invoice = invoiceExtra;
                    this.showResult(invoiceExtra);
                    this.handleInvoice(invoiceExtra);
                } catch (Exception ignored) {}

                return true;

            } else if (amountExtra > 0 && lnurlInvoice != null) {

                this.fromIntent = true;
                try {
                    this.initViews();
                    this.previewView.setVisibility(View.INVISIBLE);
                    this.showInvoice(amountExtra, lnurlInvoice);
                } catch (Exception ignored) {}

                return true;
            }

        } catch (Exception ignored) {}

        return false;
    }


    /**
     * Inflates activity_send and rebinds every view field, so calling it again replaces the whole
     * content view. Afterwards the preview is visible and both progress views are invisible.
     */
    public final void initViews() {

        try {

            this.setContentView(R.layout.activity_send);

            this.statusText = this.findViewById(R.id.status_text);
            this.previewView = this.findViewById(R.id.preview_view);
            this.previewView.setVisibility(View.VISIBLE);

            this.scanButton = this.findViewById(R.id.scan_button);
            this.scanButton.setOnClickListener(new SendClickListener(this, 1));

            this.retryButton = this.findViewById(R.id.retry_button);
            this.retryButton.setOnClickListener(new SendClickListener(this, 2));

            this.hintText = this.findViewById(R.id.hint_text);

            // The hint reads as the scan label and the how-to text joined by a comma and a space.
            final String hintLabel = this.getString(R.string.label_scan_qr) +
                    ", " + this.getString(R.string.how_scan_qr);
            this.hintText.setText(hintLabel);

            this.topLayout = this.findViewById(R.id.top_layout);
            this.bottomLayout = this.findViewById(R.id.bottom_layout);
            this.rootLayout = this.findViewById(R.id.root_layout);

            final ImageButton tapButton = this.findViewById(R.id.backButton);
            tapButton.setOnClickListener(
                    new SendClickListener(this, 3)
            );

            this.progressBar = this.findViewById(R.id.progressBar);
            this.progressBar.setVisibility(View.INVISIBLE);

            this.progressLayout = this.findViewById(R.id.progress_layout);
            this.progressLayout.setVisibility(View.INVISIBLE);

        } catch (Exception ignored) {}
    }


    /**
     * Builds a fresh CameraSource at 1920x1080 with autofocus, feeding its frame processor into a
     * BarcodeDetector, then attaches a new surface callback to the preview holder. No start method
     * is called on the scanner here.
     */
    public final void startScanner() {

        try {

            final y0 options = new y0();
            options.j = 0;

            final U0_2 controller = new U0_2(this, options);
            final BarcodeDetector analyzer = new BarcodeDetector(controller);

            this.scanner = new CameraSource();
            this.scanner.context = this;
            this.scanner.previewWidth = 1920;
            this.scanner.previewHeight = 1080;
            this.scanner.autoFocus = true;
            this.scanner.frameProcessor = new FrameProcessor(this.scanner, analyzer);

            // Removing the previous callback first keeps repeated resumes from stacking callbacks
            // on the same holder.
            if (this.surfaceCallback != null) {
                this.previewView.getHolder().removeCallback(this.surfaceCallback);
            }
            this.surfaceCallback = new CameraSurfaceCallback(this, 1);
            this.previewView.getHolder()
                    .addCallback(this.surfaceCallback);

            synchronized (analyzer.processorLock) {
                analyzer.processor = new h_2(
                        20,
                        this
                );
            }

        } catch (Exception ignored) {}
    }


    public final void stopScanner() {

        try {

            // Set before the null check, so the flag is true even when no scanner exists.
            this.scanStopped = true;

            if (this.scanner != null) {

                // stop and release run together under cameraLock. The reference is then cleared,
                // so a later call, for example onPause after onBackPressed, skips this block.
                synchronized (this.scanner.cameraLock) {
                    this.scanner.stop();
                    this.scanner.frameProcessor.release();
                }
                this.scanner = null;
            }

        } catch (Exception ignored) {}
    }


    /**
     * Plays checkblack in dark mode and checkwhite otherwise, loaded from an android.resource URI
     * built from the package name and the raw resource id.
     */
    public final void playCheckVideo() {

        try {

            final VideoView videoView = this.findViewById(R.id.check_video);
            AppUtils.resourceId(this, "raw", "checkwhite");
            AppUtils.resourceId(this, "raw", "checkblack");
            final Uri uri = Uri.parse("android.resource://" +
                    AppUtils.packageName(this) + "/" +
                    (AppUtils.darkMode ? R.raw.checkblack : R.raw.checkwhite));

            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(uri);
            videoView.start();

        } catch (Exception ignored) {}
    }


    /**
     * Cleans the scanned value and reads its amount. If the amount is positive and
     * AppUtils.balance covers it, the confirm dialog opens; otherwise a notice is shown and the
     * activity finishes. For example, amount 5000 against balance 4000 shows small_balance and
     * closes, while an amount of 0 or less is reported as an expired invoice.
     */
    public final void handleInvoice(String scannedValue) {

        try {

            final String cleanedInvoice = AppUtils.cleanInvoice(scannedValue);
            final int amount = AppUtils.invoiceAmount(cleanedInvoice);

            if (amount > 0) {

                final int balance = AppUtils.balance(this);

                if (balance >= amount) {

                    this.showConfirmDialog(amount, cleanedInvoice);
                } else {

                    AppUtils.showNotice(this, this.getString(R.string.small_balance));
                    this.finish();
                }

            } else {

                final String msg = this.getString(R.string.expired_invoice) +
                        ". " + this.getString(R.string.scan_another);
                AppUtils.showNotice(this, msg);
                this.finish();
            }

        } catch (Exception ignored) {}
    }


    /**
     * Accepts a bare value or a key=value form and keeps the part after the first '='. For
     * example, "x=ABC" gives "ABC", and "a=b=c" gives "b". The decoded body is tried as JSON
     * first: JSON goes to startPayment, a URL is fetched with action 24, and anything else, or an
     * empty body, shows usagtcom.
     */
    public final void handleLnurl(String scannedValue) {

        try {

            String lnurlValue = null;

            try {

                if (scannedValue.contains("=")) {
                    // If '=' is the last character, split returns one element and index 1 throws.
                    // lnurlValue then stays null, and the empty check shows the error.
                    lnurlValue = scannedValue.split("=")[1];
                } else {
                    lnurlValue = scannedValue;
                }

            } catch (Exception ignored) {}

            final boolean empty = AppUtils.isEmpty(lnurlValue);

            if (empty) {

                final String noAddrMsg = this.getString(R.string.usagtcom);
                this.showError(noAddrMsg);

            } else {

                // A decoding failure here jumps to the outer catch, so no error message is shown
                // for it.
                final String body = PassphraseKey.fromFiveBit(AppUtils.decodeLnurl(lnurlValue).data);

                // Starts true and is cleared only when the JSONObject constructor succeeds.
                boolean notJson = true;

                try {
                    new JSONObject(body);
                    notJson = false;
                } catch (Exception ignored) {}

                if (!AppUtils.isEmpty(body)) {

                    if (!notJson) {

                        this.startPayment(body);

                    } else if (AppUtils.isUrl(body)) {

                        this.sendRequest(24, body);

                    } else {

                        final String errMsg = this.getString(R.string.usagtcom);
                        this.showError(errMsg);
                    }

                } else {

                    final String errMsg = this.getString(R.string.usagtcom);
                    this.showError(errMsg);
                }
            }

        } catch (Exception ignored) {}
    }


    /**
     * A null result from lnAddressUrl ends the flow silently. Otherwise pendingPayment is set
     * before the action-24 request, so the later payment step receives true.
     */
    public final void handleAddress(String address) {

        try {

            final String invoiceValue = AppUtils.lnAddressUrl(this, address);

            if (invoiceValue == null) {

                return;
            }

            this.pendingPayment = true;

            this.sendRequest(24, invoiceValue);

        } catch (Exception ignored) {}
    }


    /**
     * Shows progress, then enqueues a request for param with a 3 s connect timeout and 12 s read
     * and write timeouts. LnurlCallback receives the start time and the action code (21 or 24 from
     * this class). The two try blocks are separate, so a missing progress view, for example before
     * initViews, does not stop the request.
     */
    public final void sendRequest(int action, String param) {

        try {

            this.progressLayout.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.VISIBLE);

        } catch (Exception ignored) {}

        try {

            final HttpClientBuilder builder = new HttpClientBuilder();
            builder.connectTimeout(3000L, TimeUnit.MILLISECONDS);
            builder.readTimeout(12000L, TimeUnit.MILLISECONDS);
            builder.writeTimeout(12000L, TimeUnit.MILLISECONDS);
            final HttpClient client = new HttpClient(builder);

            final RequestBuilder requestBuilder = new RequestBuilder(2);
            requestBuilder.url(param);
            final Request request = requestBuilder.build();

            final long startTime = System.currentTimeMillis();
            final HttpCall call = new HttpCall(client, request);
            call.enqueue(new LnurlCallback(this, startTime, action, 1));

        } catch (Exception ignored) {}
    }


    /**
     * From handleLnurl this receives the decoded JSON body rather than an invoice string.
     */
    public final void startPayment(String invoiceValue) {

        AppUtils.processPayment(invoiceValue, this.pendingPayment, this, 0L);
    }


    /**
     * Stores the amount and invoice, sends the action-21 request, then switches the screen to
     * result mode and stops the scanner. invoiceShown is set right after the request, so later
     * resumes leave the camera off.
     */
    public final void showInvoice(int amount, String qrData) {

        try {

            this.amountSats = amount;
            this.invoice = qrData;

            final String sessionid = AppUtils.getSetting(
                    this, "sessionid");
            // Session id, invoice and memo are URI-encoded; psats is the plain int, so amount 1500
            // gives psats=1500. AppUtils.urlParams appends the remaining query parameters.
            final String url = "https://wallet.example/satoshi/?ac=21" +
                    "&psats=" + this.amountSats +
                    "&sid=" + Uri.encode(sessionid) +
                    "&inv=" + Uri.encode(qrData) +
                    "&memo=" + Uri.encode(this.memo == null ? "" : this.memo) +
                    AppUtils.urlParams(this);

            this.sendRequest(21, url);
            this.invoiceShown = true;

            this.showResult(this.invoice);
            this.stopScanner();
            this.findViewById(R.id.scan_frame)
                    .setVisibility(View.INVISIBLE);

        } catch (Exception ignored) {}
    }


    /**
     * Registered for the got_invoice local broadcast in onCreate or onResume, and unregistered in
     * onBackPressed or onDestroy.
     */
    public final ScreenEventReceiver invoiceReceiver = new ScreenEventReceiver(2, this);


    /**
     * Expects a JSON array of the form [status, info]. Info defaults to "" when only status is
     * present, and an empty string or empty array shows unknown_error, as does a body that cannot
     * be parsed.
     */
    public final void handleResponse(int action, String jsonData) {

        try {

            final Resources res = this.getResources();
            String errorTitle = null;

            if (!AppUtils.isEmpty(jsonData)) {

                final JSONArray response = new JSONArray(jsonData);
                final int length = response.length();

                if (length > 0) {

                    // A non-numeric status makes getInt throw, and the catch turns that into
                    // unknown_error.
                    final int status = response.getInt(0);

                    String info = "";
                    if (length > 1) {
                        info = response.getString(1);
                    }

                    // A parsed reply is posted to the main thread with its status, info and the
                    // original action code. Failures go through showError, which posts its own
                    // runnable.
                    this.runOnUiThread(
                            new SendRunnable(
                                    this,
                                    status,
                                    info,
                                    action
                            )
                    );

                } else {

                    errorTitle = res.getString(R.string.unknown_error);
                }

            } else {

                errorTitle = res.getString(R.string.unknown_error);
            }

            if (errorTitle != null) {

                this.showError(errorTitle);
            }

        } catch (Exception e) {
            this.showError(this.getString(R.string.unknown_error));
        }
    }


    /**
     * Posts a SendCallRunnable carrying the hashing text and a flag that is true when elapsed is
     * below 3000000. For example, 2999999 gives true and 3000000 gives false.
     */
    public final void showProgress(int action, long elapsed) {

        try {

            final String hashMsg = this.getString(R.string.hashing);
            final boolean short_ = elapsed < 3000000L;

            this.runOnUiThread(
                    new SendCallRunnable(
                            this,
                            short_,
                            hashMsg,
                            action
                    )
            );

        } catch (Exception ignored) {}
    }


    /**
     * Swaps the scan UI for the given text: preview, both buttons and hint go GONE and statusText
     * shows data. It touches views directly, so callers must already be on the UI thread.
     */
    public final void showResult(String data) {

        try {

            this.previewView.setVisibility(View.GONE);
            this.statusText.setText(data);
            this.statusText.setVisibility(View.VISIBLE);
            this.scanButton.setVisibility(View.GONE);
            this.retryButton.setVisibility(View.GONE);
            this.hintText.setVisibility(View.GONE);

        } catch (Exception ignored) {}
    }


    /**
     * Safe to call from a network callback because the message is wrapped in a DispatchRunnable
     * with code 22 and posted through runOnUiThread.
     */
    public final void showError(String message) {

        try {

            this.runOnUiThread(
                    new DispatchRunnable(
                            this,
                            message,
                            22,
                            false
                    )
            );

        } catch (Exception ignored) {}
    }


    /**
     * NEW_TASK together with CLEAR_TASK clears the current task before MainActivity starts, so
     * this activity is not kept underneath it.
     */
    public final void returnToMain() {

        try {

            final Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK |
                            Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);

        } catch (Exception ignored) {}
    }


    /**
     * Has three outcomes. It returns the first clip item's text when that text contains LNBC or
     * LNURL in all upper or all lower case, such as "pay lnurl1abc". It returns "" when the text
     * has no such marker. It returns null when there is no clip or reading fails.
     */
    public final String readClipboard() {

        try {

            final ClipboardManager cm = (ClipboardManager)
                    this.getSystemService(Context.CLIPBOARD_SERVICE);
            final ClipData data = cm.getPrimaryClip();
            final ClipDescription desc = data.getDescription();
            desc.getMimeType(0);
            final String text = data
                    .getItemAt(0).getText().toString();

            if (text.contains("LNBC") ||
                    text.contains("lnbc") ||
                    text.contains("LNURL") ||
                    text.contains("lnurl")) {

                return text;
            }

            return "";

        } catch (Exception ignored) {}

        return null;
    }


    /**
     * Confirmation dialog that outside touches cannot dismiss. OK hands the amount and invoice to
     * DialogActionListener, and cancel uses SendDialogListener with code 0.
     */
    public final void showConfirmDialog(int amount, String invoice) {

        try {

            final String rateStr = AppUtils.getSetting(
                    this, "btcprice");
            // A missing btcprice gives rate 0 and no fiat line. A non-integer value makes parseInt
            // throw, and then no dialog appears at all.
            final int rate = rateStr == null ? 0 : Integer.parseInt(rateStr);
            final String fiatCode = rate > 0 ?
                    AppUtils.fiatCode(this) : "";
            final String fiatValue = rate > 0 ?
                    "\n" + AppUtils.fiatValue(
                            fiatCode,
                            amount,
                            rate) : "";

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_single_button);

            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);

            final TextView msgView = dialog.findViewById(R.id.dialog_message);
            final String sats = this.getString(R.string.sats_simp);
            final String amtLabel = this.getString(R.string.amount_to_cont);
            // For example, amount 12000 gives the amount label, ": ", formatNumber("12000"), a
            // space and the sats label, followed by the fiat line when rate is positive.
            final String labels = amtLabel + ": " +
                    AppUtils.formatNumber(String.valueOf(amount)) +
                    " " + sats + fiatValue;

            msgView.setText(labels);

            final Button okBtn = dialog.findViewById(R.id.ok_button);
            final String okText = this.getResources()
                    .getString(R.string.ok_title);
            okBtn.setText(AppUtils.formatButton(okText));

            final Button cancelBtn = dialog.findViewById(R.id.cancel_button);
            final String cancelText = this.getString(R.string.cancel_title);
            cancelBtn.setText(AppUtils.formatButton(cancelText));
            cancelBtn.setVisibility(View.VISIBLE);

            okBtn.setOnClickListener(new DialogActionListener(
                    amount,
                    0,
                    dialog,
                    this,
                    invoice));

            cancelBtn.setOnClickListener(new SendDialogListener(this, dialog, 0));

            dialog.show();

        } catch (Exception ignored) {}
    }


    /**
     * OK-only info dialog with the cancel button hidden; touching outside dismisses it. It is kept
     * in currentDialog once shown.
     */
    public final void showMessageDialog(String text) {

        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_single_button);

            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(true);

            final TextView msgView = dialog.findViewById(R.id.dialog_message);
            msgView.setText(text);

            final Button okBtn = dialog.findViewById(R.id.ok_button);
            final String okText = this.getResources()
                    .getString(R.string.ok_title);
            okBtn.setText(AppUtils.formatButton(okText));

            final Button cancelBtn = dialog.findViewById(R.id.cancel_button);
            cancelBtn.setVisibility(View.GONE);

            okBtn.setOnClickListener(new SendDialogListener(this, dialog, 1));

            dialog.show();
            this.currentDialog = dialog;

        } catch (Exception ignored) {}
    }


    /**
     * Pay and cancel dialog for the given message that outside touches cannot dismiss. The action
     * code is passed through to SendDialogAction.
     */
    public final void showSpendDialog(int action, String message) {

        try {

            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_single_button);

            dialog.getWindow().setBackgroundDrawableResource(
                    android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);

            final TextView msgView = dialog.findViewById(R.id.dialog_message);
            msgView.setText(message);

            final Button okBtn = dialog.findViewById(R.id.ok_button);
            final String okText = this.getResources()
                    .getString(R.string.pay_title);
            okBtn.setText(AppUtils.formatButton(okText));

            final Button cancelBtn = dialog.findViewById(R.id.cancel_button);
            final String cancelText = this.getString(R.string.cancel_title);
            cancelBtn.setText(AppUtils.formatButton(cancelText));
            cancelBtn.setVisibility(View.VISIBLE);

            // Captured into locals when the dialog is built, so a later showInvoice does not
            // change what this dialog's pay button sends.
            final int amount = this.amountSats;
            final String invoice = this.invoice;

            okBtn.setOnClickListener(new SendDialogAction(
                    action,
                    amount,
                    dialog,
                    this,
                    invoice));

            cancelBtn.setOnClickListener(new SendDialogListener(this, dialog, 2));

            dialog.show();
            this.currentDialog = dialog;

        } catch (Exception ignored) {}
    }


    // Returns the text from the Lightning invoice prefix onward, or "" when none is found.
    public static String extractInvoice(String raw) {

        // A null raw value, or a prefix that is not found, throws inside this try and ends in the
        // final return of "".
        try {

            // With '&', only the first two segments are searched: the first segment before the
            // second, and upper case before lower case. For example, "x&lnbc1abc&y" selects
            // "lnbc1abc", which stops at the next '&'.
            if (raw.contains("&")) {

                final String[] segments = raw.split("&");

                final String first = segments.length > 0 ?
                        segments[0] : "";
                final String second = segments.length > 1 ?
                        segments[1] : "";

                String selected = first;
                int index = -1;

                if (first.contains("LNBC")) {

                    index = first.indexOf("LNBC");

                } else if (first.contains("lnbc")) {

                    index = first.indexOf("lnbc");

                } else if (second.contains("LNBC")) {

                    index = second.indexOf("LNBC");
                    selected = second;

                } else if (second.contains("lnbc")) {

                    index = second.indexOf("lnbc");
                    selected = second;
                }

                // index stays -1 when nothing matched, and substring(-1) throws into the catch.
                return selected.substring(index);

            } else {

                // Without '&', the whole string is searched and everything from the prefix to the
                // end is returned. For example, "lightning:lnbc1xyz" gives "lnbc1xyz".
                int index = -1;

                if (raw.contains("LNBC")) {

                    index = raw.indexOf("LNBC");

                } else if (raw.contains("lnbc")) {

                    index = raw.indexOf("lnbc");
                }

                return raw.substring(index);
            }

        } catch (Exception ignored) {}

        return "";
    }
}
