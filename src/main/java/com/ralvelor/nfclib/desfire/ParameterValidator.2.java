package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import exceptions.ApduException;

/**
 * Checks SDM-related file settings before they are used and throws ApduException with code 0 on
 * the first rule that fails. The checks run in a fixed order, so reordering them changes which
 * message a caller sees when several rules are broken.
 */
class ParameterValidator  {
    private static int Base64 = 1;
    private static int getReader;

    /**
     * Null settings are rejected. When SDM is disabled, no field is inspected. When SDM is
     * enabled, access rights must be 2 bytes, and each required offset, length or limit must be 3
     * bytes.
     */
    public static void validateFileSettings(NTAG424DNAFileSettings fileSettings) {
        if (fileSettings != null) {
            if (fileSettings.isSDMEnabled()) {
                int flow = getReader + 93;
                Base64 = flow % 128;
                if (flow % 2 == 0) {
                    fileSettings.getSdmAccessRights();
                    throw null;
                }
                //SDM Access Rights
                if (fileSettings.getSdmAccessRights() == null || fileSettings.getSdmAccessRights().length != 2) {
                    // error message is decoded at run time
                    int strLen = 54 - TextUtils.indexOf("", '0', 0, 0);
                    int strStart = 2615 - TextUtils.indexOf("", "");
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    char strKey = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 62685);
                    Object[] out = new Object[1];
                    decodeString(strLen, strStart, strKey, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                // The high nibble of the second access-rights byte picks the SDM read key. The
                // mask removes the sign bits that a negative byte brings into the shift. For
                // example, 0xE3 is -29 as a byte; -29 >> 4 is -2, and -2 & 0x0F gives 0x0E. The
                // result is therefore always 0..15.
                byte readAccessKeyNo = (byte) ((fileSettings.getSdmAccessRights()[1] >> 4) & 0x0F);
                //UID Mirroring
                if (readAccessKeyNo == 0x0E && fileSettings.isUIDMirroringEnabled()
                        && (fileSettings.getUidOffset() == null || fileSettings.getUidOffset().length != 3)) {
                    int strLen = 50 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    int strStart = 2669 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                    float maxVolume = AudioTrack.getMaxVolume();
                    char strKey = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 23788);
                    Object[] out = new Object[1];
                    decodeString(strLen, strStart, strKey, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                // The read counter offset is only required when the read key number is 0x0E. For
                // other key numbers an enabled read counter needs no offset here.
                if (readAccessKeyNo == 0x0E && fileSettings.isSDMReadCounterEnabled()) {
                    int readFlow = getReader + 91;
                    Base64 = readFlow % 128;
                    if (readFlow % 2 == 0) {
                        fileSettings.getSdmReadCounterOffset();
                        throw null;
                    }
                    if (fileSettings.getSdmReadCounterOffset() == null || fileSettings.getSdmReadCounterOffset().length != 3) {
                        int strLen = 62 - TextUtils.indexOf("", '0', 0, 0);
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        int strStart = 2720 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                        char strKey = (char) View.combineMeasuredStates(0, 0);
                        Object[] out = new Object[1];
                        decodeString(strLen, strStart, strKey, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                }
                //PIC Data
                if (readAccessKeyNo >= 0x0 && readAccessKeyNo <= 0x4
                        && (fileSettings.getPiccDataOffset() == null || fileSettings.getPiccDataOffset().length != 3)) {
                    // Key numbers 0 to 4 require a 3-byte PICC data offset. The lower bound always
                    // holds after the mask, so only the upper bound filters.
                    int strLen = TextUtils.lastIndexOf("", '0', 0, 0) + 52;
                    int strStart = (ViewConfiguration.getLongPressTimeout() >> 16) + 2783;
                    char strKey = (char) (View.combineMeasuredStates(0, 0) + 737);
                    Object[] out = new Object[1];
                    decodeString(strLen, strStart, strKey, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                // Every path inside this block either throws or leaves it through break macChecks.
                // The read counter limit check below is reached only when all MAC-related rules
                // pass.
                macChecks: {
                    //Check input offset value in the case of PICC data or UID mirroring
                    if ((byte) (fileSettings.getSdmAccessRights()[1] & 0x0F) != 0x0F) {
                        if (fileSettings.getSdmMacInputOffset() != null) {
                            int macFlow = Base64 + 83;
                            getReader = macFlow % 128;
                            if (macFlow % 2 != 0 ? fileSettings.getSdmMacInputOffset().length == 4
                                    : fileSettings.getSdmMacInputOffset().length == 3) {
                                if (fileSettings.isSDMEncryptFileDataEnabled()) {
                                    if (fileSettings.getSdmEncryptionOffset() != null
                                            && fileSettings.getSdmEncryptionOffset().length == 3) {
                                        if (fileSettings.getSdmEncryptionLength() != null
                                                && fileSettings.getSdmEncryptionLength().length == 3) {
                                            if (fileSettings.getSdmMacOffset() != null) {
                                                int macOffsetFlow = Base64 + 49;
                                                getReader = macOffsetFlow % 128;
                                                if (macOffsetFlow % 2 != 0 ? fileSettings.getSdmMacOffset().length == 2
                                                        : fileSettings.getSdmMacOffset().length == 3) {
                                                    // The MAC offset is checked only when file data
                                                    // encryption is enabled. It sits inside the
                                                    // encryption checks, so disabling encryption also
                                                    // skips it.
                                                    break macChecks;
                                                }
                                            }
                                            // Reached when the MAC offset is null or has the wrong
                                            // length.
                                            float length = PointF.length(0.0F, 0.0F);
                                            int strLen = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 54;
                                            int strStart = View.combineMeasuredStates(0, 0) + 3028;
                                            char strKey = (char) (Drawable.resolveOpacity(0, 0) + 9044);
                                            Object[] out = new Object[1];
                                            decodeString(strLen, strStart, strKey, out);
                                            String message = ((String) out[0]).intern();
                                            throw new ApduException(message, 0);
                                        }
                                        // Reached when the encryption offset is valid but the
                                        // encryption length is null or not 3 bytes.
                                        int strLen = 67 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                        int strStart = 2961 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                        char strKey = (char) (KeyEvent.getMaxKeyCode() >> 16);
                                        Object[] out = new Object[1];
                                        decodeString(strLen, strStart, strKey, out);
                                        String message = ((String) out[0]).intern();
                                        throw new ApduException(message, 0);
                                    }
                                    // Reached when encryption is enabled but the encryption offset
                                    // is null or not 3 bytes. The length is not looked at in this
                                    // case.
                                    int strLen = 67 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                    int strStart = 2894 - (ViewConfiguration.getTouchSlop() >> 8);
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    char strKey = (char) (710
                                            - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                                    Object[] out = new Object[1];
                                    decodeString(strLen, strStart, strKey, out);
                                    String message = ((String) out[0]).intern();
                                    throw new ApduException(message, 0);
                                }
                                // With encryption disabled, a valid MAC input offset is enough to
                                // pass the MAC checks.
                                break macChecks;
                            }
                        }
                        // Reached when the low nibble of the second access-rights byte is not 0x0F
                        // and the MAC input offset is null or fails its length test. A low nibble
                        // of 0x0F skips every MAC check.
                        int strLen = Drawable.resolveOpacity(0, 0) + 60;
                        int strStart = 2834 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                        char strKey = (char) Color.alpha(0);
                        Object[] out = new Object[1];
                        decodeString(strLen, strStart, strKey, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                }
                //SDM Read Counter Limit
                if (fileSettings.isSDMReadCounterLimitEnabled()) {
                    Base64 = (getReader + 35) % 128;
                    //Read counter limit value validation
                    if (fileSettings.getSdmReadCounterLimit() == null || fileSettings.getSdmReadCounterLimit().length != 3) {
                        // An enabled read counter limit must be a 3-byte value. A null or shorter
                        // array is rejected instead of being padded.
                        int strLen = 62 - Color.green(0);
                        int strStart = (ViewConfiguration.getPressedStateDuration() >> 16) + 3082;
                        char strKey = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
                        Object[] out = new Object[1];
                        decodeString(strLen, strStart, strKey, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                }
            }
            int flow = Base64 + 7;
            getReader = flow % 128;
            if (flow % 2 != 0) {
                int trap = 66 / 0;
            }
            // Settings with SDM disabled also end here, since none of the SDM checks apply to
            // them.
            return;
        }
        // Null settings are the only case rejected before any field is read.
        int strLen = 34 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int strStart = ExpandableListView.getPackedPositionGroup(0L) + 2581;
        char strKey = (char) (-1 - android.os.Process.getGidForName(""));
        Object[] out = new Object[1];
        decodeString(strLen, strStart, strKey, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Same SDM rules as validateFileSettings, applied to DESFire EV3 settings. Only standard data
     * files are checked; settings of any other file type pass without inspection.
     */
    public static void validateFileSettingsForDESFire(DESFireEV3File.EV3FileSettings fileSettings) {
        int flow = getReader + 41;
        Base64 = flow % 128;
        if (flow % 2 == 0) {
            throw null;
        }
        if (fileSettings != null) {
            // Only the DataStandard type is checked, which is what makes the cast below valid.
            if (fileSettings.type == DESFireEV3File.EV3FileType.DataStandard) {
                getReader = (Base64 + 69) % 128;
                DESFireEV3File.StdEV3DataFileSettings nfcSettings = (DESFireEV3File.StdEV3DataFileSettings) fileSettings;
                // Without SDM, the settings return at the end of the method with no further
                // checks.
                if (nfcSettings.isSDMEnabled()) {
                    //SDM Access Rights
                    if (nfcSettings.getSdmAccessRights() != null) {
                        getReader = (Base64 + 63) % 128;
                        // Exactly 2 access-rights bytes are required. A null or other-length array
                        // falls through to the exception after this block.
                        if (nfcSettings.getSdmAccessRights().length == 2) {
                            // Same key-number extraction as in validateFileSettings. The result is
                            // always 0..15.
                            byte readAccessKeyNo = (byte) ((nfcSettings.getSdmAccessRights()[1] >> 4) & 0x0F);
                            //UID Mirroring
                            uidChecks: {
                                // A UID offset is needed only when key 0x0E is combined with UID
                                // mirroring. breaking uidChecks skips the throw.
                                if (readAccessKeyNo == 0x0E && nfcSettings.isUIDMirroringEnabled()) {
                                    if (nfcSettings.getUidOffset() != null) {
                                        getReader = (Base64 + 121) % 128;
                                        if (nfcSettings.getUidOffset().length == 3) {
                                            break uidChecks;
                                        }
                                    }
                                    int strLen = AndroidCharacter.getMirror('0') + 2;
                                    int strStart = 2670 - (ViewConfiguration.getPressedStateDuration() >> 16);
                                    char strKey = (char) (android.os.Process.getGidForName("") + 23790);
                                    Object[] out = new Object[1];
                                    decodeString(strLen, strStart, strKey, out);
                                    String message = ((String) out[0]).intern();
                                    throw new ApduException(message, 0);
                                }
                            }
                            // Leaving this block by break means either the read counter is not in
                            // play or its 3-byte offset is present.
                            readCounterChecks: {
                                if (readAccessKeyNo == 0x0E) {
                                    int readFlow = Base64 + 31;
                                    getReader = readFlow % 128;
                                    if (readFlow % 2 != 0) {
                                        nfcSettings.isSDMReadCounterEnabled();
                                        throw null;
                                    }
                                    // With key 0x0E and the read counter disabled, no offset is
                                    // required.
                                    if (nfcSettings.isSDMReadCounterEnabled()) {
                                        if (nfcSettings.getSdmReadCounterOffset() != null) {
                                            getReader = (Base64 + 93) % 128;
                                            if (nfcSettings.getSdmReadCounterOffset().length == 3) {
                                                break readCounterChecks;
                                            }
                                        }
                                        int strLen = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 63;
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        int strStart = 2721 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                                        char strKey = (char) Color.red(0);
                                        Object[] out = new Object[1];
                                        decodeString(strLen, strStart, strKey, out);
                                        String message = ((String) out[0]).intern();
                                        throw new ApduException(message, 0);
                                    }
                                }
                            }

                            //PIC Data
                            if (readAccessKeyNo >= 0x0 && readAccessKeyNo <= 0x4) {
                                int piccFlow = Base64 + 79;
                                getReader = piccFlow % 128;
                                if (piccFlow % 2 != 0) {
                                    nfcSettings.getPiccDataOffset();
                                    throw null;
                                }
                                // Key numbers 0 to 4 need a 3-byte PICC data offset, matching the
                                // NTAG 424 DNA rule.
                                if (nfcSettings.getPiccDataOffset() == null || nfcSettings.getPiccDataOffset().length != 3) {
                                    int strLen = 51 - View.getDefaultSize(0, 0);
                                    int strStart = TextUtils.indexOf("", "", 0) + 2783;
                                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                    char strKey = (char) (737
                                            - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
                                    Object[] out = new Object[1];
                                    decodeString(strLen, strStart, strKey, out);
                                    String message = ((String) out[0]).intern();
                                    throw new ApduException(message, 0);
                                }
                            }

                            //Check input offset value in the case of PICC data or UID mirroring
                            if ((byte) (nfcSettings.getSdmAccessRights()[1] & 0x0F) != 0x0F) {
                                // Unlike validateFileSettings, the MAC input offset here is always
                                // required to be exactly 3 bytes.
                                if (nfcSettings.getSdmMacInputOffset() == null
                                        || nfcSettings.getSdmMacInputOffset().length != 3) {
                                    int strLen = 60 - TextUtils.getOffsetAfter("", 0);
                                    int strStart = ImageFormat.getBitsPerPixel(0) + 2835;
                                    char strKey = (char) (MotionEvent.axisFromString("") + 1);
                                    Object[] out = new Object[1];
                                    decodeString(strLen, strStart, strKey, out);
                                    String message = ((String) out[0]).intern();
                                    throw new ApduException(message, 0);
                                }
                                // The encryption offset, the encryption length and the MAC offset
                                // are all required, and only when file data encryption is enabled.
                                // They are checked in that order.
                                if (nfcSettings.isSDMEncryptFileDataEnabled()) {
                                    if (nfcSettings.getSdmEncryptionOffset() == null
                                            || nfcSettings.getSdmEncryptionOffset().length != 3) {
                                        int strLen = 67 - Color.argb(0, 0, 0, 0);
                                        int strStart = Color.argb(0, 0, 0, 0) + 2894;
                                        float minVolume = AudioTrack.getMinVolume();
                                        char strKey = (char) (711 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                        Object[] out = new Object[1];
                                        decodeString(strLen, strStart, strKey, out);
                                        String message = ((String) out[0]).intern();
                                        throw new ApduException(message, 0);
                                    }
                                    if (nfcSettings.getSdmEncryptionLength() == null
                                            || nfcSettings.getSdmEncryptionLength().length != 3) {
                                        int strLen = 67 - ExpandableListView.getPackedPositionGroup(0L);
                                        int strStart = 2961 - (android.os.Process.myPid() >> 22);
                                        char strKey = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                        Object[] out = new Object[1];
                                        decodeString(strLen, strStart, strKey, out);
                                        String message = ((String) out[0]).intern();
                                        throw new ApduException(message, 0);
                                    }
                                    // The MAC offset must be 3 bytes here; no other length is
                                    // accepted.
                                    if (nfcSettings.getSdmMacOffset() == null || nfcSettings.getSdmMacOffset().length != 3) {
                                        int strLen = 54 - View.getDefaultSize(0, 0);
                                        int strStart = Color.argb(0, 0, 0, 0) + 3028;
                                        char strKey = (char) (AndroidCharacter.getMirror('0') + 8996);
                                        Object[] out = new Object[1];
                                        decodeString(strLen, strStart, strKey, out);
                                        String message = ((String) out[0]).intern();
                                        throw new ApduException(message, 0);
                                    }
                                }
                            }

                            //SDM Read Counter Limit
                            if (nfcSettings.isSDMReadCounterLimitEnabled()) {
                                //Read counter limit value validation
                                if (nfcSettings.getSdmReadCounterLimit() != null) {
                                    Base64 = (getReader + 99) % 128;
                                    if (nfcSettings.getSdmReadCounterLimit().length == 3) {
                                        // A valid 3-byte limit ends validation successfully. A
                                        // null or wrong-length limit falls through to the throw.
                                        return;
                                    }
                                }
                                int strLen = 62 - TextUtils.indexOf("", "", 0, 0);
                                int strStart = 3081 - MotionEvent.axisFromString("");
                                char strKey = (char) Color.argb(0, 0, 0, 0);
                                Object[] out = new Object[1];
                                decodeString(strLen, strStart, strKey, out);
                                String message = ((String) out[0]).intern();
                                throw new ApduException(message, 0);
                            }
                            // Reached when the read counter limit is disabled and every earlier
                            // rule passed.
                            return;
                        }
                    }
                    // Reached when SDM is enabled but the access rights are null or not exactly 2
                    // bytes.
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    int strLen = 56 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
                    int strStart = 2615 - (android.os.Process.myTid() >> 22);
                    char strKey = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 62685);
                    Object[] out = new Object[1];
                    decodeString(strLen, strStart, strKey, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            // Non-DataStandard types and data files without SDM end here without checks.
            return;
        }
        // Null settings are rejected with their own message before any field is read.
        int strLen = 34 - View.resolveSize(0, 0);
        int strStart = KeyEvent.getDeadChar(0, 0) + 2581;
        char strKey = (char) (android.os.Process.getGidForName("") + 1);
        Object[] out = new Object[1];
        decodeString(strLen, strStart, strKey, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }
}
