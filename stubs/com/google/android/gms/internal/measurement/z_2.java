package com.google.android.gms.internal.measurement;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for GMS's parcel helpers (obfuscated z_2). */
public final class z_2 {
    /** Writes a parcelable, or a 0 for none. */
    public static void c(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    /** Reads what c wrote. */
    public static Object a(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
