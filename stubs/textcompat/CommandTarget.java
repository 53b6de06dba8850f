package textcompat;

import android.widget.TextView;

/** Stand-in for androidx EmojiTextViewHelper: the helper of one text view. */
public final class CommandTarget {
    public final TextView textView;

    public CommandTarget(TextView textView) {
        this.textView = textView;
    }
}
