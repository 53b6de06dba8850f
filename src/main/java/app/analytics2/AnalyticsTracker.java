/*
 * Sends Firebase Analytics events that carry two string parameters, either directly through
 * logEvent or by splitting a delimited message into event name, key and context in
 * parseAndLogEvent. A singleton built lazily by getInstance holds the FirebaseAnalytics handle.
 * logEvent fetches that handle again under the instance lock on every call, using whatever the
 * context field holds. Parameter names and the tokenizer delimiters come from decode, which reads
 * the static cipherKey set by initKey in the static block. The shared static counters flowState
 * and flowCounter change on every call, and their parity decides whether a path continues or
 * throws. Exceptions thrown inside each method's try are sent to DiagnosticLog under TAG.
 */
package app.analytics2;

import app.decode.DiagnosticLog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CharCursor;
import com.google.android.gms.internal.measurement.a0_2;
import com.google.android.gms.internal.measurement.f0;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.StringTokenizer;

/**
 * Analytics tracker that uses Firebase Analytics.
 */
public final class AnalyticsTracker {
    /**
     * Created lazily by getInstance, which is synchronized on the class, so concurrent first calls
     * there build only one instance.
     */
    public static AnalyticsTracker instance;
    /**
     * Read by every decode call, so initKey has to run before the first decode; the static block
     * calls it first.
     */
    public static int cipherKey;
    /**
     * Starts at 1 and, like flowState, is only set in this class to a non-negative sum modulo 128,
     * so both stay within 0 to 127.
     */
    public static int flowCounter = 1;
    public static final String TAG;
    public static int flowState;
    /**
     * Replaced under the instance lock on each logEvent call that passes its entry check, then
     * read right after to post the event.
     */
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Stays null until code outside this class sets it; logEvent passes it unchanged to
     * FirebaseAnalytics.getInstance.
     */
    public Context context = null;

    static {
        initKey();
        // The results of these platform calls are discarded.
        ViewConfiguration.getWindowTouchSlop();
        AudioTrack.getMaxVolume();
        TextUtils.indexOf("", "");
        Color.green(0);
        Color.alpha(0);
        View.getDefaultSize(0, 0);
        TAG = AnalyticsTracker.class.getName();
        // With flowCounter at its initial 1, this gives 118.
        flowState = (flowCounter + 117) % 128;
    }

    private AnalyticsTracker() {
        // Decodes three strings; the results are interned and otherwise unused.
        long threadTime = SystemClock.currentThreadTimeMillis();
        // Adds the sign of the thread's CPU time to 222, so a positive time gives 223 and zero
        // gives 222.
        int offset = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 222;
        int length = 7 - TextUtils.lastIndexOf("", '0', 0);
        int rotation = 7 - TextUtils.indexOf("", "");
        Object[] out = new Object[1];
        decode(false, offset, length, "", rotation, out);
        ((String) out[0]).intern();

        offset = Color.green(0) + 221;
        length = 5 - TextUtils.lastIndexOf("", '0', 0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        // Subtracts the sign of the scroll friction from 5; a positive friction gives 4.
        rotation = 5 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(true, offset, length, "", rotation, out);
        ((String) out[0]).intern();

        offset = ExpandableListView.getPackedPositionType(0L) + 216;
        // Any pid below 4194304 shifts to 0 here, which leaves a length of 5.
        length = 5 - (android.os.Process.myPid() >> 22);
        rotation = 5 - KeyEvent.normalizeMetaState(0);
        out = new Object[1];
        decode(false, offset, length, "", rotation, out);
        ((String) out[0]).intern();
    }

    public static void initKey() {
        // Fixed key that decode mixes into every output char.
        cipherKey = 247921797;
    }

    /**
     * Decodes an obfuscated string: shifts each char, rotates the result right by
     * {@code rotation} when positive, optionally reverses it, and stores it in {@code out[0]}.
     */
    public static void decode(boolean reverse, int offset, int length, String encoded, int rotation, Object[] out) {
        if (encoded.length() < length) { out[0] = ""; return; } // stripped data: nothing to decode
        char[] source = encoded.toCharArray();
        CharCursor cursor = new CharCursor();
        char[] result = new char[length];
        cursor.index = 0;
        while (true) {
            int index = cursor.index;
            if (index >= length) {
                break;
            }
            // Each output char is the input char plus offset, minus the low 32 bits of cipherKey
            // XORed with the long constant, cut to 16 bits by the char cast.
            result[index] = (char) ((result[index] = (char) ((cursor.current = source[index]) + offset))
                    - (int) (cipherKey ^ 0xfaacd80d0ec6fcfdL));
            index++;
            cursor.index = index;
        }
        // The two copies move the first rotation chars to the end and the rest to the front, which
        // is a left rotation: abcde with rotation 2 becomes cdeab. A rotation larger than length
        // makes arraycopy throw IndexOutOfBoundsException.
        if (rotation > 0) {
            cursor.shift = rotation;
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            int tailShift = cursor.shift;
            System.arraycopy(copy, 0, result, length - tailShift, tailShift);
            int headShift = cursor.shift;
            System.arraycopy(copy, headShift, result, 0, length - headShift);
        }
        // Reversal comes after rotation, so abcde with rotation 2 and reverse set ends as baedc.
        if (reverse) {
            char[] reversed = new char[length];
            cursor.index = 0;
            while (true) {
                int index = cursor.index;
                if (index >= length) {
                    break;
                }
                reversed[index] = result[length - index - 1];
                index++;
                cursor.index = index;
            }
            result = reversed;
        }
        out[0] = new String(result);
    }

    public static synchronized AnalyticsTracker getInstance() {
        // The counters move on every call, whether or not the instance already exists.
        flowState = (flowCounter + 23) % 128;
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        AnalyticsTracker tracker = instance;
        flowCounter = (flowState + 13) % 128;
        return tracker;
    }

    /**
     * A null eventName returns before any counter changes.
     */
    public final void logEvent(String eventName, String eventKey, String contextKey) {
        if (eventName == null) {
            return;
        }
        // Branch counters; the throwing paths raise a NullPointerException.
        int entryBranch = flowState + 43;
        flowCounter = entryBranch % 128;
        // Example: with flowState 118 the sum is 161, which is odd, so flowCounter becomes 33 and
        // the call goes on.
        if (entryBranch % 2 == 0) {
            throw null;
        }
        // Anything thrown inside this try, including the branch inside the lock, is logged and
        // ends the call without the exit update. Throws before or after the try reach the caller.
        try {
            Context currentContext = this.context;
            synchronized (this) {
                int lockBranch = flowCounter + 81;
                flowState = lockBranch % 128;
                if (lockBranch % 2 != 0) {
                    this.firebaseAnalytics = FirebaseAnalytics.getInstance(currentContext);
                    throw null;
                }
                this.firebaseAnalytics = FirebaseAnalytics.getInstance(currentContext);
            }
            // The bundle carries eventKey and contextKey under two decoded parameter names; a null
            // value is stored as null.
            Bundle bundle = new Bundle();
            int offset = ExpandableListView.getPackedPositionType(0L) + 221;
            int length = TextUtils.indexOf("", "") + 6;
            int rotation = AndroidCharacter.getMirror('0') - 44;
            Object[] out = new Object[1];
            decode(true, offset, length, "", rotation, out);
            bundle.putString(((String) out[0]).intern(), eventKey);

            offset = 215 - TextUtils.indexOf("", '0', 0, 0);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            length = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 4;
            rotation = 5 - TextUtils.indexOf("", "", 0);
            out = new Object[1];
            decode(false, offset, length, "", rotation, out);
            bundle.putString(((String) out[0]).intern(), contextKey);

            f0 measurement = this.firebaseAnalytics.a;
            measurement.b(new a0_2(measurement, null, eventName, bundle, false));
        } catch (Exception e) {
            DiagnosticLog.logWarning(TAG, e.getMessage(), e);
            return;
        }
        // Runs only when the event was handed off without an exception; an odd sum leaves by
        // throwing to the caller.
        int exitBranch = flowCounter + 1;
        flowState = exitBranch % 128;
        if (exitBranch % 2 != 0) {
            throw null;
        }
    }

    /**
     * Splits logMessage on a decoded delimiter set and passes its first three tokens to logEvent
     * as name, key and context; any further tokens are ignored.
     */
    public final void parseAndLogEvent(String logMessage) {
        if (logMessage == null) {
            return;
        }
        try {
            int offset = 167 - Drawable.resolveOpacity(0, 0);
            int length = 16 - Color.red(0);
            int rotation = 9 - ExpandableListView.getPackedPositionGroup(0L);
            Object[] out = new Object[1];
            decode(true, offset, length, "", rotation, out);
            String delimiters = ((String) out[0]).intern();
            StringTokenizer tokenizer = new StringTokenizer(logMessage, delimiters);
            // Two or fewer tokens log nothing. With three or more, all three reads below succeed,
            // so eventName and eventKey are never null at the check after them.
            if (tokenizer.countTokens() <= 2) {
                return;
            }
            String contextKey = null;
            String eventName;
            if (!tokenizer.hasMoreElements()) {
                eventName = null;
            } else {
                flowState = (flowCounter + 111) % 128;
                eventName = (String) tokenizer.nextElement();
            }
            String eventKey;
            if (!tokenizer.hasMoreElements()) {
                eventKey = null;
            } else {
                flowState = (flowCounter + 125) % 128;
                eventKey = (String) tokenizer.nextElement();
            }
            if (tokenizer.hasMoreElements()) {
                int branch = flowState + 13;
                flowCounter = branch % 128;
                contextKey = (String) tokenizer.nextElement();
                // An even branch value ends the try before logEvent, so that message is not sent.
                if (branch % 2 == 0) {
                    // Raises an ArithmeticException that is logged below.
                    int divided = 9 / 0;
                }
            }
            if (eventName != null && eventKey != null) {
                this.logEvent(eventName, eventKey, contextKey);
            }
        } catch (Exception e) {
            // This also catches what logEvent throws from outside its own try, so those exceptions
            // never reach the caller of this method.
            DiagnosticLog.logWarning(TAG, e.getMessage(), e);
        }
    }
}
