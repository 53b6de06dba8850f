package com.ralvelor.nfclib.desfire;

import java.util.Arrays;

import app.nfc.CardSession;
import crypto.codec.EcKeyCodec;

/** CMAC with the LRP evaluation as its block function (keyed by the updated key of the given index). */
class Lrp_CMAC extends Lrp_Eval {
    private static final int NIBBLES = 32;

    public Lrp_CMAC(byte[] key, int updatedKeyIndex) {
        super(key);
        generateSecretPlaintexts(updatedKeyIndex);
    }

    public byte[] doMac(byte[] data) {
        EcKeyCodec codec = CardSession.getProvider();
        byte[] k1 = doubleSubkey(codec, doEval(new byte[16], NIBBLES, true));
        byte[] k2 = doubleSubkey(codec, k1);
        int blocks = Math.max(1, (data.length + 15) / 16);
        boolean complete = data.length > 0 && data.length % 16 == 0;
        byte[] y = new byte[16];
        for (int i = 0; i < blocks; i++) {
            byte[] block = Arrays.copyOfRange(data, i * 16, Math.min(data.length, i * 16 + 16));
            if (i == blocks - 1) {
                if (complete) {
                    block = codec.xorBytes(block, k1);
                } else {
                    byte[] padded = Arrays.copyOf(block, 16);
                    padded[block.length] = (byte) 0x80;
                    block = codec.xorBytes(padded, k2);
                }
            }
            y = doEval(codec.xorBytes(y, block), NIBBLES, true);
        }
        return y;
    }

    /** The CMAC subkey step: shift left one bit, folding the carry back with 0x87. */
    private static byte[] doubleSubkey(EcKeyCodec codec, byte[] value) {
        byte[] shifted = codec.shiftBitsLeft(value);
        if ((value[0] & 0x80) != 0) {
            shifted[15] ^= (byte) 0x87;
        }
        return shifted;
    }
}
