package exceptions;

/** Raised by the card library; carries the card's error code where there is one. */
public class ProcessingException extends RuntimeException {
    public final int errorCode;

    public ProcessingException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
