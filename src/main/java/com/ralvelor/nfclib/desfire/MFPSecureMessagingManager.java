/*
 * Keeps one shared secure-messaging state for the card connection: the current authentication
 * state, the active message-protection strategy, and the session data that strategy reads. An AES
 * session is built in two steps: initiateAESSecureMessaging creates the session data, then
 * setAESSessionKeysAndCryptoGram adds keys and switches to AES mode. An LRP session starts in one
 * step with initiateLRPSecureMessaging, and initializeNonFirstLRPSecureMessaging later installs a
 * new master key on the existing session. resetAuthStateAndClearSecureSessionData drops all of
 * this; select commands and a successful change of the session's own key call it.
 */
package com.ralvelor.nfclib.desfire;

import android.view.ViewConfiguration;

import com.strings.decoder.XorStringHelper;

import w2.Cipher2;
import crypto.codec.Logger2;

final class MFPSecureMessagingManager {
    private static int decodeState;
    private static int decodeSeed = 1;
    private static int apduExchange = 1;
    private static long getReader = 0;
    /**
     * Single instance handed out by getIns, so every caller reads and changes the same session
     * state.
     */
    private static final MFPSecureMessagingManager INS = new MFPSecureMessagingManager();
    private static int decode = 0;
    private static final String TAG;
    /**
     * Null until one of the initiate methods runs; the AES key setter and the non-first LRP step
     * do nothing while it is null.
     */
    private MFPSecureSessionData mSecureSessionData = null;
    /**
     * Starts as the no-protection strategy, and reset puts it back, so callers of
     * getSecureMessagingType get a strategy even before any authentication.
     */
    private IMFPSecureMessagingType secureMessagingType = new NoSecureMessaging();
    private Logger2 mLogger;
    private MFPCard.AuthState authState = MFPCard.AuthState.NoAuth;

    /**
     * Returns to the unauthenticated starting point by resetting all three instance fields
     * together, so the auth state, the strategy and the session data cannot disagree.
     */
    public final void resetAuthStateAndClearSecureSessionData() {
        this.authState = MFPCard.AuthState.NoAuth;
        this.secureMessagingType = new NoSecureMessaging();
        this.mSecureSessionData = null;
        int i = decode + 53;
        apduExchange = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    static {
        // Must run before decodeString, because decodeString mixes the getReader field into its
        // key, and that field is still 0 until this call sets it.
        getReader();
        int i = 1 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] result = new Object[1];
        decodeString("", i, result);
        TAG = ((String) result[0]).intern();
        int i1 = apduExchange + 87;
        decode = i1 % 128;
        if (i1 % 2 != 0) {
            throw null;
        }
    }

    // Decodes an encoded string constant and stores it in result[0].
    private static void decodeString(String str, int key, Object[] result) {
        Object source = str;
        int i = decodeSeed + 25;
        decodeState = i % 128;
        if (i % 2 != 0) {
            int i2 = 87 / 0;
            if (str != null) {
                source = str.toCharArray();
            }
        } else if (str != null) {
            source = str.toCharArray();
        }
        char[] chars = (char[]) source;
        XorStringHelper helper = new XorStringHelper();
        char[] decoded = XorStringHelper.transform(getReader ^ 0x735a8a4c0b094192L, chars, key);
        helper.offset = 4;
        while (true) {
            int offset = helper.offset;
            if (offset >= decoded.length) {
                break;
            }
            decodeState = (decodeSeed + 21) % 128;
            int index = helper.index = offset - 4;
            // Each character from position 4 onward is mixed with one of the first four characters
            // (chosen by offset % 4) and with its position; the first four characters are then
            // left out of the result.
            decoded[offset] = (char) (int) (decoded[offset] ^ decoded[offset % 4] ^ index * (getReader ^ 0x735a8a4c0b094192L));
            offset++;
            helper.offset = offset;
        }
        result[0] = new String(decoded, 4, decoded.length - 4);
    }

    public MFPSecureMessagingManager() {
    }

    /**
     * Shared accessor; the select commands use it to clear the session after selecting an
     * application or file.
     */
    public static MFPSecureMessagingManager getIns() {
        int i = apduExchange + 15;
        decode = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return INS;
    }

    /**
     * Reports authentication when the state is neither NoAuth nor Unknown, so AESAuthMode and
     * LRPAuthMode both count.
     */
    public final boolean isAuthenticated() {
        int i = decode + 45;
        apduExchange = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        MFPCard.AuthState authState = this.authState;
        if (authState != MFPCard.AuthState.NoAuth) {
            int i1 = apduExchange + 21;
            decode = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }
            if (authState != MFPCard.AuthState.Unknown) {
                int i2 = apduExchange + 13;
                decode = i2 % 128;
                if (i2 % 2 != 0) {
                    throw null;
                }
                return true;
            }
        }
        return false;
    }

    public static void getReader() {
        getReader = 4625238405173194061L;
    }

    /**
     * Second AES step: stores the session keys in the session data and swaps in AES secure
     * messaging using the same session data object.
     */
    public final void setAESSessionKeysAndCryptoGram(byte[] sessionENCKey, byte[] sessionMACKey, Cipher2 cipher, Cipher2 keyCipher) {
        apduExchange = (decode + 57) % 128;
        MFPSecureSessionData sessionData = this.mSecureSessionData;
        // Without an earlier initiateAESSecureMessaging call there is no session data, so the keys
        // are dropped and the state stays as it was.
        if (sessionData == null) {
            return;
        }
        this.authState = MFPCard.AuthState.AESAuthMode;
        // keyCipher turns the raw ENC and MAC keys into key objects inside the session data, while
        // the strategy is given both ciphers.
        sessionData.setSecureSessionKeys(keyCipher, sessionENCKey, sessionMACKey);
        this.secureMessagingType = new MFPAESSecureMessaging(this.mSecureSessionData, cipher, keyCipher);
        int i = apduExchange + 45;
        decode = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }

    /**
     * Used for LRP authentication after the first: keeps the existing session data (key number,
     * transaction identifier, command counter) and only replaces its master key and the strategy.
     */
    public final void initializeNonFirstLRPSecureMessaging(byte[] secureSessionMasterKeyLRP, Cipher2 cipher) {
        int counter = apduExchange;
        int i = counter + 25;
        decode = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        MFPSecureSessionData sessionData = this.mSecureSessionData;
        if (sessionData == null) {
            counter += 25;
            decode = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
            return;
        }
        this.authState = MFPCard.AuthState.LRPAuthMode;
        sessionData.setSecureSessionMasterKeyLRP(secureSessionMasterKeyLRP);
        this.secureMessagingType = new MFPLRPSecureMessaging(this.mSecureSessionData, cipher);
    }

    /**
     * Starts a fresh LRP session, replacing any earlier session data, and sets LRP mode right
     * away, unlike the two-step AES path.
     */
    public final void initiateLRPSecureMessaging(int keyNumber, byte[] transactionIdentifier, byte[] secureSessionMasterKeyLRP, Cipher2 cipher) {
        this.mSecureSessionData = new MFPSecureSessionData(keyNumber, transactionIdentifier, secureSessionMasterKeyLRP);
        this.authState = MFPCard.AuthState.LRPAuthMode;
        this.secureMessagingType = new MFPLRPSecureMessaging(this.mSecureSessionData, cipher).initializeEncryptionDecryptionCounterBy(1);
        apduExchange = (decode + 11) % 128;
    }

    /**
     * Returns the key number of the current session, or -1 when no session has been started or it
     * has been reset.
     */
    public final int getCurrentAuthenticationKeyIndex() {
        decode = (apduExchange + 35) % 128;
        MFPSecureSessionData sessionData = this.mSecureSessionData;
        if (sessionData != null) {
            int keyNumber = sessionData.getKeyNumber();
            int i = apduExchange + 49;
            decode = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return keyNumber;
        }
        return -1;
    }

    /**
     * First AES step: only records the key number and transaction identifier; the auth state and
     * strategy change later, in setAESSessionKeysAndCryptoGram.
     */
    public final void initiateAESSecureMessaging(int keyNumber, byte[] transactionIdentifier) {
        this.mSecureSessionData = new MFPSecureSessionData(keyNumber, transactionIdentifier);
        int i = decode + 81;
        apduExchange = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
    }

    public final MFPCard.AuthState getAuthState() {
        int i = apduExchange + 109;
        decode = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return this.authState;
    }

    public final IMFPSecureMessagingType getSecureMessagingType() {
        int counter = apduExchange;
        IMFPSecureMessagingType secureMessagingType = this.secureMessagingType;
        int i = counter + 93;
        decode = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
        return secureMessagingType;
    }

    /**
     * After a key change, the session is dropped only if the changed key is the one the session
     * was authenticated with.
     */
    public final void onChangeKeySuccessful(int keyNumber) {
        int state = decode;
        apduExchange = (state + 17) % 128;
        MFPSecureSessionData sessionData = this.mSecureSessionData;
        if (sessionData != null) {
            state += 107;
            apduExchange = state % 128;
            if (state % 2 == 0) {
                sessionData.getKeyNumber();
                throw null;
            }
            // Example: a session on key 0 followed by changing key 0 resets to NoAuth, while
            // changing key 2 leaves the session active.
            if (sessionData.getKeyNumber() == keyNumber) {
                decode = (apduExchange + 45) % 128;
                resetAuthStateAndClearSecureSessionData();
            }
        }
        int i = apduExchange + 79;
        decode = i % 128;
        if (i % 2 != 0) {
            throw null;
        }
    }
}
