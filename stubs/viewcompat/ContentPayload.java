package viewcompat;

/** Stand-in for androidx ContentInfoCompat: content being pasted or dropped. */
public final class ContentPayload {
    public final ContentCompat compat;

    public ContentPayload(ContentCompat compat) {
        this.compat = compat;
    }
}
