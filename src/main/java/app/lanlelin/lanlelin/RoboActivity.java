/*
 * Runs a list screen whose string entries are kept as a JSON array in the "robodata" preference
 * and reloaded into a RoboAdapter on start. On creation it binds the inputs, loads the stored
 * list, records the wallet balance as maxAmount, tints the progress indicator and then asks a
 * remote service for user data. Requests go out through requestUrl and come back asynchronously to
 * RoboCallback together with their action code. addItem puts a key and its value at the front of
 * the list and writes the whole list back to the preference. The list is held by both the activity
 * and the adapter.
 */
package app.lanlelin.lanlelin;

import app.lanlelin.tasks.DispatchRunnable;
import core.Request;

import handlers.RoboCallback;

import http.HttpClientBuilder;
import http.HttpClient;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;

import base.BaseActivity;

import request.RequestBuilder;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.RoboAdapter;
import app.lanlelin.ui.RoboClickListener;
import app.lanlelin.ui.RoboRunnable;

import calls.HttpCall;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class RoboActivity extends BaseActivity {

    /**
     * The items list holds keys and values in turn; addItem inserts them as pairs with each key
     * before its value.
     */
    public ListView listView;
    public RoboAdapter adapter;
    public EditText searchInput;
    public String lastQuery;
    public String uidParam;
    public CircularProgressIndicator progressIndicator;
    public boolean isLoading;
    public ArrayList items;
    public int maxAmount;
    /**
     * When set, pressing back opens a fresh MainActivity in place of returning to the previous
     * screen.
     */
    public boolean returnToMain;

    // constructor
    public RoboActivity() {
        this.listView = null;
        this.adapter = null;
        this.searchInput = null;
        this.lastQuery = "";
        this.uidParam = "";
        this.isLoading = false;
        this.items = null;
        this.maxAmount = 0;
        this.returnToMain = false;
    }


    @Override
    public final void onBackPressed() {
        try {
            super.onBackPressed();
            if (returnToMain) {
                Intent intent = new Intent(this, MainActivity.class);
                // These flags clear the existing task, so the new main screen becomes the only one
                // on the stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }

    // show toast message on ui thread
    public final void showMessage(String msg) {
        try {
            runOnUiThread(new DispatchRunnable(this, msg, 21, false));
        } catch (Exception ignored) {
        }
    }


    // make http request for robosats
    public final void requestUrl(int action, String url) {
        try {
            HttpClientBuilder clientBuilder = new HttpClientBuilder();
            TimeUnit unit = TimeUnit.SECONDS;
            // Connecting gives up after 4 seconds; writes and reads each get 30 seconds.
            clientBuilder.connectTimeout(4L, unit);
            clientBuilder.writeTimeout(30L, unit);
            clientBuilder.readTimeout(30L, unit);
            HttpClient client = new HttpClient(clientBuilder);
            RequestBuilder builder = new RequestBuilder(2);
            builder.url(url);
            Request request = builder.build();
            System.currentTimeMillis();
            HttpCall call = new HttpCall(client, request);
            // The action code travels with the callback, so one callback class can tell apart the
            // replies to different requests.
            call.enqueue(new RoboCallback(action, this));
        } catch (Exception ignored) {
        }
    }


    // fetch user data
    public final void fetchUserData() {
        try {
            String appKey = AppUtils.getAppKey(this);
            String email = AppUtils.getPref(this, "myemail");
            if (email == null) {
                email = "";
            }
            uidParam = "";
            // The uid parameter is added only when a non-empty email is stored; Uri.encode escapes
            // characters such as "@" (as %40) so they cannot break the query string.
            if (!AppUtils.isEmpty(email)) {
                uidParam = "&uid=" + Uri.encode(email);
            }
            String session = AppUtils.getPref(this, "sessionid");
            String sidParam = "&sid=" + Uri.encode(session);
            // The app key is appended last and without encoding, so getAppKey must return text
            // that is already in query form.
            String url = "https://service.example:17404/?ac=" + String.valueOf(37) + uidParam + sidParam + appKey;
            requestUrl(37, url);
        } catch (Exception ignored) {
        }
    }


    // setup ui inputs
    public final void setupInputs() {
        try {
            ((ImageButton) findViewById(R.id.buttonFilterRobo)).setOnClickListener(new RoboClickListener(this, 0));
            ((ImageButton) findViewById(R.id.buttonBtcRobo)).setOnClickListener(new RoboClickListener(this, 1));
            String label = "1 " + getString(R.string.unit_btc) + " = ~100 sats";
            ((TextView) findViewById(R.id.textBtcRobo)).setText(label);
            // The search field is looked up by resource name at run time instead of by a compiled
            // id.
            searchInput = (EditText) findViewById(AppUtils.getResId(this, "id", "robosearch"));
        } catch (Exception ignored) {
        }
    }


    // load items from prefs into list view
    public final void loadItems() {
        try {
            int listRes = AppUtils.getResId(this, "id", "robolist");
            listView = (ListView) findViewById(listRes);
            items = new ArrayList();
            try {
                String jsonStr = AppUtils.getJsonPref(this, "robodata");
                // A missing preference leaves an empty list. If parsing fails partway, the catch
                // keeps whatever entries were read before the failure.
                if (jsonStr != null) {
                    JSONArray arr = new JSONArray(jsonStr);
                    for (int i = 0; i < arr.length(); i++) {
                        String item = arr.getString(i);
                        items.add(item);
                    }
                }
            } catch (Exception ignored) {
            }
            adapter = new RoboAdapter(this);
            listView.setAdapter(adapter);

            RoboAdapter listAdapter = adapter;
            ArrayList data = items;
            try {
                int size = data.size();
                // The adapter is given the activity's own list object, and its cached row views
                // are reset to one slot per entry.
                listAdapter.items = data;
                listAdapter.views = new View[size];
            } catch (Exception ignored) {
            }
            adapter.notifyDataSetChanged();
        } catch (Exception ignored) {
        }
    }


    // add item to list and save prefs
    public final void addItem(String key, String value) {
        try {
            // Inserting the value first and then the key at index 0 leaves the key ahead of it:
            // [a, b] with ("k", "v") becomes [k, v, a, b].
            items.add(0, value);
            items.add(0, key);
            RoboAdapter listAdapter = adapter;
            ArrayList data = items;
            try {
                int size = data.size();
                listAdapter.items = data;
                listAdapter.views = new View[size];
            } catch (Exception ignored) {
            }
            // The adapter refresh goes to the UI thread, while the list is saved right away on the
            // calling thread.
            runOnUiThread(new RoboRunnable(this, 0));
            String jsonStr = new JSONArray(items).toString();
            AppUtils.savePref(this, "robodata", jsonStr);
        } catch (Exception ignored) {
        }
    }


    // on activity created
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            AppUtils.applyTheme(this);
            setContentView(R.layout.activity_robo);
            setupInputs();
            // The list and adapter are in place before fetchUserData sends its request.
            loadItems();
            maxAmount = AppUtils.getBalance(this);
            int color = AppUtils.getThemeColor(this, R.attr.colorPrimary);
            progressIndicator = (CircularProgressIndicator) findViewById(R.id.progressBar2);
            progressIndicator.setIndicatorColor(new int[]{color});
            fetchUserData();
        } catch (Exception ignored) {
        }
    }


    // on back button tapped
    public void tapBack(View v) {
        try {
            // Routes through onBackPressed so the returnToMain handling also applies to this
            // button.
            onBackPressed();
        } catch (Exception ignored) {
        }
    }
}
