package com.ralvelor.nfclib.desfire;

import codec.TextDecoder;

class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {
    private static char[] decodedChars;
    private static long seed;
    private static int tableLength;

    // Fills the static character table and sets the seed value.
    public static void initDecodedTable() {
        char[] cs = new char[6029];
        TextDecoder.decode("",
                "ISO-8859-1", cs, 0, 6029);
        decodedChars = cs;
        seed = -7029950496308800394L;
    }
}
