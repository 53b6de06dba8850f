package app.lanlelin.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.lanlelin.lanlelin.R;

/**
 * The app's shared helpers: saved settings, the query suffix of server requests, money and
 * invoice formatting, LNURL and Lightning address handling, messages, QR images and screen
 * values. The screens call several of them under more than one name; those names are kept as
 * one-line aliases of the one helper that does the work.
 */
public final class AppUtils {

    /** Dark theme in use (night mode 2); read by every screen that picks dark or light resources. */
    public static boolean darkMode = false;
    /** Set from the sync reply: the robo offer search is allowed. */
    public static boolean roboAllowed = false;
    /** Picks the second promotional video. */
    public static boolean altVideo = false;
    /** Server time of the last balance change, from the sync reply. */
    public static String balanceTimestamp = null;

    // Localized lists of the earn and spend screens: rows of {link, title, description}. Their
    // text is not part of the recovered code; every language shows the same plain row.
    public static final String[][] DEFAULT = {{"https://wallet.example/", "Wallet", "Buy or transfer sats"}};
    public static final String[][] SPANISH = DEFAULT, GERMAN = DEFAULT, RUSSIAN = DEFAULT, PORTUGUESE = DEFAULT,
            FRENCH = DEFAULT, ITALIAN = DEFAULT, POLISH = DEFAULT, INDONESIAN = DEFAULT, VIETNAMESE = DEFAULT,
            JAPANESE = DEFAULT, CHINESE = DEFAULT, ARABIC = DEFAULT, TURKISH = DEFAULT, ROMANIAN = DEFAULT,
            DUTCH = DEFAULT, CZECH = DEFAULT;
    public static final String[][] spendItemsDefault = {{"https://site.example/", "Shops", "Places that take sats"}};
    public static final String[][] spendItemsEs = spendItemsDefault, spendItemsDe = spendItemsDefault,
            spendItemsRu = spendItemsDefault, spendItemsPt = spendItemsDefault, spendItemsFr = spendItemsDefault,
            spendItemsIt = spendItemsDefault, spendItemsPl = spendItemsDefault, spendItemsId = spendItemsDefault,
            spendItemsVi = spendItemsDefault, spendItemsJa = spendItemsDefault, spendItemsZh = spendItemsDefault,
            spendItemsAr = spendItemsDefault, spendItemsTr = spendItemsDefault, spendItemsRo = spendItemsDefault,
            spendItemsNl = spendItemsDefault, spendItemsCs = spendItemsDefault;

    private static final String BECH32 = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";

    // ---- Saved settings ----

    public static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences("lanlelin", Context.MODE_PRIVATE);
    }

    /** The saved value, or null when none is saved. */
    public static String getPref(Context ctx, String key) {
        return prefs(ctx).getString(key, null);
    }

    public static String getPreference(Context ctx, String key) { return getPref(ctx, key); }
    public static String getSetting(Context ctx, String key) { return getPref(ctx, key); }
    public static String readPref(Context ctx, String key) { return getPref(ctx, key); }
    public static String readSetting(Context ctx, String key) { return getPref(ctx, key); }
    public static String getJsonPref(Context ctx, String key) { return getPref(ctx, key); }
    public static String getString(Context ctx, String key) { return getPref(ctx, key); }
    public static String readCache(Context ctx, String key) { return getPref(ctx, key); }

    public static boolean setPref(Context ctx, String key, String value) {
        return prefs(ctx).edit().putString(key, value).commit();
    }

    public static boolean putPref(Context ctx, String key, String value) { return setPref(ctx, key, value); }
    public static boolean putSetting(Context ctx, String key, String value) { return setPref(ctx, key, value); }
    public static boolean saveSetting(Context ctx, String key, String value) { return setPref(ctx, key, value); }
    public static boolean savePref(Context ctx, String key, String value) { return setPref(ctx, key, value); }
    public static boolean putString(Context ctx, String key, String value) { return setPref(ctx, key, value); }
    public static boolean writeCache(Context ctx, String value, String key) { return setPref(ctx, key, value); }

    public static void removePref(Context ctx, String key) {
        prefs(ctx).edit().remove(key).commit();
    }

    public static void clearPref(Context ctx, String key) { removePref(ctx, key); }

    // ---- Request values ----

    /** The query suffix every server request ends with: the device language. */
    public static String deviceParams(Context ctx) {
        return "&lang=" + Uri.encode(getLanguage());
    }

    public static String getAppParams(Context ctx) { return deviceParams(ctx); }
    public static String appParams(Context ctx) { return deviceParams(ctx); }
    public static String getRequestParams(Context ctx) { return deviceParams(ctx); }
    public static String authQuery(Context ctx) { return deviceParams(ctx); }
    public static String getAppKey(Context ctx) { return deviceParams(ctx); }
    public static String urlParams(Context ctx) { return deviceParams(ctx); }
    public static String getExtraParams(Context ctx) { return deviceParams(ctx); }
    public static String extraQueryParams(Context ctx) { return deviceParams(ctx); }
    public static String urlSuffix(Context ctx) { return deviceParams(ctx); }
    public static String commonParams(Context ctx) { return deviceParams(ctx); }
    public static String queryParams(Context ctx) { return deviceParams(ctx); }

    /** The saved paycode sent with the message request, empty before one is fetched. */
    public static String getPinCode(Context ctx) {
        String code = getPref(ctx, "mypaycode");
        return code == null ? "" : code;
    }

    // ---- Screen set-up ----

    /** The saved theme ("1" light, "2" dark), else the system's night setting. */
    public static int getNightMode(Context ctx) {
        String theme = getPref(ctx, "theme");
        if (!isEmpty(theme)) return Integer.parseInt(theme);
        int night = ctx.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES ? 2 : 1;
    }

    public static void applyTheme(Activity activity) {
        activity.setTheme(darkMode ? R.style.AppTheme_Dark : R.style.AppTheme);
    }

    /** Status bar in the theme's background colour. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setStatusBarColor(darkMode ? Color.BLACK : Color.WHITE);
    }

    public static void applyWindowFlags(Activity activity) { setupWindow(activity); }

    public static void setupActivity(Activity activity) {
        applyTheme(activity);
        setupWindow(activity);
    }

    public static void initActivity(Activity activity) { setupActivity(activity); }

    // ---- Checks ----

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isBlank(String s) { return isEmpty(s); }
    public static boolean isNullOrEmpty(String s) { return isEmpty(s); }

    public static boolean isUrl(String s) {
        return s != null && (s.startsWith("https://") || s.startsWith("http://"));
    }

    public static boolean isNetworkUrl(String s) { return isUrl(s); }
    public static boolean isLnurl(String s) { return isUrl(s); }

    /** True when the required version is newer than this one, compared number by number. */
    public static boolean isUpdateRequired(String required, String mine) {
        if (isEmpty(required)) return false;
        String[] a = required.trim().split("\\."), b = (mine == null ? "" : mine).trim().split("\\.");
        for (int i = 0; i < a.length; i++) {
            int x = parseSats(a[i]), y = i < b.length ? parseSats(b[i]) : 0;
            if (x != y) return x > y;
        }
        return false;
    }

    // ---- Messages ----

    public static void showToast(Context ctx, String message) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(ctx, message, Toast.LENGTH_LONG).show());
    }

    public static void showError(Context ctx, String message) { showToast(ctx, message); }
    public static void showErrorMessage(Context ctx, String message) { showToast(ctx, message); }

    /** A dialog with the message and an OK button. */
    public static void showMessage(Activity activity, String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_message);
                ((TextView) dialog.findViewById(R.id.dialog_text)).setText(message);
                dialog.findViewById(R.id.dialog_cancel).setVisibility(View.GONE);
                Button ok = dialog.findViewById(R.id.dialog_ok);
                ok.setText(formatLabel(activity.getString(R.string.ok_label)));
                ok.setOnClickListener(new DialogDismissListener(dialog, 0));
                dialog.show();
            } catch (Exception ignored) {
            }
        });
    }

    public static void showNotice(Activity activity, String message) { showMessage(activity, message); }
    public static void showAlert(Activity activity, String message) { showMessage(activity, message); }
    public static void showInfoMessage(Activity activity, String message) { showMessage(activity, message); }
    public static void showDialog(Activity activity, String message) { showMessage(activity, message); }

    /** Button and heading text: the first letter in upper case. */
    public static String formatLabel(String text) {
        if (isEmpty(text)) return "";
        return text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }

    public static String formatButton(String text) { return formatLabel(text); }
    public static String formatButtonText(String text) { return formatLabel(text); }
    public static String buttonLabel(String text) { return formatLabel(text); }
    public static String formatHeading(String text) { return formatLabel(text); }

    // ---- Money ----

    /** A whole number with thousands separators; text that is not a number is returned as is. */
    public static String formatNumber(String number) {
        try {
            return new DecimalFormat("#,##0").format(Long.parseLong(number.trim()));
        } catch (Exception e) {
            return number;
        }
    }

    public static String formatAmount(String number) { return formatNumber(number); }
    public static String formatValue(String number) { return formatNumber(number); }

    /** A fiat amount with two decimals. */
    public static String formatFiat(String value) {
        try {
            return new DecimalFormat("#,##0.00").format(Double.parseDouble(value.trim()));
        } catch (Exception e) {
            return value;
        }
    }

    /** The fiat value of sats at price (fiat per bitcoin), after the currency. */
    public static String formatFiat(String currency, int sats, int price) {
        return currency + " " + formatFiat(String.valueOf(sats * (double) price / 100000000.0));
    }

    public static String formatFiatAmount(String currency, int sats, int price) { return formatFiat(currency, sats, price); }
    public static String convertFiat(String currency, int sats, int price) { return formatFiat(currency, sats, price); }
    public static String fiatValue(String currency, int sats, int price) { return formatFiat(currency, sats, price); }

    /** Sats bought by a fiat amount at price (fiat per bitcoin); 0 without a price. */
    public static int fiatToSats(int price, String fiat) {
        if (price <= 0) return 0;
        return (int) Math.round(Double.parseDouble(fiat.replace(",", "")) * 100000000.0 / price);
    }

    public static int convertToSats(int price, String fiat) { return fiatToSats(price, fiat); }
    public static int toSatoshi(int price, String fiat) { return fiatToSats(price, fiat); }

    /**
     * A keypad digit added to the fiat amount typed so far. The keypads start at "0.00" and have
     * no decimal key, so digits shift in from the cents: "0.00", 1, 2 gives "0.12".
     */
    public static String appendDigit(String current, String digit) {
        String digits = (current == null ? "" : current.replaceAll("[^0-9]", "")) + digit;
        return new java.math.BigDecimal(digits).movePointLeft(2).setScale(2).toPlainString();
    }

    /** The chosen fiat currency code (CurrencyActivity saves it), US dollars by default. */
    public static String getCurrency(Context ctx) {
        String currency = getPref(ctx, "currency");
        return isEmpty(currency) ? "USD" : currency;
    }

    public static String loadCurrency(Context ctx) { return getCurrency(ctx); }
    public static String getFiatCurrency(Context ctx) { return getCurrency(ctx); }
    public static String fiatCode(Context ctx) { return getCurrency(ctx); }
    public static String getActiveWallet(Context ctx) { return getCurrency(ctx); }
    public static String getFiaValue(Context ctx) { return getCurrency(ctx); }
    public static String getWalletId(String currency) { return currency; }

    public static String getCurrencyLabel(String currency) {
        return currency == null ? "" : currency.toUpperCase(Locale.ROOT);
    }

    public static String formatPrice(String currency) { return getCurrencyLabel(currency); }

    public static String currencySymbol(String currency) {
        try {
            return Currency.getInstance(currency).getSymbol(Locale.US);
        } catch (Exception e) {
            return getCurrencyLabel(currency);
        }
    }

    /** The saved balance in sats, 0 when none is saved. */
    public static int getBalance(Context ctx) {
        try {
            return Integer.parseInt(getPref(ctx, "satsbalance"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static int balance(Context ctx) { return getBalance(ctx); }
    public static int getBalanceLimit(Context ctx) { return getBalance(ctx); }

    /** The amount of a scanned invoice, else the digits of a text as a number (0 when none). */
    public static int parseSats(String text) {
        if (extractInvoice(text) != null) return invoiceAmount(extractInvoice(text));
        String digits = text == null ? "" : text.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    // ---- Lightning ----

    /**
     * A bech32 string (an LNURL) split into its prefix and 5-bit data, checksum checked; anything
     * else gives no data (which PassphraseKey.fromFiveBit turns into null).
     */
    public static PassphraseKey decodeLnurl(String text) {
        try {
            return bech32(text);
        } catch (RuntimeException e) {
            return new PassphraseKey();
        }
    }

    private static PassphraseKey bech32(String text) {
        String s = text.trim().toLowerCase(Locale.ROOT);
        if (s.startsWith("lightning:")) s = s.substring(10);
        int sep = s.lastIndexOf('1');
        char[] data = new char[s.length() - sep - 1];
        for (int i = 0; i < data.length; i++) data[i] = (char) BECH32.indexOf(s.charAt(sep + 1 + i));
        String hrp = s.substring(0, sep);
        int chk = 1;
        for (int i = 0; i < hrp.length(); i++) chk = polymod(chk, hrp.charAt(i) >> 5);
        chk = polymod(chk, 0);
        for (int i = 0; i < hrp.length(); i++) chk = polymod(chk, hrp.charAt(i) & 31);
        for (char c : data) chk = polymod(chk, c);
        if (chk != 1) throw new IllegalArgumentException("bad checksum");
        return new PassphraseKey(hrp, java.util.Arrays.copyOf(data, data.length - 6), 1);
    }

    private static int polymod(int chk, int value) {
        int[] gen = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};
        int top = chk >>> 25;
        chk = ((chk & 0x1ffffff) << 5) ^ value;
        for (int i = 0; i < 5; i++) if (((top >> i) & 1) != 0) chk ^= gen[i];
        return chk;
    }

    public static PassphraseKey decodeData(String text) { return decodeLnurl(text); }

    /** The BOLT 11 invoice inside a text (from "lnbc" to the end of the bech32 run), or null. */
    public static String extractInvoice(String text) {
        if (text == null) return null;
        String s = text.trim().toLowerCase(Locale.ROOT);
        int start = s.indexOf("lnbc");
        if (start < 0) return null;
        int end = start;
        while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)))) end++;
        return s.substring(start, end);
    }

    public static String extractBolt11(String text) { return extractInvoice(text); }
    public static String cleanInvoice(String text) { return extractInvoice(text); }

    /** The amount of a BOLT 11 invoice in sats, from its prefix (lnbc2500u = 250000); 0 if none. */
    public static int invoiceAmount(String invoice) {
        String hrp = invoice.toLowerCase(Locale.ROOT).substring(0, invoice.lastIndexOf('1'));
        int i = 2;
        while (i < hrp.length() && !Character.isDigit(hrp.charAt(i))) i++;
        if (i >= hrp.length()) return 0;
        String amount = hrp.substring(i);
        char unit = amount.charAt(amount.length() - 1);
        if (Character.isDigit(unit)) return (int) (Long.parseLong(amount) * 100000000L);
        long n = Long.parseLong(amount.substring(0, amount.length() - 1));
        switch (unit) {
            case 'm': return (int) (n * 100000L);
            case 'u': return (int) (n * 100L);
            case 'n': return (int) (n / 10L);
            case 'p': return (int) (n / 10000L);
            default: return 0;
        }
    }

    public static int invoiceAmountSats(String invoice) { return invoiceAmount(invoice); }

    /** The LNURL-pay address of a Lightning address user@host, or null for anything else. */
    public static String lnAddressUrl(Context ctx, String address) {
        if (address == null) return null;
        String[] parts = address.trim().split("@");
        if (parts.length != 2 || isEmpty(parts[0]) || !parts[1].contains(".")) return null;
        return "https://" + parts[1] + "/.well-known/lnurlp/" + parts[0];
    }

    public static String lookupAddress(Context ctx, String address) { return lnAddressUrl(ctx, address); }
    public static String resolveFriend(Context ctx, String address) { return lnAddressUrl(ctx, address); }
    public static String parseCode(Context ctx, String address) { return lnAddressUrl(ctx, address); }

    /**
     * An LNURL reply: a pay request opens PayLnurlActivity, a withdraw request
     * WithdrawLnurlActivity; a reply with a reason shows it.
     */
    public static void processPayment(String body, boolean fromAddress, Activity activity, long unused) {
        try {
            JSONObject json = new JSONObject(body);
            String tag = json.optString("tag");
            Intent intent;
            if ("payRequest".equals(tag)) {
                intent = new Intent().setClassName(activity, "app.lanlelin.lanlelin.PayLnurlActivity");
                intent.putExtra("min", (int) (json.getLong("minSendable") / 1000));
                intent.putExtra("max", (int) (json.getLong("maxSendable") / 1000));
                intent.putExtra("callback", json.getString("callback"));
                JSONArray meta = new JSONArray(json.optString("metadata", "[]"));
                for (int i = 0; i < meta.length(); i++) {
                    JSONArray entry = meta.getJSONArray(i);
                    if ("text/plain".equals(entry.getString(0))) intent.putExtra("plain", entry.getString(1));
                    if ("text/identifier".equals(entry.getString(0))) intent.putExtra("ident", entry.getString(1));
                }
            } else if ("withdrawRequest".equals(tag)) {
                intent = new Intent().setClassName(activity, "app.lanlelin.lanlelin.WithdrawLnurlActivity");
                intent.putExtra("min", (int) (json.getLong("minWithdrawable") / 1000));
                intent.putExtra("max", (int) (json.getLong("maxWithdrawable") / 1000));
                intent.putExtra("k1", json.getString("k1"));
                intent.putExtra("desc", json.optString("defaultDescription"));
                intent.putExtra("callback", json.getString("callback"));
                intent.putExtra("parent", activity.getClass().getSimpleName());
            } else {
                showMessage(activity, json.optString("reason", activity.getString(R.string.msg_unknown_reply)));
                return;
            }
            activity.startActivity(intent);
        } catch (Exception e) {
            showMessage(activity, activity.getString(R.string.msg_unknown_reply));
        }
    }

    public static void payInvoice(String body, boolean fromAddress, Activity activity, long unused) { processPayment(body, fromAddress, activity, unused); }
    public static void handleResult(String body, boolean fromAddress, Activity activity, long unused) { processPayment(body, fromAddress, activity, unused); }

    /** Scanned or pasted text handed to the send screen. */
    public static void handleInput(Activity activity, String text) {
        Intent intent = new Intent().setClassName(activity, "app.lanlelin.lanlelin.SendActivity");
        intent.putExtra("launch_intent_invoice", text);
        activity.startActivity(intent);
    }

    // ---- Resources and screen ----

    public static int getResourceId(Context ctx, String type, String name) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    public static int getResId(Context ctx, String type, String name) { return getResourceId(ctx, type, name); }
    public static int resourceId(Context ctx, String type, String name) { return getResourceId(ctx, type, name); }

    public static String getAppPackage(Context ctx) {
        return ctx.getPackageName();
    }

    public static String packageName(Context ctx) { return getAppPackage(ctx); }

    public static int color(Context ctx, int colorId) {
        return ctx.getColor(colorId);
    }

    public static int resolveColor(Context ctx, int colorId) { return color(ctx, colorId); }
    public static int getColor(Context ctx, int colorId) { return color(ctx, colorId); }
    public static int themeColor(Context ctx, int colorId) { return color(ctx, colorId); }

    /** A colour attribute of the current theme. */
    public static int getThemeColor(Context ctx, int attr) {
        TypedValue value = new TypedValue();
        ctx.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

    public static DisplayMetrics metrics(Context ctx) {
        return ctx.getResources().getDisplayMetrics();
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context ctx) { return metrics(ctx).widthPixels; }
    public static int availableWidth(Context ctx) { return getScreenWidth(ctx); }
    public static int getScreenHeight(Context ctx) { return metrics(ctx).heightPixels; }
    public static int getScreenMetric(Context ctx) { return metrics(ctx).densityDpi; }
    public static float getDensity(Context ctx) { return metrics(ctx).density; }

    // ---- Views ----

    /** A square black-on-white QR code of the text. */
    public static Bitmap createQrBitmap(int size, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++) pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /** The bitmap saved as a PNG in the cache folder, for sharing. */
    public static Uri getBitmapUri(Bitmap bitmap, Context ctx) throws Exception {
        File file = new File(ctx.getCacheDir(), "paycode.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    public static void share(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void shareText(Activity activity, String text) { share(activity, text); }

    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** The support e-mail of the about dialog. */
    public static void runDialogAction(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@wallet.example")));
    }

    /** Shares the account's e-mail and Lightning address, which are what a new device signs in with. */
    public static void startBackup(Activity activity) {
        share(activity, getPref(activity, "myemail") + "\n" + getPref(activity, "mylnaddress"));
    }

    /** Nothing needs preparing before the web screen opens. */
    public static void beforeWebLaunch() {
    }

    public static void hideKeyboard(Activity activity, View view) {
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Activity activity, View view) {
        view.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Centres the indicator on the button, inside the indicator's holder. */
    public static void positionIndicator(View indicator, View button, View holder) {
        int[] b = new int[2], h = new int[2];
        button.getLocationInWindow(b);
        holder.getLocationInWindow(h);
        indicator.setX(b[0] - h[0] + (button.getWidth() - indicator.getWidth()) / 2f);
        indicator.setY(b[1] - h[1] + (button.getHeight() - indicator.getHeight()) / 2f);
    }

    public static void alignIndicator(View indicator, View button, View holder) { positionIndicator(indicator, button, holder); }

    public static void animateScale(float scale, int duration, int delay, View view) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(duration).setStartDelay(delay).start();
    }

    /** Grows and fades the view, repeated cycles more times by ScaleResetListener. */
    public static void animatePulse(float scale, int duration, int cycles, View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().scaleX(scale).scaleY(scale).alpha(0f).setDuration(duration)
                .setListener(new ScaleResetListener(scale, cycles, duration, view)).start();
    }

    // ---- Responses ----

    public static void closeQuietly(AutoCloseable response) {
        try {
            if (response != null) response.close();
        } catch (Exception ignored) {
        }
    }

    public static void closeResponse(AutoCloseable response) { closeQuietly(response); }

    /** The screens hide their own progress views; nothing app-wide is shown while loading. */
    public static void dismissLoading(Activity activity) {
    }

    // ---- Time and language ----

    public static int nowSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static int currentTimestamp() { return nowSeconds(); }

    /** Unix seconds as a local date and time. */
    public static String formatDate(String seconds) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
        } catch (Exception e) {
            return seconds;
        }
    }

    public static String formatTimestamp(String seconds) { return formatDate(seconds); }

    public static void setBalanceTimestamp(String timestamp) {
        balanceTimestamp = timestamp;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String language() { return getLanguage(); }
}
