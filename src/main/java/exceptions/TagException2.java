package exceptions;

/** The tag answered in a way the library can't use. */
public class TagException2 extends RuntimeException {
    public TagException2(String message) {
        super(message);
    }
}
