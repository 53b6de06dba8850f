/*
 * Drives a DESFire EV3C card over a CardSession by extending DESFireEV3: each public operation
 * validates its arguments, often reads the file's settings from the card first, builds a
 * DESFireCommand and runs it through transceive with a matching DESFireResponse.
 * getCorrectCommunicationSettingsApplied is the shared rule that turns a file's access rights and
 * the current authentication state into Plain, MACed or Enciphered for a given command code. Log
 * tags, log messages, exception messages and one algorithm name are not literals but come from
 * decodeString, which slices the static charTable that the static initializer fills through
 * setState before anything else runs. The static counters are shared by all instances and stepped
 * as methods run.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.View;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import text.TextDecoder;
import app.nfc.CardSession;
import app.nfc.CardType;
import crypto.codec.EcKeyCodec;
import common.LogLevel;
import com.strings.decoder.Counter;
import nfc.KeyType;
import crypto.codec.DerivedKey;
import crypto.CryptoUtility;
import crypto.SessionKey;
import exceptions.ApduStatusException;
import crypto.codec.Logger2;
import exceptions.ApduException;
import exceptions.TagException2;
import app.analytics2.AnalyticsTracker;
import app.util.ViewUtils;

import javax.crypto.spec.SecretKeySpec;
import java.util.Arrays;


class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {

    private static int decodeIndex;
    private static int decodeFlag = 1;
    private static int cacheIndex;
    /**
     * Mixed into every character decodeString produces, as index * (constant ^ charKey); setState
     * assigns it together with charTable.
     */
    private static long charKey;
    /**
     * Source characters for decodeString; setState fills it with 2987 chars, and each decoded
     * string is the slice chosen by an offset and a length.
     */
    private static char[] charTable;
    /**
     * Assigned once in the static initializer, after setState has filled charTable.
     */
    private static final String TAG;
    private static int flowIndex;

	private static int branchState;
	private static int branchSeed = 1;
    private static int decodeCounter;
    private static int decodeParity = 1;
    private static int Base64;
    private static int getReader = 1;
    // Counters stepped along the control flow; their parity decides some branches.
    private static int flowSeed;
    private static int flowState = 1;
	// Counters stepped by the control-flow checks.
	private static int flowIndexB;

    // Control-flow counters updated throughout the class.
    private static int stateA;
    private static int stateB = 1;

    // Builds the character table, then decodes TAG from it
    static {
        flowIndex = 1;
        // setState has to run first: decodeString reads charTable and charKey, and with the table
        // still null the decode below would fail.
        setState();
        char key = (char) (View.MeasureSpec.getMode(0) + 53180);
        int offset = 10 - TextUtils.lastIndexOf("", '0');
        int length = 38 - TextUtils.getTrimmedLength("");
        Object[] result = new Object[1];
        // View.MeasureSpec.getMode(0) is 0, TextUtils.lastIndexOf on an empty string is -1 and
        // getTrimmedLength of an empty string is 0, so this call is decodeString(53180, 11, 38,
        // result), reading 11 characters from index 38.
        decodeString(key, offset, length, result);
        TAG = ((String) result[0]).intern();
        flowIndex = (cacheIndex + 83) % 128;
    }

    public DESFireEV3C(CardSession cardSession) {
        super(cardSession);
        // Set after the superclass constructor so that getType reports DESFIRE_EV3C, which
        // getDeliveryType checks before it picks a delivery string.
        mType = CardType.DESFIRE_EV3C;
    }

    /**
     * Fills charTable by decoding 2987 characters through TextDecoder as ISO-8859-1 and fixes
     * charKey; decodeString reads both. Being public and static, calling it again replaces the
     * table used by all later decodes in every instance.
     */
    public static void setState() {
        char[] chars = new char[2987];
        TextDecoder.decode("",
                "ISO-8859-1", chars, 0, 2987);
        charTable = chars;
        charKey = -4965926437253247765L;
    }
	
    /*
     * Builds an 8-byte bit field from the given restriction indexes.
     */
    private byte[] constructMFCRestrictConfiguration(byte[] configBytes) {
        int x, y, z;

        // All eight bytes start clear, so an empty configBytes returns eight zero bytes and a
        // duplicate index only sets the same bit again.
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
            // Byte values are sign-extended: a block number of 128 or more arrives negative, takes
            // the else branch and adds nothing, because getByteForMFCRestrictConfiguration returns
            // 0 outside 0..7.
            z = ((Byte)configBytes[x]).intValue();
            // Indexes below 8 go into byte 0 and larger ones into byte z/8, so an index of 64 or
            // more falls outside the 8 bytes and throws ArrayIndexOutOfBoundsException.
            if (z >= 8) {
                seed += 73;
                branchState = seed % 128;
                // Worked case for index 10: y = 10 / 8 = 1 and z becomes 2, the loop is skipped,
                // and byte 1 gets mask 0x04.
                y = z/8;
                z = z - 8;
                // When z started at 16 or more, the loop brings it down to the bit position inside
                // byte y; on the branch that subtracts 8, index 20 gives y = 2 and z = 12, then 4,
                // so byte 2 gets 0x10.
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
                // OR keeps bits that earlier indexes already set in the same byte, so the order of
                // configBytes does not matter.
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
        decodeString(tagKey, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder message = new StringBuilder();
        char prefixKey = (char) (41378 - TextUtils.lastIndexOf("", '0'));
        int prefixLength = KeyEvent.getDeadChar(0, 0) + 28;
        int prefixOffset = TextUtils.indexOf("", '0', 0, 0) + 2960;
        Object[] prefixOut = new Object[1];
        decodeString(prefixKey, prefixLength, prefixOffset, prefixOut);
        StringBuilder prefix = message.append(((String) prefixOut[0]).intern());
        // Logs the finished bit field under a decoded tag with a decoded prefix before handing it
        // back to restrictMFCUpdate, which passes it on as the configuration part of the 0xBF
        // header.
        modulesObj.channel.log(LogLevel.DEBUG, tag, ViewUtils.appendEncoded((EcKeyCodec)mUtility, MFCRestrictBytes, prefix));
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
        // With an empty array payload stays the single zero count byte and no flag byte is
        // appended.
        if (configArr.length > 0) {
            branchSeed = (branchState + 73) % 128;
            // The array length is narrowed to one byte for the count; two configurations give
            // 0x02.
            sizeByte = Byte.valueOf((byte) configArr.length);
            payload[0] = sizeByte;
            // The flag byte comes from generateFlagForMFCValuePair: for two configurations it is
            // 0x03, so the payload so far reads [0x02, 0x03].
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
                	// Value pairs are appended in array order, so pairs p0 and p1 give the final
                	// payload [0x02, 0x03, p0 bytes, p1 bytes].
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
        modulesObj.channel.log(LogLevel.DEBUG, tag, ViewUtils.appendEncoded((EcKeyCodec)this.mUtility, payload, prefix));
        return payload;
    }

    /**
     * Builds a string from a slice of the {@link #charTable} table, unmasked with the given key,
     * and stores it in the first slot of the result array.
     */
    private static void decodeString(char key, int length, int offset, Object[] result) {
        // A slice outside the (stripped) table yields an empty string.
        if (length < 0 || offset < 0 || offset + length > charTable.length) { result[0] = ""; return; }
        // Counter serves as a mutable holder for the loop position; the first loop fills values,
        // the second turns them into chars.
        Counter counter = new Counter();
        long[] values = new long[length];
        counter.value = 0;
        while (true) {
            int index = counter.value;
            if (index >= length) {
                break;
            }
            // These counter updates do not feed into the decoded chars, so the output depends only
            // on key, length, offset, the table and charKey.
            int state = decodeParity = (decodeCounter + 95) % 128;
            // The table character is XORed with the fixed constant and cut to 16 bits, then XORed
            // with index * (constant ^ charKey) and with key; only the low 16 bits survive the
            // later cast to char, so each output char depends on its position, the key and
            // charKey.
            values[index] = (char) (int) (charTable[offset + index] ^ 0xa616c08ee57f916bL)
                    ^ index * (0xa616c08ee57f916bL ^ charKey) ^ key;
            index++;
            counter.value = index;
            decodeCounter = (state + 111) % 128;
        }
        char[] chars = new char[length];
        counter.value = 0;
        while (true) {
            int index = counter.value;
            if (index >= length) {
                break;
            }
            int step = decodeParity + 115;
            int next = step % 128;
            decodeCounter = next;
            if (step % 2 != 0) {
                chars[index] = (char) (int) values[index];
                counter.value = 0;
            } else {
                chars[index] = (char) (int) values[index];
                index++;
                counter.value = index;
            }
            next += 27;
            decodeParity = next % 128;
        }
        // The result goes through the one-element array because the method returns void; every
        // caller reads slot 0 and interns it.
        result[0] = new String(chars);
    }

    /**
     * Sets bit i for each configuration index i when there are two or more: three configurations
     * give 0x07, and eight or more give 0xFF, since getByteForMFCRestrictConfiguration adds
     * nothing for indexes past 7. Zero or one configuration yields 0.
     */
    private byte generateFlagForMFCValuePair(
            EV3CMFCValuePairConfiguration[] configurations) {
        byte configurationFlags = 0;

        if (configurations.length > 1) {
            for (int i = 0; i < configurations.length; i++) {
                getReader = (Base64 + 91) % 128;
                configurationFlags |= getByteForMFCRestrictConfiguration(i);
            }
        } else {
            configurationFlags = 0;
        }

        float length = PointF.length(0.0F, 0.0F);
        char tagKey = (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 53180);
        int tagLength = KeyEvent.keyCodeFromString("") + 11;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int tagOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 38;
        Object[] tagResult = new Object[1];
        decodeString(tagKey, tagLength, tagOffset, tagResult);
        String tag = ((String) tagResult[0]).intern();
        StringBuilder builder = new StringBuilder();
        char textKey = (char) (6579 - Color.alpha(0));
        int textLength = 35 - ExpandableListView.getPackedPositionType(0L);
        int textOffset = ExpandableListView.getPackedPositionGroup(0L) + 2924;
        Object[] textResult = new Object[1];
        decodeString(textKey, textLength, textOffset, textResult);

        // Logs the flag value appended to a decoded message through ViewUtils.appendInterned
        // before returning it.
        modulesObj.channel.
                log(LogLevel.DEBUG,
                tag,
                        ViewUtils.appendInterned((String) textResult[0], builder, configurationFlags));
        Base64 = (getReader + 125) % 128;
        return configurationFlags;
    }

    /**
     * Sends command 0xBF enciphered: the first three arrays are joined in argument order into the
     * command header and the fourth becomes the command data. Both restrictMFCUpdate overloads
     * call it with a one-byte format marker first, the configuration bytes second and the block
     * bytes third.
     */
    private void restrictMFCUpdateHelper(byte[] controlGetValueKey,
                                         byte[] controlChangeConfigKey, byte[] updatevalueKey,
                                         byte[] restrictMFCValuePairs) {
        // Whatever the parameter names say, after these two joins updatevalueKey holds first ‖
        // second ‖ third argument, for example [0x01] ‖ value-pair payload ‖ block bytes, and that
        // is the header given to the command.
        controlGetValueKey = ((EcKeyCodec) mUtility).concatAll(
                new byte[][]{controlGetValueKey, controlChangeConfigKey});
        updatevalueKey = ((EcKeyCodec) mUtility).concatAll(
                new byte[][]{controlGetValueKey, updatevalueKey});
        DESFireCommand cmd = new DESFireCommand(
                (byte) 0xBF,
                updatevalueKey,
                restrictMFCValuePairs,
                IDESFireEV1.CommunicationType.Enciphered, getCommandSet());

        char tagKey = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 53180);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int tagLength = 12 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        float length = PointF.length(0.0F, 0.0F);
        int tagOffset = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 38;
        Object[] tagResult = new Object[1];
        decodeString(tagKey, tagLength, tagOffset, tagResult);
        String tag = ((String) tagResult[0]).intern();
        StringBuilder builder = new StringBuilder();
        char textKey = (char) (android.os.Process.myPid() >> 22);
        int textLength = 34 - View.resolveSizeAndState(0, 0, 0);
        int textOffset = (ViewConfiguration.getLongPressTimeout() >> 16) + 2860;
        Object[] textResult = new Object[1];
        decodeString(textKey, textLength, textOffset, textResult);
        // The debug line shows the header as hex from the codec, followed by the data bytes
        // rendered by appendEncoded.
        StringBuilder keyBuilder = builder.append(((String) textResult[0]).intern())
                .append(((EcKeyCodec) this.mUtility).toHex(updatevalueKey));

        modulesObj.channel.
                log(LogLevel.DEBUG,
                tag,
                        ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, restrictMFCValuePairs, keyBuilder));

        DESFireResponse resp = new DESFireResponse(
                IDESFireEV1.CommunicationType.Enciphered, getCommandSet());
        // transceive runs the exchange and invalidResponse is then called on the response, the
        // same pattern as in the other command paths of this class.
        transceive(cmd, resp);
        resp.invalidResponse();
        Base64 = (getReader + 33) % 128;
    }

    /**
     * Validates the MFC state, then calls changeKey on key 49 with one 16-byte array as both old
     * and new key, and finally authenticates with authenticateEV2First on key 49 using that same
     * array wrapped in a DerivedKey. An exception from changeKey ends the method before
     * authentication.
     */
    @Override
    public void changeToMFCStateKilled() {
        // getMifareClassicCardState runs its own changeKey probe on the card before the validator
        // sees the state, so this method exchanges with the card at least three times.
        ParameterValidator
                .validateMFCSupportEnabled(getMifareClassicCardState());
        byte[] key = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0};

        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char tagKey = (char) (53179 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
        int tagLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 11;
        int tagOffset = 37 - ImageFormat.getBitsPerPixel(0);
        Object[] tagResult = new Object[1];
        decodeString(tagKey, tagLength, tagOffset, tagResult);
        String tag = ((String) tagResult[0]).intern();
        StringBuilder builder = new StringBuilder();
        char textKey = (char) (-1 - android.os.Process.getGidForName(""));
        int textLength = (byte) KeyEvent.getModifierMetaStateMask() + 34;
        int textOffset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 90;
        Object[] textResult = new Object[1];
        decodeString(textKey, textLength, textOffset, textResult);
        // The key number 49 is appended as a decimal int between two decoded message parts.
        StringBuilder keyNoBuilder = builder.append(((String) textResult[0]).intern()).append(49);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char text2Key = (char) (21912 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
        int text2Length = TextUtils.lastIndexOf("", '0') + 18;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int text2Offset = 124 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        Object[] text2Result = new Object[1];
        decodeString(text2Key, text2Length, text2Offset, text2Result);
        StringBuilder keyBuilder = keyNoBuilder.append(((String) text2Result[0]).intern());

        modulesObj.channel.
                log(LogLevel.DEBUG,
                tag,
                        ViewUtils.appendEncoded((EcKeyCodec) mUtility, key, keyBuilder));
        // The same array is passed as old and new key with key version 0; the type here is
        // SIXTEEN_BYTE_KEY, whereas the state probe uses AES128.
        changeKey(49, KeyType.SIXTEEN_BYTE_KEY, key, key,
                (byte) 0x00);

        char tag2Key = (char) (53180 - (ViewConfiguration.getScrollBarSize() >> 8));
        int tag2Length = TextUtils.lastIndexOf("", '0') + 12;
        int tag2Offset = 38 - View.resolveSize(0, 0);
        Object[] tag2Result = new Object[1];
        decodeString(tag2Key, tag2Length, tag2Offset, tag2Result);
        String tag2 = ((String) tag2Result[0]).intern();
        char text3Key = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 42920);
        int text3Length = 36 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int text3Offset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 2417;
        Object[] text3Result = new Object[1];
        decodeString(text3Key, text3Length, text3Offset, text3Result);

        modulesObj.channel.
                log(LogLevel.DEBUG,
                tag2,
                        ((String) text3Result[0]).intern());

        // The DerivedKey holds a SecretKeySpec made from the key bytes and an algorithm name
        // decoded from charTable; authenticateEV2First receives it after the log line below.
        DerivedKey sessionKey = new DerivedKey();
        char algorithmKey = (char) (44944 - (android.os.Process.myPid() >> 22));
        int algorithmLength = 2 - TextUtils.indexOf("", '0');
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int algorithmOffset = 2454 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        Object[] algorithmResult = new Object[1];
        decodeString(algorithmKey, algorithmLength, algorithmOffset, algorithmResult);
        String algorithm = ((String) algorithmResult[0]).intern();
        SecretKeySpec keySpec = (SecretKeySpec) (sessionKey.key = new SecretKeySpec(key, algorithm));

        char tag3Key = (char) (53180 - TextUtils.indexOf("", "", 0));
        int tag3Length = View.MeasureSpec.makeMeasureSpec(0, 0) + 11;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int tag3Offset = 39 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        Object[] tag3Result = new Object[1];
        decodeString(tag3Key, tag3Length, tag3Offset, tag3Result);
        String tag3 = ((String) tag3Result[0]).intern();
        char text4Key = (char) (38526 - Color.red(0));
        int text4Length = 37 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int text4Offset = 2456 - View.getDefaultSize(0, 0);
        Object[] text4Result = new Object[1];
        decodeString(text4Key, text4Length, text4Offset, text4Result);
        String text4 = ((String) text4Result[0]).intern();
        char text5Key = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        float maxVolume = AudioTrack.getMaxVolume();
        int text5Length = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 9;
        int text5Offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 2493;
        Object[] text5Result = new Object[1];
        decodeString(text5Key, text5Length, text5Offset, text5Result);
        String text5 = ((String) text5Result[0]).intern();
        char text6Key = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        int text6Length = 14 - Color.argb(0, 0, 0, 0);
        int text6Offset = (ViewConfiguration.getTouchSlop() >> 8) + 2503;
        Object[] text6Result = new Object[1];
        decodeString(text6Key, text6Length, text6Offset, text6Result);
        String text6 = ((String) text6Result[0]).intern();

        modulesObj.channel.
                log(LogLevel.DEBUG,
                tag3,
                        text4 + 49 + text5 + keySpec.toString() + text6);

        authenticateEV2First(49, sessionKey, null);

        char tag4Key = (char) (53180 - (android.os.Process.myPid() >> 22));
        int tag4Length = 10 - TextUtils.lastIndexOf("", '0', 0);
        int tag4Offset = 38 - (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] tag4Result = new Object[1];
        decodeString(tag4Key, tag4Length, tag4Offset, tag4Result);
        String tag4 = ((String) tag4Result[0]).intern();
        char text7Key = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
        int text7Length = 43 - (android.os.Process.myTid() >> 22);
        int text7Offset = TextUtils.indexOf("", "") + 2517;
        Object[] text7Result = new Object[1];
        decodeString(text7Key, text7Length, text7Offset, text7Result);

        modulesObj.channel
                .log(
                        LogLevel.DEBUG,
                        tag4,
                        ((String) text7Result[0]).intern());
        int flow = getReader + 59;
        Base64 = flow % 128;
        if (flow % 2 != 0) {
            throw null;
        }
    }

    /**
     * Logs the request, validates the file number and the new settings, reads the file's current
     * settings from the card, and sends command 0x5F with the file number as header and the bitmap
     * from DESFireEV3CFileSettingsHelper as data.
     */
    @Override
    public void changeDESFireEV3CFileSettings(int fileNo,
                                              DESFireEV3CFile.EV3CFileSettings fileSettings) {
        char tagKey = (char) (53180 - (ViewConfiguration.getJumpTapTimeout() >> 16));
        int tagLength = 11 - (android.os.Process.myTid() >> 22);
        long uptimeMillis = SystemClock.uptimeMillis();
        int tagOffset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 37;
        Object[] tagResult = new Object[1];
        decodeString(tagKey, tagLength, tagOffset, tagResult);
        String tag = ((String) tagResult[0]).intern();
        char textKey = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 37965);
        int textLength = 47 - Color.green(0);
        int textOffset = TextUtils.indexOf("", "") + 1984;
        Object[] textResult = new Object[1];
        decodeString(textKey, textLength, textOffset, textResult);
        String text = ((String) textResult[0]).intern();
        char text2Key = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int text2Length = 15 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        int text2Offset = 2031 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] text2Result = new Object[1];
        decodeString(text2Key, text2Length, text2Offset, text2Result);
        String text2 = ((String) text2Result[0]).intern();

        modulesObj.channel.
                log(LogLevel.DEBUG,
                tag,
                        text + fileNo
                                + text2 + fileSettings);
        ParameterValidator.validateFileNumberForDESFire(fileNo);
        ParameterValidator
                .validateFileSettingsForDESFireEV3C(fileSettings);
        // The settings already on the card, not the new ones, choose the command mode: a
        // change-access right of 14 (0xE) selects Plain, any other value keeps Enciphered.
        DESFireEV3File.EV3FileSettings desfireFileSettings = getDESFireEV3CFileSettings(fileNo);
        // The bitmap is built from both the serialized new settings and the settings object
        // itself.
        byte[] fileSettingByte = DESFireEV3CFileSettingsHelper
                .generateFileSettingBitMapForDESFireEV3C(
                        DESFireEV3CFileSettingsHelper
                                .toByteArray(fileSettings), fileSettings);
        IDESFireEV1.CommunicationType comMode = IDESFireEV1.CommunicationType.Enciphered;
        if (desfireFileSettings.changeAccess == 14) {
            int flow = Base64 + 125;
            getReader = flow % 128;
            if (flow % 2 == 0) {
                comMode = IDESFireEV1.CommunicationType.Plain;
                int trap = 93 / 0;
            } else {
                comMode = IDESFireEV1.CommunicationType.Plain;
            }
        }
        // The file number alone forms the one-byte command header; the settings bitmap is the
        // data.
        byte[] fileDataWrapped = new byte[]{(byte) fileNo};
        DESFireCommand cmd = new DESFireCommand(
                (byte) 0x5F,
                fileDataWrapped,
                fileSettingByte,
                comMode, getCommandSet());
        // The response is read as Plain no matter which mode the command used.
        DESFireResponse resp = new DESFireResponse(
                IDESFireEV1.CommunicationType.Plain, getCommandSet());
        transceive(cmd, resp);
        resp.invalidResponse();

        char tag2Key = (char) (AndroidCharacter.getMirror('0') + 53132);
        int tag2Length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 11;
        float minVolume = AudioTrack.getMinVolume();
        int tag2Offset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 38;
        Object[] tag2Result = new Object[1];
        decodeString(tag2Key, tag2Length, tag2Offset, tag2Result);
        String tag2 = ((String) tag2Result[0]).intern();
        char text3Key = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int text3Length = Color.green(0) + 35;
        int text3Offset = 2045 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] text3Result = new Object[1];
        decodeString(text3Key, text3Length, text3Offset, text3Result);

        modulesObj.channel.
                log(LogLevel.DEBUG,
                tag2,
                        ((String) text3Result[0]).intern());

        char tag3Key = (char) (53180 - KeyEvent.keyCodeFromString(""));
        float complexToFloat = TypedValue.complexToFloat(0);
        int tag3Length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 11;
        int tag3Offset = 37 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] tag3Result = new Object[1];
        decodeString(tag3Key, tag3Length, tag3Offset, tag3Result);
        String tag3 = ((String) tag3Result[0]).intern();
        char text4Key = (char) (android.os.Process.getGidForName("") + 43821);
        int text4Length = 32 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int text4Offset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 2079;
        Object[] text4Result = new Object[1];
        decodeString(text4Key, text4Length, text4Offset, text4Result);

        modulesObj.channel.
                log(LogLevel.DEBUG,
                tag3, ((String) text4Result[0]).intern());
    }

    /**
     * Computes an 8-byte MAC over 0x01 ‖ license ‖ extraData with the caller's session key, then
     * halves it with truncateMac. The IV reset and the key swap happen only around the mac call,
     * and each intermediate value is logged under its own decoded tag.
     */
    @Override
    public byte[] computeMFCLicenseMAC(byte[] license, byte[] extraData, SessionKey sessionKey) {
        // Prepending 0x01: for a license [0x02, 0x04, a, 0x05, b] from constructMFCLicense,
        // macData starts 0x01, 0x02, 0x04, a, 0x05, b and then extraData.
        byte[] prefixedLicense = ((EcKeyCodec) this.mUtility).prependByte((byte) 1, license);
        CryptoUtility cryptoUtility = this.mUtility;
        byte[][] macParts = {prefixedLicense, extraData};
        byte[] macData = ((EcKeyCodec) cryptoUtility).concatAll(macParts);
        Logger2 logger = modulesObj.channel;
        LogLevel level = LogLevel.DEBUG;
        char tagSeed = (char) (53179 - ExpandableListView.getPackedPositionChild(0L));
        int tagLength = (android.os.Process.myTid() >> 22) + 11;
        int tagOffset = 38 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder macDataBuilder = new StringBuilder();
        long threadTime = SystemClock.currentThreadTimeMillis();
        char macDataSeed = (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 63657);
        int macDataLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 30;
        int macDataOffset = 2689 - TextUtils.lastIndexOf("", '0');
        Object[] macDataOut = new Object[1];
        decodeString(macDataSeed, macDataLength, macDataOffset, macDataOut);
        StringBuilder macDataMessage = macDataBuilder.append(((String) macDataOut[0]).intern());
        logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, macData, macDataMessage));
        // mIV becomes 16 zero bytes before the MAC and is not set back afterwards.
        this.mIV = new byte[16];
        Arrays.fill(this.mIV, (byte) 0);
        Logger2 ivLogger = modulesObj.channel;
        char ivTagSeed = (char) (53180 - TextUtils.indexOf("", "", 0, 0));
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int ivTagLength = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 10;
        int ivTagOffset = 38 - View.MeasureSpec.getMode(0);
        Object[] ivTagOut = new Object[1];
        decodeString(ivTagSeed, ivTagLength, ivTagOffset, ivTagOut);
        String ivTag = ((String) ivTagOut[0]).intern();
        StringBuilder ivBuilder = new StringBuilder();
        char ivSeed = (char) (TextUtils.lastIndexOf("", '0') + 50556);
        int ivLength = 24 - (ViewConfiguration.getScrollBarSize() >> 8);
        int ivOffset = 2719 - ExpandableListView.getPackedPositionChild(0L);
        Object[] ivOut = new Object[1];
        decodeString(ivSeed, ivLength, ivOffset, ivOut);
        StringBuilder ivMessage = ivBuilder.append(((String) ivOut[0]).intern());
        CryptoUtility ivUtility = this.mUtility;
        byte[] iv = this.mIV;
        ivLogger.log(level, ivTag, ViewUtils.appendEncoded((EcKeyCodec) ivUtility, iv, ivMessage));
        // sessionKey and macSessionKeyInfo both point at the supplied key for the mac call and are
        // then put back, so once mac returns the instance's own keys are as before.
        SessionKey previousSessionKey = this.sessionKey;
        SessionKey previousMacSessionKey = this.macSessionKeyInfo;
        this.sessionKey = sessionKey;
        this.macSessionKeyInfo = sessionKey;
        byte[] mac = getmEcbAESCryptogram().mac(this.sessionKey, macData);
        this.sessionKey = previousSessionKey;
        this.macSessionKeyInfo = previousMacSessionKey;
        Logger2 macLogger = modulesObj.channel;
        char macTagSeed = (char) (TextUtils.getCapsMode("", 0, 0) + 53180);
        int macTagLength = KeyEvent.normalizeMetaState(0) + 11;
        long threadTimeForTag = SystemClock.currentThreadTimeMillis();
        int macTagOffset = 39 - (threadTimeForTag < -1L ? -1 : threadTimeForTag == -1L ? 0 : 1);
        Object[] macTagOut = new Object[1];
        decodeString(macTagSeed, macTagLength, macTagOffset, macTagOut);
        String macTag = ((String) macTagOut[0]).intern();
        StringBuilder macBuilder = new StringBuilder();
        long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char macSeed = (char) ((packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1) + 15222);
        float complexFloat = TypedValue.complexToFloat(0);
        int macLength = 30 - (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1);
        float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int macOffset = (complexFraction > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1) + 2744;
        Object[] macOut = new Object[1];
        decodeString(macSeed, macLength, macOffset, macOut);
        StringBuilder macMessage = macBuilder.append(((String) macOut[0]).intern());
        macLogger.log(level, macTag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, mac, macMessage));
        // truncateMac keeps bytes 1, 3, ..., 15 of the 16-byte MAC; it writes into mac itself
        // before copying out the first 8.
        byte[] truncatedMac = truncateMac(mac);
        Logger2 truncatedLogger = modulesObj.channel;
        char truncatedTagSeed = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 53180);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int truncatedTagLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 10;
        int truncatedTagOffset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 38;
        Object[] truncatedTagOut = new Object[1];
        decodeString(truncatedTagSeed, truncatedTagLength, truncatedTagOffset, truncatedTagOut);
        String truncatedTag = ((String) truncatedTagOut[0]).intern();
        StringBuilder truncatedBuilder = new StringBuilder();
        char truncatedSeed = (char) (48236 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
        long packedChildForMessage = ExpandableListView.getPackedPositionForChild(0, 0);
        int truncatedLength = 34 - (packedChildForMessage < 0L ? -1 : packedChildForMessage == 0L ? 0 : 1);
        int truncatedOffset = View.MeasureSpec.getMode(0) + 2774;
        Object[] truncatedOut = new Object[1];
        decodeString(truncatedSeed, truncatedLength, truncatedOffset, truncatedOut);
        StringBuilder truncatedMessage = truncatedBuilder.append(((String) truncatedOut[0]).intern());
        truncatedLogger.log(level, truncatedTag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, truncatedMac, truncatedMessage));
        int flowStep = flowSeed + 45;
        flowState = flowStep % 128;
        if (flowStep % 2 == 0) {
            throw null;
        }
        return truncatedMac;
    }

    /**
     * Builds [count, block0, option0, block1, option1, ...]: blocks 4 and 5 with options a and b
     * give [0x02, 0x04, a, 0x05, b]. Count and block numbers are narrowed to bytes, and an empty
     * array gives [0x00].
     */
    @Override
    public byte[] constructMFCLicense(EV3CMFCMappingBlockSettings[] blockSettings) {
        int length = blockSettings.length;
        byte[] license = {(byte) length};
        flowState = (flowSeed + 65) % 128;
        for (int i = 0; i < length; i++) {
            CryptoUtility optionUtility = this.mUtility;
            CryptoUtility blockUtility = this.mUtility;
            license = ((EcKeyCodec) optionUtility).appendByte(((EcKeyCodec) blockUtility).appendByte(license, (byte) blockSettings[i].getBlockNumber()), blockSettings[i].getBlockOption());
            flowState = (flowSeed + 17) % 128;
        }
        Logger2 logger = modulesObj.channel;
        LogLevel level = LogLevel.DEBUG;
        char tagSeed = (char) (KeyEvent.keyCodeFromString("") + 53180);
        int tagLength = 11 - View.resolveSize(0, 0);
        int tagOffset = Color.blue(0) + 38;
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        char messageSeed = (char) (ViewConfiguration.getTapTimeout() >> 16);
        int messageLength = View.resolveSizeAndState(0, 0, 0) + 26;
        int messageOffset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2664;
        Object[] messageOut = new Object[1];
        decodeString(messageSeed, messageLength, messageOffset, messageOut);
        StringBuilder message = builder.append(((String) messageOut[0]).intern());
        logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, license, message));
        return license;
    }

    /**
     * Checks that an application is selected, that settings is non-null and that the file number
     * is valid, then creates the file with a one-byte cryptogram holding the SAI-adjusted file
     * number. An ArrayIndexOutOfBoundsException from inside, such as from createFileIntern's code
     * table, is rethrown as ApduStatusException with a decoded message and code 0.
     */
    @Override
    public void createFile(int fileNumber, DESFireEV3CFile.EV3CFileSettings ev3CFileSettings) {
        flowSeed = (flowState + 55) % 128;
        try {
            DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
            ParameterValidator.validateNotNull(ev3CFileSettings);
            ParameterValidator.validateFileNumber(fileNumber);
            createFileIntern(new byte[]{(byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber)}, ev3CFileSettings);
        } catch (ArrayIndexOutOfBoundsException unused) {
            char errorSeed = (char) (17257 - Drawable.resolveOpacity(0, 0));
            int errorLength = TextUtils.indexOf("", '0', 0) + 40;
            int errorOffset = ExpandableListView.getPackedPositionType(0L) + 184;
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            String error = ((String) errorOut[0]).intern();
            throw new ApduStatusException(error, 0);
        }
        int flowStep = flowState + 33;
        flowSeed = flowStep % 128;
        if (flowStep % 2 != 0) {
            throw null;
        }
    }

    /**
     * Creates an EV3C data, value or record file: the cryptogram (file number [‖ ISO file id]) and
     * the type's settings, sent with the type's create command (CD, CB, CC, C1, C0).
     */
    public void createFileIntern(byte[] cryptogram, DESFireEV3CFile.EV3CFileSettings settings) {
        byte[] fileSettings;
        // Only DataStandard, DataBackup and Value have their own serializer here; every other type
        // is cast to RecordFileSettings.
        if (settings.type == DESFireEV3File.EV3FileType.DataStandard) {
            fileSettings = DESFireEV3CFile.StdEV3CDataFileSettings.toByteArray((DESFireEV3CFile.StdEV3CDataFileSettings) settings);
        } else if (settings.type == DESFireEV3File.EV3FileType.DataBackup) {
            fileSettings = DESFireEV3CFile.BackupEV3CDataFileSettings.toByteArray((DESFireEV3CFile.BackupEV3CDataFileSettings) settings);
        } else if (settings.type == DESFireEV3File.EV3FileType.Value) {
            fileSettings = DESFireEV3CFile.ValueFileSettings.toByteArray((DESFireEV3CFile.ValueFileSettings) settings);
        } else {
            fileSettings = DESFireEV3CFile.RecordFileSettings.toByteArray((DESFireEV3CFile.RecordFileSettings) settings);
        }
        // The command code is picked by the enum's ordinal, so EV3FileType's order has to match
        // this table; an ordinal of 5 or more throws ArrayIndexOutOfBoundsException, which both
        // createFile callers turn into ApduStatusException.
        byte code = new byte[]{(byte) 0xCD, (byte) 0xCB, (byte) 0xCC, (byte) 0xC1, (byte) 0xC0}[settings.type.ordinal()];
        // Command data is cryptogram ‖ serialized settings, and the mode for both command and
        // response comes from getCommandCommunicationMode for the chosen code.
        DESFireCommand command = new DESFireCommand(code, ((EcKeyCodec) mUtility).concatAll(new byte[][]{cryptogram, fileSettings}),
                getCommandCommunicationMode(code), getCommandSet());
        DESFireResponse response = new DESFireResponse(getCommandCommunicationMode(code), getCommandSet());
        transceive(command, response);
        response.invalidResponse();
    }

    /**
     * Sends command 0xCF (byte -49) enciphered, with header fileNo ‖ fileOption ‖ blockCount ‖
     * block numbers, then the restore source file when enabled, then headerSuffix; commandData is
     * the data. Example with file 3, SAI on, option o, blocks 4 and 5 and no restore: [0x83, o,
     * 0x02, 0x04, 0x05] ‖ headerSuffix.
     */
    @Override
    public void createMFCMapping(int fileNumber, EV3CMFCMappingFileSettings fileSettings, EV3CMFCMappingBlockSettings[] blockSettings, byte[] headerSuffix, byte[] commandData) {
        ParameterValidator.validateFileNumberForMFCMapping(fileNumber);
        byte fileNo = (byte) fileNumber;
        byte fileOptionByte = fileSettings.getFileOptionByte();
        // Bit 7 marks the SAI: file 3 with SAI enabled becomes 0x83.
        byte fileNoWithSai = fileSettings.isSecondaryApplicationIndicatorEnabled() ? (byte) (fileNo | 128) : fileNo;
        byte[] fileNoBytes = {fileNoWithSai};
        CryptoUtility countUtility = this.mUtility;
        CryptoUtility optionUtility = this.mUtility;
        byte[] header = ((EcKeyCodec) countUtility).appendByte(((EcKeyCodec) optionUtility).appendByte(fileNoBytes, fileOptionByte), (byte) blockSettings.length);
        // blockSettings[0] is read unconditionally, so the array must hold at least one entry; an
        // empty one throws ArrayIndexOutOfBoundsException here.
        byte[] blockNumbers = {(byte) blockSettings[0].getBlockNumber()};
        for (int index = 1; index < blockSettings.length; index++) {
            CryptoUtility blockUtility = this.mUtility;
            blockNumbers = ((EcKeyCodec) blockUtility).appendByte(blockNumbers, (byte) blockSettings[index].getBlockNumber());
            flowState = (flowSeed + 99) % 128;
        }
        CryptoUtility concatUtility = this.mUtility;
        byte[][] headerParts = {header, blockNumbers};
        byte[] mappingData = ((EcKeyCodec) concatUtility).concatAll(headerParts);
        // The restore source file number is appended only when command restore is enabled, after
        // the block numbers and before headerSuffix.
        if (fileSettings.isCommandRestoreEnabled()) {
            CryptoUtility restoreUtility = this.mUtility;
            byte[] withRestore = ((EcKeyCodec) restoreUtility).appendByte(mappingData, (byte) fileSettings.getRestoreSourceFileNo());
            flowSeed = (flowState + 13) % 128;
            mappingData = withRestore;
        }
        CryptoUtility suffixUtility = this.mUtility;
        byte[][] commandParts = {mappingData, headerSuffix};
        byte[] commandHeader = ((EcKeyCodec) suffixUtility).concatAll(commandParts);
        DESFireCommand command = new DESFireCommand((byte) -49, commandHeader, commandData, IDESFireEV1.CommunicationType.Enciphered, getCommandSet());
        Logger2 logger = modulesObj.channel;
        LogLevel level = LogLevel.DEBUG;
        char tagSeed = (char) (53180 - Color.red(0));
        long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
        int tagLength = (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 11;
        int tagOffset = Color.blue(0) + 38;
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        char messageSeed = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
        float complexFloat = TypedValue.complexToFloat(0);
        int messageLength = (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1) + 28;
        int messageOffset = KeyEvent.getDeadChar(0, 0) + 2809;
        Object[] messageOut = new Object[1];
        decodeString(messageSeed, messageLength, messageOffset, messageOut);
        StringBuilder message = builder.append(((String) messageOut[0]).intern()).append(((EcKeyCodec) this.mUtility).toHex(commandHeader));
        logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, commandData, message));
        DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Enciphered, getCommandSet());
        transceive(command, response);
        response.invalidResponse();
    }

    /**
     * Validates the file number and a non-negative amount, reads the file's settings from the card
     * and requires a value file, then delegates to the superclass credit with the mode for code 12
     * (0x0C): Plain when readWriteAccess is 0xE, otherwise the file's comSettings.
     */
    @Override
    public void credit(int fileNumber, int amount) {
        flowState = (flowSeed + 29) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNumber);
            long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
            char nameSeed = (char) (30113 - (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1));
            int nameLength = View.MeasureSpec.getSize(0) + 43;
            int nameOffset = 2374 - ExpandableListView.getPackedPositionGroup(0L);
            Object[] nameOut = new Object[1];
            decodeString(nameSeed, nameLength, nameOffset, nameOut);
            ParameterValidator.validateNonNegative(amount, ((String) nameOut[0]).intern());
            DESFireEV3CFile.EV3CFileSettings fileSettings = getDESFireEV3CFileSettings(fileNumber);
            ParameterValidator.validateNotNull(fileSettings);
            ParameterValidator.validateEV3CValueFileType(fileSettings);
            super.credit(fileNumber, amount, getCorrectCommunicationSettingsApplied(fileSettings, (byte) 12));
        } catch (ArrayIndexOutOfBoundsException unused) {
            char errorSeed = (char) ExpandableListView.getPackedPositionGroup(0L);
            int errorLength = TextUtils.lastIndexOf("", '0') + 20;
            int errorOffset = 71 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            String error = ((String) errorOut[0]).intern();
            throw new ApduStatusException(error, 0);
        }
        int flowStep = flowState + 115;
        flowSeed = flowStep % 128;
        if (flowStep % 2 != 0) {
            int failure = 71 / 0;
        }
    }

    /**
     * Same flow as credit, but code -36 (0xDC) decides the mode through DESFireUtil's two
     * plain-mode checks, chosen by whether the session is authenticated.
     */
    @Override
    public void debit(int fileNumber, int amount) {
        flowSeed = (flowState + 7) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNumber);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char nameSeed = (char) (30114 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
            float minVolume = AudioTrack.getMinVolume();
            int nameLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 43;
            long threadTime = SystemClock.currentThreadTimeMillis();
            int nameOffset = 2375 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
            Object[] nameOut = new Object[1];
            decodeString(nameSeed, nameLength, nameOffset, nameOut);
            ParameterValidator.validateNonNegative(amount, ((String) nameOut[0]).intern());
            DESFireEV3CFile.EV3CFileSettings fileSettings = getDESFireEV3CFileSettings(fileNumber);
            ParameterValidator.validateNotNull(fileSettings);
            ParameterValidator.validateEV3CValueFileType(fileSettings);
            super.debit(fileNumber, amount, getCorrectCommunicationSettingsApplied(fileSettings, (byte) -36));
        } catch (ArrayIndexOutOfBoundsException unused) {
            char errorSeed = (char) (ViewConfiguration.getTapTimeout() >> 16);
            int errorLength = 19 - (KeyEvent.getMaxKeyCode() >> 16);
            int errorOffset = 71 - View.getDefaultSize(0, 0);
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            String error = ((String) errorOut[0]).intern();
            throw new ApduStatusException(error, 0);
        }
        flowState = (flowSeed + 79) % 128;
    }

    /**
     * After checking MFC support, which itself probes the card state, logs key number 50 with
     * decoded labels, changes key 50 as LICENSE_MAC_KEY from oldKey to newKey with version 0, then
     * logs the outcome.
     */
    @Override
    public void enableMFCLicenseMACKey(byte[] oldKey, byte[] newKey) {
        ParameterValidator.validateMFCSupportEnabled(getMifareClassicCardState());
        Logger2 logger = modulesObj.channel;
        LogLevel level = LogLevel.DEBUG;
        char tagSeed = (char) (53180 - (android.os.Process.myPid() >> 22));
        int tagLength = 11 - Color.blue(0);
        int tagOffset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 38;
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char keyNumberSeed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 58294);
        int keyNumberLength = KeyEvent.normalizeMetaState(0) + 46;
        int keyNumberOffset = ImageFormat.getBitsPerPixel(0) + 2561;
        Object[] keyNumberOut = new Object[1];
        decodeString(keyNumberSeed, keyNumberLength, keyNumberOffset, keyNumberOut);
        // The message carries the key number 50 and two decoded labels but none of the key bytes.
        StringBuilder withKeyNumber = builder.append(((String) keyNumberOut[0]).intern()).append(50);
        char oldKeyLabelSeed = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int oldKeyLabelLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 11;
        int oldKeyLabelOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 2607;
        Object[] oldKeyLabelOut = new Object[1];
        decodeString(oldKeyLabelSeed, oldKeyLabelLength, oldKeyLabelOffset, oldKeyLabelOut);
        StringBuilder withOldKeyLabel = withKeyNumber.append(((String) oldKeyLabelOut[0]).intern());
        char newKeyLabelSeed = (char) (Gravity.getAbsoluteGravity(0, 0) + 28538);
        int newKeyLabelLength = ExpandableListView.getPackedPositionChild(0L) + 11;
        int newKeyLabelOffset = ExpandableListView.getPackedPositionType(0L) + 2617;
        Object[] newKeyLabelOut = new Object[1];
        decodeString(newKeyLabelSeed, newKeyLabelLength, newKeyLabelOffset, newKeyLabelOut);
        StringBuilder message = withOldKeyLabel.append(((String) newKeyLabelOut[0]).intern());
        logger.log(level, tag, message.toString());
        changeKey(50, KeyType.LICENSE_MAC_KEY, oldKey, newKey, (byte) 0);
        Logger2 resultLogger = modulesObj.channel;
        char resultTagSeed = (char) (53180 - Color.red(0));
        float pointLength = PointF.length(0.0F, 0.0F);
        int resultTagLength = 11 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        int resultTagOffset = Color.red(0) + 38;
        Object[] resultTagOut = new Object[1];
        decodeString(resultTagSeed, resultTagLength, resultTagOffset, resultTagOut);
        String resultTag = ((String) resultTagOut[0]).intern();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char resultSeed = (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        float maxVolume = AudioTrack.getMaxVolume();
        int resultLength = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 36;
        int resultOffset = View.MeasureSpec.getSize(0) + 2627;
        Object[] resultOut = new Object[1];
        decodeString(resultSeed, resultLength, resultOffset, resultOut);
        resultLogger.log(level, resultTag, ((String) resultOut[0]).intern());
        flowState = (flowSeed + 67) % 128;
    }

    /**
     * Passes straight to the superclass; only static counters are stepped around the call.
     */
    @Override
    public void ev2ChangeKey(int keyNumber, int otherKeyNumber, KeyType keyType, byte[] oldKey, byte[] newKey, byte keyVersion) {
        flowSeed = (flowState + 47) % 128;
        super.ev2ChangeKey(keyNumber, otherKeyNumber, keyType, oldKey, newKey, keyVersion);
        int flowStep = flowState + 25;
        flowSeed = flowStep % 128;
        if (flowStep % 2 != 0) {
            throw null;
        }
    }

	/**
	 * Applies the SAI adjustment to fileNo, sends command 0xF5 (byte -11) with that one-byte file
	 * number, logs the reply in hex and parses it with DESFireEV3CFileSettingsHelper. The file
	 * operations here call it first to learn the file type and access rights, so each of them
	 * costs an extra exchange with the card.
	 */
	@Override
	public DESFireEV3CFile.EV3CFileSettings getDESFireEV3CFileSettings(int fileNo) {

		byte[] key;
		DESFireEV3CFile.EV3CFileSettings fileSettings;
		try {
			fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);
			{
				char c = (char) (53180 - Color.red(0));
				float maxVolume = AudioTrack.getMaxVolume();
				int i = 12 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
				int j = 38 + (ViewConfiguration.getJumpTapTimeout() >> 16);
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				String tag = ((String) tmpStorage[0]).intern();

				char c1 = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
				int i1 = AndroidCharacter.getMirror('0') - 11;
				int j1 = 1928 + (ViewConfiguration.getKeyRepeatTimeout() >> 16);
				Object[] messageStorage = new Object[1];
				decodeString(c1, i1, j1, messageStorage);

				modulesObj.channel.log(LogLevel.DEBUG, tag, ((String) messageStorage[0]).intern() + fileNo);
			}
			byte[] readFileSettingsInput = new byte[] { (byte) fileNo };
			// The mode is looked up twice for the same code, once for the command and once for the
			// response.
			IDESFireEV1.CommunicationType cot = getCommandCommunicationMode((byte) -11);
			DESFireCommand apduCommand = new DESFireCommand((byte) -11, readFileSettingsInput, cot, getCommandSet());
			cot = getCommandCommunicationMode((byte) -11);
			DESFireResponse apduResponse = new DESFireResponse(cot, getCommandSet());
			transceive(apduCommand, apduResponse);
			key = apduResponse.getData();
			apduResponse.invalidResponse();
			{
				long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
				char c = (char) (53181 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
				int i = 10 - android.os.Process.getGidForName("");
				int j = AndroidCharacter.getMirror('0') - 10;
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				String tag = ((String) tmpStorage[0]).intern();

				char c1 = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
				int i1 = 18 - TextUtils.indexOf("", '0');
				int j1 = 1965 - View.MeasureSpec.getSize(0);
				Object[] messageStorage = new Object[1];
				decodeString(c1, i1, j1, messageStorage);

				modulesObj.channel.log(LogLevel.DEBUG, tag, ((String) messageStorage[0]).intern()
						+ CardSession.getProvider().bytesToHex(key));
			}
			fileSettings = DESFireEV3CFileSettingsHelper.parse(key);
		} catch (ArrayIndexOutOfBoundsException esex) {
			{
				// An ArrayIndexOutOfBoundsException from the adjustment, the exchange or the
				// parser is rethrown as ApduStatusException with code 0.
				char c = (char) (17257 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
				int i = 39 + ExpandableListView.getPackedPositionType(0L);
				int j = 184 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				String tmpString = ((String) tmpStorage[0]).intern();
				throw new ApduStatusException(tmpString, 0);
			}
		}
		flowState = (flowIndexB + 93) % 128;
		return fileSettings;
	}

	/**
	 * Reads the counters of a standard data file with command 0xF6 (byte -10) and returns the raw
	 * response data; any other file type raises ApduException with a decoded message.
	 */
	@Override
	public byte[] getFileCounters(int fileNo) {
		{
			char c = (char) (53180 - KeyEvent.keyCodeFromString(""));
			int i = 11 - (ViewConfiguration.getTouchSlop() >> 8);
			int j = 38 + TextUtils.indexOf("", "", 0, 0);
			Object[] tmpStorage = new Object[1];
			decodeString(c, i, j, tmpStorage);
			String tag = ((String) tmpStorage[0]).intern();

			StringBuilder builder = new StringBuilder();
			char c1 = (char) (57908 - View.getDefaultSize(0, 0));
			int i1 = 37 - Color.red(0);
			int j1 = 2112 + (ViewConfiguration.getFadingEdgeLength() >> 16);
			Object[] messageStorage = new Object[1];
			decodeString(c1, i1, j1, messageStorage);

			modulesObj.channel.log(LogLevel.DEBUG, tag, ViewUtils.appendInterned((String) messageStorage[0], builder, fileNo));
		}
		byte lastCommand = (byte) -10;
		IDESFireEV1.CommunicationType cot = getCommandCommunicationMode(
				lastCommand);
		DESFireEV3File.EV3FileSettings fileSettings = getDESFireEV3CFileSettings(fileNo);
		// Verify that the file type is Data file
		if (fileSettings.type == DESFireEV3File.EV3FileType.DataStandard) {

			DESFireEV3CFile.StdEV3CDataFileSettings stdDataFileSettings = (DESFireEV3CFile.StdEV3CDataFileSettings) fileSettings;
			byte[] sdmAccessRights = stdDataFileSettings.getSdmAccessRights();
			// Free SDM counter access (0xE) without EV2 authentication uses plain communication
			if (null != sdmAccessRights) {
				// sdmAccessRights needs at least two bytes: the write-counter right is the high
				// nibble of byte 1 and the read-counter right the low nibble of byte 0. For rights
				// {0x3E, 0x0F} the read right is 0xE, so without EV2 authentication the command
				// goes Plain.
				byte sdmWriteCtr = (byte) ((sdmAccessRights[1] >> 4) & 0x0F);
				byte sdmReadCtr = (byte) (sdmAccessRights[0] & 0x0F);
				if ((sdmWriteCtr == 0x0E) || (sdmReadCtr == 0x0E)) {
					if (!mIsEv2Authenticated) {
						cot = IDESFireEV1.CommunicationType.Plain;
					}
				}
			}

			byte[] getFileCountersInput = new byte[] { (byte) fileNo };
			DESFireCommand apduCommand = new DESFireCommand(lastCommand, getFileCountersInput, cot, getCommandSet());
			// The response mode is decided on its own: any authentication makes it Enciphered,
			// otherwise it follows the command mode.
			cot = mIsAuthenticated ? IDESFireEV1.CommunicationType.Enciphered : cot;
			DESFireResponse apduResponse = new DESFireResponse(cot, getCommandSet());
			transceive(apduCommand, apduResponse);
			byte[] result = apduResponse.getData();
			apduResponse.invalidResponse();
			{
				char c = (char) (View.getDefaultSize(0, 0) + 53180);
				float complexToFloat = TypedValue.complexToFloat(0);
				int i = 11 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
				int j = 37 - android.os.Process.getGidForName("");
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				String tag = ((String) tmpStorage[0]).intern();

				StringBuilder builder = new StringBuilder();
				char c1 = (char) (34118 - View.combineMeasuredStates(0, 0));
				int i1 = View.resolveSize(0, 0) + 23;
				int j1 = 2189 - TextUtils.indexOf("", '0', 0);
				Object[] messageStorage = new Object[1];
				decodeString(c1, i1, j1, messageStorage);
				modulesObj.channel.log(LogLevel.DEBUG, tag, ViewUtils.appendEncoded(
						(EcKeyCodec) ViewUtils.factoryWith((String) messageStorage[0], builder), result, builder));
			}
			return result;
		} else {
			{
				float scrollFriction = ViewConfiguration.getScrollFriction();
				char c = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
				int i = 41 - Gravity.getAbsoluteGravity(0, 0);
				int j = 2149 + (ViewConfiguration.getKeyRepeatDelay() >> 16);
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				String tmpString = ((String) tmpStorage[0]).intern();
				throw new ApduException(tmpString, 0);
			}
		}
	}

	/**
	 * Sends command 0x45 (byte 69) without data and interprets the reply by level: with a selected
	 * application of 0 the first byte becomes EV3PICCKeySettings, otherwise the whole reply goes
	 * to EV3CApplicationKeySettings. An empty reply on the first path throws at data[0] and
	 * surfaces as ApduStatusException.
	 */
	@Override
	public EV1KeySettings getKeySettings() {

		byte[] data = null;
		EV1KeySettings keySettings = null;
		try {
			IDESFireEV1.CommunicationType cot = getCommandCommunicationMode((byte) 69);
			DESFireCommand apduCommand = new DESFireCommand((byte) 69, cot, getCommandSet());
			cot = getCommandCommunicationMode((byte) 69);

			DESFireResponse apduResponse = new DESFireResponse(cot, getCommandSet());
			transceive(apduCommand, apduResponse);
			// Here the response is checked with DESFireUtil.invalidResponse before its data is
			// read.
			DESFireUtil.invalidResponse(apduResponse);
			data = apduResponse.getData();
			{
				char c = (char) (Gravity.getAbsoluteGravity(0, 0) + 53180);
				int i = 11 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
				int j = 38 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				String tag = ((String) tmpStorage[0]).intern();

				char c1 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
				float complexToFloat = TypedValue.complexToFloat(0);
				int i1 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 22;
				int j1 = TextUtils.indexOf("", '0') + 50;
				Object[] messageStorage = new Object[1];
				decodeString(c1, i1, j1, messageStorage);

				modulesObj.channel.log(LogLevel.DEBUG, tag, ((String) messageStorage[0]).intern()
						+ ((EcKeyCodec) mUtility).bytesToHex(data));
			}
			if (mSelectedApplication == 0) {
				keySettings = new EV3PICCKeySettings(data[0]);
				int next = flowState + 113;
				flowIndexB = next % 128;
				// Control-flow guard
				if (next % 2 != 0) {
					throw null;
				}
				return keySettings;
			} else {
				keySettings = EV3CApplicationKeySettings.createEV3CApplicationKeySettings(data);
			}
		} catch (ArrayIndexOutOfBoundsException esex) {
			{
				char c = (char) TextUtils.getOffsetAfter("", 0);
				int i = 19 + KeyEvent.getDeadChar(0, 0);
				int j = 71 + View.resolveSizeAndState(0, 0, 0);
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				String tmpString = ((String) tmpStorage[0]).intern();
				throw new ApduStatusException(tmpString, 0);
			}
		}
		int next = flowState + 51;
		flowIndexB = next % 128;
		// Control-flow guard
		if (next % 2 != 0) {
			throw null;
		}
		return keySettings;
	}

	/**
	 * Probes the card with changeKey on key 49, one 16-byte array as both old and new key, AES128
	 * and version 0. Success gives Unlocked; a TagException2 whose message starts with a decoded
	 * prefix gives Killed, and any other TagException2 also gives Unlocked. Other exception types
	 * propagate to the caller.
	 */
	@Override
	public EV3CMFCState getMifareClassicCardState() {
		byte[] key = new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00,
				0x00, 0x00, 0x00, 0x00, 0x00 ,0x00};

		{
			char c = (char) (53180 - View.resolveSize(0, 0));
			int i = 11 + ExpandableListView.getPackedPositionGroup(0L);
			int j = 37 - TextUtils.lastIndexOf("", '0', 0, 0);
			Object[] tmpStorage = new Object[1];
			decodeString(c, i, j, tmpStorage);
			String tag = ((String) tmpStorage[0]).intern();

			StringBuilder builder = new StringBuilder();
			char c1 = (char) Color.alpha(0);
			int i1 = 33 + Color.blue(0);
			int j1 = 90 - (ViewConfiguration.getScrollBarSize() >> 8);
			Object[] messageStorage = new Object[1];
			decodeString(c1, i1, j1, messageStorage);
			builder.append(((String) messageStorage[0]).intern()).append(49);

			float scrollFriction = ViewConfiguration.getScrollFriction();
			char c2 = (char) (21912 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
			int i2 = 16 - TextUtils.indexOf("", '0', 0, 0);
			int j2 = 123 + View.resolveSizeAndState(0, 0, 0);
			Object[] suffixStorage = new Object[1];
			decodeString(c2, i2, j2, suffixStorage);
			builder.append(((String) suffixStorage[0]).intern());

			modulesObj.channel.log(LogLevel.DEBUG, tag, ViewUtils.appendEncoded((EcKeyCodec) mUtility, key, builder));
		}
		// The error of this change-key attempt tells the card state
		try {
			// The outcome of this change-key attempt, success or the exception's message, is what
			// decides the returned state.
			changeKey(49, KeyType.AES128, key, key, (byte) 0);
		} catch (TagException2 tmcse) {
			{
				char c = (char) (53180 - View.resolveSizeAndState(0, 0, 0));
				int i = 11 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
				long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
				int j = 38 + (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				String tag = ((String) tmpStorage[0]).intern();

				char c1 = (char) ExpandableListView.getPackedPositionGroup(0L);
				int i1 = 33 + ExpandableListView.getPackedPositionGroup(0L);
				int j1 = 140 + View.combineMeasuredStates(0, 0);
				Object[] messageStorage = new Object[1];
				decodeString(c1, i1, j1, messageStorage);

				modulesObj.channel.log(LogLevel.DEBUG, tag, ((String) messageStorage[0]).intern() + tmcse.getMessage());
			}
			String errorMsg = tmcse.getMessage();
			{
				long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
				char c = (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
				int i = 11 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
				int j = 173 + (ViewConfiguration.getDoubleTapTimeout() >> 16);
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				// getMessage must be non-null here, since startsWith is called on it.
				if (errorMsg.startsWith(((String) tmpStorage[0]).intern())) {
					return EV3CMFCState.Killed;
				} else {
					return EV3CMFCState.Unlocked;
				}
			}
		}

		flowState = (flowIndexB + 97) % 128;
		EV3CMFCState state = EV3CMFCState.Unlocked;
		flowIndexB = (flowState + 77) % 128;
		return state;
	}

	/**
	 * Validates that fileNo names a value file, then reads the value through the superclass
	 * getValue with a mode from getCorrectCommunicationSettingsApplied. The counters' parity picks
	 * the code: 28 follows the write rule on readWriteAccess and writeAccess, 108 goes to
	 * getCommModeForGetValueCmd.
	 */
	@Override
	public int getValue(int fileNo) {
		int next = flowIndexB + 53;
		flowState = next % 128;
		int parity = next % 2;
		try {
			IDESFireEV1.CommunicationType communicationType;
			if (parity == 0) {
				DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
				ParameterValidator.validateNotNull(settings);
				ParameterValidator.validateEV3CValueFileType(settings);
				communicationType = getCorrectCommunicationSettingsApplied(
						settings, (byte) 28);
			} else {
				DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
				ParameterValidator.validateNotNull(settings);
				ParameterValidator.validateEV3CValueFileType(settings);
				communicationType = getCorrectCommunicationSettingsApplied(
						settings, (byte) 108);
			}
			return getValue(fileNo, communicationType);
		} catch (ArrayIndexOutOfBoundsException esex) {
			{
				char c = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
				int i = 19 - (ViewConfiguration.getFadingEdgeLength() >> 16);
				int j = 71 + (ViewConfiguration.getScrollBarFadeDuration() >> 16);
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				String tmpString = ((String) tmpStorage[0]).intern();
				throw new ApduStatusException(tmpString, 0);
			}
		}
	}

	/**
	 * Same checks as credit, with the mode from code 28 (0x1C): unauthenticated it is Plain when
	 * readWriteAccess or writeAccess is 0xE, authenticated only when both are.
	 */
	@Override
	public void limitedCredit(int fileNo, int value) {
		flowIndexB = (flowState + 109) % 128;
		try {
			ParameterValidator.validateFileNumber(fileNo);
			char c = (char) (30113 - Drawable.resolveOpacity(0, 0));
			int i = 43 - Gravity.getAbsoluteGravity(0, 0);
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			int j = 2374 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
			Object[] tmpStorage = new Object[1];
			decodeString(c, i, j, tmpStorage);

			ParameterValidator.validateNonNegative(value, ((String) tmpStorage[0]).intern());
			DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);
			ParameterValidator.validateNotNull(settings);
			ParameterValidator.validateEV3CValueFileType(settings);
			IDESFireEV1.CommunicationType communicationType = getCorrectCommunicationSettingsApplied(
					settings, (byte) 28);

			super.limitedCredit(fileNo, value, communicationType);
		} catch (ArrayIndexOutOfBoundsException esex) {
			{
				char c = (char) View.MeasureSpec.getMode(0);
				int i = 18 - TextUtils.indexOf("", '0', 0);
				int j = 71 - KeyEvent.keyCodeFromString("");
				Object[] tmpStorage = new Object[1];
				decodeString(c, i, j, tmpStorage);
				String tmpString = ((String) tmpStorage[0]).intern();
				throw new ApduStatusException(tmpString, 0);
			}
		}
		int next = flowIndexB + 87;
		flowState = next % 128;
		// Control-flow guard
		if (next % 2 == 0) {
			int trap = 80 / 0;
		}
	}

    /**
     * Accepts only standard data, backup data and transaction MAC files; a null settings object or
     * another type raises ApduException. Data files go to the superclass readData with their
     * fileSize, transaction MAC files to the five-argument readData with size 0, both using the
     * mode for code -67 (0xBD).
     */
    @Override
    public byte[] readData(int fileNumber, int offset, int dataLength) {
        byte[] responseBuffer;
        stateB = (stateA + 43) % 128;
        // The adjusted number is used both for the settings lookup and for the read itself.
        int updatedKeyNum = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber);
        try {
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(updatedKeyNum);
            if (null == settings) {
                char key = (char) ExpandableListView.getPackedPositionGroup(0L);
                int length = 29 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                int start = 2278 - android.os.Process.getGidForName("");
                Object[] result = new Object[1];
                decodeString(key, length, start, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }

            DESFireEV3File.EV3FileType fileType = settings.type;
            // The outer test lets both data types through; among the remaining types only
            // TransactionMac passes the inner test.
            if (!(fileType == DESFireEV3File.EV3FileType.DataBackup || fileType == DESFireEV3File.EV3FileType.DataStandard)) {
                stateA = (stateB + 109) % 128;
                if (fileType != DESFireEV3File.EV3FileType.TransactionMac) {
                    char key = (char) (16375 - (ViewConfiguration.getLongPressTimeout() >> 16));
                    int length = (ViewConfiguration.getScrollBarSize() >> 8) + 24;
                    int start = (android.os.Process.myPid() >> 22) + 2350;
                    Object[] result = new Object[1];
                    decodeString(key, length, start, result);
                    String message = ((String) result[0]).intern();
                    throw new ApduException(message, 0);
                }
            }

            if (fileType != DESFireEV3File.EV3FileType.TransactionMac) {
                // The data-file settings supply fileSize, which is handed to the superclass read
                // as the file's size.
                DESFireEV3CFile.EV3CDataFileSettings dataFileSettings = (DESFireEV3CFile.EV3CDataFileSettings) settings;
                return super.readData(updatedKeyNum, offset, dataLength, getCorrectCommunicationSettingsApplied(settings, (byte) -67), dataFileSettings.fileSize);
            }
            responseBuffer = readData(updatedKeyNum, offset, dataLength, getCorrectCommunicationSettingsApplied(settings, (byte) -67), 0);
        } catch (ArrayIndexOutOfBoundsException ex) {
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            char key = (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
            int length = 18 - TextUtils.indexOf("", '0', 0);
            int start = 71 - TextUtils.indexOf("", "", 0);
            Object[] result = new Object[1];
            decodeString(key, length, start, result);
            String message = ((String) result[0]).intern();
            throw new ApduStatusException(message, 0);
        }

        int counter = stateB + 81;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return responseBuffer;
    }

    /**
     * Sends command 0xB1 (byte -79) MACed with no header and data [source, target], each with bit
     * 7 set when its flag is true: source 2, target 3 and flags true, false give [0x82, 0x03].
     * Both numbers must pass the MFC mapping file-number check first.
     */
    @Override
    public void restoreTransfer(int fileNumber, int targetFileNumber, boolean inputCommunicationsSettings, boolean outputCommunicationsSettings) {
        int counter = stateB + 109;
        stateA = counter % 128;
        int parity = counter % 2;
        ParameterValidator.validateFileNumberForMFCMapping(fileNumber);
        ParameterValidator.validateFileNumberForMFCMapping(targetFileNumber);

        byte fileNumberOne = (byte) fileNumber;
        if (parity != 0) {
            int trap = 51 / 0;
            if (inputCommunicationsSettings) {
                fileNumberOne |= 0x80;
            }
        } else if (inputCommunicationsSettings) {
            fileNumberOne |= 0x80;
        }

        byte fileNumberTwo = (byte) targetFileNumber;
        byte[] commParams = new byte[]{fileNumberOne, outputCommunicationsSettings ? (byte) (fileNumberTwo | 0x80) : fileNumberTwo};
        IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.MACed;
        DESFireCommand command = new DESFireCommand((byte) -79, null, commParams, communicationType, getCommandSet());

        Logger2 logger = modulesObj.channel;
        LogLevel level = LogLevel.DEBUG;
        char tagKey = (char) (53180 - (ViewConfiguration.getEdgeSlop() >> 16));
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int tagLength = 11 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        int tagStart = 38 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] tagResult = new Object[1];
        decodeString(tagKey, tagLength, tagStart, tagResult);
        String tag = ((String) tagResult[0]).intern();
        StringBuilder builder = new StringBuilder();
        char prefixKey = (char) (android.os.Process.getGidForName("") + 39136);
        int prefixLength = 23 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        int prefixStart = (ViewConfiguration.getPressedStateDuration() >> 16) + 2837;
        Object[] prefixResult = new Object[1];
        decodeString(prefixKey, prefixLength, prefixStart, prefixResult);
        StringBuilder message = builder.append(((String) prefixResult[0]).intern());
        logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) mUtility, commParams, message));

        DESFireResponse response = new DESFireResponse(communicationType, getCommandSet());
        transceive(command, response);
        response.invalidResponse();
        stateB = (stateA + 35) % 128;
    }

    /**
     * Collects the block numbers of all mapping settings, turns them into the 8-byte bitmask and
     * sends it through restrictMFCUpdateHelper with format byte 0x00. Blocks 1 and 9 give
     * configBytes [1, 9] and mask [0x02, 0x02, 0, 0, 0, 0, 0, 0].
     */
    @Override
    public void restrictMFCUpdate(EV3CMFCMappingBlockSettings[] mfcMappingConfigurations, byte[] blockToBeUpdated, byte[] additionalParameters) {
        stateB = (stateA + 47) % 128;
        byte[] formatType = new byte[] {0x00};
        byte[] configBytes = new byte[1];
        // The first entry is read before the loop, so mfcMappingConfigurations must not be empty.
        configBytes[0] = (byte) mfcMappingConfigurations[0].getBlockNumber();
        for (int i = 1; i < mfcMappingConfigurations.length; i++) {
            byte blockNo = (byte) mfcMappingConfigurations[i].getBlockNumber();
            configBytes = ((EcKeyCodec) mUtility).appendByte(configBytes, blockNo);
            stateA = (stateB + 1) % 128;
        }

        byte[] configurationToBeSent;
        configurationToBeSent = constructMFCRestrictConfiguration(configBytes);
        restrictMFCUpdateHelper(formatType, configurationToBeSent, blockToBeUpdated, additionalParameters);
        int counter = stateB + 63;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    /**
     * Reports a decoded analytics event before any validation, then writes only to standard or
     * backup data files through the superclass with the mode for code 61 (0x3D); null settings or
     * another file type raise ApduException.
     */
    @Override
    public void writeData(int fileNumber, int offset, byte[] dataToWrite) {
        stateA = (stateB + 105) % 128;
        // The analytics event is sent even when the write later fails validation or on the card.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        char eventKey = (char) KeyEvent.getDeadChar(0, 0);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int eventLength = 66 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        int eventStart = 2213 - View.resolveSize(0, 0);
        Object[] eventResult = new Object[1];
        decodeString(eventKey, eventLength, eventStart, eventResult);
        tracker.parseAndLogEvent(((String) eventResult[0]).intern());
        int fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber);
        try {
            DESFireEV3CFile.EV3CFileSettings settings = getDESFireEV3CFileSettings(fileNo);

            if (null == settings) {
                char key = (char) View.resolveSizeAndState(0, 0, 0);
                int length = View.combineMeasuredStates(0, 0) + 29;
                int start = TextUtils.lastIndexOf("", '0', 0) + 2280;
                Object[] result = new Object[1];
                decodeString(key, length, start, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }

            DESFireEV3File.EV3FileType type = settings.type;
            boolean arePrecondsSatisfied = type == DESFireEV3File.EV3FileType.DataStandard
                    || type == DESFireEV3File.EV3FileType.DataBackup;

            if (!arePrecondsSatisfied) {
                char key = (char) ExpandableListView.getPackedPositionGroup(0L);
                int length = 90 - AndroidCharacter.getMirror('0');
                int start = 2308 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                Object[] result = new Object[1];
                decodeString(key, length, start, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }

            // Code 61 is in the write group: authenticated it needs readWriteAccess and
            // writeAccess both 0xE for Plain, unauthenticated either one.
            super.writeData(fileNo, offset, dataToWrite, getCorrectCommunicationSettingsApplied(settings, (byte) 61));
        } catch (ArrayIndexOutOfBoundsException ex) {
            float complexToFloat = TypedValue.complexToFloat(0);
            char key = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            int length = 18 - TextUtils.indexOf("", '0', 0, 0);
            int start = TextUtils.indexOf("", '0', 0) + 72;
            Object[] result = new Object[1];
            decodeString(key, length, start, result);
            String message = ((String) result[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        stateB = (stateA + 85) % 128;
    }

    /**
     * Validates the configuration count, builds count ‖ flag ‖ value pairs with
     * constructMFCValuePairConfiguration and sends them through restrictMFCUpdateHelper with
     * format byte 0x01.
     */
    @Override
    public void restrictMFCUpdate(EV3CMFCValuePairConfiguration[] mfcValuePairConfigurations, byte[] blockToBeUpdated, byte[] additionalParameters) {
        stateB = (stateA + 105) % 128;
        ParameterValidator.validateMFCValuePairConfigurationLength(mfcValuePairConfigurations.length);
        byte[] formatType = new byte[] {0x01};
        byte[] configBytes;
        configBytes = constructMFCValuePairConfiguration(mfcValuePairConfigurations);
        restrictMFCUpdateHelper(formatType, configBytes, blockToBeUpdated, additionalParameters);
        stateA = (stateB + 51) % 128;
    }

    /**
     * Like the createFile without an ISO id, but the cryptogram is [fileNo, isoFileID[0],
     * isoFileID[1]]; besides the ISO id check, two validators test settings.type against creation
     * with an ISO id before anything is sent.
     */
    @Override
    public void createFile(int fileNumber, byte[] isoFileID, DESFireEV3CFile.EV3CFileSettings settings) {
        stateB = (stateA + 61) % 128;
        try {
            DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
            ParameterValidator.validateISOFileID(isoFileID);
            ParameterValidator.validateNotNull(settings);
            ParameterValidator.validateFileNumber(fileNumber);
            ParameterValidator.validateValueFileCreationWithISOFID(settings.type);
            ParameterValidator.validateTMACFileCreationWithISOFID(settings.type);
            int keyNum = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber);
            // Only the first two bytes of isoFileID are used, in the order given.
            byte[] cmdData = new byte[] {
                    (byte) keyNum, isoFileID[0], isoFileID[1]
            };

            createFileIntern(cmdData, settings);
        } catch (ArrayIndexOutOfBoundsException ex) {
            char key = (char) (TextUtils.getOffsetBefore("", 0) + 17257);
            int length = 39 - Color.green(0);
            int start = TextUtils.indexOf("", "", 0, 0) + 184;
            Object[] result = new Object[1];
            decodeString(key, length, start, result);
            String message = ((String) result[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        int counter = stateB + 43;
        stateA = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    /**
     * Maps a bit position to its mask, 1 << index for 0..7 (5 gives 0x20) and 0 for anything else,
     * negative values included, so out-of-range positions add no bit.
     */
    private byte getByteForMFCRestrictConfiguration(int index) {
        int counter = (stateB + 65) % 128;
        stateA = counter;
        switch (index) {
            case 0:
                return (byte) 0x01;
            case 1:
                return (byte) 0x02;
            case 2:
                return (byte) 0x04;
            case 3:
                return (byte) 0x08;
            case 4:
                counter += 119;
                stateB = counter % 128;
                if (counter % 2 == 0) {
                    throw null;
                }
                return (byte) 0x10;
            case 5:
                return (byte) 0x20;
            case 6:
                return (byte) 0x40;
            case 7:
                return (byte) 0x80;
            default:
                return (byte) 0x00;
        }
    }

    /**
     * Picks the mode for the get-value command from the file's access rights, its free get-value
     * setting and the current authentication. Reached through
     * getCorrectCommunicationSettingsApplied with code 108.
     */
    private IDESFireEV1.CommunicationType getCommModeForGetValueCmd(DESFireEV3CFile.EV3CFileSettings fileSettings) {
        int counter = stateB;
        stateA = (counter + 57) % 128;
        // canAllUserAccessBeAllowed starts false and is set only inside the readAccess 0xE branch,
        // when writeAccess is also 0xE and the read-write test holds.
        boolean canAllUserAccessBeAllowed = false;
        // The cast needs ValueFileSettings; the callers validate the value file type before asking
        // for a mode.
        DESFireEV3CFile.ValueFileSettings settings = (DESFireEV3CFile.ValueFileSettings) fileSettings;
        if (fileSettings.readAccess == 0xE) {
            counter += 43;
            int nextState = counter % 128;
            stateA = nextState;
            if ((counter % 2 != 0 ? fileSettings.readWriteAccess == 102 : fileSettings.readWriteAccess == 0xE)
                    && fileSettings.writeAccess == 0xE) {
                nextState += 77;
                stateB = nextState % 128;
                canAllUserAccessBeAllowed = true;
            }
        }
        boolean isGetFreeValueCommand = settings.getFreeValueEnabled;

        // Authenticated: a free get-value file goes Plain under Native authentication and MACed
        // otherwise; a Plain file or all-free rights gets the same Native/other split; everything
        // else keeps comSettings.
        if (mIsAuthenticated) {
            if (isGetFreeValueCommand) {
                if (IDESFireEV1.AuthType.Native == mCurrentAuth) {
                    stateB = (stateA + 3) % 128;
                    return IDESFireEV1.CommunicationType.Plain;
                }
                IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.MACed;
                int macCounter = stateB + 79;
                stateA = macCounter % 128;
                if (macCounter % 2 != 0) {
                    int trap = 74 / 0;
                }
                return type;
            }
            if (IDESFireEV1.CommunicationType.Plain == fileSettings.getComSettings()
                    || canAllUserAccessBeAllowed) {
                return IDESFireEV1.AuthType.Native == mCurrentAuth
                        ? IDESFireEV1.CommunicationType.Plain : IDESFireEV1.CommunicationType.MACed;
            }
        } else if (canAllUserAccessBeAllowed || isGetFreeValueCommand) {
            // Without authentication, all-free rights or a free get-value setting let the command
            // go Plain; everything else keeps the file's comSettings.
            return IDESFireEV1.CommunicationType.Plain;
        }
        return fileSettings.comSettings;
    }

    /**
     * Compacts the odd-indexed bytes into positions 0..7 of mac and returns a copy of those 8, so
     * m0..m15 yields [m1, m3, ..., m15]. mac must hold at least 16 bytes and is changed in place.
     */
    private byte[] truncateMac(byte[] mac) {
        stateA = (stateB + 61) % 128;
        int j = 0;
        // Keep every odd-indexed byte of the first 16 bytes.
        for (int i = 1; i < 16; i = i + 2) {
            mac[j] = mac[i];
            j = j + 1;
        }

        byte aryMacTemp[] = Arrays
                .copyOfRange(mac, 0, 8);
        stateB = (stateA + 53) % 128;
        return aryMacTemp;
    }

    /**
     * Chooses the mode by command-code group, with 0xE as the free-access right: read codes (-80,
     * -78, -69, -67) go Plain authenticated only if readWriteAccess and readAccess are both 0xE,
     * unauthenticated if either is; codes -70, -56, -37 and 12 go Plain when readWriteAccess is
     * 0xE; write codes (-42, -30, -21, 28, 59, 61) apply the read rule to writeAccess; -36 defers
     * to DESFireUtil, 108 to getCommModeForGetValueCmd; other codes keep comSettings.
     */
    public IDESFireEV1.CommunicationType getCorrectCommunicationSettingsApplied(DESFireEV3CFile.EV3CFileSettings settings, byte commandCode) {
        switch (commandCode) {
            case -80:
            case -78:
            case -69:
            case -67:
                // Example for code -67: readAccess 0xE and readWriteAccess 0x3 give Plain without
                // authentication, but after authentication the same file keeps comSettings.
                if (mIsAuthenticated) {
                    if (settings.readWriteAccess == 0xE && settings.readAccess == 0xE) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                } else if (settings.readWriteAccess == 0xE || settings.readAccess == 0xE) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return settings.comSettings;
            case -70:
            case -56:
            case -37:
            case 12:
                if (settings.readWriteAccess == 0xE) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return settings.comSettings;
            case -42:
            case -30:
            case -21:
            case 28:
            case 59:
            case 61:
                if (mIsAuthenticated) {
                    int counter = stateB;
                    stateA = (counter + 25) % 128;
                    if (settings.readWriteAccess == 0xE) {
                        counter += 117;
                        stateA = counter % 128;
                        if (settings.writeAccess == 0xE) {
                            return IDESFireEV1.CommunicationType.Plain;
                        }
                    }
                } else if (settings.readWriteAccess == 0xE || settings.writeAccess == 0xE) {
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return settings.comSettings;
            case -36:
                if (mIsAuthenticated) {
                    if (DESFireUtil.isCommunicationTypePlainIfmIsAuthenticated(settings)) {
                        return IDESFireEV1.CommunicationType.Plain;
                    }
                } else if (DESFireUtil.isCommunicationTypePlainIfmIsNotAuthenticated(settings)) {
                    int counter = stateB + 47;
                    stateA = counter % 128;
                    if (counter % 2 != 0) {
                        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
                        throw null;
                    }
                    return IDESFireEV1.CommunicationType.Plain;
                }
                return settings.comSettings;
            case 108:
                return getCommModeForGetValueCmd(settings);
            default:
                return settings.comSettings;
        }
    }

    /**
     * Returns null unless getType is DESFIRE_EV3C. Otherwise a total memory of 2560, 5120 or 8192
     * picks a decoded format string, filled by String.format with a decoded suffix when byte 3 of
     * getVersion is 0x02 and with an empty string otherwise; any other memory size returns a fixed
     * decoded string.
     */
    @Override
    public String getDeliveryType() {
        int counter = stateA + 89;
        stateB = counter % 128;
        if (counter % 2 == 0) {
            getType();
            CardType cardType = CardType.OTHER;
            throw null;
        }
        String productDeliveryType = null;
        if (getType() == CardType.DESFIRE_EV3C) {
            int memSize = getTotalMemory();
            // getVersion must return at least four bytes for the byte 3 test.
            byte[] resVersion = getVersion();
            boolean isBiometricCard = resVersion[3] == (byte) 0x02;
            String suffix = "";
            switch (memSize) {
                case 2560: {
                    char formatKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                    int formatLength = View.resolveSizeAndState(0, 0, 0) + 10;
                    int formatStart = TextUtils.indexOf("", "", 0);
                    Object[] formatResult = new Object[1];
                    decodeString(formatKey, formatLength, formatStart, formatResult);
                    String format = ((String) formatResult[0]).intern();
                    if (isBiometricCard) {
                        int suffixCounter = stateA + 89;
                        stateB = suffixCounter % 128;
                        int parity = suffixCounter % 2;
                        float minVolume = AudioTrack.getMinVolume();
                        int suffixKey = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
                        Object decoded;
                        if (parity == 0) {
                            suffixKey += 627;
                            int suffixLength = 1 << ExpandableListView.getPackedPositionGroup(0L);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            int suffixStart = 51 >> (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                            Object[] suffixResult = new Object[1];
                            decodeString((char) suffixKey, suffixLength, suffixStart, suffixResult);
                            decoded = suffixResult[0];
                        } else {
                            int suffixLength = ExpandableListView.getPackedPositionGroup(0L) + 1;
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            int suffixStart = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 9;
                            Object[] suffixResult = new Object[1];
                            decodeString((char) (17998 - suffixKey), suffixLength, suffixStart, suffixResult);
                            decoded = suffixResult[0];
                        }
                        suffix = ((String) decoded).intern();
                    }
                    // When the format string has no placeholder the suffix is dropped, because
                    // String.format ignores unused arguments.
                    productDeliveryType = String.format(format, suffix);
                    break;
                }
                case 5120: {
                    char formatKey = (char) View.resolveSizeAndState(0, 0, 0);
                    int formatLength = KeyEvent.normalizeMetaState(0) + 10;
                    int formatStart = KeyEvent.keyCodeFromString("") + 11;
                    Object[] formatResult = new Object[1];
                    decodeString(formatKey, formatLength, formatStart, formatResult);
                    String format = ((String) formatResult[0]).intern();
                    if (isBiometricCard) {
                        char suffixKey = (char) (17998 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                        int suffixLength = 1 - View.resolveSizeAndState(0, 0, 0);
                        int suffixStart = 10 - Color.red(0);
                        Object[] suffixResult = new Object[1];
                        decodeString(suffixKey, suffixLength, suffixStart, suffixResult);
                        suffix = ((String) suffixResult[0]).intern();
                    }
                    productDeliveryType = String.format(format, suffix);
                    break;
                }
                case 8192: {
                    char formatKey = (char) (49840 - View.MeasureSpec.getSize(0));
                    int formatLength = 10 - TextUtils.indexOf("", "", 0, 0);
                    int formatStart = View.combineMeasuredStates(0, 0) + 21;
                    Object[] formatResult = new Object[1];
                    decodeString(formatKey, formatLength, formatStart, formatResult);
                    String format = ((String) formatResult[0]).intern();
                    if (isBiometricCard) {
                        stateB = (stateA + 39) % 128;
                        char suffixKey = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 17998);
                        int suffixLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1;
                        float minVolume = AudioTrack.getMinVolume();
                        int suffixStart = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 10;
                        Object[] suffixResult = new Object[1];
                        decodeString(suffixKey, suffixLength, suffixStart, suffixResult);
                        suffix = ((String) suffixResult[0]).intern();
                    }
                    productDeliveryType = String.format(format, suffix);
                    break;
                }
                // Any memory size other than the three listed ones gets a single decoded string,
                // with no suffix and no formatting.
                default: {
                    char key = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    int length = 7 - Drawable.resolveOpacity(0, 0);
                    int start = 31 - Color.argb(0, 0, 0, 0);
                    Object[] result = new Object[1];
                    decodeString(key, length, start, result);
                    productDeliveryType = ((String) result[0]).intern();
                    break;
                }
            }
        }

        return productDeliveryType;
    }
}
