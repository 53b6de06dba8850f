/*
 * Holds twelve fixed int values in one shared static array, sorted in ascending order; the
 * abstract class has no other members.
 */
package theme;

public abstract class ThemeAttrs {
    public static final int[] attrs = {
            16842948,
            16842987,
            16842993,
            2130903513,
            2130903514,
            2130903515,
            2130903516,
            2130903517,
            2130903670,
            2130904018,
            2130904076,
            2130904087,
    };
}
