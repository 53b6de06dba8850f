package viewcompat;

/** Stand-in for androidx WindowInsetsCompat: the system window insets of a view. */
public class InsetsWrapper {
    public final InsetsImpl impl;

    public InsetsWrapper(geometry.TagRequest insets) {
        this.impl = new InsetsImpl(insets);
    }

    public int leftInset() { return impl.insets.left; }
    public int topInset() { return impl.insets.top; }
    public int rightInset() { return impl.insets.right; }
    public int bottomInset() { return impl.insets.bottom; }
}
