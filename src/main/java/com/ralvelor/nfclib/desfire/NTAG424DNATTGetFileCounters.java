/*
 * Runs the NTAG 424 DNA GetFileCounters exchange for one file. The command it builds has CLA 0x90,
 * INS 0xF6 and P1/P2 of 0, and its only header byte is the file number. It decides authentication
 * and communication modes from two SDM access-rights nibbles captured at construction. After the
 * exchange, it keeps the first five response bytes for returnResponse, so handleResponse must run
 * before returnResponse gives a non-null result. The static counters stateValue and decodeValue
 * are shared by all instances and updated by most methods.
 */
package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.view.View;
import android.view.ViewConfiguration;

import com.strings.decoder.CharPairHolder;

import java.io.PrintStream;
import java.util.Arrays;

import text.TextDecoder;

import crypto.codec.EcKeyCodec;

class NTAG424DNATTGetFileCounters extends AbstractMIFAREPrimeCommand {

    private final int fileNumber;
    private final MFPCard.CommunicationMode mCommunicationMode;
    private byte[] getFileCounterResponse;
    /**
     * sdmReadAccess is the high nibble of access-rights byte 1 and sdmCtrAccess the low nibble of
     * byte 0, both held as 0..15.
     */
    private final byte sdmReadAccess;
    private final byte sdmCtrAccess;

    /**
     * The SDM access-rights array must have at least two bytes; for example, {0x0E, 0xE0} gives
     * counter access 0xE and read access 0xE.
     */
    public NTAG424DNATTGetFileCounters(int fileNo, NTAG424DNATTFileSettings fileSettings) {
        fileNumber = fileNo;
        mCommunicationMode = fileSettings.getCommunicationMode();
        byte[] sdmAccessRights = fileSettings.getSdmAccessRights();
        sdmReadAccess = (byte) ((0xF0 & sdmAccessRights[1]) >> 4);
        sdmCtrAccess = (byte) (0x0F & sdmAccessRights[0]);
    }

    /**
     * This constructor matches the one above but takes settings for the non-TT NTAG424DNA variant.
     */
    public NTAG424DNATTGetFileCounters(int fileNo, NTAG424DNAFileSettings fileSettings) {
        fileNumber = fileNo;
        mCommunicationMode = fileSettings.getCommunicationMode();
        byte[] sdmAccessRights = fileSettings.getSdmAccessRights();
        sdmReadAccess = (byte) ((0xF0 & sdmAccessRights[1]) >> 4);
        sdmCtrAccess = (byte) (0x0F & sdmAccessRights[0]);
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat apduFormat) {
        MIFAREPrimeAPDU apdu = new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xF6, (byte) 0x00, (byte) 0x00);
        byte[] commandHeader = new byte[1];

        // The file number is cut to one byte, so only 0..255 are carried unchanged.
        commandHeader[0] = (byte) fileNumber;
        apdu.setCommandHeader(commandHeader);
        stateValue = (decodeValue + 57) % 128;
        return apdu;
    }

    @Override
    public boolean isAuthenticationRequired() {
        // Authentication is needed only when neither nibble is 0xE; for example, rights {0x01,
        // 0x20} give read 2 and counter 1 and return true.
        if (sdmReadAccess != 0xE) {
            int nextDecode = decodeValue + 61;
            int nextState = nextDecode % 128;
            stateValue = nextState;
            if (sdmCtrAccess != 0xE) {
                decodeValue = (nextState + 21) % 128;
                return true;
            }
        }
        return false;
    }

    private static int stateValue;

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isAuthenticated) {
        int nextState = stateValue + 3;
        int nextDecode = nextState % 128;
        decodeValue = nextDecode;
        // The file's own communication mode is used only when neither nibble is 0xE; otherwise the
        // code falls through to the Plain branch.
        if (sdmReadAccess != 0xE) {
            nextDecode += 45;
            stateValue = nextDecode % 128;
            if (sdmCtrAccess != 0xE) {
                return mCommunicationMode;
            }
        }
        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
        int nextStateValue = decodeValue + 59;
        stateValue = nextStateValue % 128;
        if (nextStateValue % 2 != 0) {
            throw null;
        }
        return mode;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isAuthenticated) {
        stateValue = (decodeValue + 119) % 128;
        // This uses the same nibble test as the command mode, so requests and responses agree on
        // when Plain applies.
        if (sdmReadAccess != 0xE && sdmCtrAccess != 0xE) {
            return mCommunicationMode;
        }
        MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
        int nextStateValue = decodeValue + 117;
        stateValue = nextStateValue % 128;
        if (nextStateValue % 2 != 0) {
            throw null;
        }
        return mode;
    }

    @Override
    public void handleResponse(ResponseAPDU responseApdu) {
        // The status word is checked before the response data is used.
        Error.checkForISO7816Error(responseApdu.getResponseCode());
        byte[] responseBuffer = responseApdu.getResponseData();
        PrintStream out = System.out;
        StringBuilder builder = new StringBuilder();
        byte offset = (byte) (View.MeasureSpec.getMode(0) + 118);
        int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 23;
        Object[] decoded = new Object[1];
        decodeString(offset, "",
                length, decoded);
        // The response is printed to standard output as hex after a prefix produced by
        // decodeString.
        out.println(builder.append(((EcKeyCodec) ViewUtils.factoryWith((String) decoded[0], builder))
                .bytesToHex(responseBuffer)).toString());
        if (responseBuffer != null) {
            int nextDecode = stateValue + 35;
            decodeValue = nextDecode % 128;
            // Only the first five bytes are kept; a null or shorter response leaves
            // getFileCounterResponse as it was, null before any successful exchange.
            if (responseBuffer.length >= 5) {
                getFileCounterResponse = Arrays.copyOfRange(responseBuffer, 0, 5);
                stateValue = (decodeValue + 111) % 128;
            }
        }
        // The command is marked finished whether or not counter bytes were stored.
        setExecutionOver(true);
    }

    private static int cipherIndex = 1;
    private static int cipherIndexNext;
    private static int decodeValue = 1;

    // Decodes a string stored as a two-char substitution cipher over the key table
    private static void decodeString(byte offset, String str, int len, Object[] out) {
        // A null str, or a len longer than str, yields an empty result without touching the key
        // table.
        if (str == null || len > str.length()) { out[0] = ""; return; }
        cipherIndexNext = (cipherIndex + 49) % 128;
        char[] chars = str != null ? str.toCharArray() : null;
        CharPairHolder p = new CharPairHolder();
        // The key table is unmasked into a fresh copy, leaving keyChars itself as it was.
        char[] k = keyChars;
        if (k != null) {
            int kl = k.length;
            char[] kk = new char[kl];
            int i = 0;
            while (i < kl) {
                kk[i] = (char) (k[i] ^ 0x81c781a5df6ceca9L);
                i++;
            }
            cipherIndex = (cipherIndexNext + 51) % 128;
            k = kk;
        }
        // m is the side of the square key table; each char c is split into row c / m and column c
        // % m.
        char m = (char) (0x81c781a5df6ceca9L ^ keyChar);
        char[] out2 = new char[len];
        int bound;
        // An odd len leaves a trailing char outside the pairs, which is decoded on its own by one
        // of two offset rules.
        if (!(len % 2 == 0)) {
            int nextIndex = cipherIndexNext + 19;
            cipherIndex = nextIndex % 128;
            if (nextIndex % 2 == 0) {
                bound = len + 3;
                out2[bound] = (char) (chars[bound] % offset);
            } else {
                bound = len - 1;
                out2[bound] = (char) (chars[bound] - offset);
            }
        } else {
            bound = len;
        }
        if (bound > 1) {
            p.i = 0;
            while (p.i < bound) {
                p.chA = chars[p.i];
                p.chB = chars[p.i + 1];
                // Equal chars are both shifted down by offset. If the columns match, both rows
                // move by one; if the rows match, both columns move; otherwise the columns swap.
                // Example with m = 5: chars 7 (row 1, col 2) and 13 (row 2, col 3) map to k[8] and
                // k[12].
                if (p.chA == p.chB) {
                    out2[p.i] = (char) (p.chA - offset);
                    int index = p.i + 1;
                    out2[index] = (char) (p.chB - offset);
                } else {
                    p.iA = p.chA / m;
                    p.jA = p.chA % m;
                    p.iB = p.chB / m;
                    p.jB = p.chB % m;
                    if (p.jA != p.jB) {
                        if (p.iA == p.iB) {
                            p.jA = TextDecoder.shiftIndex(p.jA, m, 1, m);
                            p.jB = TextDecoder.shiftIndex(p.jB, m, 1, m);
                            out2[p.i] = (char) k[(p.iA * m) + p.jA];
                            out2[p.i + 1] = (char) k[(p.iB * m) + p.jB];
                        } else {
                            out2[p.i] = (char) k[(p.iA * m) + p.jB];
                            out2[p.i + 1] = (char) k[(p.iB * m) + p.jA];
                        }
                    } else {
                        cipherIndex = (cipherIndexNext + 101) % 128;
                        p.iA = TextDecoder.shiftIndex(p.iA, m, 1, m);
                        p.iB = TextDecoder.shiftIndex(p.iB, m, 1, m);
                        out2[p.i] = (char) k[(p.iA * m) + p.jA];
                        out2[p.i + 1] = (char) k[(p.iB * m) + p.jB];
                    }
                }
                p.i += 2;
            }
        }
        // A final pass adjusts the decoded chars, with the rule chosen by the parity of
        // cipherIndexNext + 27.
        int i = 0;
        while (i < len) {
            int nextIndex = cipherIndexNext + 27;
            cipherIndex = nextIndex % 128;
            if (nextIndex % 2 == 0) {
                out2[i] &= 0x4725;
                i += 65;
                continue;
            }
            out2[i] ^= 0x359a;
            i++;
        }
        out[0] = new String(out2);
    }

    private static char keyChar = '\uecad';
    private static char[] keyChars = {};

    @Override
    public Object returnResponse() {
        // This returns the five counter bytes stored by handleResponse, or null if none were
        // stored.
        stateValue = (decodeValue + 17) % 128;
        return getFileCounterResponse;
    }
}
