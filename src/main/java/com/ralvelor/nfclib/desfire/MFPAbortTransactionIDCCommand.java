/*
 * Represents one card command. generateAPDU builds a header-only APDU with class byte 0x90,
 * instruction byte 0xA7 and zero parameters. handleResponse checks the response status, logs the
 * response code at debug level and marks execution over. Command and response use MAC mode when
 * the caller passes true and Plain otherwise, and returnResponse yields null. Log tags and message
 * prefixes come from decodeText, which reads a packed table and keys that initKeys sets, so the
 * static initializer calls initKeys before its first decode.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.AndroidCharacter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.strings.decoder.DecodeCursor;

import java.util.Arrays;

import crypto.codec.Logger2;

import common.LogLevel;

class MFPAbortTransactionIDCCommand extends AbstractMIFAREPrimeCommand
{
    /**
     * Decoded once in the static initializer and interned.
     */
    private static final String TAG;
    private static int stateB;
    private static int stateC;
    /**
     * Taken from the DESFireLightContext singleton at construction, so that context must exist
     * before a command is created.
     */
    private final Logger2 mLogger;
    private static int stateSlot;
    private static int stateIndex;
    /**
     * offsetKey, baseKey and charKey are XORed with a fixed constant before use and give, in turn,
     * the table offset, the length base and the base of the first character.
     */
    private static int offsetKey;
    private static int baseKey;
    private static int charKey;
    /**
     * Packed text table; decodeText falls back to dataShorts only when this is null.
     */
    private static byte[] dataBytes;
    private static short[] dataShorts;

    static {
        stateSlot = 1;
        stateB = 1;
        // Must precede decodeText, which reads dataBytes.length first and would fail while the
        // field is still null.
        initKeys();
        final Object[] result = new Object[1];
        decodeText(View.resolveSizeAndState(0, 0, 0) + 942801282, -28 - MotionEvent.axisFromString(""), (short)(-79 - (ViewConfiguration.getLongPressTimeout() >> 16)), Color.alpha(0) - 530452725, (byte)(KeyEvent.getMaxKeyCode() >> 16), result);
        TAG = ((String) result[0]).intern();
        MFPAbortTransactionIDCCommand.stateC = (MFPAbortTransactionIDCCommand.stateB + 11) % 128;
    }

    // Decodes an obfuscated string; the result is stored in array[0].
    private static void decodeText(final int n, final int n2, final short n3, final int n4, final byte b, final Object[] array) {
        // An empty table yields the empty string at once, before any key or argument is read.
        if (dataBytes.length == 0) { array[0] = ""; return; }
        final DecodeCursor cursor = new DecodeCursor();
        final StringBuilder sb = new StringBuilder();
        // The text length comes from baseKey plus n2; a result of -1 means the length is stored in
        // the table itself at n4 plus the decoded offset.
        int textLength = (int) (baseKey ^ 0xb93e9f5217b20b17L) + n2;
        final int fromTable = textLength == -1 ? 1 : 0;
        if ((fromTable ^ 1) == 0) {
            byte[] bytes = dataBytes;
            if (bytes != null) {
                stateSlot = (stateIndex + 119) % 128;
                final int length = bytes.length;
                final byte[] decoded = new byte[length];
                for (int i = 0; i < length; i++) {
                    decoded[i] = (byte) (bytes[i] ^ 0xb93e9f5217b20b17L);
                }
                stateSlot = (stateIndex + 93) % 128;
                bytes = decoded;
            }
            if (bytes != null) {
                textLength = (byte) ((byte) (dataBytes[n4 + (int) (offsetKey ^ 0xb93e9f5217b20b17L)] ^ 0xb93e9f5217b20b17L)
                        + (int) (baseKey ^ 0xb93e9f5217b20b17L));
            } else {
                textLength = (short) ((short) (dataShorts[n4 + (int) (offsetKey ^ 0xb93e9f5217b20b17L)] ^ 0xb93e9f5217b20b17L)
                        + (int) (baseKey ^ 0xb93e9f5217b20b17L));
            }
        }
        if (textLength > 0) {
            int slot = stateIndex;
            stateSlot = (slot + 21) % 128;
            // Reading starts near the far end of this text's table area and walks backwards, one
            // entry per character.
            final int start = n4 + textLength - 2 + (int) (offsetKey ^ 0xb93e9f5217b20b17L);
            int extra;
            if (fromTable != 0) {
                slot += 9;
                stateSlot = slot % 128;
                extra = 1;
            } else {
                extra = 0;
            }
            cursor.position = start + extra;
            // The first character is not read from the table: it is charKey's decoded value plus
            // n.
            sb.append(cursor.current = (char) ((int) (charKey ^ 0xb93e9f5217b20b17L) + n));
            cursor.previous = cursor.current;
            byte[] bytes = dataBytes;
            if (bytes != null) {
                stateSlot = (stateIndex + 91) % 128;
                final int length = bytes.length;
                final byte[] decoded = new byte[length];
                restart:
                while (true) {
                    for (int i = 0; i < length; i++) {
                        final int step = stateSlot + 25;
                        stateIndex = step % 128;
                        if (step % 2 != 0) {
                            decoded[i] = (byte) (bytes[i] % -5098462553203143913L);
                            continue restart;
                        }
                        decoded[i] = (byte) (bytes[i] ^ 0xb93e9f5217b20b17L);
                    }
                    bytes = decoded;
                    break;
                }
            }
            final int hasBytes = bytes != null ? 1 : 0;
            cursor.count = 1;
            // Each further character is the previous one plus the table entry shifted by n3 and
            // XORed with b, so every character depends on all earlier ones; the loop stops once
            // textLength characters exist.
            while (cursor.count < textLength) {
                char previous;
                short value;
                // Short entries are read only when there is no byte table.
                if ((hasBytes ^ 1) != 0) {
                    final short raw = (short) (dataShorts[cursor.position--] ^ 0xb93e9f5217b20b17L);
                    previous = cursor.previous;
                    value = (short) (raw + n3);
                } else {
                    stateSlot = (stateIndex + 25) % 128;
                    final byte raw = (byte) (dataBytes[cursor.position--] ^ 0xb93e9f5217b20b17L);
                    previous = cursor.previous;
                    value = (byte) (raw + n3);
                }
                cursor.current = (char) (previous + (value ^ b));
                sb.append(cursor.current);
                cursor.previous = cursor.current;
                cursor.count++;
            }
        }
        array[0] = sb.toString();
    }
    
    public MFPAbortTransactionIDCCommand() {
        this.mLogger = DESFireLightContext.getInstance().getLogger();
    }
    
    /**
     * Decodes the tag afresh on every call instead of reading TAG, then passes the message to the
     * logger at DEBUG level.
     */
    private void logDebug(final String s) {
        MFPAbortTransactionIDCCommand.stateB = (MFPAbortTransactionIDCCommand.stateC + 77) % 128;
        final Logger2 mLogger = this.mLogger;
        final LogLevel level = LogLevel.DEBUG;
        final float scrollFriction = ViewConfiguration.getScrollFriction();
        final Object[] result = new Object[1];
        decodeText(KeyEvent.keyCodeFromString("") + 942801282, (KeyEvent.getMaxKeyCode() >> 16) - 27, (short)(AndroidCharacter.getMirror('0') - 127), -530452724 - (scrollFriction > 0.0f ? 1 : scrollFriction == 0.0f ? 0 : -1), (byte)(ViewConfiguration.getScrollBarFadeDuration() >> 16), result);
        final String tag = ((String) result[0]).intern();
        ((Logger2)mLogger).log(level, tag, s);
        final int step = MFPAbortTransactionIDCCommand.stateB + 63;
        MFPAbortTransactionIDCCommand.stateC = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }
    
    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        // Header only: class 0x90, instruction 0xA7, P1 and P2 zero, and no command data is set.
        final MIFAREPrimeAPDU mifarePrimeAPDU = new MIFAREPrimeAPDU((byte) -112, (byte) -89, (byte) 0, (byte) 0);
        MFPAbortTransactionIDCCommand.stateC = (MFPAbortTransactionIDCCommand.stateB + 35) % 128;
        return mifarePrimeAPDU;
    }
    
    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean b) {
        // true selects MAC protection for the command, false plain transfer.
        if (b) {
            MFPAbortTransactionIDCCommand.stateC = (MFPAbortTransactionIDCCommand.stateB + 97) % 128;
            final MFPCard.CommunicationMode mac = MFPCard.CommunicationMode.MAC;
            MFPAbortTransactionIDCCommand.stateB = (MFPAbortTransactionIDCCommand.stateC + 55) % 128;
            return mac;
        }
        return MFPCard.CommunicationMode.Plain;
    }
    
    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean b) {
        final int current = MFPAbortTransactionIDCCommand.stateC;
        final int step = current + 99;
        MFPAbortTransactionIDCCommand.stateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        // The response follows the same rule: Plain for false, MAC for true.
        if (!b) {
            return MFPCard.CommunicationMode.Plain;
        }
        final int step2 = current + 55;
        MFPAbortTransactionIDCCommand.stateB = step2 % 128;
        if (step2 % 2 == 0) {
            throw null;
        }
        final MFPCard.CommunicationMode mac = MFPCard.CommunicationMode.MAC;
        final int step3 = MFPAbortTransactionIDCCommand.stateB + 13;
        MFPAbortTransactionIDCCommand.stateC = step3 % 128;
        if (step3 % 2 != 0) {
            final int zero = 4 / 0;
        }
        return mac;
    }
    
    @Override
    public void handleResponse(final ResponseAPDU responseAPDU) {
        // The status is checked first, so logging and setExecutionOver run only after
        // checkForISO7816Error returns.
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        final StringBuilder sb = new StringBuilder();
        final float length = PointF.length(0.0f, 0.0f);
        final Object[] result = new Object[1];
        decodeText(942801274 - (ViewConfiguration.getWindowTouchSlop() >> 8), -45 - Color.red(0), (short)((ViewConfiguration.getTouchSlop() >> 8) - 112), -530452735 - (length > 0.0f ? 1 : length == 0.0f ? 0 : -1), (byte)Drawable.resolveOpacity(0, 0), result);
        // The log line is a decoded prefix followed by the response code bytes as Arrays.toString
        // renders them.
        this.logDebug(sb.append(((String) result[0]).intern()).append(Arrays.toString(responseAPDU.getResponseCode())).toString());
        this.setExecutionOver(true);
        final int step = MFPAbortTransactionIDCCommand.stateB + 125;
        MFPAbortTransactionIDCCommand.stateC = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }
    
    @Override
    public boolean isAuthenticationRequired() {
        final int step = MFPAbortTransactionIDCCommand.stateC + 63;
        int slot = step % 128;
        MFPAbortTransactionIDCCommand.stateB = slot;
        final boolean required = step % 2 == 0;
        slot += 101;
        MFPAbortTransactionIDCCommand.stateC = slot % 128;
        return required;
    }
    
    @Override
    public Object returnResponse() {
        MFPAbortTransactionIDCCommand.stateB = (MFPAbortTransactionIDCCommand.stateC + 75) % 128;
        if ((MFPAbortTransactionIDCCommand.stateC + 75) % 2 == 0) {
            throw null;
        }
        // The command yields no response object.
        return null;
    }
    
    /**
     * Sets the key fields and an empty byte table; the static initializer calls it before any
     * decode.
     */
    public static void initKeys() {
        MFPAbortTransactionIDCCommand.offsetKey = 137108456;
        MFPAbortTransactionIDCCommand.baseKey = 397544239;
        MFPAbortTransactionIDCCommand.charKey = -796920356;
        MFPAbortTransactionIDCCommand.dataBytes = new byte[0];
    }
}
