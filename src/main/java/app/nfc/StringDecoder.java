/*
 * Combines a string decoder over static state with an NfcA-based tag detector. decodeString builds
 * a string from encodedData, three int constants unmasked by xor with one 64-bit constant, and the
 * caller's offset, length seed, shift and mask. buildResponse uses it for exception and diagnostic
 * text. It first probes tags whose ID starts with 52, then sends GET_VERSION and returns
 * ULTRALIGHT_AES or UNSUPPORTED from the reply.
 */
package app.nfc;

import android.nfc.tech.NfcA;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.decode.DiagnosticLog;
import app.error.TagException;
import com.strings.decoder.DecodeCursor;
import crypto.codec.EcKeyCodec;

import java.io.IOException;
import java.util.Arrays;

public final class StringDecoder extends TagHandler {
    /**
     * xorOffset, seedValue and baseCode are only read after xor with the 64-bit constant and a
     * cast to int, which keeps the low 32 bits. seedValue yields the base string length, xorOffset
     * the position shift and baseCode the first character.
     */
    public static int xorOffset;
    public static int seedValue;
    public static int baseCode;
    /**
     * Holds the source bytes for decodeString, read backwards from a computed position. Each byte
     * is xored with the constant and cast to byte, so only the constant's low 8 bits matter.
     */
    public static byte[] encodedData;
    public static int stateHigh = 1;
    public static int stateLow;
    public static int stateCounter = 1;
    public static final String TAG;
    public static int nextState;

    static {
        initialize();
        TAG = StringDecoder.class.getSimpleName();
        nextState = (stateHigh + 19) % 128;
    }

    public StringDecoder() {
        super(0);
    }

    public static void initialize() {
        xorOffset = -654335920;
        seedValue = 397544310;
        baseCode = -460088528;
        encodedData = new byte[]{};
    }

    /**
     * Writes its result to out[0] rather than returning it, so callers pass a one-element array.
     * An empty encodedData short-circuits to an empty result.
     */
    public static void decodeString(int charOffset, int lengthSeed, short shift, int start, byte mask, Object[] out) {
        if (encodedData.length == 0) { out[0] = ""; return; }
        DecodeCursor cursor = new DecodeCursor();
        StringBuilder builder = new StringBuilder();
        // A computed length of -1 means the real length is stored in encodedData itself. Any other
        // value is used directly, and zero or a negative length gives an empty string.
        int length = (int) (seedValue ^ 0xb93e9f5217b20b17L) + lengthSeed;
        int lengthFromData;
        if (length == -1) {
            stateLow = (stateCounter + 121) % 128;
            lengthFromData = 1;
        } else {
            lengthFromData = 0;
        }
        if (lengthFromData != 0) {
            byte[] data = encodedData;
            if (data != null) {
                int size = data.length;
                byte[] decoded = new byte[size];
                for (int index = 0; index < size; index++) {
                    decoded[index] = (byte) (int) (data[index] ^ 0xb93e9f5217b20b17L);
                }
                data = decoded;
            }
            data.getClass();
            stateCounter = (stateLow + 1) % 128;
            // The stored length byte sits at start plus the unmasked xorOffset, and the unmasked
            // seedValue is added to it before the byte cast.
            length = (byte) ((byte) (int) (encodedData[start + (int) (xorOffset ^ 0xb93e9f5217b20b17L)] ^ 0xb93e9f5217b20b17L)
                    + (int) (seedValue ^ 0xb93e9f5217b20b17L));
        }
        if (length > 0) {
            // Reads length - 1 bytes downward from start + length - 2 + offset to start + offset.
            // For example, with length 4 and start + offset = 10 it reads indexes 12, 11 and 10.
            int position = start + length - 2 + (int) (xorOffset ^ 0xb93e9f5217b20b17L);
            int adjust;
            if (lengthFromData == 1) {
                int next = stateLow + 3;
                stateCounter = next % 128;
                if (next % 2 != 0) {
                    adjust = 1;
                } else {
                    adjust = 0;
                }
            } else {
                adjust = 0;
            }
            cursor.index = position + adjust;
            // The first character is the unmasked baseCode plus charOffset. Each later one is the
            // previous character plus ((decoded byte + shift) as a byte) xor mask, so every
            // character depends on all those before it.
            builder.append(cursor.currentChar = (char) ((int) (baseCode ^ 0xb93e9f5217b20b17L) + charOffset));
            cursor.previousChar = cursor.currentChar;
            byte[] data = encodedData;
            if (data != null) {
                int size = data.length;
                byte[] decoded = new byte[size];
                int index = 0;
                while (index < size) {
                    int next = stateCounter + 125;
                    stateLow = next % 128;
                    if (next % 2 != 0) {
                        decoded[index] = (byte) (int) (data[index] & 0xb93e9f5217b20b17L);
                        continue;
                    }
                    decoded[index] = (byte) (int) (data[index] ^ 0xb93e9f5217b20b17L);
                    index++;
                }
                data = decoded;
            }
            int hasData;
            if (data != null) {
                hasData = 1;
            } else {
                stateLow = (stateCounter + 73) % 128;
                hasData = 0;
            }
            // count starts at 1 because the first character is already appended, so the loop adds
            // length - 1 more.
            cursor.count = 1;
            stateCounter = (stateLow + 57) % 128;
            while (cursor.count < length) {
                int next = stateCounter;
                stateLow = (next + 31) % 128;
                if (hasData == 0) {
                    cursor.index--;
                    throw null;
                }
                next += 93;
                stateLow = next % 128;
                byte value = (byte) (int) (encodedData[cursor.index--] ^ 0xb93e9f5217b20b17L);
                builder.append(cursor.currentChar = (char) (cursor.previousChar + ((byte) (value + shift) ^ mask)));
                cursor.previousChar = cursor.currentChar;
                cursor.count++;
            }
        }
        out[0] = builder.toString();
    }

    /**
     * Requires a non-empty tag ID. The probe runs only when the ID's first byte is 52, and a
     * matching reply prefix throws a TagException with decoded text instead of returning a type.
     */
    @Override
    public final CardType buildResponse(CardSession session) {
        int defaultFlag = 0;
        NfcA nfcA = NfcA.get(this.tag);
        byte[] id = this.tag.getId();
        byte[] expected = {};
        byte firstIdByte = id[0];
        String logTag = TAG;
        idProbe: {
            if (firstIdByte == 52) {
                stateHigh = (nextState + 1) % 128;
                try {
                    int next = app.decode.StringDecoder.lastIndex + 71;
                    int cursorValue = app.decode.StringDecoder.cursor = next % 128;
                    byte[] command;
                    if (next % 2 == 0) {
                        command = new byte[2];
                        command[0] = 48;
                        command[0] = 19;
                    } else {
                        command = new byte[]{48, 19};
                    }
                    app.decode.StringDecoder.lastIndex = (cursorValue + 43) % 128;
                    nfcA.connect();
                    // Only the first four reply bytes are compared, and Arrays.copyOfRange pads a
                    // shorter reply with zeros. The connection is closed on both outcomes.
                    if (!Arrays.equals(Arrays.copyOfRange(nfcA.transceive(command), 0, 4), expected)) {
                        nfcA.close();
                        break idProbe;
                    }
                    nfcA.close();
                } catch (IOException e) {
                    DiagnosticLog.logWarning(logTag, e.getMessage(), e);
                    try {
                        nfcA.close();
                    } catch (IOException closeError) {
                        DiagnosticLog.logWarning(logTag, closeError.getMessage(), closeError);
                    }
                    stateHigh = (nextState + 123) % 128;
                    break idProbe;
                }
                int charOffset = Gravity.getAbsoluteGravity(0, 0) + 215904294;
                int lengthSeed = View.MeasureSpec.getSize(0) - 75;
                short shift = (short) (ViewConfiguration.getFadingEdgeLength() >> 16);
                int start = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 816993465;
                byte mask = (byte) (TextUtils.lastIndexOf("", '0', 0) + 1);
                Object[] decoded = new Object[1];
                decodeString(charOffset, lengthSeed, shift, start, mask, decoded);
                String message = ((String) decoded[0]).intern();
                throw new TagException(message);
            }
            // IDs not starting with 52 reach here without connecting; close is still called and
            // any IOException is only logged.
            try {
                nfcA.close();
            } catch (IOException e) {
                DiagnosticLog.logWarning(logTag, e.getMessage(), e);
            }
        }
        // A fresh NfcA handle is used for GET_VERSION. If the exchange throws, version stays
        // zero-length and the check below treats the card as unmatched.
        NfcA versionReader = NfcA.get(this.tag);
        byte[] version = new byte[0];
        versionRead: {
            try {
                versionReader.connect();
                // 0x60 is the GET_VERSION command
                version = versionReader.transceive(new byte[]{96});
                int charOffset = ExpandableListView.getPackedPositionGroup(0L) + 215904320;
                int lengthSeed = View.resolveSize(0, 0) - 83;
                short shift = (short) (-1 - TextUtils.lastIndexOf("", '0', 0));
                int start = 816993486 - KeyEvent.getDeadChar(0, 0);
                byte mask = (byte) TextUtils.indexOf("", "", 0);
                Object[] decoded = new Object[1];
                decodeString(charOffset, lengthSeed, shift, start, mask, decoded);
                ((String) decoded[0]).intern();
                ((EcKeyCodec) CardSession.getProvider()).toHex(version);
                DiagnosticLog.warmUpA();
                versionReader.close();
            } catch (IOException e) {
                e.getMessage();
                DiagnosticLog.warmUpB();
                break versionRead;
            }
            nextState = (stateHigh + 79) % 128;
        }
        int fallbackMarker = 69;
        int matched;
        // The reply must have more than 4 bytes, with byte 2 equal to 3 and byte 4 equal to 4, to
        // reach ULTRALIGHT_AES. For example, a failed read leaves a zero-length array and ends in
        // UNSUPPORTED.
        if (version.length > 4 && version[2] == 3 && version[4] == 4) {
            int next = stateHigh + 69;
            int step = next % 128;
            nextState = step;
            matched = next % 2 != 0 ? 0 : 1;
            step += 99;
            stateHigh = step % 128;
        } else {
            matched = 0;
        }
        // Comparing the marker with 43 is the same as testing matched == 0, since a zero flag
        // selects 69.
        if ((matched != 0 ? 43 : fallbackMarker) != 43) {
            CardType result = CardType.UNSUPPORTED;
            int next = stateHigh + 85;
            nextState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return result;
        }
        int next = nextState + 63;
        stateHigh = next % 128;
        if ((next % 2 != 0 ? 1 : defaultFlag) != 1) {
            CardType type = CardType.NFC_A;
            throw null;
        }
        return CardType.ULTRALIGHT_AES;
    }

    /**
     * Ignores its argument, like the no-argument constructor.
     */
    public StringDecoder(int i) {
        super(0);
    }
}
