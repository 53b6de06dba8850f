/*
 * Holds one shared array of ten fixed int values, filled once by the static initializer when the
 * class is first initialized.
 */
package app.lanlelin.ui;

public abstract class ThemeAttrs {
    public static final int[] attrIds;

    static {
        // Each slot is assigned explicitly, so the array order is exactly the order of the
        // assignments below.
        int[] iArr = new int[10];
        iArr[0] = 2130903417;
        iArr[1] = 2130903418;
        iArr[2] = 2130903419;
        iArr[3] = 2130903420;
        iArr[4] = 2130903430;
        iArr[5] = 2130903459;
        iArr[6] = 2130903460;
        iArr[7] = 2130903518;
        iArr[8] = 2130903519;
        iArr[9] = 2130903658;
        attrIds = iArr;
    }
}
