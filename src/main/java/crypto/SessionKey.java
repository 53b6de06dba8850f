package crypto;

/** A key handed to the card library's ciphers; {@link crypto.codec.DerivedKey} holds the key itself. */
public abstract class SessionKey {
}
