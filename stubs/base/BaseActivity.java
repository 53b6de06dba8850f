package base;

import android.app.Activity;

/**
 * Stand-in for androidx AppCompatActivity (not available here), the base every screen extends.
 * The screens call only the plain Activity API on it.
 */
public class BaseActivity extends Activity {
}
