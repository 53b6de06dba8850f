package crypto;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;

import api.CryptoType;
import app.nfc.CardSession;
import crypto.codec.CmacCipher;
import crypto.codec.EcKeyCodec;
import exceptions.ApduException;
import w2.Cipher2;
import w2.CipherMode;

/** The crypto module of a card session: AES ciphers with CMAC, random numbers and the byte codec. */
public class CryptoProvider {

    private final SecureRandom random = new SecureRandom();
    private protocol.CipherMode cipherMode;

    /** An AES cipher in the given mode; {@link CipherMode#AES} is the per-block cipher the MACs use. */
    public CmacCipher getCipher(CipherMode mode) {
        CmacCipher cipher = new CmacCipher(0);
        try {
            cipher.cipher = Cipher.getInstance(mode == CipherMode.CBC ? "AES/CBC/NoPadding" : "AES/ECB/NoPadding");
        } catch (GeneralSecurityException e) {
            throw new ApduException(e.getMessage(), 0);
        }
        cipher.mode = mode == CipherMode.CBC ? CipherMode.CBC : CipherMode.ECB;
        cipher.utility = CardSession.getProvider();
        return cipher;
    }

    public Cipher2 createCipher(CipherMode mode) {
        return getCipher(mode);
    }

    public Cipher2 getEngine(CryptoType type) {
        return getCipher(CipherMode.AES);
    }

    /** Sets the secure-messaging mode of the session's commands. */
    public void setCipherMode(protocol.CipherMode cipherMode) {
        this.cipherMode = cipherMode;
    }

    public byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        random.nextBytes(bytes);
        return bytes;
    }

    public byte[] generateRandom(int length) {
        return randomBytes(length);
    }

    public byte[] generateRandomBytes(int length) {
        return randomBytes(length);
    }

    public EcKeyCodec getCodec() {
        return (EcKeyCodec) CardSession.getProvider();
    }

    public EcKeyCodec getCryptoUtility() {
        return getCodec();
    }

    public EcKeyCodec getSignatureVerifier() {
        return getCodec();
    }
}
