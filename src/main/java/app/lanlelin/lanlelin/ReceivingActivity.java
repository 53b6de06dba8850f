/*
 * Drives the receive screen, where the user either types an amount on a keypad or scans a code
 * with the camera. Keypad input goes through onKeyPrimary (fiat mode) or onKeySecondary (sats
 * mode), and both cap the amount and show its conversion using btcPrice. Scans go to processScan,
 * which decodes the payload and either pays it at once or hands it to fetchLnurl. fetchLnurl sends
 * an asynchronous request, and ResponseCallback takes the reply. Camera work must run in order:
 * checkCameraPermission binds the scanner views, startScanner builds the camera and detector on
 * them, and stopScanning releases them in onPause.
 */
package app.lanlelin.lanlelin;

import detection.BarcodeDetector;

import http.HttpClient;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.internal.vision.U0_2;
import com.google.android.gms.internal.vision.y0;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import base.BaseActivity;

import core.Request;

import request.RequestBuilder;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.CameraSurfaceCallback;
import app.lanlelin.ui.DialogRunnable;
import app.lanlelin.ui.PassphraseKey;
import app.lanlelin.ui.ReceivingClickListener;
import app.lanlelin.ui.ResponseCallback;

import app.widget.DelayedAction;

import calls.HttpCall;

import camera.FrameProcessor;
import camera.CameraSource;

import org.json.JSONObject;

// Receive screen: scan a code or enter an amount
public class ReceivingActivity extends BaseActivity {

    // vars
    public TextView rateView;
    public TextView primaryAmountView;
    public TextView secondaryAmountView;
    public TextView convertedView;
    public String priceString;
    public Button clearButton;
    public EditText memoInput;
    public String currency;
    public String lastPrice;
    /**
     * Selects the entry mode: true routes keys to the fiat display, false to the sats display;
     * initViews sets it to true.
     */
    public boolean fiatEntry = false;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Price read from the "btcprice" preference; 0 means no price is known, and the keypads then
     * skip conversion and the amount cap.
     */
    public int btcPrice = 0;
    public String pendingLnurl = null;
    public RelativeLayout loadingLayout;

    // scanner
    public TextView statusView;
    public SurfaceView cameraView;
    public CameraSource scanner;
    /**
     * Set after a scanned payload is paid, so the next onResume closes the screen.
     */
    public boolean shouldFinish;
    /**
     * True from stopScanning until the next startScanner.
     */
    public boolean scanPaused;
    public LinearProgressIndicator progressBar;

    /**
     * Counts camera permission prompts; while it is above zero, onResume retries
     * checkCameraPermission once the permission is present.
     */
    public int permissionRequests;
    public boolean useProxy;
    /**
     * Kept so startScanner can detach the previous callback before adding a new one.
     */
    private CameraSurfaceCallback surfaceCallback = null;

    // constructor
    public ReceivingActivity() {
        this.pendingLnurl = null;
        this.shouldFinish = false;
        this.scanPaused = false;
        this.fiatEntry = false;
        this.permissionRequests = 0;
        this.btcPrice = 0;
        this.useProxy = false;
    }


    // process qr scan result
    public static void processScan(ReceivingActivity scanner, String result) {
        // Any exception in decoding is swallowed by the outer catch, so no toast is shown in that
        // case.
        try {
            String input = null;
            boolean isJson = false;
            try {
                // Only the text between the first and second "=" is used: "x=abc=d" gives "abc".
                // "abc=" splits to one element, so index 1 throws and input becomes null, which
                // leads to the bad-QR toast.
                input = result;
                if (input.contains("=")) {
                    input = input.split("=")[1];
                }
            } catch (Exception e) {
                input = null;
            }
            if (!AppUtils.isEmpty(input)) {
                // The payload is decoded to 5-bit values and then rebuilt into a string; only a
                // non-empty result is acted on.
                char[] decoded = AppUtils.decodeData(input).data;
                String decodedStr = PassphraseKey.fromFiveBit(decoded);
                try {
                    // The parse only tests the shape; a string that parses as a JSON object is
                    // treated as a payment to make directly.
                    new JSONObject(decodedStr);
                    isJson = true;
                } catch (Exception ignored) {
                }
                if (!AppUtils.isEmpty(decodedStr)) {
                    if (isJson) {
                        // After a direct payment the activity is marked to finish, and onResume
                        // then closes it when the user returns.
                        AppUtils.payInvoice(decodedStr, scanner.useProxy, scanner, 0L);
                        scanner.shouldFinish = true;
                        return;
                    } else if (AppUtils.isLnurl(decodedStr)) {
                        // A non-JSON string that passes the lnurl check is fetched instead; it is
                        // not paid here.
                        scanner.fetchLnurl(24, decodedStr);
                        return;
                    }
                }
            }
            // Reached when the input is empty, the decoded string is empty, or it is neither JSON
            // nor an lnurl.
            scanner.showToast(scanner.getString(R.string.err_bad_qr));
        } catch (Exception ignored) {
        }
    }


    // start send activity with amount
    public final void startSend(int amount, String invoice) {
        try {
            // Amounts of 0 or below get the invalid-amount dialog; an amount above the stored
            // balance gets the insufficient-funds dialog. SendActivity opens only when 0 < amount
            // <= balance.
            if (amount > 0) {
                if (AppUtils.getBalance(this) >= amount) {
                    Intent intent = new Intent(this, SendActivity.class);
                    // The memo typed on this screen goes along with the invoice and amount in the
                    // intent extras.
                    String memo = memoInput.getText().toString();
                    intent.putExtra("lnurl_invoice", invoice);
                    intent.putExtra("lnurl_amount", amount);
                    intent.putExtra("lnurl_memo", memo);
                    startActivity(intent);
                    return;
                } else {
                    AppUtils.showDialog(this, getString(R.string.err_insufficient));
                }
            } else {
                AppUtils.showDialog(this, getString(R.string.invalid_amount) + ". " + getString(R.string.enter_amount));
            }
        } catch (Exception ignored) {
        }
    }


    // show status text on screen
    public final void showStatus(String text) {
        try {
            statusView.setText(text);
            statusView.setVisibility(View.VISIBLE);
            // The camera surface is painted with the theme's plain background colour (black in
            // dark mode, white otherwise) while the status text shows.
            int color = AppUtils.getColor(this, AppUtils.darkMode ? R.color.black : R.color.white);
            cameraView.setBackgroundColor(color);
        } catch (Exception ignored) {
        }
    }


    // stop continuous scanning
    public final void stopScanning() {
        try {
            // The flag is set before the camera is stopped, so it already reads true while the
            // stop is under way.
            scanPaused = true;
            CameraSource source = scanner;
            if (source != null) {
                // Stopping the camera and releasing the frame processor hold cameraLock together,
                // so no other holder of the lock sees the camera stopped while its processor is
                // still live.
                synchronized (source.cameraLock) {
                    source.stop();
                    source.frameProcessor.release();
                }
            }
        } catch (Exception ignored) {
        }
    }


    // reset amount display
    public final void resetDisplay() {
        try {
            primaryAmountView.setText("0.00");
            secondaryAmountView.setText("0");
            convertedView.setText("");
            clearButton.setVisibility(View.GONE);
            // Only the display for the current entry mode is visible; the other is hidden so the
            // keypad edits what the user sees.
            if (fiatEntry) {
                primaryAmountView.setVisibility(View.VISIBLE);
                secondaryAmountView.setVisibility(View.GONE);
            } else {
                secondaryAmountView.setVisibility(View.VISIBLE);
                primaryAmountView.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }


    // on create
    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        try {
            AppUtils.applyTheme(this);

            int layoutId = R.layout.activity_receiving;
            try {
                // The alternate layout is used when the screen is wider than 378 + 288 = 666 in
                // the units getScreenWidth returns; a width of 700 picks it, 600 keeps the
                // default.
                int width = 378;
                int screenWidth = AppUtils.getScreenWidth(this);
                if (width < screenWidth - 288) {
                    layoutId = R.layout.activity_receiving_alt;
                }
            } catch (Exception ignored) {
            }
            setContentView(layoutId);

            // The preference must hold a plain integer string; anything else throws here, and the
            // outer catch then ends onCreate before the views are set up.
            String priceStr = AppUtils.getPref(this, "btcprice");
            btcPrice = 0;
            if (priceStr != null) {
                btcPrice = Integer.parseInt(priceStr);
            }

            try {
                ((ImageButton) findViewById(R.id.buttonReceive)).setOnClickListener(new ReceivingClickListener(this, 7));
                ((ImageButton) findViewById(R.id.buttonScannerBack)).setOnClickListener(new ReceivingClickListener(this, 8));
            } catch (Exception ignored) {
            }

            // initViews must run before resetDisplay: it binds the amount views and sets
            // fiatEntry, and resetDisplay reads both.
            initViews();
            resetDisplay();

            progressBar = (LinearProgressIndicator) findViewById(R.id.progressBar2);
            progressBar.setVisibility(View.GONE);
            loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
            loadingLayout.setVisibility(View.GONE);

            memoInput = (EditText) findViewById(R.id.editMemo);
            try {
                int screenWidth = AppUtils.getScreenWidth(this);
                // Runs half a second after creation on the main thread, once the layout has had a
                // chance to be drawn.
                DelayedAction runnable = new DelayedAction(this, this, screenWidth, 2);
                new Handler(Looper.getMainLooper()).postDelayed(runnable, 500);
            } catch (Exception ignored) {
            }

            // handle deep link from extras
            String deepLink = getIntent().getStringExtra("launch_intent_lnurlw");
            if (!AppUtils.isEmpty(deepLink)) {
                boolean needsFetch = false;
                if (deepLink.contains("LNURLW:") || deepLink.contains("lnurlw:")) {
                    deepLink = deepLink.replace("lnurlw", "https").replace("LNURLW", "https");
                    needsFetch = true;
                }
                if (needsFetch) {
                    fetchLnurl(24, deepLink);
                }
            }
        } catch (Exception ignored) {
        }
    }


    // resume handler
    @Override
    public final void onResume() {
        super.onResume();
        if (shouldFinish) {
            // The method carries on after finish(), so the permission check below still runs.
            super.finish();
        }
        // A result of 0 is taken as granted.
        boolean hasPermission = compat.PermissionChecker.check(this, "android.permission.CAMERA") == 0;
        // This re-enters the scanner only after a prompt was shown here, so the first resume does
        // not open the camera by itself.
        if (permissionRequests > 0) {
            if (hasPermission) {
                checkCameraPermission();
            }
        }
    }


    // keypad primary button
    public final void onKeyPrimary(String key) {
        try {
            if (!fiatEntry) {
                onKeySecondary(key);
                return;
            }
            // A zero key never reveals the clear button, so entering only zeros keeps it hidden.
            if (!key.equals("0")) {
                clearButton.setVisibility(View.VISIBLE);
            }
            String current = primaryAmountView.getText().toString();
            String updated = AppUtils.appendDigit(current, key);
            if (btcPrice > 0) {
                int sats = AppUtils.convertToSats(btcPrice, updated);
                // Amounts above 10,000,000 sats are refused with a dialog, and the display keeps
                // its previous value, so the digit is dropped.
                if (sats > 10000000) {
                    String maxStr = AppUtils.formatAmount(String.valueOf(10000000));
                    String msg = getResources().getString(R.string.tx_unusual_amount) + " " +
                            maxStr + " " + getString(R.string.unit_sat);
                    AppUtils.showDialog(this, msg);
                    return;
                }
                String satsStr = getString(R.string.unit_sat) + "  " + AppUtils.formatAmount(String.valueOf(sats));
                convertedView.setText(satsStr);
            }
            // The fiat text is written only after the cap check passes, or when no price is known.
            primaryAmountView.setText(updated);
        } catch (Exception ignored) {
        }
    }


    // keypad secondary button (sats)
    public final void onKeySecondary(String key) {
        try {
            if (!key.equals("0")) {
                clearButton.setVisibility(View.VISIBLE);
            }
            String sats = secondaryAmountView.getText().toString();
            // A display of "0" is replaced instead of extended: "0" then "5" gives "5", while "12"
            // then "3" gives "123".
            if (!sats.equals("0")) {
                sats += key;
            } else {
                sats = key;
            }
            int satsInt = Integer.parseInt(sats);
            // The display never holds more than 10,000,000, which is 8 digits. The next parse
            // therefore sees at most 9 digits and stays within int range. Example: "1000000" plus
            // "1" gives 10,000,001, which is refused.
            if (satsInt > 10000000) {
                String maxStr = AppUtils.formatAmount(String.valueOf(10000000));
                String msg = getResources().getString(R.string.tx_unusual_amount) + " " +
                        maxStr + " " + getString(R.string.unit_sat);
                AppUtils.showDialog(this, msg);
                return;
            }
            secondaryAmountView.setText(sats);
            if (btcPrice > 0) {
                String fiatStr = AppUtils.convertFiat(currency, satsInt, btcPrice);
                convertedView.setText(fiatStr);
            }
        } catch (Exception ignored) {
        }
    }


    // fetch lnurl data from server
    public final void fetchLnurl(int action, String url) {
        // Action 28 runs without the loading overlay; every other action shows the overlay and
        // progress bar until the callback handles the reply.
        if (action != 28) {
            try {
                loadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ignored) {
            }
        }
        try {
            HttpClient client = new HttpClient();
            RequestBuilder builder = new RequestBuilder(2);
            builder.url(url);
            Request request = builder.build();
            // The start time goes to the callback along with the action, so the reply handler can
            // measure how long the request took.
            long startTime = System.currentTimeMillis();
            HttpCall call = new HttpCall(client, request);
            // The call is asynchronous and returns at once; results reach this activity only
            // through ResponseCallback.
            call.enqueue(new ResponseCallback(this, this, action, startTime, 0));
        } catch (Exception ignored) {
        }
    }


    // check camera permission
    public final void checkCameraPermission() {
        try {
            boolean granted = false;
            try {
                int permission = compat.PermissionChecker.check(this, "android.permission.CAMERA");
                granted = (permission == 0);
                // A refused check shows the system prompt and counts it; the answer comes back
                // through onResume, which calls this method again.
                if (!granted) {
                    try {
                        permissions.PermissionRequester.request(this, new String[]{"android.permission.CAMERA"});
                        permissionRequests++;
                    } catch (Exception ignored) {
                    }
                }
            } catch (Exception ignored) {
            }
            // statusView and cameraView are bound only here, so showStatus and startScanner depend
            // on this branch having run.
            if (granted) {
                try {
                    ((RelativeLayout) findViewById(R.id.receiveLayout)).setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
                try {
                    ((RelativeLayout) findViewById(R.id.scannerLayout)).setVisibility(View.VISIBLE);
                    statusView = (TextView) findViewById(R.id.statusDisplay);
                    cameraView = (SurfaceView) findViewById(R.id.scannerCamera);
                    cameraView.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
                startScanner();
            }
        } catch (Exception ignored) {
        }
    }


    // setup numeric keypad
    public final void setupKeypad() {
        // The listener codes are not the digit values (key5 uses 1); each code selects the key's
        // handling inside ReceivingClickListener.
        try {
            ((Button) findViewById(R.id.key0)).setOnClickListener(new ReceivingClickListener(this, 9));
            ((Button) findViewById(R.id.key1)).setOnClickListener(new ReceivingClickListener(this, 11));
            ((Button) findViewById(R.id.key2)).setOnClickListener(new ReceivingClickListener(this, 12));
            ((Button) findViewById(R.id.key3)).setOnClickListener(new ReceivingClickListener(this, 13));
            ((Button) findViewById(R.id.key4)).setOnClickListener(new ReceivingClickListener(this, 14));
            ((Button) findViewById(R.id.key5)).setOnClickListener(new ReceivingClickListener(this, 1));
            ((Button) findViewById(R.id.key6)).setOnClickListener(new ReceivingClickListener(this, 2));
            ((Button) findViewById(R.id.key7)).setOnClickListener(new ReceivingClickListener(this, 3));
            ((Button) findViewById(R.id.key8)).setOnClickListener(new ReceivingClickListener(this, 4));
            ((Button) findViewById(R.id.key9)).setOnClickListener(new ReceivingClickListener(this, 5));
            ((Button) findViewById(R.id.keyDelete)).setOnClickListener(new ReceivingClickListener(this, 10));
        } catch (Exception ignored) {
        }
    }


    // init views and listeners
    public final void initViews() {
        try {
            rateView = (TextView) findViewById(R.id.exchangeRate);
            primaryAmountView = (TextView) findViewById(R.id.primaryDisplay);
            secondaryAmountView = (TextView) findViewById(R.id.secondaryDisplay);
            convertedView = (TextView) findViewById(R.id.displayConverted);
            clearButton = (Button) findViewById(R.id.buttonClearAmount);
            clearButton.setOnClickListener(new ReceivingClickListener(this, 0));
            clearButton.setVisibility(View.GONE);

            currency = AppUtils.getCurrency(this);
            priceString = AppUtils.formatPrice(currency);
            String rateText = priceString + "  ";
            rateView.setText(rateText);

            // The screen always starts in fiat entry mode; the swap button bound below uses its
            // own listener code.
            fiatEntry = true;
            lastPrice = priceString;

            ((ImageView) findViewById(R.id.manualSwap2)).setOnClickListener(new ReceivingClickListener(this, 6));
            setupKeypad();
        } catch (Exception ignored) {
        }
    }


    // start qr scanner
    public final void startScanner() {
        try {
            // Cleared first, so the scanner reads as active from the moment it is rebuilt.
            scanPaused = false;
            y0 options = new y0();
            options.j = 0;

            U0_2 visionSource = new U0_2(this, options);

            BarcodeDetector detector = new BarcodeDetector(visionSource);
            CameraSource src = new CameraSource();
            src.context = this;
            // The requested preview is 1920x1080 with autofocus on; the frame processor links
            // these camera frames to the barcode detector.
            src.previewWidth = 1920;
            src.previewHeight = 1080;
            src.autoFocus = true;
            FrameProcessor processor = new FrameProcessor(src, detector);
            scanner = src;

            scanner.frameProcessor = processor;

            // Removing the old callback keeps repeated startScanner calls from stacking surface
            // callbacks on the same holder.
            if (surfaceCallback != null) {
                cameraView.getHolder().removeCallback(surfaceCallback);
            }
            surfaceCallback = new CameraSurfaceCallback(this, 0);
            cameraView.getHolder().addCallback(surfaceCallback);

            com.google.android.material.datepicker.h_2 listener = new com.google.android.material.datepicker.h_2(19, this);

            // The processor is attached under processorLock so the detector's own threads do not
            // see a half-set processor.
            synchronized (detector.processorLock) {
                detector.processor = listener;
            }
        } catch (Exception ignored) {
        }
    }


    // show toast on ui thread
    public final void showToast(String text) {
        try {
            // Posted to the UI thread so that network callbacks and detector threads can call it.
            runOnUiThread(new DialogRunnable(this, text, 2));
        } catch (Exception ignored) {
        }
    }


    @Override
    public final void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception ignored) {
        }
    }


    @Override
    public final void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground.
        stopScanning();
    }
}
