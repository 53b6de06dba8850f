package app.error;

/** The tag is not one the detector accepts. */
public class TagException extends RuntimeException {
    public TagException(String message) {
        super(message);
    }
}
