/*
 * Routes taps on the main screen's controls to MainActivity actions, with the kind index choosing
 * among branches 0 to 11 and a default. Most branches only forward to an open method on the
 * activity. Kinds 2 and 3 start the receiving and sending screens with a scene transition. Kinds 8
 * and 9 open WebActivity on the message title or the message action label, and kind 5 also
 * animates the left indicator. Only branches that launch screens or touch views directly catch and
 * drop their exceptions; the plain forwarding branches let them propagate.
 */
package app.lanlelin.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import app.lanlelin.lanlelin.MainActivity;
import app.lanlelin.lanlelin.ReceivingActivity;
import app.lanlelin.lanlelin.SendActivity;
import app.lanlelin.lanlelin.WebActivity;

public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int kind;

    public MainClickListener(MainActivity activityVar, int index) {
        this.kind = index;
        this.activity = activityVar;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity = this.activity;
        switch(this.kind) {
            case 0:
                activity.openNfcActivity();
                return;
            case 1:
                activity.openTxActivity();
                return;
            case 2:
                try {
                    activity.startActivity(new Intent(activity, ReceivingActivity.class), ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                }
                catch(Exception e) {
                }

                return;
            case 3:
                try {
                    activity.startActivity(new Intent(activity, SendActivity.class), ActivityOptions.makeSceneTransitionAnimation(activity).toBundle());
                }
                catch(Exception e1) {
                }

                return;
            case 4:
                activity.openVoucherActivity();
                return;
            case 5:
                // Opens the paycode screen first; the indicator animation that follows runs inside
                // its own try, so an animation failure does not undo the launch.
                activity.openPaycodeActivity();

                try {
                    // An x position of 0 is treated as not yet placed, so the indicator is aligned
                    // to the address icon before its width is used.
                    int i = (int)(activity.leftIndicator.getX());
                    // For example, a 90 px icon gives a target width of 119.7 px; with a 60 px
                    // indicator, the ratio below is about 2.0.
                    double d0 = ((double)activity.lnAddressIcon.getMeasuredWidth()) * 1.33;
                    if(i == 0) {
                        AppUtils.alignIndicator(activity.leftIndicator, activity.lnAddressIcon, activity.leftIndicatorHolder);
                    }

                    // scale the indicator to a third wider than the address icon
                    float ratio = ((float)d0) / ((float)activity.leftIndicator.getMeasuredWidth());
                    // Made visible before scaling, so the animation is seen even if the indicator
                    // started hidden.
                    activity.leftIndicator.setVisibility(View.VISIBLE);
                    AppUtils.animateScale(ratio, 600, 0, activity.leftIndicator);
                    return;
                }
                catch(Exception e2) {
                    return;
                }
            case 6:
                try {
                    activity.showGiftDialog();
                }
                catch(Exception e3) {
                }

                return;
            case 7:
                activity.openPaycodeActivity();
                return;
            case 8:
                try {
                    Intent intent = new Intent(activity, WebActivity.class);
                    // The message title travels as the "server" extra; MainRunnable attaches kind
                    // 8 only when that title is non-empty.
                    intent.putExtra("server", activity.messageTitle);
                    activity.startActivity(intent);
                }
                catch(Exception e4) {
                }

                return;
            case 9:
                try {
                    Intent intent = new Intent(activity, WebActivity.class);
                    // The action label goes in the same extra; MainRunnable attaches kind 9 only
                    // when the label is non-empty.
                    intent.putExtra("server", activity.messageActionLabel);
                    activity.startActivity(intent);
                }
                catch(Exception e5) {
                }

                return;
            case 10:
                activity.animateIndicator();
                return;
            case 11:
                activity.openSpendActivity();
                return;
            // Every kind above 11 lands here, not just 12, so an out-of-range index opens the earn
            // screen.
            default:
                activity.openEarnActivity();
        }
    }
}
