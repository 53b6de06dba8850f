package exceptions;

/** Raised by the card library; carries the card's error code where there is one. */
public class ApduException extends RuntimeException {
    public final int errorCode;

    public ApduException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
