/*
 * Adapts one delegate object to many unrelated callback and compat interfaces. The int type field
 * records which role an instance was built for, and each method casts delegate to the class that
 * role needs. Constructors set type and delegate together: some build the delegate (a content
 * builder, a set, a text helper), some wrap a given object, and CompatWrapper(int, Object) accepts
 * any pairing. The write* methods forward field values to an output object that is linked back to
 * this wrapper. Content methods read or build ContentInfo, and the rest relay connection, drawer,
 * inset and navigation-menu events.
 */
package app.versioning;

import accessibility.SyncService;

import menu.CryptoUtility;

import navmenu.InsetsFrameLayout;
import navmenu.NavMenuPresenter;

import app.util.Callback;

import pool.SyncConfig;

import app.lanlelin.ui.AppUtils;
import app.lanlelin.ui.DialogClickListener;

import viewcompat.CommandTarget;
import viewcompat.ContentCompat;
import viewcompat.ContentPayload;
import viewcompat.InsetsDispatcher;
import viewcompat.InsetsImpl;
import viewcompat.InsetsListener;
import viewcompat.InsetsWrapper;
import viewcompat.ViewHelper;

import android.animation.Animator;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.N_2;
import androidx.fragment.app.r_2;

import app.lanlelin.lanlelin.MainActivity;
import app.lanlelin.lanlelin.PassCodeSetupActivity;
import app.lanlelin.lanlelin.R;
import app.lanlelin.lanlelin.TransferActivity;

import com.bumptech.glide.manager.k_2;
import com.bumptech.glide.manager.m_2;
import com.google.android.gms.internal.clearcut.G_2;
import com.google.android.gms.internal.clearcut.h_2;
import com.google.android.gms.internal.clearcut.j0_2;
import com.google.android.gms.internal.clearcut.n_2;
import com.google.android.gms.internal.measurement.e1_2;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.sidesheet.SideSheetBehavior;

import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

// Multi-purpose wrapper: the value of type selects which role the delegate plays.
public final class CompatWrapper implements InsetsListener, ContentCompat, CommandTarget, CryptoUtility, SyncService, Validation.ModuleWriter, Validation.AppUtils, Validation.TagRequest, Callback, m_2 {
    public static volatile CompatWrapper instance;
    /**
     * Role tag fixed at construction. Most methods cast delegate without checking it, so calling a
     * method meant for another role fails with ClassCastException; only call, toString and the int
     * constructor branch on it.
     */
    public final int type;
    public final Object delegate;

    /**
     * Builds the delegate from the tag alone. 18 gets a SyncConfig built from the shared writer
     * and a minutes time unit. 24 takes platform.AppUtils.current as it is at this moment. Any
     * unlisted tag, such as 0, gets an empty HashSet, which getMembers later casts to.
     */
    public CompatWrapper(int i) {
        this.type = i;
        switch (i) {
            case 5:
                this.delegate = new CopyOnWriteArrayList();
                new HashMap();
                return;
            case 18:
                TimeUnit timeUnit = TimeUnit.MINUTES;
                checks.ErrorReporter.checkNotNull(timeUnit, "timeUnit");
                SyncConfig config = new SyncConfig(tasks.ModuleWriter.shared, timeUnit);
                this.delegate = config;
                return;
            case 24:
                platform.AppUtils current = platform.AppUtils.current;
                this.delegate = current;
                return;
            default:
                this.delegate = new HashSet();
                return;
        }
    }

    @Override
    public void onMenuModeChange(menu.SyncConfig menuBuilder) {
    }

    @Override
    public boolean perform(View view) {
        DrawerLayout drawerLayout = (DrawerLayout) this.delegate;
        drawerLayout.getClass();
        // Returns false without acting unless the view passes DrawerLayout.m and h does not return
        // 2 for it; only then is b called with true and true returned.
        if (!DrawerLayout.m(view) || drawerLayout.h(view) == 2) {
            return false;
        }
        drawerLayout.b(view, true);
        return true;
    }

    @Override
    public void call() {
        // Type 19 ends an Animator delegate; every other type treats the delegate as N_2 and calls
        // a().
        switch (this.type) {
            case 19:
                ((Animator) this.delegate).end();
                return;
            default:
                ((N_2) this.delegate).a();
                return;
        }
    }

    @Override
    public void onServiceBinding(result.ConnectionOutcome outcome) {
        // A zero status code means the connection succeeded.
        boolean stateSuccess = outcome.code == 0;
        Validation.ServiceClient client = (Validation.ServiceClient) this.delegate;
        if (stateSuccess) {
            // On success the client connects with its own scopes, and the failure listener is not
            // told.
            client.connect(null, client.getScopes());
            return;
        }
        Validation.TagRequest failCallback = client.failureListener;
        // With no failure listener registered, a failed outcome is dropped here.
        if (failCallback != null) {
            failCallback.onConnectionFailed(outcome);
        }
    }

    /**
     * Brackets the nested message between the same R calls that writeStartGroup and writeEndGroup
     * make. schema.j receives out.d, which the s_2 constructor points at this wrapper, so nested
     * fields come back through these write methods.
     */
    public void writeGroup(int field, Object message, j0_2 schema) {
        h_2 group = (h_2) message;
        com.google.android.gms.internal.clearcut.s_2 out = (com.google.android.gms.internal.clearcut.s_2) this.delegate;
        out.R(field, 3);
        schema.j(group, out.d);
        out.R(field, 4);
    }

    public void writeBool(int field, boolean value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).S(field, value);
    }

    /**
     * Shares Z with writeEnum, so an int32 field and an enum with the same number and value are
     * written identically.
     */
    public void writeInt32(int field, int value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).Z(field, value);
    }

    // Zigzag-encodes the value before writing it.
    public void writeSInt32(int field, int value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).c0(field, (value >> 31) ^ (value << 1));
    }

    public void writeEnum(int field, int value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).Z(field, value);
    }

    /**
     * onConnected and onConnectionSuspended expect an apiclient.TagRequest delegate, while
     * onConnectionFailed expects apiclient.FailureListener. onConnected passes null as the
     * argument.
     */
    @Override
    public void onConnected() {
        ((apiclient.TagRequest) this.delegate).onConnected(null);
    }

    /**
     * Hands the value to c0 unchanged, the same call writeSInt32 makes after zigzag mapping. For
     * example, -1 becomes (-1 >> 31) ^ (-1 << 1) = -1 ^ -2 = 1, and 1 becomes 2, so small
     * magnitudes of either sign stay small.
     */
    public void writeUInt32(int field, int value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).c0(field, value);
    }

    /**
     * writeFixed32 and writeSFixed32 both pass the int as is to h0, and writeFloat reuses h0.
     */
    public void writeFixed32(int field, int value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).h0(field, value);
    }

    public void writeSFixed32(int field, int value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).h0(field, value);
    }

    @Override
    public void onConnectionFailed(result.ConnectionOutcome outcome) {
        ((apiclient.FailureListener) this.delegate).onConnectionFailed(outcome);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        ((apiclient.TagRequest) this.delegate).onConnectionSuspended(cause);
    }

    public void writeBytes(int field, n_2 bytes) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).M(field, bytes);
    }

    /**
     * Fixed64 and SFixed64 both send the long unchanged to a0, which writeDouble also uses for the
     * double's bits.
     */
    public void writeFixed64(int fieldNumber, long value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).a0(fieldNumber, value);
    }

    public void writeSFixed64(int fieldNumber, long value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).a0(fieldNumber, value);
    }

    public void writeFloat(int fieldNumber, float value) {
        com.google.android.gms.internal.clearcut.s_2 out = (com.google.android.gms.internal.clearcut.s_2) this.delegate;
        out.getClass();
        // floatToRawIntBits keeps the exact bit pattern, NaN payloads included, rather than a
        // canonical NaN.
        out.h0(fieldNumber, Float.floatToRawIntBits(value));
    }

    public void writeMessage(int field, Object message, j0_2 schema) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).L(field, (h_2) message, schema);
    }

    public void writeStartGroup(int field) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).R(field, 3);
    }

    public void writeEndGroup(int field) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).R(field, 4);
    }

    /**
     * Int64 and UInt64 both pass the long to J unchanged. writeSInt64 zigzags first, so -2 becomes
     * (-2 >> 63) ^ (-2 << 1) = -1 ^ -4 = 3.
     */
    public void writeInt64(int field, long value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).J(field, value);
    }

    public void writeUInt64(int field, long value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).J(field, value);
    }

    public void writeDouble(int field, double value) {
        com.google.android.gms.internal.clearcut.s_2 out = (com.google.android.gms.internal.clearcut.s_2) this.delegate;
        out.getClass();
        // doubleToRawLongBits keeps the exact bit pattern, NaN payloads included, unlike
        // doubleToLongBits, which collapses every NaN to one value.
        out.a0(field, Double.doubleToRawLongBits(value));
    }

    // Zigzag-encodes the value before writing it.
    public void writeSInt64(int field, long value) {
        ((com.google.android.gms.internal.clearcut.s_2) this.delegate).J(field, (value >> 63) ^ (value << 1));
    }

    public void cancel() {
        ((r_2) this.delegate).p.J();
    }

    public CompatWrapper(Uri uri, ClipDescription clipDescription, Uri uri2) {
        int i = Build.VERSION.SDK_INT;
        // From API level 25 the delegate is inputcontent.CommandTarget; older devices get
        // legacy.TagRequest with an extra argument 2. Either way the type is 7 and the three
        // arguments pass through in the same order.
        Object content = i >= 25 ? new inputcontent.CommandTarget(uri, clipDescription, uri2) : new legacy.TagRequest(uri, clipDescription, uri2, 2);
        this.type = 7;
        this.delegate = content;
    }

    public CompatWrapper(EditText editText) {
        this.type = 16;
        // Rejects a null editText with this message before the helper is built around it; the
        // TextView constructor does the same.
        guards.Guard.requireNonNull(editText, "editText cannot be null");
        this.delegate = new e1_2(editText);
    }

    public CompatWrapper(TextView textView) {
        this.type = 17;
        guards.Guard.requireNonNull(textView, "textView cannot be null");
        this.delegate = new textcompat.CommandTarget(textView);
    }

    public CompatWrapper(com.bumptech.glide.g_2 glideSource) {
        this.type = 26;
        // Copying into a new HashMap makes the stored map a snapshot, so later changes to the
        // source map don't reach it, and the unmodifiable wrapper blocks writes through this
        // object.
        this.delegate = Collections.unmodifiableMap(new HashMap(glideSource.a));
    }

    public CompatWrapper(com.google.android.gms.internal.clearcut.s_2 output) {
        this.type = 29;
        // Reading the field triggers the class initialization of G_2.
        Charset charset = G_2.a;
        // The null check comes after the G_2 read, so a null output still initializes G_2 before
        // the NullPointerException.
        if (output != null) {
            this.delegate = output;
            // Links the output back to this wrapper; writeGroup relies on this when it passes
            // out.d to a schema.
            output.d = this;
            return;
        }
        throw new NullPointerException("output");
    }

    /**
     * Generic pairing with no checks. The caller must pick a delegate whose class matches the
     * casts in the methods it will call, for example type 19 with an Animator for call().
     */
    public CompatWrapper(int i, Object obj) {
        this.type = i;
        this.delegate = obj;
    }

    public CompatWrapper(ClipData clip, int source) {
        this.type = 3;
        // Type 3 is the builder role: setExtras, setLinkUri, setFlags and build all cast the
        // delegate to ContentInfo.Builder.
        this.delegate = viewcompat.ModuleWriter.newBuilder(clip, source);
    }

    public CompatWrapper(ContentInfo info) {
        this.type = 4;
        // getClass() throws NullPointerException for a null info, so a wrapper built here never
        // holds a null ContentInfo.
        info.getClass();
        this.delegate = (ContentInfo) info;
    }

    @Override
    public String toString() {
        // Only types 4, 27 and 28 add the delegate to the text; all others use Object's default
        // form.
        switch (this.type) {
            case 4:
                return "ContentInfoCompat{" + ((ContentInfo) this.delegate) + "}";
            case 27:
                return super.toString() + "{fragment=" + ((k_2) this.delegate) + "}";
            case 28:
                return super.toString() + "{fragment=" + ((com.bumptech.glide.manager.w_2) this.delegate) + "}";
            default:
                return super.toString();
        }
    }

    public int getAvailableWidth() {
        SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) this.delegate;
        // Subtracts l and n from m and clamps at zero. With m = 100, l = 30 and n = 80 the
        // difference is -10, reported as 0.
        return Math.max(0, (sideSheetBehavior.m - sideSheetBehavior.l) - sideSheetBehavior.n);
    }

    public Set getMembers() {
        Set unmodifiableSet;
        HashSet hashSet = (HashSet) this.delegate;
        // Locks the set only while wrapping it. The returned view is not a copy, so later changes
        // to the set show through it, and reads through it don't take the lock.
        synchronized (hashSet) {
            unmodifiableSet = Collections.unmodifiableSet(hashSet);
        }
        return unmodifiableSet;
    }

    @Override
    public ClipData getClip() {
        // getClip, getSource, getFlags and getContentInfo need a ContentInfo delegate, as the
        // type-4 constructor supplies.
        return ((ContentInfo) this.delegate).getClip();
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.delegate).getSource();
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.delegate).getFlags();
    }

    @Override
    public InsetsWrapper onApplyInsets(View view, InsetsWrapper insets) {
        InsetsFrameLayout layout = (InsetsFrameLayout) this.delegate;
        // The delegate must be an InsetsFrameLayout that is also a NavigationView. insetRect is
        // created on first use and then overwritten with all four insets on each call.
        if (layout.insetRect == null) {
            layout.insetRect = new Rect();
        }
        layout.insetRect.set(insets.leftInset(), insets.topInset(), insets.rightInset(), insets.bottomInset());
        NavMenuPresenter presenter = ((NavigationView) layout).r;
        presenter.getClass();
        int top = insets.topInset();
        // The menu view's top padding changes only when the top inset differs from the last one
        // seen. It gets the inset only if the header has no children and applyTopInset is set,
        // otherwise 0. For example, a top inset of 48 with an empty header gives padding 48, and
        // with one header child gives 0.
        if (presenter.insetTop != top) {
            presenter.insetTop = top;
            int topPadding = presenter.headerLayout.getChildCount() == 0 && presenter.applyTopInset ? presenter.insetTop : 0;
            View menuView = presenter.menuView;
            menuView.setPadding(0, topPadding, 0, menuView.getPaddingBottom());
        }
        View view2 = presenter.menuView;
        // Bottom padding follows the bottom inset on every call, not only when it changes.
        view2.setPadding(0, view2.getPaddingTop(), 0, insets.bottomInset());
        InsetsDispatcher.dispatch(presenter.headerLayout, insets);
        InsetsImpl impl = insets.impl;
        // Drawing is turned off when the system insets equal the empty value or no foreground is
        // set.
        layout.setWillNotDraw(impl.getSystemInsets().equals(geometry.TagRequest.empty) || layout.insetForeground == null);
        ViewHelper.postInvalidate(layout);
        return impl.consume();
    }

    @Override
    public ContentInfo getContentInfo() {
        return (ContentInfo) this.delegate;
    }

    @Override
    public void setExtras(Bundle bundle) {
        viewcompat.ModuleWriter.setExtras((ContentInfo.Builder) this.delegate, bundle);
    }

    @Override
    public void setLinkUri(Uri uri) {
        viewcompat.ModuleWriter.setLinkUri((ContentInfo.Builder) this.delegate, uri);
    }

    @Override
    public ContentPayload build() {
        // Builds the ContentInfo and wraps it in a new type-4 wrapper before handing it to
        // ContentPayload; this builder wrapper stays type 3.
        CompatWrapper wrapper = new CompatWrapper(((ContentInfo.Builder) this.delegate).build());
        return new ContentPayload(wrapper);
    }

    @Override
    public boolean onMenuItemSelected(menu.SyncConfig menuBuilder, MenuItem menuItem) {
        // The NavigationView's listener is cast to MainActivity. With no listener the method
        // returns false; otherwise it returns true even when an action throws.
        navigation.ItemSelectedListener appUtils = ((NavigationView) this.delegate).s;
        boolean handled = false;
        if (appUtils != null) {
            final MainActivity mainActivity = (MainActivity) appUtils;
            try {
                final int itemId = menuItem.getItemId();
                if (itemId == R.id.nav_theme) {
                    try {
                        // Flips between night-mode values 1 and 2: a current 1 gives 2 and sets
                        // darkMode, and anything else gives 1. The value is saved as the "theme"
                        // string preference, then the theme is applied and the activity recreated.
                        final int i = base.ThemeDelegate.nightMode == 1 ? 2 : 1;
                        base.ThemeDelegate.setNightMode(i);
                        AppUtils.darkMode = i == 2;
                        AppUtils.putString(mainActivity, "theme", String.valueOf(i));
                        AppUtils.applyTheme(mainActivity);
                        mainActivity.recreate();
                    } catch (Exception unused) {
                    }
                } else if (itemId == R.id.nav_robo) {
                    mainActivity.openRoboActivity();
                } else if (itemId == R.id.nav_paycode) {
                    mainActivity.openPaycodeActivity();
                } else if (itemId == R.id.nav_nfc) {
                    mainActivity.openNfcActivity();
                } else if (itemId == R.id.nav_voucher) {
                    mainActivity.openVoucherActivity();
                } else if (itemId == R.id.nav_buy) {
                    try {
                        final Intent intent = new Intent(mainActivity, (Class<?>) TransferActivity.class);
                        // Opens the transfer screen with the extra "buyer" set to 1.
                        intent.putExtra("buyer", 1);
                        mainActivity.startActivity(intent);
                    } catch (Exception unused) {
                    }
                } else if (itemId == R.id.nav_inv) {
                    mainActivity.openScreen(3);
                } else if (itemId == R.id.nav_twitter) {
                    try {
                        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://twitter.com/example")));
                    } catch (Exception unused2) {
                    }
                } else if (itemId == R.id.nav_passcode) {
                    String passcode = null;
                    try {
                        passcode = AppUtils.getString(mainActivity, "passcode");
                    } catch (Exception unused) {
                    }
                    try {
                        // A stored passcode leads to the confirm dialog; without one, setup opens
                        // with a scene transition. A failed read leaves passcode null, so it also
                        // leads to setup.
                        if (passcode != null) {
                            mainActivity.showConfirmDialog();
                        } else {
                            Intent intent2 = new Intent(mainActivity, (Class<?>) PassCodeSetupActivity.class);
                            ActivityOptions makeSceneTransitionAnimation = ActivityOptions.makeSceneTransitionAnimation(mainActivity);
                            mainActivity.startActivity(intent2, makeSceneTransitionAnimation.toBundle());
                        }
                    } catch (Exception unused) {
                    }
                } else if (itemId == R.id.nav_own) {
                    mainActivity.openScreen(4);
                } else if (itemId == R.id.nav_backup) {
                    try {
                        AppUtils.startBackup(mainActivity);
                    } catch (Exception unused) {
                    }
                } else if (itemId == R.id.nav_clean) {
                    try {
                        final Dialog dialog = new Dialog(mainActivity);
                        dialog.requestWindowFeature(1);
                        dialog.setContentView(R.layout.c2);
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        ((Button) dialog.findViewById(R.id.btnclose)).setOnClickListener(new DialogClickListener(dialog, mainActivity, 3));
                        dialog.show();
                    } catch (Exception unused) {
                    }
                } else if (itemId == R.id.nav_web) {
                    try {
                        AppUtils.openUrl(mainActivity, "https://site.example");
                    } catch (Exception unused) {
                    }
                } else if (itemId == R.id.nav_about) {
                    mainActivity.showAboutDialog();
                } else if (itemId == R.id.nav_twobutton) {
                    mainActivity.showTwoButtonDialog();
                }
                // Runs after every branch, including ids that match none. An exception a branch
                // doesn't catch itself skips this call and is swallowed by the outer catch.
                mainActivity.drawerLayout.c(false);
            } catch (Exception unused3) {
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void setFlags(int flags) {
        viewcompat.ModuleWriter.setFlags((ContentInfo.Builder) this.delegate, flags);
    }
}
