package fontprovider;

/** Stand-in for an androidx font-provider request: the callback waiting for the font. */
public class FontLoadRequest {
    public Object callback;
}
