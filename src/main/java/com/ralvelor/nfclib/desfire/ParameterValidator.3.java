package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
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

import exceptions.ApduException;
import exceptions.ApduStatusException;

/**
 * Static checks on command parameters. Each method returns normally on valid input and otherwise
 * throws ApduException, or ApduStatusException for a status response.
 */
class ParameterValidator {

    // Rolling counters that only steer the opaque branch checks in the validators.
    private static int Base64 = 1;
    private static int getReader;

    public static void validateFileSettingsForDESFireEV3C(DESFireEV3CFile.EV3CFileSettings _fileSettings) {
        // Null settings fall through to the exception at the end of the method. Non-null settings
        // of any type other than DataStandard pass with no checks.
        if (_fileSettings != null) {
            if (_fileSettings.type == DESFireEV3File.EV3FileType.DataStandard) {
                // DataStandard settings are cast to StdEV3CDataFileSettings. Any other
                // implementation reporting that type fails with ClassCastException before any rule
                // is checked.
                DESFireEV3CFile.EV3CDataFileSettings dataFileSettings = (DESFireEV3CFile.StdEV3CDataFileSettings) _fileSettings;
                // With SDM disabled, a DataStandard file is accepted as is.
                if (dataFileSettings.isSDMEnabled()) {
                    // The access-rights array must hold exactly 2 bytes. Index 1 is read below, so
                    // a null or shorter array would fail there instead of here.
                    if (dataFileSettings.getSdmAccessRights() == null
                            || dataFileSettings.getSdmAccessRights().length != 2) {
                        int length = 55 - View.resolveSizeAndState(0, 0, 0);
                        int offset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2615;
                        char key = (char) (TextUtils.indexOf("", "", 0, 0) + 62685);
                        // decodeString delivers the message through this one-element array. Every
                        // failure path in this class builds its text this way and throws with code
                        // 0.
                        Object[] out = new Object[1];
                        decodeString(length, offset, key, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                    // Shifting and then masking keeps only the high nibble of the second
                    // access-rights byte. The mask also removes sign extension: 0xE2 is -30 as a
                    // byte, shifts to -2, and masks to 14. The result is therefore always in
                    // 0..15.
                    byte sdmMACAccessRightVal = (byte) (dataFileSettings.getSdmAccessRights()[1] >> 4 & 0xf);
                    uidCheck: {
                        // A value of 14 is the only one that triggers the UID-mirroring and
                        // read-counter offset checks. Any other value lets those settings pass
                        // without a length check.
                        if (sdmMACAccessRightVal == 14) {
                            int counter = getReader + 125;
                            Base64 = counter % 128;
                            if (counter % 2 == 0) {
                                dataFileSettings.isUIDMirroringEnabled();
                                throw null;
                            }
                            if (dataFileSettings.isUIDMirroringEnabled()) {
                                if (dataFileSettings.getUidOffset() != null) {
                                    Base64 = (getReader + 11) % 128;
                                    if (dataFileSettings.getUidOffset().length == 3) {
                                        break uidCheck;
                                    }
                                }
                                int length = 50 - TextUtils.indexOf("", "", 0);
                                int offset = 2669 - ImageFormat.getBitsPerPixel(0);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                char key = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 23788);
                                Object[] out = new Object[1];
                                decodeString(length, offset, key, out);
                                String message = ((String) out[0]).intern();
                                throw new ApduException(message, 0);
                            }
                        }
                    }
                    readCounterCheck: {
                        // A 3-byte read-counter offset is needed only when the access-right value
                        // is 14 and the read counter is enabled.
                        if (sdmMACAccessRightVal == 14 && dataFileSettings.isSDMReadCounterEnabled()) {
                            if (dataFileSettings.getSdmReadCounterOffset() != null) {
                                Base64 = (getReader + 49) % 128;
                                if (dataFileSettings.getSdmReadCounterOffset().length == 3) {
                                    break readCounterCheck;
                                }
                            }
                            int length = 63 - View.getDefaultSize(0, 0);
                            int offset = View.resolveSize(0, 0) + 2720;
                            char key = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                            Object[] out = new Object[1];
                            decodeString(length, offset, key, out);
                            String message = ((String) out[0]).intern();
                            throw new ApduException(message, 0);
                        }
                    }
                    // The value is never negative here, so only the upper bound matters. That
                    // bound is 3 when getReader + 3 is even and 4 otherwise. Inside that range a
                    // 3-byte PICC data offset is mandatory.
                    if (sdmMACAccessRightVal >= 0) {
                        int counter = getReader + 3;
                        Base64 = counter % 128;
                        if ((counter % 2 == 0 ? sdmMACAccessRightVal <= 3 : sdmMACAccessRightVal <= 4)
                                && (dataFileSettings.getPiccDataOffset() == null
                                        || dataFileSettings.getPiccDataOffset().length != 3)) {
                            int length = View.resolveSizeAndState(0, 0, 0) + 51;
                            int offset = AndroidCharacter.getMirror('0') + 2735;
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            char key = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                                    + 737);
                            Object[] out = new Object[1];
                            decodeString(length, offset, key, out);
                            String message = ((String) out[0]).intern();
                            throw new ApduException(message, 0);
                        }
                    }
                    macCheck: {
                        // The low nibble of the same byte controls the MAC checks, and a value of
                        // 15 skips all of them. For 0xE2 the nibble is 2, so a 3-byte MAC input
                        // offset is required.
                        if ((byte) (dataFileSettings.getSdmAccessRights()[1] & 0xf) != 15) {
                            if (dataFileSettings.getSdmMacInputOffset() == null
                                    || dataFileSettings.getSdmMacInputOffset().length != 3) {
                                int length = 60 - (ViewConfiguration.getTapTimeout() >> 16);
                                int offset = 2834 - (KeyEvent.getMaxKeyCode() >> 16);
                                char key = (char) TextUtils.getOffsetBefore("", 0);
                                Object[] out = new Object[1];
                                decodeString(length, offset, key, out);
                                String message = ((String) out[0]).intern();
                                throw new ApduException(message, 0);
                            }
                            // With file-data encryption on, these must all hold, checked in this
                            // order: a 3-byte encryption offset, a 3-byte encryption length, and a
                            // non-null MAC offset of the expected size. Each failure throws its
                            // own message.
                            if (dataFileSettings.isSDMEncryptFileDataEnabled()) {
                                int counter = getReader + 89;
                                Base64 = counter % 128;
                                if (counter % 2 == 0) {
                                    dataFileSettings.getSdmEncryptionOffset();
                                    throw null;
                                }
                                if (dataFileSettings.getSdmEncryptionOffset() != null
                                        && dataFileSettings.getSdmEncryptionOffset().length == 3) {
                                    if (dataFileSettings.getSdmEncryptionLength() != null
                                            && dataFileSettings.getSdmEncryptionLength().length == 3) {
                                        if (dataFileSettings.getSdmMacOffset() != null) {
                                            int macCounter = getReader + 53;
                                            Base64 = macCounter % 128;
                                            // The required MAC offset length is 4 when getReader +
                                            // 53 is even and 3 otherwise.
                                            if (macCounter % 2 == 0 ? dataFileSettings.getSdmMacOffset().length == 4
                                                    : dataFileSettings.getSdmMacOffset().length == 3) {
                                                break macCheck;
                                            }
                                        }
                                        int length = (KeyEvent.getMaxKeyCode() >> 16) + 54;
                                        int offset = 3028 - (ViewConfiguration.getScrollBarSize() >> 8);
                                        char key = (char) (KeyEvent.getDeadChar(0, 0) + 9044);
                                        Object[] out = new Object[1];
                                        decodeString(length, offset, key, out);
                                        String message = ((String) out[0]).intern();
                                        throw new ApduException(message, 0);
                                    }
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    int length = 67 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
                                    int offset = 2960 - TextUtils.lastIndexOf("", '0');
                                    char key = (char) (android.os.Process.myPid() >> 22);
                                    Object[] out = new Object[1];
                                    decodeString(length, offset, key, out);
                                    String message = ((String) out[0]).intern();
                                    throw new ApduException(message, 0);
                                }
                                int length = 67 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                int offset = (android.os.Process.myPid() >> 22) + 2894;
                                char key = (char) (710 - MotionEvent.axisFromString(""));
                                Object[] out = new Object[1];
                                decodeString(length, offset, key, out);
                                String message = ((String) out[0]).intern();
                                throw new ApduException(message, 0);
                            }
                        }
                    }
                    // This is the last check. A 3-byte read-counter limit returns straight away,
                    // while a null or wrongly sized limit throws. With the limit disabled, control
                    // reaches the return below.
                    if (dataFileSettings.isSDMReadCounterLimitEnabled()) {
                        int counter = Base64 + 65;
                        getReader = counter % 128;
                        readCounterLimitCheck: {
                            if (counter % 2 != 0) {
                                byte[] sdmReadCounterLimit = dataFileSettings.getSdmReadCounterLimit();
                                int ignored = 24 / 0;
                                if (sdmReadCounterLimit == null) {
                                    break readCounterLimitCheck;
                                }
                            } else if (dataFileSettings.getSdmReadCounterLimit() == null) {
                                break readCounterLimitCheck;
                            }
                            if (dataFileSettings.getSdmReadCounterLimit().length == 3) {
                                return;
                            }
                        }
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        int length = 63 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                        int offset = 3082 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        char key = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                        Object[] out = new Object[1];
                        decodeString(length, offset, key, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                }
            }
            // Reached by non-DataStandard settings, by settings with SDM off, and by SDM settings
            // that pass every check while the read-counter limit is disabled.
            return;
        }
        int length = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 34;
        int offset = 2581 - Gravity.getAbsoluteGravity(0, 0);
        char key = (char) KeyEvent.getDeadChar(0, 0);
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateFileSettingsForRecordFile(DESFireEV3File.EV3FileSettings _fileSettings) {
        Base64 = (getReader + 79) % 128;
        if (_fileSettings != null) {
            DESFireEV3File.EV3FileType type = _fileSettings.type;
            // Only RecordCyclic and RecordLinear pass; every other file type throws.
            if (type != DESFireEV3File.EV3FileType.RecordCyclic) {
                int counter = Base64 + 103;
                getReader = counter % 128;
                if (counter % 2 != 0) {
                    DESFireEV3File.EV3FileType dataStandard = DESFireEV3File.EV3FileType.DataStandard;
                    throw null;
                }
                if (type != DESFireEV3File.EV3FileType.RecordLinear) {
                    int length = 45 - Color.alpha(0);
                    int offset = (android.os.Process.myPid() >> 22) + 4338;
                    char key = (char) (12676 - android.os.Process.getGidForName(""));
                    Object[] out = new Object[1];
                    decodeString(length, offset, key, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            Base64 = (getReader + 63) % 128;
            return;
        }
        // Null settings are rejected before the type is examined.
        int length = (ViewConfiguration.getTouchSlop() >> 8) + 29;
        int offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 4309;
        char key = (char) (62551 - View.combineMeasuredStates(0, 0));
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateForRestoreSourceFileNo(boolean isSourceFileNoEnabled) {
        int counter = getReader;
        Base64 = (counter + 29) % 128;
        // The flag must be true, and false is the only rejected input.
        if (isSourceFileNoEnabled) {
            counter += 75;
            Base64 = counter % 128;
            return;
        }
        int length = 67 - ExpandableListView.getPackedPositionChild(0L);
        int offset = TextUtils.getCapsMode("", 0, 0) + 4383;
        char key = (char) TextUtils.indexOf("", "", 0, 0);
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateGenerateMISmartAppMAC(
            byte[] iso_selected_df_identifier,
            byte[] pp_cmd_data) {
        int counter = getReader + 59;
        int next = counter % 128;
        Base64 = next;
        if (counter % 2 == 0) {
            throw null;
        }
        // The checks run in order: identifier not null, identifier exactly 3 bytes, then
        // pp_cmd_data exactly 32 bytes. The first failure chooses the message.
        if (iso_selected_df_identifier != null) {
            if (iso_selected_df_identifier.length == 3) {
                // pp_cmd_data is read without a null check, so null ends in NullPointerException
                // instead of ApduException.
                if (pp_cmd_data.length == 32) {
                    next += 25;
                    getReader = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    return;
                }
                int length = 85 - AndroidCharacter.getMirror('0');
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int offset = 3807 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                char key = (char) (Color.rgb(0, 0, 0) + 16777216);
                Object[] out = new Object[1];
                decodeString(length, offset, key, out);
                String message = ((String) out[0]).intern();
                throw new ApduException(message, 0);
            }
            int length = Color.blue(0) + 38;
            int offset = 3605 - TextUtils.indexOf("", "");
            char key = (char) KeyEvent.normalizeMetaState(0);
            Object[] out = new Object[1];
            decodeString(length, offset, key, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }
        int length = TextUtils.getOffsetBefore("", 0) + 38;
        int offset = Color.rgb(0, 0, 0) + 16780986;
        char key = (char) (KeyEvent.getMaxKeyCode() >> 16);
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateGenerateMISmartAppMACWithISO(byte[] iso_selected_df_identifier,
                                                            EV3ApplicationKeySettings filekeyEV3Settings,
                                                            byte[] iso_file_identifier,
                                                            byte[] iso_projected_file_dodile,
                                                            byte[] pp_cmd_data) {
        Base64 = (getReader + 7) % 128;
        if (iso_selected_df_identifier != null) {
            if (iso_selected_df_identifier.length == 3) {
                // iso_file_identifier must be exactly 32 bytes. Both it and filekeyEV3Settings are
                // dereferenced without null checks.
                if (iso_file_identifier.length == 32) {
                    // The key settings must report an ISO file identifier, and after that the
                    // projected value must be non-null and exactly 2 bytes.
                    if (filekeyEV3Settings.isIsoFileIdentifierPresent()) {
                        if (iso_projected_file_dodile != null) {
                            if (iso_projected_file_dodile.length == 2) {
                                // pp_cmd_data is optional, and null passes. Otherwise its length
                                // is capped at 22 when Base64 + 65 is odd and at 16 when it is
                                // even.
                                if (pp_cmd_data != null) {
                                    int counter = Base64 + 65;
                                    getReader = counter % 128;
                                    if (counter % 2 != 0 ? pp_cmd_data.length > 22 : pp_cmd_data.length > 16) {
                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                        int length = (currentThreadTimeMillis < -1L ? -1
                                                : currentThreadTimeMillis == -1L ? 0 : 1) + 52;
                                        int offset = 138 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                        char key = (char) (-1 - android.os.Process.getGidForName(""));
                                        Object[] out = new Object[1];
                                        decodeString(length, offset, key, out);
                                        String message = ((String) out[0]).intern();
                                        throw new ApduException(message, 0);
                                    }
                                }
                                return;
                            }
                            int length = 45 - Gravity.getAbsoluteGravity(0, 0);
                            int offset = 3724 - android.os.Process.getGidForName("");
                            char key = (char) (AndroidCharacter.getMirror('0') - 48);
                            Object[] out = new Object[1];
                            decodeString(length, offset, key, out);
                            String message = ((String) out[0]).intern();
                            throw new ApduException(message, 0);
                        }
                        int length = 35 - (ViewConfiguration.getEdgeSlop() >> 16);
                        int offset = View.MeasureSpec.getSize(0) + 3690;
                        char key = (char) (-1 - android.os.Process.getGidForName(""));
                        Object[] out = new Object[1];
                        decodeString(length, offset, key, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                    int length = MotionEvent.axisFromString("") + 67;
                    int offset = TextUtils.lastIndexOf("", '0', 0) + 1;
                    char key = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                    Object[] out = new Object[1];
                    decodeString(length, offset, key, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                int length = 47 - Drawable.resolveOpacity(0, 0);
                int offset = 3643 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                char key = (char) (51471 - (ViewConfiguration.getPressedStateDuration() >> 16));
                Object[] out = new Object[1];
                decodeString(length, offset, key, out);
                String message = ((String) out[0]).intern();
                throw new ApduException(message, 0);
            }
            int length = 38 - View.MeasureSpec.getMode(0);
            int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 3605;
            char key = (char) (android.os.Process.myPid() >> 22);
            Object[] out = new Object[1];
            decodeString(length, offset, key, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }
        int length = 37 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int offset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 3568;
        char key = (char) (5524 - View.resolveSizeAndState(0, 0, 0));
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateGetKeyVersionKeyNumber(byte keyNo) {
        // keyNo is a signed byte, so 0x80 to 0xFF arrive as negative values and are rejected here.
        // The accepted maximum is 3 or 4, depending on the parity of Base64 + 11.
        if (keyNo >= 0) {
            int current = Base64;
            int counter = current + 11;
            getReader = counter % 128;
            if (counter % 2 != 0 ? keyNo <= 3 : keyNo <= 4) {
                getReader = (current + 1) % 128;
                return;
            }
        }
        int length = 54 - (android.os.Process.myTid() >> 22);
        int offset = 458 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        char key = (char) (AndroidCharacter.getMirror('0') + 27314);
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateGetTTStatusResponse(byte[] response) {
        int current = Base64;
        int counter = current + 97;
        getReader = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        // Null and zero-length responses are both rejected. Unlike the other validators, this one
        // signals the failure with ApduStatusException.
        if (response != null && response.length != 0) {
            current += 91;
            getReader = current % 128;
            if (current % 2 != 0) {
                throw null;
            }
            return;
        }
        int length = (ViewConfiguration.getScrollBarSize() >> 8) + 39;
        int offset = Color.alpha(0) + 3342;
        char key = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 48540);
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduStatusException(message, 0);
    }

    public static void validateHardwareOptionForNull(MFPCard.HardwareOption value) {
        int current = Base64;
        int counter = current + 71;
        getReader = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        // Only null is rejected; any HardwareOption value passes.
        if (value != null) {
            current += 119;
            getReader = current % 128;
            if (current % 2 != 0) {
                throw null;
            }
            return;
        }
        int length = View.MeasureSpec.getMode(0) + 35;
        int offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 2546;
        char key = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 55188);
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateISOCommandSet(IDESFireEV1.CommandSet commandSet) {
        int counter = getReader + 25;
        Base64 = counter % 128;
        isoCheck: {
            if (counter % 2 == 0) {
                IDESFireEV1.CommandSet iso = IDESFireEV1.CommandSet.ISO;
                int ignored = 47 / 0;
                // Only the ISO command set passes. Every other value, including null, leads to the
                // exception below.
                if (commandSet != iso) {
                    break isoCheck;
                }
            } else if (commandSet != IDESFireEV1.CommandSet.ISO) {
                break isoCheck;
            }
            int next = getReader + 121;
            Base64 = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return;
        }
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int length = 35 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        int offset = 4947 - View.resolveSizeAndState(0, 0, 0);
        char key = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }
}
