package legacy;

import android.content.ClipDescription;
import android.net.Uri;

/** Stand-in for androidx InputContentInfoCompat's form before API 25: the three values kept. */
public final class TagRequest {
    public final Uri contentUri;
    public final ClipDescription description;
    public final Uri linkUri;
    public final int kind;

    public TagRequest(Uri contentUri, ClipDescription description, Uri linkUri, int kind) {
        this.contentUri = contentUri;
        this.description = description;
        this.linkUri = linkUri;
        this.kind = kind;
    }
}
