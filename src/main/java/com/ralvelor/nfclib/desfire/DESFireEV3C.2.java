package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import logutil.ByteLogFormatter;
import crypto.codec.EcKeyCodec;
import w2.LogLevel;

/**
 * Adds payload builders for EV3C MFC restriction and value-pair configurations on top of
 * DESFireEV3.
 */
class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {

	private static int branchState;
	private static int branchSeed;
	
    /*
     * Builds an 8-byte bit field from the given restriction indexes.
     */
    private byte[] constructMFCRestrictConfiguration(byte[] configBytes) {
        int x, y, z;

        // Starts cleared, so only bits for the given indexes are set; a duplicate index ORs the
        // same bit again and changes nothing.
        byte[] MFCRestrictBytes = {
                0b00000000,
                0b00000000,
                0b00000000,
                0b00000000,
                0b00000000,
                0b00000000,
                0b00000000,
                0b00000000, };

        for (x=0; x<configBytes.length; x++) {
            int seed = branchSeed;
            branchState = (seed + 63) % 128;
            z = ((Byte)configBytes[x]).intValue();
            // Indexes up to 8 go into byte 0 and larger ones into byte z/8, so an index of 64 or
            // more falls outside the 8 bytes and throws ArrayIndexOutOfBoundsException.
            if (z > 8) {
                seed += 73;
                branchState = seed % 128;
                y = z/8;
                z = z - 8;
                // Brings the index down to its place within byte y in steps of 8; 19 gives y = 2,
                // then z = 11, then 3.
                while (z>=8) {
                    int next = branchState + 119;
                    int nextSeed = branchSeed = next % 128;
                    if ((next%2) == 0) {
                        z = z-117;
                    } else {
                        z = z-8;
                    }
                    branchSeed = nextSeed;
                }
                MFCRestrictBytes[y] = (byte) (MFCRestrictBytes[y]|(byte)(getByteForMFCRestrictConfiguration(z)));
                branchSeed = (branchState + 73) % 128;

            } else {
                MFCRestrictBytes[0] = (byte)(MFCRestrictBytes[0]|getByteForMFCRestrictConfiguration(z));
            }
            branchState = (branchSeed + 15) % 128;
        }
        char tagKey = (char) (ExpandableListView.getPackedPositionChild(0L) + 53181);
        int tagLength = 11 - View.getDefaultSize(0, 0);
        int tagOffset = (ViewConfiguration.getTouchSlop() >> 8) + 38;
        Object[] tagOut = new Object[1];
        // decodeString hands its result back through the one-element array.
        decodeString(tagKey, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char prefixKey = (char) (41378 - TextUtils.lastIndexOf("", '0'));
        int prefixLength = KeyEvent.getDeadChar(0, 0) + 28;
        int prefixOffset = TextUtils.indexOf("", '0', 0, 0) + 2960;
        Object[] prefixOut = new Object[1];
        decodeString(prefixKey, prefixLength, prefixOffset, prefixOut);
        StringBuilder prefix = message.append(((String) prefixOut[0]).intern());
        // Logs the finished bit field at DEBUG after the decoded prefix.
        modulesObj.logger.log(LogLevel.DEBUG, tag, ByteLogFormatter.appendEncoded((EcKeyCodec)mUtility, MFCRestrictBytes, prefix));
        return MFCRestrictBytes;
    }
	
    /*
     * Payload format:
     * 1 - Number of configurations
     * 1 - MFC value pair flag
     * n - Value pairs of the configurations
     * A single zero byte when no configurations are given.
     */
    private byte[] constructMFCValuePairConfiguration(EV3CMFCValuePairConfiguration[] configArr) {
        Byte sizeByte = Byte.valueOf((byte) 0);
        byte[] payload = {sizeByte.byteValue()};
        // A null array throws NullPointerException here.
        if (configArr.length > 0) {
            branchSeed = (branchState + 73) % 128;
            // The count takes one byte, so more than 127 entries read as negative and 256 wraps to
            // 0.
            sizeByte = Byte.valueOf((byte) configArr.length);
            payload[0] = sizeByte;
            // The flag byte sits right after the count and before any value pair.
            payload = ((EcKeyCodec)this.mUtility).appendByte(payload, generateFlagForMFCValuePair(configArr));
            int i = 0;
            while (i<configArr.length) {
                int next = branchState + 85;
                branchSeed = next % 128;
                if ((next%2) == 0) {
                	byte[][] arrBuf = new byte[2][];
                	arrBuf[0] = payload;
                	arrBuf[0] = configArr[i].getValuePair();
                    payload = ((EcKeyCodec)this.mUtility).concatAll(arrBuf);
                    i += 24;
                } else {
                	// Value pairs are appended in array order.
                	byte[][] arrBuf = {payload, ((EV3CMFCValuePairConfiguration)configArr[i]).getValuePair()};
                    payload = ((EcKeyCodec)this.mUtility).concatAll(arrBuf);
                    i += 1;
                }
            }
        }
        char tagKey = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 53180);
        int tagLength = (byte) KeyEvent.getModifierMetaStateMask() + 12;
        float complexToFloat = TypedValue.complexToFloat(0);
        int tagOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 38;
        Object[] tagOut = new Object[1];
        decodeString(tagKey, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char prefixKey = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
        int prefixLength = Color.alpha(0) + 30;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int prefixOffset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 2893;
        Object[] prefixOut = new Object[1];
        decodeString(prefixKey, prefixLength, prefixOffset, prefixOut);
        StringBuilder prefix = message.append(((String) prefixOut[0]).intern());
        // Logs the whole payload at DEBUG.
        modulesObj.logger.log(LogLevel.DEBUG, tag, ByteLogFormatter.appendEncoded((EcKeyCodec)this.mUtility, payload, prefix));
        return payload;
    }
}
