/*
 * Runs the wallet's home screen: on create it reads saved preferences and either sends the user to
 * onboarding, to address creation or to the passcode screen, or builds the home layout. Once the
 * layout is built it wires the views, posts a delayed start-up task and dispatches any payment
 * link carried by the launch intent. Server requests go out through sendApiRequest with a numeric
 * request code; handleServerResponse, handleGiftResponse and applyMessageResponse parse JSON-array
 * replies, save values to preferences and post runnables that redraw the screen. The public fields
 * are shared state that the helper runnables, dialogs and click listeners built with this activity
 * read and write. Most listener and runnable classes take an int code that picks which action they
 * perform.
 */
package app.lanlelin.lanlelin;

import analytics.GiftMessageRunnable;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import base.BaseActivity;
import base.ThemeDelegate;

import calls.HttpCall;

import com.google.android.gms.internal.clearcut.z0_2;
import com.google.android.material.navigation.NavigationView;

import navigation.ItemSelectedListener;

import http.HttpClient;

import request.RequestBuilder;

import resources.DrawableLoader;

import core.Request;

import app.lanlelin.ui.ActivityHolder;
import app.lanlelin.ui.ActivityLauncher;
import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.DialogButtonListener;
import app.lanlelin.ui.DialogClickListener;
import app.lanlelin.ui.DialogDismissListener;
import app.lanlelin.ui.DrawerClickListener;
import app.lanlelin.ui.MainClickListener;
import app.lanlelin.ui.MainRunnable;
import app.lanlelin.ui.MenuClickListener;
import app.lanlelin.ui.ScreenStateRunnable;

import views.PanelView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Implements ItemSelectedListener so setupNavigationMenu can register this activity as the
 * navigation view's item listener. Fields are public so that helper objects constructed with this
 * activity can reach its views and state.
 */
public class MainActivity extends BaseActivity implements ItemSelectedListener {

    // === Views ===
    public TextView priceLabel;
    /**
     * The indicator holders and indicator images are created only in setupBalanceIndicators, so
     * they stay null until initViews has run.
     */
    public RelativeLayout rightIndicatorHolder;
    public RelativeLayout leftIndicatorHolder;
    /**
     * Assigned in setupViews; animateIndicator reads themeButton's measured width, and initViews
     * sets its icon.
     */
    public ImageButton themeButton;
    public ImageButton scanButton;
    public ImageButton copyButton;
    public ImageButton shareButton;
    public ImageView leftIndicator;
    public ImageView rightIndicator;
    /**
     * Both icons are wired in initViews with click codes 5 and 6; the second starts invisible.
     */
    public ImageView lnAddressIcon;
    public ImageView lnAddressCopyIcon;
    /**
     * Stays null when onCreate returns before building the screen, which is why onBackPressed
     * checks it first.
     */
    public DrawerLayout drawerLayout;

    // === State ===
    public boolean redirected = false;
    /**
     * Set to true only by updateNavEmail after every lookup in it succeeds.
     */
    public boolean emailShown = false;
    /**
     * Becomes true only when setupNavigationMenu runs with refresh false and reaches its last
     * step.
     */
    public boolean navReady = false;
    /**
     * The next three values come from the colon-separated element at index 6 of a success reply; a
     * count above zero triggers checkGiftOnLaunch.
     */
    public int pendingGiftCount = 0;
    /**
     * A value of 110 stops checkGiftOnLaunch from sending the gift request.
     */
    public int giftStatusCode = 0;
    /**
     * Compared as a unix time in seconds against currentTime in showGiftDialog to decide whether
     * the gift is still active.
     */
    public int giftExpirySeconds = 0;
    /**
     * Fallback text for showGiftDialog when nothing is saved under "giftmessage".
     */
    public String lastGiftMessage = "";
    /**
     * The four message fields are filled by applyMessageResponse and cleared in initViews.
     */
    public String messageText = "";
    public String messageTitle = "";
    public String messageActionUrl = "";
    public String messageActionLabel = "";
    /**
     * True when the server's account-fetch timestamp was within 3 seconds of the device clock;
     * showGiftDialog then uses the device clock instead of the saved timestamp.
     */
    public boolean accFetchFresh = false;

    /**
     * Kept so onStop can cancel the start-up task posted by scheduleInitialRefresh.
     */
    public Handler delayHandler = null;

    @Override
    public final void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Each step has its own try so a failing preference read or view lookup only skips that
        // step; the outer catch stops anything left from crashing creation.
        try{

            // Detect unclosed resources
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(StrictMode.getVmPolicy())
                    .detectLeakedClosableObjects().build());

            // Apply night mode (-100: not chosen yet).
            try{
                // ThemeDelegate.nightMode holds -100 until a mode is chosen, so the saved mode is
                // looked up and stored only on first use.
                int mode = ThemeDelegate.nightMode;
                if( mode == -100 ){
                    mode = AppUtils.getNightMode(this);
                    ThemeDelegate.setNightMode(mode);
                }
                // Only mode 2 counts as dark; any other value leaves darkMode false, which later
                // picks the light icons.
                AppUtils.darkMode = (mode == 2);
            }catch (Exception e){}

            // Check if we're using email.
            boolean isEmailFlow = false;
            try{
                // Only a null check: a saved but empty email still counts as the email flow,
                // unlike the address check below, which uses isEmpty.
                String valueFromEmailFlow = AppUtils.getPref(this,"myemail");
                if( valueFromEmailFlow != null ){ isEmailFlow = true; }
            }catch (Exception e){}

            // Check if we're using lightning address.
            boolean isLNAddressFlow = false;
            try{
                String valueFromLNAddressFlow = AppUtils.getPref(this,"mylnaddress");
                if( !AppUtils.isEmpty(valueFromLNAddressFlow) ){ isLNAddressFlow = true; }
            }catch (Exception e){}

            // Redirect to Account Flow.
            if(isEmailFlow){

                // Redirect to Create LN Address Flow.
                if(!isLNAddressFlow){
                    try{
                        // Setting redirected lets onResume finish this activity when the user
                        // comes back still without an address.
                        startActivity(new Intent(this, AddressActivity.class));
                    }
                    catch (Exception e){}
                    redirected = true;
                    // Returning here leaves the content view unset and no views wired.
                    return;
                }

                // Setup display
                AppUtils.setupWindow(this);
                setContentView(R.layout.activity_main);

                // Check if the passcode exists
                boolean hasPasscode = false;
                try{
                    String passcode = AppUtils.getPref(this,"passcode");
                    if( passcode != null ){ hasPasscode = true; }
                }catch (Exception e){}
                boolean redirectSucceeded = false;
                if( hasPasscode ){
                    try{
                        // The passcode extra in the launch intent must match the saved one. For
                        // example, with "1234" saved and no extra, urlPasscode is null, equals
                        // returns false, and the passcode screen opens while this activity
                        // finishes.
                        String urlPasscode = getIntent().getStringExtra("passcode");
                        String myPasscode = AppUtils.getPref(this,"passcode");
                        if(  !(myPasscode.equals(urlPasscode)) ){
                            openScreen(2); // passcode screen
                            finish();
                            redirectSucceeded = true;
                        }
                    }catch (Exception e){redirectSucceeded = true;}
                    if( redirectSucceeded ){ return; }
                }

                // Obtain server session info if needed.
                String sessionid = AppUtils.getPref(this,"sessionid");
                // Without a session id the screen stays inflated but unwired; requestCodeForEmail
                // asks the server for one, and the reply goes through handleServerResponse.
                if(AppUtils.isEmpty(sessionid)){
                    requestCodeForEmail();
                    return;
                }

                // Setup navigation menu
                try{
                    drawerLayout = findViewById(R.id.drawer_layout);
                    ActivityHolder drawerListener = new ActivityHolder(this);
                    // The listener list is created on first use so the add below never works on
                    // null.
                    if( drawerLayout.C_2 == null ){ drawerLayout.C_2 = new ArrayList<>(); }
                    drawerLayout.C_2.add(drawerListener);
                    // Open drawer with gradient button.
                    ImageView gradientButton = findViewById(R.id.drawer_button);
                    // The gradient drawer button uses code 1; the menu button wired in
                    // setupNavigationMenu uses code 0.
                    gradientButton.setOnClickListener(new DrawerClickListener(this, 1));
                }catch (Exception e){}
                // false also wires the menu button and sets navReady.
                setupNavigationMenu(false);

                // Order matters: initViews assigns the view fields used by later refreshes, then
                // the start-up task is posted, then the intent's link is dispatched, and each link
                // handler adds its own 900 ms delay.
                initViews();
                scheduleInitialRefresh();
                handleIntentUri();
            }

            // Show onboarding screen
            else{
                try{
                    // Setting redirected makes onResume finish this activity when the user returns
                    // without a lightning address.
                    startActivity(new Intent(this, OnboardActivity.class));
                }
                catch (Exception e){}
                redirected = true;
                return;
            }

        }
        catch (Exception e){}
    }

    @Override
    public final void onResume(){
        super.onResume();
        // Runs only after onCreate sent the user elsewhere; if a lightning address now exists the
        // activity is kept, otherwise it finishes.
        if( redirected ){
            // Redirected to either create new address, or receive flow.
            boolean hasLNAddress = false;
            try{
                String valueFromLNAddressFlow = AppUtils.getPref(this,"mylnaddress");
                if( !AppUtils.isEmpty(valueFromLNAddressFlow) ){ hasLNAddress = true; }
            }catch (Exception e){}
            if( !hasLNAddress ){
                try{finish();}catch(Exception e){}
            }
        }
    }

    @Override
    public final void onBackPressed(){
        try{
            // Close the drawer first if it is open.
            if( drawerLayout != null ){
                View drawer = drawerLayout.e(8388611);
                if( drawer != null && DrawerLayout.m(drawer) ){
                    drawerLayout.c(true);
                    // Returning here means finish and the default back handling only run when no
                    // drawer was closed.
                    return;
                }
            }
            // finish is called before super.onBackPressed, and each runs inside a try so a failure
            // in one does not block the other.
            try{finish();}catch (Exception e){}
            super.onBackPressed();
        }catch (Exception e){}
    }

    /**
     * Routes a link from the launch intent to the right screen. The value handled is the text
     * between the first and second colon, lowercased; for example "lightning:LNBC10U1..." gives
     * the scheme "lightning" and the value "lnbc10u1...", which goes to handleLightningInvoice.
     * Only "lnurlw" passes the whole original link on.
     */
    public final void handleIntentUri(){
        try {

            // Check if we've received lightning data.
            Intent intent = getIntent();
            Uri i = intent.getData();
            if(i != null) {

                // Extract the scheme and lightning data from the intent.
                String scheme = i.getScheme();
                if (scheme != null) {
                    // The scheme is compared in lowercase, so "LIGHTNING:" and "lightning:" are
                    // treated alike.
                    scheme = scheme.toLowerCase();
                    if(AppUtils.isEmpty(scheme)){ return; }
                    String schemeValue = "";
                    String schemeString = i.toString();
                    String[] schemeParts = schemeString.split(":");
                    // split(":") drops anything after a second colon; a link with no colon leaves
                    // the value empty and shows the bad-link message.
                    if (schemeParts.length > 1) { schemeValue = schemeParts[1]; }
                    schemeValue = schemeValue.toLowerCase();
                    String errorText = getString(R.string.msg_bad_link);

                    if (AppUtils.isEmpty(schemeValue)) {
                        AppUtils.showMessage(this,errorText);
                        return;
                    }

                    // Pass data to send activity.
                    if ("bitcoin".equals(scheme)) {
                        // A bitcoin link is accepted only when it carries an lnbc invoice
                        // somewhere in its value; any other bitcoin value shows the bad-link
                        // message.
                        if (schemeValue.contains("lnbc")) { handleLightningInvoice(schemeValue); }
                        else{ AppUtils.showMessage(this,errorText); }
                        return;
                    }

                    if ("lightning".equals(scheme)) {
                        if (schemeValue.contains("lnbc")) { handleLightningInvoice(schemeValue); }
                        else if (schemeValue.contains("lnurl")) { handleLnurl(schemeValue); }
                        else if (schemeValue.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.+[a-z]+")) {
                            handleLightningAddress(schemeValue);
                        }
                        else { AppUtils.showMessage(this,errorText); }
                        return;
                    }

                    if ("lnurlw".equals(scheme)) {
                        try {
                            // Launcher code 3 receives schemeString, the full link with its
                            // original case, unlike the other handlers, which get the lowercased
                            // value.
                            ActivityLauncher runFirst = new ActivityLauncher(this,schemeString,3);
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.postDelayed(runFirst, 900);
                        }
                        catch (Exception e){}
                        return;
                    }

                    // For any other scheme the value is still tried as an lnurl and then as an
                    // address before the unknown-link message.
                    if( schemeValue.contains("lnurl") ){ handleLnurl(schemeValue); return; }

                    if( schemeValue.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9.-]+\\.+[a-z]+") ){
                        handleLightningAddress(schemeValue); return;
                    }
                    AppUtils.showMessage(this,getString(R.string.msg_unknown_link));
                }
            }
        }
        catch (Exception e){}
    }

    /**
     * extractInvoice returns null when no invoice can be found, which shows the bad-link message;
     * otherwise launcher code 2 is posted to run after 900 ms on the main looper.
     */
    public final void handleLightningInvoice(String schemeValue){
        try {
            String invoice = AppUtils.extractInvoice(schemeValue);
            if( invoice == null ){
                AppUtils.showMessage(this,getString(R.string.msg_bad_link));
                return;
            }
            ActivityLauncher runFirst = new ActivityLauncher(this,invoice,2);
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(runFirst, 900);
        }
        catch (Exception e){}
    }

    /**
     * Launcher code 4 receives the lowercased lnurl value and is posted with the same 900 ms
     * delay.
     */
    public final void handleLnurl(String schemeValue){
        try {
            ActivityLauncher runFirst = new ActivityLauncher(this,schemeValue,4);
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(runFirst, 900);
        }
        catch (Exception e){}
    }

    /**
     * Launcher code 5 receives the matched address and is posted with the same 900 ms delay.
     */
    public final void handleLightningAddress(String schemeValue){
        try {
            ActivityLauncher runFirst = new ActivityLauncher(this,schemeValue,5);
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(runFirst, 900);
        }
        catch (Exception e){}
    }

    /**
     * Each open method starts its screen with a bundle from makeSceneTransitionAnimation; any
     * failure to start is swallowed and the home screen stays.
     */
    public final void openEarnActivity(){
        try{
            Intent intent = new Intent(this, EarnActivity.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(intent, options.toBundle());
        }
        catch (Exception e){}
    }

    public final void openPaycodeActivity(){
        try{
            Intent intent = new Intent(this, PaycodeActivity.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(intent, options.toBundle());
        }
        catch (Exception e){}
    }

    public final void openNfcActivity(){
        try{
            Intent intent = new Intent(this, NFCActivity.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(intent, options.toBundle());
        }
        catch (Exception e){}
    }

    public final void openSpendActivity(){
        try{
            Intent intent = new Intent(this, SpendActivity.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(intent, options.toBundle());
        }
        catch (Exception e){}
    }

    /**
     * Also called from animateIndicator whenever robo_enabled is "1".
     */
    public final void openRoboActivity(){
        try{
            Intent intent = new Intent(this, RoboActivity.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(intent, options.toBundle());
        }
        catch (Exception e){}
    }

    public final void openVoucherActivity(){
        try{
            Intent intent = new Intent(this, VoucherActivity.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(intent, options.toBundle());
        }
        catch (Exception e){}
    }

    public final void openTxActivity(){
        try{
            Intent intent = new Intent(this, TxActivity.class);
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivity(intent, options.toBundle());
        }
        catch (Exception e){}
    }

    /**
     * The address is read before the view setup so a preference failure only leaves the address
     * label empty.
     */
    public final void initViews(){

        String lnaddress = null;
        try {lnaddress = AppUtils.getPref(this,"mylnaddress");}
        catch (Exception e){}

        //  Setup UI elements
        try {
            System.currentTimeMillis();
            lnAddressIcon = (ImageView)findViewById(R.id.ln_icon);
            // The address icon uses click code 5 and the gift icon code 6; the gift icon stays
            // invisible here and is shown elsewhere.
            lnAddressIcon.setOnClickListener(new MainClickListener(this,5));
            lnAddressCopyIcon = (ImageView) findViewById(R.id.gift_icon);
            lnAddressCopyIcon.setOnClickListener(new MainClickListener(this,6));
            lnAddressCopyIcon.setVisibility(View.INVISIBLE);

            LinearLayout l = (LinearLayout)findViewById(R.id.deco_top);
            // Each container gets its own PanelView instance, because an Android view can have
            // only one parent.
            PanelView t = new PanelView(this, 1);
            l.addView(t);

            l = (LinearLayout)findViewById(R.id.deco_bottom);
            t = new PanelView(this, 1);
            l.addView(t);

            // Setup menu buttons.
            setupViews();

            // Setup theme button.
            try {
                isRoboEnabled();
                int resourceId = R.drawable.robo_icon_light;
                // Light icon by default; the dark icon is used only when onCreate set darkMode
                // from night mode 2.
                if(AppUtils.darkMode) { resourceId = R.drawable.robo_icon_dark; }
                Drawable d = DrawableLoader.getDrawable(this,resourceId);
                themeButton.setImageDrawable(d);
            }catch(Exception e){}

            // Clicking on amount label.
            TextView tv = null;
            tv = (TextView)findViewById(R.id.amount_label);
            // Code 7 is shared by the amount label and, when an address exists, the address label,
            // so both trigger the same action.
            tv.setOnClickListener(new MainClickListener(this,7));

            // Displaying lnaddress at bottom.
            tv = (TextView)findViewById(R.id.address_label);
            // With no saved address the label keeps its layout text and gets no click listener.
            if(!AppUtils.isEmpty(lnaddress)){
                tv.setText(lnaddress);
                tv.setOnClickListener(new MainClickListener(this,7));
            }

            // Must run before refreshBalanceViews, which writes to priceLabel; that field is
            // assigned only in setupBalanceIndicators.
            setupBalanceIndicators();

            // Resize gradient if needed.
            try {
                int width = AppUtils.getScreenWidth(this);
                float density  = AppUtils.getDensity(this);
                LinearLayout gradient = (LinearLayout)findViewById(R.id.gradient_layout);
                // Only wide screens get a fixed gradient height of 90 times density, for example
                // 180 px at density 2.0; narrower screens keep the layout's height.
                if (width > 650) {
                    gradient.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, (int)(90 * density)));
                }
            }
            catch (Exception e){}

            // Clears any message left from an earlier run before applyMessageResponse fills these
            // again.
            messageText = "";
            messageTitle = "";
            messageActionUrl = "";
            messageActionLabel = "";

            // Show saved balances.
            System.currentTimeMillis();
            // Shows the balances saved by the last success reply, so the screen has values before
            // the server answers.
            refreshBalanceViews();
        }catch (Exception e){}
    }

    /**
     * Assigns the four gradient buttons and sets click codes: 10 for the theme button, 11 scan, 12
     * copy, 1 share. Each label gets the same code as its button, so tapping either does the same
     * thing.
     */
    public final void setupViews(){

        try {

            // Menu buttons in gradient.
            themeButton = findViewById(R.id.robo_button);
            scanButton = findViewById(R.id.spend_button);
            copyButton = findViewById(R.id.earn_button);
            shareButton = findViewById(R.id.tx_button);

            // Button listeners.
            themeButton.setOnClickListener(new MainClickListener(this,10));
            scanButton.setOnClickListener(new MainClickListener(this,11));
            copyButton.setOnClickListener(new MainClickListener(this,12));
            shareButton.setOnClickListener(new MainClickListener(this,1));

            // Labels for bottom of buttons.
            TextView label = null;
            String text = "";

            // Copy label.
            text = getResources().getString(R.string.label_earn);
            text = AppUtils.formatLabel(text);
            label = findViewById(R.id.earn_label);
            label.setText(text);
            label.setText("");
            // The label's text ends up empty, and it stays clickable with code 12.
            label.setOnClickListener(new MainClickListener(this,12));

            // Scan label.
            text = getResources().getString(R.string.label_spend);
            text = AppUtils.formatLabel(text);
            label = findViewById(R.id.spend_label);
            label.setOnClickListener(new MainClickListener(this,11));
            label.setText(text);
            label.setText("");

            // Share label.
            text = getResources().getString(R.string.label_history);
            text = AppUtils.formatLabel(text);
            label = findViewById(R.id.tx_label);
            label.setOnClickListener(new MainClickListener(this,1));
            label.setText(text);
            label.setText("");

            // Theme label.
            label = findViewById(R.id.robo_label);
            label.setOnClickListener(new MainClickListener(this,10));
            label.setText("");

            // Send and receive buttons.
            Button sendButton = findViewById(R.id.button_receive);
            // The view from button_receive gets code 2 and the receive label; the view from
            // button_send below gets code 3 and the send label.
            sendButton.setOnClickListener(new MainClickListener(this,2));
            text = getResources().getString(R.string.label_receive);
            text = AppUtils.formatLabel(text);
            sendButton.setText(text);

            Button receiveButton = findViewById(R.id.button_send);
            receiveButton.setOnClickListener(new MainClickListener(this,3));
            text = getResources().getString(R.string.label_send);
            text = AppUtils.formatLabel(text);
            receiveButton.setText(text);

        }catch(Exception e){}

    }

    /**
     * With refresh true only item visibility is updated; with false the menu button is also wired
     * and navReady is set. Items are picked by position, so getItem(n-1) on a menu with fewer
     * items throws and the remaining steps are skipped.
     */
    public final void setupNavigationMenu(boolean refresh){

        // Is buy sats enabled
        boolean buyEnabled = false;
        try{
            String buyFlag = AppUtils.getPref(this, "buy_enabled");
            // Only the exact value "1" enables buying; a missing, empty or "0" value hides the
            // item.
            if (!AppUtils.isEmpty(buyFlag) && buyFlag.equals("1")) {buyEnabled = true;}
        }catch (Exception e){}

        try{

            // Is robo enabled
            boolean roboEnabled = isRoboEnabled();
            int itemPosition = 0;
            MenuItem menuItem = null;

            // Setup navigation menu.
            NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            Menu navMenu = navigationView.getMenu();

            // Buy sats
            itemPosition = 3;
            // Position 3 maps to index 2, the buy item, shown only when buyEnabled is true.
            menuItem = navMenu.getItem(itemPosition-1);
            itemPosition = menuItem.getItemId();
            menuItem.setVisible(buyEnabled);

            itemPosition = 9;
            // Position 9 (index 8) is only read; its visibility is not changed.
            menuItem = navMenu.getItem(itemPosition-1);
            itemPosition = menuItem.getItemId();

            // Robo
            itemPosition = 8;
            // Position 8 (index 7) follows the robo_enabled preference.
            menuItem = navMenu.getItem(itemPosition-1);
            itemPosition = menuItem.getItemId();
            menuItem.setVisible(roboEnabled);

            itemPosition = 6;
            // Position 6 (index 5) follows AppUtils.roboAllowed, which a success reply sets from
            // index 13.
            menuItem = navMenu.getItem(itemPosition-1);
            itemPosition = menuItem.getItemId();
            menuItem.setVisible(AppUtils.roboAllowed);

            // A refresh stops here so the menu button is not wired again and navReady keeps its
            // value.
            if(refresh){ return; }

            View menuButton = findViewById(R.id.menu_button);
            menuButton.setOnClickListener(new DrawerClickListener(this, 0));
            navReady = true;
        }catch(Exception e){}

    }

    /**
     * Writes the saved email into the header of the navigation view; a failure anywhere leaves
     * emailShown false.
     */
    public final void updateNavEmail(){
        try {
            // Show email in navigation view.
            NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
            View headerLayout = navigationView.r.headerLayout.getChildAt(0);
            TextView emailView = (TextView)headerLayout.findViewById(R.id.nav_email);
            String email = AppUtils.getPref(this,"myemail");
            emailView.setText(email);
            emailShown = true;
        }catch(Exception e){}
    }

    /**
     * True only when the robo_enabled preference is exactly "1"; a missing or unreadable
     * preference counts as false.
     */
    public final boolean isRoboEnabled(){
        boolean roboEnabled = false;
        try{
            String roboFlag = AppUtils.getPref(this, "robo_enabled");
            if (!AppUtils.isEmpty(roboFlag) && roboFlag.equals("1")) {roboEnabled = true;}
        }catch (Exception e){}
        return roboEnabled;
    }

    /**
     * Rebuilds the three balance labels and the price label from saved preferences, each in the
     * form label, colon, four spaces, then value. A missing sats balance shows "0"; otherwise
     * formatNumber formats the value first.
     */
    public final void refreshBalanceViews(){

        try{

            // Sats balance.
            String balanceStr = "0";
            TextView balanceSatsView = (TextView)findViewById(R.id.sats_balance);

            // Get sats balance.
            String satsBalance = AppUtils.getPref(this,"satsbalance");
            if(AppUtils.isEmpty(satsBalance)) {satsBalance = "0";}
            else{ satsBalance = AppUtils.formatNumber(satsBalance); }
            balanceStr = getResources().getString(R.string.label_balance);
            balanceStr += " ";
            balanceStr += getResources().getString(R.string.unit_sats);
            balanceStr += ":";
            balanceStr += "    ";
            balanceStr += satsBalance;
            balanceSatsView.setText(balanceStr);

            // Fiat balance
            balanceStr = "0";
            balanceSatsView = (TextView)findViewById(R.id.fiat_balance);
            String fiatSymbol = AppUtils.getCurrency(this);
            String fiatValue = AppUtils.getPref(this,"fiatbalance");
            // The fiat value is shown as stored; handleServerResponse already runs formatFiat on
            // it before saving.
            if(AppUtils.isEmpty(fiatValue)){fiatValue = "0";}
            AppUtils.formatFiat(fiatValue);
            balanceStr = getResources().getString(R.string.label_balance);
            String fiatSymbolFormatted = AppUtils.currencySymbol(fiatSymbol);
            balanceStr += " ";
            balanceStr += fiatSymbolFormatted;
            balanceStr += ":";
            balanceStr += "    ";
            balanceStr += fiatValue;
            balanceSatsView.setText(balanceStr);

            // Bitcoin Price
            balanceSatsView = (TextView)findViewById(R.id.price_text);
            String btcPrice = AppUtils.getPref(this,"btcprice");
            // Only null falls back to "0"; an empty saved price still goes through formatNumber.
            if(btcPrice == null){ btcPrice = "0"; }
            else{ btcPrice = AppUtils.formatNumber(btcPrice); }
            balanceStr = getResources().getString(R.string.label_price)+":"+"    "+btcPrice;
            balanceSatsView.setText(balanceStr);

            // Update indicator button prices
            priceLabel.setText(fiatSymbolFormatted + " " + btcPrice);

        } catch (Exception e){}
    }

    public final void requestCodeForEmail(){
        // Request code to connect to a new device.
        try{
            int requestCode = 2;
            String email = AppUtils.getPref(this, "myemail");
            String code = AppUtils.getPref(this, "mycode");
            String urlParams = "ac=" + requestCode + "&ema=" + Uri.encode(email) + "&cod=" +
                    Uri.encode(code) + AppUtils.deviceParams(this);
            String url = "https://wallet.example/satoshi/?" + urlParams;
            sendApiRequest(requestCode,url);
        }
        catch (Exception e){}
    }

    /**
     * Builds a request for the URL and enqueues it with a handler that is given this activity
     * twice, the request code and the number 5. A failure while building is swallowed, so no reply
     * arrives for that request.
     */
    public final void sendApiRequest(final int requestCode, String url){
        try{

            // Client
            HttpClient client = new HttpClient();

            // Request
            RequestBuilder builder = new RequestBuilder(2);
            builder.url(url);
            Request request = builder.build();

            // Specify handler
            HttpCall call = new HttpCall(client, request);
            z0_2 handler = new z0_2(this, this, requestCode, 5);
            call.enqueue(handler);

        }catch(Exception e){}
    }

    /**
     * Parses a JSON-array reply whose first element is a status: 2 drops the saved session, 0
     * shows the generic error, 1 saves data, and any other value shows nothing. Empty or
     * unparsable text shows the generic error or, if parsing throws, nothing at all.
     */
    public final void handleServerResponse(String response){

        try{

            // Process server response.
            String defaultResponse = getResources().getString(R.string.msg_unknown_error);
            String handledResponse = defaultResponse;
            if( !(AppUtils.isEmpty(response)) ){
                JSONArray myJsonRequest = new JSONArray(response);
                int jsonLength = myJsonRequest.length();
                if(jsonLength > 0){

                    // Sync requests
                    int responseCode = myJsonRequest.getInt(0);

                    // Drop the saved session.
                    if(responseCode == 2){
                        handledResponse = getResources().getString(R.string.msg_session_expired);
                        AppUtils.removePref(this, "sessionid");
                    }

                    // Show error
                    else if(responseCode == 0){handledResponse = defaultResponse;}

                    // Save address / data
                    else if( responseCode == 1 ){
                        // Sync address.
                        if( myJsonRequest.length() >= 4 ){
                            // Read data
                            int satsBalanceInt = 0;
                            // Index 1 is the sats balance and index 4 the price; with exactly four
                            // elements getInt(4) throws and the price falls back to 0.
                            try{satsBalanceInt = myJsonRequest.getInt(1);}catch(Exception e){satsBalanceInt = 0;}
                            int priceSatsInt = 0;
                            try{priceSatsInt = myJsonRequest.getInt(4);}catch(Exception e){priceSatsInt = 0;}
                            String fiatSymbol = myJsonRequest.getString(2);
                            String fiatValue = myJsonRequest.getString(3);
                            fiatValue = AppUtils.formatFiat(fiatValue);

                            // save data
                            String satsBalanceStr = String.valueOf(satsBalanceInt);
                            String priceSatsStr = String.valueOf(priceSatsInt);
                            AppUtils.setPref(this, "satsbalance", satsBalanceStr);
                            AppUtils.setPref(this, "fiatbalance", fiatValue);
                            AppUtils.setPref(this, "btcprice", priceSatsStr);
                            MainRunnable runFirst = new MainRunnable(this, 0);
                            this.runOnUiThread(runFirst);
                            // Clearing handledResponse here suppresses the message; a status 1
                            // reply with fewer than four elements still shows the generic error.
                            handledResponse = null;
                        }

                        boolean updateRequired = false;
                        if(myJsonRequest.length() > 5){
                            // Software update required.
                            String requiredVersion = myJsonRequest.getString(5);
                            String myVersion = "";
                            try {
                                PackageInfo pInfo = getPackageManager()
                                        .getPackageInfo(getPackageName(), 0);
                                myVersion = pInfo.versionName;
                            }catch (Exception e){myVersion = "";}
                            // Index 5 holds the required version, compared with this install's
                            // versionName; if the version lookup fails, an empty string is
                            // compared.
                            updateRequired = AppUtils.isUpdateRequired(requiredVersion, myVersion);
                        }

                        if(myJsonRequest.length() > 6){
                            try{
                                // Three numbers separated by ':'
                                String[] val = myJsonRequest.getString(6).split(":");
                                // Index 6 must split into exactly three numbers; for example
                                // "3:5:900" gives 3 pending gifts, status 5 and expiry 900, and
                                // because the count is above zero checkGiftOnLaunch runs.
                                if(val.length == 3){
                                    pendingGiftCount = Integer.parseInt(val[0]);
                                    giftStatusCode = Integer.parseInt(val[1]);
                                    giftExpirySeconds = Integer.parseInt(val[2]);
                                }
                                // Check endpoint for notification
                                if(pendingGiftCount > 0){
                                    checkGiftOnLaunch();
                                }
                            }
                            catch (Exception e){}
                        }

                        // Save 'balances last updated' timestamp from server.
                        if(myJsonRequest.length() > 7){
                            try{
                                String timestamp = String.valueOf(myJsonRequest.getInt(7));
                                AppUtils.setBalanceTimestamp(timestamp);
                                // The timestamp at index 7 is kept in AppUtils and in the
                                // "balancets" preference.
                                AppUtils.setPref(this, "balancets", timestamp);
                            }catch(Exception e){}
                        }

                        // Is buying enabled.
                        if(myJsonRequest.length() > 8){
                            try{
                                int buyEnabled = myJsonRequest.getInt(8);
                                AppUtils.setPref(this, "buy_enabled", String.valueOf(buyEnabled));
                            }catch(Exception e){}
                        }

                        // Contains updated messages.
                        if(myJsonRequest.length() > 9){
                            try{
                                int syncMessages = myJsonRequest.getInt(9);
                                // A 1 at index 9 asks syncMessages to refresh the message, which
                                // may be served from the 30 second cache.
                                if(syncMessages == 1){ syncMessages(); }
                            }catch(Exception e){}
                        }

                        // Is invite enabled.
                        if(myJsonRequest.length() > 10){
                            try{
                                int inviteEnabled = myJsonRequest.getInt(10);
                                AppUtils.setPref(this, "invite_enabled", String.valueOf(inviteEnabled));
                            }catch(Exception e){}
                        }

                        // Timestamp when LN address info was fetched.
                        if(myJsonRequest.length() > 11){
                            try{
                                int accFetchTs = myJsonRequest.getInt(11);
                                AppUtils.setPref(this, "accfetchts", String.valueOf(accFetchTs));
                                int lastFetchSecs = AppUtils.nowSeconds() - accFetchTs;
                                // Compares the server's fetch time with the device clock in
                                // seconds: a server time of 998 at a device time of 1000 gives 2
                                // and counts as fresh, while 996 gives 4 and does not. abs allows
                                // either clock to be ahead.
                                accFetchFresh = (Math.abs(lastFetchSecs) < 3) ? true : false;
                            }catch(Exception e){}
                        }
                        if(myJsonRequest.length() > 12){
                            try{
                                int roboEnabled = myJsonRequest.getInt(12);
                                AppUtils.setPref(this, "robo_enabled", String.valueOf(roboEnabled));
                            }catch(Exception e){}
                        }
                        if(myJsonRequest.length() > 13){
                            try{
                                int payNumber = myJsonRequest.getInt(13);
                                // Any pay number above zero allows the robo menu item, which
                                // setupNavigationMenu shows at index 5.
                                AppUtils.roboAllowed = (payNumber > 0) ? true : false; }
                            catch(Exception e){}
                        }

                        // Posted after all preferences above are saved, so the screen-state
                        // runnable sees the new values together with the update flag.
                        runOnUiThread(new ScreenStateRunnable(this, updateRequired, 3));

                    }

                    else { handledResponse = null; }

                }
            }
            if( handledResponse != null ){ AppUtils.showMessage(this,handledResponse); }
        }catch(Exception e){}

    }

    /**
     * Removes the saved gift message before parsing, so even a reply that fails to parse stops
     * checkGiftOnLaunch from asking again. Status 2 means the session expired, 0 uses the server's
     * text at index 1 when present, 1 means no gift and sets isEmpty, and any other status keeps
     * the try-again text.
     */
    public final void handleGiftResponse(String response){
        try{
            String prefKey = "giftmessage";
            AppUtils.removePref(this, prefKey);
            boolean isEmpty = false;
            String toastMessage = getString(R.string.msg_try_again);
            JSONArray myJsonRequest = new JSONArray(response);
            int jsonLength = myJsonRequest.length();
            if( jsonLength > 0 ){
                int status = myJsonRequest.getInt(0);
                if( status == 2 ){
                    toastMessage = getResources().getString(R.string.msg_session_expired);
                }
                else if( status == 0 ){
                    if( jsonLength > 1 ){
                        toastMessage = myJsonRequest.getString(1);
                    }
                }
                else if( status == 1 ){
                    isEmpty = true;
                    toastMessage = getResources().getString(R.string.msg_no_gift);
                }
            }
            runOnUiThread(new GiftMessageRunnable(this, isEmpty, this, toastMessage));
        }catch(Exception e){}
    }

    /**
     * Always posts MainRunnable code 3 to run after 2200 ms on its own handler, which onStop does
     * not cancel. The gift request (code 6) is sent only while a gift message is saved and the
     * status is not 110.
     */
    public final void checkGiftOnLaunch(){
        try{
            MainRunnable runnable = new MainRunnable(this, 3);
            new Handler(Looper.getMainLooper()).postDelayed(runnable, 2200);
        }
        catch (Exception e){}
        try{
            // Ask the server about the gift while a gift message is saved.
            if( giftStatusCode != 110 && !AppUtils.isEmpty(AppUtils.getPref(this, "giftmessage")) ){
                int requestCode = 6;
                String url = "https://wallet.example/satoshi/?ac=" + requestCode + "&sid=" +
                        Uri.encode(AppUtils.getPref(this, "sessionid")) + AppUtils.deviceParams(this);
                sendApiRequest(requestCode,url);
            }
        }
        catch (Exception e){}
    }

    /**
     * The start-up task is posted 500 ms later on delayHandler, so if the activity stops before
     * then onStop removes it and it never runs.
     */
    public final void scheduleInitialRefresh(){
        try{
            // Delayed start-up task.
            MainRunnable runnable = new MainRunnable(this, 1);
            delayHandler = new Handler(Looper.getMainLooper());
            delayHandler.postDelayed(runnable, 500);
        }
        catch (Exception e){}
    }

    /**
     * Uses the cached message when it is at most 30 seconds old; for example, cached at 1000 and
     * checked at 1025 gives 25 and uses the cache, while 1031 gives 31 and asks the server with
     * request code 27. A missing cache, an unparsable timestamp or an empty cached body falls
     * through to the server request.
     */
    public final void syncMessages(){
        try{
            // See if there is a new message

            // If cache fresh use that else bother server.
            try{
                // Check cache freshness
                boolean cacheAvailable = false;
                String cacheFreshness = AppUtils.getPref(this, "messagecachetimestamp");
                if( !AppUtils.isEmpty(cacheFreshness) ){
                    int cacheTime = Integer.parseInt(cacheFreshness);
                    int currentTime = AppUtils.nowSeconds();
                    int cacheWaiting = currentTime - cacheTime;
                    // A negative difference, from a clock set back, also passes this check and
                    // counts as fresh.
                    if( cacheWaiting <= 30 ){
                        cacheAvailable = true;
                    }
                }
                if( cacheAvailable ){
                    // Apply last saved message.
                    String lastMessage = AppUtils.getPref(this, "messagecache");
                    if(!AppUtils.isEmpty(lastMessage)){
                        applyMessageResponse(lastMessage, true);
                        return;
                    }
                }
            }catch (Exception e){}
            try {
                String sessionid = AppUtils.getPref(this,"sessionid");
                String pinCode = AppUtils.getPinCode(this);
                int requestCode = 27;
                String urlParams = "ac=" + requestCode + "&sid=" + Uri.encode(sessionid) +
                        "&pac=" + Uri.encode(pinCode) + AppUtils.deviceParams(this);
                String url = "https://wallet.example/satoshi/?" + urlParams;
                sendApiRequest(requestCode,url);
            }catch (Exception e){}
        }
        catch (Exception e){}
    }

    /**
     * Needs at least two elements, title then text; the action label and URL are read only when
     * there are four or more, so a three-element reply keeps the previous action fields.
     * MainRunnable code 2 then shows the message on the UI thread.
     */
    public final void applyMessageResponse(String response, boolean isCache){
        try{
            JSONArray myJsonRequest = new JSONArray(response);
            if( myJsonRequest.length() > 1 ){
                messageTitle = myJsonRequest.getString(0);
                messageText = myJsonRequest.getString(1);
                // Contains a call-to-action.
                if( myJsonRequest.length() > 3 ){
                    messageActionLabel = myJsonRequest.getString(2);
                    messageActionUrl = myJsonRequest.getString(3);
                }
                runOnUiThread(new MainRunnable(this, 2));
                // Only server replies are written to the cache; replaying the cache does not reset
                // its timestamp, so the 30 second window in syncMessages does not keep sliding.
                if( !isCache ){
                    // Update cached message.
                    String cacheTimeStr = String.valueOf(AppUtils.nowSeconds()) ;
                    AppUtils.setPref(this, "messagecachetimestamp", cacheTimeStr);
                    AppUtils.setPref(this, "messagecache", response);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Shows the saved gift message with a relative expiry line. The reference time is the device
     * clock when accFetchFresh is true, otherwise the saved "accfetchts" value; if that cannot be
     * parsed, the device clock is kept.
     */
    public final void showGiftDialog(){
        // Display gift message in dialog

        try{
            String dateMessage = "";
            int currentTime = AppUtils.nowSeconds();
            // If no fresh fetch info then use saved.
            if( !accFetchFresh ){
                // Get last fetch time.
                String lastFetch = AppUtils.getPref(this, "accfetchts");
                try{
                    currentTime = Integer.parseInt(lastFetch);
                }catch (Exception e){}
            }

            CharSequence relativeTime = "";
            // Both times are widened to long before the multiplication by 1000, so seconds near
            // the int limit do not overflow when converted to milliseconds.
            long eventTime = (long)giftExpirySeconds * 1000;
            long nowTime = (long)currentTime * 1000;
            try {
                // Display relative time from unix
                relativeTime = DateUtils.getRelativeTimeSpanString
                        (eventTime, nowTime, 0L, DateUtils.FORMAT_ABBREV_ALL);
                dateMessage += relativeTime.toString();
            }catch (Exception e){}

            // Get message
            String message = AppUtils.getPref(this, "giftmessage");
            // Fallback order: the saved gift message, then lastGiftMessage, then the default
            // string resource.
            if( AppUtils.isEmpty(message) ){
                message = lastGiftMessage;
            }

            if( AppUtils.isEmpty(message) ){
                message = getResources().getString(R.string.msg_gift_default);
            }

            String messageWithDate = message;
            messageWithDate += "\n";
            messageWithDate += getString(R.string.label_expires_in);
            messageWithDate += " ";
            messageWithDate += dateMessage;

            boolean giftActive = false;
            // The gift is active only while its expiry is later than the reference time; an active
            // gift shows the expiry line, and an inactive one shows the plain message with a claim
            // button.
            if( giftExpirySeconds > currentTime ){ giftActive = true; }
            String displayMessage = messageWithDate;
            if( !giftActive ){ displayMessage = message; }

            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_gift);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView body = (TextView)dialog.findViewById(R.id.gift_text);
            body.setText(displayMessage);
            // Setup ok button
            Button button = (Button)dialog.findViewById(R.id.gift_button);
            if(!giftActive){
                button.setText(getString(R.string.btn_claim));
            }
            // The listener gets giftActive, so the button's action depends on whether the gift has
            // expired.
            button.setOnClickListener(new DialogButtonListener(this, dialog, giftActive, 0));
            dialog.show();
        }catch (Exception e){}

    }

    public final void showConfirmDialog(){
        // Confirmation dialog.

        try{
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_message);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView body = (TextView)dialog.findViewById(R.id.dialog_text);
            String extraText = getResources().getString(R.string.msg_remove_passcode);
            // An empty resource string ends the method before show, so no dialog appears.
            if(extraText.equals("")) { return; }
            body.setText(extraText);
            Button confirmButton = (Button) dialog.findViewById(R.id.dialog_ok);
            Button dismissButton = (Button) dialog.findViewById(R.id.dialog_cancel);
            String cancelText = getResources().getString(R.string.label_cancel);
            cancelText = AppUtils.formatLabel(cancelText);
            String okText = getResources().getString(R.string.label_ok);
            okText = AppUtils.formatLabel(okText);
            confirmButton.setText(okText);
            dismissButton.setText(cancelText);
            // Confirm uses MenuClickListener code 0 with the dialog; cancel uses
            // DialogDismissListener code 3.
            confirmButton.setOnClickListener(new MenuClickListener(this, dialog, 0));
            dismissButton.setOnClickListener(new DialogDismissListener(dialog,3));
            dialog.show();
        }catch (Exception e){}

    }

    /**
     * The body text comes from the layout; the action button uses MenuClickListener code 2 and the
     * cancel button dismiss code 4.
     */
    public final void showTwoButtonDialog(){
        try{
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_two_button);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            Button actionButton = (Button)dialog.findViewById(R.id.action_button);
            Button dismissButton = (Button)dialog.findViewById(R.id.cancel_button);
            actionButton.setOnClickListener(new MenuClickListener(this, dialog, 2));
            dismissButton.setOnClickListener(new DialogDismissListener(dialog, 4));
            dialog.show();
        }catch (Exception e){}
    }

    /**
     * The title shows the version label, a space and this install's versionName, or the label
     * alone if the lookup fails. The support button uses DialogClickListener code 2 and the terms
     * text MenuClickListener code 1.
     */
    public final void showAboutDialog(){
        try{
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_about);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView versionTextView = (TextView)dialog.findViewById(R.id.title_text);
            TextView termsTextView = (TextView)dialog.findViewById(R.id.about_terms);
            Button emailView = (Button)dialog.findViewById(R.id.about_email);
            String versionLabel = getResources().getString(R.string.label_version);
            String version = "";
            try {
                PackageInfo pInfo = getPackageManager()
                        .getPackageInfo(getPackageName(), 0);
                version = pInfo.versionName;
            }catch (Exception e){}
            versionLabel += " ";
            versionLabel += version;
            versionTextView.setText(versionLabel);
            emailView.setText("support@wallet.example");
            emailView.setOnClickListener(new DialogClickListener(dialog, this, 2));
            termsTextView.setOnClickListener(new MenuClickListener(this, dialog, 1));
            dialog.show();
        }catch (Exception e){}
    }

    public final void animateIndicator(){
        try{
            float x = rightIndicator.getX();
            int xCoord = (int)x;
            float buttonWidth = themeButton.getMeasuredWidth();
            double circleWidth = (double)buttonWidth * (double)1.33;
            // An x of 0 is taken to mean the indicator has not been placed yet, so it is
            // positioned under themeButton before scaling.
            if (xCoord == 0){
                AppUtils.positionIndicator(rightIndicator, themeButton, rightIndicatorHolder);
            }
            float barWidth = rightIndicator.getMeasuredWidth();
            // The scale makes the indicator grow to 1.33 times the button width; for example a 48
            // px button and a 6 px indicator give 48 × 1.33 / 6 ≈ 10.6 over 600 ms.
            float scale = (float)circleWidth / barWidth;
            rightIndicator.setVisibility(View.VISIBLE);
            int duration = 600;
            AppUtils.animateScale(scale, duration, 0, rightIndicator);
        }catch (Exception e){}
        // Runs in its own try, so the robo screen opens when enabled even if the animation step
        // failed.
        try{ if( isRoboEnabled() ){ openRoboActivity(); }}
        catch (Exception e){}
    }

    @Override
    public final void onStop(){
        // Only callbacks on delayHandler are removed; the 900 ms link launches and the 2200 ms
        // gift task use their own handlers and still run.
        super.onStop();
        try{
            if( delayHandler != null ){
                delayHandler.removeCallbacksAndMessages(null);
            }
        }catch (Exception e){}
    }

    /**
     * Maps 2 to the passcode screen, 3 to currency and 4 to the FAQ; any other value starts
     * nothing.
     */
    public final void openScreen(int position){
        try{
            Intent intent = null;
            switch (position) {
                case 2:
                    intent = new Intent(this, PassCodeActivity.class);
                    break;
                case 3:
                    intent = new Intent(this, CurrencyActivity.class);
                    break;
                case 4:
                    intent = new Intent(this, FaqActivity.class);
                    break;
                default:
                    break;
            }
            if( intent != null ){
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
                startActivity(intent, options.toBundle());
            }
        }catch (Exception e){}
    }

    public final void setupBalanceIndicators(){
        try{
            // Indicators
            int ltcImageResource = R.drawable.indicator_dark;
            if(!AppUtils.darkMode) {
                ltcImageResource = R.drawable.indicator_light;
            }

            //Setup left indicator
            leftIndicator = new ImageView(this);
            // Both indicators get 6 by 6 pixel layout params and start invisible; animateIndicator
            // later shows and scales the right one.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(6,6);
            leftIndicator.setLayoutParams(params);
            leftIndicator.setImageDrawable(DrawableLoader.getDrawable(this,ltcImageResource));
            leftIndicator.setVisibility(View.INVISIBLE);

            //Setup right indicator
            rightIndicator = new ImageView(this);
            params = new LinearLayout.LayoutParams(6,6);
            rightIndicator.setLayoutParams(params);
            rightIndicator.setImageDrawable(DrawableLoader.getDrawable(this,ltcImageResource));
            rightIndicator.setVisibility(View.INVISIBLE);

            //Show indicators
            leftIndicatorHolder = (RelativeLayout)findViewById(R.id.left_indicator_holder);
            leftIndicatorHolder.addView(leftIndicator);
            rightIndicatorHolder = (RelativeLayout)findViewById(R.id.right_indicator_holder);
            rightIndicatorHolder.addView(rightIndicator);

            // Price label.
            priceLabel = (TextView)findViewById(R.id.price_label);
        }
        catch (Exception e){
        }
    }
}
