package offset;

import android.view.View;

/**
 * Stands in for Material's ViewOffsetHelper (renamed by R8; Material is not available here):
 * keeps a view at its requested offset from where it was laid out.
 */
public class ViewOffsetHelper {
    public View view;
    public int layoutTop;
    public int layoutLeft;
    public int offsetTop;
    public int offsetLeft;

    public void applyOffsets() {
        view.offsetTopAndBottom(offsetTop - (view.getTop() - layoutTop));
        view.offsetLeftAndRight(offsetLeft - (view.getLeft() - layoutLeft));
    }
}
