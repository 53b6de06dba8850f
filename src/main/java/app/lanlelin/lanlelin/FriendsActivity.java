package app.lanlelin.lanlelin;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import base.BaseActivity;

import callback.ResponseCallback;

import core.Request;

import http.HttpClient;
import http.HttpClientBuilder;

import request.RequestBuilder;

import calls.HttpCall;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.FriendsAdapter;
import app.lanlelin.ui.FriendsClickListener;
import app.lanlelin.ui.ReceiveRunnable2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Screen that manages the user's contact list.
 * Displays the stored contacts in a list view and lets the user
 * look up a contact by address.
 */
public class FriendsActivity extends BaseActivity {

    // Adapter responsible for handling friend list items
    public FriendsAdapter friendsAdapter;

    // Overlay shown while resolving contact information
    public RelativeLayout progressLayout;

    // Progress indicator displayed during network operations
    public LinearProgressIndicator progressIndicator;

    // Input field where the user types an email address
    public EditText emailField;

    /**
     * Activity entry point.
     * Initializes theme, layout, click listeners, and UI components.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.applyTheme(this);
            setContentView(R.layout.activity_friends);

            // Back button
            ImageButton backButton = findViewById(R.id.back_button);
            backButton.setOnClickListener(new FriendsClickListener(this, 0));

            // Email input field
            emailField = findViewById(R.id.friends_text_field);
            // The hint shows the user's own address as stored under "mylnaddress".
            String myEmail = AppUtils.getPref(this, "mylnaddress");
            emailField.setHint(myEmail);

            // OK button
            Button okButton = findViewById(R.id.ok_button);
            okButton.setOnClickListener(new FriendsClickListener(this, 1));

            // Progress indicator
            try {
                // Bound in its own try, so missing progress views do not stop the background tap
                // listener below from being set.
                progressIndicator = findViewById(R.id.progress_indicator);
                progressIndicator.setVisibility(View.INVISIBLE);
                progressLayout = findViewById(R.id.ticket_partial_load);
                progressLayout.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                // ignore
            }

            // Background tap
            LinearLayout friendsLayout = findViewById(R.id.friends_layout);
            friendsLayout.setOnClickListener(new FriendsClickListener(this, 2));
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Handles back button press.
     */
    @Override
    public final void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Activity resume callback.
     * Reloads the friends list whenever the screen becomes visible.
     */
    @Override
    public final void onResume() {
        // The list is rebuilt on every resume, so contacts saved under "friends" while another
        // screen was open show up on return.
        try {
            loadFriends();
        } catch (Exception e) {
            // ignore
        }
        super.onResume();
    }

    /**
     * Initializes and shows the friend list.
     * Reads the stored friend addresses and populates the ListView.
     */
    public final void loadFriends() {
        try {
            ListView friendsListView = findViewById(R.id.friendsListView);
            FriendsAdapter adapter = new FriendsAdapter();
            // Defaults for when the themed setup below throws: no inflater and the dark item
            // layout.
            adapter.inflater = null;
            adapter.layoutId = R.layout.item_contact_dark;
            try {
                adapter.activity = this;
                adapter.inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // colour lookups whose results are not used
                AppUtils.color(this, AppUtils.darkMode ? R.color.contact_name_dark : R.color.contact_name_light);
                AppUtils.color(this, AppUtils.darkMode ? R.color.contact_detail_dark : R.color.contact_detail_light);
                adapter.layoutId = AppUtils.darkMode ? R.layout.item_contact_dark : R.layout.item_contact_light;
            } catch (Exception e) {
                // ignore
            }
            friendsAdapter = adapter;
            friendsListView.setAdapter(adapter);

            // stored contacts are a comma separated list
            String friends = AppUtils.getPref(friendsAdapter.activity, "friends");
            // On a missing or empty preference the adapter's items are left as they were when it
            // was created.
            if (!AppUtils.isEmpty(friends)) {
                // split keeps inner empty entries but drops trailing ones: "a,,b" gives [a, "", b]
                // and "a,b," gives [a, b].
                String[] addresses = friends.split(",");
                ArrayList<String> contacts = new ArrayList<>(addresses.length);
                for (int i = 0; i < addresses.length; i++) {
                    contacts.add(addresses[i]);
                }
                friendsAdapter.items = contacts;
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Shows the progress views and requests the given address.
     */
    public final void requestLogin(String myAddress) {
        // A separate try, so progress views that were never bound do not prevent the request from
        // being sent.
        try {
            progressLayout.setVisibility(View.VISIBLE);
            progressIndicator.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // ignore
        }
        try {
            // A new client is built for each request.
            HttpClientBuilder clientBuilder = new HttpClientBuilder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            // All three timeouts are in milliseconds, as set by unit.
            clientBuilder.connectTimeout(3000L, unit);
            clientBuilder.readTimeout(12000L, unit);
            clientBuilder.writeTimeout(12000L, unit);
            HttpClient client = new HttpClient(clientBuilder);
            RequestBuilder requestBuilder = new RequestBuilder(2);
            requestBuilder.url(myAddress);
            Request request = requestBuilder.build();
            // Wall-clock start in milliseconds, handed to ResponseCallback.
            long startTime = System.currentTimeMillis();
            HttpCall syncCall = new HttpCall(client, request);
            syncCall.enqueue(new ResponseCallback(this, startTime));

        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Displays the error message on the UI thread.
     */
    public final void showTimeoutError(long elapsedTime) {
        try {
            String errorMsg = getString(R.string.msg_something_went_wrong);
            // 3000000 ms is 3000 s; the flag passed on is true only when elapsedTime is below it.
            runOnUiThread(new ReceiveRunnable2(this, (elapsedTime < 3000000L), errorMsg, 0));
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Click handler for the OK button.
     * Validates the email address, looks it up and requests it.
     *
     * @param view Clicked view
     */
    public void tapOK(View view) {
        try {
            AppUtils.hideKeyboard(this, emailField);
            String contactEmail = emailField.getText().toString();
            if (contactEmail.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.+[a-z]+")) {
                String myAddress = AppUtils.lookupAddress(this, contactEmail);
                // When no address is found, nothing is shown and no request is made.
                if (myAddress != null) {
                    this.requestLogin(myAddress);
                }
            } else {
                AppUtils.showToast(this, getString(R.string.msg_invalid));
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Click handler for the back button.
     * Returns the user to the previous screen.
     *
     * @param view Clicked view
     */
    public void tapBack(View view) {
        this.onBackPressed();
    }

    /**
     * Click handler for the top navigation area.
     * Hides the keyboard when the user taps outside the input fields.
     *
     * @param view Clicked view
     */
    public void tapTop(View view) {
        AppUtils.hideKeyboard(this, emailField);
    }
}
