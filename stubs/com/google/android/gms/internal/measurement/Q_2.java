package com.google.android.gms.internal.measurement;

import android.os.Bundle;

/** Stand-in for the measurement start-up parameters (obfuscated Q_2): the default consent bundle. */
public class Q_2 {
    public Bundle p;
}
