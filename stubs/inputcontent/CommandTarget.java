package inputcontent;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

/** Stand-in for androidx InputContentInfoCompat's API 25 form: the platform InputContentInfo. */
public final class CommandTarget {
    public final InputContentInfo info;

    public CommandTarget(Uri contentUri, ClipDescription description, Uri linkUri) {
        this.info = new InputContentInfo(contentUri, description, linkUri);
    }
}
