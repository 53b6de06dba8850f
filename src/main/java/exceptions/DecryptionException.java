package exceptions;

/** Deciphering data from the card failed. */
public class DecryptionException extends RuntimeException {
    public DecryptionException(Throwable cause) {
        super(cause);
    }
}
