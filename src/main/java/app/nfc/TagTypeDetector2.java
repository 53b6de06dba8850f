/*
 * Classifies an NfcA tag from its GET_VERSION reply, with a second path for tags that give no
 * usable one. buildResponse sends the command through the session transport and matches an 8-byte
 * reply starting with 0 against fixed version tables. Product-type byte 3 selects the Ultralight
 * tables and 4 the NTAG tables. A channel error or any other non-null reply goes to
 * detectFallback. That method reconnects the reader and tells NTAG203, ULTRALIGHT_C, ULTRALIGHT
 * and unsupported tags apart using two further commands and the SAK.
 */
package app.nfc;

import android.nfc.tech.MifareUltralight;
import android.nfc.tech.NfcA;

import app.error.ChannelException;
import app.core.ApduTransport;
import crypto.CryptoUtility;
import reader.NfcReader;
import app.runtime.RuntimeGuard;
import app.strings.ByteConstants;
import app.strings.StringTable;
import app.strings.StringTable2;
import app.strings.ViewConstants;
import com.google.android.material.datepicker.h_2;
import crypto.codec.EcKeyCodec;

import java.util.Arrays;

public final class TagTypeDetector2 extends TagHandler {
    public TagTypeDetector2() {
        super(0);
    }

    /**
     * RuntimeGuard.check runs before any tag traffic. A null reply returns UNSUPPORTED without
     * trying the fallback, unlike a reply of the wrong shape.
     */
    @Override
    public final CardType buildResponse(CardSession session) {
        RuntimeGuard.check();
        byte[] response;
        try {
            ApduTransport transport = session.transport;
            CryptoUtility provider = CardSession.getProvider();
            byte[][] parts = new byte[0][];
            // 0x60 is the GET_VERSION command
            byte[] command = ((EcKeyCodec) provider).exist((byte) 96, parts);
            // The provider builds the command from that code byte with no extra parts, and a
            // ChannelException skips all table matching.
            response = ((h_2) transport).n(command);
        } catch (ChannelException e) {
            return detectFallback(session);
        }
        // Only an 8-byte reply with first byte 0 is matched against tables; a product type other
        // than 3 or 4 falls through to UNSUPPORTED.
        if (response != null && response.length == 8 && response[0] == 0) {
            byte productType = response[2];
            if (productType == 3) {
                // The Ultralight tables are consulted only when the tag also exposes
                // MifareUltralight; otherwise a type-3 reply is UNSUPPORTED.
                if (MifareUltralight.get(tag) != null) {
                    int state = StringTable2.state;
                    StringTable2.step = (state + 97) % 128;
                    // Comparisons are whole-array and in a fixed order, so the first equal table
                    // decides. Several tables map to one type; for example, either
                    // ViewConstants.firstBytes or secondBytes gives ULTRALIGHT_EV1_H.
                    if (Arrays.equals(response, StringTable2.firstBytes)) {
                        return CardType.ULTRALIGHT_EV1_MF0UL11;
                    }
                    state += 93;
                    StringTable2.step = state % 128;
                    if (state % 2 == 0) {
                        throw null;
                    }
                    if (Arrays.equals(response, StringTable2.secondBytes)) {
                        return CardType.ULTRALIGHT_EV1_MF0UL21;
                    }
                    if (Arrays.equals(response, ViewConstants.firstBytes)) {
                        return CardType.ULTRALIGHT_EV1_H;
                    }
                    if (Arrays.equals(response, ViewConstants.secondBytes)) {
                        return CardType.ULTRALIGHT_EV1_H;
                    }
                    ViewConstants.state = ((ViewConstants.state + 17) % 128 + 77) % 128;
                    if (Arrays.equals(response, ViewConstants.thirdBytes)) {
                        return CardType.ULTRALIGHT_NANO;
                    }
                    int next = (ViewConstants.state + 47) % 128 + 99;
                    ViewConstants.state = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    if (Arrays.equals(response, ViewConstants.fourthBytes)) {
                        return CardType.ULTRALIGHT_NANO;
                    }
                    StringTable.state = (StringTable.step + 11) % 128;
                    // Any of the four ByteConstants signatures yields ULTRALIGHT_AES.
                    byte[] firstSignature = ByteConstants.firstBytes;
                    StringTable.state = (StringTable.step + 65) % 128;
                    if (Arrays.equals(response, firstSignature)) {
                        return CardType.ULTRALIGHT_AES;
                    }
                    next = StringTable.state + 27;
                    StringTable.step = next % 128;
                    byte[] secondSignature;
                    if (next % 2 == 0) {
                        secondSignature = ByteConstants.secondBytes;
                        int trap = 50 / 0;
                    } else {
                        secondSignature = ByteConstants.secondBytes;
                    }
                    next = StringTable.step + 29;
                    StringTable.state = next % 128;
                    if (next % 2 != 0) {
                        int trap = 45 / 0;
                    }
                    if (Arrays.equals(response, secondSignature)) {
                        return CardType.ULTRALIGHT_AES;
                    }
                    StringTable.state = (StringTable.step + 111) % 128;
                    byte[] thirdSignature = ByteConstants.thirdBytes;
                    StringTable.step = (StringTable.state + 25) % 128;
                    if (Arrays.equals(response, thirdSignature)) {
                        return CardType.ULTRALIGHT_AES;
                    }
                    next = StringTable.step + 43;
                    StringTable.state = next % 128;
                    byte[] fourthSignature;
                    if (next % 2 != 0) {
                        fourthSignature = ByteConstants.fourthBytes;
                        int trap = 53 / 0;
                    } else {
                        fourthSignature = ByteConstants.fourthBytes;
                    }
                    next = StringTable.state + 107;
                    StringTable.step = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    if (Arrays.equals(response, fourthSignature)) {
                        return CardType.ULTRALIGHT_AES;
                    }
                }
                // A type-3 reply that equals none of the tables is UNSUPPORTED.
                return CardType.UNSUPPORTED;
            }
            if (productType == 4) {
                // The chain stops at the first table equal to the reply and leaves UNSUPPORTED if
                // none is.
                CardType result = CardType.UNSUPPORTED;
                if (Arrays.equals(response, NtagVersions.ntag210)) {
                    result = CardType.NTAG210;
                } else if (Arrays.equals(response, NtagVersions.ntag213)) {
                    result = CardType.NTAG213;
                } else if (Arrays.equals(response, NtagVersions.ntag212)) {
                    result = CardType.NTAG212;
                } else if (Arrays.equals(response, NtagVersions.ntag215)) {
                    result = CardType.NTAG215;
                } else if (Arrays.equals(response, NtagVersions.ntag216)) {
                    result = CardType.NTAG216;
                } else if (Arrays.equals(response, NtagVersions.ntag213F)) {
                    result = CardType.NTAG213F;
                } else if (Arrays.equals(response, NtagVersions.ntag216F) || Arrays.equals(response, NtagVersions.ntag216FAlt)) {
                    result = CardType.NTAG216F;
                } else if (Arrays.equals(response, NtagVersions.ntagI2c1k) || Arrays.equals(response, NtagVersions.ntagI2c1kAlt)) {
                    result = CardType.NTAG_I2C_1K;
                } else if (Arrays.equals(response, NtagVersions.ntagI2c2k)) {
                    result = CardType.NTAG_I2C_2K;
                } else if (Arrays.equals(response, NtagVersions.ntagI2cPlus1k)) {
                    result = CardType.NTAG_I2C_PLUS_1K;
                } else if (Arrays.equals(response, NtagVersions.ntagI2cPlus2k)) {
                    // The branch after this one compares only the first 7 bytes of four tables
                    // with the reply minus its last byte. For the 8-byte reply, byte 7 is
                    // therefore ignored, and two replies differing only there both give NTAG210U.
                    result = CardType.NTAG_I2C_PLUS_2K;
                } else if (Arrays.equals(Arrays.copyOfRange(response, 0, response.length - 1), Arrays.copyOfRange(NtagVersions.ntag210u, 0, 7))
                        || Arrays.equals(Arrays.copyOfRange(response, 0, response.length - 1), Arrays.copyOfRange(NtagVersions.ntag210uAlt, 0, 7))
                        || Arrays.equals(Arrays.copyOfRange(response, 0, response.length - 1), Arrays.copyOfRange(NtagVersions.ntag210uAlt2, 0, 7))
                        || Arrays.equals(Arrays.copyOfRange(response, 0, response.length - 1), Arrays.copyOfRange(NtagVersions.ntag210uAlt3, 0, 7))) {
                    // Compares all but the last byte of the version
                    result = CardType.NTAG210U;
                } else if (Arrays.equals(response, NtagVersions.ntag213Tt)) {
                    // These exact checks are reached only when the reply's first seven bytes match
                    // none of the NTAG210U tables.
                    result = CardType.NTAG213_TT;
                } else if (Arrays.equals(response, NtagVersions.ntag223Dna)) {
                    result = CardType.NTAG223_DNA;
                } else if (Arrays.equals(response, NtagVersions.ntag224Dna)) {
                    result = CardType.NTAG224_DNA;
                } else if (Arrays.equals(response, NtagVersions.ntag223DnaSd)) {
                    result = CardType.NTAG223_DNA_SD;
                } else if (Arrays.equals(response, NtagVersions.ntag224DnaSd)) {
                    result = CardType.NTAG224_DNA_SD;
                }
                return result;
            }
        } else if (response != null) {
            return detectFallback(session);
        }
        return CardType.UNSUPPORTED;
    }

    /**
     * Leaves the reader freshly connected and sends one probe, whose reply or ChannelException
     * picks the path. Both the exception path and a first reply byte of 0 end in the same read
     * attempt. A reply of at least 2 bytes is NTAG203, otherwise SAK 0 is ULTRALIGHT, otherwise
     * UNSUPPORTED.
     */
    public final CardType detectFallback(CardSession session) {
        ApduTransport transport = session.transport;
        byte[] readResponse = null;
        h_2 connection;
        byte[] authResponse;
        try {
            // Closing an open connection before connecting sends the probe over a new connection
            // rather than the one the GET_VERSION exchange used.
            if (((NfcReader) ((h_2) transport).k).isConnected()) {
                ((NfcReader) ((h_2) session.transport).k).close();
            }
            if (!((NfcReader) ((h_2) session.transport).k).isConnected()) {
                ((NfcReader) ((h_2) session.transport).k).connect();
            }
            byte[] command = ((EcKeyCodec) CardSession.getProvider()).pairBytes((byte) 26, (byte) 0);
            connection = (h_2) transport;
            authResponse = connection.n(command);
        } catch (ChannelException e) {
            // After a channel error the reader is closed and reconnected before the read command.
            // A second ChannelException is swallowed and leaves readResponse null.
            try {
                ((NfcReader) ((h_2) transport).k).close();
                ((NfcReader) ((h_2) transport).k).connect();
                byte[] command = ((EcKeyCodec) CardSession.getProvider()).pairBytes((byte) 48, (byte) 32);
                readResponse = ((h_2) transport).n(command);
            } catch (ChannelException ignored) {
            }
            if (readResponse != null && readResponse.length >= 2) {
                return CardType.NTAG203;
            }
            // NfcA.getSak returns the tag's SAK, and 0 here is reported as ULTRALIGHT.
            if (NfcA.get(tag).getSak() == 0) {
                return CardType.ULTRALIGHT;
            }
            return CardType.UNSUPPORTED;
        }
        // The probe reply must be non-empty here, since its first byte is read directly.
        byte status = authResponse[0];
        if (status == 0) {
            try {
                if (((NfcReader) ((h_2) session.transport).k).isConnected()) {
                    ((NfcReader) ((h_2) session.transport).k).close();
                }
                if (!((NfcReader) ((h_2) session.transport).k).isConnected()) {
                    ((NfcReader) ((h_2) session.transport).k).connect();
                }
                readResponse = connection.n(((EcKeyCodec) CardSession.getProvider()).pairBytes((byte) 48, (byte) 32));
            } catch (ChannelException ignored) {
            }
            if (readResponse != null && readResponse.length >= 2) {
                return CardType.NTAG203;
            }
            if (NfcA.get(tag).getSak() == 0) {
                return CardType.ULTRALIGHT;
            }
            return CardType.UNSUPPORTED;
        }
        // Only a 9-byte reply starting with -81 means ULTRALIGHT_C; any other status byte is
        // UNSUPPORTED.
        if (authResponse.length == 9 && status == -81) {
            return CardType.ULTRALIGHT_C;
        }
        return CardType.UNSUPPORTED;
    }

    /**
     * Ignores its argument, like the no-argument constructor.
     */
    public TagTypeDetector2(int i) {
        super(0);
    }
}
