package console;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Selection;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Stand-in for the display and the touch screen: prints what a screen shows (its name, visible
 * texts, buttons, fields, list rows and shown videos by id name, a dialog, a new toast), taps
 * and types on it, and gives camera previews their surface.
 */
final class Screen {
    private static Object lastToast;
    private static final Set<SurfaceView> surfaces = new LinkedHashSet<>();

    private Screen() {
    }

    static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        Dialog dialog = dialog(screen);
        if (dialog != null) {
            System.out.println("  -- dialog");
            print(dialog.getWindow().getDecorView(), "    ");
        }
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * Gives the shown camera previews of the screen in front their surface and takes it from the
     * ones no longer shown, as the window manager does (the camera stand-in starts and stops).
     */
    static void surfaces(Activity front) {
        List<SurfaceView> shown = new ArrayList<>();
        if (front != null) views(front.getWindow().getDecorView(), SurfaceView.class, shown);
        for (SurfaceView gone : new ArrayList<>(surfaces)) {
            if (shown.contains(gone)) continue;
            surfaces.remove(gone);
            for (SurfaceHolder.Callback c : List.copyOf(shadowOf(gone).getFakeSurfaceHolder().getCallbacks())) c.surfaceDestroyed(gone.getHolder());
        }
        for (SurfaceView view : shown) {
            if (!surfaces.add(view)) continue;
            for (SurfaceHolder.Callback c : List.copyOf(shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
                c.surfaceCreated(view.getHolder());
                c.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
        }
    }

    private static <T> void views(View view, Class<T> type, List<T> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), type, into);
        }
    }

    /** The dialog showing over the screen, if any. */
    static Dialog dialog(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean over = dialog != null && dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == screen);
        return over ? dialog : null;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = view.getId() > 0 ? name(view) : null;
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            System.out.println(indent + "field " + id + ": " + field.getText() + (field.getText().length() == 0 && field.getHint() != null ? " (" + field.getHint() + ")" : ""));
        } else if (view instanceof Button) {
            String state = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [on]" : " [off]") : "";
            System.out.println(indent + "button " + id + ": " + ((Button) view).getText() + state);
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().replace("\n", "\n" + indent + "  ");
            if (!text.isEmpty()) System.out.println(indent + (view.isClickable() && id != null ? "button " + id + ": " : "") + text);
        } else if (view instanceof VideoView) {
            // a video view shows a video once it has one to play
            if (shadowOf((VideoView) view).getVideoURIString() != null || shadowOf((VideoView) view).getVideoPath() != null) System.out.println(indent + "video " + id);
        } else if (view instanceof WebView) {
            System.out.println(indent + "web page " + id + ": " + ((WebView) view).getUrl());
        } else if (view.isClickable() && id != null) {
            System.out.println(indent + "button " + id + (view.getContentDescription() != null ? ": " + view.getContentDescription() : ""));
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            Adapter adapter = list.getAdapter();
            System.out.println(indent + "list " + id + ": " + (adapter == null ? 0 : adapter.getCount()) + " rows");
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                System.out.println(indent + "  row " + i + ": " + String.join(" | ", texts(rowView(list, i), new ArrayList<>())));
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    private static List<String> texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return into;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** The row's view: the one the list shows, or the adapter's for a row scrolled out of sight. */
    private static View rowView(AdapterView<?> list, int position) {
        View shown = list.getChildAt(position - list.getFirstVisiblePosition());
        return shown != null ? shown : list.getAdapter().getView(position, null, list);
    }

    static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return "#" + view.getId();
        }
    }

    /** The shown view under root whose id name is the given one, else the first with that text (or description). */
    static View find(View root, String name, Class<?> type) {
        View found = find(root, name, type, true);
        return found != null ? found : find(root, name, type, false);
    }

    private static View find(View view, String name, Class<?> type, boolean byId) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type == null || type.isInstance(view)) {
            if (byId ? view.getId() > 0 && name.equals(name(view))
                    : name.equalsIgnoreCase(String.valueOf(view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription()))) {
                return byId || type != null ? view : clickable(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name, type, byId);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A text's tap lands on it or on the clickable view around it. */
    private static View clickable(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.isClickable()) return v;
        }
        return view;
    }

    /** A finger down and up in the view's middle. */
    static void tap(View view) {
        touch(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** A finger down and up at x, y of the view. */
    private static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /** Selects the field's text and types over it, key by key, into whichever field has focus. */
    static void type(EditText field, String text) {
        field.requestFocus();
        field.selectAll();
        if (text.isEmpty()) field.getText().clear();
        for (char c : text.toCharArray()) {
            View focus = field.getRootView().findFocus();
            if (!(focus instanceof EditText)) break;
            EditText target = (EditText) focus;
            int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
            int end = Math.max(target.getSelectionStart(), target.getSelectionEnd());
            target.getText().replace(start, Math.max(start, end), String.valueOf(c));
            // the cursor after the typed key, as a keyboard puts it
            Selection.setSelection(target.getText(), Math.min(start + 1, target.length()));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A finger on the middle of the row, scrolled into sight first: the row's own views take it, else the list. */
    static void row(AdapterView<?> list, int position) {
        if (list.getChildAt(position - list.getFirstVisiblePosition()) == null) {
            list.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        touch(list, (row.getLeft() + row.getRight()) / 2f, (row.getTop() + row.getBottom()) / 2f);
        // a list clicks its row once the row has shown pressed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }
}
