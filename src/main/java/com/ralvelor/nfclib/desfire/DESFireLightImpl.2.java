package com.ralvelor.nfclib.desfire;

import textcodec.TextDecoder;

class DESFireLightImpl implements IDESFireLight {
    private static long decode;
    private static char[] getReader;

    public static void AndroidApduHandler() {
        char[] cs = new char[5330];
        TextDecoder.fillChars("", "ISO-8859-1", cs, 0, 5330);
        getReader = cs;
        decode = 5955159150765158953L;
    }
}
