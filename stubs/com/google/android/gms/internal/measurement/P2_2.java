package com.google.android.gms.internal.measurement;

/** Stand-in for a measurement flag supplier (obfuscated P2_2): k.j.a() gives its flag set. */
public class P2_2 {
    public static final P2_2 k = new P2_2();
    public final Supplier j = new Supplier();

    public static class Supplier {
        private final Q2_2 flags = new Q2_2();

        public Object a() {
            return flags;
        }
    }
}
