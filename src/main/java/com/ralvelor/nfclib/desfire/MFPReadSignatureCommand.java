/*
 * Asks the card for its signature through a MIFARE Prime command and returns the bytes once their
 * length is checked. The communication-mode methods record whether the session is authenticated
 * and choose Encrypted or Plain accordingly. handleResponse relies on that stored flag to strip
 * padding before requiring exactly 56 bytes, and any other length raises an ApduException whose
 * text comes from decodeString.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.strings.decoder.CharCursor;

import exceptions.ApduException;

class MFPReadSignatureCommand extends AbstractMIFAREPrimeCommand
{
    // Counters used by the string decoder
    private static int decoderSeed;
    private static int decoderStep = 1;
    private static int stringKey = 247921753;
    // Opaque branch counters
    private static int branchMirror;
    private static int branchState = 1;
    /**
     * Set by either communication-mode method. If neither is called before handleResponse it stays
     * false, and no padding is removed.
     */
    private boolean isAuthenticated;
    private byte[] readSignatureResponse;
    
    // Decodes an obfuscated string constant into out[0]
    private static void decodeString(final boolean reverse, final int shift, final int count, final String s, final int rotation, final Object[] out) {
        Object source = s;
        if (s != null) {
            decoderStep = (decoderSeed + 59) % 128;
            source = s.toCharArray();
        }
        final char[] chars = (char[]) source;
        final CharCursor cursor = new CharCursor();
        char[] decoded = new char[count];
        cursor.index = 0;
        while (true) {
            int index = cursor.index;
            if (index >= count) {
                break;
            }
            decoded[index] = (char) ((decoded[index] = (char) ((cursor.current = chars[index]) + shift))
                    - (int) (stringKey ^ 0xfaacd80d0ec6fcfdL));
            index++;
            cursor.index = index;
        }
        if (rotation > 0) {
            decoderStep = (decoderSeed + 65) % 128;
            cursor.shift = rotation;
            final char[] copy = new char[count];
            System.arraycopy(decoded, 0, copy, 0, count);
            final int tail = cursor.shift;
            System.arraycopy(copy, 0, decoded, count - tail, tail);
            final int head = cursor.shift;
            System.arraycopy(copy, head, decoded, 0, count - head);
        }
        if (reverse) {
            final char[] reversed = new char[count];
            cursor.index = 0;
            while (true) {
                int index = cursor.index;
                if (index >= count) {
                    break;
                }
                decoderSeed = (decoderStep + 41) % 128;
                reversed[index] = decoded[count - index - 1];
                index++;
                cursor.index = index;
            }
            decoded = reversed;
        }
        out[0] = new String(decoded);
    }
    
    public MFPReadSignatureCommand() {
        super();
    }
    
    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        // CLA 0x90 and INS 0x3C; the single header byte is 0.
        final MIFAREPrimeAPDU mifareAPDU = new MIFAREPrimeAPDU((byte)(-112), (byte)60, (byte)0, (byte)0);
        mifareAPDU.setCommandHeader(new byte[] { 0 });
        final int state = branchMirror + 41;
        branchState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return mifareAPDU;
    }
    
    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean isAuthenticated) {
        final int state = branchMirror + 125;
        branchState = state % 128;
        final int parity = state % 2;
        // The flag is stored here and in getResponseCommunicationMode, so calling either one
        // prepares handleResponse.
        this.isAuthenticated = isAuthenticated;
        if (parity == 0) {
            throw null;
        }
        MFPCard.CommunicationMode communicationMode;
        if (isAuthenticated) {
            communicationMode = MFPCard.CommunicationMode.Encrypted;
            final int next = branchMirror + 57;
            branchState = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
        }
        else {
            communicationMode = MFPCard.CommunicationMode.Plain;
        }
        return communicationMode;
    }
    
    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean isAuthenticated) {
        int state = (branchMirror + 5) % 128;
        branchState = state;
        this.isAuthenticated = isAuthenticated;
        MFPCard.CommunicationMode communicationMode;
        if (isAuthenticated) {
            state += 123;
            branchMirror = state % 128;
            communicationMode = MFPCard.CommunicationMode.Encrypted;
            final int next = branchState + 121;
            branchMirror = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        }
        else {
            communicationMode = MFPCard.CommunicationMode.Plain;
        }
        return communicationMode;
    }
    
    @Override
    public void handleResponse(final ResponseAPDU responseAPDU) {
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        this.readSignatureResponse = responseAPDU.getResponseData();
        if (this.isAuthenticated) {
            // Encrypted replies carry padding that has to come off before the length check;
            // CryptoUtil.removeMethod2Padding strips it.
            this.readSignatureResponse = CryptoUtil.removeMethod2Padding(this.readSignatureResponse);
            branchMirror = (branchState + 85) % 128;
        }
        // Only a 56-byte result ends execution. The field is assigned before this check, so after
        // a rejected reply it still holds the rejected bytes.
        if (this.readSignatureResponse.length == 56) {
            this.setExecutionOver(true);
            branchState = (branchMirror + 29) % 128;
            return;
        }
        // shift, count and rotation for the error text come from platform calls combined with
        // fixed constants.
        final int shift = 254 - (ViewConfiguration.getTapTimeout() >> 16);
        final int count = TextUtils.indexOf("", "", 0, 0) + 55;
        final int rotation = Color.alpha(0) + 21;
        final Object[] result = new Object[1];
        decodeString(true, shift, count,
                "",
                rotation, result);
        final String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }
    
    @Override
    public boolean isAuthenticationRequired() {
        final int state = (branchState = (branchMirror + 91) % 128) + 105;
        branchMirror = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return false;
    }
    
    @Override
    public Object returnResponse() {
        final int state = branchState;
        final byte[] readSignatureResponse = this.readSignatureResponse;
        final int next = state + 61;
        branchMirror = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return readSignatureResponse;
    }
}
