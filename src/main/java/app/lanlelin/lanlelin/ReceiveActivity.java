/*
 * Receives a payment: onCreate builds a screen whose status widgets all start hidden and at once
 * requests an invoice for the amount given in the launching intent, in fiat with the user's
 * currency or in sats. Every network call goes through sendRequest, which enqueues it
 * asynchronously with a request type and this activity for the callback. showInvoice stores the
 * invoice and amount and draws the QR, startListening opens an event stream keyed by a hash, and
 * showPaidState switches to the received screen. While the activity is resumed, NFC reader mode is
 * on: a tapped tag carrying an LNURL is decoded to a URL and fetched, and requestLnurlCallback
 * sends the stored invoice to a callback URL in the LNURL-withdraw style with k1 and pr. The busy
 * flag keeps tag handling from overlapping until stopListening clears it.
 */
package app.lanlelin.lanlelin;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;

import base.BaseActivity;

import calls.HttpCall;

import com.google.android.gms.internal.clearcut.z0_2;
import com.google.android.material.datepicker.h_2;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.DialogButtonListener;
import app.lanlelin.ui.EventSourceClient;
import app.lanlelin.ui.ReceiveRunnable2;
import app.lanlelin.ui.PassphraseKey;
import app.lanlelin.ui.ReceiveClickListener;
import app.lanlelin.ui.ReceiveRunnable;
import app.lanlelin.ui.ScreenStateRunnable;
import app.lanlelin.ui.ViewRunnable;

import app.lanlelin.tasks.DispatchRunnable;
import core.Request;

import haptics.CommandTarget;

import listeners.ClickListener;

import http.HttpClient;

import request.RequestBuilder;

import app.analytics.ReceiveTask;

import java.util.HashMap;
import java.util.Locale;

public class ReceiveActivity extends BaseActivity implements NfcAdapter.ReaderCallback 
{
    /**
     * Null on devices without NFC; onPause and onResume check for that before using it.
     */
    public NfcAdapter nfcAdapter;    
    
    /**
     * Created in startListening and cancelled in both stopListening and onDestroy.
     */
    public EventSourceClient eventSource;
    /**
     * Parsed from the first argument of showInvoice; used in the paid summary and as psats in the
     * LNURL callback, and reset to 0 when the QR cannot be drawn.
     */
    public int amountSats = 0;
    /**
     * Set by showInvoice only after the QR bitmap was created; read by requestLnurlCallback for
     * the pr parameter.
     */
    public String invoice;
    /**
     * Set true when a tag is taken; cleared whenever a tag or URI is rejected or fails, and by
     * stopListening. A URI that leads to a request leaves it true.
     */
    public boolean busy = false;
    /**
     * When true, back press restarts MainActivity in a fresh task instead of finishing normally.
     */
    public boolean returnToMain = false;
    public String description = "";
    
    public Button cancelButton;
    public Button doneButton;
    public TextView statusView;
    public TextView hintView;
    public RelativeLayout loadingLayout;
    public ConstraintLayout rootLayout;
    public LinearProgressIndicator progressIndicator;
    public TextView headerView;

    @Override
    public final void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        try
        {
            AppUtils.initActivity(this);

            nfcAdapter = NfcAdapter.getDefaultAdapter(this);
            initViews();
            requestInvoice();
        } catch ( Exception e ){}
    }
    
    public final void initViews()
    {
        try
        {
            // All status widgets below start invisible; requestInvoice, startListening and
            // showPaidState reveal them later.
            setContentView(R.layout.activity_receive);
            ImageButton backButton = findViewById(R.id.backbutton);
            // ClickListener with 7 is reused for the done button in showPaidState, so both buttons
            // trigger the same action.
            backButton.setOnClickListener(new ClickListener(7, this));

            progressIndicator =  findViewById(R.id.progressIndicator);
            progressIndicator.setVisibility(View.INVISIBLE);

            loadingLayout = findViewById(R.id.loadinglayout);
            loadingLayout.setVisibility(View.INVISIBLE);

            cancelButton = findViewById(R.id.cancelbutton);
            cancelButton.setOnClickListener(new ReceiveClickListener(this, 0));
            cancelButton.setVisibility(View.INVISIBLE);
            doneButton = findViewById(R.id.donebutton);
            doneButton.setOnClickListener(new ReceiveClickListener(this, 1));
            doneButton.setVisibility(View.INVISIBLE);

            headerView = findViewById(R.id.headertext);
            statusView = findViewById(R.id.statustext);
            hintView = findViewById(R.id.hinttext);
            statusView.setVisibility(View.INVISIBLE);
            hintView.setVisibility(View.INVISIBLE);
            hintView.setOnClickListener(new ReceiveClickListener(this, 2));

            VideoView videoView = findViewById(R.id.videoView);
            videoView.setVisibility(View.INVISIBLE); 
            findViewById(R.id.unified).setVisibility(View.INVISIBLE);

            String tag = (String)videoView.getTag();
            rootLayout = findViewById(R.id.receivelayout);
        } catch ( Exception e ){}
    }        
        
    public final void hideLoading()
    {
        // Guards calls that happen before initViews assigned the indicator, e.g. when
        // setContentView failed.
        if ( progressIndicator == null )
        {
            return;
        }
        
        try
        {
            // runOnUiThread runs the runnable immediately on the UI thread or queues it from any
            // other thread, so stopListening can call this from callbacks.
            runOnUiThread(new ReceiveRunnable(this, 1));
        } catch ( Exception e ){}
    }

    /**
     * Hides the QR images and request buttons, writes the summary, stops listening, switches the
     * background, then plays the video and reveals the unified view 900 ms later.
     */
    public final void showPaidState()
    {
        try
        {    
            ImageView addressImage = findViewById(R.id.receiveaddressimage);
            addressImage.setVisibility(View.INVISIBLE);            
            ImageView amountImage = findViewById(R.id.receiveamountimage);
            amountImage.setVisibility(View.INVISIBLE);                       

            cancelButton.setVisibility(View.INVISIBLE);            
            doneButton.setVisibility(View.INVISIBLE);  
            
            String ticker = getResources().getString(R.string.ticker);
            // For amountSats 1500 this yields the receivedsummary text, a newline, then "1500 "
            // followed by the ticker string.
            String message = getResources().getString(R.string.receivedsummary) + "\n" + amountSats + " " + ticker;
            statusView.setText(message);            
            // Passes false as timeoutNow; this also cancels the event stream and clears busy.
            stopListening(false);
            
            int backgroundcolor = AppUtils.getColor( ReceiveActivity.this, R.color.confirmbackground );
            // darkMode picks the dark variant of the confirm background.
            if ( AppUtils.darkMode )
            {
                backgroundcolor = AppUtils.getColor( ReceiveActivity.this, R.color.confirmbackgrounddark );
            }                
            rootLayout.setBackgroundColor(backgroundcolor);

            // A different view from the doneButton field (id donereceivebutton); the local name
            // shadows the field inside this method.
            Button doneButton = findViewById(R.id.donereceivebutton);
            doneButton.setVisibility(View.VISIBLE);         
            doneButton.setOnClickListener(new ClickListener(7, this));
            
            playIntroVideo();            
            View unifiedImageView = findViewById(R.id.unified);
            ViewRunnable viewRunnable = new ViewRunnable( this, unifiedImageView, 0);
            Handler handler = new Handler( Looper.getMainLooper() );
            handler.postDelayed(viewRunnable, 900);
        } catch ( Exception e ){}
    }
    
    /**
     * Cancels the stream if one was created, clears busy so the next tag is accepted, hides
     * loading, and forwards timeoutNow to ScreenStateRunnable on the UI thread.
     */
    public final void stopListening(boolean timeoutNow)
    {
        try
        {
            if ( eventSource != null )
            {
                eventSource.cancel();
            }

            busy = false;
            hideLoading();

            runOnUiThread(new ScreenStateRunnable( ReceiveActivity.this, timeoutNow, 5 ));
        } catch ( Exception e ){}
    } 
    
    public final void startListening(String reverseHash)
    {               
        try
        {
            try
            {
                // reverseHash is inserted into the query exactly as given, without encoding.
                String url = "https://service.example/satoshi/ssevent.php?rha=" + reverseHash;

                HashMap<String, String> queryParams = new HashMap<>();

                // If construction throws, eventSource keeps whatever it held before, and the block
                // below runs only when it is non-null.
                eventSource = new EventSourceClient(url, queryParams, new h_2(18, this));
            } catch ( Exception e ){}

            if ( eventSource != null )
            {
                // After connecting, the loading view and cancel button are shown and the done
                // button hidden.
                eventSource.scheduleConnect();
                try
                {
                    loadingLayout.setVisibility(View.VISIBLE);  
                    progressIndicator.setVisibility(View.VISIBLE);        
                } catch ( Exception e ){}
                cancelButton.setVisibility(View.VISIBLE);
                doneButton.setVisibility(View.INVISIBLE);
            }
        } catch ( Exception e ){}
    }           

    @Override
    public final void onBackPressed() 
    {
        try
        {
            // Stops the stream first so it does not outlive the screen on either branch.
            stopListening(false);

            if ( returnToMain )
            {
                Intent intent = new Intent(ReceiveActivity.this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the existing back stack, so
                // MainActivity becomes the only screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            else
            {
                super.onBackPressed();
            }
        } catch ( Exception e ){}
    }
    
    public final void requestInvoice()
    {
        try
        {  
            // Uri.encode returns null for null input, so a missing receivefiat extra selects the
            // sats branch.
            String amountFiat = Uri.encode(getIntent().getStringExtra("receivefiat"));
            String parms = null;
            if ( amountFiat == null )
            {
                amountFiat = Uri.encode(getIntent().getStringExtra("receivesats"));
                // E.g. receivesats "1500" gives "&psats=1500"; the fiat branch with currency EUR
                // and amount "12.50" gives "&pfiat=EUR&pamt=12.50".
                parms = "&psats=" + amountFiat;
            }
            else
            {
                parms = "&pfiat=" + Uri.encode(AppUtils.getFiatCurrency(ReceiveActivity.this)) + "&pamt=" + amountFiat;
            }

            String memo = Uri.encode(getIntent().getStringExtra("&memo="));
            // An absent or empty memo leaves the memo parameter out of the URL entirely.
            if ( AppUtils.isEmpty(memo) )
            {
                memo = "";
            }
            else
            {
                memo = "&memo=" + memo;
            }
                        
            String url = "https://service.example/satoshi/?ac=" + 3 + parms + "&sid=" + Uri.encode(AppUtils.getPreference(ReceiveActivity.this,"sessionid")) + memo + AppUtils.getExtraParams(ReceiveActivity.this);

            try
            {
                // Loading is shown before the request is enqueued, and a failure to show it does
                // not stop the request.
                loadingLayout.setVisibility(View.VISIBLE);  
                progressIndicator.setVisibility(View.VISIBLE);   
            } catch ( Exception e ){}
            
            // The request type passed here matches the ac value placed in the URL.
            sendRequest(3, url);            
        } catch ( Exception e ){}
    }        

    @Override
    public final void onPause() 
    {
        super.onPause();
        try
        {
            if (nfcAdapter != null) 
            {
                // Paired with enableReaderMode in onResume, so tags reach this activity only while
                // it is in the foreground.
                nfcAdapter.disableReaderMode(this);
            }
        } catch ( Exception e ){}
    }    

    @Override
    public final void onResume() 
    {
        super.onResume();
        try
        {
            if (nfcAdapter != null) 
            {
                // When NFC is switched off the user is sent to wireless settings, but reader mode
                // is still enabled below.
                if (!nfcAdapter.isEnabled()) 
                {
                    try
                    {
                        AppUtils.showToast(ReceiveActivity.this, getString(R.string.nfc_settings_step1));
                        startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                    } catch ( Exception e ){}
                }

                Bundle options = new Bundle();
                options.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 250); // Enables presence checks and sets the delay to 250ms

                // Accepts every listed tag technology and turns off the platform sounds; handleUri
                // vibrates instead.
                nfcAdapter.enableReaderMode(this,
                    this,
                    NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_NFC_BARCODE | NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS,
                    options);
            } 
        } catch ( Exception e ){}
    }

    public final void playIntroVideo()
    {    
        try
        {            
            VideoView videoView = findViewById(R.id.videoView); 
            videoView.setVisibility(View.VISIBLE);
            // Builds an android.resource URI from the package name and a raw resource id, picking
            // the dark or light clip from darkMode.
            videoView.setVideoURI(Uri.parse("android.resource://" + AppUtils.getAppPackage(ReceiveActivity.this) + "/" + (AppUtils.darkMode ? R.raw.walletintrodark : R.raw.walletintroam)));
            videoView.start();
        } catch ( Exception e ){}
    }
    
    @Override
    public final void onTagDiscovered(Tag tag) 
    {
        try
        {
            // Runs on a thread the NFC service supplies, not the UI thread. For a non-NDEF tag
            // Ndef.get returns null, the call below throws, and the catch clears busy.
            Ndef ndefData = Ndef.get(tag);
            // Checked before busy is set, so a second tag arriving while one is handled is
            // dropped.
            if ( busy )
            {
                return;
            }
            busy = true;
            NdefMessage message = ndefData.getCachedNdefMessage();
            NdefRecord[] records = message.getRecords();
            for (NdefRecord record : records) 
            {
                // Records that are not URIs give null from toUri and are skipped; every URI record
                // is passed on.
                final Uri recordUri = record.toUri();
                if ( recordUri != null ) 
                {
                    handleUri(recordUri);
                }
            }
        } catch ( Exception e )
        {
            busy = false;
        }
    }

    public final void handleUri(Uri uri) 
    {
        try
        {
            String uriString = uri.toString();
            // Only URIs containing "LNURL" or "lnurl" are handled; anything else clears busy and
            // returns.
            if (!uriString.contains("LNURL") && !uriString.contains("lnurl")) 
            {
                busy = false;
                return;
            }

            // Strips the lightning: prefix in either case so only the encoded part reaches
            // decodeLnurl.
            uriString = uriString.replace("lightning:","").replace("LIGHTNING:","");
            String decodedString = null;

            // Any decoding exception goes to the catch below and clears busy.
            decodedString = PassphraseKey.fromFiveBit(AppUtils.decodeLnurl(uriString).data);
            
            boolean isnetworkUrl = AppUtils.isNetworkUrl(decodedString);
            if ( !isnetworkUrl )
            {                    
                // Fall back to an lnurlw: link rewritten to https
                String urlString = "";
                try
                {
                    if ( uriString.contains("LNURLW:") || uriString.contains("lnurlw:") )
                    {
                        urlString = uriString.replace("lnurlw","https").replace("LNURLW","https");
                    }
                } catch ( Exception e ){}

                if ( !AppUtils.isEmpty(urlString) )
                {
                    isnetworkUrl = true;
                    decodedString = urlString;
                }
            }

            if ( isnetworkUrl )
            {
                // API 26 and later use a VibrationEffect from CommandTarget; older devices vibrate
                // for 200 ms.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) 
                {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(CommandTarget.createVibrationEffect());
                } 
                else 
                {
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
                }

                // busy stays true after this; it is cleared later by stopListening.
                sendRequest(24, decodedString);
            }
            else
            {
                busy = false;
            }
        } catch ( Exception e )
        {
            busy = false;
        }
    }
    
    @Override
    public void onDestroy()
    {
        try
        {
            if ( eventSource != null )
            {
                // Cancels the stream before the activity is torn down.
                eventSource.cancel();
            }
        } catch ( Exception e ){}
        super.onDestroy();
    }

    /**
     * The returnToMain parameter shadows the field; it is handed to DialogButtonListener together
     * with the dialog.
     */
    public final void showConfirmDialog(String msg, boolean returnToMain)
    { 
        try
        {
            Dialog confirmDialog = new Dialog(ReceiveActivity.this);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmDialog.setContentView(R.layout.dialog_confirm);
            confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            confirmDialog.setCanceledOnTouchOutside(false);
                    
            TextView dialogTitle = confirmDialog.findViewById(R.id.dialogtitle);
            dialogTitle.setText(msg);
            Button doItButton = confirmDialog.findViewById(R.id.doitbutton);
            doItButton.setText(AppUtils.formatButtonText(getResources().getString(R.string.ok)));
            doItButton.setOnClickListener(new DialogButtonListener(ReceiveActivity.this, returnToMain, confirmDialog));
                    
            confirmDialog.show();            
        } catch ( Exception e ){}
    }
    
    public final void requestLnurlCallback(String urlArray[])
    {
        try
        {
            // Uses the amount stored by showInvoice, so that method must have run before this one.
            String amountSatString = "&psats=" + amountSats;

            // Expects at least three entries: callback URL, k1 and default description; a shorter
            // array throws and is silently ignored.
            final String callbackString = urlArray[0];
            final String k1String = urlArray[1];
            String descriptionCallbackString = urlArray[2];
            descriptionCallbackString = descriptionCallbackString == null ? "" : descriptionCallbackString;
            
            final String descriptionString = "defaultDescription=" + Uri.encode(descriptionCallbackString);            
            final String k1StringEncoded = "k1=" + Uri.encode(k1String);
            final String invoiceString = "pr=" + Uri.encode(invoice);
            final String langString = "&lang=" + Uri.encode(AppUtils.getLanguage());
            
            String url = callbackString + (callbackString.contains("?") ? "&" : "?") + k1StringEncoded + "&" + invoiceString + "&" + descriptionString + amountSatString + "&" + langString;
                        
            sendRequest(26, url);   
        } catch ( Exception e ){}
    }
    
    public final void showMessage(String message, boolean returnToMain)
    {           
        try
        {
            // Posted to the main looper so it can be called from network callback threads.
            ReceiveRunnable2 messageRunnable = new ReceiveRunnable2(ReceiveActivity.this, ReceiveActivity.this, message, returnToMain);
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(messageRunnable);   
        } catch ( Exception e ){}
    }
    
    public final void showError(String message)
    {
        try
        {
            String errorString = getResources().getString(R.string.unknown_error);
            // A null or empty message is replaced by unknown_error, and error messages always pass
            // true for returnToMain.
            showMessage(AppUtils.isEmpty(message) ? errorString : message, true);
        } catch ( Exception e ){}
    }
    
    public final void showInvoice(String addressString, String invoiceString, String descriptionString)
    {   
        try
        {
            String amount = getResources().getString(R.string.ticker).toUpperCase(Locale.ROOT) + ": " + addressString;
            String invoice = getResources().getString(R.string.multisession);
            ImageView unifiedImageView = findViewById(R.id.receiveamountimage);            
            
            try
            {
                // E.g. "1500" sets amountSats to 1500; a non-numeric value keeps the previous
                // amount, 0 at first, and leads to the zero-amount message below.
                amountSats = Integer.parseInt(addressString);
            }
            catch( Exception e ){}

            if ( amountSats <= 0 )
            {
                showMessage(getResources().getString(R.string.zeroamtresponse), false);
                return;
            }
           
            // The amount text uppercases the ticker with Locale.ROOT, e.g. "SATS: 1500" if the
            // ticker string were "sats".
            runOnUiThread(new ReceiveTask(this, amount, invoiceString, invoice, unifiedImageView));
                      
            try
            {
                // If the 300-size QR cannot be built, the amount is reset and the invoice is not
                // stored, so requestLnurlCallback has no new invoice to send.
                Bitmap bitmap = AppUtils.createQrBitmap(300, invoiceString);
                runOnUiThread(new DispatchRunnable( this, bitmap, 19, false));
            } 
            catch (Exception e) 
            {
                amountSats = 0;
                showMessage(getResources().getString(R.string.enforcement_error), false);
                return;
            }
            
            // this is needed because the local invoice variable above shadows the field.
            this.invoice = invoiceString;
            description = descriptionString;
            
            DispatchRunnable dispatchRunnable = new DispatchRunnable( this, description, 18, false);
            Handler handler = new Handler( Looper.getMainLooper() );
            // The description is shown one second after the QR is posted.
            handler.postDelayed(dispatchRunnable, 1000);
        } catch ( Exception e ){}
    }   
    
    /**
     * Enqueues asynchronously and returns at once; requesttype and this activity go to the
     * callback, and a failure to build the request is dropped without any signal to the caller.
     */
    public final void sendRequest(int requesttype, String url)
    {        
        try
        {
            HttpClient client = new HttpClient();
            RequestBuilder builder = new RequestBuilder(2);
            builder.url(url);
            Request request = builder.build();
            HttpCall requestAsync = new HttpCall(client, request);

            requestAsync.enqueue(new z0_2(this, requesttype, ReceiveActivity.this));
        } catch ( Exception e ){}
    }            
}
