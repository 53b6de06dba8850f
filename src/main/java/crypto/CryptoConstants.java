package crypto;

/** Padding schemes of {@link w2.Cipher2#pad}. */
public enum CryptoConstants {
    ZERO_PADDING,
    ISO7816_PADDING,
    /** Data ending in an 80 marker and no CRC, as a response may be padded (not the default). */
    ISO3;

    // The library names the schemes by their use.
    public static final CryptoConstants PADDING_MODE = ISO7816_PADDING;
    public static final CryptoConstants DEFAULT_PADDING = ISO7816_PADDING;
    public static final CryptoConstants DEFAULT_MODE = ISO7816_PADDING;
    public static final CryptoConstants SDM_MAC = ZERO_PADDING;
    public static final CryptoConstants DEFAULT_PARAMETERS = ZERO_PADDING;
    public static final CryptoConstants DAM_DERIVATION_KEY = ZERO_PADDING;
}
