package menu;

import android.view.MenuItem;

/** Stand-in for androidx MenuBuilder.Callback: a menu's item selection and mode changes. */
public interface CryptoUtility {
    boolean onMenuItemSelected(SyncConfig menu, MenuItem item);

    void onMenuModeChange(SyncConfig menu);
}
