/*
 * Screen for creating a voucher. The user enters an amount on a keypad in fiat or satoshi, picks
 * an expiry, and the result is shown as a QR code. onCreate picks a layout by screen width, reads
 * the stored bitcoin price, and calls initViews, which binds the amount views, the clear button
 * and the keypad. It then calls clearAmount and wires the copy, print and expiry buttons to
 * VoucherClickListener2 instances with numeric codes. The order matters: clearAmount, hideQrPanel
 * and selectExpiry use views assigned earlier, and a missing view ends in a swallowed exception.
 * requestInvoice enqueues an HTTP request with a ResponseCallback. onInvoiceResponse and
 * onVoucherResponse parse [result, parameter, ...] arrays and either post a QR update to the UI
 * thread or report an error through showMessage.
 */
package app.lanlelin.lanlelin;

import app.lanlelin.tasks.DispatchRunnable;

import request.RequestBuilder;

import http.HttpClient;

import views.PanelView;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import base.BaseActivity;

import calls.HttpCall;

import app.analytics.InvoiceUpdater;

import app.widget.DelayedAction;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.ResponseCallback;
import app.lanlelin.ui.VoucherClickListener2;
import app.lanlelin.ui.VoucherUpdater;

import org.json.JSONArray;

public class VoucherActivity extends BaseActivity {

    public TextView walletView; // Textview containing the current wallet label
    /**
     * initViews sets this to true, so the screen starts in fiat mode despite this default.
     */
    public boolean fiatMode = false; // Determines if input is in fiat currency or in satoshi
    /**
     * 0 means no price is known, which turns off fiat conversion and the fiat-mode input cap.
     */
    public int btcPrice = 0; // Bitcoin price
    /**
     * Read by showInvoice for the voucher title.
     */
    public int amountSats = 0; // Amount in satoshi
    public TextView fiatAmountView; // Fiat amount textview
    public TextView satsAmountView; // Sats amount textview
    public TextView satsEquivalentView; // Converted amount textview next to amount
    public Button clearButton; // Clear amount button
    /**
     * Read by showInvoice for the payment-due line.
     */
    public String amountText = ""; // Amount transformed for displaying
    /**
     * walletId holds the code from AppUtils.getCurrency and is also passed as the unit to
     * formatFiat.
     */
    public String walletId, walletLabel, previousWalletId; // Current wallet, its label and previous wallet id
    public boolean isActive = true;
    /**
     * Only selectExpiry changes this, to 5, 10, 30 or 60. The default matches the selectExpiry(2)
     * call in onCreate.
     */
    public int expirySeconds = 30; // Expiry time

    // UI components
    public EditText amountEdit;
    public LinearLayout headerLayout;
    public LinearLayout qrContainer;
    public RelativeLayout qrLayout;
    public LinearLayout detailsLayout;

    // Expiry buttons
    public Button expiry5Button;
    public Button expiry10Button;
    public Button expiry30Button;
    public Button expiry60Button;
    public TextView labelView;
    /**
     * Set by showInvoice to the voucher code that was encoded in the QR.
     */
    public String invoice;
    public LinearProgressIndicator progressBar; // Progress indicator during task
    public LinearLayout progressLayout; // Progress layout


    // ****************************************************************
    // OnCreate()
    // Create activity
    //
    @Override
    public final void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);

        try {

            // Common activity setup
            AppUtils.setupActivity(this);
            int contentView = 0;

            try {

                // Choose layout by screen width
                boolean wideScreen = 378 < AppUtils.getScreenWidth(this) - 288;
                contentView = wideScreen ? R.layout.activity_voucher : R.layout.activity_voucherp;
            }
            catch (Exception e) {
                // If the width lookup fails, the narrower layout is used.
                contentView = R.layout.activity_voucherp;
            }

            setContentView(contentView);

            String pricestr = AppUtils.getSetting(this, "btcprice");
            // A missing price gives 0. A non-numeric price throws, and the outer catch then skips
            // everything after this line.
            btcPrice = pricestr == null ? 0 : Integer.parseInt(pricestr);

            try {

                // Back button
                ImageButton backBtn = (ImageButton) findViewById(R.id.backbutton);
                // Both buttons share one listener class and differ only by code, 14 and 15. A
                // failure here is isolated so the rest of the setup still runs.
                backBtn.setOnClickListener(new VoucherClickListener2(this, 14));

                // Info button
                ImageButton infoBtn = (ImageButton) findViewById(R.id.infobutton);
                infoBtn.setOnClickListener(new VoucherClickListener2(this, 15));
            }
            catch (Exception e) {
            }


            // Init control variables etc
            initViews();

            // Set starting amount (numeric amount)
            clearAmount();

            // Disable invoice progress indicator
            progressBar = findViewById(R.id.progresstax);
            // Hidden until requestInvoice makes the layout and bar visible again.
            progressBar.setVisibility(View.GONE);
            progressLayout = (LinearLayout)findViewById(R.id.invoiceprogress);
            progressLayout.setVisibility(View.GONE);

            // Get references
            amountEdit = (EditText) findViewById(R.id.voucheramount);
            headerLayout = (LinearLayout) findViewById(R.id.keypadlayout);
            detailsLayout = (LinearLayout) findViewById(R.id.linearLayoutExpiry);
            labelView = (TextView) findViewById(R.id.textViewChooseExpiry);
            // The label joins two string resources, for example "<voucher> <expires>:".
            labelView.setText(getString(R.string.action_voucher) + " " + getString(R.string.label_expires) + ":");
            expiry5Button = (Button) findViewById(R.id.expiry5);
            expiry10Button = (Button) findViewById(R.id.b10);
            expiry30Button = (Button) findViewById(R.id.b30);
            expiry60Button = (Button) findViewById(R.id.b60);
            qrContainer = (LinearLayout) findViewById(R.id.qrlayout); // Live payment QR

            // Add the tab background control to top of the QR code
            PanelView tagv = new PanelView(this, 1); // Tab control
            // The PanelView is added as a child of the QR container.
            qrContainer.addView(tagv);

            try {
                // Delayed action, in order to allow the above QR image size be rescaled
                int delay = 500;
                DelayedAction delayedAction = new DelayedAction(this, this, AppUtils.getScreenWidth(this), 3);
                Handler handler = new Handler(Looper.getMainLooper());
                // Runs the DelayedAction on the main thread about 500 ms later, with the screen
                // width and the code 3. A failure to schedule it is ignored.
                handler.postDelayed(delayedAction, delay);
            } catch (Exception e) {
            }

            // Set QR screen
            hideQrPanel();

            // Copy to clipboard button
            Button btn = (Button) findViewById(R.id.voucher_copy);
            btn.setOnClickListener(new VoucherClickListener2(this, 0));

            // Print QR code onto receipt printer
            Button printBtn = (Button) findViewById(R.id.b11);
            // Copy uses code 0 and print uses code 10.
            printBtn.setOnClickListener(new VoucherClickListener2(this, 10));

            // Set expiry
            selectExpiry(2);

            // Expiry button onclick
            expiry5Button.setOnClickListener(new VoucherClickListener2(this, 11));
            // All four expiry buttons share code 11, so only the clicked View tells them apart, as
            // onExpiryTagClick does with its tag.
            expiry10Button.setOnClickListener(new VoucherClickListener2(this, 11));
            expiry30Button.setOnClickListener(new VoucherClickListener2(this, 11));
            expiry60Button.setOnClickListener(new VoucherClickListener2(this, 11));

            qrLayout = (RelativeLayout) findViewById(R.id.voucher_qr_layout);

        }
        catch (Exception e) {
            // Error
        }

    }

    // ****************************************************************
    // onExpiryTagClick()
    // Tap expiry tag
    //
    public final void onExpiryTagClick(View view) {

        try {

            // Expiry time selected?
            switch (Integer.parseInt(view.getTag().toString())) {
                // Tags 1 to 4 map to indexes 0 to 3, that is, 5, 10, 30 or 60 seconds. For
                // example, tag "3" gives selectExpiry(2) and 30 s. A missing or non-numeric tag
                // throws and is ignored, and any other number changes nothing.
                case 1:
                    selectExpiry(0);
                    break;
                case 2:
                    selectExpiry(1);
                    break;
                case 3:
                    selectExpiry(2);
                    break;
                case 4:
                    selectExpiry(3);
                    break;
            }
        } catch (Exception e) {}
    }


    // ****************************************************************
    // resizeQrImage()
    // Make sure QR code image is not too small
    //
    public final void resizeQrImage() {

        try {
            // Get QR image
            ImageView imageView = (ImageView) findViewById(R.id.qrimage);

            // Screen values (results are not used)
            try {
                AppUtils.getScreenHeight(this);
                AppUtils.getScreenMetric(this);
            }
            catch (Exception e) {}

            AppUtils.getScreenWidth(this);
            int height = AppUtils.getScreenHeight(this);

            // Layout sizes MATCH_PARENT and WRAP_CONTENT are negative, so they are also replaced
            // by the fixed size.
            int imgWidth = imageView.getLayoutParams().width;
            // For example, with a screen height of 800 the size is 720. A width of 600 becomes 720
            // x 720, and a width of 750 is left unchanged. The image only ever grows here.
            int size = (int) (height * 0.9); // keep a border

            if (imgWidth < size) {
                imageView.getLayoutParams().width = size;
                imageView.getLayoutParams().height = size;
            }

        } catch (Exception e) { }
    }

    // ****************************************************************
    // onInvoiceResponse
    // After downloading invoice data
    //
    public final void onInvoiceResponse(String invoiceDataStr) {

        String statusStr = "";
        String parameter = "";

        try {

            // Malformed JSON is swallowed, and no message appears.
            JSONArray invoiceDataArray = new JSONArray(invoiceDataStr);
            String err = getResources().getString(R.string.msg_invalidresponse);

            // An empty array shows the generic invalid-response text.
            if (invoiceDataArray.length() == 0) {
                // Server did not respond with valid data
                showMessage(err);
                return;
            }

            // Extract response data (invoice or error message)
            int result = invoiceDataArray.getInt(0);

            // The parameter and status are optional and default to "".
            if (invoiceDataArray.length() > 1) parameter = invoiceDataArray.getString(1);
            if (invoiceDataArray.length() > 2) statusStr = invoiceDataArray.getString(2);

            // Status 0 shows the server's own text. An empty text falls back to try-again inside
            // showMessage.
            if (result == 0) {

                // Some error occurred
                showMessage(parameter);
            }
            else {
                // Status 1 means the parameter is the invoice string to render.
                if (result == 1) {
                    String invoiceStr = parameter;

                    RelativeLayout imageLayout = findViewById(R.id.relLayQr);
                    TextView labelTV = findViewById(R.id.statustext);
                    ImageView qrImage = findViewById(R.id.qrimage);

                    // Image size correction
                    resizeQrImage();

                    // The views are looked up here but updated inside InvoiceUpdater on the UI
                    // thread.
                    runOnUiThread(new InvoiceUpdater(this, labelTV, invoiceStr, imageLayout, statusStr, qrImage));

                }
                else {
                    // Custom error given?
                    if (result == 3) err = getResources().getString(R.string.msg_invalidsession);

                    // Show error
                    showMessage(err);
                }
            }

        } catch (Exception e) {
            // Error
        }

    }


    // ****************************************************************
    // onVoucherResponse
    // After downloading voucher data
    //
    public final void onVoucherResponse(String voucherDataStr) {

        String parameter1 = "";

        try {

            // Uses the same [result, parameter, ...] shape as invoices. Parse errors are swallowed
            // without a message.
            JSONArray voucherDataArray = new JSONArray(voucherDataStr);
            String err = getResources().getString(R.string.msg_invalidresponse);

            if (voucherDataArray.length() > 0) {

                // Extract response data (voucher or error message)
                int result = voucherDataArray.getInt(0);

                if (voucherDataArray.length() > 1) parameter1 = voucherDataArray.getString(1);

                if (result == 0) {

                    // Some error occurred
                    showMessage(parameter1);
                } else {
                    // Status 3 gives the invalid-session text, and any status other than 0 or 1
                    // gives the invalid-response text.
                    if (result == 1) {

                        // Success needs at least three elements. For example, [1, "abc", "250"]
                        // calls showInvoice("abc", "250"), while [1, "abc"] reports an invalid
                        // response.
                        if (voucherDataArray.length() > 2) {

                            // Valid voucher received
                            String voucherCode = voucherDataArray.getString(1);
                            String voucherDetail = voucherDataArray.getString(2);

                            showInvoice(voucherCode, voucherDetail);
                        } else {
                            // Incomplete response
                            showMessage(err);
                        }
                    } else {
                        // Custom error given?
                        if (result == 3) err = getResources().getString(R.string.msg_invalidsession);

                        // Show error
                        showMessage(err);
                    }
                }
            } else {
                // Server did not respond with valid data
                showMessage(err);
            }

        } catch (Exception e) {
            // Error
        }

    }

    // ****************************************************************
    // showInvoice
    //
    public final void showInvoice(String inv, String amountStr) {

        try {
            // Set invoice string
            this.invoice = inv;

            String paymentDueText = getResources().getString(R.string.label_paymentdue);
            String paymentText = getResources().getString(R.string.action_voucher);
            // Built from amountText, amountSats and the server detail. For example, the detail
            // "250" ends in a line like "<voucher>: 250".
            String voucherTitle = paymentDueText + " : " + amountText
                    + "\n"
                    + amountSats
                    + " satoshi\n"
                    + paymentText + ": " + amountStr +"\n";


            Button btn = (Button) findViewById(R.id.buttonCopyClose); // Copy invoice button (as text)
            // Code 16 is attached here, only once a voucher exists.
            btn.setOnClickListener(new VoucherClickListener2(this, 16));

            RelativeLayout imageLayout = (RelativeLayout) findViewById(R.id.relLayQr);
            // The QR bitmap is generated before the UI post, and its size of 300 is passed to
            // AppUtils.createQrBitmap.
            Bitmap bitmap = AppUtils.createQrBitmap(300, inv);
            ImageView qrImage = (ImageView) findViewById(R.id.qrimage);

            // Image rescale
            resizeQrImage();

            // All view changes happen inside VoucherUpdater on the UI thread.
            runOnUiThread(new VoucherUpdater(this, voucherTitle, inv, imageLayout, btn, qrImage, bitmap));


        } catch (Exception e) {
        }


    }

        // Remove the QR code
    public final void hideQrPanel() {
        try {
            // Reset view
            RelativeLayout imageLay = (RelativeLayout) findViewById(R.id.voucher_input_layout);
            // Hides the layout with id voucher_input_layout together with the clear button.
            // clearButton must already be set by initViews.
            imageLay.setVisibility(View.GONE);

            // Reset the visible buttons
            clearButton.setVisibility(View.GONE);

        } catch (Exception e) {
        }
    }


    // ****************************************************************
    // selectExpiry
    // Save expiry
    //
    public final void selectExpiry(int index) {

        try {
            // Get color of selected element
            int backcolor = AppUtils.getColor(this, R.color.colorbackgroundhighlight);

            // Get default (transparent) background color
            int backcolorTransparent = AppUtils.getColor(this, android.R.color.transparent);

            // Clear all
            expiry5Button.setBackgroundColor(backcolorTransparent);
            expiry10Button.setBackgroundColor(backcolorTransparent);
            expiry30Button.setBackgroundColor(backcolorTransparent);
            expiry60Button.setBackgroundColor(backcolorTransparent);

            // Set selected
            if (index == 0) {
                expiry5Button.setBackgroundColor(backcolor);
                expirySeconds = 5;
            }

            if (index == 1) {
                expiry10Button.setBackgroundColor(backcolor);
                expirySeconds = 10;
            }

            if (index == 2) {
                expiry30Button.setBackgroundColor(backcolor);
                expirySeconds = 30;
            }

            if (index == 3) {
                expiry60Button.setBackgroundColor(backcolor);
                expirySeconds = 60;
            }

        } catch (Exception e) { }
    }

    // ****************************************************************
    // Display message on voucher screen
    //
    public final void showMessage(String msg) {

        try {
            // Default message when none is given
            String msgText = getResources().getString(R.string.msg_try_again);
            // A null or empty message falls back to the try-again text.
            if (!AppUtils.isEmpty(msg))
                msgText = msg;

            // Add flash messages to front UI
            runOnUiThread(new DispatchRunnable(this, msgText, 25, false));

        } catch (Exception e) { }
    }

    // ********************************************************************
    // Override onBackbutton pressed()
    //
    @Override
    public final void onBackPressed()
    {
        try {
            // Exceptions from the default back handling are swallowed.
            super.onBackPressed();
        }
        catch (Exception e) { }
    }

    // **************************************************************************
    // Reset input field
    //
    public final void clearAmount() {

        try {

            // Resets both amount views, but only the one for the current mode is made visible.
            fiatAmountView.setText("0.00");
            satsAmountView.setText("0");
            satsEquivalentView.setText("");

            clearButton.setVisibility(View.GONE);
            if (fiatMode) {
                fiatAmountView.setVisibility(View.VISIBLE);
                satsAmountView.setVisibility(View.GONE);
            } else {
                satsAmountView.setVisibility(View.VISIBLE);
                fiatAmountView.setVisibility(View.GONE);
            }

        } catch (Exception e) { }
    }

    // **************************************************************************
    // Add digit to amount in fiat amount mode
    //
    public final void appendFiatDigit(String digitStr) {

        try {

            // Sats mode?
            if (!fiatMode) {
                // In sats mode, fiat input is redirected to appendSatsDigit, so one key handler
                // can call this for both modes.
                appendSatsDigit(digitStr);
                return;
            }

            // Fiat mode

            // Show the clear button
            if (!digitStr.equals("0"))
                clearButton.setVisibility(View.VISIBLE);

            // Append digit
            String currentAmount = fiatAmountView.getText().toString();
            // The digit-append rule for fiat text lives in AppUtils.appendDigit.
            currentAmount = AppUtils.appendDigit(currentAmount, digitStr);

            // If there's an exchange price we show the calculated value
            if (btcPrice > 0) {

                // Calculate the satoshi value
                int satoshiValue = AppUtils.toSatoshi(btcPrice, currentAmount);

                // Check for error: Maximum input of 0,10 BTC
                if (satoshiValue > 10000000) {

                    // The cap is 10,000,000 sats, which is 0.1 BTC. Exceeding it alerts and
                    // returns before setText, so the new digit is dropped. With btcPrice at 0,
                    // neither the conversion nor the cap applies.
                    String maxValue = AppUtils.formatNumber(String.valueOf(10000000));
                    String err = getResources().getString(R.string.err_inpmax);
                    AppUtils.showAlert(this, err + " " + maxValue + " " + getString(R.string.action_sats));

                    return;
                }

                // Show formatted numbers next to textfields
                String satsCaption = getString(R.string.action_sats);
                String satsText = AppUtils.formatNumber(String.valueOf(satoshiValue));
                satsText = satsCaption + "  " + satsText;
                // The sats equivalent is shown next to the fiat input, as the caption followed by
                // the formatted number.
                satsEquivalentView.setText(satsText);
            }


            // Set amount
            fiatAmountView.setText(currentAmount);

        } catch (Exception e) { }
    }

    // *************************************************************************
    // Add digit in Bitcoin/Satoshi mode
    //
    public final void appendSatsDigit(String digitStr) {

        try {

            // Show the clear button
            if (!digitStr.equals("0"))
                clearButton.setVisibility(View.VISIBLE);

            // Append digit
            String amountStr = satsAmountView.getText().toString();

            // A lone "0" is replaced rather than extended. For example, "0" plus "5" gives "5",
            // and "12" plus "3" gives "123".
            if (!amountStr.equals("0"))
                amountStr += digitStr;
            else {
                amountStr = digitStr;
            }

            // For example, "1000000" plus "5" gives 10000005, above the cap, so the alert shows
            // and the view keeps "1000000".
            int satoshi = Integer.parseInt(amountStr); // Convert to satoshi integer

            // Check for error: Maximum input of 0,10 BTC
            if (satoshi > 10000000) {

                String maxValue = AppUtils.formatNumber(String.valueOf(10000000));
                String err = getResources().getString(R.string.err_inpmax);
                AppUtils.showAlert(this, err + " " + maxValue + " " + getString(R.string.action_sats));

                return;
            }

            satsAmountView.setText(amountStr);

            // Possible to show fiat amount?
            if (btcPrice > 0) {
                // The fiat text is computed only when a price is known. walletId serves as the
                // currency unit.
                String fiatText = AppUtils.formatFiat(walletId, satoshi, btcPrice);

                // Show calculated amount
                satsEquivalentView.setText(fiatText);
            }

        } catch (Exception e) { }
    }

    // **************************************************************************
    // Request invoice from server
    //
    public final void requestInvoice(int amount, String urlStr) {

        try {

            // Show progress indicator
            if (amount != 28) {
                // For any amount other than 28, the progress layout and bar are shown before the
                // request.
                progressLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) { }

        try {

            // Make request to server
            HttpClient client = new HttpClient();
            RequestBuilder requestBuilder = new RequestBuilder(2);
            requestBuilder.url(urlStr);

            // The start time goes to ResponseCallback together with the amount and the code 1. The
            // request completes asynchronously.
            long timeStart = System.currentTimeMillis();

            HttpCall connTask = new HttpCall(client, requestBuilder.build());
            connTask.enqueue(new ResponseCallback(this, this, amount, timeStart, 1));


        } catch (Exception e) { }
    }


    // **************************************************************************
    // Add payment initiation keypad
    // This will listen for input button taps
    //
    public final void setupKeypad() {

        try {
            Button btn = (Button) findViewById(R.id.b0);
            // Keys 1 to 9 use their own digit as the code, while 0 uses 17 and 00 uses 18.
            btn.setOnClickListener(new VoucherClickListener2(this, 17));

            // 1 to 9
            btn = (Button) findViewById(R.id.b1);
            btn.setOnClickListener(new VoucherClickListener2(this, 1));
            btn = (Button) findViewById(R.id.b2);
            btn.setOnClickListener(new VoucherClickListener2(this, 2));
            btn = (Button) findViewById(R.id.b3);
            btn.setOnClickListener(new VoucherClickListener2(this, 3));
            btn = (Button) findViewById(R.id.b4);
            btn.setOnClickListener(new VoucherClickListener2(this, 4));
            btn = (Button) findViewById(R.id.b5);
            btn.setOnClickListener(new VoucherClickListener2(this, 5));
            btn = (Button) findViewById(R.id.b6);
            btn.setOnClickListener(new VoucherClickListener2(this, 6));
            btn = (Button) findViewById(R.id.b7);
            btn.setOnClickListener(new VoucherClickListener2(this, 7));
            btn = (Button) findViewById(R.id.b8);
            btn.setOnClickListener(new VoucherClickListener2(this, 8));
            btn = (Button) findViewById(R.id.b9);
            btn.setOnClickListener(new VoucherClickListener2(this, 9));

            btn = (Button) findViewById(R.id.b00);
            btn.setOnClickListener(new VoucherClickListener2(this, 18));

        } catch (Exception e) { }
    }

    // **************************************************************************
    // Initialize UI
    //
    public final void initViews() {

        try {
            // Wallet label view
            walletView = (TextView) findViewById(R.id.textViewSendWallet);
            fiatAmountView = (TextView) findViewById(R.id.textViewLongInput);
            satsAmountView = (TextView) findViewById(R.id.textViewInput);
            satsEquivalentView = (TextView) findViewById(R.id.textViewSatoshi);

            // Button to correct digit
            clearButton = (Button) findViewById(R.id.buttonX);
            // The clear button uses code 12 and starts hidden. The append methods reveal it on any
            // non-"0" digit.
            clearButton.setOnClickListener(new VoucherClickListener2(this, 12));
            clearButton.setVisibility(View.GONE);


            // Default wallet id
            walletId = AppUtils.getCurrency(this);
            // The label comes from the currency code, followed by two spaces in the wallet view.
            walletLabel = AppUtils.getCurrencyLabel(walletId);
            walletView.setText(walletLabel + "  ");

            // Default to fiat currency mode
            fiatMode = true;
            // Starts equal to walletId, so both ids match until something changes walletId.
            previousWalletId = walletId;

            // Currency mode switch button
            ImageView imageView = (ImageView) findViewById(R.id.imageSwitch);
            // The currency-mode switch uses code 13.
            imageView.setOnClickListener(new VoucherClickListener2(this, 13));

            // Set up keypad
            setupKeypad();

        } catch (Exception e) {
        }
    }
}
