package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import core.IsoCommandHandler;
import core.KeyType;

import utils.Utility;

import exceptions.ApduException;
import exceptions.ApduStatusException;

import types.KeyData;
import types.LogLevel;

/**
 * EV2 layer over DESFireEV1. It keeps its own EV2 authentication flag, which blocks the ISO file
 * commands, and an SAI value that remaps key and file numbers before they are sent.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {
    // Rolling counters updated on every call; their parity selects the branch taken.
    private static int decodeState;
    /**
     * Compared with the requested name in isoSelectDFByName to tell an MF selection from a DF
     * selection.
     */
    private static final byte[] PICC_DEFAULT_DFNAME;
    private static int cycleState;
    /**
     * While true, isoAppendRecord, isoReadBinary, isoReadRecords and isoUpdateBinary throw
     * ApduException instead of delegating. A successful isoSelectDFByName sets it back to false.
     */
    boolean mIsEv2Authenticated = false;
    /**
     * Passed with mSelectedApplication to updateKeyNumOrFileNumIfSAIEnabled, so the same logical
     * number can go out as a different byte.
     */
    protected int iSAI = 0;
    /**
     * Chooses the change-key header layout: false gives one byte, true prefixes the key set
     * number.
     */
    private boolean ev2ChangeKey = false;
    private final IsoCommandHandler iso;

    /**
     * Sends command 86 (0x56) MACed with a two-byte payload: the remapped key number, then a key
     * type code. The success message is logged only after the response check returns.
     */
    @Override
    public void initializeKeySet(byte keyNumber, KeyType keyType) {
        cycleState = (decodeState + 113) % 128;
        try {
            // Remap before building the payload, so the card receives the SAI-adjusted key number,
            // not the caller's.
            byte keyNo = (byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNumber);
            int keyTypeValue;
            int ordinal = keyType.ordinal();
            // Ordinal 2 maps to code 1 and ordinal 3 maps to code 2. Every other key type is sent
            // as 0, so a new enum constant silently falls into the 0 case.
            if (ordinal == 2) {
                keyTypeValue = 1;
            } else if (ordinal == 3) {
                decodeState = (cycleState + 115) % 128;
                keyTypeValue = 2;
            } else {
                keyTypeValue = 0;
            }
            byte[] data = {keyNo, (byte) keyTypeValue};
            IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.MACed;
            DESFireCommand command = new DESFireCommand((byte) 86, null, data, type, this.mCmdSet);
            // Under Native authentication the incomplete-MAC flag follows the counter parity.
            // Other auth types keep the command's default.
            if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
                int state = decodeState + 73;
                cycleState = state % 128;
                if (state % 2 == 0) {
                    command.mIsMacDataIncomplete = false;
                } else {
                    command.mIsMacDataIncomplete = true;
                }
            }
            DESFireResponse response = new DESFireResponse(type, this.mCmdSet);
            transceive(command, response);
            // Must run before logging, so a rejected response never produces the success log
            // entry.
            DESFireUtil.invalidResponse(response);
            char tagKey = (char) (16387 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
            int tagLength = 10 - Color.alpha(0);
            int tagOffset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 69;
            Object[] tagOut = new Object[1];
            decodeString(tagKey, tagLength, tagOffset, tagOut);
            String tag = ((String) tagOut[0]).intern();
            char messageKey = (char) (android.os.Process.getGidForName("") + 1);
            int messageLength = ImageFormat.getBitsPerPixel(0) + 33;
            int messageOffset = 1880 - View.MeasureSpec.getSize(0);
            Object[] messageOut = new Object[1];
            decodeString(messageKey, messageLength, messageOffset, messageOut);
            modulesObj.logger.log(LogLevel.INFO, tag, ((String) messageOut[0]).intern());
        } catch (ArrayIndexOutOfBoundsException e) {
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char key = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
            long elapsedCpuTime1 = android.os.Process.getElapsedCpuTime();
            int length = (elapsedCpuTime1 < 0L ? -1 : elapsedCpuTime1 == 0L ? 0 : 1) + 38;
            int offset = 640 - TextUtils.indexOf("", "", 0);
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            throw new ApduStatusException(((String) out[0]).intern(), 0);
        }
    }

    /**
     * Without EV2 authentication the call is passed to DESFireEV1 unchanged. With it, the method
     * always ends in ApduException.
     */
    @Override
    public void isoAppendRecord(byte fileNumber, byte recordNumber, byte[] data) {
        int state = cycleState + 35;
        decodeState = state % 128;
        if (state % 2 != 0) {
            boolean ev2Authenticated = this.mIsEv2Authenticated;
            int divideByZero = 75 / 0;
            if (!ev2Authenticated) {
                super.isoAppendRecord(fileNumber, recordNumber, data);
                cycleState = (decodeState + 31) % 128;
                return;
            }
        } else if (!this.mIsEv2Authenticated) {
            super.isoAppendRecord(fileNumber, recordNumber, data);
            cycleState = (decodeState + 31) % 128;
            return;
        }
        char key = (char) (-1 - TextUtils.indexOf("", '0', 0));
        float complexToFloat = TypedValue.complexToFloat(0);
        int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 60;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int offset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 3808;
        Object[] out = new Object[1];
        decodeString(key, length, offset, out);
        throw new ApduException(((String) out[0]).intern(), 0);
    }

    /**
     * Opens the ISO session on the shared handler with the given key.
     */
    @Override
    public void isoExternalAuthenticate(KeyData sessionKey) {
        int state = cycleState + 109;
        decodeState = state % 128;
        if (state % 2 != 0) {
            iso.establishSession(sessionKey);
            throw null;
        }
        iso.establishSession(sessionKey);
        int next = decodeState + 37;
        cycleState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Delegates to DESFireEV1 only when not EV2-authenticated. Otherwise ApduException is thrown
     * and nothing is sent.
     */
    @Override
    public byte[] isoReadBinary(int offsetInFile, int length) {
        int state = cycleState + 9;
        decodeState = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        if (!mIsEv2Authenticated) {
            byte[] data = super.isoReadBinary(offsetInFile, length);
            int next = cycleState + 11;
            decodeState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return data;
        }
        char key = (char) KeyEvent.getDeadChar(0, 0);
        int keyLength = 60 - (ViewConfiguration.getEdgeSlop() >> 16);
        int offset = -16773407 - Color.rgb(0, 0, 0);
        Object[] out = new Object[1];
        decodeString(key, keyLength, offset, out);
        throw new ApduException(((String) out[0]).intern(), 0);
    }

    /**
     * Same rule as isoReadBinary: the EV1 path is used only while mIsEv2Authenticated is false.
     */
    @Override
    public byte[] isoReadRecords(byte fileNumber, byte recordNumber, int length) {
        cycleState = (decodeState + 65) % 128;
        if (!mIsEv2Authenticated) {
            byte[] data = super.isoReadRecords(fileNumber, recordNumber, length);
            cycleState = (decodeState + 109) % 128;
            return data;
        }
        char key = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        int keyLength = 60 - Color.alpha(0);
        int offset = 3857 - AndroidCharacter.getMirror('0');
        Object[] out = new Object[1];
        decodeString(key, keyLength, offset, out);
        throw new ApduException(((String) out[0]).intern(), 0);
    }

    /**
     * The bytes go to the handler as given. No header or length is added here.
     */
    @Override
    public void isoSelect(byte[] data) {
        decodeState = (cycleState + 3) % 128;
        iso.sendRaw(data);
        cycleState = (decodeState + 89) % 128;
    }

    /**
     * Selects a DF by name with an ISO SELECT APDU and returns the response data without the
     * status word. Requires the ISO command set and a non-null name of at most 16 bytes; each
     * violation throws ApduException before anything is sent. Returns null when the response is
     * shorter than two bytes.
     */
    public final byte[] isoSelectDFByName(byte[] dfName) {
        int state = decodeState + 33;
        cycleState = state % 128;
        int parity = state % 2;
        try {
            boolean isoCommandSet;
            if (parity != 0) {
                isoCommandSet = this.mCmdSet == IDESFireEV1.CommandSet.ISO;
            } else {
                IDESFireEV1.CommandSet commandSet = this.mCmdSet;
                int divideByZero = 68 / 0;
                isoCommandSet = commandSet == IDESFireEV1.CommandSet.ISO;
            }
            if (!isoCommandSet) {
                char key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                int length = 34 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                float pointLength = PointF.length(0.0F, 0.0F);
                int offset = 1185 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                throw new ApduException(((String) out[0]).intern(), 0);
            }
            // Checked before the length test so a null name reports its own error instead of
            // failing on dfName.length.
            if (dfName == null) {
                float pointLength = PointF.length(0.0F, 0.0F);
                char key = (char) (48965 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                int length = (ViewConfiguration.getTapTimeout() >> 16) + 39;
                int offset = TextUtils.indexOf("", '0', 0) + 3701;
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                throw new ApduException(((String) out[0]).intern(), 0);
            }
            // 16 bytes is the longest DF name accepted. It also keeps Lc within one byte.
            if (dfName.length > 16) {
                char key = (char) Color.blue(0);
                int length = View.MeasureSpec.getMode(0) + 36;
                int offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 3739;
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                throw new ApduException(((String) out[0]).intern(), 0);
            }
            // ISO SELECT by DF name: CLA 00, INS A4, P1 04, P2 00, Lc, name, Le 00
            byte[] header = new byte[5];
            // header[0] (CLA) stays 0 from array initialisation.
            header[1] = -92;
            header[2] = 4;
            header[3] = 0;
            // Example: a 7-byte name gives Lc = 7 and a 13-byte APDU (5 header bytes + 7 name
            // bytes + 1 Le byte).
            header[4] = (byte) dfName.length;
            byte[][] parts = {header, dfName, {0}};
            byte[] command = ((Utility) this.mUtility).concat(parts);
            LogLevel traceLevel = LogLevel.VERBOSE;
            char commandTagKey = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 16387);
            int commandTagLength = KeyEvent.keyCodeFromString("") + 10;
            float pointLength = PointF.length(0.0F, 0.0F);
            int commandTagOffset = 69 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
            Object[] commandTagOut = new Object[1];
            decodeString(commandTagKey, commandTagLength, commandTagOffset, commandTagOut);
            String commandTag = ((String) commandTagOut[0]).intern();
            StringBuilder commandBuilder = new StringBuilder();
            char commandPrefixKey = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 44218);
            int commandPrefixLength = 23 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            int commandPrefixOffset = 1345 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            Object[] commandPrefixOut = new Object[1];
            decodeString(commandPrefixKey, commandPrefixLength, commandPrefixOffset, commandPrefixOut);
            modulesObj.logger.log(traceLevel, commandTag,
                    commandBuilder.append(((String) commandPrefixOut[0]).intern())
                            .append(((Utility) this.mUtility).toHexString(command)).toString());
            byte[] response = ((com.google.android.material.datepicker.h_2) modulesObj.reader).n(command);
            char responseTagKey = (char) (Color.alpha(0) + 16387);
            int responseTagLength = Color.argb(0, 0, 0, 0) + 10;
            int responseTagOffset = Color.argb(0, 0, 0, 0) + 69;
            Object[] responseTagOut = new Object[1];
            decodeString(responseTagKey, responseTagLength, responseTagOffset, responseTagOut);
            String responseTag = ((String) responseTagOut[0]).intern();
            StringBuilder responseBuilder = new StringBuilder();
            char responsePrefixKey = (char) (20643 - Color.red(0));
            float complexToFloat = TypedValue.complexToFloat(0);
            int responsePrefixLength = 20 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int responsePrefixOffset = 1369 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            Object[] responsePrefixOut = new Object[1];
            decodeString(responsePrefixKey, responsePrefixLength, responsePrefixOffset, responsePrefixOut);
            modulesObj.logger.log(traceLevel, responseTag,
                    responseBuilder.append(((String) responsePrefixOut[0]).intern())
                            .append(((Utility) this.mUtility).toHexString(response)).toString());
            // The ISO status check runs before the length test and before any state is changed.
            DESFireUtil.invalidResponseISO(response);
            // At least the two status bytes are present. A new selection drops all authentication
            // state, so later commands must authenticate again.
            if (response.length >= 2) {
                mIsEv2Authenticated = false;
                mCurrentAuth = IDESFireEV1.AuthType.Native;
                mIsAuthenticated = false;
                // An exact byte match with PICC_DEFAULT_DFNAME marks the MF. Any other name,
                // including a prefix of it, is treated as a DF.
                mSelectedIsoFileType = Arrays.equals(dfName, PICC_DEFAULT_DFNAME)
                        ? DESFireConstants.SELECTED_ISO_FILE_TYPE.MF
                        : DESFireConstants.SELECTED_ISO_FILE_TYPE.DF;
                // Strip the trailing status word
                byte[] data = Arrays.copyOfRange(response, 0, response.length - 2);
                cycleState = (decodeState + 63) % 128;
                return data;
            }
            // A too-short response clears the selected application and returns null. Callers must
            // check for null rather than expect an exception.
            mSelectedApplication = -1;
            char failureTagKey = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 16387);
            int failureTagLength = 10 - KeyEvent.keyCodeFromString("");
            float failurePointLength = PointF.length(0.0F, 0.0F);
            int failureTagOffset = (failurePointLength > 0.0F ? 1 : failurePointLength == 0.0F ? 0 : -1) + 69;
            Object[] failureTagOut = new Object[1];
            decodeString(failureTagKey, failureTagLength, failureTagOffset, failureTagOut);
            String failureTag = ((String) failureTagOut[0]).intern();
            char failureMessageKey = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 12482);
            int failureMessageLength = 34 - (ViewConfiguration.getTapTimeout() >> 16);
            int failureMessageOffset = ExpandableListView.getPackedPositionChild(0L) + 3776;
            Object[] failureMessageOut = new Object[1];
            decodeString(failureMessageKey, failureMessageLength, failureMessageOffset, failureMessageOut);
            modulesObj.logger.log(LogLevel.INFO, failureTag, ((String) failureMessageOut[0]).intern());
            decodeState = (cycleState + 39) % 128;
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            char key = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            int length = (ViewConfiguration.getEdgeSlop() >> 16) + 39;
            int offset = 639 - TextUtils.lastIndexOf("", '0', 0);
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            throw new ApduStatusException(((String) out[0]).intern(), 0);
        }
    }

    @Override
    public void isoSelectFile(byte[] fileId, byte selectionControl) {
        int state = decodeState + 27;
        cycleState = state % 128;
        int parity = state % 2;
        // The EV1 select runs first. If it throws, the selected file type and auth status are not
        // updated.
        super.isoSelectFile(fileId, selectionControl);
        // Uses the same selectionControl as the select, so the recorded file type matches what was
        // requested.
        updateSelectedFileTypeAndAuthStatus(selectionControl);
        if (parity == 0) {
            throw null;
        }
        int next = cycleState + 109;
        decodeState = next % 128;
        if (next % 2 != 0) {
            int divideByZero = 56 / 0;
        }
    }

    @Override
    public void isoUpdateBinary(byte[] fileId, int offsetInFile, byte[] data) {
        int state = cycleState + 25;
        decodeState = state % 128;
        boolean ev2Authenticated;
        if (state % 2 != 0) {
            ev2Authenticated = this.mIsEv2Authenticated;
            int divideByZero = 99 / 0;
        } else {
            ev2Authenticated = this.mIsEv2Authenticated;
        }
        if (!ev2Authenticated) {
            super.isoUpdateBinary(fileId, offsetInFile, data);
            int next = decodeState + 95;
            cycleState = next % 128;
            if (next % 2 == 0) {
                int divideByZero = 0 / 0;
            }
            return;
        }
        char key = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
        int length = 60 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        float pointLength = PointF.length(0.0F, 0.0F);
        int offset = 3809 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decodeString(key, length, offset, out);
        throw new ApduException(((String) out[0]).intern(), 0);
    }

    @Override
    public void limitedCredit(int fileNumber, int value) {
        decodeState = (cycleState + 93) % 128;
        // The file number is remapped for SAI before the EV1 credit is sent. The value is passed
        // unchanged.
        super.limitedCredit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber), value);
        decodeState = (cycleState + 1) % 128;
    }

    /**
     * Reads the signature from the card and verifies it against data with the given public key.
     * Logs the outcome and returns it. A false result is returned, not thrown, and errors from
     * readSignature propagate.
     */
    public boolean originalityCheck(String publicKey, byte[] data) {
        int state = decodeState + 29;
        cycleState = state % 128;
        String result;
        boolean valid;
        byte[] signature = readSignature();
        if (modulesObj.cryptoModule.getSignatureVerifier().verify(publicKey, signature, data)) {
            char key = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 58843);
            int length = Color.argb(0, 0, 0, 0) + 47;
            int offset = TextUtils.indexOf("", "", 0) + 4118;
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            result = ((String) out[0]).intern();
            cycleState = (decodeState + 125) % 128;
            valid = true;
        } else {
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            char key = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 9003);
            int length = 54 - (KeyEvent.getMaxKeyCode() >> 16);
            int offset = TextUtils.indexOf("", "", 0, 0) + 4165;
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            result = ((String) out[0]).intern();
            valid = false;
        }
        char tagKey = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 16387);
        int tagLength = -16777206 - Color.rgb(0, 0, 0);
        int tagOffset = 69 - TextUtils.indexOf("", "");
        Object[] tagOut = new Object[1];
        decodeString(tagKey, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        char prefixKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int prefixLength = 27 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        int prefixOffset = 4219 - Color.argb(0, 0, 0, 0);
        Object[] prefixOut = new Object[1];
        decodeString(prefixKey, prefixLength, prefixOffset, prefixOut);
        modulesObj.logger.log(LogLevel.INFO, tag, builder.append(((String) prefixOut[0]).intern()).append(result).toString());
        return valid;
    }

    @Override
    public byte[] prepareChangeKeyCommandHeaderBuffer(byte keySetNo, byte keyNo, KeyType keyType) {
        cycleState = (decodeState + 89) % 128;
        // Computed before the branch, so both header layouts carry the same key type byte.
        byte keyTypeByte = populateKeyTypeForPiccMasterKey(keyNo, keyType);
        // Default layout: one byte, the key type only.
        if (!ev2ChangeKey) {
            int state = decodeState = (cycleState + 97) % 128;
            byte[] header = {keyTypeByte};
            int next = state + 1;
            cycleState = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return header;
        }
        // EV2 layout: two bytes, key set number first, then key type.
        return new byte[]{keySetNo, keyTypeByte};
    }

    /**
     * The file number is remapped through updateKeyNumOrFileNumIfSAIEnabled. Offset and length are
     * passed unchanged.
     */
    @Override
    public byte[] readData(int fileNumber, int offset, int length) {
        int state = decodeState + 117;
        cycleState = state % 128;
        if (state % 2 == 0) {
            super.readData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber), offset, length);
            throw null;
        }
        return super.readData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber), offset, length);
    }
}
