package crypto;

/** The card library's byte and crypto helper; {@link crypto.codec.EcKeyCodec} is the implementation. */
public interface CryptoUtility {
}
