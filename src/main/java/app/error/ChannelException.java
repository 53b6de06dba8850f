package app.error;

/** The card channel refused an operation (closed link, licence check, guard). */
public class ChannelException extends RuntimeException {
    public ChannelException(String message) {
        super(message);
    }
}
