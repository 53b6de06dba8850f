package exceptions;

/** Raised by the card library; carries the card's error code where there is one. */
public class InvalidResponseException extends RuntimeException {
    public final int errorCode;

    public InvalidResponseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public InvalidResponseException(String message) {
        this(message, 0);
    }
}
