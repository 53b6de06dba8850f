package app.nfc;

import com.google.android.material.datepicker.h_2;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import crypto.SessionKey;
import crypto.codec.DerivedKey;
import exceptions.ApduException;
import exceptions.ApduStatusException;

/** ISO 7816-4 commands to a card of the session: raw APDUs, SELECT by name, and external authentication. */
public final class SecureTagSession {
    private final CardSession session;

    public SecureTagSession(CardSession session) {
        this.session = session;
    }

    /** Sends an APDU as given and returns the response data; throws unless the card answers 90 00. */
    public byte[] sendRaw(byte[] apdu) {
        byte[] response = ((h_2) session.transport).n(apdu);
        int length = response.length;
        if (length < 2 || response[length - 2] != (byte) 0x90 || response[length - 1] != 0x00) {
            throw new ApduStatusException("", 0);
        }
        return Arrays.copyOf(response, length - 2);
    }

    /** SELECT by DF name; returns the file control information. */
    public byte[] select(byte[] dfName, SessionKey key) {
        byte[] apdu = new byte[dfName.length + 6];
        apdu[1] = (byte) 0xA4;
        apdu[2] = 0x04;
        apdu[4] = (byte) dfName.length;
        System.arraycopy(dfName, 0, apdu, 5, dfName.length);
        return sendRaw(apdu);
    }

    /** GET CHALLENGE, then EXTERNAL AUTHENTICATE with the challenge enciphered under the key. */
    public void establishSession(SessionKey key) {
        byte[] challenge = sendRaw(new byte[]{0x00, (byte) 0x84, 0x00, 0x00, 0x00});
        byte[] cryptogram;
        try {
            DerivedKey derivedKey = (DerivedKey) key;
            Cipher cipher = Cipher.getInstance(derivedKey.key.getAlgorithm() + "/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, derivedKey.key, new IvParameterSpec(new byte[cipher.getBlockSize()]));
            cryptogram = cipher.doFinal(challenge);
        } catch (GeneralSecurityException e) {
            throw new ApduException(e);
        }
        byte[] apdu = new byte[cryptogram.length + 5];
        apdu[1] = (byte) 0x82;
        apdu[4] = (byte) cryptogram.length;
        System.arraycopy(cryptogram, 0, apdu, 5, cryptogram.length);
        sendRaw(apdu);
    }
}
