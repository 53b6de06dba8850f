/*
 * The view builds its own children: a Boxes row drawn on a canvas and a three-column grid of
 * eleven buttons, each calling press with its digit or null for delete. press keeps result at most
 * four characters long and starts a FlipAnimator on the box just filled. While that flip runs,
 * Boxes.onDraw reads result and the flip's rotation to squeeze that box's dot. clear drops both
 * the text and the flip.
 */
package app.lanlelin.lanlelin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import com.google.android.material.datepicker.h_2;

import app.lanlelin.ui.FlipAnimator;
import app.lanlelin.ui.ResultCallback;

/**
 * The passcode keypad: four boxes above the digit keys. A typed digit's box flips in
 * (FlipAnimator) and, when the flip ends, the text so far goes to {@link #resultCallback};
 * deleting a digit reports at once.
 */
public class PassCodeView extends LinearLayout {

    public static final int LENGTH = 4;
    private static final int[] KEYS = {R.id.pass_key_1, R.id.pass_key_2, R.id.pass_key_3, R.id.pass_key_4,
            R.id.pass_key_5, R.id.pass_key_6, R.id.pass_key_7, R.id.pass_key_8, R.id.pass_key_9,
            R.id.pass_key_delete, R.id.pass_key_0};

    public ResultCallback resultCallback;
    public String result = "";
    private final Boxes boxes;
    private final GridLayout keypad;
    private FlipAnimator flip;

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        boxes = new Boxes(context);
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, dp(64)));
        keypad = new GridLayout(context);
        keypad.setColumnCount(3);
        for (int i = 0; i < KEYS.length; i++) {
            Button key = new Button(context);
            key.setId(KEYS[i]);
            // Index 0 to 8 give "1" to "9", index 9 (pass_key_delete) gives null, and index 10
            // gives "0".
            final String digit = i < 9 ? String.valueOf(i + 1) : i == 9 ? null : "0";
            key.setText(digit != null ? digit : context.getString(R.string.label_delete));
            key.setOnClickListener(v -> press(digit));
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
            // Width 0 with weight 1 shares the row equally. The delete key (9 % 3 = 0) lands in
            // column 0 of the fourth row and "0" in column 1 beside it.
            lp.columnSpec = GridLayout.spec(i == 10 ? 1 : i % 3, 1f);
            lp.width = 0;
            keypad.addView(key, lp);
        }
        addView(keypad, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setKeyTextColor(int color) {
        for (int i = 0; i < keypad.getChildCount(); i++) ((Button) keypad.getChildAt(i)).setTextColor(color);
        // The one paint both strokes the box outlines and fills the dots, so they change colour
        // together.
        boxes.paint.setColor(color);
    }

    public void setOnTextChangeListener(ResultCallback listener) {
        resultCallback = listener;
    }

    /** Empties the boxes. */
    public void clear() {
        result = "";
        // Dropping the flip stops onDraw from scaling a dot after the text is cleared.
        flip = null;
        boxes.invalidate();
    }

    /** A digit, or null for the delete key. */
    private void press(String key) {
        if (key == null) {
            // Delete on empty text does nothing and reports nothing.
            if (result.isEmpty()) return;
            result = result.substring(0, result.length() - 1);
            boxes.invalidate();
            if (resultCallback != null) resultCallback.onResult(result);
            return;
        }
        // A flip still turning ends first, so its text is reported before the next digit's.
        if (flip != null && flip.running) flip.animator.end();
        // A fifth digit is ignored, with no flip and no report.
        if (result.length() >= LENGTH) return;
        result += key;
        // The new digit's box is at length - 1: with "12" typed, pressing 3 flips box 2.
        flip = new FlipAnimator(boxes, boxes.box(result.length() - 1), key);
        flip.backHolder = new h_2(14, this);
        flip.holder = new h_2(17, flip);
        flip.animator.start();
    }

    private int dp(int v) {
        // Truncates to whole pixels: 64 at density 2.75 gives 176.
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    /** The row of boxes; a filled box shows a dot, the flipping one turned by the flip's angle. */
    private final class Boxes extends View {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Boxes(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStrokeWidth(dp(2));
        }

        Rect box(int i) {
            // The 240dp floor gives the boxes a size before layout. With width 0 at density 2,
            // each box is 480 / 4 = 120 px, and box 1 spans 136 to 224 across and 16 to 112 down.
            int w = Math.max(getWidth(), dp(240)) / LENGTH;
            return new Rect(i * w + dp(8), dp(8), (i + 1) * w - dp(8), dp(56));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < LENGTH; i++) {
                Rect r = box(i);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(r, paint);
                if (i >= result.length()) continue;
                // save and restore keep one box's scale from carrying over to the next box.
                canvas.save();
                if (flip != null && flip.running && i == result.length() - 1) {
                    // The horizontal scale is |cos(rotation)|: full at 0°, a vertical line at 90°,
                    // and full again at 180°.
                    canvas.scale((float) Math.abs(Math.cos(Math.toRadians(flip.rotation))), 1f, r.exactCenterX(), r.exactCenterY());
                }
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), dp(6), paint);
                canvas.restore();
            }
        }
    }
}
