/*
 * Holds the per-session values shared between the secure-messaging manager and the AES and LRP
 * strategies: the key number, the transaction identifier, a command counter, the optional LRP
 * master key, and the AES session keys. Both constructors reject a null or empty transaction
 * identifier by throwing ApduException. The LRP constructor receives its master key up front. The
 * AES constructor leaves the master key null, and the AES keys arrive later through
 * setSecureSessionKeys. toString joins the stored values into labelled hex text, closed by '}'.
 */
package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.strings.decoder.XorStringHelper;

import crypto.codec.EcKeyCodec;

import exceptions.ApduException;

import w2.Cipher2;
import crypto.SessionKey;
import crypto.CryptoUtility;

class MFPSecureSessionData {
    private static int decodeState;
    private static int decodeSeed = 1;
    /**
     * Raw ENC key bytes, null until setSecureSessionKeys stores a copy.
     */
    private byte[] sessionENCKey;
    private byte[] sessionMACKey;
    /**
     * Stored as the caller's array without copying, and returned the same way by its getter.
     */
    private final byte[] transactionIdentifier;
    private static long AndroidApduHandler = 4154049069728746641L;
    private static int Base64 = 1;
    private static int getReader = 0;
    /**
     * Starts at 0 for each new session and only moves through incrementCommandCounter; the manager
     * keeps the same instance across the non-first LRP step, so the count carries over.
     */
    private int commandCounter = 0;
    private byte[] secureSessionMasterKeyLRP = null;
    /**
     * Key objects derived from the raw ENC and MAC bytes by the cipher passed to
     * setSecureSessionKeys; null until then.
     */
    private SessionKey sessionENCKeyKeyData = null;
    private SessionKey sessionMACKeyKeyData = null;
    /**
     * Fixed for the session's lifetime; the manager compares it with a changed key's number to
     * decide whether to drop the session.
     */
    private final int keyNumber;

    /**
     * LRP session: accepts the master key as given, which may be null, and throws before setting
     * any field when the identifier is missing.
     */
    public MFPSecureSessionData(int keyNumber, byte[] transactionIdentifier, byte[] secureSessionMasterKeyLRP) {
        if (transactionIdentifier != null && transactionIdentifier.length != 0) {
            this.transactionIdentifier = transactionIdentifier;
            this.commandCounter = 0;
            this.secureSessionMasterKeyLRP = secureSessionMasterKeyLRP;
            this.keyNumber = keyNumber;
            return;
        }
        int mirror = 49 - AndroidCharacter.getMirror('0');
        Object[] result = new Object[1];
        decodeString("", mirror, result);
        throw new ApduException(((String) result[0]).intern(), 0);
    }

    /**
     * AES session: the same identifier check, with the LRP master key left null until
     * setSecureSessionMasterKeyLRP.
     */
    public MFPSecureSessionData(int keyNumber, byte[] transactionIdentifier) {
        if (transactionIdentifier != null && transactionIdentifier.length != 0) {
            this.transactionIdentifier = transactionIdentifier;
            this.commandCounter = 0;
            this.secureSessionMasterKeyLRP = null;
            this.keyNumber = keyNumber;
            return;
        }
        float maxVolume = AudioTrack.getMaxVolume();
        int sign = maxVolume > 0.0f ? 1 : maxVolume == 0.0f ? 0 : -1;
        Object[] result = new Object[1];
        decodeString("", sign, result);
        throw new ApduException(((String) result[0]).intern(), 0);
    }

    /**
     * Returns the stored array itself, so changes made by the caller are seen by the session.
     */
    public byte[] getSecureSessionMasterKeyLRP() {
        int i = getReader + 121;
        int next = i % 128;
        Base64 = next;
        byte[] masterKey;
        if (i % 2 == 0) {
            masterKey = this.secureSessionMasterKeyLRP;
            int i2 = 47 / 0;
        } else {
            masterKey = this.secureSessionMasterKeyLRP;
        }
        next += 83;
        getReader = next % 128;
        return masterKey;
    }

    public byte[] getTransactionIdentifier() {
        int i = Base64;
        byte[] identifier = this.transactionIdentifier;
        getReader = (i + 19) % 128;
        return identifier;
    }

    public SessionKey getSessionENCKeyData() {
        int i = getReader = (Base64 + 7) % 128;
        SessionKey keyData = this.sessionENCKeyKeyData;
        int i1 = i + 69;
        Base64 = i1 % 128;
        if (i1 % 2 == 0) {
            throw null;
        }
        return keyData;
    }

    public SessionKey getSessionMACKeyData() {
        int i = getReader + 43;
        Base64 = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        return this.sessionMACKeyKeyData;
    }

    /**
     * Plain int increment: after Integer.MAX_VALUE the counter wraps to Integer.MIN_VALUE.
     */
    public void incrementCommandCounter() {
        int i = getReader = (Base64 + 97) % 128;
        this.commandCounter++;
        int i1 = i + 81;
        Base64 = i1 % 128;
        if (i1 % 2 == 0) {
            int i2 = 12 / 0;
        }
    }

    public int getKeyNumber() {
        int i = getReader + 121;
        int next = i % 128;
        Base64 = next;
        int number;
        if (i % 2 == 0) {
            number = this.keyNumber;
            int i2 = 24 / 0;
        } else {
            number = this.keyNumber;
        }
        next += 85;
        getReader = next % 128;
        return number;
    }

    public int getCommandCounter() {
        int i = Base64 = (getReader + 113) % 128;
        int counter = this.commandCounter;
        getReader = (i + 37) % 128;
        return counter;
    }

    /**
     * Replaces the master key while keeping the key number, identifier and counter; the manager
     * uses this for non-first LRP authentication.
     */
    public void setSecureSessionMasterKeyLRP(byte[] secureSessionMasterKeyLRP) {
        int state = getReader;
        this.secureSessionMasterKeyLRP = secureSessionMasterKeyLRP;
        int i = state + 91;
        Base64 = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    /**
     * Both byte arrays must be non-null, because clone on a null array throws NullPointerException
     * before any field changes.
     */
    public void setSecureSessionKeys(Cipher2 cipher, byte[] sessionENCKey, byte[] sessionMACKey) {
        getReader = (Base64 + 41) % 128;
        // Cloned copies mean later changes to the caller's arrays do not alter the stored keys or
        // the key objects derived from them.
        this.sessionENCKey = (byte[]) sessionENCKey.clone();
        this.sessionMACKey = (byte[]) sessionMACKey.clone();
        // Derives from the fresh copies, so each key object matches the raw bytes kept alongside
        // it.
        this.sessionENCKeyKeyData = cipher.deriveKey(this.sessionENCKey);
        this.sessionMACKeyKeyData = cipher.deriveKey(this.sessionMACKey);
        Base64 = (getReader + 29) % 128;
    }

    /**
     * Builds one line of text: each value follows a label from decodeString, byte arrays are
     * appended as hex through the shared utility, and key objects use their own string form.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        int maximumDrawingCacheSize = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1;
        Object[] result = new Object[1];
        decodeString("", maximumDrawingCacheSize, result);
        CryptoUtility utility = ViewUtils.factoryWith((String) result[0], sb);
        sb.append(((EcKeyCodec) utility).toHex(this.transactionIdentifier));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int i = globalActionKeyTimeout < 0 ? -1 : globalActionKeyTimeout == 0 ? 0 : 1;
        Object[] result2 = new Object[1];
        decodeString("", i, result2);
        CryptoUtility utility2 = ViewUtils.factoryWith((String) result2[0], sb);
        sb.append(((EcKeyCodec) utility2).toHex(this.secureSessionMasterKeyLRP));
        int pressedStateDuration = (ViewConfiguration.getPressedStateDuration() >> 16) + 1;
        Object[] result3 = new Object[1];
        decodeString("", pressedStateDuration, result3);
        sb.append(((String) result3[0]).intern());
        sb.append(this.commandCounter);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int i2 = zoomControlsTimeout < 0 ? -1 : zoomControlsTimeout == 0 ? 0 : 1;
        Object[] result4 = new Object[1];
        decodeString("", i2, result4);
        CryptoUtility utility3 = ViewUtils.factoryWith((String) result4[0], sb);
        sb.append(((EcKeyCodec) utility3).toHex(this.sessionENCKey));
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] result5 = new Object[1];
        decodeString("", 1 - (complexToFloat > 0.0f ? 1 : complexToFloat == 0.0f ? 0 : -1), result5);
        sb.append(((String) result5[0]).intern());
        sb.append(this.sessionENCKeyKeyData);
        Object[] result6 = new Object[1];
        decodeString("", -ImageFormat.getBitsPerPixel(0), result6);
        CryptoUtility utility4 = ViewUtils.factoryWith((String) result6[0], sb);
        StringBuilder withMacKey = sb.append(((EcKeyCodec) utility4).toHex(this.sessionMACKey));
        int fadingEdgeLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 1;
        Object[] result7 = new Object[1];
        decodeString("", fadingEdgeLength, result7);
        // The MAC key object is appended last, then '}' closes the text.
        String text = withMacKey.append(((String) result7[0]).intern()).append(this.sessionMACKeyKeyData).append('}').toString();
        getReader = (Base64 + 87) % 128;
        return text;
    }

    // Decodes an encoded string constant and stores it in result[0].
    private static void decodeString(String str, int key, Object[] result) {
        Object source = str;
        int i = decodeState + 15;
        int next = i % 128;
        decodeSeed = next;
        if (i % 2 == 0) {
            int i3 = 15 / 0;
        }
        if (str != null) {
            next += 115;
            decodeState = next % 128;
            int parity = next % 2;
            source = str.toCharArray();
            if (parity != 0) {
                int i4 = 7 / 0;
            }
        }
        char[] chars = (char[]) source;
        XorStringHelper helper = new XorStringHelper();
        char[] decoded = XorStringHelper.transform(AndroidApduHandler ^ 0x735a8a4c0b094192L, chars, key);
        helper.offset = 4;
        while (true) {
            int offset = helper.offset;
            if (offset >= decoded.length) {
                break;
            }
            decodeState = (decodeSeed + 65) % 128;
            int index = helper.index = offset - 4;
            long mixed = decoded[offset] ^ decoded[offset % 4];
            decoded[offset] = (char) (int) (index * (AndroidApduHandler ^ 0x735a8a4c0b094192L) ^ mixed);
            offset++;
            helper.offset = offset;
        }
        // Only characters after the first four form the result; the first four act as the
        // repeating mix-in at offset % 4.
        String text = new String(decoded, 4, decoded.length - 4);
        int i3 = decodeState + 123;
        decodeSeed = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        result[0] = text;
    }
}
