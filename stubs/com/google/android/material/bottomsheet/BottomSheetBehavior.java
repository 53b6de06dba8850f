package com.google.android.material.bottomsheet;

import drag.DragHelper;

/** Stand-in for Material BottomSheetBehavior: its drag helper (M) and state (L, set by A). */
public class BottomSheetBehavior {
    public DragHelper M;
    public int L;

    public void A(int state) {
        L = state;
    }
}
