/*
 * Parses a response whose third byte is 0xC1 into a token size, two key versions and a set of
 * capability flags. The constructor copies the input, checks the tag byte and calls decodeFCIData,
 * which reads bytes 4 to 8 once; the getters then return those stored fields. Byte 8 carries
 * capability bits and byte 7 carries diversification, identity-type and offline bits. The static
 * counters are shared by every instance, and each decode step or getter call rewrites them. Text
 * values come from decryptString, which returns its result through a one-element array.
 */
package com.ralvelor.nfclib.desfire;

import android.view.ViewConfiguration;

import com.strings.decoder.DecodeState;

import exceptions.ApduException;

public class IdentityFCIInfoForC1Type {
    /**
     * Both counters are static, so every instance and every getter call rewrites the same pair;
     * each update has the form (constant + other) % 128, which keeps values in 0..127 because both
     * start non-negative.
     */
    private static int exchangeCounter = 1;
    private final byte[] fciData;
    private static int decodeCounter = 0;
    private int mstTokenSize = 0;
    private byte mstAccessKeyVersion = 0;
    private byte offlineTransactionKeyVersion = 0;
    private boolean isSecureMessagingSupported = false;
    private boolean isStaticKeyBasedDynamicEncryptionSupported = false;
    /**
     * This flag is the only one that starts true, so it stays true unless bit 4 of byte 8 is set
     * and the counter branch picks false.
     */
    private boolean isMSTStaticallySigned = true;
    private boolean isECCDynamicAuthenticationSupported = false;
    private boolean isOfflineTransactionKeyIsDiversified = false;
    private boolean isMSTAccessKeyIsDiversified = false;
    private String identityType = "";
    private boolean isOfflineTransactionIsAllowed = false;
    private static int nextStateTemp = 0;
    private static int currentState = 1;
    private static long xorKey = -5339675475824935046L;

    public IdentityFCIInfoForC1Type(byte[] data) {
        // Copying means later writes to the caller's array cannot change what decodeFCIData reads.
        this.fciData = new byte[data.length];
        System.arraycopy(data, 0 , this.fciData, 0, data.length);
        // The & 255 reads the signed Java byte as unsigned: 0xC1 is stored as -63, so only the
        // masked value can equal 193. The decode reads up to index 8, so the input needs at least
        // 9 bytes.
        if ((data[2] & 255) == 193) {
            this.decodeFCIData();
        } else {
            // For any other tag byte, the CPU-time sign (-1, 0 or 1) shifts the seed, and the
            // decoded text becomes the message of an ApduException with code 0.
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Object[] decoderResult = new Object[1];
            decryptString("", 998 - (elapsedCpuTime < 0L ? -1 : (elapsedCpuTime == 0L ? 0 : 1)), decoderResult);
            String wrongRespone = ((String)decoderResult[0]).intern();
            throw new ApduException(wrongRespone, 0);
        }

    }

    private void decodeFCIData() {
        // Assigning the byte to an int keeps its sign, so a size byte of 0x90 is stored as -112.
        this.mstTokenSize = this.fciData[4];
        this.mstAccessKeyVersion = this.fciData[5];
        this.offlineTransactionKeyVersion = this.fciData[6];
        // Byte 8 holds capability bits: bit 0 for secure messaging, bit 1 for static-key
        // encryption, bit 4 for static signing and bit 5 for ECC authentication.
        byte encodedSecuredData = this.fciData[8];
        // When bit 0 is set, the flag follows the counter's parity. For example, with
        // decodeCounter 0 the counter becomes 59, which is odd, so the flag is true.
        if ((encodedSecuredData & 1) == 1) {
            exchangeCounter = (59 + decodeCounter) % 128;
            if (exchangeCounter % 2 == 0) {
                this.isSecureMessagingSupported = false;
            }else{
                this.isSecureMessagingSupported = true;
            }
        }

        if ((encodedSecuredData & 2) == 2) {
            this.isStaticKeyBasedDynamicEncryptionSupported = true;
        }

        if ((encodedSecuredData & 16) == 16) {
            exchangeCounter = (69 + decodeCounter) % 128;
            if (exchangeCounter % 2 == 0) {
                this.isMSTStaticallySigned = false;
            }else{
                this.isMSTStaticallySigned = true;
            }
        }

        if ((encodedSecuredData & 32) == 32) {
            this.isECCDynamicAuthenticationSupported = true;
            exchangeCounter = (111 + decodeCounter) % 128;
        }

        // Byte 7 holds bit 0 (offline key diversified), bit 1 (access key diversified), bits 2 to
        // 5 (checked together for identity type) and bit 7 (offline allowed).
        encodedSecuredData = this.fciData[7];
        if ((encodedSecuredData & 1) == 1) {
            this.isOfflineTransactionKeyIsDiversified = true;
        }

        if ((encodedSecuredData & 2) == 2) {
            decodeCounter = (61 + exchangeCounter) % 128;
            if (decodeCounter % 2 == 0) {
                this.isMSTAccessKeyIsDiversified = true;
            }else{
                this.isMSTAccessKeyIsDiversified = false;
            }
        }

        // The mask 60 is 0b00111100. Only when bits 2 to 5 are all clear is identityType replaced,
        // with one of two decoded strings chosen by the counter's parity. Otherwise it keeps its
        // initial value.
        if ((encodedSecuredData & 60) == 0) {
            decodeCounter = (17 + exchangeCounter) % 128;
            // The timeout is reduced to a -1/0/1 comparison result that adjusts each decoding
            // seed.
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            if (decodeCounter % 2 != 0) {
                Object[] decoderResult = new Object[1];
                decryptString("", 32468 >> (globalActionKeyTimeout < 1L ? -1 : (globalActionKeyTimeout == 1L ? 0 : 1)), decoderResult);
                this.identityType = ((String)decoderResult[0]).intern();
            }else{
                Object[] decoderResult = new Object[1];
                decryptString("", 28860 - (globalActionKeyTimeout < 0L ? -1 : (globalActionKeyTimeout == 0L ? 0 : 1)), decoderResult);
                this.identityType = ((String)decoderResult[0]).intern();
            }

        }

        encodedSecuredData = this.fciData[7];
        // The byte is promoted to int before the mask is applied, so 0x80 (-128) & 128 still gives
        // 128 and the test works despite the sign.
        if ((encodedSecuredData & 128) == 128) {
            exchangeCounter = (3 + decodeCounter) % 128;
            this.isOfflineTransactionIsAllowed = true;
        }

    }

    public byte getMstAccessKeyVersion() {
        int exchange = exchangeCounter;
        decodeCounter = (79 + exchange) % 128;
        if (decodeCounter % 2 != 0) {
            throw null;
        }
        decodeCounter = (85 + exchange) % 128;
        if (decodeCounter % 2 != 0) {
            throw null;
        }
        return this.mstAccessKeyVersion;
    }
    public String getIdentityType() {
        exchangeCounter = (91 + decodeCounter) % 128;
        if (exchangeCounter % 2 == 0) {
            throw null;
        }
        decodeCounter = (39 + exchangeCounter) % 128;
        return this.identityType;
    }

    public boolean isMSTStaticallySigned() {
        boolean isMSTStaticallySigned = this.isMSTStaticallySigned;
        decodeCounter = (123 + exchangeCounter) % 128;
        if (decodeCounter % 2 != 0) {
            int trap = 77 / 0;
        }
        return isMSTStaticallySigned;
    }

    public boolean isStaticKeyBasedDynamicEncryptionSupported() {
        decodeCounter = (115 + exchangeCounter) % 128;
        if (decodeCounter % 2 != 0) {
            throw null;
        }
        return this.isStaticKeyBasedDynamicEncryptionSupported;
    }

    public boolean isMSTAccessKeyIsDiversified() {
        decodeCounter = (39 + exchangeCounter) % 128;
        if (decodeCounter % 2 != 0) {
            throw null;
        }
        return this.isMSTAccessKeyIsDiversified;
    }

    public byte getOfflineTransactionKeyVersion() {
        decodeCounter = (67 + exchangeCounter) % 128;
        exchangeCounter = (45 + decodeCounter) % 128;
        if (exchangeCounter % 2 == 0) {
            throw null;
        }
        return this.offlineTransactionKeyVersion;
    }

    public int getMstTokenSize() {
        exchangeCounter = (73 + decodeCounter) % 128;
        decodeCounter = (37 + exchangeCounter) % 128;
        if (decodeCounter % 2 != 0) {
            throw null;
        }
        return this.mstTokenSize;
    }

    public boolean isSecureMessagingSupported() {
        decodeCounter = (25 + exchangeCounter) % 128;
        if (decodeCounter % 2 != 0) {
            throw null;
        }
        return this.isSecureMessagingSupported;
    }

    public boolean isECCDynamicAuthenticationSupported() {
        exchangeCounter = (75 + decodeCounter) % 128;
        boolean isECCDynamicAuthenticationSupported;
        if (exchangeCounter % 2 == 0) {
            isECCDynamicAuthenticationSupported = this.isECCDynamicAuthenticationSupported;
            int trap = 98 / 0;
        } else {
            isECCDynamicAuthenticationSupported = this.isECCDynamicAuthenticationSupported;
        }
        return isECCDynamicAuthenticationSupported;
    }

    public boolean isOfflineTransactionKeyIsDiversified() {
        decodeCounter = (97 + exchangeCounter) % 128;
        if (decodeCounter % 2 != 0) {
            throw null;
        }
        return this.isOfflineTransactionKeyIsDiversified;
    }

    public boolean isOfflineTransactionIsAllowed() {
        exchangeCounter = (111 + decodeCounter) % 128;
        decodeCounter = (75 + exchangeCounter) % 128;
        if (decodeCounter % 2 != 0) {
            throw null;
        }
        return this.isOfflineTransactionIsAllowed;
    }

    // Decodes an obfuscated string constant and stores it in outputArray[0].
    private static void decryptString(String encodedString, int seed, Object[] outputArray) {
        // The result goes into outputArray[0] instead of a return value, which matches how every
        // caller reads decoderResult[0].
        char[] encodedChars = encodedString != null ? encodedString.toCharArray() : null;
        DecodeState decodeState = new DecodeState();
        decodeState.key = seed;
        long[] encodedValues = new long[encodedChars.length];
        // The first pass combines each char with index times seed and a fixed 64-bit mask to form
        // a long. The second pass keeps the low 16 bits of each long as the output char.
        for(decodeState.index = 0; decodeState.index < encodedChars.length; ++decodeState.index) {
            nextStateTemp = (currentState + 9) % 128;
            encodedValues[decodeState.index] = (encodedChars[decodeState.index] ^ (long) decodeState.index * decodeState.key) ^ (xorKey ^ 0x5ade2d329c5ef74eL);
        }
        char[] decodedChars = new char[encodedValues.length];
        for (decodeState.index = 0; decodeState.index < encodedChars.length; ++decodeState.index) {
            nextStateTemp = (currentState + 75) % 128;
            int next = nextStateTemp;
            decodedChars[decodeState.index] = (char)((int)(encodedValues[decodeState.index]));
            next += 37;
            currentState = next % 128;
        }
        outputArray[0] = new String(decodedChars);
    }

}
