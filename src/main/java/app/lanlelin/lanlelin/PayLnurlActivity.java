/*
 * Lets the user key in an amount, in sats or in fiat converted with a stored price, and requests a
 * payment request from the LNURL-pay callback URL passed in the intent. onCreate reads the min,
 * max, callback, memo and identifier extras, binds keypad, submit and toggle listeners by integer
 * code, and seeds the amount with the minimum. Digit entry keeps the shared amount field current,
 * and requestInvoice checks it before building the callback URL for sendRequest.
 * handleLnurlResponse takes a JSON body, pulls out its pr or reason field and posts a
 * PayLnurlRunnable to the UI thread.
 */
package app.lanlelin.lanlelin;

import http.HttpClientBuilder;
import http.HttpClient;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.LinearProgressIndicator;

import base.BaseActivity;

import calls.HttpCall;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.LnurlCallback;
import app.lanlelin.ui.PayLnurlDialogListener;
import app.lanlelin.ui.PayLnurlKeypadListener;
import app.lanlelin.ui.PayLnurlRunnable;
import app.lanlelin.ui.ReceiveRunnable2;

import app.widget.DelayedAction;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayLnurlActivity extends BaseActivity {
	public TextView titleView;
	public TextView satsAmountView;
	public TextView convertedAmountView;
	public TextView fiatAmountView;
	public Button submitButton;
	public EditText memoEdit;
	public LinearProgressIndicator progressBar;
	public LinearLayout loadingLayout;
	public ImageView toggleIcon;
	public String memo;
	public String walletId;
	/**
	 * Chooses which amount view resetAmount shows and whether appendFiatDigit converts fiat input
	 * or hands the digit to appendSatsDigit.
	 */
	public boolean fiatMode=false;
	public String currencyLabel;
	/**
	 * Stored price from the btcprice preference, or 0 when none is stored; 0 turns off every
	 * conversion between sats and fiat.
	 */
	public int rate=0;
	public int minAmount=0;
	public int maxAmount=0;
	public int balanceLimit=0;
	/**
	 * Current amount in sats. Both append methods write it and requestInvoice validates it;
	 * resetAmount sets it back to 0.
	 */
	public int amount=0;
	public String callbackUrl;
	public String identifier;
	public int requestedSats=0;
	public final static int DEFAULT_VALUE=0;

	/**
	 * Adds the identifier to the comma-separated friends preference, keeping the list sorted. For
	 * example, stored "b,c" and identifier "a" give "b,c,a", which sorts to "a,b,c". A blank
	 * identifier, or one already in the list, changes nothing, and any exception is swallowed.
	 */
	public final void addFriend() {
		try {
			String ident=this.identifier;
			if(AppUtils.isBlank(ident)) return;
			String friends=AppUtils.getPref(this, "friends");
			if(!AppUtils.isBlank(friends)) {
				// An identifier that is already one of the stored entries counts as present.
				if(Arrays.asList(friends.split(",")).contains(ident)) return;
				ident=friends+","+ident;
				//sort
				String[] parts=ident.split(",");
				Arrays.sort(parts);
				StringBuilder sb=new StringBuilder();
				for(int i=0;i<parts.length;i++) {
					sb.append(parts[i]).append(",");
				}
				//remove trailing comma
				ident=sb.toString();
				// Every part was followed by a comma, so dropping the last character removes only
				// the trailing one.
				if(!AppUtils.isBlank(ident)) ident=ident.substring(0,ident.length()-1);
			}
			AppUtils.setPref(this, "friends", ident);
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			AppUtils.applyWindowFlags(this);

			//layout
			int layoutAdvanced=R.layout.activity_lnurl;
			int layoutRegular=R.layout.activity_lnurl_small;
			int minWidth=340;
			int layout;
			try {
				int screenWidth=AppUtils.getScreenWidth(this);
				// The wide layout needs a screen more than 718 wide: 720 leaves 380, which is
				// above 378, while exactly 718 leaves 378 and gets the small layout. Any failure
				// to read the width also falls back to the small layout.
				if(378<(screenWidth-minWidth)) layout=layoutAdvanced;
				else layout=layoutRegular;
			} catch (Exception e) {
				layout=layoutRegular;
			}

			//initialize view
			setContentView(layout);

			ImageButton hideKeyboard=(ImageButton) findViewById(R.id.hideKeyboardButton);
			// Listener codes are not in keypad order: 0 hides the keyboard, 5 submits, 6 toggles
			// currency, 8 clears, and the digit keys use 1 to 4, 7 and 9 to 13.
			// PayLnurlKeypadListener must agree with these numbers.
			hideKeyboard.setOnClickListener(new PayLnurlKeypadListener(this,0));

			TextView inputView=(TextView) findViewById(R.id.lnurlInput);
			titleView=(TextView) findViewById(R.id.lnurlTitle);
			fiatAmountView=(TextView) findViewById(R.id.fiatAmount);
			satsAmountView=(TextView) findViewById(R.id.satsAmount);
			convertedAmountView=(TextView) findViewById(R.id.convertedAmount);
			submitButton=(Button) findViewById(R.id.submitButton);
			submitButton.setOnClickListener(new PayLnurlKeypadListener(this,5));
			// Stays hidden until a digit other than "0" is appended.
			submitButton.setVisibility(View.GONE);

			//active wallet
			walletId=AppUtils.getWalletId(AppUtils.getActiveWallet(this));

			//intent
			minAmount=getIntent().getIntExtra("min", 10);
			maxAmount=getIntent().getIntExtra("max",100);
			memo=getIntent().getStringExtra("plain");
			callbackUrl=getIntent().getStringExtra("callback");
			identifier=getIntent().getStringExtra("ident");
			inputView.setText(getString(R.string.lnurl_input)+"  "+minAmount+" - "+AppUtils.formatNumber(String.valueOf(maxAmount))+"  ");

			//memo
			memoEdit=(EditText) findViewById(R.id.lnurlInputMemo);
			String defaultMemo="";
			// With no identifier the plain memo extra is the default. With one, the memo combines
			// the stored mylnaddress preference with the identifier.
			if(AppUtils.isBlank(identifier)) {
				if(!AppUtils.isBlank(memo)) defaultMemo=memo;
			}
			else {
				String at=getString(R.string.at);
				String payTo=AppUtils.getPref(this,"mylnaddress");
				defaultMemo=payTo+" "+at+" "+identifier;
			}
			memoEdit.setText(defaultMemo);
			memoEdit.setVisibility(View.VISIBLE);

			//initial display
			currencyLabel=getString(R.string.label_sats);
			String balanceText=currencyLabel+"  ";
			titleView.setText(balanceText);
			bindKeypadButtons();

			//reset to "0" (fiatMode=false)
			resetAmount();

			//rate
			String btcPrice=AppUtils.getPref(this,"btcprice");
			rate=btcPrice==null?0:Integer.parseInt(btcPrice);
			// The sats view reads "0", so the minimum replaces it whole. A minimum of 10 shows
			// "10", sets amount to 10 and reveals the submit button.
			appendSatsDigit(String.valueOf(minAmount));

			//balance limit
			balanceLimit=AppUtils.getBalanceLimit(this);

			//display identifier
			if(!AppUtils.isBlank(identifier)) {
				TextView targetText=(TextView) findViewById(R.id.lnurlTargetText);
				String to=getString(R.string.to);
				String target=identifier;
				try {
					target=target.toLowerCase(Locale.getDefault());
				} catch (Exception ex) {
				}
				targetText.setText(to+"  "+target);
				targetText.setVisibility(View.VISIBLE);
			}

			//progress
			progressBar=findViewById(R.id.progressBar);
			progressBar.setVisibility(View.GONE);

			//sending request
			loadingLayout=(LinearLayout) findViewById(R.id.lnurlLoadingLayout);
			loadingLayout.setVisibility(View.GONE);

			try {
				int width=AppUtils.getScreenWidth(this);
				// Runs a DelayedAction built with the screen width 500 ms later on the main
				// looper; a failure here is swallowed.
				Runnable listener=new DelayedAction(this,this,width,1);
				Handler handler=new Handler(Looper.getMainLooper());
				handler.postDelayed(listener,500);
			} catch (Exception ex) {
			}

			//fiatmode
			toggleIcon=(ImageView) findViewById(R.id.toggleCurrencyButton);
			toggleIcon.setVisibility(View.VISIBLE);
			toggleIcon.setOnClickListener(new PayLnurlKeypadListener(this,6));
		} catch (Exception ex) {
		}
	}

	/**
	 * In fiat mode it appends the digit to the fiat text and, when a rate is set, converts that
	 * text to sats. A result above 10,000,000 sats shows a toast and drops the digit, leaving both
	 * views unchanged. With no rate the fiat text grows but amount stays as it was.
	 */
	public final void appendFiatDigit(String digit) {
		//enter sats the default way (not in fiat mode)
		try {
			if(!this.fiatMode) {
				appendSatsDigit(digit);
				return;
			}

			//enable request invoice button
			if(!digit.equals("0")) submitButton.setVisibility(View.VISIBLE);

			//fiat input
			String fiatText=fiatAmountView.getText().toString();
			fiatText=AppUtils.appendDigit(fiatText,digit);
			if(rate>0) {
				//fiat to sats
				int sats=AppUtils.fiatToSats(rate,fiatText);
				if(sats>10000000) {
					String maxSats=AppUtils.formatNumber(String.valueOf(10000000));
					String toastText=getResources().getString(R.string.label_max)+" "+maxSats+" "+getString(R.string.label_sats);
					AppUtils.showToast(this,toastText);
					return;
				}

				//show converted sats
				String satsText=AppUtils.formatNumber(String.valueOf(sats));
				String satsLabel=getString(R.string.label_sats)+"  "+satsText;
				convertedAmountView.setText(satsLabel);
				this.amount=sats;
			}
			fiatAmountView.setText(fiatText);
		} catch (Exception ex) {
		}
	}

	/**
	 * Appends the digit to the displayed sats, or replaces the display when it reads "0". For
	 * example, "125" plus "7" gives 1257, and "0" plus "5" gives 5. Anything over 10,000,000 shows
	 * a toast and is not applied, so the display never grows past eight digits and the next parse
	 * stays within int range.
	 */
	public final void appendSatsDigit(String digit) {
		try {
			//enable request invoice button
			if(!digit.equals("0")) submitButton.setVisibility(View.VISIBLE);

			//sats input
			String satsText=satsAmountView.getText().toString();
			// Pressing 0 on "0" leaves "0", so no leading zeros build up.
			if(!satsText.equals("0")) digit=satsText.concat(digit);
			int sats=Integer.parseInt(digit);
			if(sats>10000000) {
				String maxSats=AppUtils.formatNumber(String.valueOf(10000000));
				String toastText=getResources().getString(R.string.label_max)+" "+maxSats+" "+getString(R.string.label_sats);
				AppUtils.showToast(this,toastText);
				return;
			}
			satsAmountView.setText(digit);
			if(rate>0) {
				//sats to fiat
				String fiatText=AppUtils.formatFiatAmount(walletId,sats,rate);
				convertedAmountView.setText(fiatText);
			}
			this.amount=sats;
		} catch (Exception ex) {
		}
	}

	/**
	 * Shows the loading views, then enqueues an asynchronous GET with a 3 s connect timeout and 12
	 * s read and write timeouts. LnurlCallback receives the start time and the request id. If
	 * building the request throws, a network error is posted to the UI thread in mode 1.
	 */
	public final void sendRequest(int id,String requestUrl) {
		try {
			this.loadingLayout.setVisibility(View.VISIBLE);
			this.progressBar.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
		}
		try {
			HttpClientBuilder builder=new HttpClientBuilder();
			builder.connectTimeout(3000L,TimeUnit.MILLISECONDS);
			builder.readTimeout(12000L,TimeUnit.MILLISECONDS);
			builder.writeTimeout(12000L,TimeUnit.MILLISECONDS);
			HttpClient client=new HttpClient(builder);
			request.RequestBuilder reqBuilder=new request.RequestBuilder(2);
			reqBuilder.url(requestUrl);
			core.Request request=reqBuilder.build();
			long now=System.currentTimeMillis();
			HttpCall call=new HttpCall(client,request);
			call.enqueue(new LnurlCallback(this,now,id,0));
		} catch (Exception ex) {
			this.runOnUiThread(new PayLnurlRunnable(this,getResources().getString(R.string.err_network),1));
		}
	}

	/**
	 * Builds a two-button confirm dialog. Feature 1 is Window.FEATURE_NO_TITLE, and the
	 * transparent window background lets the layout's own background show. Touching outside does
	 * not close it. PayLnurlDialogListener gets code 0 for send and 1 for cancel.
	 */
	public final void showConfirmDialog(final String confirm) {
		try {
			final int rid1=R.string.btn_send;
			final int rid3=R.string.btn_cancel;
			Dialog dialog=new Dialog(this);
			dialog.requestWindowFeature(1);
			dialog.setContentView(R.layout.dialog_yesno);
			Window window=dialog.getWindow();
			window.setBackgroundDrawableResource(android.R.color.transparent);
			dialog.setCanceledOnTouchOutside(false);
			//display message
			TextView message=(TextView) dialog.findViewById(R.id.dialog_message_yesno);
			message.setText(confirm);
			//button 1
			Button button1=(Button) dialog.findViewById(R.id.button_yes);
			String label1=AppUtils.formatLabel(getResources().getString(rid1));
			button1.setText(label1);
			//button 2
			Button button2=(Button) dialog.findViewById(R.id.button_no);
			String label2=AppUtils.formatLabel(getString(rid3));
			button2.setText(label2);
			button2.setVisibility(View.VISIBLE);

			//button events
			button1.setOnClickListener(new PayLnurlDialogListener(this,dialog,0));
			button2.setOnClickListener(new PayLnurlDialogListener(this,dialog,1));

			//display
			dialog.show();
		} catch (Exception ex) {
		}
	}

	public final void bindKeypadButtons() {
		try {
			final Button key1=(Button) findViewById(R.id.button_1);
			key1.setOnClickListener(new PayLnurlKeypadListener(this,7));

			final Button key2=(Button) findViewById(R.id.button_2);
			key2.setOnClickListener(new PayLnurlKeypadListener(this,9));

			final Button key3=(Button) findViewById(R.id.button_3);
			key3.setOnClickListener(new PayLnurlKeypadListener(this,10));

			final Button key4=(Button) findViewById(R.id.button_4);
			key4.setOnClickListener(new PayLnurlKeypadListener(this,11));

			final Button key5=(Button) findViewById(R.id.button_5);
			key5.setOnClickListener(new PayLnurlKeypadListener(this,12));

			final Button key6=(Button) findViewById(R.id.button_6);
			key6.setOnClickListener(new PayLnurlKeypadListener(this,13));

			final Button key7=(Button) findViewById(R.id.button_7);
			key7.setOnClickListener(new PayLnurlKeypadListener(this,1));

			final Button key8=(Button) findViewById(R.id.button_8);
			key8.setOnClickListener(new PayLnurlKeypadListener(this,2));

			final Button key9=(Button) findViewById(R.id.button_9);
			key9.setOnClickListener(new PayLnurlKeypadListener(this,3));

			final Button key0=(Button) findViewById(R.id.button_0);
			key0.setOnClickListener(new PayLnurlKeypadListener(this,4));

			final Button keyClear=(Button) findViewById(R.id.button_clear);
			keyClear.setOnClickListener(new PayLnurlKeypadListener(this,8));
		} catch (Exception ex) {
		}
	}

	public final void showStatus(long now) {
		try {
			String text=getString(R.string.wallet_not_connected);
			// The flag passed is true only when now is below 3,000,000.
			this.runOnUiThread(new ReceiveRunnable2(this,(now<3000000L),text,2));
		} catch (Exception ex) {
		}
	}

	/**
	 * Scans the JSON keys without regard to case. A reason field always wins, so its text is shown
	 * even when a pr field is also present. A blank body, a blank pr or a parse failure all post
	 * the network error in mode 1, and a usable pr is posted in mode 0.
	 */
	public final void handleLnurlResponse(String pr) {
		try {
			//check validity
			String errorMsg=null;
			if(!AppUtils.isBlank(pr)) {
				//parse json
				JSONObject json=new JSONObject(pr);
		        JSONArray names=json.names();
				int size=(names==null)?0:names.length();
		        String name="";
		        String value="";
		        String pre="";
		        for(int i=0;i<size;i++) {
		        	name=names.getString(i);
					value=json.getString(name);
					if(name.toLowerCase().equals("reason")) {
						//error from wallet
						errorMsg=value;
					} else if(name.toLowerCase().equals("pr")) {
						pre=value;
					}
		        }

		        if(errorMsg==null) {
					//pr ok?
					if(AppUtils.isBlank(pre)) {
						errorMsg=getResources().getString(R.string.err_network);
					}
					else {
						this.runOnUiThread(new PayLnurlRunnable(this,pre,0));
					}
				}
			} else {
				errorMsg=getResources().getString(R.string.err_network);
			}

			//error?
			if(errorMsg!=null) {
				final String memMeh=errorMsg;
				this.runOnUiThread(new PayLnurlRunnable(this,memMeh,1));
			}
		} catch (Exception ex) {
			this.runOnUiThread(new PayLnurlRunnable(this,getResources().getString(R.string.err_network),1));
		}
	}

	/**
	 * Checks run in a fixed order: non-positive, above balanceLimit, below minAmount, above
	 * maxAmount, and the first failure's message is shown as a toast. For example, amount 50 with
	 * limit 1000, min 10 and max 100 passes. It builds callback plus "?amount=50000", using "&"
	 * instead of "?" when the callback already has a query string.
	 */
	public final void requestInvoice() {
		try {
			int amount=this.amount;

			//memo
			try {
				memo=memoEdit.getText().toString();
			} catch (Exception ex) {
			}

			//check value
			String message="";
			if(amount<=0) {
				message=getResources().getString(R.string.err_invalid_value);
			}
			else if(amount>balanceLimit) {
				message=getResources().getString(R.string.err_max_amount)+" "+AppUtils.formatNumber(String.valueOf(balanceLimit));
			}
			else if(amount<minAmount) {
				message=getResources().getString(R.string.label_min)+" "+minAmount+" "+getString(R.string.label_sats);
			}
			else if(amount>maxAmount) {
				message=getResources().getString(R.string.label_max)+" "+ AppUtils.formatNumber(String.valueOf(maxAmount))+" "+getString(R.string.label_sats);
			}
			else {
				//proceed
				requestedSats=amount;

				//request params
				long millisats=((long)amount*1000L);
				String beneficiary="";
				// The identifier takes over the memo parameter; the edited memo text is sent only
				// when there is no identifier.
				if(!AppUtils.isBlank(identifier)) beneficiary="&memo="+Uri.encode(identifier);
				String memotext="";
				if(AppUtils.isBlank(beneficiary) && !AppUtils.isBlank(memo)) memotext="&memo="+Uri.encode(memo);

				//http params
				String delimiter="?";
				if(callbackUrl.contains(delimiter)) delimiter="&";

				//complete url
				String url=callbackUrl+delimiter+"amount="+millisats+beneficiary+memotext;
				sendRequest(23,url);
				return;
			}

			//toast if error
			String toastText=message;
			AppUtils.showToast(this,toastText);
		} catch (Exception ex) {
		}
	}

	/**
	 * Clears both amount texts and the converted line, hides submit, and shows only the view that
	 * matches fiatMode.
	 */
	public final void resetAmount() {
		try {
			fiatAmountView.setText("0.00");
			satsAmountView.setText("0");
			this.amount=Integer.parseInt("0");
			String convertedText="";
			convertedAmountView.setText(convertedText);
			submitButton.setVisibility(View.GONE);
			if(fiatMode) {
				fiatAmountView.setVisibility(View.VISIBLE);
				satsAmountView.setVisibility(View.GONE);
			}
			else {
				satsAmountView.setVisibility(View.VISIBLE);
				fiatAmountView.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public final void onBackPressed() {
		try {
			// Any exception from the default back handling is swallowed.
			super.onBackPressed();
		} catch (Exception ex) {
		}
	}

}
