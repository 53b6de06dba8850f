package exceptions;

/** Raised by the card library; carries the card's error code where there is one. */
public class ApduException extends RuntimeException {
    public final int errorCode;

    public ApduException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public ApduException(String message) {
        this(message, 0);
    }

    public ApduException(Throwable cause) {
        super(cause);
        this.errorCode = 0;
    }
}
