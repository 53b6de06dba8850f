package com.google.android.gms.internal.measurement;

import java.util.List;

/** Stand-in for a measurement result callback (obfuscated L_2): receives a list of results. */
public class L_2 {
    public List<?> result;

    public void onResult(List<?> result) {
        this.result = result;
    }
}
