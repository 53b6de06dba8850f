package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import exceptions.ApduException;

import keys.SessionKey;

// Parameter checks for DESFire commands; error texts are decoded at runtime by decodeMessage.
class ParameterValidator {
    private static int flowCounter = 1;
    private static int flowIndex;

    public static void validateOffsetInRecordForRecordFile(int record) {
        int index = flowIndex;
        flowCounter = (index + 123) % 128;
        if (record >= 0) {
            index += 49;
            flowCounter = index % 128;
            if (index % 2 == 0) {
                throw null;
            }
            return;
        }
        int textOffset = 63 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        long uptimeMillis = SystemClock.uptimeMillis();
        int textLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 4245;
        char textKey = (char) Color.green(0);
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validatePDCap2DataLength(byte[] auiPDCap2Data) {
        int index = flowIndex;
        flowCounter = (index + 79) % 128;
        if (auiPDCap2Data != null && auiPDCap2Data.length == 2) {
            index += 49;
            flowCounter = index % 128;
            if (index % 2 == 0) {
                throw null;
            }
            return;
        }
        int textOffset = 86 - Color.blue(0);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int textLength = 1375 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        char textKey = (char) (62578 - TextUtils.indexOf("", "", 0));
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateProximityCheckParam(SessionKey mSessionKey, int rndBLen, boolean isLastCommand,
            IDESFireEV1.AuthType authType) {
        int counter = flowCounter;
        flowIndex = (counter + 71) % 128;
        if (rndBLen > 0 && rndBLen <= 8) {
            if (mSessionKey == null) {
                counter += 81;
                flowIndex = counter % 128;
                if (!isLastCommand) {
                    int textOffset = Color.alpha(0) + 140;
                    int textLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3911;
                    char textKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 47650);
                    Object[] result = new Object[1];
                    decodeMessage(textOffset, textLength, textKey, result);
                    String message = ((String) result[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            if (authType != IDESFireEV1.AuthType.Native && authType != IDESFireEV1.AuthType.ISO
                    || mSessionKey != null) {
                flowIndex = (flowCounter + 75) % 128;
                return;
            }
            int textOffset = ExpandableListView.getPackedPositionType(0L) + 89;
            long uptimeMillis = SystemClock.uptimeMillis();
            int textLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 4050;
            char textKey = (char) (TextUtils.lastIndexOf("", '0') + 50768);
            Object[] result = new Object[1];
            decodeMessage(textOffset, textLength, textKey, result);
            String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        int textOffset = View.resolveSizeAndState(0, 0, 0) + 66;
        int textLength = 3845 - (KeyEvent.getMaxKeyCode() >> 16);
        char textKey = (char) (29094 - ImageFormat.getBitsPerPixel(0));
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateRandomIDTypeForNull(MFPCard.RandomIDType randomIDType) {
        int index = flowIndex = (flowCounter + 73) % 128;
        if (randomIDType != null) {
            flowCounter = (index + 1) % 128;
            return;
        }
        int textOffset = -16777182 - Color.rgb(0, 0, 0);
        int textLength = 3199 - KeyEvent.normalizeMetaState(0);
        char textKey = (char) (ImageFormat.getBitsPerPixel(0) + 1);
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    private static void validateReadDataFileType(MFPDESFireFile.FileSettings fileSettings) {
        MFPDESFireFile.FileType fileType = fileSettings.fileType;
        if (fileType != MFPDESFireFile.FileType.DATA_FILE) {
            int next = flowCounter + 89;
            flowIndex = next % 128;
            if (next % 2 != 0) {
                MFPDESFireFile.FileType macType = MFPDESFireFile.FileType.TRANSACTION_MAC_FILE;
                int trap = 17 / 0;
                if (fileType == macType) {
                    flowCounter = (flowIndex + 53) % 128;
                    return;
                }
            } else if (fileType == MFPDESFireFile.FileType.TRANSACTION_MAC_FILE) {
                flowCounter = (flowIndex + 53) % 128;
                return;
            }
            int textOffset = Color.rgb(0, 0, 0) + 16777236;
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int textLength = 512 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
            char textKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 42347);
            Object[] result = new Object[1];
            decodeMessage(textOffset, textLength, textKey, result);
            String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        flowCounter = (flowIndex + 53) % 128;
    }

    public static void validateReadDataParams(MFPCard.CommunicationMode mCommunicationMode, byte mFileId, int offset,
            int length, int Size) {
        int next = flowCounter + 45;
        int index = next % 128;
        flowIndex = index;
        if (next % 2 != 0) {
            throw null;
        }
        if (mCommunicationMode != null) {
            if (mFileId <= 31 && mFileId >= 0) {
                if (offset >= 0 && offset <= Size - 1) {
                    if (length >= 0) {
                        index += 105;
                        int counter = index % 128;
                        flowCounter = counter;
                        if (length <= Size - offset) {
                            counter += 93;
                            flowIndex = counter % 128;
                            return;
                        }
                    }
                    int textOffset = 50 - (android.os.Process.myTid() >> 22);
                    int textLength = KeyEvent.keyCodeFromString("") + 687;
                    char textKey = (char) View.MeasureSpec.getSize(0);
                    Object[] result = new Object[1];
                    decodeMessage(textOffset, textLength, textKey, result);
                    String message = ((String) result[0]).intern();
                    throw new ApduException(message, 0);
                }
                int textOffset = MotionEvent.axisFromString("") + 55;
                int textLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 633;
                char textKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                Object[] result = new Object[1];
                decodeMessage(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
            int textOffset = Color.argb(0, 0, 0, 0) + 65;
            int textLength = (android.os.Process.myTid() >> 22) + 568;
            char textKey = (char) (10205 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
            Object[] result = new Object[1];
            decodeMessage(textOffset, textLength, textKey, result);
            String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        int textOffset = 36 - Color.alpha(0);
        int textLength = 532 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        char textKey = (char) (21136 - View.resolveSizeAndState(0, 0, 0));
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateReadDataParamsWithFileSettings(byte mFileId, int offset, int length,
            MFPDESFireFile.FileSettings mFileSettings) {
        int next = flowCounter + 31;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        if (mFileSettings != null) {
            validateReadDataFileType(mFileSettings);
            int fileSize;
            if (mFileSettings.fileType == MFPDESFireFile.FileType.DATA_FILE) {
                flowIndex = (flowCounter + 45) % 128;
                fileSize = ((MFPDESFireFile.DataFileSettings) mFileSettings).fileSize;
            } else {
                fileSize = 12;
            }
            validateReadDataParams(mFileSettings.getCommunicationMode(), mFileId, offset, length, fileSize);
            return;
        }
        int textOffset = (byte) KeyEvent.getModifierMetaStateMask() + 32;
        int textLength = 736 - TextUtils.indexOf("", '0', 0, 0);
        char textKey = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 52555);
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateSetConfigDFNameAndISOFileID(byte[] mIsoDFName, byte[] mIsoFileId) {
        if (mIsoDFName != null && mIsoDFName.length <= 16) {
            if (mIsoFileId != null && mIsoFileId.length != 2) {
                int textOffset = (ViewConfiguration.getPressedStateDuration() >> 16) + 22;
                float length = PointF.length(0.0F, 0.0F);
                int textLength = 1617 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
                char textKey = (char) (KeyEvent.keyCodeFromString("") + 38712);
                Object[] result = new Object[1];
                decodeMessage(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
            fileIdCheck: {
                if (mIsoFileId != null) {
                    if (!Arrays.equals(mIsoFileId, new byte[]{0, 0})) {
                        int next = flowIndex + 121;
                        flowCounter = next % 128;
                        if (next % 2 == 0) {
                            Arrays.equals(mIsoFileId, new byte[]{});
                            throw null;
                        }
                        if (!Arrays.equals(mIsoFileId, new byte[]{}) && !Arrays.equals(mIsoFileId, new byte[]{})
                                && !Arrays.equals(mIsoFileId, new byte[]{-1, -1})) {
                            break fileIdCheck;
                        }
                    }
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    int textOffset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 21;
                    int textLength = 1617 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    char textKey = (char) (TextUtils.getTrimmedLength("") + 38712);
                    Object[] result = new Object[1];
                    decodeMessage(textOffset, textLength, textKey, result);
                    String message = ((String) result[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            int next = flowCounter + 15;
            flowIndex = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return;
        }
        int textOffset = View.MeasureSpec.getMode(0) + 63;
        int textLength = 394 - ImageFormat.getBitsPerPixel(0);
        char textKey = (char) (TextUtils.getTrimmedLength("") + 36226);
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateSetConfigDataGeneration(byte[] generation, String errMesssage) {
        if (generation != null) {
            int index = flowIndex;
            flowCounter = (index + 87) % 128;
            if (generation.length != 0) {
                index += 95;
                flowCounter = index % 128;
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        int textOffset = Color.argb(0, 0, 0, 0) + 20;
        int textLength = View.MeasureSpec.getMode(0) + 943;
        char textKey = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 893);
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String err = sb.append(((String) result[0]).intern()).append(errMesssage).toString();
        throw new ApduException(err, 0);
    }

    public static void validateSetFailedAuthenticationParams(boolean enable, int MaxAttempts, int wait) {
        int counter = (flowIndex + 47) % 128;
        flowCounter = counter;
        if (enable) {
            if (MaxAttempts <= 0) {
                int textOffset = TextUtils.getTrimmedLength("") + 48;
                long uptimeMillis = SystemClock.uptimeMillis();
                int textLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1143;
                char textKey = (char) ExpandableListView.getPackedPositionType(0L);
                Object[] result = new Object[1];
                decodeMessage(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
            if (wait < 0) {
                int textOffset = 47 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                int textLength = 1192 - Color.red(0);
                char textKey = (char) (Color.argb(0, 0, 0, 0) + 46485);
                Object[] result = new Object[1];
                decodeMessage(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
        }
        counter += 97;
        flowIndex = counter % 128;
        if (counter % 2 != 0) {
            int trap = 26 / 0;
        }
    }

    public static void validateSetValueConfigParams(ValueFileConfigurationStructure config) {
        int counter = flowCounter;
        int next = counter + 27;
        flowIndex = next % 128;
        check: {
            if (next % 2 != 0) {
                int trap = 68 / 0;
                if (config == null) {
                    break check;
                }
            } else if (config == null) {
                break check;
            }
            counter += 57;
            flowIndex = counter % 128;
            validateFileNumber(config.getFileNumber());
            if (config.getLowerLimit() <= config.getUpperLimit()) {
                if (config.getValue() >= config.getLowerLimit()
                        && config.getValue() <= config.getUpperLimit()) {
                    return;
                }
                int textOffset = Color.red(0) + 59;
                int textLength = 1516 - Color.alpha(0);
                char textKey = (char) View.MeasureSpec.getMode(0);
                Object[] result = new Object[1];
                decodeMessage(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
            float minVolume = AudioTrack.getMinVolume();
            int textOffset = 56 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            int textLength = 1460 - (android.os.Process.myPid() >> 22);
            char textKey = (char) (View.combineMeasuredStates(0, 0) + 60320);
            Object[] result = new Object[1];
            decodeMessage(textOffset, textLength, textKey, result);
            String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        int textOffset = (android.os.Process.myPid() >> 22) + 42;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int textLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1574;
        char textKey = (char) (TextUtils.indexOf("", '0') + 1);
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateTMACFileCreationWithISOFID(DESFireEV3File.EV3FileType mFileType) {
        int next = flowCounter + 19;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            DESFireEV3File.EV3FileType standardType = DESFireEV3File.EV3FileType.DataStandard;
            throw null;
        }
        if (mFileType != DESFireEV3File.EV3FileType.TransactionMac) {
            int step = flowIndex + 93;
            flowCounter = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return;
        }
        float complexToFloat = TypedValue.complexToFloat(0);
        int textOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 47;
        int textLength = (android.os.Process.myPid() >> 22) + 3521;
        char textKey = (char) (45461 - View.combineMeasuredStates(0, 0));
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateUIDForNXPDAMKeyDerivation(byte[] UID) {
        int index = flowIndex;
        int next = index + 93;
        flowCounter = next % 128;
        int parity = next % 2;
        int length = UID.length;
        if (parity == 0 ? length == 23 : length == 7) {
            index += 61;
            flowCounter = index % 128;
            return;
        }
        int textOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 27;
        int textLength = Color.rgb(0, 0, 0) + 16777407;
        float pointLength = PointF.length(0.0F, 0.0F);
        char textKey = (char) (9474 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateUpdateAccessConditions(boolean clearAllAccessRights) {
        int next = flowIndex + 79;
        int counter = next % 128;
        flowCounter = counter;
        check: {
            if (next % 2 == 0) {
                int trap = 81 / 0;
                if (clearAllAccessRights) {
                    break check;
                }
            } else if (clearAllAccessRights) {
                break check;
            }
            counter += 65;
            flowIndex = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
            return;
        }
        int textOffset = 87 - KeyEvent.normalizeMetaState(0);
        int textLength = KeyEvent.normalizeMetaState(0) + 4606;
        char textKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateUpdateBinaryParamsFor424DNA(int offset, byte[] dataToWrite) {
        if (dataToWrite != null) {
            int counter = flowCounter;
            flowIndex = (counter + 121) % 128;
            if (dataToWrite.length > 0) {
                if (offset >= 0) {
                    counter += 55;
                    flowIndex = counter % 128;
                    if (counter % 2 != 0) {
                        int trap = 81 / 0;
                    }
                    return;
                }
                int textOffset = 64 - View.resolveSize(0, 0);
                int textLength = ExpandableListView.getPackedPositionType(0L) + 2482;
                char textKey = (char) (Color.alpha(0) + 64203);
                Object[] result = new Object[1];
                decodeMessage(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
        }
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int textOffset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 51;
        int textLength = TextUtils.getCapsMode("", 0, 0) + 2432;
        char textKey = (char) (View.getDefaultSize(0, 0) + 36968);
        Object[] result = new Object[1];
        decodeMessage(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }
}
