package com.google.android.material.sidesheet;

/** Stand-in for Material SideSheetBehavior: the parent width, sheet offset and margin it keeps. */
public class SideSheetBehavior {
    public int m;
    public int l;
    public int n;
}
