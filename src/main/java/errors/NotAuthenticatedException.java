package errors;

/** Raised by the card library; carries the card's error code where there is one. */
public class NotAuthenticatedException extends RuntimeException {
    public final int errorCode;

    public NotAuthenticatedException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
