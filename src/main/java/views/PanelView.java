package views;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import app.lanlelin.ui.AppUtils;

/**
 * The app's decorative panel strip (also imported as views.TagRequest): a rounded bar across its
 * parent in the theme's colour. Kind 1 is the only kind the screens use.
 */
public final class PanelView extends View {

    public final int kind;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PanelView(Activity activity, int kind) {
        super(activity);
        this.kind = kind;
        paint.setColor(AppUtils.darkMode ? 0xFF333333 : 0xFFEDE7F6);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), (int) (8 * getResources().getDisplayMetrics().density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, paint);
    }
}
