/*
 * Turns DESFire native status bytes and ISO 7816 SW1/SW2 status words into messages and
 * exceptions, and answers small questions about file access settings, communication modes and
 * command codes. Message text comes from one char table that initTable loads; decodeString turns a
 * length, offset and mask into a string, and both the class initializer and the error paths build
 * their messages this way. The class initializer must load that table before it builds the two
 * status maps, which the lookup and check methods only read afterwards. The two invalidResponse
 * overloads, invalidResponseISO and getIsoErrorString pass status bytes among themselves, and each
 * path ends in a normal return or in ApduStatusException, ApduException or TagException2. Many
 * methods also step two static int counters modulo 128, and some branches test their parity.
 */
package com.ralvelor.nfclib.desfire;



import app.util.ViewUtils;
import strings.TextBuilders;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.Counter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import text.TextDecoder;


import app.nfc.BytePair;

import exceptions.ApduException;
import exceptions.ApduStatusException;
import exceptions.TagException2;


/**
 * Static-only helper class; the private constructor below keeps it from being instantiated.
 */
public class DESFireUtil {
    private DESFireUtil() {
        // restrict to others
    }

    // Control-flow state of the string decoder
    private static int sDecodeCounter;
    /**
     * Both decoder counters stay in 0..127 because every update takes a non-negative sum modulo
     * 128.
     */
    private static int sDecodeState = 1;
    // Control-flow state of the public methods
    private static int sFlowState = 1;
    /**
     * One of the command bytes that checkCommand accepts without further tests, together with 90
     * (0x5A).
     */
    private static final byte CMD_PROXIMITY_CHECK = (byte) 0xF2;
    /**
     * Compared by checkCommand only on its even-parity branch; the odd branch compares against 82
     * instead.
     */
    private static final byte CMD_VERIFY_PC = (byte) 0xFD;
    // Encoded string table and the key used to decode it
    private static char[] sEncodedChars;
    /**
     * Set only by initTable. decodeString XORs it with a fixed constant to form the per-position
     * term index * (constant XOR key).
     */
    private static long sDecodeKey;
    /**
     * Map of ISO Response status
     */
    private static final Map<BytePair, String> sISORespStatus;
    /**
     * Map of NativeRespStatus.
     */
    private static final Map<Byte, String> sNativeRespStatus;
    /**
     * Written by both map builders during class initialization, then overwritten by the last line
     * of the static block.
     */
    private static int sFlowCounter;

    static {
        // Must run first: both map builders call decodeString, which reads sEncodedChars.length
        // and would throw on a null table.
        initTable();
        // Both maps are built once here. The fields are final and nothing in the class writes to
        // the maps later, so all lookups see this content.
        sISORespStatus = getISORespStatusMap();
        sNativeRespStatus = getNativeRespStatusMap();
        // Neither map builder writes sFlowState, so it still holds 1 here and the counter starts
        // at (1 + 99) % 128 = 100 before any public method runs.
        sFlowCounter = (sFlowState + 99) % 128;
    }

    /**
     * Loads the encoded string table and its key.
     */
    public static void initTable() {
        // The table holds 1029 chars, and decodeString rejects any request whose offset plus
        // length goes past this size.
        char[] chars = new char[1029];
        TextDecoder.decode("",
                "ISO-8859-1", chars, 0, 1029);
        sEncodedChars = chars;
        sDecodeKey = -7733144516453895436L;
    }

    /**
     * Decodes {@code length} characters of the string table starting at
     * {@code offset} and stores the resulting string in {@code result[0]}.
     */
    private static void decodeString(int length, int offset, char mask, Object[] result) {
        // A negative or out-of-range request gives an empty string instead of an exception, so a
        // wrong length or offset shows up as a blank message.
        if (length < 0 || offset < 0 || offset + length > sEncodedChars.length) { result[0] = ""; return; }
        // Counter carries the loop index in its value field: each loop reads it at the top and
        // writes the advanced index back at the bottom.
        Counter counter = new Counter();
        long[] decoded = new long[length];
        counter.value = 0;
        while (true) {
            int index = counter.value;
            if (index >= length) {
                break;
            }
            // Advances the decoder counter once per character; the decoded value does not depend
            // on it.
            sDecodeState = (sDecodeCounter + 115) % 128;
            // Each output value is the stored char XOR a fixed constant, cut to 16 bits, then XOR
            // index times (constant XOR key), then XOR mask. Because the index term varies with
            // position, the same stored char decodes differently at different offsets, so every
            // caller's offset and length must match how its message was stored.
            decoded[index] = (char) (int) (sEncodedChars[offset + index] ^ 0xa616c08ee57f916bL)
                    ^ index * (0xa616c08ee57f916bL ^ sDecodeKey) ^ mask;
            index++;
            counter.value = index;
        }
        // A second pass narrows each long to char, which keeps only the low 16 bits, before the
        // String is built.
        char[] chars = new char[length];
        counter.value = 0;
        while (true) {
            int index = counter.value;
            if (index >= length) {
                break;
            }
            int step = sDecodeState + 61;
            sDecodeCounter = step % 128;
            if (step % 2 != 0) {
                chars[index] = (char) (int) decoded[index];
                index /= 0;
            } else {
                chars[index] = (char) (int) decoded[index];
                index++;
            }
            counter.value = index;
        }
        // result[0] is the only output. Callers pass a fresh one-element array and usually intern
        // the string they get back.
        result[0] = new String(chars);
    }

    //------------------------------------------------
    public static void checkIfApplicationSelected(int currentAid) {
        int state = sFlowState + 31;
        int next = state % 128;
        sFlowCounter = next;
        if (state % 2 != 0) {
            throw null;
        }
        // Any non-zero application id counts as selected and returns; only 0 reaches the exception
        // below.
        if (currentAid != 0) {
            next += 121;
            sFlowState = next % 128;
            if (next % 2 == 0) {
                int trap = 8 / 0;
            }
            return;
        }
        // As everywhere in this class, the message's length, offset and mask come from platform
        // calls with fixed arguments and go straight to decodeString.
        int length = 28 - TextUtils.indexOf("", '0', 0, 0);
        int offset = View.MeasureSpec.getSize(0) + 1000;
        char mask = (char) (41265 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
        Object[] result = new Object[1];
        decodeString(length, offset, mask, result);
        final String message = ((String) result[0]).intern();
        // Reports that no application is selected, passing 0 as the second constructor argument.
        throw new ApduException(message, 0);
    }

    /**
     * Builds the SW1/SW2 status map. Its keys are 0x6282, then 0x6581, 0x6700, 0x6982, 0x6985,
     * 0x6A82, 0x6A86, 0x6A87, 0x6B00, 0x6C00, 0x6D00, 0x6E00, 0x6F00, 0x6283 and 0x9000. Each
     * ViewUtils.putInterned call receives the key held in code and the next byte pair, and its
     * return becomes code, so messages and keys must stay in step if an entry is added or moved.
     */
    public static Map<BytePair, String> getISORespStatusMap() {
        new HashMap<>();
        HashMap<BytePair, String> respStatus = new HashMap<>();

        BytePair code = new BytePair((byte) 0x62, (byte) 0x82);
        // Each block below has the same shape: derive length, offset and mask, decode one message,
        // then hand it to putInterned with the next key's bytes.
        int length = 42 - (byte) KeyEvent.getModifierMetaStateMask();
        float minVolume = AudioTrack.getMinVolume();
        int offset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 362;
        char mask = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x65, (byte) 0x81);

        length = ExpandableListView.getPackedPositionGroup(0L) + 38;
        offset = ImageFormat.getBitsPerPixel(0) + 406;
        mask = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x67, (byte) 0x00);

        length = TextUtils.indexOf("", "", 0) + 12;
        offset = 443 - TextUtils.indexOf("", "", 0, 0);
        mask = (char) View.MeasureSpec.getMode(0);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x69, (byte) 0x82);

        length = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 23;
        offset = View.MeasureSpec.getSize(0) + 455;
        mask = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x69, (byte) 0x85);

        length = 44 - View.MeasureSpec.makeMeasureSpec(0, 0);
        offset = 478 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        mask = (char) TextUtils.getTrimmedLength("");
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x6A, (byte) 0x82);

        float scrollFriction = ViewConfiguration.getScrollFriction();
        length = 71 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        offset = 522 - TextUtils.getOffsetBefore("", 0);
        mask = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x6A, (byte) 0x86);

        length = 46 - TextUtils.indexOf("", "", 0);
        offset = 592 - (ViewConfiguration.getTouchSlop() >> 8);
        scrollFriction = ViewConfiguration.getScrollFriction();
        mask = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 13204);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x6A, (byte) 0x87);

        length = TextUtils.indexOf("", '0') + 44;
        offset = Color.green(0) + 638;
        mask = (char) (36905 - View.getDefaultSize(0, 0));
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x6B, (byte) 0x00);

        length = 44 - Color.argb(0, 0, 0, 0);
        offset = View.resolveSizeAndState(0, 0, 0) + 681;
        mask = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x6C, (byte) 0x00);

        length = (ViewConfiguration.getFadingEdgeLength() >> 16) + 31;
        offset = 725 - View.MeasureSpec.getSize(0);
        mask = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 64042);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x6D, (byte) 0x00);

        length = 25 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        offset = 756 - KeyEvent.keyCodeFromString("");
        mask = (char) (TextUtils.indexOf("", "") + 58429);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x6E, (byte) 0x00);

        length = 9 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        offset = 781 - (ViewConfiguration.getTouchSlop() >> 8);
        mask = (char) (-16777216 - Color.rgb(0, 0, 0));
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x6F, (byte) 0x00);

        length = 22 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        offset = android.os.Process.getGidForName("") + 791;
        mask = (char) TextUtils.indexOf("", "", 0, 0);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x62, (byte) 0x83);

        length = 65 - TextUtils.lastIndexOf("", '0', 0);
        offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 812;
        mask = (char) (49226 - android.os.Process.getGidForName(""));
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x90, (byte) 0x00);

        length = AndroidCharacter.getMirror('0') - 31;
        offset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 878;
        mask = (char) (KeyEvent.keyCodeFromString("") + 5342);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        // The last message goes straight into the map under the key that the final putInterned
        // call left in code.
        respStatus.put(code, ((String) result[0]).intern());

        // During class initialization sFlowState is still 1, so state is 18, which is even, and
        // the map is returned.
        int state = sFlowState + 17;
        sFlowCounter = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return respStatus;
    }

    /**
     * gets ISO ResponseStatus Info
     */
    public static String getIsoErrorString(byte[] isoErrorCode) {
        int state = sFlowCounter + 125;
        sFlowState = state % 128;
        if (state % 2 == 0) {
            sISORespStatus.keySet().iterator();
            throw null;
        }
        // Compares the first and second fields directly instead of calling get, so the lookup does
        // not depend on BytePair equality or hashing. Only the last two array bytes are read, so a
        // reply with data before SW1 SW2 works: {0x01, 0x6A, 0x82} matches key 0x6A82. The array
        // needs at least two bytes.
        for (BytePair key : sISORespStatus.keySet()) {
            if (key.first == isoErrorCode[isoErrorCode.length - 2] &&
                    key.second == isoErrorCode[isoErrorCode.length - 1]) {
                return sISORespStatus.get(key);
            }
        }
        int next = sFlowCounter + 37;
        sFlowState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        // An empty result means no key matched. Callers test for it to choose between
        // TagException2 with the table text and a generic failure.
        return "";
    }

    /**
     * Builds the native status map keyed by one status byte: 0x00, then 0x0C, 0x0E, 0x1C, 0x1E,
     * 0x40, 0x7E, 0x9D, 0x9E, 0xA0, 0xA1, 0xAE, 0xAF, 0xBE, 0xC1, 0xCA, 0xCD, 0xCE, 0xDE, 0xEE,
     * 0xF0, 0xF1 and 0x0B. It uses the same putInterned chaining as the ISO map, so message order
     * and key order must match.
     */
    public static Map<Byte, String> getNativeRespStatusMap() {
        HashMap<Byte, String> respStatus = new HashMap<>();

        // Keys are Byte objects, so a raw byte passed to containsKey or get autoboxes to an equal
        // key.
        Byte code = (byte) 0x00;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int length = 12 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        int offset = KeyEvent.keyCodeFromString("");
        char mask = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 32269);
        Object[] result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x0C);

        length = 10 - (ViewConfiguration.getScrollBarSize() >> 8);
        offset = (KeyEvent.getMaxKeyCode() >> 16) + 12;
        mask = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x0E);

        length = ExpandableListView.getPackedPositionType(0L) + 13;
        offset = View.getDefaultSize(0, 0) + 22;
        mask = (char) (Color.red(0) + 64847);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x1C);

        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        length = 21 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        offset = 35 - Color.green(0);
        mask = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 29519);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x1E);

        zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        length = 16 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        offset = 54 - TextUtils.indexOf("", '0', 0);
        mask = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x40);

        length = View.getDefaultSize(0, 0) + 11;
        offset = 70 - Color.blue(0);
        mask = (char) (61408 - (ViewConfiguration.getTapTimeout() >> 16));
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x7E);

        length = TextUtils.indexOf("", "", 0) + 12;
        offset = Drawable.resolveOpacity(0, 0) + 81;
        long threadTime = SystemClock.currentThreadTimeMillis();
        mask = (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 22169);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x9D);

        length = ExpandableListView.getPackedPositionType(0L) + 17;
        offset = TextUtils.getCapsMode("", 0, 0) + 93;
        mask = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x9E);

        length = 15 - View.resolveSizeAndState(0, 0, 0);
        offset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 110;
        mask = (char) (52583 - (ViewConfiguration.getPressedStateDuration() >> 16));
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xA0);

        length = View.resolveSize(0, 0) + 21;
        offset = -16777091 - Color.rgb(0, 0, 0);
        mask = (char) TextUtils.indexOf("", "", 0, 0);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xA1);

        length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 27;
        offset = 146 - TextUtils.getCapsMode("", 0, 0);
        mask = (char) View.getDefaultSize(0, 0);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xAE);

        length = 20 - (ViewConfiguration.getScrollBarSize() >> 8);
        offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 173;
        mask = (char) (-1 - MotionEvent.axisFromString(""));
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xAF);

        length = 15 - TextUtils.indexOf("", '0');
        offset = 192 - TextUtils.indexOf("", '0', 0, 0);
        mask = (char) (TextUtils.indexOf("", '0', 0) + 1);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xBE);

        threadTime = SystemClock.currentThreadTimeMillis();
        length = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 13;
        offset = 209 - Color.red(0);
        mask = (char) (TextUtils.indexOf("", '0') + 46708);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xC1);

        float complexToFloat = TypedValue.complexToFloat(0);
        length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 20;
        offset = View.resolveSize(0, 0) + 223;
        mask = (char) Color.green(0);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xCA);

        length = 15 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        offset = TextUtils.getCapsMode("", 0, 0) + 243;
        mask = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xCD);

        length = Color.red(0) + 19;
        offset = (byte) KeyEvent.getModifierMetaStateMask() + 259;
        mask = (char) (5542 - TextUtils.indexOf("", "", 0, 0));
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xCE);

        length = View.MeasureSpec.getMode(0) + 11;
        offset = 276 - TextUtils.lastIndexOf("", '0');
        mask = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xDE);

        float maxVolume = AudioTrack.getMaxVolume();
        length = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 14;
        offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 288;
        mask = (char) (Color.rgb(0, 0, 0) + 16777216);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xEE);

        length = (ViewConfiguration.getLongPressTimeout() >> 16) + 12;
        offset = ImageFormat.getBitsPerPixel(0) + 304;
        mask = (char) (5360 - TextUtils.getTrimmedLength(""));
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xF0);

        length = (ViewConfiguration.getTapTimeout() >> 16) + 14;
        offset = TextUtils.lastIndexOf("", '0') + 316;
        mask = (char) (KeyEvent.getDeadChar(0, 0) + 8196);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0xF1);

        maxVolume = AudioTrack.getMaxVolume();
        length = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 19;
        offset = 329 - (ViewConfiguration.getTouchSlop() >> 8);
        mask = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        code = ViewUtils.putInterned((String) result[0], respStatus, code, (byte) 0x0B);

        long elapsedRealtime = SystemClock.elapsedRealtime();
        length = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 12;
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        offset = 348 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        mask = (char) (android.os.Process.myTid() >> 22);
        result = new Object[1];
        decodeString(length, offset, mask, result);
        // As in the ISO builder, the final message is put directly under the last key held in
        // code.
        respStatus.put(code, ((String) result[0]).intern());

        // With sFlowState still 1 at class initialization, state is 8, which is even, and the map
        // is returned.
        int state = sFlowState + 7;
        sFlowCounter = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return respStatus;
    }

    /**
     * Checks the response and switches plus response to throw according to the
     * response code
     */
    public static void invalidResponse(DESFireResponse response) {
        int counter = sFlowCounter;
        sFlowState = (counter + 41) % 128;
        // A null response skips every check and throws the ApduStatusException at the end.
        if (response != null) {
            byte sw1 = response.mSW1;
            int isNativeStatus;
            // SW1 is compared unsigned through & 0xff. Both 0x91 and 0x90 send SW2 to the native
            // status check below.
            if ((sw1 & 0xff) == 0x91) {
                counter += 89;
                sFlowState = counter % 128;
                isNativeStatus = 1;
            } else {
                isNativeStatus = 0;
            }
            if ((isNativeStatus | ((sw1 & 0xff) == 0x90 ? 1 : 0)) != 0) {
                Map<Byte, String> nativeRespStatus = sNativeRespStatus;
                // SW2 autoboxes to Byte, so it matches the native map's keys.
                if (nativeRespStatus.containsKey(response.mSW2)) {
                    byte sw2 = response.mSW2;
                    // The values 12, 0, -81 and -112 are 0x0C, 0x00, 0xAF and 0x90 as signed
                    // bytes. They are not treated as errors here, even though some of them have
                    // map entries, and they fall through to the byte-array overload, which returns
                    // normally for them.
                    if (sw2 != 12 && sw2 != 0 && sw2 != -81 && sw2 != -112) {
                        String status = nativeRespStatus.get(sw2);
                        AudioTrack.getMinVolume();
                        KeyEvent.getDeadChar(0, 0);
                        ViewConfiguration.getLongPressTimeout();
                        StringBuilder builder = new StringBuilder()
                                .append(nativeRespStatus.get(Byte.valueOf(response.mSW2)));
                        int length = 6 - MotionEvent.axisFromString("");
                        int offset = TextUtils.getTrimmedLength("") + 940;
                        char mask = (char) Gravity.getAbsoluteGravity(0, 0);
                        Object[] result = new Object[1];
                        decodeString(length, offset, mask, result);
                        // The message is the native text, then a decoded separator, then SW2 as a
                        // signed decimal, because a byte widens to int when appended. For example,
                        // SW2 0xAE appends -82.
                        String message = builder.append(((String) result[0]).intern()).append(response.mSW2)
                                .toString();
                        throw new TagException2(message);
                    }
                }
                // Native codes that are unmapped or accepted go to the byte-array overload, which
                // returns for the four accepted codes and throws for the rest.
                invalidResponse(new byte[]{response.mSW2});
                return;
            }
            byte sw2 = response.mSW2;
            if ((sw1 & 0xff) != 0x90) {
                // Any other SW1 is handled as an ISO status word. A pair named in the table throws
                // TagException2 with just the table text and no numbers.
                String errorString = getIsoErrorString(new byte[]{sw1, sw2});
                if (!errorString.isEmpty()) {
                    throw new TagException2(errorString);
                }
                sFlowState = (sFlowCounter + 1) % 128;
                // A status the ISO table does not name fails here as invalidResponseISO fails it.
                invalidResponseISO(new byte[]{sw1, sw2});
                return;
            }
            invalidResponse(new byte[]{sw2});
            return;
        }
        // Null-response message, decoded like the others.
        int length = Gravity.getAbsoluteGravity(0, 0) + 26;
        int offset = 895 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        char mask = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        Object[] result = new Object[1];
        decodeString(length, offset, mask, result);
        final String message = ((String) result[0]).intern();
        throw new ApduStatusException(message, 0);
    }

    /**
     * Checks the ISO response and switches plus response to throw according to
     * the response code
     */
    public static void invalidResponseISO(byte[] response) {
        int counter = sFlowCounter;
        int state = counter + 101;
        sFlowState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        if (response != null) {
            // A single byte counts as a native status and is judged by the byte-array
            // invalidResponse.
            if (response.length == 1) {
                counter += 43;
                sFlowState = counter % 128;
                int parity = counter % 2;
                invalidResponse(response);
                if (parity == 0) {
                    throw null;
                }
                return;
            }
            if (response.length >= 2) {
                // SW1 0x91 wraps a native status, so only the last byte is passed on for checking.
                if ((response[response.length - 2] & 0xFF) == 0x91) {
                    invalidResponse(Arrays.copyOfRange(response, response.length - 1, response.length));
                    return;
                }
                // SW1 0x90 skips this block and returns normally whatever SW2 is. Any other SW1 is
                // an ISO error.
                if ((response[response.length - 2] & 0xFF) != 0x90) {
                    sFlowCounter = (sFlowState + 45) % 128;
                    // getIsoErrorString reads the last two bytes, the same SW1 and SW2 that were
                    // tested above.
                    String errorString = getIsoErrorString(response);
                    if (!errorString.equals("")) {
                        StringBuilder builder = TextBuilders.newBuilder(errorString);
                        int length = android.os.Process.getGidForName("") + 8;
                        int offset = View.getDefaultSize(0, 0) + 977;
                        char mask = (char) TextUtils.getOffsetBefore("", 0);
                        Object[] result = new Object[1];
                        decodeString(length, offset, mask, result);
                        // The message is the table text, a decoded label and SW1, then a second
                        // label and SW2, all as signed decimals. For example, {0x6A, 0x82} appends
                        // 106 and then -126.
                        builder.append(((String) result[0]).intern()).append(response[response.length - 2]);
                        length = TextUtils.indexOf("", '0', 0) + 8;
                        offset = 940 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                        mask = (char) Drawable.resolveOpacity(0, 0);
                        result = new Object[1];
                        decodeString(length, offset, mask, result);
                        String message = builder.append(((String) result[0]).intern())
                                .append(response[response.length - 1]).toString();
                        throw new TagException2(message);
                    }
                    // An ISO status missing from the table still fails, but with a generic
                    // ApduStatusException instead of TagException2.
                    int length = TextUtils.indexOf("", "") + 16;
                    int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 984;
                    long threadTime = SystemClock.currentThreadTimeMillis();
                    char mask = (char) (1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
                    Object[] result = new Object[1];
                    decodeString(length, offset, mask, result);
                    final String message = ((String) result[0]).intern();
                    throw new ApduStatusException(message, 0);
                }
                return;
            }
            // Reached only for an empty array, since lengths 1 and 2 or more returned or threw
            // above.
            int length = View.MeasureSpec.getMode(0) + 30;
            int offset = 947 - TextUtils.getCapsMode("", 0, 0);
            char mask = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
            Object[] result = new Object[1];
            decodeString(length, offset, mask, result);
            final String message = ((String) result[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        // Null-array message, decoded with its own length and offset.
        int length = AndroidCharacter.getMirror('0') - 22;
        int offset = 943 - AndroidCharacter.getMirror('0');
        char mask = (char) TextUtils.indexOf("", "", 0);
        Object[] result = new Object[1];
        decodeString(length, offset, mask, result);
        final String message = ((String) result[0]).intern();
        throw new ApduStatusException(message, 0);
    }

    /**
     * @return status of the if communication type mandates plain
     */
    public static boolean isCommunicationTypePlainIfmIsAuthenticated(
            DESFireEV3CFile.EV3CFileSettings fileSettings) {
        int state = (sFlowCounter + 11) % 128;
        sFlowState = state;
        // Returns true only when readAccess, readWriteAccess and writeAccess are all 14. Any other
        // value in any of the three gives false.
        if (fileSettings.readAccess == 14
                && fileSettings.readWriteAccess == 14
                && fileSettings.writeAccess == 14) {
            state += 33;
            sFlowCounter = state % 128;
            return true;
        }
        return false;
    }

    /**
     * @return status of the if communication type mandates plain if not
     * authenticated
     */
    public static boolean isCommunicationTypePlainIfmIsNotAuthenticated(
            DESFireEV3CFile.EV3CFileSettings fileSettings) {
        // Returns true when any one of the three access values is 14. False needs readAccess,
        // readWriteAccess and writeAccess all different from 14.
        if (fileSettings.readAccess != 14 && fileSettings.readWriteAccess != 14) {
            int counter = sFlowCounter;
            sFlowState = (counter + 3) % 128;
            if (fileSettings.writeAccess != 14) {
                counter += 9;
                sFlowState = counter % 128;
                return false;
            }
        }
        return true;
    }

    /**
     * @return status of the if communication type mandates plain
     */
    public static boolean isCommunicationTypePlainIfmIsAuthenticated(
            DESFireEV3File.EV3FileSettings fileSettings) {
        int state = sFlowState + 71;
        int next = state % 128;
        sFlowCounter = next;
        // True needs readWriteAccess and writeAccess both equal to 14, together with the
        // readAccess comparison that the counter's parity selects.
        if ((state % 2 != 0 ? fileSettings.readAccess == 52 : fileSettings.readAccess == 14)
                && fileSettings.readWriteAccess == 14
                && fileSettings.writeAccess == 14) {
            next += 81;
            sFlowState = next % 128;
            if (next % 2 == 0) {
                int trap = 64 / 0;
            }
            return true;
        }
        return false;
    }

    /**
     * @return status of the if communication type mandates plain if not
     * authenticated
     */
    public static boolean isCommunicationTypePlainIfmIsNotAuthenticated(
            DESFireEV3File.EV3FileSettings fileSettings) {
        int counter = sFlowCounter;
        int state = counter + 117;
        sFlowState = state % 128;
        // False needs readWriteAccess and writeAccess both different from 14, and the readAccess
        // comparison chosen by counter parity must also hold. Every other combination returns
        // true.
        if ((state % 2 == 0 ? fileSettings.readAccess != 108 : fileSettings.readAccess != 14)
                && fileSettings.readWriteAccess != 14) {
            counter += 67;
            sFlowState = counter % 128;
            if (fileSettings.writeAccess != 14) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return status of the if communication type mandates plain
     */
    public static boolean isCommunicationTypePlainIfmIsAuthenticated(
            DESFireFile.FileSettings fileSettings) {
        int state = sFlowState + 63;
        int next = state % 128;
        sFlowCounter = next;
        // Same shape as the EV3File overload: readWriteAccess and writeAccess must be 14, and the
        // readAccess comparison depends on counter parity.
        if ((state % 2 != 0 ? fileSettings.readAccess == 62 : fileSettings.readAccess == 14)
                && fileSettings.readWriteAccess == 14
                && fileSettings.writeAccess == 14) {
            next += 25;
            sFlowState = next % 128;
            return true;
        }
        return false;
    }

    /**
     * @return status of the if communication type mandates plain if not
     * authenticated
     */
    public static boolean isCommunicationTypePlainIfmIsNotAuthenticated(
            DESFireFile.FileSettings fileSettings) {
        int state = (sFlowState + 1) % 128;
        sFlowCounter = state;
        // A readAccess of 14 returns true at once. Otherwise false needs writeAccess other than 14
        // and the readWriteAccess comparison chosen by counter parity.
        if (fileSettings.readAccess != 14) {
            state += 71;
            sFlowState = state % 128;
            if ((state % 2 == 0 ? fileSettings.readWriteAccess != 90 : fileSettings.readWriteAccess != 14)
                    && fileSettings.writeAccess != 14) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks the response and switches plus response to throw according to the
     * response code.
     */
    public static void invalidResponse(byte[] response) {
        if (response != null) {
            // Only the first byte is taken as the native status. An empty array throws
            // ArrayIndexOutOfBoundsException here.
            byte status = response[0];
            if (status != 12) {
                int state = (sFlowState + 123) % 128;
                sFlowCounter = state;
                // 0x0C, 0x00, 0xAF and 0x90 (-81 and -112 as signed bytes) skip the error path and
                // return through the counter update below.
                if (status != 0 && status != -81 && status != -112) {
                    state += 13;
                    sFlowState = state % 128;
                    Map<Byte, String> nativeRespStatus = sNativeRespStatus;
                    // A mapped native code throws ApduStatusException with the bare map text.
                    // Unlike the DESFireResponse overload, no status number is appended.
                    if (nativeRespStatus.containsKey(status)) {
                        String message = nativeRespStatus.get(response[0]);
                        throw new ApduStatusException(message, 0);
                    }
                    // An ISO status needs both status bytes
                    if (response.length >= 2) {
                        // Passes bytes 0 and 1. getIsoErrorString reads the last two bytes of the
                        // array it gets, so with this two-element copy it reads the same pair.
                        String errorString = getIsoErrorString(new byte[]{
                                response[0], response[1]
                        });
                        if (!errorString.isEmpty()) {
                            throw new TagException2(errorString);
                        }
                    }
                    // A status named in neither table throws a generic ApduStatusException with a
                    // decoded message.
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    int length = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 19;
                    int offset = 921 - (android.os.Process.myPid() >> 22);
                    char mask = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                    Object[] result = new Object[1];
                    decodeString(length, offset, mask, result);
                    final String message = ((String) result[0]).intern();
                    throw new ApduStatusException(message, 0);
                }
            }
            sFlowCounter = (sFlowState + 67) % 128;
            return;
        }
        // Null-array message; the mask comes from the sign of a platform timeout minus 1.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int length = 27 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        int offset = (ViewConfiguration.getTapTimeout() >> 16) + 895;
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char mask = (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) - 1);
        Object[] result = new Object[1];
        decodeString(length, offset, mask, result);
        final String message = ((String) result[0]).intern();
        throw new ApduStatusException(message, 0);
    }

    public static boolean checkCommand(DESFireCommand command) {
        byte commandCode = command.mCommand;
        // Code 90 (0x5A) and CMD_PROXIMITY_CHECK return true at once. The third accepted code
        // depends on counter parity: CMD_VERIFY_PC on even, 82 on odd. A null command throws
        // NullPointerException on the field read.
        if (commandCode != 90) {
            int state = sFlowState;
            sFlowCounter = (state + 83) % 128;
            if (commandCode != CMD_PROXIMITY_CHECK) {
                state += 121;
                sFlowCounter = state % 128;
                if (state % 2 != 0 ? commandCode != 82 : commandCode != CMD_VERIFY_PC) {
                    return false;
                }
            }
        }
        sFlowCounter = (sFlowState + 35) % 128;
        return true;
    }

    /**
     * Updates Key number/fileNumber if SAI is enabled in it.
     */
    public static int updateKeyNumOrFileNumIfSAIEnabled(int communicationType,
            int hasSecureChannelAuthenticated,
            int keyNumberOrFileNumber) {
        int state = (sFlowCounter + 49) % 128;
        sFlowState = state;
        // Both conditions are required: a non-zero communication type and an authenticated flag of
        // exactly 1. Any other flag value, such as 2, returns the number unchanged.
        if (communicationType != 0 && hasSecureChannelAuthenticated == 1) {
            // Sets bit 7. The byte cast sign-extends when the value widens to the int return, so
            // key 3 becomes 0x83 and is returned as -125, not 131.
            byte updated = (byte) (keyNumberOrFileNumber | 0x80);
            state += 53;
            sFlowCounter = state % 128;
            if (state % 2 != 0) {
                int trap = 50 / 0;
            }
            return updated;
        }
        state += 105;
        sFlowCounter = state % 128;
        return keyNumberOrFileNumber;
    }

    public static IDESFireEV1.CommunicationType getCommunicationModeForFile(byte fileDocType) {
        int state = sFlowCounter + 113;
        sFlowState = state % 128;
        // Counter parity chooses the mask. With 0x03 the two low bits pick the mode: 01 gives
        // MACed, 11 gives Enciphered, 10 gives Plain by default, and 00 breaks out to the Plain
        // result below; for example 0x13 & 0x03 = 3 gives Enciphered. With 0x02 only 0x00 and 0x02
        // can occur, so every input maps to Plain.
        if (state % 2 == 0) {
            switch ((byte) (fileDocType & 0x02)) {
                case 0x00:
                    break;
                case 0x01:
                    return IDESFireEV1.CommunicationType.MACed;
                case 0x03:
                    return IDESFireEV1.CommunicationType.Enciphered;
                default:
                    return IDESFireEV1.CommunicationType.Plain;
            }
        } else {
            switch ((byte) (fileDocType & 0x03)) {
                case 0x00:
                    break;
                case 0x01:
                    return IDESFireEV1.CommunicationType.MACed;
                case 0x03:
                    return IDESFireEV1.CommunicationType.Enciphered;
                default:
                    return IDESFireEV1.CommunicationType.Plain;
            }
        }

        IDESFireEV1.CommunicationType commMode = IDESFireEV1.CommunicationType.Plain;
        int next = sFlowCounter + 47;
        sFlowState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return commMode;
    }

    public static boolean isValidResponse(byte[] response, IDESFireEV1.CommandSet commandSet) {
        // A null response is never valid and never throws.
        if (response == null) {
            return false;
        }
        // In the ISO command set, a two-byte reply of 0x91 0xAF (-111, -81) can be accepted here,
        // depending on the parity of the counter.
        if (commandSet == IDESFireEV1.CommandSet.ISO && response.length == 2) {
            int state = sFlowState + 97;
            int next = state % 128;
            sFlowCounter = next;
            if ((state % 2 != 0 ? response[1] == 72 : response[0] == -111) && response[1] == -81) {
                next += 29;
                sFlowState = next % 128;
                return true;
            }
        }
        // Every other case is judged by the first byte alone, using the same four codes that
        // invalidResponse(byte[]) lets through: 0x0C, 0x00, 0xAF and 0x90. An ISO reply {0x91,
        // 0x00} therefore gives false, because 0x91 is -111. An empty array throws here.
        byte status = response[0];
        if (status != 12) {
            sFlowCounter = (sFlowState + 29) % 128;
            if (status != 0 && status != -81 && status != -112) {
                return false;
            }
        }
        return true;
    }
}
