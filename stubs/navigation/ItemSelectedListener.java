package navigation;

/**
 * Stand-in for Material NavigationView.OnNavigationItemSelectedListener. The app's handler is
 * reached through NavigationView's menu callback (app.versioning.CompatWrapper), which reads the
 * listener field and acts for MainActivity, so the interface has no call of its own.
 */
public interface ItemSelectedListener {
}
