package viewcompat;

/** Stand-in for androidx WindowInsetsCompat.Impl: the insets, and the same with them consumed. */
public class InsetsImpl {
    final geometry.TagRequest insets;

    InsetsImpl(geometry.TagRequest insets) {
        this.insets = insets;
    }

    public geometry.TagRequest getSystemInsets() {
        return insets;
    }

    public InsetsWrapper consume() {
        return new InsetsWrapper(geometry.TagRequest.empty);
    }
}
