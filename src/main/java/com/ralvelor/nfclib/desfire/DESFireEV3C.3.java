package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.runtime.strings.Counter;

import javax.crypto.spec.SecretKeySpec;

import app.nfc.KeyType;

import crypto.codec.DerivedKey;
import crypto.codec.EcKeyCodec;

import messages.LogStrings;

import utils.LogLevel;

class DESFireEV3C extends DESFireEV3 implements IDESFireEV3C {
    private static int decodeCounter;
    private static int decodeParity = 1;
    private static int Base64;
    private static long apduExchange;
    private static char[] decode;
    /**
     * Static, shared by every decodeString call; it is rewritten on each call and never reset.
     */
    private static int getReader;

    /**
     * Builds a string from a slice of the {@link #decode} table, unmasked with the given key,
     * and stores it in the first slot of the result array.
     */
    private static void decodeString(char key, int length, int offset, Object[] result) {
        // Callers must keep offset + length within decode; a negative length throws at the long
        // array allocation, and an empty length yields an empty string.
        Counter counter = new Counter();
        long[] values = new long[length];
        counter.value = 0;
        while (true) {
            int index = counter.value;
            if (index >= length) {
                break;
            }
            // These counter updates do not feed into the decoded chars, so the output depends only
            // on key, length, offset, the table and apduExchange.
            int state = decodeParity = (decodeCounter + 95) % 128;
            // Only the XOR of the table char with the constant is narrowed to char here; the index
            // term is 64-bit and is cut to 16 bits only when copied into chars. At index 0 that
            // term is zero, so the first char is the table char XOR 0x916B (the constant's low 16
            // bits) XOR key.
            values[index] = (char) (int) (decode[offset + index] ^ 0xa616c08ee57f916bL)
                    ^ index * (0xa616c08ee57f916bL ^ apduExchange) ^ key;
            index++;
            counter.value = index;
            decodeCounter = (state + 111) % 128;
        }
        // Each long is narrowed again to char, keeping the low 16 bits.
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
        result[0] = new String(chars);
    }

    private byte generateFlagForMFCValuePair(
            EV3CMFCValuePairConfiguration[] configurations) {
        byte configurationFlags = 0;

        // Flags are set only for more than one configuration; an empty or single-entry array
        // yields 0. The loop reads each index, not the entry's contents, and a null array throws
        // here.
        if (configurations.length > 1) {
            for (int i = 0; i < configurations.length; i++) {
                getReader = (Base64 + 91) % 128;
                configurationFlags |= getByteForMFCRestrictConfiguration(i);
            }
        } else {
            configurationFlags = 0;
        }

        // Each decodeString argument is a base number plus a platform call term; changing either
        // moves the slice of the table being decoded.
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

        modulesObj.moduleWriter.
                log(LogLevel.DEBUG,
                tag,
                        LogStrings.appendByte((String) textResult[0], builder, configurationFlags));
        Base64 = (getReader + 125) % 128;
        return configurationFlags;
    }

    private void restrictMFCUpdateHelper(byte[] controlGetValueKey,
                                         byte[] controlChangeConfigKey, byte[] updatevalueKey,
                                         byte[] restrictMFCValuePairs) {
        // The parameters are reused as buffers: the first holds get-value plus change-config key,
        // the second then holds all three keys in that order. That order is the command header
        // layout, so the concatenations must not be swapped.
        controlGetValueKey = ((EcKeyCodec) mUtility).concat(
                new byte[][]{controlGetValueKey, controlChangeConfigKey});
        updatevalueKey = ((EcKeyCodec) mUtility).concat(
                new byte[][]{controlGetValueKey, updatevalueKey});
        // Command 0xBF goes out enciphered and its reply is parsed enciphered too, so an
        // authenticated session must already exist.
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
        StringBuilder keyBuilder = builder.append(((String) textResult[0]).intern())
                .append(((EcKeyCodec) this.mUtility).toHex(updatevalueKey));

        modulesObj.moduleWriter.
                log(LogLevel.DEBUG,
                tag,
                        LogStrings.appendHex((EcKeyCodec) this.mUtility, restrictMFCValuePairs, keyBuilder));

        DESFireResponse resp = new DESFireResponse(
                IDESFireEV1.CommunicationType.Enciphered, getCommandSet());
        // The response is checked right after the exchange; the log above runs before any card
        // traffic.
        transceive(cmd, resp);
        resp.invalidResponse();
        Base64 = (getReader + 33) % 128;
    }

    @Override
    public void changeToMFCStateKilled() {
        // Checked first so that nothing is logged or sent to the card when MIFARE Classic support
        // is not enabled.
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
        StringBuilder keyNoBuilder = builder.append(((String) textResult[0]).intern()).append(49);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char text2Key = (char) (21912 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
        int text2Length = TextUtils.lastIndexOf("", '0') + 18;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int text2Offset = 124 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        Object[] text2Result = new Object[1];
        decodeString(text2Key, text2Length, text2Offset, text2Result);
        StringBuilder keyBuilder = keyNoBuilder.append(((String) text2Result[0]).intern());

        modulesObj.moduleWriter.
                log(LogLevel.DEBUG,
                tag,
                        LogStrings.appendHex((EcKeyCodec) mUtility, key, keyBuilder));
        // Key 49 is passed the same array as old and new key, so the later authentication uses
        // exactly the bytes written here.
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

        modulesObj.moduleWriter.
                log(LogLevel.DEBUG,
                tag2,
                        ((String) text3Result[0]).intern());

        // The session key wraps the same 16 bytes given to changeKey; authenticateEV2First must
        // follow changeKey because it uses that key slot.
        DerivedKey sessionKey = new DerivedKey();
        char algorithmKey = (char) (44944 - (android.os.Process.myPid() >> 22));
        int algorithmLength = 2 - TextUtils.indexOf("", '0');
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int algorithmOffset = 2454 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        Object[] algorithmResult = new Object[1];
        decodeString(algorithmKey, algorithmLength, algorithmOffset, algorithmResult);
        String algorithm = ((String) algorithmResult[0]).intern();
        // The algorithm name comes from the table, so the spec is only as valid as that decoded
        // name.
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

        modulesObj.moduleWriter.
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

        modulesObj.moduleWriter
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

        modulesObj.moduleWriter.
                log(LogLevel.DEBUG,
                tag,
                        text + fileNo
                                + text2 + fileSettings);
        // Validation runs after the debug log above, so rejected input is still logged, but it
        // runs before any card traffic.
        ParameterValidator.validateFileNumberForDESFire(fileNo);
        ParameterValidator
                .validateFileSettingsForDESFireEV3C(fileSettings);
        // Read from the card before anything is sent, so these are the access rights the change
        // must satisfy.
        DESFireEV3File.EV3FileSettings desfireFileSettings = getDESFireEV3CFileSettings(fileNo);
        // The settings are encoded to bytes first, and the bitmap is then built from those bytes
        // together with the settings object.
        byte[] fileSettingByte = DESFireEV3CFileSettingsHelper
                .generateFileSettingBitMapForDESFireEV3C(
                        DESFireEV3CFileSettingsHelper
                                .toByteArray(fileSettings), fileSettings);
        IDESFireEV1.CommunicationType comMode = IDESFireEV1.CommunicationType.Enciphered;
        // The mode is chosen from the settings the card holds before the change, not from
        // fileSettings: a current change-access value of 14 sends the command in Plain mode, any
        // other value in Enciphered mode.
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
        // The file number is narrowed to one byte and sent as the command header; the settings
        // bitmap is the data.
        byte[] fileDataWrapped = new byte[]{(byte) fileNo};
        DESFireCommand cmd = new DESFireCommand(
                (byte) 0x5F,
                fileDataWrapped,
                fileSettingByte,
                comMode, getCommandSet());
        // The reply is parsed in Plain mode whichever mode the command used.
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

        modulesObj.moduleWriter.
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

        modulesObj.moduleWriter.
                log(LogLevel.DEBUG,
                tag3, ((String) text4Result[0]).intern());
    }
}
