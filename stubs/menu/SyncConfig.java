package menu;

import android.view.Menu;

/** Stand-in for androidx MenuBuilder, as its callback sees it: the menu an item belongs to. */
public class SyncConfig {
    public final Menu menu;

    public SyncConfig(Menu menu) {
        this.menu = menu;
    }
}
