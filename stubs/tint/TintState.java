package tint;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

/** Stand-in for AppCompat's TintInfo: a tint list and mode, each with whether it was set. */
public final class TintState {
    public ColorStateList list;
    public PorterDuff.Mode mode;
    public boolean hasList;
    public boolean hasMode;

    public TintState(int kind) {
    }
}
