/*
 * Holds 33 constant int arrays of attribute ids. Thirteen are empty, and the values inside each
 * non-empty array are in ascending order.
 */
package app.styles;

/**
 * Styleable attribute id arrays.
 */
public abstract class StyleableIds {
    /**
     * Empty arrays, like ATTRS_12, ATTRS_22 and ATTRS_27 to ATTRS_30, have no elements to read, so
     * any index into them throws.
     */
    public static final int[] ATTRS_01 = {};
    public static final int[] ATTRS_02 = {};
    public static final int[] ATTRS_03 = {};
    public static final int[] ATTRS_04 = {2130903618, 2130903620, 2130903621};
    public static final int[] ATTRS_05 = {2130903258, 2130903261};
    public static final int[] ATTRS_06 = {2130903259, 2130903798, 2130904038};
    /**
     * ATTRS_08 holds only the first id of this array.
     */
    public static final int[] ATTRS_07 = {2130903138, 2130903139};
    public static final int[] ATTRS_08 = {2130903138};
    /**
     * Arrays mixing smaller and larger ids list the smaller ones first, which keeps the ascending
     * order.
     */
    public static final int[] ATTRS_09 = {16843017, 16843264, 2130903569};
    public static final int[] ATTRS_10 = {2130903615, 2130903619};
    public static final int[] ATTRS_11 = {16843296, 16843916, 2130904064, 2130904065, 2130904066, 2130904067};
    public static final int[] ATTRS_12 = {};
    public static final int[] ATTRS_13 = {16842766, 2130903217, 2130904037, 2130904070};
    public static final int[] ATTRS_14 = {};
    public static final int[] ATTRS_15 = {};
    public static final int[] ATTRS_16 = {};
    public static final int[] ATTRS_17 = {2130903191, 2130904305};
    public static final int[] ATTRS_18 = {2130904040, 2130904048};
    public static final int[] ATTRS_19 = {16843958, 16844159, 2130903744};
    /**
     * Shares its last two ids with ATTRS_19 and its first id with ATTRS_33.
     */
    public static final int[] ATTRS_20 = {16842804, 16844159, 2130903744};
    public static final int[] ATTRS_21 = {2130903763, 2130903765, 2130903938, 2130904117, 2130904253};
    public static final int[] ATTRS_22 = {};
    public static final int[] ATTRS_23 = {2130903798};
    public static final int[] ATTRS_24 = {2130903623};
    public static final int[] ATTRS_25 = {2130903145};
    /**
     * The largest array, with ten ids.
     */
    public static final int[] ATTRS_26 = {2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903378, 2130903379, 2130903380, 2130903381, 2130903382};
    public static final int[] ATTRS_27 = {};
    public static final int[] ATTRS_28 = {};
    public static final int[] ATTRS_29 = {};
    public static final int[] ATTRS_30 = {};
    public static final int[] ATTRS_31 = {2130904212};
    public static final int[] ATTRS_32 = {};
    public static final int[] ATTRS_33 = {16842804, 2130903472, 2130903473};
}
