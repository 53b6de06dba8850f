package app.error;

/** The tag failed the genuineness check. */
public class TagRejectedException extends RuntimeException {
    public final int errorCode;

    public TagRejectedException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
