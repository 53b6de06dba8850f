/*
 * Builds an ISO 7816 read-binary command for a MIFARE Prime card and collects the bytes the card
 * returns. generateAPDU checks the offset and length, then takes P1 either from the stored file
 * identifier or from the high offset bits; when a check fails it throws an ApduException whose
 * text comes from decodeString. The card layer then asks for the communication modes, which are
 * Plain when unauthenticated and an exception otherwise. It passes the reply to handleResponse,
 * which checks the status word and stores the data for returnResponse.
 */
package com.ralvelor.nfclib.desfire;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.strings.decoder.XorStringHelper;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import exceptions.ApduException;

class MFPReadBinaryCommand extends AbstractMIFAREPrimeCommand
{
    // Counters used by the string decoder
    private static int decoderSeed;
    private static int decoderStep = 1;
    // Opaque branch counters
    private static int branchState = 1;
    private static int branchMirror;
    private static long stringKey = -7961042431141358317L;
    /**
     * Not final because generateAPDU replaces it with the reverseBytes result, so a second
     * generateAPDU call converts the already converted array again.
     */
    private byte[] fileId;
    private final int offset;
    private final int length;
    private byte[] isoReadResponse;

    // Decodes an obfuscated string constant into out[0]
    private static void decodeString(final String s, final int seed, final Object[] out) {
        Object source = s;
        if (s != null) {
            decoderStep = (decoderSeed + 103) % 128;
            source = s.toCharArray();
        }
        final char[] chars = (char[]) source;
        final XorStringHelper helper = new XorStringHelper();
        final char[] decoded = XorStringHelper.transform(stringKey ^ 0x735a8a4c0b094192L, chars, seed);
        helper.index = 4;
        while (true) {
            int index = helper.index;
            if (index >= decoded.length) {
                break;
            }
            decoderStep = (decoderSeed + 117) % 128;
            final int position = helper.offset = index - 4;
            decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4] ^ position * (stringKey ^ 0x735a8a4c0b094192L));
            index++;
            helper.index = index;
        }
        out[0] = new String(decoded, 4, decoded.length - 4);
    }

    public MFPReadBinaryCommand(final byte[] fileId, final int offset, final int length) {
        this.fileId = fileId;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(final MFPCard.APDUFormat apduFormat) {
        int state = (branchState + 7) % 128;
        branchMirror = state;
        // Offset is checked first: a negative offset throws from the last branch even when length
        // is also bad, while a length of zero or less with a valid offset throws from the branch
        // just after the APDU return.
        if (this.offset >= 0) {
            if (this.length > 0) {
                byte p1;
                if (this.fileId != null) {
                    state += 33;
                    branchState = state % 128;
                    if (state % 2 == 0) {
                        throw null;
                    }
                    // An empty identifier falls back to offset addressing, exactly like a null
                    // one.
                    if (this.fileId.length == 0) {
                        // With bit 7 of P1 clear, ISO 7816-4 read-binary treats P1-P2 as the
                        // offset: offset 4660 (0x1234) gives P1 0x12 and P2 0x34. Only offset bits
                        // 8 to 14 reach P1.
                        p1 = (byte)(this.offset >> 8 & 0x7F);
                    }
                    else {
                        this.fileId = ((EcKeyCodec) CardSession.getProvider()).reverseBytes(this.fileId);
                        // Bit 7 set plus five low bits selects a short file identifier; here P2
                        // still carries only the low offset byte, so offsets above 255 lose their
                        // high byte.
                        p1 = (byte)((this.fileId[1] & 0x1F) | 0x80);
                        branchState = (branchMirror + 55) % 128;
                    }
                }
                else {
                    p1 = (byte)(this.offset >> 8 & 0x7F);
                }
                // CLA 0 and INS 0xB0 (byte -80). The length is cast to a byte, so 256 is sent as 0
                // and larger values keep only their low eight bits.
                return new MIFAREPrimeAPDU((byte)0, (byte)(-80), p1, (byte)this.offset, (byte)this.length);
            }
            final int seed = 1 - KeyEvent.getDeadChar(0, 0);
            final Object[] result = new Object[1];
            decodeString("",
                    seed, result);
            final String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        final int seed = -TextUtils.lastIndexOf("", '0', 0);
        final Object[] result = new Object[1];
        decodeString("",
                seed, result);
        final String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(final boolean isAuthenticated) {
        branchMirror = (branchState + 121) % 128;
        if (!isAuthenticated) {
            final MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
            final int state = branchState + 123;
            branchMirror = state % 128;
            if (state % 2 != 0) {
                throw null;
            }
            return mode;
        }
        final long uptimeMillis = SystemClock.uptimeMillis();
        final int seed = uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1;
        final Object[] result = new Object[1];
        decodeString("",
                seed, result);
        final String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(final boolean isAuthenticated) {
        final int state = branchState + 109;
        branchMirror = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        if (!isAuthenticated) {
            final MFPCard.CommunicationMode mode = MFPCard.CommunicationMode.Plain;
            branchMirror = (branchState + 23) % 128;
            return mode;
        }
        final int seed = -TextUtils.lastIndexOf("", '0', 0, 0);
        final Object[] result = new Object[1];
        decodeString("",
                seed, result);
        final String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public void handleResponse(final ResponseAPDU responseAPDU) {
        branchState = (branchMirror + 61) % 128;
        Error.checkForISO7816Error(responseAPDU.getResponseCode());
        this.setExecutionOver(true);
        this.isoReadResponse = responseAPDU.getResponseData();
    }

    @Override
    public boolean isAuthenticationRequired() {
        final int state = (branchMirror = (branchState + 63) % 128) + 69;
        branchState = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
        return false;
    }

    @Override
    public Object returnResponse() {
        final int state = branchState = (branchMirror + 19) % 128;
        final byte[] isoReadResponse = this.isoReadResponse;
        final int next = state + 119;
        branchMirror = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return isoReadResponse;
    }
}
