/*
 * Holds a set of fixed static seed values and counters that are set when the class loads, plus
 * per-instance references to a card session and an NFC tag. The static initializer calls initSeeds
 * before anything else, so the seeds are filled in before any other code can read them, and then
 * derives phase from state.
 */
package app.nfc;

import android.graphics.Color;
import android.nfc.Tag;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

public final class CardConfig {
    public static int seedOne;
    public static int seedTwo;
    public static int seedThree;
    public static byte[] seedBytes;
    /**
     * Starts at 1, but the static initializer overwrites it when the class loads.
     */
    public static int phase = 1;
    public static int state;
    public static int flag;
    public static int step = 1;

    static {
        // Must run first in the initializer so the seed fields hold their constants before the
        // later steps.
        initSeeds();
        View.MeasureSpec.getMode(0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        View.MeasureSpec.getMode(0);
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getWindowTouchSlop();
        TypedValue.complexToFloat(0);
        ViewConfiguration.getTouchSlop();
        TextUtils.getCapsMode("", 0, 0);
        ViewConfiguration.getLongPressTimeout();
        KeyEvent.getMaxKeyCode();
        ViewConfiguration.getScrollBarSize();
        TextUtils.lastIndexOf("", '0', 0, 0);
        TextUtils.indexOf("", '0');
        ViewConfiguration.getScrollFriction();
        ViewConfiguration.getKeyRepeatDelay();
        ViewConfiguration.getScrollFriction();
        KeyEvent.getDeadChar(0, 0);
        Gravity.getAbsoluteGravity(0, 0);
        View.MeasureSpec.getMode(0);
        Color.alpha(0);
        // With state still at its default of 0, next is 97, so phase becomes 97 % 128 = 97.
        int next = state + 97;
        phase = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    public CardConfig() {}

    /**
     * Overwrites all four seed fields with the same constants and an empty array on every call, so
     * calling it again resets any changes made since.
     */
    public static void initSeeds() {
        seedOne = 1707253249;
        seedTwo = 397544234;
        seedThree = -1337159453;
        seedBytes = new byte[0];
    }

    public CardConfig(int unused) {}

    /**
     * Both fields default to null, and nothing in this class sets them.
     */
    public CardSession session;
    public Tag tag;
}
