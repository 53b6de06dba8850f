package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import app.lanlelin.lanlelin.R;
import navigation.ItemSelectedListener;
import navmenu.InsetsFrameLayout;
import navmenu.NavMenuPresenter;

/**
 * Stand-in for Material NavigationView: a drawer panel with a header layout (app:headerLayout)
 * above the visible items of a menu (app:menu), one text row per item. Field r holds the header
 * and item views, field s the listener the app sets. A tapped item goes to the menu's callback,
 * which R8 merged into app.versioning.CompatWrapper (type 21 here) with the app's handler.
 */
public class NavigationView extends InsetsFrameLayout {

    public final NavMenuPresenter r = new NavMenuPresenter();
    public ItemSelectedListener s;
    private final Menu menu;
    private final menu.CryptoUtility callback = new app.versioning.CompatWrapper(21, this);

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView);
        int menuRes = a.getResourceId(R.styleable.NavigationView_menu, 0);
        int headerRes = a.getResourceId(R.styleable.NavigationView_headerLayout, 0);
        a.recycle();
        PopupMenu popup = new PopupMenu(context, this);
        menu = popup.getMenu();
        if (menuRes != 0) popup.getMenuInflater().inflate(menuRes, menu);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        r.headerLayout = new LinearLayout(context);
        if (headerRes != 0) LayoutInflater.from(context).inflate(headerRes, r.headerLayout, true);
        panel.addView(r.headerLayout);
        LinearLayout items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        r.menuView = items;
        panel.addView(items);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(panel);
        addView(scroll);
        setBackgroundColor(0xFFFFFFFF);
        showItems();
    }

    public Menu getMenu() {
        return menu;
    }

    public void setNavigationItemSelectedListener(ItemSelectedListener listener) {
        s = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE && r != null && r.menuView != null) showItems();
    }

    /** One row per visible item, so items shown or hidden since are brought up to date. */
    private void showItems() {
        LinearLayout items = (LinearLayout) r.menuView;
        items.removeAllViews();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) continue;
            TextView row = new TextView(getContext());
            row.setId(item.getItemId());
            row.setText(item.getTitle());
            row.setPadding(24, 24, 24, 24);
            row.setOnClickListener(v -> callback.onMenuItemSelected(new menu.SyncConfig(menu), item));
            items.addView(row);
        }
    }
}
