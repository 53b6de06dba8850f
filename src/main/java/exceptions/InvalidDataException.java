package exceptions;

/** Raised by the card library; carries the card's error code where there is one. */
public class InvalidDataException extends RuntimeException {
    public final int errorCode;

    public InvalidDataException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
