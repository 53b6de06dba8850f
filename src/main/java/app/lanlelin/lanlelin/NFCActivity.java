/*
 * Turns the device into a reader and writer for NFC cards that carry a payment or tip URL, and
 * keeps the user's spending limits in sync with a remote service. Tag intents arrive in
 * onNewIntent, which uses the awaitingRead and tipMode flags to choose between reading a card and
 * programming one. NTAG 424 DNA cards are written through the DESFire library: first a URL
 * template, then file settings that point into that URL. Other supported tags get a plain URI
 * record. Limit values pass between saved settings, the three input fields, fiat labels and HTTP
 * requests whose replies go to ResponseCallback.
 */
package app.lanlelin.lanlelin;

import http.HttpClient;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralvelor.nfclib.desfire.DESFireFactory;
import com.ralvelor.nfclib.desfire.INTAG424DNA;
import com.ralvelor.nfclib.desfire.MFPCard;
import com.ralvelor.nfclib.desfire.NTAG424DNAFileSettings;

import base.BaseActivity;

import app.lanlelin.tasks.DispatchRunnable;

import haptics.CommandTarget;

import network.ResponseCallback;

import jobs.JobRunnable;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.DialogButtonListener;
import app.lanlelin.ui.DialogDismissListener;
import app.lanlelin.ui.NfcAmountWatcher;
import app.lanlelin.ui.NfcButtonClickListener;
import app.lanlelin.ui.NfcTouchListener;

import views.PanelView;

import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

import app.nfc.l_2;

import ndef.NdefMessageWrapper;

import ndef.NdefPayload;
import ndef.NdefRecordWrapper;

import app.decode2.SecureNdefTag;
import app.decode2.Type4NdefTag;
import app.decode2.UltralightTag;
import app.decode2.j_2;
import app.nfc.CardSession;
import app.nfc.CardType;

/**
 * The widget fields stay null until initViews or initLayout has run, and a failure there is
 * swallowed. Any later method that touches a missing widget throws, and its own try block ends it
 * quietly.
 */
public class NFCActivity extends BaseActivity {
    public RelativeLayout rootLayout;
    public ScrollView scrollView;
    public Button payCardButton;
    public Button tipCardButton;
    public Button scanButton;
    public TextView txLimitView;
    public TextView dayLimitView;
    public TextView tipLimitView;
    public Button confirmButton;
    public Button tipNoAmountButton;
    public Button tipAmountButton;
    public EditText txLimitInput;
    public EditText dayLimitInput;
    public EditText tipLimitInput;
    /**
     * Filled in onCreate from AppUtils and read by updateLimitLabels, which passes it to
     * AppUtils.formatFiat.
     */
    public String currency;
    public String currencyLabel;
    /**
     * Stays 0 when no "btcprice" setting exists, and updateLimitLabels then leaves the fiat labels
     * untouched.
     */
    public int btcPrice = 0;
    /**
     * Comes from the "mycardcode" setting. It is the URL written to pay cards and the value
     * scanned URLs are compared against; while it is null the card buttons are hidden and onCreate
     * asks the service for it.
     */
    public String cardCode;
    public String tipCardCode;
    public int colorAccent;
    public int colorPrimary;
    public String savedTxLimit;
    public String savedDayLimit;
    public String savedTipLimit;
    /**
     * Stays null when the device has no NFC adapter or the setup call throws, so onPause and
     * onResume must wrap their calls.
     */
    public l_2 nfcManager = null;
    /**
     * Together with tipMode, a true value routes the next tag intent to the write branch of
     * onNewIntent; finishWrite clears both.
     */
    public boolean awaitingRead = false;
    public boolean tipMode = false;

    // NDEF tag application DF name
    public final byte[] NTAG_AID = new byte[]{(byte) 0xd2, (byte) 0x76, (byte) 0x00, (byte) 0x00, (byte) 0x85, (byte) 0x01, (byte) 0x01};
    /**
     * Not read anywhere in this class.
     */
    public static final int defaultIndex = 0;

    /**
     * Builds the full limits screen; onCreate calls it only after cardCode, tipCardCode, currency,
     * currencyLabel and btcPrice are set, because the steps below read them.
     */
    public final void initViews() {
        try {
            initLayout();

            // The NFC-missing layout and the main scroll view share one content view, so one is
            // hidden whenever the other is shown.
            rootLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            try {
                // A failing touch listener is ignored on its own, so the rest of the screen still
                // gets built.
                scrollView.setOnTouchListener(new NfcTouchListener(this, this));
            } catch (Exception e) {
            }

            LinearLayout leftBody = this.findViewById(R.id.panelLeftBody);
            PanelView pvLeft = new PanelView(this, 1);
            leftBody.addView(pvLeft);

            LinearLayout rightBody = this.findViewById(R.id.panelRightBody);
            PanelView pvRight = new PanelView(this, 1);
            rightBody.addView(pvRight);

            LinearLayout bottomLeft = this.findViewById(R.id.panelBottomLeftBody);
            PanelView pvBottom = new PanelView(this, 1);
            bottomLeft.addView(pvBottom);

            LinearLayout bottomRight = this.findViewById(R.id.panelBottomRightBody);
            PanelView pvBottomRight = new PanelView(this, 1);
            bottomRight.addView(pvBottomRight);

            // The integer passed to each NfcButtonClickListener selects which action that listener
            // runs for this button.
            payCardButton = this.findViewById(R.id.payCardBtn);
            payCardButton.setOnClickListener(new NfcButtonClickListener(this, 2));

            scanButton = this.findViewById(R.id.scanBtn);
            scanButton.setOnClickListener(new NfcButtonClickListener(this, 3));

            tipCardButton = this.findViewById(R.id.tipCardBtn);
            tipCardButton.setOnClickListener(new NfcButtonClickListener(this, 4));

            // Without a card code nothing can be written to a card, so both write buttons are
            // hidden; the URL labels are filled only when a code exists.
            if (cardCode == null) {
                payCardButton.setVisibility(View.GONE);
                tipCardButton.setVisibility(View.GONE);

            } else {
                ((TextView) this.findViewById(R.id.payCardURL)).setText(cardCode);
                ((TextView) this.findViewById(R.id.tipCardURL)).setText(tipCardCode);
            }

            txLimitInput = this.findViewById(R.id.txLimit);
            dayLimitInput = this.findViewById(R.id.txLimitDay);
            tipLimitInput = this.findViewById(R.id.txTipLimit);

            // The watchers are attached before restoreSavedLimits calls setText, so restoring
            // saved values also triggers them.
            txLimitInput.addTextChangedListener(txLimitWatcher);
            dayLimitInput.addTextChangedListener(dayLimitWatcher);
            tipLimitInput.addTextChangedListener(tipLimitWatcher);

            txLimitView = this.findViewById(R.id.txLimitFiat);
            dayLimitView = this.findViewById(R.id.txLimitDayFiat);
            tipLimitView = this.findViewById(R.id.txLimitTipFiat);

            TextView titleView = this.findViewById(R.id.headerTitle1);
            titleView.setPaintFlags(titleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            titleView.setText(this.getString(R.string.nfc_switch_sat));

            TextView subtitleView = this.findViewById(R.id.headerSubtitle1);
            subtitleView.setPaintFlags(subtitleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            subtitleView.setText(currencyLabel);

            confirmButton = this.findViewById(R.id.confirmBtn);
            confirmButton.setOnClickListener(new NfcButtonClickListener(this, 5));

            tipNoAmountButton = this.findViewById(R.id.tipNoAmountBtn);
            tipNoAmountButton.setOnClickListener(new NfcButtonClickListener(this, 6));

            tipAmountButton = this.findViewById(R.id.tipWithAmountBtn);
            tipAmountButton.setOnClickListener(new NfcButtonClickListener(this, 7));

            // This must come last, because it writes into the input fields and fiat labels
            // assigned above.
            restoreSavedLimits();



        } catch (Exception e) {}
    }

    /**
     * The cached limits are used only when all three of "nfclimittx", "nfclimitday" and
     * "nfclimittip" are present. If any one is missing, the service is asked for the limits
     * instead with request code 33.
     */
    public final void restoreSavedLimits() {
        try {
            String savedTxLimit = AppUtils.readSetting(this, "nfclimittx");
            String savedDayLimit = AppUtils.readSetting(this, "nfclimitday");
            String savedTipLimit = AppUtils.readSetting(this, "nfclimittip");

            if (savedTxLimit != null && savedDayLimit != null && savedTipLimit != null) {
                txLimitInput.setText(savedTxLimit);
                dayLimitInput.setText(savedDayLimit);
                tipLimitInput.setText(savedTipLimit);
                this.savedTxLimit = savedTxLimit;
                this.savedDayLimit = savedDayLimit;
                this.savedTipLimit = savedTipLimit;
                // The local variables shadow the fields, so the fields are set explicitly through
                // this before the fiat labels are refreshed.
                updateLimitLabels(savedTxLimit, savedDayLimit, savedTipLimit);
            } else {
                String requestUrl = "https://service.example/satoshi/?ac=33&sid="
                        + Uri.encode(AppUtils.readSetting(this, "sessionid"));
                sendRequest(requestUrl, 33, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called both from initViews and on its own from onCreate's no-NFC path, so it assigns only
     * the views that both screens need.
     */
    public final void initLayout() {
        try {
            setContentView(R.layout.activity_nfc);
            ImageButton backBtn = this.findViewById(R.id.btnBack1);
            backBtn.setOnClickListener(new NfcButtonClickListener(this, 0));
            ImageButton refreshBtn = this.findViewById(R.id.btnRefresh1);
            refreshBtn.setOnClickListener(new NfcButtonClickListener(this, 1));
            scrollView = this.findViewById(R.id.scrollView);
            rootLayout = this.findViewById(R.id.layout_two);
        } catch (Exception e) {}
    }

    /**
     * Maps a code to a message: 2 gives the server-error string, 4 the unreachable string, and any
     * other value the generic app error.
     */
    public final void showErrorMessage(int errorCode) {
        try {
            String message = errorCode == 2 ? this.getResources().getString(R.string.settings_server_error)
                : (errorCode == 4 ? this.getResources().getString(R.string.server_unreachable)
                : this.getResources().getString(R.string.app_error));
            this.showToast(message);
        } catch (Exception e) {}
    }

    /**
     * Posting to the main looper lets callers on background threads, such as HTTP callbacks, show
     * messages; the constant 15 picks what DispatchRunnable does with the text.
     */
    public final void showToast(String message) {
        try {
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(this, this, message, 15));
        } catch (Exception e) {
        }
    }

    /**
     * Sends a GET-style request built with RequestBuilder mode 2. The call is asynchronous, and
     * requestCode and retry are passed on to ResponseCallback, which handles the reply. Each
     * requestCode here equals the ac value in the URL it is sent with: 10, 33, 35 or 37.
     */
    public final void sendRequest(String url, int requestCode, boolean retry) {
        try {
            HttpClient client = new HttpClient();
            request.RequestBuilder requestBuilder = new request.RequestBuilder(2);
            requestBuilder.url(url);
            core.Request request = requestBuilder.build();
            (new calls.HttpCall(client, request))
                    .enqueue(new ResponseCallback(this, this, requestCode, retry));
        } catch (Exception e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs outside the try block, so the framework's required call is never
        // skipped by an exception below.
        super.onCreate(savedInstanceState);
        try {
            AppUtils.setupActivity(this);

            // With no NFC hardware, only the minimal layout is shown and the method returns early.
            // The fields, views and nfcManager are never set up, and later calls on them throw
            // into their own catch blocks.
            if (NfcAdapter.getDefaultAdapter(this) == null) {
                this.initLayout();
                scrollView.setVisibility(View.GONE);
                rootLayout.setVisibility(View.VISIBLE);
                TextView noNfcText = this.findViewById(R.id.nfcDetected);
                noNfcText.setText(this.getResources().getString(R.string.nfc_not_detected));
                return;
            }

            awaitingRead = false;
            tipMode = false;
            cardCode = AppUtils.readSetting(this, "mycardcode");
            tipCardCode = AppUtils.readSetting(this, "mytipcardcode");
            currency = AppUtils.getCurrency(this);
            currencyLabel = AppUtils.getCurrencyLabel(currency);
            String btcPriceStr = AppUtils.readSetting(this, "btcprice");
            // A non-numeric "btcprice" throws here, and the outer catch then skips initViews and
            // every later step of onCreate.
            btcPrice = btcPriceStr == null ? 0 : Integer.parseInt(btcPriceStr);
            initViews();

            try {
                nfcManager = l_2.f();
                nfcManager.i(this);
            } catch (Exception ignored) {}

            try {
                aesKeyHex = AppUtils.readSetting(this, "nfckeyaes");
                if (AppUtils.isEmpty(aesKeyHex)) aesKeyHex = "00000000000000000000000000000000";
                // The decoded bytes are not kept; aesKeyHex itself is what writeNtagCard later
                // turns into the AES key.
                hexToBytes(aesKeyHex);
            } catch (Exception ignored) {}

            // A missing card code is fetched from the service with request code 10; the reply is
            // handled by ResponseCallback.
            if (cardCode == null) {
                try {
                    String requestUrl = "https://service.example/satoshi/?ac=10&sid="
                            + Uri.encode(AppUtils.readSetting(this, "sessionid"))
                            + AppUtils.getRequestParams(this);
                    sendRequest(requestUrl, 10, false);
                } catch (Exception ignored) {}
            }

            colorPrimary = AppUtils.getThemeColor(this, R.attr.colorPrimary);
            colorAccent = AppUtils.getThemeColor(this, R.attr.colorAccent);
        } catch (Exception e) {}
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            // The wrapped call tolerates a null nfcManager when the device has no NFC adapter.
            nfcManager.l();
        } catch (Exception ignored) {}
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            nfcManager.k();
        } catch (Exception ignored) {}
    }

    /**
     * Expects a JSON array of at least three integers in the order transaction, day, tip. For
     * example, "[100,500,50]" stores "100", "500" and "50". Two or fewer elements, or anything
     * that is not a JSON array, returns false. A save failure is ignored and still returns true.
     */
    public final boolean saveLimitsFromJson(String response) {
        try {
            JSONArray responseArray = new JSONArray(response);
            if (responseArray.length() <= 2) {
                return false;
            }

            int txLimit = responseArray.getInt(0);
            int dayLimit = responseArray.getInt(1);
            int tipLimit = responseArray.getInt(2);

            String txLimitStr = String.valueOf(txLimit);
            String dayLimitStr = String.valueOf(dayLimit);
            String tipLimitStr = String.valueOf(tipLimit);

            try {
                AppUtils.saveSetting(this, "nfclimittx", txLimitStr);
                AppUtils.saveSetting(this, "nfclimitday", dayLimitStr);
                AppUtils.saveSetting(this, "nfclimittip", tipLimitStr);
            } catch (Exception e) {}
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * API 26 and later take a VibrationEffect from CommandTarget; older releases use the
     * deprecated 200 ms duration call.
     */
    public final void vibrateDevice() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(CommandTarget.createVibrationEffect());
        } else {
            ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        try {
            // A null action throws here, the outer catch swallows it, and super.onNewIntent is
            // then skipped for that intent.
            boolean hasNdefAction = intent.getAction().equals(NfcAdapter.ACTION_NDEF_DISCOVERED);
            boolean hasTagDiscovered = intent.getAction().equals(NfcAdapter.ACTION_TAG_DISCOVERED);

            if (hasNdefAction || hasTagDiscovered) {
                // Card type ordinals: 24 is ignored, 50 and 51 are the NTAG 424 DNA variants
                if (!awaitingRead && !tipMode) {
                    // Scan mode — read only
                    try {
                        // In both branches, l_2.d turns the intent into a CardType, and l_2.e then
                        // supplies the session the tag handlers use.
                        l_2.g();
                        CardType cardType = l_2.d(intent);
                        switch (cardType.ordinal()) {
                            case 24:
                                break;
                            case 50:
                                readNtagUrl();
                                break;
                            case 51:
                                try {
                                    DESFireFactory desFireFactory = DESFireFactory.getInstance();
                                    desFireFactory.getNTAG424DNATT(l_2.e());
                                } catch (Exception e1) {}
                                break;
                            default:
                                // Every other card type falls through to readTag, which returns
                                // early when createTagHandler yields null for an unsupported type.
                                readTag(cardType);
                                break;
                        }
                    } catch (Exception e2) {
                        showToast(e2.toString());
                    }
                } else {
                    // Write mode
                    try {
                        CardType cardType = l_2.d(intent);
                        switch (cardType.ordinal()) {
                            case 24:
                                break;
                            case 50:
                                writeNtagCard();
                                break;
                            case 51:
                                try {
                                    DESFireFactory desFireFactory = DESFireFactory.getInstance();
                                    desFireFactory.getNTAG424DNATT(l_2.e());
                                } catch (Exception e1) {}
                                break;
                            default:
                                // Non-424 tags get a plain URI record through writeTagUri, while
                                // ordinal 50 gets the SDM template and file settings through
                                // writeNtagCard.
                                writeTagUri(cardType);
                                break;
                        }
                    } catch (Exception e2) {
                        showToast(e2.toString());
                    }
                }
            }
            super.onNewIntent(intent);
        } catch (Exception e) {}
    }

    /**
     * Writes a single URI record holding the tip code or the pay code, chosen by tipMode. The UID,
     * NXP and type queries run before the write, and their results are not used afterwards.
     */
    public final void writeTagUri(CardType cardType) {
        try {
            SecureNdefTag tagHandler = createTagHandler(cardType);

            boolean isNxp = tagHandler.isNXP();
            byte[] uid = tagHandler.getUID();
            String uidHex = bytesToHex(uid);
            tagHandler.getType();

            String cardNumber = tipMode ? tipCardCode : cardCode;
            String urlContent = cardNumber;

            NdefRecord urlRecord = NdefRecord.createUri(urlContent);
            NdefRecordWrapper urlNdefPayload = new NdefRecordWrapper(urlRecord);
            NdefMessageWrapper ndefMessage = new NdefMessageWrapper(urlNdefPayload);

            byte[] urlBytes = urlNdefPayload.record.getPayload();
            String urlText = decodeHexToText(urlBytes);

            tagHandler.writeNDEF(ndefMessage);
            // finishWrite runs only after writeNDEF returns without throwing; on failure the
            // exception text is shown and both flags stay set for another tap.
            finishWrite();
        } catch (Exception e) {
            showToast(e.toString());
        }
    }

    /**
     * Clears both flags so the next tap is read as a scan; the toast reads tipMode first, so it
     * still names the right card kind.
     */
    public final void finishWrite() {
        try {
            vibrateDevice();
            String toastText = getString(R.string.tag_written_success) + " " + (tipMode ? getString(R.string.tips) : getString(R.string.pay));
            showToast(toastText);
            awaitingRead = false;
            tipMode = false;
        } catch (Exception e) {}
    }

    /**
     * Reads the tag's NDEF message, turns each record into a URI, and passes it to
     * handleScannedUrl, so a tag with several records produces several toasts.
     */
    public final void readTag(CardType cardType) {
        try {
            SecureNdefTag tagHandler = createTagHandler(cardType);

            boolean isNxp = tagHandler.isNXP();
            byte[] uid = tagHandler.getUID();
            String uidHex = bytesToHex(uid);
            tagHandler.getType();

            byte[] ndefBytes = ((NdefMessageWrapper) tagHandler.readNDEF()).message.toByteArray();

            NdefMessage ndefMessage = new NdefMessage(ndefBytes);
            NdefRecord[] ndefRecords = ndefMessage.getRecords();
            for (NdefRecord record : ndefRecords) {
                byte[] recordData = record.getPayload();
                String recordDataHex = decodeHexToText(recordData);
                String recordUriStr = record.toUri().toString();
                this.handleScannedUrl(recordUriStr);
            }
        } catch (Exception e) {}
    }

    // Builds the tag object for the detected card type, including the tag factory's counter bookkeeping
    public final SecureNdefTag createTagHandler(CardType cardType) {
        // Returns null for any ordinal without a case and when anything throws; callers then hit a
        // NullPointerException inside their own try blocks.
        SecureNdefTag tagHandler = null;
        try {
            CardSession session = l_2.e();
            j_2.b();
            SecureNdefTag created;
            switch (cardType.ordinal()) {
                case 9: {
                    created = new UltralightTag(session, CardType.ULTRALIGHT);
                    int counter = j_2.c + 79;
                    j_2.d = counter % 128;
                    if (counter % 2 == 0) {
                        throw null;
                    }
                    break;
                }
                case 10: {
                    created = new UltralightTag(session, CardType.ULTRALIGHT_C);
                    j_2.c = (j_2.d + 87) % 128;
                    break;
                }
                case 11:
                    // Ordinal 11 is built by j_2 itself and returned directly, skipping the
                    // assignment at the end.
                    return j_2.c(session);
                case 12: {
                    created = new UltralightTag(session, CardType.NTAG213);
                    j_2.c = (j_2.d + 123) % 128;
                    break;
                }
                case 14: {
                    created = new UltralightTag(session, CardType.NTAG215);
                    int counter = j_2.d + 105;
                    j_2.c = counter % 128;
                    if (counter % 2 != 0) {
                        throw null;
                    }
                    break;
                }
                case 15: {
                    created = new UltralightTag(session, CardType.NTAG216);
                    int counter = j_2.d + 75;
                    j_2.c = counter % 128;
                    if (counter % 2 != 0) {
                        int quotient = 14 / 0;
                    }
                    break;
                }
                case 16: {
                    created = new Type4NdefTag(session, CardType.NTAG_I2C_1K);
                    j_2.c = (j_2.d + 89) % 128;
                    break;
                }
                case 17: {
                    created = new Type4NdefTag(session, CardType.NTAG_I2C_2K);
                    int counter = j_2.c + 77;
                    j_2.d = counter % 128;
                    if (counter % 2 == 0) {
                        int quotient = 30 / 0;
                    }
                    break;
                }
                case 18: {
                    created = new Type4NdefTag(session, CardType.SMALL);
                    j_2.c = (j_2.d + 61) % 128;
                    break;
                }
                case 19: {
                    created = new Type4NdefTag(session, CardType.LARGE);
                    j_2.c = (j_2.d + 41) % 128;
                    break;
                }
                case 20: {
                    created = new UltralightTag(session, CardType.ULTRALIGHT_EV1_MF0UL11);
                    int counter = j_2.c + 123;
                    j_2.d = counter % 128;
                    if (counter % 2 == 0) {
                        throw null;
                    }
                    break;
                }
                case 21: {
                    created = new UltralightTag(session, CardType.ULTRALIGHT_EV1_MF0UL21);
                    int counter = j_2.d + 1;
                    j_2.c = counter % 128;
                    if (counter % 2 != 0) {
                        throw null;
                    }
                    break;
                }
                default:
                    return tagHandler;
            }
            tagHandler = created;
        } catch (Exception e) {}
        return tagHandler;
    }

    /**
     * Rebuilds the message from its bytes, wraps each record, and decodes the first payload; an
     * empty message makes the index-0 access throw, which is swallowed.
     */
    public static void handleNdefResponse(NdefPayload ndefPayload) {
        try {
            NdefRecord[] ndefRecords = new NdefMessageWrapper(((NdefMessageWrapper) ndefPayload).message.toByteArray()).message.getRecords();
            NdefRecordWrapper[] tagRequests = new NdefRecordWrapper[ndefRecords.length];
            for (int index = 0; index < ndefRecords.length; index++) {
                tagRequests[index] = new NdefRecordWrapper(ndefRecords[index]);
            }
            byte[] recordPayload = tagRequests[0].record.getPayload();
            String decodedText = decodeHexToText(recordPayload);
        } catch (Exception e) {}
    }

    /**
     * The dialog cannot be closed by tapping outside it, so the OK button's DialogDismissListener
     * is the way to close it.
     */
    public final void showMessageDialog(String messageText) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_dialog_error);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setCanceledOnTouchOutside(false);
            TextView messageTextView = dialog.findViewById(R.id.alertDialogContent);
            messageTextView.setText(messageText);
            Button okButton = dialog.findViewById(R.id.alertDialogBTN);
            okButton.setText(AppUtils.formatLabel(getResources().getString(R.string.ok)));
            okButton.setOnClickListener(new DialogDismissListener(dialog, 8));
            dialog.show();
        } catch (Exception e) {
        }
    }

    public final void handleScannedUrl(String scannedUrl) {
        try {
            boolean hasFragment = false;
            if (scannedUrl.contains("&p=")) {
                scannedUrl = scannedUrl.split("&p=")[0];
                hasFragment = true;
            }
            boolean hasEncryptionCode = scannedUrl.toUpperCase().equals(cardCode.toUpperCase());
            boolean hasTipEncryptionCode = scannedUrl.toUpperCase().equals(tipCardCode.toUpperCase());
            this.vibrateDevice();
            StringBuilder displayText;
            if (!hasEncryptionCode && !hasTipEncryptionCode) {
                displayText = new StringBuilder(this.getString(R.string.unknown_code) + "\n\n");
            } else {
                displayText = new StringBuilder().append(this.getString(R.string.pay)).append("\n");
                String notAuthorizedText = hasFragment ? "" : this.getString(R.string.user_not_authorized) + "\n\n";
                // A match with the tip code wins over the pay code, so a URL equal to both is
                // shown as a tip card with the tip limit.
                if (hasTipEncryptionCode) {
                    String tipLimit = AppUtils.readSetting(this, "nfclimittip");
                    displayText = new StringBuilder()
                            .append(this.getString(R.string.tips)).append("\n")
                            .append(notAuthorizedText)
                            .append(this.getString(R.string.maxAmount))
                            .append(": ").append(tipLimit).append(" ")
                            .append(this.getString(R.string.nfc_switch_sat));
                } else {
                    // The limits shown are read fresh from the saved settings, not from the input
                    // fields, so edits not yet saved are not reflected.
                    String txLimit = AppUtils.readSetting(this, "nfclimittx");
                    displayText = new StringBuilder()
                            .append(displayText).append(notAuthorizedText)
                            .append(this.getString(R.string.max_tx))
                            .append(": ").append(txLimit).append(" ")
                            .append(this.getString(R.string.nfc_switch_sat));
                }
                displayText.append("\n\n");
            }
            this.showToast(displayText.append(scannedUrl).toString());
        } catch (Exception e) {
        }
    }

    /**
     * Reads an NTAG 424 DNA card: it selects the NDEF application by NTAG_AID, then decodes the
     * raw NDEF bytes to text. The hex UID result is discarded.
     */
    public final void readNtagUrl() {
        try {
            DESFireFactory factory = DESFireFactory.getInstance();
            INTAG424DNA intag = factory.getNTAG424DNA(l_2.e());

            crypto.codec.EcKeyCodec.toHex(intag.getUID());
            intag.isoSelectApplicationByDFName(NTAG_AID);
            byte[] ndefBytes = ((NdefMessageWrapper) intag.readNDEF()).message.toByteArray();
            // skip the record header bytes and the URI prefix code
            this.handleScannedUrl(decodeHexToText(ndefBytes).substring(5));
        } catch (Exception e) {
            this.showToast(e.toString());
        }
    }

    /**
     * Passed unchanged to setSdmAccessRights in writeFileSettings.
     */
    public final byte[] SDM_ACCESS_RIGHTS = new byte[]{(byte) 0xF1, (byte) 0x21};
    public String aesKeyHex = "";

    /**
     * Applies SDM settings to file 2 with plain communication, enabling UID mirroring and the read
     * counter. The offsets are derived from cardCode's length, not from the tipMode code chosen in
     * writeUrlTemplate. With a 40-character cardCode, the PICC data offset is 50 and the MAC input
     * and MAC offsets are both 85.
     */
    public final boolean writeFileSettings(INTAG424DNA intag) {
        try {
            NTAG424DNAFileSettings fileSettings = new NTAG424DNAFileSettings(
                MFPCard.CommunicationMode.Plain,
                (byte) 0x0E, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E);

            int pICCDataOffset = cardCode.length() + 10;
            byte[] uidOffset          = null;
            byte[] sdmMACInputOffset  = {(byte) (pICCDataOffset + 35), (byte) 0x00, (byte) 0x00};
            byte[] sdmMACOffset       = sdmMACInputOffset;
            byte[] sdmReadCounterOffset = null;

            // Each offset is three bytes with only the lowest byte set, so the sum must stay below
            // 256 to be carried intact.
            byte[] pICCDataOffsetBytes  = {(byte) pICCDataOffset, (byte) 0x00, (byte) 0x00};
            byte[] sdmEncryptionOffset  = null;
            byte[] sdmEncryptionLength  = null;

            fileSettings.setSdmAccessRights(SDM_ACCESS_RIGHTS);
            fileSettings.setSDMEnabled(true);
            fileSettings.setUIDMirroringEnabled(true);
            fileSettings.setSDMReadCounterEnabled(true);
            fileSettings.setSDMReadCounterLimitEnabled(false);
            fileSettings.setSdmReadCounterLimit(null);
            fileSettings.setSDMEncryptFileDataEnabled(false);
            fileSettings.setUidOffset(uidOffset);
            fileSettings.setSdmReadCounterOffset(sdmReadCounterOffset);
            fileSettings.setPiccDataOffset(pICCDataOffsetBytes);
            fileSettings.setSdmEncryptionOffset(sdmEncryptionOffset);
            fileSettings.setSdmEncryptionLength(sdmEncryptionLength);
            fileSettings.setSdmMacInputOffset(sdmMACInputOffset);
            fileSettings.setSdmMacOffset(sdmMACOffset);

            intag.changeFileSettings(2, fileSettings);
            return true;
        } catch (Exception e) {
            this.showToast(e.toString());
            return false;
        }
    }


    /**
     * Decodes each pair of hex digits into one byte, for example "0A1F" to {0x0A, 0x1F}. An odd
     * length throws on the last pair, and a non-hex digit gives -1 from Character.digit, so the
     * resulting byte is wrong.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        byte[] out = new byte[len / 2];
        for (int i = 0; i < len; i += 2)
            out[i / 2] = (byte) ((Character.digit(hex.charAt(i), 16) << 4)
                               + Character.digit(hex.charAt(i + 1), 16));
        return out;
    }

    /**
     * Programs an NTAG 424 DNA card in a fixed order: select the NDEF application, authenticate
     * with key 0, write the URL template, authenticate again, change the file settings, read the
     * NDEF back, then register the UID. Either write step failing shows a message and stops before
     * the later steps run.
     */
    public final void writeNtagCard() {
        try {
            DESFireFactory factory = DESFireFactory.getInstance();
            INTAG424DNA intag = factory.getNTAG424DNA(l_2.e());

            // Only descriptive reads happen here; their results are discarded and any failure is
            // ignored, so they cannot stop the write.
            try {
                intag.getType().getDescription();
                intag.getTotalMemory();
                byte[] version = intag.getVersion();
                V0.b.a(version, version.length, true);
                V0.b.a(version, 1, false);
                byte[] uid = intag.getUID();
                String uidHex = bytesToHex(uid);
                String versionHex = bytesToHex(version);
            } catch (Exception e1) {}

            // Sets the reader timeout to 3000 ms before the authenticated write steps begin.
            intag.getReader().setTimeout(3000L);

            intag.isoSelectApplicationByDFName(NTAG_AID);

            String keyHex = aesKeyHex;
            crypto.codec.DerivedKey k1;
            try {
                k1 = new crypto.codec.DerivedKey();
                // An empty aesKeyHex, or a failure while building the key spec, passes a null key
                // to authenticateEV2First.
                if (!AppUtils.isEmpty(keyHex)) {
                    k1.key = new SecretKeySpec(hexToBytes(keyHex), "AES");
                } else {
                    k1 = null;
                }
            } catch (Exception e) {
                k1 = null;
            }
            intag.authenticateEV2First(0, k1, null);
            boolean uri1Result = writeUrlTemplate(intag);
            if (!uri1Result) {
                this.showToast("error writing url template");
                return;
            }
            intag.authenticateEV2First(0, k1, null);
            boolean settingsResult = writeFileSettings(intag);
            if (!settingsResult) {
                this.showToast("error writing settings");
                return;
            }

            handleNdefResponse(intag.readNDEF());

            // Register the written card's UID with the server
            String writeUid = bytesToHex(intag.getUID());
            // requestWriteRecord reads tipMode, and this path never calls finishWrite, so the flag
            // is still set when the request URL is built.
            this.requestWriteRecord(writeUid);
        } catch (Exception e3) {
            this.showToast(e3.toString());
        }
    }

    /**
     * Builds the card's URL by appending zero-filled p and c query parameters to the tip code or
     * the pay code. writeFileSettings then points the PICC data and MAC offsets into that URL.
     */
    public final boolean writeUrlTemplate(INTAG424DNA intag) {
        try {
            String targetUrl = (tipMode ? tipCardCode : cardCode) + "&p=00000000000000000000000000000000&c=0000000000000000";
            NdefRecordWrapper urlRecord = new NdefRecordWrapper(NdefRecord.createUri(targetUrl));
            NdefMessageWrapper uriNdefMessage = new NdefMessageWrapper(urlRecord);
            byte[] urlBytes = urlRecord.record.getPayload();
            String urlText = decodeHexToText(urlBytes);
            intag.writeNDEF(uriNdefMessage);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing until a positive BTC price is known; any value that does not parse as an int is
     * shown as the fiat amount for 0.
     */
    public final void updateLimitLabels(String txLimitStr, String dayLimitStr, String tipLimitStr) {
        try {
            if (this.btcPrice <= 0) {
                return;
            }

            int txLimitValue = 0;
            try {
                txLimitValue = Integer.parseInt(txLimitStr);
            } catch (Exception ignored) {}

            int dayLimitValue = 0;
            try {
                dayLimitValue = Integer.parseInt(dayLimitStr);
            } catch (Exception ignored) {}

            int tipLimitValue = 0;
            try {
                tipLimitValue = Integer.parseInt(tipLimitStr);
            } catch (Exception ignored) {}

            String txLimitFiat = AppUtils.formatFiat(this.currency, txLimitValue, this.btcPrice);
            String dayLimitFiat = AppUtils.formatFiat(this.currency, dayLimitValue, this.btcPrice);
            String tipLimitFiat = AppUtils.formatFiat(this.currency, tipLimitValue, this.btcPrice);

            txLimitView.setText(txLimitFiat);
            dayLimitView.setText(dayLimitFiat);
            tipLimitView.setText(tipLimitFiat);
        } catch (Exception e) {}
    }

    /**
     * A static helper that takes the activity explicitly; it appends a fixed 10,000,000 sat figure
     * to the warning text.
     */
    public static void showWarning(NFCActivity activity) {
        try {
            String baseMessage = activity.getResources().getString(R.string.section_warning);
            String fullMessage = baseMessage + " 10,000,000 " + activity.getString(R.string.nfc_switch_sat);
            AppUtils.showMessage(activity, fullMessage);
        } catch (Exception e) {
        }
    }

    /**
     * The confirm button's DialogButtonListener receives isTipMode, so the tip or pay choice made
     * before opening the dialog is carried into what it does.
     */
    public final void showConfirmDialog(boolean isTipMode) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.alert_dialog_two_option);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Button confirmButton = dialog.findViewById(R.id.alertDialogBTN2);
            Button cancelButton = dialog.findViewById(R.id.alertDialogBTN3);
            TextView titleText = dialog.findViewById(R.id.alertDialogTitle2);
            TextView contentText = dialog.findViewById(R.id.alertDialogContent2);
            String titleStr = this.getString(R.string.nfc_card_dialog_title);
            String contentStr = this.getString(R.string.nfc_card_dialog_not_writer);
            titleText.setText(titleStr);
            contentText.setText(contentStr);
            confirmButton.setOnClickListener(new DialogButtonListener(this, dialog, isTipMode, 1));
            cancelButton.setOnClickListener(new DialogDismissListener(dialog, 7));
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Strips a leading "0x" from EcKeyCodec.toHex output and returns an empty string if conversion
     * throws.
     */
    public static String bytesToHex(byte[] byteArray) {
        try {
            String hex = crypto.codec.EcKeyCodec.toHex(byteArray);
            return (hex.startsWith("0x") ? hex.substring(2) : hex);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Turns each byte into the char with the same code, from 0 to 255, so ASCII URL payloads read
     * back as text. An odd-length hex string, or any exception, yields an empty string.
     */
    public static String decodeHexToText(byte[] byteArray) {
        String result = "";
        try {
            String hex = crypto.codec.EcKeyCodec.toHex(byteArray);
            StringBuilder sb = new StringBuilder("");
            if (hex.length() % 2 == 1) {
                return "";
            }
            for (int i = 0; i < hex.length(); i += 2) {
                String pair = hex.substring(i, i + 2);
                // This skips the "0x" prefix that EcKeyCodec.toHex may put at the start, as bytesToHex
                // also assumes.
                if (!pair.equals("0x")) {
                    sb.append((char) Integer.parseInt(pair, 16));
                }
            }
            result = sb.toString();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Disables its button right away so repeated taps cannot send more requests while this one is
     * pending; sends tip=0 with retry off.
     */
    public final void requestTipWithoutAmount() {
        try {
            tipNoAmountButton.setEnabled(false);
            String requestUrl = "https://service.example/satoshi/?ac=35&sid="
                    + Uri.encode(AppUtils.readSetting(this, "sessionid"))
                    + "&tip=0"
                    + AppUtils.getRequestParams(this);
            sendRequest(requestUrl, 35, false);
        } catch (Exception e) {
        }
    }

    /**
     * Same as requestTipWithoutAmount, but sends tip=1 and passes retry as true to
     * ResponseCallback.
     */
    public final void requestTipWithAmount() {
        try {
            tipAmountButton.setEnabled(false);
            String requestUrl = "https://service.example/satoshi/?ac=35&sid="
                    + Uri.encode(AppUtils.readSetting(this, "sessionid"))
                    + "&tip=1"
                    + AppUtils.getRequestParams(this);
            sendRequest(requestUrl, 35, true);
        } catch (Exception e) {
        }
    }

    /**
     * Sends the card UID, URL-encoded as ntag, to the service with ac=37; tip reports whether the
     * card was a tip card.
     */
    public final void requestWriteRecord(String tagUID) {
        try {
            String tipParam = "&tip=" + (tipMode ? "1" : "0");
            String ntagParam = "&ntag=" + Uri.encode(tagUID);
            String requestUrl = "https://service.example/satoshi/?ac=37&sid="
                    + Uri.encode(AppUtils.readSetting(this, "sessionid"))
                    + ntagParam
                    + tipParam
                    + AppUtils.getRequestParams(this);
            sendRequest(requestUrl, 37, false);
        } catch (Exception e) {
        }
    }

    /**
     * Posts JobRunnable job 27 on the main looper after 400 ms.
     */
    public final void postDelayedRestart() {
        try {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new JobRunnable(27, this), 400L);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception ignored) {}
    }

    /**
     * Field initializers run when the activity object is constructed, before onCreate, so these
     * watchers exist by the time initViews attaches them even though they are declared last; 0, 1
     * and 2 tell the shared watcher class which limit field it serves.
     */
    public final NfcAmountWatcher txLimitWatcher = new NfcAmountWatcher(this, 0);
    public final NfcAmountWatcher dayLimitWatcher = new NfcAmountWatcher(this, 1);
    public final NfcAmountWatcher tipLimitWatcher = new NfcAmountWatcher(this, 2);
}
