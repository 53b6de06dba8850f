package w2;

import crypto.CryptoConstants;
import crypto.SessionKey;
import crypto.codec.DerivedKey;

/** A block cipher of the card library with its MAC and padding; {@link crypto.codec.CmacCipher} implements it. */
public interface Cipher2 {

    byte[] encrypt(byte[] iv, byte[] data, SessionKey key);

    byte[] decrypt(byte[] iv, byte[] data, SessionKey key);

    /** CMAC of the data chained from the IV. */
    byte[] macWithIv(byte[] data, byte[] iv, SessionKey key);

    /** CMAC of the data from a zero IV. */
    byte[] mac(SessionKey key, byte[] data);

    byte[] cmacWithIv(byte[] data, byte[] iv, SessionKey key);

    byte[] pad(byte[] data, CryptoConstants padding, int startSize);

    int getBlockSize();

    /** A key for this cipher from raw key bytes. */
    DerivedKey deriveKey(byte[] keyBytes);
}
