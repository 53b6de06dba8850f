/*
 * Screen where the user submits an address. onCreate builds the form and prefills the field from
 * the stored "myemail" preference. submitAddress shows the progress bar and sends a request to the
 * wallet endpoint. sendRequest builds an HTTP client with fixed timeouts and enqueues the call,
 * passing the response to a SyncConfig callback bound to this activity. Every step swallows its
 * exceptions, so a failure stops that step without any message.
 */
package app.lanlelin.lanlelin;

import listeners.ClickListener;

import http.HttpClient;
import http.HttpClientBuilder;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import core.Request;
import app.lanlelin.ui.AppUtils;
import request.RequestBuilder;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import base.BaseActivity;

import calls.HttpCall;

import sync.SyncConfig;

import java.util.concurrent.TimeUnit;

public class AddressActivity extends BaseActivity {

    public Button submitButton;
    public EditText emailField;
    public LinearProgressIndicator progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.applyTheme(this);
            getWindow().setAllowEnterTransitionOverlap(true);
            setContentView(R.layout.activity_address);

            submitButton = (Button) findViewById(R.id.submitBtn);
            submitButton.setOnClickListener(new ClickListener(6, this));
            progressBar = (LinearProgressIndicator) findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);

            String myemail = AppUtils.getPref(this, "myemail");
            String email = "";
            // Only the part before the first "@" is shown, so "user@host" gives "user". A value
            // without "@" leaves the field empty.
            String[] sp = myemail.split("@");
            if (sp.length > 1) email = sp[0];

            emailField = (EditText) findViewById(R.id.emailField);
            emailField.setText(email);
        } catch (Exception e) {}
    }

    public final void sendRequest(int mode, String url) {
        try {
            HttpClientBuilder builder = new HttpClientBuilder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // The connect timeout is 3 s, and the read and write timeouts are 12 s each.
            builder.connectTimeout(3000L, unit);
            builder.readTimeout(12000L, unit);
            builder.writeTimeout(12000L, unit);
            HttpClient client = new HttpClient(builder);
            RequestBuilder validationBuilder = new RequestBuilder(2);
            validationBuilder.url(url);
            Request validation = validationBuilder.build();
            // Because the call is enqueued, this method returns before any response arrives; the
            // response is handled by the SyncConfig callback built with this activity.
            new HttpCall(client, validation).enqueue(new SyncConfig(this, 4, this));
        } catch (Exception ignored) {}
    }

    public final void submitAddress(String email) {
        try {
            // The progress bar is shown in its own try block, so a failure there does not stop the
            // request.
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ignored) {}
        try {
            // The session id and address are URI-encoded as query values, and the shared
            // parameters from AppUtils.getAppParams are appended last.
            String url = "https://wallet.example/satoshi/?ac=18" +
                "&sid=" + Uri.encode(AppUtils.getPref(this, "sessionid")) +
                "&addr=" + Uri.encode(email) +
                AppUtils.getAppParams(this);
            sendRequest(18, url);
        } catch (Exception ignored) {}
    }
}
