/*
 * Static helpers that each make one platform call on behalf of the caller.
 */
package app.lanlelin.ui;

import android.app.Notification;
import android.content.Context;
import android.view.PointerIcon;

public abstract class NotificationHelper {
    public static void allowGeneratedReplies(Notification.Action.Builder builder, boolean z) {
        builder.setAllowGeneratedReplies(z);
    }

    // 1002 is the system hand pointer icon
    public static PointerIcon getHandPointerIcon(Context context) {
        return PointerIcon.getSystemIcon(context, 1002);
    }

    public static void setRemoteInputHistory(Notification.Builder builder) {
        // Passing null leaves the notification with no remote input history.
        builder.setRemoteInputHistory((CharSequence[]) null);
    }
}
