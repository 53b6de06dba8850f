package viewcompat;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;

/** Stand-in for androidx ContentInfoCompat's Compat and BuilderCompat: a ContentInfo and its builder. */
public interface ContentCompat {
    ClipData getClip();
    int getSource();
    int getFlags();
    ContentInfo getContentInfo();
    void setExtras(Bundle bundle);
    void setLinkUri(Uri uri);
    void setFlags(int flags);
    ContentPayload build();
}
