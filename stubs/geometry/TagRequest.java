package geometry;

/** Stand-in for androidx Insets: four edge sizes; {@link #empty} is no inset. */
public final class TagRequest {
    public static final TagRequest empty = new TagRequest(0, 0, 0, 0);
    public final int left, top, right, bottom;

    /**
     * The constructor is public here, while androidx Insets is made only through Insets.of.
     */
    public TagRequest(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TagRequest)) return false;
        TagRequest t = (TagRequest) o;
        return left == t.left && top == t.top && right == t.right && bottom == t.bottom;
    }

    @Override
    public int hashCode() {
        return ((left * 31 + top) * 31 + right) * 31 + bottom;
    }
}
