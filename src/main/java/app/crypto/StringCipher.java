/*
 * Builds, when the class loads, a table of decoded strings keyed by byte arrays and a list of
 * 16-byte masks, and reports whether a hash matches a table key under any mask. invoke turns a
 * source string into its output and returns it through objArr[0]: it shifts each char, rotates the
 * result left and can reverse it. The static initializer must call initKey before any invoke,
 * because invoke reads keySeed. verify masks the hash with each pattern and passes the masked
 * bytes to lookup, which compares them with the keys by content. guardState and guardStep are
 * rewritten on most steps, and verify uses the parity of guardStep to pick its return value.
 */
package app.crypto;

import app.decode.DiagnosticLog;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CharCursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Maps masked byte patterns to strings that are decoded when the class loads.
 */
public abstract class StringCipher {
    /**
     * Set by initKey. invoke XORs it with a long constant and keeps the low 32 bits, then
     * subtracts that from every char, so changing it changes every decoded string.
     */
    public static int keySeed;
    /**
     * Starts at 1 and is afterwards only assigned a value modulo 128, so it stays in 0..127.
     */
    public static int guardState = 1;
    /**
     * Masks whose bytes are 0 or -1. verify ANDs each one bytewise with a hash: -1 keeps a byte
     * and 0 clears it.
     */
    public static final ArrayList patterns;
    /**
     * HashMap compares byte[] keys by identity, so each put with a new array adds a new entry even
     * when the contents are equal. For the same reason lookup scans the keys with Arrays.equals
     * instead of calling get.
     */
    public static final HashMap lookupTable;
    public static int guardStep;

    /**
     * Decodes a string: shifts every char, rotates the result and optionally reverses it.
     */
    public static void invoke(boolean reverse, int charOffset, int length, String source, int rotation, Object[] objArr) {
        // A negative length, or one longer than the source, gives an empty result without reading
        // any chars.
        if (length < 0 || length > source.length()) { objArr[0] = ""; return; }
        char[] charArray = source.toCharArray();
        CharCursor cur = new CharCursor();
        char[] res = new char[length];
        for (cur.index = 0; cur.index < length; cur.index++) {
            cur.current = charArray[cur.index];
            // Each output char is the source char plus charOffset minus k, where k is the int part
            // of keySeed XOR the constant, and char casts wrap modulo 65536. For example, 'a' (97)
            // with charOffset 3 and a k of 1 gives 'c' (99).
            res[cur.index] = (char) (cur.current + charOffset);
            res[cur.index] = (char) (res[cur.index] - (int) (keySeed ^ 0xFAACD80D0EC6FCFDL));
        }
        // Rotates left by rotation positions. With length 5 and rotation 2, "abcde" becomes
        // "cdeab": the first two chars are copied to the end and the other three move to the
        // front. A rotation larger than length makes arraycopy throw.
        if (rotation > 0) {
            cur.rotation = rotation;
            char[] tmp = new char[length];
            System.arraycopy(res, 0, tmp, 0, length);
            System.arraycopy(tmp, 0, res, length - cur.rotation, cur.rotation);
            System.arraycopy(tmp, cur.rotation, res, 0, length - cur.rotation);
        }
        // Reversal runs after rotation, so "cdeab" would come out as "baedc".
        if (reverse) {
            char[] buf = new char[length];
            for (cur.index = 0; cur.index < length; cur.index++) {
                buf[cur.index] = res[(length - cur.index) - 1];
            }
            objArr[0] = new String(buf);
            return;
        }
        objArr[0] = new String(res);
    }

    static {
        // Runs first because every invoke below subtracts a value derived from keySeed.
        initKey();
        Object[] objArr = new Object[1];
        // Every argument is built from platform calls combined with constants. The interned result
        // becomes the value stored under the nine trailing keys.
        invoke(false, 128 - ImageFormat.getBitsPerPixel(0), 6 - TextUtils.lastIndexOf("", '0', 0), "", KeyEvent.normalizeMetaState(0) + 5, objArr);
        String defaultValue = ((String) objArr[0]).intern();
        // Results are not used
        ViewConfiguration.getGlobalActionKeyTimeout();
        TextUtils.indexOf("", '0', 0);
        TypedValue.complexToFloat(0);
        // The table and list are created only after the first decode, which uses neither of them.
        lookupTable = new HashMap<>();
        patterns = new ArrayList<>();
        objArr = new Object[1];
        invoke(false, (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 120, TextUtils.indexOf("", "", 0, 0) + 5, "", android.os.Process.getGidForName("") + 6, objArr);
        // Each decoded string goes under its own new empty byte[] key, so every put adds a
        // separate entry.
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        objArr = new Object[1];
        invoke(false, 120 - View.resolveSizeAndState(0, 0, 0), 5 - View.resolveSizeAndState(0, 0, 0), "", (ViewConfiguration.getScrollBarSize() >> 8) + 5, objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        objArr = new Object[1];
        invoke(false, (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 120, 5 - (ViewConfiguration.getWindowTouchSlop() >> 8), "", View.resolveSize(0, 0) + 5, objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        objArr = new Object[1];
        invoke(false, 119 - TextUtils.indexOf("", '0', 0, 0), 4 - TextUtils.indexOf("", '0', 0), "", 5 - (android.os.Process.myTid() >> 22), objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        float maxVolume = AudioTrack.getMaxVolume();
        objArr = new Object[1];
        // The rotation is the sign of AudioTrack.getMaxVolume(), which is -1, 0 or 1. invoke
        // rotates only when this is positive.
        invoke(true, 89 - TextUtils.lastIndexOf("", '0'), 5 - (ViewConfiguration.getTouchSlop() >> 8), "", maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1, objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        objArr = new Object[1];
        invoke(true, (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 90, Color.red(0) + 5, "", -android.os.Process.getGidForName(""), objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        float length = PointF.length(0.0F, 0.0F);
        objArr = new Object[1];
        invoke(false, (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 119, (ViewConfiguration.getLongPressTimeout() >> 16) + 7, "", ExpandableListView.getPackedPositionChild(0L) + 6, objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        long cpuTime = android.os.Process.getElapsedCpuTime();
        objArr = new Object[1];
        invoke(false, Drawable.resolveOpacity(0, 0) + 119, 8 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1), "", 6 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1), objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        length = PointF.length(0.0F, 0.0F);
        objArr = new Object[1];
        invoke(true, Color.argb(0, 0, 0, 0) + 121, 7 - (ViewConfiguration.getLongPressTimeout() >> 16), "", (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 3, objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        objArr = new Object[1];
        invoke(true, 121 - KeyEvent.normalizeMetaState(0), 7 - (android.os.Process.myTid() >> 22), "", 3 - (ViewConfiguration.getScrollDefaultDelay() >> 16), objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        maxVolume = AudioTrack.getMaxVolume();
        objArr = new Object[1];
        invoke(true, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 120, 7 - TextUtils.getCapsMode("", 0, 0), "", 3 - ExpandableListView.getPackedPositionType(0L), objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        objArr = new Object[1];
        invoke(true, 122 - (ViewConfiguration.getWindowTouchSlop() >> 8), TextUtils.indexOf("", "", 0, 0) + 19, "", TextUtils.indexOf("", "") + 9, objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        objArr = new Object[1];
        invoke(true, 122 - Color.blue(0), (android.os.Process.myPid() >> 22) + 19, "", Gravity.getAbsoluteGravity(0, 0) + 9, objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        cpuTime = android.os.Process.getElapsedCpuTime();
        objArr = new Object[1];
        invoke(true, 123 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1), 18 - TextUtils.indexOf("", '0', 0, 0), "", 9 - View.resolveSize(0, 0), objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        long threadTime = SystemClock.currentThreadTimeMillis();
        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        objArr = new Object[1];
        invoke(true, 122 - (ViewConfiguration.getEdgeSlop() >> 16), (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 18, "", (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 8, objArr);
        lookupTable.put(new byte[]{}, ((String) objArr[0]).intern());
        // These nine entries all map to the string decoded first in this block.
        lookupTable.put(new byte[]{}, defaultValue);
        lookupTable.put(new byte[]{}, defaultValue);
        lookupTable.put(new byte[]{}, defaultValue);
        lookupTable.put(new byte[]{}, defaultValue);
        lookupTable.put(new byte[]{}, defaultValue);
        lookupTable.put(new byte[]{}, defaultValue);
        lookupTable.put(new byte[]{}, defaultValue);
        lookupTable.put(new byte[]{}, defaultValue);
        lookupTable.put(new byte[]{}, defaultValue);
        // Each mask is 16 bytes long and matches the fixed result size used in verify.
        patterns.add(new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1});
        patterns.add(new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, 0, 0, 0, 0, 0, 0, -1});
        patterns.add(new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, -1, 0, 0, 0, -1, -1, -1});
        patterns.add(new byte[]{0, 0, 0, 0, 0, -1, 0, -1, 0, -1, -1, -1, -1, -1, -1, -1});
        patterns.add(new byte[]{0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 0});
        // With guardState at 1, guardStep starts at (1 + 55) % 128 = 56.
        guardStep = (guardState + 55) % 128;
    }

    /**
     * Sets the seed that invoke reads. The static initializer calls it before its first decode.
     */
    public static void initKey() {
        keySeed = 247921899;
    }

    /**
     * Returns the value of the first key, in HashMap iteration order, whose contents equal hash.
     * If no key matches, it returns an empty string.
     */
    public static String lookup(byte hash[]) {
        guardStep = (guardState + 53) % 128;
        for (Object key : lookupTable.keySet()) {
            guardStep = (guardState + 37) % 128;
            byte[] hit = (byte[]) key;
            if (Arrays.equals(hash, hit)) {
                guardStep = (guardState + 67) % 128;
                return (String) lookupTable.get(hit);
            }
        }
        // guardState is changed only on a miss, and it is derived from guardStep.
        guardState = (guardStep + 117) % 128;
        return "";
    }

    /**
     * Masks the hash with each pattern and checks the masked bytes against the lookup table.
     */
    public static boolean verify(byte hash[]) {
        // Runs each pattern in list order and stops at the first one whose masked hash is found in
        // the table.
        guardState = (guardStep + 75) % 128;
        try {
            for (Object obj : patterns) {
                byte pattern[] = (byte[]) obj;
                // result is always 16 bytes, while the loop runs over pattern.length and reads
                // hash at each index. A hash shorter than the pattern therefore throws, and the
                // catch below turns that into false.
                byte result[] = new byte[16];
                guardState = (guardStep + 93) % 128;
                for (int i = 0; i < pattern.length; i++) {
                    guardStep = (guardState + 15) % 128;
                    // With a mask byte of -1 a hash byte 0x3A stays 0x3A, and with 0 it becomes 0.
                    result[i] = (byte) (pattern[i] & hash[i]);
                }
                if (!lookup(result).isEmpty()) {
                    // After a match, the result depends on the parity of guardStep + 15: an even
                    // sum returns false and an odd sum returns true. For example, a guardStep of
                    // 56 gives 71, which is odd, so the method returns true. Both branches decode
                    // a string and call DiagnosticLog.record before returning.
                    int step = guardStep + 15;
                    guardState = step % 128;
                    if (step % 2 == 0) {
                        float fraction = TypedValue.complexToFraction(0, 2.0F, 1.0F);
                        Object[] objArr = new Object[1];
                        invoke(false, (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) * 59, 2 >>> (ViewConfiguration.getTouchSlop() >> 63), "", -ExpandableListView.getPackedPositionChild(0L), objArr);
                        ((String) objArr[0]).intern();
                        DiagnosticLog.record();
                        return false;
                    }
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Object[] objArr = new Object[1];
                    invoke(false, 121 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), 5 - (ViewConfiguration.getTouchSlop() >> 8), "", -ExpandableListView.getPackedPositionChild(0L), objArr);
                    ((String) objArr[0]).intern();
                    DiagnosticLog.record();
                    return true;
                }
            }
            // Reached only when no pattern produced a match.
            return false;
        } catch (Exception e) {
            int charOffset = TextUtils.lastIndexOf("", '0') + 122;
            int length = 5 - (ViewConfiguration.getPressedStateDuration() >> 16);
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            // 1 minus the sign of the fraction, so the rotation is 0, 1 or 2.
            int rotation = 1 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
            Object[] objArr = new Object[1];
            invoke(false, charOffset, length, "", rotation, objArr);
            DiagnosticLog.logError(((String) objArr[0]).intern(), e.getMessage(), e);
            return false;
        }
    }
}
