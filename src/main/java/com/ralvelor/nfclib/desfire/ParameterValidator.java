package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import exceptions.ApduException;

class ParameterValidator {
    // Opaque control-flow counters, only ever stepped modulo 128
    private static int flowState = 1;
    private static int flowCounter;

    public static void validateDataFileType(MFPDESFireFile.FileSettings settings) {
        flowState = (flowCounter + 73) % 128;
        if (settings.fileType == MFPDESFireFile.FileType.DATA_FILE) {
            int i = flowState + 83;
            flowCounter = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return;
        }
        int i = 17 - View.MeasureSpec.makeMeasureSpec(0, 0);
        int i1 = 1639 - Color.blue(0);
        char c = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] os = new Object[1];
        decodeMessage(i, i1, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateDataForRecordFile(byte[] data) {
        int i = (flowCounter + 43) % 128;
        flowState = i;
        if (data != null) {
            if (data.length != 0) {
                i += 69;
                flowCounter = i % 128;
                if (i % 2 != 0) {
                    throw null;
                }
                return;
            }
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int i1 = 40 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
            long uptimeMillis = SystemClock.uptimeMillis();
            int i2 = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 4206;
            char c = (char) View.resolveSize(0, 0);
            Object[] os = new Object[1];
            decodeMessage(i1, i2, c, os);
            String s = ((String) os[0]).intern();
            throw new ApduException(s, 0);
        }
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int i1 = 24 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int i2 = 4184 - View.MeasureSpec.makeMeasureSpec(0, 0);
        float maxVolume = AudioTrack.getMaxVolume();
        char c = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 48647);
        Object[] os = new Object[1];
        decodeMessage(i1, i2, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateEV3CValueFileType(DESFireEV3CFile.EV3CFileSettings settings) {
        int i = flowCounter + 101;
        flowState = i % 128;
        int i1 = i % 2;
        DESFireEV3File.EV3FileType type = settings.type;
        l1: {
            if (i1 == 0) {
                DESFireEV3File.EV3FileType type1 = DESFireEV3File.EV3FileType.Value;
                int i2 = 82 / 0;
                if (type != type1) {
                    break l1;
                }
            } else if (type != DESFireEV3File.EV3FileType.Value) {
                break l1;
            }
            int i2 = flowState + 97;
            flowCounter = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            return;
        }
        int i2 = 44 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int i3 = 4140 - Gravity.getAbsoluteGravity(0, 0);
        char c = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        Object[] os = new Object[1];
        decodeMessage(i2, i3, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateFileDFName(byte[] dfName) {
        int i = flowState;
        flowCounter = (i + 93) % 128;
        if (dfName != null && dfName.length != 0) {
            i += 115;
            flowCounter = i % 128;
            int i1 = i % 2;
            int length = dfName.length;
            if (i1 != 0 ? length <= 69 : length <= 16) {
                return;
            }
        }
        int i1 = 63 - Color.red(0);
        int i2 = 395 - Drawable.resolveOpacity(0, 0);
        char c = (char) (TextUtils.indexOf("", "") + 36226);
        Object[] os = new Object[1];
        decodeMessage(i1, i2, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateFileIdentifier(byte[] fileIdentifier) {
        int i = flowState + 21;
        int i1 = i % 128;
        flowCounter = i1;
        l1: {
            if (i % 2 != 0) {
                int i2 = 73 / 0;
                if (fileIdentifier == null) {
                    break l1;
                }
            } else if (fileIdentifier == null) {
                break l1;
            }
            flowState = (i1 + 35) % 128;
            if (fileIdentifier.length != 0) {
                i1 += 109;
                flowState = i1 % 128;
                if (fileIdentifier.length <= 2) {
                    return;
                }
            }
        }
        float maxVolume = AudioTrack.getMaxVolume();
        int i2 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 21;
        int i3 = 1617 - (ViewConfiguration.getTapTimeout() >> 16);
        char c = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 38712);
        Object[] os = new Object[1];
        decodeMessage(i2, i3, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateFileNumber(int fileNumber) {
        int i1 = flowState + 103;
        int i2 = i1 % 128;
        flowCounter = i2;
        if (i1 % 2 != 0) {
            throw null;
        }
        if (fileNumber >= 0 && fileNumber <= 31) {
            i2 += 103;
            flowState = i2 % 128;
            if (i2 % 2 == 0) {
                throw null;
            }
            return;
        }
        int i3 = 32 - View.MeasureSpec.makeMeasureSpec(0, 0);
        int i4 = 829 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        char c = (char) (61251 - Drawable.resolveOpacity(0, 0));
        Object[] os = new Object[1];
        decodeMessage(i3, i4, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateFileNumberForDESFire(int fileNumber) {
        int i1 = (flowState + 109) % 128;
        flowCounter = i1;
        if (fileNumber >= 0) {
            i1 += 37;
            flowState = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return;
        }
        int i2 = 32 - (KeyEvent.getMaxKeyCode() >> 16);
        int i3 = AndroidCharacter.getMirror('0') + 781;
        char c = (char) (TextUtils.indexOf("", '0', 0, 0) + 61252);
        Object[] os = new Object[1];
        decodeMessage(i2, i3, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateFileNumberForMFCMapping(int fileNumber) {
        int i1 = flowState;
        int i2 = i1 + 21;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0 ? fileNumber <= 106 : fileNumber <= 31) {
            i1 += 99;
            flowCounter = i1 % 128;
            if (i1 % 2 != 0) {
                throw null;
            }
            return;
        }
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int i3 = 35 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        int i4 = ExpandableListView.getPackedPositionChild(0L) + 4714;
        char c = (char) (-16777216 - Color.rgb(0, 0, 0));
        Object[] os = new Object[1];
        decodeMessage(i3, i4, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateFileNumberForRecordFile(int fileNumber) {
        int i1 = flowState + 47;
        int i2 = i1 % 128;
        flowCounter = i2;
        if (i1 % 2 != 0 ? fileNumber <= 94 : fileNumber <= 31) {
            i2 += 3;
            flowState = i2 % 128;
            return;
        }
        int i3 = TextUtils.getOffsetBefore("", 0) + 63;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int i4 = 3382 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        char c = (char) (48 - AndroidCharacter.getMirror('0'));
        Object[] os = new Object[1];
        decodeMessage(i3, i4, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateFileNumberRangeForDESFire(int fileNumber) {
        int counter = ParameterValidator.flowCounter;
        flowState = (counter + 87) % 128;
        if ((fileNumber & 0x7f) <= 31) {
            counter += 55;
            flowState = counter % 128;
            if (counter % 2 == 0) {
                int i1 = 13 / 0;
            }
            return;
        }
        int i1 = TextUtils.getOffsetAfter("", 0) + 63;
        int i2 = 3381 - Color.green(0);
        char c = (char) KeyEvent.getDeadChar(0, 0);
        Object[] os = new Object[1];
        decodeMessage(i1, i2, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateFileRenamingConfiguration(FileRenamingConfigurationStructure config) {
        if (config != null) {
            l1: {
                if (config.getFirstFileOldNumber() == -1) {
                    flowCounter = (flowState + 75) % 128;
                    if (config.getFirstFileNewNumber() != -1) {
                        break l1;
                    }
                }
                if ((config.getFirstFileNewNumber() != -1 || config.getFirstFileOldNumber() == -1)
                        && (config.getFirstFileNewNumber() != -1 || config.getFirstFileOldNumber() != -1)) {
                    if (config.getFirstFileOldNumber() >= 0 && config.getFirstFileOldNumber() <= 31) {
                        if (config.getFirstFileNewNumber() >= 0 && config.getFirstFileNewNumber() <= 31) {
                            if (config.getSecondFileOldNumber() == -1 && config.getSecondFileNewNumber() != -1
                                    || config.getSecondFileNewNumber() == -1
                                    && config.getSecondFileOldNumber() != -1) {
                                int i = 73 - ImageFormat.getBitsPerPixel(0);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                int i1 = 1917 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                                char c = (char) (38286 - (KeyEvent.getMaxKeyCode() >> 16));
                                Object[] os = new Object[1];
                                decodeMessage(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            if (config.getSecondFileOldNumber() != -1 && (config.getSecondFileOldNumber() < 0
                                    || config.getSecondFileOldNumber() > 31)) {
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                int i = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 44;
                                int i1 = TextUtils.indexOf("", "") + 1990;
                                char c = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                                Object[] os = new Object[1];
                                decodeMessage(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            l2: {
                                if (config.getSecondFileNewNumber() != -1) {
                                    if (config.getSecondFileNewNumber() >= 0) {
                                        flowState = (flowCounter + 73) % 128;
                                        if (config.getSecondFileNewNumber() <= 31) {
                                            break l2;
                                        }
                                    }
                                    int i = 43 - TextUtils.indexOf("", '0', 0, 0);
                                    int i1 = 2034 - Color.argb(0, 0, 0, 0);
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    char c = (char) (packedPositionForGroup < 0L ? -1
                                            : packedPositionForGroup == 0L ? 0 : 1);
                                    Object[] os = new Object[1];
                                    decodeMessage(i, i1, c, os);
                                    String s = ((String) os[0]).intern();
                                    throw new ApduException(s, 0);
                                }
                            }
                            if (config.getFirstFileNewID() != null && config.getFirstFileNewID().length != 2) {
                                int i = 76 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                                int i1 = -16775138 - Color.rgb(0, 0, 0);
                                char c = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
                                Object[] os = new Object[1];
                                decodeMessage(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            if (config.getFirstFileNewID() != null && (Arrays.equals(config.getFirstFileNewID(),
                                    new byte[]{0, 0}) || Arrays.equals(config.getFirstFileNewID(), new byte[]{})
                                    || Arrays.equals(config.getFirstFileNewID(), new byte[]{})
                                    || Arrays.equals(config.getFirstFileNewID(), new byte[]{-1, -1}))) {
                                int i = (ViewConfiguration.getScrollBarSize() >> 8) + 65;
                                int i1 = 2154 - KeyEvent.keyCodeFromString("");
                                char c = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 1788);
                                Object[] os = new Object[1];
                                decodeMessage(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            if (config.getSecondFileNewID() != null && config.getFirstFileNewID() == null) {
                                int i = (ViewConfiguration.getJumpTapTimeout() >> 16) + 70;
                                int i1 = TextUtils.indexOf("", "") + 2219;
                                char c = (char) KeyEvent.keyCodeFromString("");
                                Object[] os = new Object[1];
                                decodeMessage(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            if (config.getFirstFileNewID() != null) {
                                flowCounter = (flowState + 33) % 128;
                                if (config.getSecondFileOldNumber() != -1 && config.getSecondFileNewNumber() != -1
                                        && config.getSecondFileNewID() == null) {
                                    int i = 70 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                    int i1 = Color.green(0) + 2219;
                                    char c = (char) KeyEvent.getDeadChar(0, 0);
                                    Object[] os = new Object[1];
                                    decodeMessage(i, i1, c, os);
                                    String s = ((String) os[0]).intern();
                                    throw new ApduException(s, 0);
                                }
                            }
                            if (config.getSecondFileNewID() != null && config.getSecondFileNewID().length != 2) {
                                int i = 77 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                int i1 = (ViewConfiguration.getTapTimeout() >> 16) + 2289;
                                char c = (char) (-1 - TextUtils.lastIndexOf("", '0'));
                                Object[] os = new Object[1];
                                decodeMessage(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            l3: {
                                if (config.getSecondFileNewID() != null) {
                                    if (!Arrays.equals(config.getSecondFileNewID(), new byte[]{0, 0})
                                            && !Arrays.equals(config.getSecondFileNewID(), new byte[]{})) {
                                        int i = flowCounter + 7;
                                        flowState = i % 128;
                                        if (i % 2 == 0) {
                                            Arrays.equals(config.getSecondFileNewID(), new byte[]{});
                                            throw null;
                                        }
                                        if (!Arrays.equals(config.getSecondFileNewID(), new byte[]{})
                                                && !Arrays.equals(config.getSecondFileNewID(), new byte[]{-1, -1})) {
                                            break l3;
                                        }
                                    }
                                    int i = TextUtils.getTrimmedLength("") + 66;
                                    int i1 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 2366;
                                    char c = (char) (View.resolveSize(0, 0) + 59869);
                                    Object[] os = new Object[1];
                                    decodeMessage(i, i1, c, os);
                                    String s = ((String) os[0]).intern();
                                    throw new ApduException(s, 0);
                                }
                            }
                            int i = flowCounter + 23;
                            flowState = i % 128;
                            if (i % 2 == 0) {
                                throw null;
                            }
                            return;
                        }
                        int i = 43 - View.MeasureSpec.makeMeasureSpec(0, 0);
                        int i1 = 1873 - (ViewConfiguration.getTapTimeout() >> 16);
                        char c = (char) (60919 - TextUtils.lastIndexOf("", '0', 0));
                        Object[] os = new Object[1];
                        decodeMessage(i, i1, c, os);
                        String s = ((String) os[0]).intern();
                        throw new ApduException(s, 0);
                    }
                    int i = TextUtils.getOffsetAfter("", 0) + 43;
                    int i1 = KeyEvent.keyCodeFromString("") + 1830;
                    char c = (char) View.resolveSizeAndState(0, 0, 0);
                    Object[] os = new Object[1];
                    decodeMessage(i, i1, c, os);
                    String s = ((String) os[0]).intern();
                    throw new ApduException(s, 0);
                }
            }
            int i = 73 - KeyEvent.getDeadChar(0, 0);
            int i1 = 1757 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            char c = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
            Object[] os = new Object[1];
            decodeMessage(i, i1, c, os);
            String s = ((String) os[0]).intern();
            throw new ApduException(s, 0);
        }
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int i = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 52;
        int i1 = 1706 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        char c = (char) View.MeasureSpec.getSize(0);
        Object[] os = new Object[1];
        decodeMessage(i, i1, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateFileRenamingConfigurationStructure(FileRenamingConfigurationStructure config) {
        int counter = ParameterValidator.flowCounter;
        int i = counter + 123;
        flowState = i % 128;
        if (i % 2 == 0) {
            throw null;
        }
        if (config != null) {
            counter += 119;
            flowState = counter % 128;
            return;
        }
        int i1 = (ViewConfiguration.getPressedStateDuration() >> 16) + 56;
        int i2 = 3281 - AndroidCharacter.getMirror('0');
        char c = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] os = new Object[1];
        decodeMessage(i1, i2, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }
}
