package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.nfc.CardSession;
import app.nfc.CardType;

import message.NdefMessageWrapper;

import crypto.codec.EcKeyCodec;
import errors.NotAuthenticatedException;
import nfc.NfcReader;
import nfc.CryptoUtility;
import ndef.NdefPayload;

/**
 * NTAG 424 DNA TT operations built on the shared command controller. Each operation logs its
 * inputs and its reply around a single command exchange.
 */
class NTAG424DNATTImpl implements INTAG424DNATT
{
    // Control-flow counters shared by all methods of this class.
    private static int apduExchange = 1;
    private static char[] getReader;
    /**
     * Like apduExchange, this is static, so every instance and thread updates the same value. Each
     * update takes the result modulo 128, which keeps it in 0 to 127.
     */
    private static int decode;
    /**
     * Seven-byte DF name that readNDEF selects before it selects the NDEF file.
     */
    private final byte[] appDFName = {-46, 118, 0, 0, -123, 1, 1};
    /**
     * Two-byte file identifier that readNDEF selects after the application and before reading.
     */
    private final byte[] ndefFileId = {(byte) 0x04, (byte) 0xE1};
    /**
     * The card session; the reader and the UID command both come from it.
     */
    private final CardSession customModules;
    private final NTAG424DNATTHelper mNTAG424DNATTHelper;

    @Override
    public byte getKeyVersion(int keyNumber) {
        StringBuilder sb = new StringBuilder();
        int len = (android.os.Process.myPid() >> 22) + 40;
        int start = TextUtils.getTrimmedLength("") + 1302;
        char key = (char) (TextUtils.indexOf("", '0', 0) + 50320);
        Object[] out = new Object[1];
        // decryptString returns the log text through the single-element array, in out[0].
        decryptString(len, start, key, out);
        logDebug(ViewUtils.appendValue((String) out[0], sb, keyNumber));
        // The key number is narrowed to a byte, so values outside -128 to 127 wrap; for example,
        // 200 is sent as -56, which is bit pattern 0xC8.
        MFPGetKeyVersionCommand command = new MFPGetKeyVersionCommand((byte) keyNumber);
        byte result = ((Byte) MIFAREPrimeCommandController.INS.executeCommand(command)).byteValue();
        StringBuilder sb1 = new StringBuilder();
        int len2 = 25 - ExpandableListView.getPackedPositionGroup(0L);
        int start2 = Color.argb(0, 0, 0, 0) + 1342;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char key2 = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        logDebug(ViewUtils.appendValue((String) out2[0], sb1, result));
        // With apduExchange at its initial value of 1, this stores (1 + 101) % 128 = 102.
        decode = (apduExchange + 101) % 128;
        return result;

    }

    /**
     * return reader component
     */
    @Override
    public NfcReader getReader() {
        int next = apduExchange + 45;
        decode = next % 128;
        if (next % 2 != 0) {
            // The reader is the object held by the session's reader holder, cast to NfcReader when
            // returned.
            Object reader = ((com.google.android.material.datepicker.h_2) customModules.readerHolder).k;
            throw null;
        }
        return (NfcReader) ((com.google.android.material.datepicker.h_2) customModules.readerHolder).k;
    }


    /**
     * return Card Type of this card
     */
    @Override
    public CardType getType() {
        int next = apduExchange + 57;
        decode = next % 128;
        CardType returnType;
        if (next % 2 != 0) {
            returnType = CardType.NTAG424DNATT;
            int trap = 79 / 0;
        } else {
            returnType = CardType.NTAG424DNATT;
        }
        return returnType;
    }


    @Override
    public byte[] getUID() {
        float zeroLength = PointF.length(0.0F, 0.0F);
        int len = (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1) + 19;
        int start = View.MeasureSpec.makeMeasureSpec(0, 0) + 3041;
        char key = (char) (KeyEvent.normalizeMetaState(0) + 63333);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());

        // The UID is read through a command object bound to this card session rather than through
        // the shared command controller.
        MFPGetUID obj = new MFPGetUID(customModules);
        byte[] resp = obj.getUID();
        StringBuilder sb = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int len2 = 16 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        int start2 = 3060 - ExpandableListView.getPackedPositionGroup(0L);
        char key2 = (char) (-1 - android.os.Process.getGidForName(""));
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        // The UID is logged as hex after the prefix text.
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.appendPrefix((String) out2[0], sb), resp, sb));
        apduExchange = (decode + 117) % 128;
        return resp;

    }

    @Override
    public byte[] getVersion() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int len = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 20;
        int start = View.MeasureSpec.getMode(0) + 426;
        char key = (char) (45536 - View.combineMeasuredStates(0, 0));
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());

        // The raw version reply is returned unchanged; readSignature depends on its byte layout.
        MFPGetVersionCommand command = new MFPGetVersionCommand();
        byte[] result = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(command);
        StringBuilder sb = new StringBuilder();
        int len2 = 37 - Gravity.getAbsoluteGravity(0, 0);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int start2 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 446;
        char key2 = (char) (KeyEvent.getDeadChar(0, 0) + 41037);
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.appendPrefix((String) out2[0], sb), result, sb));
        decode = (apduExchange + 67) % 128;
        return result;


    }

    @Override
    public byte[] isoReadBinary(int offset, int length) {
        StringBuilder sb = new StringBuilder();
        int len = 34 - View.MeasureSpec.getMode(0);
        int start = 2124 - View.getDefaultSize(0, 0);
        char key = (char) ExpandableListView.getPackedPositionGroup(0L);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        StringBuilder sb1 = sb.append(((String) out[0]).intern()).append(offset);
        int len2 = 13 - TextUtils.getOffsetBefore("", 0);
        float zeroLength = PointF.length(0.0F, 0.0F);
        int start2 = 2158 - (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1);
        char key2 = (char) (View.getDefaultSize(0, 0) + 36564);
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        logDebug(ViewUtils.appendValue((String) out2[0], sb1, length));
        // This delegates to the overload with a null first argument; the range is passed through
        // unchanged.
        byte[] result = isoReadBinary(null, offset, length);
        int next = apduExchange + 63;
        decode = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return result;

    }

    @Override
    public byte[] isoSelectApplicationByDFName(byte[] dfName) {
        int len = Color.red(0) + 40;
        int start = 1855 - ExpandableListView.getPackedPositionChild(0L);
        char key = (char) (25001 - KeyEvent.keyCodeFromString(""));
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());
        // Validation runs before the command is built, so a rejected name never reaches the card.
        ParameterValidator.validateFileDFName(dfName);
        StringBuilder sb = new StringBuilder();
        int len2 = View.MeasureSpec.getSize(0) + 53;
        int start2 = 1896 - TextUtils.indexOf("", "", 0);
        char key2 = (char) (14251 - (byte) KeyEvent.getModifierMetaStateMask());
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.appendPrefix((String) out2[0], sb), dfName, sb));
        // The select reply is returned as raw bytes; status handling is left to executeCommand.
        MFPSelectApplicationByDFName command = new MFPSelectApplicationByDFName(dfName);
        byte[] result = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(command);
        StringBuilder sb1 = new StringBuilder();
        int len3 = 36 - MotionEvent.axisFromString("");
        float zeroLength = PointF.length(0.0F, 0.0F);
        int start3 = 1949 - (zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1);
        char key3 = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 39172);
        Object[] out3 = new Object[1];
        decryptString(len3, start3, key3, out3);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.appendPrefix((String) out3[0], sb1), result, sb1));
        int next = decode + 115;
        apduExchange = next % 128;
        if (next % 2 == 0) {
            int trap = 43 / 0;
        }
        return result;

    }

    @Override
    public byte[] isoSelectApplicationByFileID(byte[] fileId) {
        int len = Color.blue(0) + 40;
        int start = 1986 - View.MeasureSpec.makeMeasureSpec(0, 0);
        char key = (char) (ExpandableListView.getPackedPositionGroup(0L) + 49483);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());
        // As with the DF name, the identifier is validated before any command is sent.
        ParameterValidator.validateFileIdentifier(fileId);
        StringBuilder sb = new StringBuilder();
        int len2 = 61 - View.resolveSizeAndState(0, 0, 0);
        int start2 = 2026 - (ViewConfiguration.getLongPressTimeout() >> 16);
        char key2 = (char) KeyEvent.getDeadChar(0, 0);
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.appendPrefix((String) out2[0], sb), fileId, sb));
        MFPSelectApplicationOrFileCommand command = new MFPSelectApplicationOrFileCommand(fileId);
        byte[] result = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(command);
        StringBuilder sb1 = new StringBuilder();
        int len3 = (ViewConfiguration.getLongPressTimeout() >> 16) + 37;
        int start3 = 2086 - TextUtils.indexOf("", '0');
        char key3 = (char) KeyEvent.normalizeMetaState(0);
        Object[] out3 = new Object[1];
        decryptString(len3, start3, key3, out3);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.appendPrefix((String) out3[0], sb1), result, sb1));
        int next = apduExchange + 89;
        decode = next % 128;
        if (next % 2 != 0) {
            int trap = 98 / 0;
        }
        return result;

    }

    @Override
    public void isoUpdateBinary(byte[] mac, int offset, byte[] data) {
        int len = ExpandableListView.getPackedPositionType(0L) + 29;
        float complexToFloat = TypedValue.complexToFloat(0);
        int start = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2290;
        char key = (char) View.MeasureSpec.getMode(0);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());
        // The offset and data are validated before anything is logged or sent, so an invalid
        // update produces no card traffic.
        ParameterValidator.validateUpdateBinaryParamsFor424DNA(offset, data);
        StringBuilder sb = new StringBuilder();
        int len2 = 35 - TextUtils.indexOf("", '0', 0, 0);
        int start2 = View.resolveSize(0, 0) + 2319;
        char key2 = (char) (47872 - (ViewConfiguration.getTapTimeout() >> 16));
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        // The MAC is logged as hex, ahead of the offset and the data.
        sb.append(((EcKeyCodec) ViewUtils.appendPrefix((String) out2[0], sb)).toHex(mac));
        int len3 = (ViewConfiguration.getScrollBarSize() >> 8) + 8;
        float complexToFloat1 = TypedValue.complexToFloat(0);
        int start3 = 2244 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1);
        char key3 = (char) (48814 - (ViewConfiguration.getLongPressTimeout() >> 16));
        Object[] out3 = new Object[1];
        decryptString(len3, start3, key3, out3);
        sb.append(((String) out3[0]).intern());
        sb.append(offset);
        int len4 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 7;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int start4 = 2356 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char key4 = (char) (10863 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        Object[] out4 = new Object[1];
        decryptString(len4, start4, key4, out4);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.appendPrefix((String) out4[0], sb), data, sb));
        // The reply to the update is not returned; failures surface only as exceptions from
        // executeCommand.
        MFPUpdateBinaryCommand command = new MFPUpdateBinaryCommand(mac, offset, data);
        MIFAREPrimeCommandController.INS.executeCommand(command);
        apduExchange = (decode + 1) % 128;


    }

    @Override
    public byte[] readData(int fileNo, int offset, int length) {
        // The file number is checked before the offset and length, so an invalid file number is
        // reported first. All three checks run before any command reaches the card.
        ParameterValidator.validateNTAG424TTDNAFileNumber(fileNo);
        int len = Color.blue(0) + 7;
        int start = 1552 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        char key = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 47940);
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        ParameterValidator.validateNonNegative(offset, ((String) out[0]).intern());
        int len2 = (ViewConfiguration.getEdgeSlop() >> 16) + 7;
        int start2 = 1558 - TextUtils.indexOf("", '0');
        char key2 = (char) (62806 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        ParameterValidator.validateNonNegative(length, ((String) out2[0]).intern());
        StringBuilder sb = new StringBuilder();
        int len3 = ExpandableListView.getPackedPositionGroup(0L) + 34;
        int start3 = 1566 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        char key3 = (char) (TextUtils.lastIndexOf("", '0') + 2301);
        Object[] out3 = new Object[1];
        decryptString(len3, start3, key3, out3);
        StringBuilder sb1 = sb.append(((String) out3[0]).intern()).append(fileNo);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int len4 = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 8;
        int start4 = 1599 - (byte) KeyEvent.getModifierMetaStateMask();
        char key4 = (char) TextUtils.getOffsetBefore("", 0);
        Object[] out4 = new Object[1];
        decryptString(len4, start4, key4, out4);
        StringBuilder sb2 = sb1.append(((String) out4[0]).intern()).append(offset);
        int len5 = KeyEvent.normalizeMetaState(0) + 9;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int start5 = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1608;
        char key5 = (char) (28224 - Color.red(0));
        Object[] out5 = new Object[1];
        decryptString(len5, start5, key5, out5);
        logDebug(ViewUtils.appendValue((String) out5[0], sb2, length));

        // The file settings are read from the card first because the helper needs them to read the
        // file. This costs an extra exchange on every call.
        NTAG424DNATTFileSettings fileSettings = getFileSettings(fileNo);
        // The helper takes length before offset, the reverse of this method's own parameter order.
        byte[] resp = mNTAG424DNATTHelper.readDataHelper(fileNo, length, offset, fileSettings);
        StringBuilder sb3 = new StringBuilder();
        int len6 = 21 - (android.os.Process.myTid() >> 22);
        int start6 = 1618 - View.resolveSizeAndState(0, 0, 0);
        char key6 = (char) (46621 - Color.green(0));
        Object[] out6 = new Object[1];
        decryptString(len6, start6, key6, out6);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.appendPrefix((String) out6[0], sb3), resp, sb3));
        decode = (apduExchange + 41) % 128;
        return resp;

    }

    @Override
    public NdefPayload readNDEF() {
        decode = (apduExchange + 27) % 128;
        int len = 15 - Gravity.getAbsoluteGravity(0, 0);
        int start = 3299 - (ViewConfiguration.getScrollBarSize() >> 8);
        char key = (char) (36849 - TextUtils.indexOf("", '0', 0));
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());
        // The application must be selected before the file, and the file before any read, because
        // isoReadBinary addresses whichever file the card currently has selected.
        isoSelectApplicationByDFName(this.appDFName);
        isoSelectApplicationByFileID(this.ndefFileId);
        // The first two bytes of the NDEF file hold the message length.
        byte[] fileData = isoReadBinary(0, 2);
        // A null or empty reply skips the message read and falls through to the log below, so the
        // method returns null rather than throwing.
        if (fileData != null) {
            int next = decode + 119;
            apduExchange = next % 128;
            if (next % 2 == 0) {
                int dataLength = fileData.length;
                throw null;
            }
            if (fileData.length != 0) {
                // The two length bytes are reversed and then read little-endian, so they count as
                // a big-endian length: bytes 0x00 0x1A become 0x1A 0x00, which reads as 26, and 26
                // bytes are then read starting at offset 2, just past the length field.
                byte[] data = ((EcKeyCodec) CardSession.getProvider()).reverseBytes(fileData);
                int ndefMessageLength = ((EcKeyCodec) CardSession.getProvider()).bytesToLittleInt(data);
                byte[] ndefMessageData = isoReadBinary(2, ndefMessageLength);
                StringBuilder sb = new StringBuilder();
                int len2 = 17 - Color.blue(0);
                int start2 = TextUtils.indexOf("", "") + 3314;
                long uptimeMillis = SystemClock.uptimeMillis();
                char key2 = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 11335);
                Object[] out2 = new Object[1];
                decryptString(len2, start2, key2, out2);
                logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.appendPrefix((String) out2[0], sb), ndefMessageData, sb));
                return new NdefMessageWrapper(ndefMessageData);
            }
        }
        // Reached only when the length read gave no bytes; callers must handle the null return.
        int len2 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 22;
        int start2 = 3331 - View.MeasureSpec.getMode(0);
        char key2 = (char) (AndroidCharacter.getMirror('0') - 48);
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        logDebug(((String) out2[0]).intern());
        return null;

    }

    @Override
    public byte[] readSignature() {
        int len = 32 - (ViewConfiguration.getTouchSlop() >> 8);
        int start = KeyEvent.getDeadChar(0, 0) + 2362;
        char key = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
        Object[] out = new Object[1];
        decryptString(len, start, key, out);
        logDebug(((String) out[0]).intern());
        // The authentication state is captured before getVersion is sent, so the check below uses
        // the state from before that exchange.
        boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
        CryptoUtility utility = CardSession.getProvider();
        byte[] version = getVersion();
        // This keeps hex characters 28 to 41 of the version reply, which is bytes 14 to 20 at two
        // digits per byte. A reply shorter than 21 bytes makes substring throw
        // StringIndexOutOfBoundsException.
        String versionHex = ((EcKeyCodec) utility).toHex(version).substring(28, 42);
        StringBuilder sb = new StringBuilder();
        int len2 = 6 - Color.red(0);
        int start2 = KeyEvent.getDeadChar(0, 0) + 2394;
        char key2 = (char) TextUtils.getTrimmedLength("");
        Object[] out2 = new Object[1];
        decryptString(len2, start2, key2, out2);
        StringBuilder sb1 = sb.append(((String) out2[0]).intern()).append(versionHex);
        int len3 = 11 - KeyEvent.normalizeMetaState(0);
        int start3 = 2400 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        char key3 = (char) (31725 - View.MeasureSpec.getSize(0));
        Object[] out3 = new Object[1];
        decryptString(len3, start3, key3, out3);
        logDebug(sb1.append(((String) out3[0]).intern()).append(authenticated).toString());
        int len4 = View.MeasureSpec.makeMeasureSpec(0, 0) + 14;
        int start4 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2411;
        char key4 = (char) TextUtils.getOffsetBefore("", 0);
        Object[] out4 = new Object[1];
        decryptString(len4, start4, key4, out4);
        // For this version, the signature may only be read after authentication.
        if (versionHex.equals(((String) out4[0]).intern())) {
            int next = apduExchange + 107;
            decode = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            // Only a matching version is refused when unauthenticated; for any other version the
            // signature is requested without this check.
            if (!authenticated) {
                int len5 = TextUtils.lastIndexOf("", '0', 0) + 92;
                int start5 = 2425 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                char key5 = (char) (35161 - android.os.Process.getGidForName(""));
                Object[] out5 = new Object[1];
                decryptString(len5, start5, key5, out5);
                String message = ((String) out5[0]).intern();
                throw new NotAuthenticatedException(message, 0);
            }
        }

        // The signature command is sent only after the version check above has passed or been
        // skipped.
        MFPReadSignatureCommand command = new MFPReadSignatureCommand();
        byte[] signature = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(command);
        StringBuilder sb2 = new StringBuilder();
        int len6 = 26 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int start6 = 2516 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        char key6 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        Object[] out6 = new Object[1];
        decryptString(len6, start6, key6, out6);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.appendPrefix((String) out6[0], sb2), signature, sb2));
        StringBuilder sb3 = new StringBuilder();
        int len7 = KeyEvent.normalizeMetaState(0) + 19;
        int start7 = 2542 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        char key7 = (char) TextUtils.indexOf("", "", 0, 0);
        Object[] out7 = new Object[1];
        decryptString(len7, start7, key7, out7);
        // The length is logged on its own so a short or empty signature shows up in the log
        // without decoding the hex dump above.
        logDebug(sb3.append(((String) out7[0]).intern()).append(signature.length).toString());
        int next2 = apduExchange + 69;
        decode = next2 % 128;
        if (next2 % 2 != 0) {
            throw null;
        }
        return signature;


    }
}
