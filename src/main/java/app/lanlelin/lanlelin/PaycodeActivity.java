/*
 * Shows the user's own payment QR image and address, reusing a bitmap decoded from a file path
 * saved under "bitmapcached" and the code saved under "mypaycode". It asks the server only when
 * either of them is missing. onCreate builds the views first, so qrImageView exists before the
 * cached image is placed on it. fetchPaycode hands the response to an asynchronous callback that
 * is given this activity. The click listeners send back, share and address taps to actions chosen
 * by index, and sharePaycode reads the shared paycode and paycodeBitmap fields.
 */
package app.lanlelin.lanlelin;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseActivity;

import calls.HttpCall;

import com.google.android.gms.internal.clearcut.z0_2;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.DialogDismissListener;
import app.lanlelin.ui.PaycodeClickListener;

import app.lanlelin.tasks.DispatchRunnable;
import core.Request;

import http.HttpClient;

import request.RequestBuilder;

public class PaycodeActivity extends BaseActivity 
{
    /**
     * Assigned and sized in initViews; it stays null if that method fails before reaching it.
     */
    public ImageView qrImageView;
    /**
     * Null when no path is stored or the file cannot be decoded; it is passed as-is to
     * shareBitmapAndText.
     */
    public Bitmap paycodeBitmap;
    /**
     * Read from preferences in onCreate; sharePaycode refuses to share while it is null or empty.
     */
    public String paycode;

    @Override
    public final void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        try
        {
            AppUtils.initActivity(this);
            // Must run before the cache branch below, because qrImageView is only assigned inside
            // initViews.
            initViews();

            Bitmap bitmap = null;
            try
            {
                // BitmapFactory.decodeFile returns null for an unreadable file, and any exception
                // here is dropped, so every failure leaves bitmap null and leads to the fetch
                // path.
                String path = AppUtils.getPreference(PaycodeActivity.this, "bitmapcached");
                if( !AppUtils.isEmpty(path) )
                {
                    bitmap = BitmapFactory.decodeFile(path);
                }
            } catch ( Exception e ){}
            paycodeBitmap = bitmap;

            paycode = AppUtils.getPreference(PaycodeActivity.this, "mypaycode");

            // Use the cached paycode image if present, otherwise request it
            if ( paycodeBitmap == null || paycode == null )
            {
                // Both the image and the stored code must be present to skip the request: a
                // decoded image with no saved paycode still triggers a fetch.
                fetchPaycode();
            }
            else
            {
                qrImageView.setImageBitmap(paycodeBitmap);
            }
        } catch ( Exception e ){}
    }

    public final void initViews()
    {
        String address = null;
        try
        {
            // If the preference read throws, address stays null and string concatenation below
            // shows it as the text "null".
            address = AppUtils.getPreference(PaycodeActivity.this, "mylnaddress");
        } catch ( Exception e ){}

        try
        {
            setContentView(R.layout.activity_paycode);
            ImageButton backButton = findViewById(R.id.backbutton);
            // The second argument picks the listener's action; index 1 is also given to the QR
            // image further down, so tapping the image acts like the share button.
            backButton.setOnClickListener(new PaycodeClickListener(this, 0));

            Button shareButton = findViewById(R.id.sharebutton);
            shareButton.setOnClickListener(new PaycodeClickListener(this, 1));

            TextView addressTextView = findViewById(R.id.addresstext);
            addressTextView.setText(getString(R.string.lnaddress) + ": " + address);
            addressTextView.setOnClickListener(new PaycodeClickListener(this, 2));

            // Fallback side used when the screen width lookup throws; otherwise 90% of the width,
            // e.g. a width of 1080 gives (int)(972.0) = 972.
            int minSide = 200;
            try
            {
                int displaySize = AppUtils.getScreenWidth(this);
                AppUtils.getScreenHeight(this);
                minSide = (int)(displaySize * 0.90);
            } catch (Exception e){}

            qrImageView = findViewById(R.id.qrimage);
            // Width and height get the same value so the QR area is square; the params are changed
            // right after setContentView, before the first layout pass.
            qrImageView.getLayoutParams().width = minSide;
            qrImageView.getLayoutParams().height = minSide;

            qrImageView.setOnClickListener(new PaycodeClickListener(this, 1));
        } catch ( Exception e ){}
    }        
        
    /**
     * Codes 2, 3 and 4 select specific messages; any other value, including 0 or negatives, keeps
     * unknown_error. The message is posted to the main looper, so this may be called from a
     * background thread.
     */
    public final void showStatusMessage(int statusCode)
    {
        try
        {            
            String message = getResources().getString(R.string.unknown_error);
            if ( statusCode == 2 )
            {
                message = getResources().getString(R.string.connection_error);
            }
            else if ( statusCode == 3 )
            {
                message = getResources().getString(R.string.enforcement_error);
            }
            else if ( statusCode == 4 )
            {
                message = getResources().getString(R.string.overload_error);
            }        

            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new DispatchRunnable(PaycodeActivity.this, PaycodeActivity.this, message, 17));
        } catch ( Exception e ){}
    }
    
    /**
     * Builds a title-less dialog with one OK button; touching outside does not close it, and the
     * OK listener is handed the dialog itself.
     */
    public final void showMessageDialog(String title)
    {    
        try
        {                
            Dialog confirmDialog = new Dialog(this);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmDialog.setContentView(R.layout.dialog_confirm);
            confirmDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            confirmDialog.setCanceledOnTouchOutside(false);
                      
            TextView dialogTitle = confirmDialog.findViewById(R.id.dialogtitle);
            dialogTitle.setText(title);
            Button revokeButton = confirmDialog.findViewById(R.id.doitbutton);
            revokeButton.setText(AppUtils.formatButtonText(getResources().getString(R.string.ok)));
            revokeButton.setOnClickListener(new DialogDismissListener(confirmDialog, 9));
                        
            confirmDialog.show();
        } catch ( Exception e ){}
    }
    
    public final void fetchPaycode()
    {
        try
        {                
            // The session id is URL-encoded before insertion, while the output of getExtraParams
            // is appended unchanged at the end of the query.
            String url = "https://service.example/satoshi/?ac=" + 14 + "&sid=" + Uri.encode(AppUtils.getPreference(PaycodeActivity.this,"sessionid")) + AppUtils.getExtraParams(PaycodeActivity.this);
            
            HttpClient client = new HttpClient();
            RequestBuilder builder = new RequestBuilder(2);
            builder.url(url);
            Request request = builder.build();
            HttpCall requestAsync = new HttpCall(client, request);

            // enqueue returns at once; this method never updates paycode or paycodeBitmap itself,
            // and any result is handled by the callback object built with this activity.
            requestAsync.enqueue(new z0_2(this, PaycodeActivity.this));
                    
        } catch ( Exception e ){}
    }        

    public final void shareBitmapAndText(Bitmap bitmap, String address, String code)
    {      
        try
        {
            // With address A and code C the text is a blank line, the address label with ": A", a
            // blank line, the paycode label with ":", then C on its own line followed by a blank
            // line.
            String postText = "\n" + getResources().getString(R.string.address) + ": " + address + "\n\n" + getResources().getString(R.string.paycode) + ":\n" + code + "\n\n";

            // The bitmap is turned into a content URI by AppUtils; the read-permission flag below
            // lets the app picked in the chooser open it.
            Uri uriToImage = AppUtils.getBitmapUri(bitmap, this);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
            shareIntent.putExtra(Intent.EXTRA_TEXT, postText);
            startActivity(Intent.createChooser(shareIntent, "Share"));
        } catch ( Exception e ){}
    }
    
    /**
     * Returns silently when the stored address or the paycode is empty; a null paycodeBitmap is
     * not checked and is passed on unchanged.
     */
    public final void sharePaycode()
    {
        String address = null;
        try
        {
            address = AppUtils.getPreference(PaycodeActivity.this, "mylnaddress");
        } catch ( Exception e ){}

        try
        {
            if ( AppUtils.isEmpty(address) )
            {
                return;
            }

            if ( AppUtils.isEmpty(paycode) )
            {
                return;
            }

            shareBitmapAndText(paycodeBitmap, address, paycode);
        } catch ( Exception e ){}
    }

    /**
     * Keeps the default back behaviour, dropping any exception it throws.
     */
    @Override
    public final void onBackPressed() 
    {
        try
        {
            super.onBackPressed();
        } catch ( Exception e ){}
    }
}
