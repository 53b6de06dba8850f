package callbacks;

/**
 * Stand-in for androidx DrawerLayout.DrawerListener, as the app uses it: a listener added to the
 * drawer that overrides none of its calls.
 */
public interface Callback {
}
