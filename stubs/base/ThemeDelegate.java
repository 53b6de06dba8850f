package base;

/**
 * Stand-in for androidx AppCompatDelegate's default night mode: -100 until a mode is chosen,
 * then 1 (light) or 2 (dark).
 */
public final class ThemeDelegate {

    public static int nightMode = -100;

    public static void setNightMode(int mode) {
        nightMode = mode;
    }
}
