package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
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

import keys.KeyType;

import exceptions.ApduException;

import sessions.SessionKey;

// Argument checks; each failure throws ApduException with a message produced by decode().
class ParameterValidator {
    /**
     * These are two rolling counters. Every method advances one from the other and reduces it mod
     * 128. Since the counters start at 1 and 0 and only small positive steps are added, both stay
     * within 0..127 and never overflow. Their values depend on the order of earlier calls.
     */
    private static int Base64 = 1;
    private static int getReader;

    /**
     * Rejects a null id and any id whose length is not 2. Both cases fall through to the exception
     * at the end.
     */
    public static void validateISOFileID(byte[] fileId) {
        int next = (getReader + 53) % 128;
        Base64 = next;
        if (fileId != null) {
            getReader = (next + 59) % 128;
            if (fileId.length == 2) {
                if (fileId == new byte[]{0, 0} && fileId == new byte[]{63, 0} && fileId == new byte[]{63, -1}
                        && fileId == new byte[]{-1, -1}) {
                    next += 77;
                    getReader = next % 128;
                    float length = PointF.length(0.0F, 0.0F);
                    int count = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 41;
                    int start = ExpandableListView.getPackedPositionChild(0L) + 3445;
                    char seed = (char) (-1 - TextUtils.indexOf("", '0'));
                    // This is a one-slot holder that decode fills with the message text. The text
                    // is read back as a String and interned before it is thrown.
                    Object[] out = new Object[1];
                    decode(count, start, seed, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                return;
            }
        }
        float complexToFloat = TypedValue.complexToFloat(0);
        int count = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 41;
        int start = 3444 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char seed = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Only a null key fails here. The contents of a non-null key are not inspected.
     */
    public static void validateKeyData(SessionKey sessionKey) {
        int sum = getReader + 49;
        int next = sum % 128;
        Base64 = next;
        if (sum % 2 == 0) {
            throw null;
        }
        if (sessionKey != null) {
            next += 17;
            getReader = next % 128;
            return;
        }
        int count = KeyEvent.keyCodeFromString("") + 44;
        int start = AndroidCharacter.getMirror('0') + 4816;
        char seed = (char) (43779 - KeyEvent.normalizeMetaState(0));
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * A null key throws NullPointerException when its length is read, not ApduException.
     */
    public static void validateKeyLength(byte[] key) {
        int sum = Base64 + 55;
        int next = sum % 128;
        getReader = next;
        int parity = sum % 2;
        int length = key.length;
        if (parity != 0 ? length == 77 : length == 16) {
            next += 125;
            Base64 = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return;
        }
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int count = 51 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        int start = 1656 - View.MeasureSpec.getMode(0);
        char seed = (char) TextUtils.getOffsetAfter("", 0);
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Only a null key type fails. Every non-null constant is accepted.
     */
    public static void validateKeyType(KeyType keyType) {
        int sum = Base64 + 61;
        int next = sum % 128;
        getReader = next;
        if (sum % 2 != 0) {
            int trap = 53 / 0;
            if (keyType != null) {
                next += 91;
                Base64 = next % 128;
                return;
            }
        } else if (keyType != null) {
            next += 91;
            Base64 = next % 128;
            return;
        }
        int count = 25 - TextUtils.lastIndexOf("", '0', 0);
        int start = 4838 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        char seed = (char) View.MeasureSpec.getSize(0);
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * A null settings object throws NullPointerException before any check. Otherwise the method
     * passes only when the limited credit value flag is set.
     */
    public static void validateLimitedCreditValueEnabled(MFPDESFireFile.ValueFileSettings valueFileSettings) {
        int sum = Base64 + 67;
        getReader = sum % 128;
        if (sum % 2 != 0) {
            valueFileSettings.isLimitedCreditValueEnabled();
            throw null;
        }
        if (valueFileSettings.isLimitedCreditValueEnabled()) {
            int nextSum = getReader + 119;
            Base64 = nextSum % 128;
            if (nextSum % 2 == 0) {
                int trap = 11 / 0;
            }
            return;
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int count = 45 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        int start = View.getDefaultSize(0, 0) + 1299;
        float maxVolume = AudioTrack.getMaxVolume();
        char seed = (char) (62253 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Only the Killed state is rejected. Every other state passes, and so does null, because null
     * never equals the Killed constant.
     */
    public static void validateMFCSupportEnabled(EV3CMFCState eV3CMFCState) {
        Base64 = (getReader + 35) % 128;
        if (eV3CMFCState != EV3CMFCState.Killed) {
            Base64 = (getReader + 25) % 128;
            return;
        }
        int count = KeyEvent.keyCodeFromString("") + 47;
        int start = TextUtils.getOffsetAfter("", 0) + 4749;
        long uptimeMillis = SystemClock.uptimeMillis();
        char seed = (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Only an upper bound is checked, so zero and negative lengths pass.
     */
    public static void validateMFCValuePairConfigurationLength(int length) {
        int sum = Base64 + 1;
        int next = sum % 128;
        getReader = next;
        if (sum % 2 != 0 ? length <= 85 : length <= 8) {
            next += 101;
            Base64 = next % 128;
            return;
        }
        int count = 41 - TextUtils.indexOf("", '0', 0, 0);
        int start = 4795 - android.os.Process.getGidForName("");
        char seed = (char) View.resolveSizeAndState(0, 0, 0);
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateNTAG424DNAFileNumber(int fileNumber) {
        int sum = Base64 + 99;
        int next = sum % 128;
        getReader = next;
        if (sum % 2 != 0) {
            throw null;
        }
        // Accepts file numbers 1 through 3 inclusive. Zero and negative numbers fail.
        if (fileNumber > 0 && fileNumber <= 3) {
            next += 19;
            Base64 = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return;
        }
        int count = 32 - View.resolveSizeAndState(0, 0, 0);
        int start = 828 - TextUtils.lastIndexOf("", '0', 0, 0);
        char seed = (char) (61251 - TextUtils.getCapsMode("", 0, 0));
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * The option is checked only when SDM is enabled, and then it must equal 2. With SDM disabled,
     * any option value is accepted.
     */
    public static void validateNTAG424DNASDMOptions(int option, boolean sdmEnabled) {
        int next = Base64;
        getReader = (next + 75) % 128;
        if (sdmEnabled && option != 2) {
            int count = 56 - (ViewConfiguration.getTapTimeout() >> 16);
            int start = TextUtils.indexOf("", '0') + 862;
            char seed = (char) (Color.red(0) + 63583);
            Object[] out = new Object[1];
            decode(count, start, seed, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }
        next += 75;
        getReader = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    public static void validateNTAG424DNATTFileSettings(NTAG424DNATTFileSettings settings) {
        Base64 = (getReader + 57) % 128;
        // Null settings skip every check and reach the exception at the end of the method.
        if (settings != null) {
            if (settings.isSDMEnabled()) {
                // This length check must run before the nibble tests below, because they read
                // index 1 of the access rights. A null or non-2-byte array is rejected here
                // instead of failing with an index or null error later.
                if (settings.getSdmAccessRights() == null || settings.getSdmAccessRights().length != 2) {
                    int count = 55 - View.getDefaultSize(0, 0);
                    int start = 2615 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    char seed = (char) (KeyEvent.normalizeMetaState(0) + 62685);
                    Object[] out = new Object[1];
                    decode(count, start, seed, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                // upper nibble of the second access-rights byte
                byte readRight = (byte) (settings.getSdmAccessRights()[1] >> 4 & 0xf);
                // The nibble comes from an arithmetic shift of a signed byte, so the mask matters.
                // For 0xE3 (-29), -29 >> 4 is -2, and -2 & 0xF is 14. Without the mask the value
                // would be negative and never equal 14.
                if (readRight == 14 && settings.isUIDMirroringEnabled()
                        && (settings.getUidOffset() == null || settings.getUidOffset().length != 3)) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    int count = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 49;
                    int start = 2670 - TextUtils.getCapsMode("", 0, 0);
                    char seed = (char) (23788 - TextUtils.indexOf("", '0'));
                    Object[] out = new Object[1];
                    decode(count, start, seed, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                // With the same read right of 14, an enabled read counter needs a 3-byte counter
                // offset. If either flag is off, that offset is not checked.
                if (readRight == 14 && settings.isSDMReadCounterEnabled()) {
                    getReader = (Base64 + 75) % 128;
                    if (settings.getSdmReadCounterOffset() == null || settings.getSdmReadCounterOffset().length != 3) {
                        int count = 62 - TextUtils.lastIndexOf("", '0');
                        int start = TextUtils.indexOf("", '0', 0, 0) + 2721;
                        char seed = (char) Color.argb(0, 0, 0, 0);
                        Object[] out = new Object[1];
                        decode(count, start, seed, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                }
                // Read rights 0 through 4 need a PICC data offset of the length tested below. A
                // null offset falls through to the exception. Rights 5 through 15 skip this block
                // entirely.
                piccCheck: {
                    if (readRight <= 4) {
                        if (settings.getPiccDataOffset() != null) {
                            int sum = getReader + 53;
                            Base64 = sum % 128;
                            if (sum % 2 == 0 ? settings.getPiccDataOffset().length == 5
                                    : settings.getPiccDataOffset().length == 3) {
                                break piccCheck;
                            }
                        }
                        int count = TextUtils.lastIndexOf("", '0', 0, 0) + 52;
                        int start = 2783 - KeyEvent.keyCodeFromString("");
                        char seed = (char) (737 - View.getDefaultSize(0, 0));
                        Object[] out = new Object[1];
                        decode(count, start, seed, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                }
                // This check does not depend on the access rights. Whenever TT status is enabled,
                // its offset must be exactly 3 bytes.
                if (settings.isTTStatusEnabled()
                        && (settings.getTtStatusOffset() == null || settings.getTtStatusOffset().length != 3)) {
                    int count = 55 - View.resolveSize(0, 0);
                    int start = (ViewConfiguration.getLongPressTimeout() >> 16) + 3144;
                    char seed = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    Object[] out = new Object[1];
                    decode(count, start, seed, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                macCheck: {
                    // The low nibble of byte 1 gates all MAC-related checks. For 0x2F, 0x2F & 0xF
                    // is 15, so the whole block is skipped. Any other value requires a 3-byte MAC
                    // input offset.
                    if ((byte) (settings.getSdmAccessRights()[1] & 0xf) != 15) {
                        if (settings.getSdmMacInputOffset() == null || settings.getSdmMacInputOffset().length != 3) {
                            int count = 60 - KeyEvent.keyCodeFromString("");
                            int start = 2834 - TextUtils.getTrimmedLength("");
                            float complexToFloat = TypedValue.complexToFloat(0);
                            char seed = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                            Object[] out = new Object[1];
                            decode(count, start, seed, out);
                            String message = ((String) out[0]).intern();
                            throw new ApduException(message, 0);
                        }
                        // When file data encryption is on, the checks run in a fixed order:
                        // encryption offset (3 bytes), then encryption length (3 bytes), then MAC
                        // offset. Each step has its own failure message, so the first missing item
                        // decides which message is thrown.
                        if (settings.isSDMEncryptFileDataEnabled()) {
                            Base64 = (getReader + 49) % 128;
                            if (settings.getSdmEncryptionOffset() != null
                                    && settings.getSdmEncryptionOffset().length == 3) {
                                if (settings.getSdmEncryptionLength() != null
                                        && settings.getSdmEncryptionLength().length == 3) {
                                    if (settings.getSdmMacOffset() != null) {
                                        int sum = getReader + 37;
                                        Base64 = sum % 128;
                                        if (sum % 2 == 0 ? settings.getSdmMacOffset().length == 5
                                                : settings.getSdmMacOffset().length == 3) {
                                            break macCheck;
                                        }
                                    }
                                    int count = (ViewConfiguration.getEdgeSlop() >> 16) + 54;
                                    int start = 3028 - (ViewConfiguration.getTouchSlop() >> 8);
                                    char seed = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 9044);
                                    Object[] out = new Object[1];
                                    decode(count, start, seed, out);
                                    String message = ((String) out[0]).intern();
                                    throw new ApduException(message, 0);
                                }
                                int count = TextUtils.getOffsetBefore("", 0) + 67;
                                int start = 2960 - ExpandableListView.getPackedPositionChild(0L);
                                char seed = (char) TextUtils.indexOf("", "");
                                Object[] out = new Object[1];
                                decode(count, start, seed, out);
                                String message = ((String) out[0]).intern();
                                throw new ApduException(message, 0);
                            }
                            int count = Color.argb(0, 0, 0, 0) + 67;
                            int start = 2894 - Color.red(0);
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            char seed = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 710);
                            Object[] out = new Object[1];
                            decode(count, start, seed, out);
                            String message = ((String) out[0]).intern();
                            throw new ApduException(message, 0);
                        }
                    }
                }
                // This is the last check on the SDM path. Only a passing read counter limit
                // returns from inside this branch. If the limit is disabled, control reaches the
                // common return below.
                if (settings.isSDMReadCounterLimitEnabled()) {
                    if (settings.getSdmReadCounterLimit() != null) {
                        int sum = Base64 + 57;
                        getReader = sum % 128;
                        int parity = sum % 2;
                        byte[] sdmReadCounterLimit = settings.getSdmReadCounterLimit();
                        // Both sides of this condition ask for 3 bytes, so the limit must be
                        // exactly 3 bytes whatever the counter parity.
                        if (parity != 0 ? sdmReadCounterLimit.length == 3 : sdmReadCounterLimit.length == 3) {
                            getReader = (Base64 + 49) % 128;
                            return;
                        }
                    }
                    int count = 62 - View.getDefaultSize(0, 0);
                    int start = 3082 - View.MeasureSpec.makeMeasureSpec(0, 0);
                    char seed = (char) (ViewConfiguration.getTouchSlop() >> 8);
                    Object[] out = new Object[1];
                    decode(count, start, seed, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            // Settings with SDM disabled come straight here and pass without any offset or
            // access-rights check.
            getReader = (Base64 + 49) % 128;
            return;
        }
        int count = TextUtils.indexOf("", "", 0, 0) + 34;
        float maxVolume = AudioTrack.getMaxVolume();
        int start = 2582 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        char seed = (char) Color.alpha(0);
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Same 1 to 3 inclusive range as the NTAG424 DNA file number check. Zero takes the first break
     * and fails.
     */
    public static void validateNTAG424TTDNAFileNumber(int fileNumber) {
        int sum = getReader + 63;
        int next = sum % 128;
        Base64 = next;
        rangeCheck: {
            if (sum % 2 == 0) {
                int trap = 60 / 0;
                if (fileNumber <= 0) {
                    break rangeCheck;
                }
            } else if (fileNumber <= 0) {
                break rangeCheck;
            }
            if (fileNumber <= 3) {
                next += 59;
                getReader = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                return;
            }
        }
        int count = View.MeasureSpec.makeMeasureSpec(0, 0) + 32;
        int start = 829 - View.MeasureSpec.makeMeasureSpec(0, 0);
        char seed = (char) (61251 - Gravity.getAbsoluteGravity(0, 0));
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Zero counts as valid, and only values below zero fail.
     */
    public static void validateNonNegative(int value, String name) {
        int next = (getReader + 75) % 128;
        Base64 = next;
        if (value >= 0) {
            next += 31;
            getReader = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return;
        }
        StringBuilder sb = new StringBuilder();
        int count = TextUtils.lastIndexOf("", '0', 0, 0) + 21;
        int start = TextUtils.getOffsetAfter("", 0) + 943;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char seed = (char) (893 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        // The message is the decoded prefix followed by the caller's name. A null name is appended
        // as the text "null" by StringBuilder.
        String message = sb.append(((String) out[0]).intern()).append(name).toString();
        throw new ApduException(message, 0);
    }

    /**
     * Rejects only null. Empty strings, empty arrays and other empty values pass.
     */
    public static void validateNotNull(Object obj) {
        int next = (getReader + 97) % 128;
        Base64 = next;
        if (obj != null) {
            next += 45;
            getReader = next % 128;
            return;
        }
        int count = (byte) KeyEvent.getModifierMetaStateMask() + 21;
        int start = (ViewConfiguration.getTouchSlop() >> 8) + 943;
        char seed = (char) (893 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Both null and zero-length arrays are rejected with the same message. Any array with at least
     * one element passes.
     */
    public static void validateNullOrEmpty(byte[] data) {
        int next = Base64;
        int sum = next + 45;
        getReader = sum % 128;
        emptyCheck: {
            if (sum % 2 != 0) {
                int trap = 24 / 0;
                if (data == null) {
                    break emptyCheck;
                }
            } else if (data == null) {
                break emptyCheck;
            }
            if (data.length != 0) {
                next += 43;
                getReader = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
                return;
            }
        }
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int count = 26 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        int start = 917 - Color.red(0);
        char seed = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        Object[] out = new Object[1];
        decode(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }
}
