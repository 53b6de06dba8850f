package navmenu;

import android.view.View;
import android.widget.LinearLayout;

/** Stand-in for Material NavigationMenuPresenter: the navigation view's header and item views. */
public class NavMenuPresenter {

    public LinearLayout headerLayout;
    public View menuView;
    public int insetTop;
    public boolean applyTopInset = true;
}
