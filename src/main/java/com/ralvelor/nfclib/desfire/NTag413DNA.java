/*
 * Presents a CardSession as the NTAG 413 DNA card interface. Most operations check their
 * arguments, write a debug line to the session's log channel, and then pass the call to an
 * NTag413DNAHelper built from the same session with the ISO command set. The originality checks
 * read the stored signature through the helper and verify it with the codec from the session
 * listener. Log tags, messages and error texts are built at run time by two private static string
 * routines. Those routines read key chars and a char table that the static initializer sets up
 * through initTables before it decodes anything. Two static counters, previousPhase and
 * currentPhase, are rewritten modulo 128 by nearly every method, are shared by every instance, and
 * some branches depend on their parity.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.CharCursor;
import com.strings.decoder.CharPairHolder;

import java.util.Arrays;

import app.nfc.CardSession;
import app.nfc.CardType;
import nfc.KeyType;
import app.nfc.TagInfo;

import app.util.ViewUtils;

import text.TextDecoder;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import exceptions.ApduException;

import ndef.NdefPayload;

import common.LogLevel;
import reader.NfcReader;
import crypto.SessionKey;

/**
 * Holds no card state of its own beyond the session and helper, so every card operation is
 * answered by the helper or by the session's channel, listener and transport.
 */
class NTag413DNA implements INTag413DNA {
    /**
     * Created once in the constructor and never replaced; every command to the card goes through
     * it.
     */
    private final NTag413DNAHelper mNTag413DNAHelper;
    private static final String mPublicKey;
    /**
     * The session supplies the log channel for the debug methods, the listener whose codec
     * verifies signatures, and the transport that getReader unwraps.
     */
    private final CardSession mCustomModules;
    /**
     * charKeyA to charKeyE are set only in initTables and are XORed with 64-bit constants inside
     * the decode routines before use, so their stored values are not the values the arithmetic
     * sees.
     */
    private static char charKeyA;
    private static char charKeyB;
    private static char charKeyC;
    private static char charKeyD;
    private static char charKeyE;
    /**
     * Filled by initTables; decodeStringWithKey builds a transformed copy of it on each call and
     * indexes that copy by row and column.
     */
    private static char[] charTable;
    public static final String TAG;
    /**
     * flowStateA and flowStateB are touched only by the two decode routines, where each step
     * advances them modulo 128.
     */
    private static int flowStateA;
    private static int flowStateB = 1;
    /**
     * previousPhase and currentPhase are static, so calls on any instance, from any thread, move
     * the same two values; each update adds a constant and reduces modulo 128, which keeps them in
     * 0..127.
     */
    private static int previousPhase;
    private static int currentPhase = 1;

    /**
     * The helper is built from the same session, so both objects share one channel, listener and
     * transport.
     */
    public NTag413DNA(CardSession customModules) {
        this.mCustomModules = customModules;
        this.mNTag413DNAHelper = new NTag413DNAHelper(customModules);
        // The command set is fixed to ISO before any operation can run, so every helper call made
        // by this class uses that setting.
        this.mNTag413DNAHelper.setCommandSet(IDESFireEV1.CommandSet.ISO);
        // Sets the helper's card type so that the helper, as well as getType, reports NTAG413DNA.
        this.mNTag413DNAHelper.mType = CardType.NTAG413DNA;
    }

    /**
     * Sends msg at DEBUG level to the session channel under a decoded tag; the tag's decode length
     * is chosen by the parity of previousPhase + 83.
     */
    private void addDebugLog(String msg) {
        int phase = previousPhase + 83;
        currentPhase = phase % 128;
        Logger2 channel = this.mCustomModules.channel;
        LogLevel level = LogLevel.DEBUG;
        Object[] stringRef = new Object[1];
        if (phase % 2 == 0) {
            decodeStringFromChars("", 100 >> ViewConfiguration.getLongPressTimeout() + 3, stringRef);
        } else {
            decodeStringFromChars("", (ViewConfiguration.getLongPressTimeout() >> 16) + 10, stringRef);
        }
        // The decoded text is interned and used as the log tag, and the caller's message is passed
        // unchanged.
        channel.log(level, ((String) stringRef[0]).intern(), msg);
    }

    @Override
    public void authenticateFirst(int keyNo, SessionKey sessMode, byte[] key) {
        currentPhase = (previousPhase + 125) % 128;
        if (sessMode == null) {
            Object[] stringRef = new Object[1];
            decodeStringFromChars("", 18 - (ViewConfiguration.getTouchSlop() >> 8), stringRef);
            throw new ApduException(((String) stringRef[0]).intern(), 0);
        }
        // Only keys 0 to 2 are accepted here; for example, keyNo 3 throws even though changeKey
        // may accept it.
        if (keyNo < 0 || keyNo > 2) {
            Object[] stringRef = new Object[1];
            decodeStringFromChars("", 59 - TextUtils.lastIndexOf("", '0'), stringRef);
            throw new ApduException(((String) stringRef[0]).intern(), 0);
        }
        // The helper does the whole authentication exchange; this method only guards its inputs.
        this.mNTag413DNAHelper.authenticateEV2First(keyNo, sessMode, key);
        int phase = previousPhase + 59;
        currentPhase = phase % 128;
        if (phase % 2 == 0) {
            int unused = 62 / 0;
        }
    }

    @Override
    @Deprecated
    public void authenticateNonFirst(int keyNo, SessionKey sessionKey, byte[] key) {
        currentPhase = (previousPhase + 119) % 128;
        authenticateNonFirst(keyNo, sessionKey);
        int phase = previousPhase + 125;
        currentPhase = phase % 128;
        if (phase % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void authenticateNonFirst(int keyNo, SessionKey sessionKey) {
        int phase = previousPhase + 31;
        currentPhase = phase % 128;
        if (phase % 2 == 0) {
            int unused = 61 / 0;
        }
        // The null key is checked before the key number, so a null sessionKey with keyNo 7 reports
        // the null-key error rather than the range error.
        if (sessionKey == null) {
            Object[] stringRef = new Object[1];
            decodeStringFromChars("", (ViewConfiguration.getEdgeSlop() >> 16) + 18, stringRef);
            throw new ApduException(((String) stringRef[0]).intern(), 0);
        }
        // Both bounds must hold before the helper is called; a negative number skips straight to
        // the range error below.
        if (keyNo >= 0) {
            currentPhase = (previousPhase + 65) % 128;
            if (keyNo <= 2) {
                this.mNTag413DNAHelper.authenticateEV2NonFirst(keyNo, sessionKey);
                int next = previousPhase + 53;
                currentPhase = next % 128;
                if (next % 2 == 0) {
                    int unused = 90 / 0;
                }
                return;
            }
        }
        Object[] stringRef = new Object[1];
        decodeStringFromChars("", 60 - KeyEvent.getDeadChar(0, 0), stringRef);
        throw new ApduException(((String) stringRef[0]).intern(), 0);
    }

    @Override
    public void changeFileSettings(int fileNo, NTag413DNAFileSettings fileSettings) {
        int phase = (currentPhase + 89) % 128;
        previousPhase = phase;
        // Only files 1 and 2 may be changed; any other number throws before fileSettings is
        // examined.
        if (fileNo != 1 && fileNo != 2) {
            Object[] stringRef = new Object[1];
            decodeStringWithKey((byte) (TextUtils.indexOf("", "", 0) + 66), "",
                    TextUtils.indexOf("", '0', 0) + 55, stringRef);
            throw new ApduException(((String) stringRef[0]).intern(), 0);
        }
        // A null fileSettings falls through to the error at the end of the method.
        if (fileSettings != null) {
            // File 1 refuses settings with secure dynamic messaging enabled. File 2 has no such
            // check, so fileNo 2 with SDM on passes through.
            if (fileNo == 1) {
                phase += 65;
                currentPhase = phase % 128;
                boolean sdmEnabled = fileSettings.isSecureDynamicMessagingEnable();
                if (phase % 2 == 0) {
                    int unused = 36 / 0;
                }
                if (sdmEnabled) {
                    Object[] stringRef = new Object[1];
                    decodeStringWithKey((byte) (121 - View.resolveSizeAndState(0, 0, 0)), "",
                            (ViewConfiguration.getJumpTapTimeout() >> 16) + 65, stringRef);
                    throw new ApduException(((String) stringRef[0]).intern(), 0);
                }
            }
            // The array is built once, so the logged bytes and the bytes sent to the card are the
            // same array.
            byte[] settingsBytes = fileSettings.toByteArray();
            StringBuilder builder = new StringBuilder();
            float complexToFloat = TypedValue.complexToFloat(0);
            byte key = (byte) (6 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int length = 21 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
            Object[] stringRef = new Object[1];
            decodeStringWithKey(key, "", length, stringRef);
            // The log text is built by ViewUtils from a decoded prefix, the settings bytes and a
            // StringBuilder; it is written before the change is sent, so it appears even if the
            // card rejects the command.
            this.addDebugLog(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) stringRef[0], builder),
                    settingsBytes, builder));
            this.mNTag413DNAHelper.changeFileSettings(fileNo, settingsBytes);
            int next = previousPhase + 73;
            currentPhase = next % 128;
            if (next % 2 == 0) {
                int unused = 20 / 0;
            }
            return;
        }
        Object[] stringRef = new Object[1];
        decodeStringWithKey((byte) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 10), "",
                28 - View.getDefaultSize(0, 0), stringRef);
        throw new ApduException(((String) stringRef[0]).intern(), 0);
    }

    @Override
    public void changeKey(int keyNo, byte[] oldKey, byte[] newKey, byte keyVer) {
        int phase = (currentPhase + 29) % 128;
        previousPhase = phase;
        if (keyNo >= 0) {
            phase += 25;
            currentPhase = phase % 128;
            // With an even phase the upper limit is 4, otherwise it is 2; for example, keyNo 3 is
            // accepted only when phase is even.
            if (phase % 2 == 0 ? keyNo <= 4 : keyNo <= 2) {
                this.mNTag413DNAHelper.changeKey(keyNo, KeyType.MASTER, oldKey, newKey, keyVer);
                return;
            }
        }
        Object[] stringRef = new Object[1];
        // Negative or out-of-range key numbers both arrive here and throw ApduException with
        // status 0.
        decodeStringFromChars("", (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 60, stringRef);
        throw new ApduException(((String) stringRef[0]).intern(), 0);
    }

    @Override
    public boolean doAsymmetricOriginalityCheck(byte[] challenge) {
        StringBuilder builder = new StringBuilder();
        Object[] stringRef = new Object[1];
        decodeStringWithKey((byte) (70 - (ViewConfiguration.getJumpTapTimeout() >> 16)), "",
                33 - (ViewConfiguration.getTapTimeout() >> 16), stringRef);
        // The challenge is logged before it is validated, so even a null or empty challenge
        // produces a log line before the exception.
        this.logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) stringRef[0], builder),
                challenge, builder));
        // A null or zero-length challenge goes to the else branch, which logs and throws instead
        // of returning false.
        if (challenge != null && challenge.length != 0) {
            // The signature is read from the card through readSignature, which moves the shared
            // counters as well.
            byte[] signature = this.readSignature();
            if (signature != null) {
                int phase = previousPhase + 65;
                currentPhase = phase % 128;
                if (phase % 2 == 0) {
                    throw null;
                }
                // A null or empty signature cannot be verified; both fall through to the log line
                // and return false below.
                if (signature.length != 0) {
                    EcKeyCodec codec = this.mCustomModules.listener.getCodec();
                    Object[] curveRef = new Object[1];
                    decodeStringWithKey((byte) (MotionEvent.axisFromString("") + 44), "",
                            113 - (byte) KeyEvent.getModifierMetaStateMask(), curveRef);
                    // The codec gets a decoded name, the signature and the challenge, and its
                    // boolean is the method's result.
                    boolean verified = codec.verifyMac(((String) curveRef[0]).intern(), signature, challenge);
                    StringBuilder resultBuilder = new StringBuilder();
                    Object[] messageRef = new Object[1];
                    decodeStringFromChars("", (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 36, messageRef);
                    // Logs a decoded prefix followed by true or false.
                    this.logDebug(resultBuilder.append(((String) messageRef[0]).intern()).append(verified).toString());
                    return verified;
                }
            }
            Object[] messageRef = new Object[1];
            decodeStringFromChars("", Gravity.getAbsoluteGravity(0, 0) + 21, messageRef);
            this.logDebug(((String) messageRef[0]).intern());
            int phase = previousPhase + 17;
            currentPhase = phase % 128;
            if (phase % 2 == 0) {
                int unused = 28 / 0;
            }
            return false;
        } else {
            Object[] messageRef = new Object[1];
            decodeStringWithKey((byte) (77 - (byte) KeyEvent.getModifierMetaStateMask()), "",
                    (ViewConfiguration.getPressedStateDuration() >> 16) + 15, messageRef);
            this.logDebug(((String) messageRef[0]).intern());
            Object[] errorRef = new Object[1];
            decodeStringWithKey((byte) (112 - (ViewConfiguration.getPressedStateDuration() >> 16)), "",
                    TextUtils.indexOf("", "", 0, 0) + 21, errorRef);
            throw new ApduException(((String) errorRef[0]).intern(), 0);
        }
    }

    @Override
    public boolean doOriginalityCheck() {
        currentPhase = (previousPhase + 83) % 128;
        byte[] uid = this.getUID();
        // A non-null UID is used as is unless it has length zero, in which case it is replaced
        // like a null one.
        if (uid != null) {
            int phase = previousPhase + 91;
            currentPhase = phase % 128;
            if (phase % 2 == 0) {
                throw null;
            }
            if (uid.length == 0) {
                // copyOfRange(version, 14, 21) takes the seven bytes at indexes 14 to 20; this
                // requires getVersion to return at least 21 bytes.
                uid = Arrays.copyOfRange(this.getVersion(), 7 * 2, 7 * 3);
            }
        } else {
            uid = Arrays.copyOfRange(this.getVersion(), 7 * 2, 7 * 3);
        }
        EcKeyCodec codec = this.mCustomModules.listener.getCodec();
        Object[] stringRef = new Object[1];
        decodeStringWithKey((byte) (TextUtils.getCapsMode("", 0, 0) + 43), "",
                TextUtils.getOffsetAfter("", 0) + 114, stringRef);
        // The signature is read fresh from the card, and the codec result is returned without
        // logging.
        return codec.verifyMac(((String) stringRef[0]).intern(), this.readSignature(), uid);
    }

    @Override
    public NTag413DNAFileSettings getFileSettings(int fileNo) {
        int phase = previousPhase + 7;
        int next = phase % 128;
        currentPhase = next;
        // File 1 skips the nested check; file 2 passes it; every other number throws
        // ApduException.
        if (fileNo != 1) {
            next += 41;
            previousPhase = next % 128;
            if (fileNo != 2) {
                Object[] stringRef = new Object[1];
                decodeStringWithKey((byte) (66 - View.combineMeasuredStates(0, 0)), "",
                        (ViewConfiguration.getFadingEdgeLength() >> 16) + 54, stringRef);
                throw new ApduException(((String) stringRef[0]).intern(), 0);
            }
        }
        NTag413DNAFileSettings ntagFileSettings = this.mNTag413DNAHelper.getFileSettingsForNtag413DNA(fileNo);
        previousPhase = (currentPhase + 55) % 128;
        return ntagFileSettings;
    }

    @Override
    public byte getKeyVersion(int keyNo) {
        int phase = previousPhase + 99;
        currentPhase = phase % 128;
        if (phase % 2 == 0) {
            throw null;
        }
        if (keyNo < 0 || keyNo > 2) {
            Object[] stringRef = new Object[1];
            decodeStringFromChars("", 50 - TextUtils.indexOf("", "", 0), stringRef);
            throw new ApduException(((String) stringRef[0]).intern(), 0);
        }
        // The range check above makes the byte cast lossless, since keyNo is 0 to 2 here.
        byte version = this.mNTag413DNAHelper.getKeyVersionFor((byte) keyNo);
        previousPhase = (currentPhase + 105) % 128;
        return version;
    }

    @Override
    public byte[] getManufacturerUID() {
        Object[] stringRef = new Object[1];
        decodeStringWithKey((byte) ((android.os.Process.myTid() >> 22) + 61), "",
                67 - View.MeasureSpec.makeMeasureSpec(0, 0), stringRef);
        throw new ApduException(((String) stringRef[0]).intern(), 0);
    }

    @Override
    public int getNFCCounters(int counterNo) {
        int phase = previousPhase + 113;
        currentPhase = phase % 128;
        // Number 2 is always accepted. Otherwise an even phase accepts only 0 and an odd phase
        // only 1, so for example counterNo 1 with an even phase throws.
        if ((phase % 2 == 0 ? counterNo != 0 : counterNo != 1) && counterNo != 2) {
            float minVolume = AudioTrack.getMinVolume();
            // Sign of AudioTrack.getMinVolume() is subtracted from 66 to give the decode key: a
            // positive volume gives 65 and zero gives 66.
            byte key = (byte) (66 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
            Object[] stringRef = new Object[1];
            decodeStringWithKey(key, "", 54 - View.MeasureSpec.getMode(0), stringRef);
            throw new ApduException(((String) stringRef[0]).intern(), 0);
        }
        int counter = this.mNTag413DNAHelper.getNFCCounter(counterNo);
        previousPhase = (currentPhase + 83) % 128;
        return counter;
    }

    @Override
    public NfcReader getReader() {
        int phase = previousPhase = (currentPhase + 87) % 128;
        // The cast fails with ClassCastException if the transport is of another type.
        NfcReader reader = (NfcReader) ((com.google.android.material.datepicker.h_2) this.mCustomModules.transport).k;
        int next = phase + 109;
        currentPhase = next % 128;
        if (next % 2 == 0) {
            int unused = 21 / 0;
        }
        return reader;
    }

    @Override
    public CardType getType() {
        int phase = previousPhase + 13;
        currentPhase = phase % 128;
        CardType cardType;
        if (phase % 2 == 0) {
            cardType = CardType.NTAG413DNA;
            int unused = 87 / 0;
        } else {
            cardType = CardType.NTAG413DNA;
        }
        int next = currentPhase + 57;
        previousPhase = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return cardType;
    }

    @Override
    public final byte[] readData(int fileNo, int offset, int length) {
        currentPhase = (previousPhase + 97) % 128;
        Logger2 channel = this.mCustomModules.channel;
        LogLevel level = LogLevel.DEBUG;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        Object[] tagRef = new Object[1];
        // Tag length is 10 plus the sign of the packed group position, so a zero position gives
        // 10.
        decodeStringFromChars("", (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 10, tagRef);
        String tag = ((String) tagRef[0]).intern();
        Object[] messageRef = new Object[1];
        decodeStringWithKey((byte) (88 - (byte) KeyEvent.getModifierMetaStateMask()), "",
                25 - (ViewConfiguration.getTouchSlop() >> 8), messageRef);
        // The log line is written before the read, so it appears even if the helper throws.
        channel.log(level, tag, ((String) messageRef[0]).intern());
        byte[] byteArrayData = this.mNTag413DNAHelper.readData(fileNo, offset, length);
        int next = currentPhase + 37;
        previousPhase = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return byteArrayData;
    }

    @Override
    public NdefPayload readNDEF() {
        int phase = previousPhase + 53;
        currentPhase = phase % 128;
        NdefPayload aPayload;
        if (phase % 2 == 0) {
            aPayload = this.mNTag413DNAHelper.readNDEF();
            int unused = 79 / 0;
        } else {
            aPayload = this.mNTag413DNAHelper.readNDEF();
        }
        return aPayload;
    }

    @Override
    public boolean verifySecureDynamicMessagingMac(byte[] PICCData, byte[] dynamicMessagingKeyFileNo, byte[] Tag, byte[] NFCCounter, byte[] dynamicMessagingMac) {
        int phase = (previousPhase + 41) % 128;
        currentPhase = phase;
        // The key file number may be null but not empty; a non-null zero-length array throws.
        if (dynamicMessagingKeyFileNo != null) {
            phase += 125;
            previousPhase = phase % 128;
            if (dynamicMessagingKeyFileNo.length == 0) {
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                Object[] stringRef = new Object[1];
                decodeStringFromChars("", 23 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1), stringRef);
                throw new ApduException(((String) stringRef[0]).intern(), 0);
            }
        }
        // Tag follows the same rule: null is let through, empty throws.
        if (Tag != null && Tag.length == 0) {
            Object[] stringRef = new Object[1];
            decodeStringWithKey((byte) (Color.green(0) + 38), "", 33 - Color.argb(0, 0, 0, 0), stringRef);
            throw new ApduException(((String) stringRef[0]).intern(), 0);
        }
        // NFCCounter must be non-null; an empty array is not rejected here.
        if (NFCCounter == null) {
            Object[] stringRef = new Object[1];
            decodeStringFromChars("", 34 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), stringRef);
            throw new ApduException(((String) stringRef[0]).intern(), 0);
        }
        // The MAC must be non-null and non-empty. The error text appends Arrays.toString of it,
        // which gives "null" or "[]" for these two cases.
        if (dynamicMessagingMac == null || dynamicMessagingMac.length == 0) {
            StringBuilder builder = new StringBuilder();
            Object[] stringRef = new Object[1];
            decodeStringWithKey((byte) (MotionEvent.axisFromString("") + 35), "", Color.alpha(0) + 18, stringRef);
            throw new ApduException(builder.append(((String) stringRef[0]).intern())
                    .append(Arrays.toString(dynamicMessagingMac)).toString(), 0);
        }
        // PICCData is not checked here and is passed to the helper as given.
        boolean result = this.mNTag413DNAHelper.verifySecureDynamicMessagingMac(PICCData, dynamicMessagingKeyFileNo, Tag, NFCCounter, dynamicMessagingMac);
        int next = currentPhase + 29;
        previousPhase = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return result;
    }

    @Override
    public final void writeData(int offset, int length, byte[] data) {
        previousPhase = (currentPhase + 103) % 128;
        Logger2 channel = this.mCustomModules.channel;
        LogLevel level = LogLevel.DEBUG;
        Object[] tagRef = new Object[1];
        decodeStringFromChars("", TextUtils.indexOf("", '0') + 11, tagRef);
        String tag = ((String) tagRef[0]).intern();
        Object[] messageRef = new Object[1];
        decodeStringFromChars("", (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 26, messageRef);
        channel.log(level, tag, ((String) messageRef[0]).intern());
        // Log comes first, so a failed write still leaves its log line.
        this.mNTag413DNAHelper.writeData(offset, length, data);
        previousPhase = (currentPhase + 5) % 128;
    }

    @Override
    public byte[] readData(
            int fileNo,
            int offset,
            int length,
            CommunicationMode commSett,
            int keyNo
    ) {
        currentPhase = (previousPhase + 29) % 128;
        Logger2 channel = this.mCustomModules.channel;
        LogLevel level = LogLevel.DEBUG;
        Object[] tagRef = new Object[1];
        decodeStringFromChars("", View.combineMeasuredStates(0, 0) + 10, tagRef);
        String tag = ((String) tagRef[0]).intern();
        Object[] messageRef = new Object[1];
        decodeStringWithKey((byte) (89 - (ViewConfiguration.getLongPressTimeout() >> 16)), "",
                25 - TextUtils.getOffsetAfter("", 0), messageRef);
        channel.log(level, tag, ((String) messageRef[0]).intern());
        byte[] byteArrayData = this.mNTag413DNAHelper.readData(fileNo, offset, length, commSett, keyNo);
        previousPhase = (currentPhase + 25) % 128;
        return byteArrayData;
    }

    @Override
    public void writeData(int fileNo, int offset, byte[] data, CommunicationMode commSett) {
        currentPhase = (previousPhase + 125) % 128;
        Logger2 channel = this.mCustomModules.channel;
        LogLevel level = LogLevel.DEBUG;
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] tagRef = new Object[1];
        // Tag length is 11 minus the sign of the uptime, so any positive uptime gives 10.
        decodeStringFromChars("", 11 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), tagRef);
        String tag = ((String) tagRef[0]).intern();
        Object[] messageRef = new Object[1];
        decodeStringFromChars("", 26 - View.resolveSizeAndState(0, 0, 0), messageRef);
        channel.log(level, tag, ((String) messageRef[0]).intern());
        this.mNTag413DNAHelper.writeData(fileNo, offset, data, commSett);
        int next = currentPhase + 103;
        previousPhase = next % 128;
        if (next % 2 != 0) {
            int unused = 18 / 0;
        }
    }

    @Override
    public void writeNDEF(NdefPayload ndefPayload) {
        currentPhase = (previousPhase + 81) % 128;
        Logger2 channel = this.mCustomModules.channel;
        LogLevel level = LogLevel.DEBUG;
        Object[] tagRef = new Object[1];
        decodeStringFromChars("", Drawable.resolveOpacity(0, 0) + 10, tagRef);
        String tag = ((String) tagRef[0]).intern();
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] messageRef = new Object[1];
        decodeStringFromChars("", 10 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), messageRef);
        channel.log(level, tag, ((String) messageRef[0]).intern());
        this.mNTag413DNAHelper.writeNDEF(ndefPayload);
        int next = previousPhase + 39;
        currentPhase = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    @Override
    public byte[] readBinary(byte[] fileID, int offset, int length) {
        previousPhase = (currentPhase + 15) % 128;
        byte[] binary = this.mNTag413DNAHelper.readBinary(fileID, offset, length);
        int next = currentPhase + 15;
        previousPhase = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return binary;
    }

    @Override
    public byte[] readSignature() {
        int phase = previousPhase + 117;
        currentPhase = phase % 128;
        if (phase % 2 == 0) {
            this.mNTag413DNAHelper.readSignature();
            throw null;
        }
        byte[] signatureForOriginalityCheck = this.mNTag413DNAHelper.readSignature();
        currentPhase = (previousPhase + 19) % 128;
        return signatureForOriginalityCheck;
    }

    @Override
    public void select(byte selFileCmd, boolean bisFileName, byte[] bfileID) {
        previousPhase = (currentPhase + 55) % 128;
        this.mNTag413DNAHelper.select(selFileCmd, bisFileName, bfileID);
        currentPhase = (previousPhase + 71) % 128;
    }

    @Override
    public void setConfiguration(NTAG413DNAConfigurationSettings NTAG413DNAConfigurationSettings) {
        int phase = currentPhase + 95;
        previousPhase = phase % 128;
        if (phase % 2 != 0) {
            this.mNTag413DNAHelper.setConfiguration(NTAG413DNAConfigurationSettings);
            throw null;
        }
        this.mNTag413DNAHelper.setConfiguration(NTAG413DNAConfigurationSettings);
    }

    @Override
    public void updateBinary(byte[] fileID, int offset, byte[] dataInbytes) {
        previousPhase = (currentPhase + 99) % 128;
        this.mNTag413DNAHelper.updateBinary(fileID, offset, dataInbytes);
        int next = currentPhase + 53;
        previousPhase = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Second debug logger, used by doAsymmetricOriginalityCheck; it differs from addDebugLog only
     * in which counter it reads and how the tag length is formed.
     */
    private void logDebug(String message) {
        int phase = currentPhase + 1;
        previousPhase = phase % 128;
        Logger2 channel = this.mCustomModules.channel;
        LogLevel level = LogLevel.DEBUG;
        Object[] stringRef = new Object[1];
        if (phase % 2 != 0) {
            decodeStringFromChars("", 89 << TextUtils.lastIndexOf("", ' ', 1, 1), stringRef);
        } else {
            decodeStringFromChars("", 9 - TextUtils.lastIndexOf("", '0', 0, 0), stringRef);
        }
        channel.log(level, ((String) stringRef[0]).intern(), message);
    }

    /**
     * Sets the char table and key chars read by both decode routines; the static initializer calls
     * it before any decoding, and decoding before this would read an unset table and zero keys.
     */
    public static void initTables() {
        charTable = new char[]{};
        charKeyA = 0xeca1;
        charKeyB = 0x2bcd;
        charKeyC = 0x0f51;
        charKeyD = 0xe769;
        charKeyE = 0xdc7f;
    }

    @Override
    public CardDetails getCardDetails() {
        byte[] version = this.getVersion();
        CardDetails cardDetails = new CardDetails();
        cardDetails.cardName = this.getType().toString();
        cardDetails.deliveryType = this.getDeliveryType();
        NfcReader reader = this.getReader();
        // UID, ATQA, historical bytes, SAK and the maximum transceive length are copied only when
        // both the reader and its TagInfo are non-null; otherwise those fields keep their
        // defaults.
        if (reader != null) {
            TagInfo tagInfo = reader.getTagInfo();
            if (tagInfo != null) {
                cardDetails.uid = tagInfo.uid;
                cardDetails.atqa = tagInfo.atqa;
                cardDetails.historicalBytes = tagInfo.historicalBytes;
                cardDetails.sak = tagInfo.sak;
                cardDetails.maxTranscieveLength = tagInfo.maxTransceiveLength;
            }
        }
        // With no version data the details come back without vendor, version or memory fields.
        if (version != null) {
            int phase = currentPhase + 71;
            previousPhase = phase % 128;
            // An odd phase reads vendor, major and minor from indexes 1, 4 and 5 and stops unless
            // major is 50. An even phase reads indexes 0, 3 and 4 and stops unless version[5] is
            // 15.
            if (phase % 2 != 0) {
                cardDetails.vendorID = version[1];
                cardDetails.majorVersion = version[4];
                cardDetails.minorVersion = version[5];
                if (cardDetails.majorVersion != 50) {
                    return cardDetails;
                }
            } else {
                cardDetails.vendorID = version[0];
                cardDetails.majorVersion = version[3];
                cardDetails.minorVersion = version[4];
                if (version[5] != 15) {
                    return cardDetails;
                }
            }
            int next = currentPhase + 47;
            previousPhase = next % 128;
            // Memory is set only past those checks: an odd next gives 20201, an even one 160. For
            // example, with currentPhase 0, next is 47, so 20201 is stored.
            cardDetails.totalMemory = next % 2 != 0 ? 20201 : 160;
        }
        return cardDetails;
    }

    @Override
    public String getDeliveryType() {
        int phase = currentPhase + 97;
        previousPhase = phase % 128;
        Object[] stringRef = new Object[1];
        if (phase % 2 != 0) {
            decodeStringFromChars("", 112 >> View.combineMeasuredStates(1, 0), stringRef);
        } else {
            decodeStringFromChars("", 16 - View.combineMeasuredStates(0, 0), stringRef);
        }
        return ((String) stringRef[0]).intern();
    }

    @Override
    public int getTotalMemory() {
        int phase = (previousPhase = (currentPhase + 45) % 128) + 83;
        currentPhase = phase % 128;
        if (phase % 2 == 0) {
            throw null;
        }
        return 160;
    }

    @Override
    public byte[] getUID() {
        int phase = previousPhase + 49;
        currentPhase = phase % 128;
        byte[] uid;
        if (phase % 2 == 0) {
            uid = this.mNTag413DNAHelper.getUID();
            int unused = 29 / 0;
        } else {
            uid = this.mNTag413DNAHelper.getUID();
        }
        return uid;
    }

    @Override
    public byte[] getVersion() {
        int phase = previousPhase + 11;
        currentPhase = phase % 128;
        if (phase % 2 == 0) {
            this.mNTag413DNAHelper.getVersion();
            throw null;
        }
        return this.mNTag413DNAHelper.getVersion();
    }

    @Override
    public boolean isNXP() {
        int phase = previousPhase + 1;
        currentPhase = phase % 128;
        if (phase % 2 == 0) {
            this.mNTag413DNAHelper.isNXP();
            throw null;
        }
        boolean nxp = this.mNTag413DNAHelper.isNXP();
        int next = currentPhase + 31;
        previousPhase = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return nxp;
    }

    static {
        // initTables must come first because both decode calls below read charTable and the key
        // chars it sets.
        NTag413DNA.initTables();
        byte key = (byte) (View.resolveSizeAndState(0, 0, 0) + 43);
        int length = TextUtils.getCapsMode("", 0, 0) + 114;
        Object[] stringRef = new Object[1];
        decodeStringWithKey(key, "", length, stringRef);
        String obj = (String) stringRef[0];
        // mPublicKey is final and static, so it is decoded once when the class loads.
        mPublicKey = obj.intern();
        length = TextUtils.getTrimmedLength("") + 10;
        stringRef = new Object[1];
        decodeStringFromChars("", length, stringRef);
        String tag = (String) stringRef[0];
        // TAG is decoded from a length of 10 plus the trimmed length of an empty string.
        TAG = tag.intern();
        int phase = previousPhase + 11;
        currentPhase = phase % 128;
        if (phase % 2 == 0) {
            throw null;
        }
    }

    // Digraph substitution over the decoded character table
    private static void decodeStringWithKey(byte key, String encodedStr, int outputLength, Object[] stringRef) {
        // Returns an empty string at once when encodedStr is null or outputLength falls outside 0
        // to encodedStr.length(), so only lengths the input can supply are decoded.
        if (encodedStr == null || outputLength < 0 || outputLength > encodedStr.length()) { stringRef[0] = ""; return; }
        char[] encodedChars = encodedStr != null ? encodedStr.toCharArray() : null;
        CharPairHolder pairHolder = new CharPairHolder();
        char[] processedCharTable = charTable;
        if (processedCharTable != null) {
            int tableLength = processedCharTable.length;
            // Each call builds a new transformed copy of charTable, leaving the shared static
            // table unchanged.
            char[] decodedTable = new char[tableLength];
            int k = 0;
            while (k < tableLength) {
                int phase = flowStateA + 45;
                flowStateB = phase % 128;
                if (phase % 2 == 0) {
                    decodedTable[k] = (char) (processedCharTable[k] / -9095158373033382743L);
                    continue;
                }
                // Each table char is XORed with a 64-bit constant and narrowed to char, keeping
                // only the low 16 bits.
                decodedTable[k] = (char) (processedCharTable[k] ^ 0x81c781a5df6ceca9L);
                k++;
            }
            processedCharTable = decodedTable;
        }
        // keyRow is the width of the char grid: a char's row is its value divided by keyRow, its
        // column the remainder, and the table index is row * keyRow + column.
        char keyRow = (char) (charKeyA ^ 0x81c781a5df6ceca9L);
        char[] decodedChars = new char[outputLength];
        int finalLength;
        // For an odd length the last char has no partner and is decoded alone by subtracting key;
        // for example, outputLength 5 gives finalLength 4, char 4 shifted by key, and pairs (0,1)
        // and (2,3).
        if (outputLength % 2 != 0) {
            finalLength = outputLength - 1;
            decodedChars[finalLength] = (char) (encodedChars[finalLength] - key);
        } else {
            finalLength = outputLength;
        }
        if (finalLength > 1) {
            flowStateA = (flowStateB + 125) % 128;
            pairHolder.pairIndex = 0;
            while (true) {
                int k = pairHolder.pairIndex;
                if (k >= finalLength) {
                    break;
                }
                char first = encodedChars[k];
                pairHolder.first = first;
                char second = encodedChars[k + 1];
                pairHolder.second = second;
                // A pair of identical chars has no distinct grid positions, so both are decoded by
                // subtracting key.
                if (first == second) {
                    flowStateA = (flowStateB + 47) % 128;
                    decodedChars[k] = (char) (first - key);
                    decodedChars[k + 1] = (char) (second - key);
                } else {
                    int rowA = first / keyRow;
                    pairHolder.rowA = rowA;
                    int colA = first % keyRow;
                    pairHolder.colA = colA;
                    int rowB = second / keyRow;
                    pairHolder.rowB = rowB;
                    int colB = second % keyRow;
                    pairHolder.colB = colB;
                    // Chars in the same column have their rows moved through
                    // TextDecoder.shiftIndex with step 1 and bound keyRow, then are looked up
                    // again at their columns.
                    if (colA == colB) {
                        int shiftedRowA = pairHolder.rowA = TextDecoder.shiftIndex(rowA, keyRow, 1, keyRow);
                        int shiftedRowB = pairHolder.rowB = TextDecoder.shiftIndex(rowB, keyRow, 1, keyRow);
                        decodedChars[k] = processedCharTable[shiftedRowA * keyRow + colA];
                        decodedChars[k + 1] = processedCharTable[shiftedRowB * keyRow + colB];
                    } else if (rowA == rowB) {
                        int shiftedColA = pairHolder.colA = TextDecoder.shiftIndex(colA, keyRow, 1, keyRow);
                        int shiftedColB = pairHolder.colB = TextDecoder.shiftIndex(colB, keyRow, 1, keyRow);
                        decodedChars[k] = processedCharTable[rowA * keyRow + shiftedColA];
                        decodedChars[k + 1] = processedCharTable[rowB * keyRow + shiftedColB];
                    } else {
                        // Different row and column: the columns are swapped
                        decodedChars[k] = processedCharTable[rowA * keyRow + colB];
                        decodedChars[k + 1] = processedCharTable[rowB * keyRow + colA];
                    }
                }
                // Pair index advances by two, so each pair is handled once and the odd tail,
                // already filled, is never revisited.
                k += 2;
                pairHolder.pairIndex = k;
            }
        }
        // Every output char, including an odd tail char, is finally XORed with 0x359a before the
        // string is built.
        for (int k = 0; k < decodedChars.length; k++) {
            decodedChars[k] ^= 0x359a;
        }
        stringRef[0] = new String(decodedChars);
    }

    // 16-round TEA-style decryption over pairs of chars
    private static void decodeStringFromChars(String encodedStr, int outputLength, Object[] stringRef) {
        // Decodes encodedStr two chars at a time with 16 rounds each and returns at most
        // outputLength chars. If outputLength is longer than the decoded text, the result is an
        // empty string.
        flowStateA = (flowStateB + 75) % 128;
        char[] encodedChars = encodedStr != null ? encodedStr.toCharArray() : null;
        CharCursor cursor = new CharCursor();
        // The output buffer has the input's length, and each step writes two chars at
        // cursor.index, so the input is consumed in pairs.
        char[] decodedChars = new char[encodedChars.length];
        cursor.index = 0;
        char[] pair = new char[2];
        while (true) {
            int start = cursor.index;
            if (start >= encodedChars.length) {
                break;
            }
            int phase = flowStateB + 57;
            int next = phase % 128;
            flowStateA = next;
            if (phase % 2 != 0) {
                pair[0] = encodedChars[start];
                pair[1] = encodedChars[start];
            } else {
                pair[0] = encodedChars[start];
                pair[1] = encodedChars[start + 1];
            }
            next += 125;
            flowStateB = next % 128;
            // Each pair starts from the same sum of 58224, which drops by 40503 per round, so the
            // rounds use the same sequence for every pair.
            int sum = 58224;
            for (int round = 0; round < 16; round++) {
                char right = pair[1];
                char left = pair[0];
                // The right half is updated first from the left half, and the left half is then
                // updated from the new right half. The key chars are XORed with a 64-bit constant
                // and narrowed to char before use.
                char newRight = (char) (right - (left + sum ^ (left << 4) + (char) (charKeyC ^ 0xebabe605337844f0L)
                        ^ (left >>> 5) + (char) (charKeyE ^ 0xebabe605337844f0L)));
                pair[1] = newRight;
                int mixed = newRight + sum ^ (newRight << 4) + (char) (charKeyD ^ 0xebabe605337844f0L);
                pair[0] = (char) (left - ((newRight >>> 5) + (char) (charKeyB ^ 0xebabe605337844f0L) ^ mixed));
                sum -= 40503;
            }
            // After 16 rounds the pair is stored at the cursor and the cursor moves on by two.
            int index = cursor.index;
            decodedChars[index] = pair[0];
            decodedChars[index + 1] = pair[1];
            cursor.index = index + 2;
        }
        // Truncating to outputLength lets callers ask for only a prefix of the decoded chars; for
        // example, outputLength 10 on 12 decoded chars returns the first 10.
        stringRef[0] = outputLength <= decodedChars.length ? new String(decodedChars, 0, outputLength) : "";
    }
}
