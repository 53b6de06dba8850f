/*
 * Checks the arguments of card commands before they are sent, and throws ApduException when a
 * value breaks a rule; an empty status response throws ApduStatusException instead. Each public
 * method either returns normally or gets its message text from decodeString and throws, and a few
 * append a caller-supplied name, file id or file type to that text. Composite checks, such as the
 * authenticate, TMAC-creation, value-configuration and read-data validators, call the smaller ones
 * in a fixed order, so the first rule broken decides which message is raised. Most methods also
 * read and rewrite private static counters, adding a constant and keeping the result modulo 128,
 * so calls share that state across the whole class. readDataGetFileSize is the only method that
 * returns a value: the size a data read is measured against.
 */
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
import android.graphics.PointF;
import android.view.MotionEvent;

import exceptions.ApduException;
import exceptions.ApduStatusException;
import nfc.KeyType;
import crypto.SessionKey;
import text.TextDecoder;

import java.util.Arrays;


/**
 * All members are static, so callers use the class name directly. The public no-argument
 * constructor near the end sets no state, because every field belongs to the class.
 */
class ParameterValidator {
    // Opaque control-flow counters, only ever stepped modulo 128
    private static int flowState = 1;
    /**
     * flowCounter and flowState are stepped against each other by the first group of methods, from
     * the data-file type check through the renaming-structure null check. A call adds a constant
     * to one of them and stores the sum modulo 128 in the other, so both stay in 0..127.
     */
    private static int flowCounter;
    /**
     * Base64 and getReader are the second pair. The SDM settings checks and the key, ISO-id and
     * null checks read and rewrite them in the same way; Base64 starts at 1 and getReader at 0.
     */
    private static int Base64 = 1;
    private static int getReader;
    /**
     * flowCounterB (starting at 1) and flowIndex form the third pair. They are used by the
     * record-offset, proximity, read-data, set-config, value-config and update checks.
     */
    private static int flowCounterB = 1;
    private static int flowIndex;
	/**
	 * flowSeed pairs with flowState in the last group: the key A/B updates, the value-file checks,
	 * the ATS check, two record-file overloads and readDataGetFileSize. That group therefore also
	 * moves the counter the first group reads.
	 */
	private static int flowSeed;
    // The decoder the validators call is missing; it yields an empty string.
    private static void decodeString(int length, int offset, char key, Object[] out) {
        // Every caller allocates a one-element array and reads slot 0 afterwards, so the result
        // must be stored there. The three numeric arguments are not read in this body.
        out[0] = "";
    }

    /**
     * Each access right must be a key number 0 to 4, free access (0xE) or no access (0xF).
     */
    public static void validateAccessRights(String name, byte... accessRights) {
        // An empty varargs call runs no iteration and passes. The first bad byte ends the loop
        // with an exception, so later bytes are not examined.
        for (byte accessRight : accessRights) {
            // Java bytes are signed, so (byte) 0xF0 is -16 and fails the range test as well as
            // both special values. Worked cases: 3 passes as a key number, 0x0E and 0x0F pass as
            // the special values, and 5 or 0x0D fail every test.
            if ((accessRight < 0 || accessRight > 4) && accessRight != 0x0E && accessRight != 0x0F) {
                Object[] out = new Object[1];
                decodeString(0, 0, (char) 0, out);
                // The caller's name is appended to the decoded text, so the message tells which
                // access-right argument held the bad byte.
                throw new ApduException(new StringBuilder().append(((String) out[0]).intern()).append(name).toString(), 0);
            }
        }
    }

    public static void validateAppIDForDeleteAppDESFireEV3(byte[] aid) {
        // Null and every length other than 3 take the same path. An empty array and a 4-byte array
        // therefore give the same message as a null id.
        if (aid == null || aid.length != 3) {
            Object[] out = new Object[1];
            decodeString(0, 0, (char) 0, out);
            // Unlike validateAccessRights, no caller text is appended to this message.
            throw new ApduException(((String) out[0]).intern(), 0);
        }
    }

    // Key numbers 0 to 4 are the keys the authenticate commands can name.
    private static void validateAuthenticateKeyNumber(int keyNo) {
        // Worked cases: 0 and 4 pass, -1 and 5 throw. The composite authenticate checks call this
        // first, so a bad key number is reported before a null key.
        if (keyNo < 0 || keyNo > 4) {
            Object[] out = new Object[1];
            decodeString(0, 0, (char) 0, out);
            throw new ApduException(((String) out[0]).intern(), 0);
        }
    }

    // PCDcap2 is optional; the length byte sent before it allows at most 6 bytes.
    private static void validatePCDCap2(byte[] pcdCap2) {
        // A null array is accepted as absent data. Arrays of 0 to 6 bytes pass, and 7 or more
        // bytes throw.
        if (pcdCap2 != null && pcdCap2.length > 6) {
            Object[] out = new Object[1];
            decodeString(0, 0, (char) 0, out);
            throw new ApduException(((String) out[0]).intern(), 0);
        }
    }

    /**
     * Runs the key-number, key and PCDcap2 checks in that order, and the first failure wins: (5,
     * null, 7 bytes) reports only the key number. The key is only null-checked here, while the LRP
     * variants also check its length.
     */
    public static void validateAuthenticateEV2FirstParams(int keyNo, Object key, byte[] pcdCap2) {
        validateAuthenticateKeyNumber(keyNo);
        validateNotNull(key);
        validatePCDCap2(pcdCap2);
    }

    /**
     * Same key-number and null checks as the first-authenticate variant. There is no PCDcap2
     * argument to check.
     */
    public static void validateAuthenticateEV2NonFirst(int keyNo, Object key) {
        validateAuthenticateKeyNumber(keyNo);
        validateNotNull(key);
    }

    /**
     * Delegates to the non-first LRP check, so the key rules live in one place. PCDcap2 is checked
     * only after the key number and key have passed.
     */
    public static void validateAuthenticateLRPFirstParams(int keyNo, byte[] key, byte[] pcdCap2) {
        validateAuthenticateLRPNonFirstParams(keyNo, key);
        validatePCDCap2(pcdCap2);
    }

    /**
     * validateNotNull has to run before validateKeyLength. validateKeyLength reads key.length with
     * no null test, so a null key would otherwise end in a NullPointerException instead of an
     * ApduException.
     */
    public static void validateAuthenticateLRPNonFirstParams(int keyNo, byte[] key) {
        validateAuthenticateKeyNumber(keyNo);
        validateNotNull(key);
        validateKeyLength(key);
    }

    // The reader ID (TMRI) is 16 bytes.
    public static void validateCommitReaderIDParameter(byte[] readerId) {
        // A 15- or 17-byte id takes the same exception as a null one, so only exactly 16 bytes
        // pass.
        if (readerId == null || readerId.length != 16) {
            Object[] out = new Object[1];
            decodeString(0, 0, (char) 0, out);
            throw new ApduException(((String) out[0]).intern(), 0);
        }
    }

    public static void validateCommunicationMode(MFPCard.CommunicationMode communicationMode) {
        // Unknown counts as invalid alongside null, so only a concrete mode passes.
        if (communicationMode == null || communicationMode == MFPCard.CommunicationMode.Unknown) {
            Object[] out = new Object[1];
            decodeString(0, 0, (char) 0, out);
            throw new ApduException(((String) out[0]).intern(), 0);
        }
    }

    /**
     * The same rules validateGenerateMISmartAppMACWithISO applies to the container number (2
     * bytes) and the optional container version (at most 16 bytes).
     */
    public static void validateCreateMISmartApplicationParameters(EV3ApplicationKeySettings appSettings,
            byte[] contNo, byte[] contVer) {
        // The settings object is tested first, so a null settings argument is reported before any
        // length problem in the two arrays.
        validateNotNull(appSettings);
        // Worked cases: a 2-byte contNo with contVer null passes, and a 16-byte contVer passes
        // while 17 bytes throw. A 1- or 3-byte contNo throws whatever contVer holds, and so does a
        // null contNo.
        if (contNo == null || contNo.length != 2 || (contVer != null && contVer.length > 16)) {
            Object[] out = new Object[1];
            decodeString(0, 0, (char) 0, out);
            throw new ApduException(((String) out[0]).intern(), 0);
        }
    }

    public static void validateCreateTMACParams(int fileNo, MFPDESFireFile.TransactionMACFileSettings settings,
            byte[] key) {
        // The file number must be 0..31, then settings and key are null-checked. The key null
        // check must stay ahead of validateKeyLength, which reads the key's length directly.
        validateFileNumber(fileNo);
        validateNotNull(settings);
        validateNotNull(key);
        validateKeyLength(key);
    }


    public static void validateDataFileType(MFPDESFireFile.FileSettings settings) {
        // The pair is stepped before the type test, so the counters move whether or not the check
        // passes.
        flowState = (flowCounter + 73) % 128;
        // Only DATA_FILE passes, and any other type ends at the exception below. settings must be
        // non-null, because its fileType field is read directly.
        if (settings.fileType == MFPDESFireFile.FileType.DATA_FILE) {
            int i = flowState + 83;
            flowCounter = i % 128;
            if (i % 2 != 0) {
                throw null;
            }
            return;
        }
        // The three decodeString arguments are derived from framework calls and passed straight
        // into the call. Only the returned text is used, as the exception message. The same
        // pattern comes before each throw in this class.
        int i = 17 - View.MeasureSpec.makeMeasureSpec(0, 0);
        int i1 = 1639 - Color.blue(0);
        char c = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] os = new Object[1];
        decodeString(i, i1, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    public static void validateDataForRecordFile(byte[] data) {
        int i = (flowCounter + 43) % 128;
        flowState = i;
        // Record data must be present and non-empty. A null array goes to the last exception and
        // an empty array to the one just below, so the two failures carry separate messages.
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
            decodeString(i1, i2, c, os);
            String s = ((String) os[0]).intern();
            throw new ApduException(s, 0);
        }
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int i1 = 24 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int i2 = 4184 - View.MeasureSpec.makeMeasureSpec(0, 0);
        float maxVolume = AudioTrack.getMaxVolume();
        char c = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 48647);
        Object[] os = new Object[1];
        decodeString(i1, i2, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * Only the Value file type passes. settings must be non-null, because its type field is read
     * before any test.
     */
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
        decodeString(i2, i3, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * The counter update happens before the null test. A null or empty name skips the length test
     * and goes straight to the exception at the end.
     */
    public static void validateFileDFName(byte[] dfName) {
        int i = flowState;
        flowCounter = (i + 93) % 128;
        if (dfName != null && dfName.length != 0) {
            i += 115;
            flowCounter = i % 128;
            int i1 = i % 2;
            int length = dfName.length;
            // The upper limit comes from the ternary. On the 16 branch, a 16-byte name passes and
            // a 17-byte name throws.
            if (i1 != 0 ? length <= 69 : length <= 16) {
                return;
            }
        }
        int i1 = 63 - Color.red(0);
        int i2 = 395 - Drawable.resolveOpacity(0, 0);
        char c = (char) (TextUtils.indexOf("", "") + 36226);
        Object[] os = new Object[1];
        decodeString(i1, i2, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * Only an identifier of 1 or 2 bytes passes. Null, empty and longer arrays all leave the
     * labelled block for the same exception.
     */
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
            // Empty arrays skip the upper-bound test and fail. For example, length 2 returns,
            // while length 3 falls through to the exception.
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
        decodeString(i2, i3, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * Valid file numbers are 0 through 31, and both 32 and -1 throw. validateCreateTMACParams and
     * validateSetValueConfigParams reuse this rule.
     */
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
        decodeString(i3, i4, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * Only the sign is tested, so 40 passes here even though validateFileNumber would reject it;
     * -1 throws.
     */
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
        decodeString(i2, i3, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * Only an upper bound is applied before returning. On the 31 branch, 31 passes and 32 throws.
     */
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
        decodeString(i3, i4, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * Has the same upper-bound-only shape as the mapping check. No lower bound is tested before
     * the return.
     */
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
        decodeString(i3, i4, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * The number is masked with 0x7F before the test, so the top bit of a byte value is ignored.
     * For example, 0x85 masks to 5 and passes, 0xA0 masks to 32 and throws, and -1 masks to 127
     * and throws.
     */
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
        decodeString(i1, i2, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * Walks the renaming rules in a fixed order and throws at the first one broken. The first
     * file's old and new numbers must both be set and lie in 0..31. The second pair must be both
     * -1 (unused) or both in 0..31. The optional new ids must be 2 bytes and not 0000 or FFFF, and
     * a second id needs a first one. Each rule has its own message.
     */
    public static void validateFileRenamingConfiguration(FileRenamingConfigurationStructure config) {
        if (config != null) {
            l1: {
                // The first file must have both numbers set. Old -1 with a new number leaves the
                // labelled block for the shared exception at its end.
                if (config.getFirstFileOldNumber() == -1) {
                    flowCounter = (flowState + 75) % 128;
                    if (config.getFirstFileNewNumber() != -1) {
                        break l1;
                    }
                }
                // Worked through, this test holds only when neither first number is -1. Old 5 with
                // new -1, and old -1 with new -1, both fail it and land on the same exception as
                // the case above.
                if ((config.getFirstFileNewNumber() != -1 || config.getFirstFileOldNumber() == -1)
                        && (config.getFirstFileNewNumber() != -1 || config.getFirstFileOldNumber() != -1)) {
                    // The first old number, then the first new number, must lie in 0..31. Each has
                    // its own message further down, in reverse order.
                    if (config.getFirstFileOldNumber() >= 0 && config.getFirstFileOldNumber() <= 31) {
                        if (config.getFirstFileNewNumber() >= 0 && config.getFirstFileNewNumber() <= 31) {
                            // The second pair is all-or-nothing: old 4 with new -1 throws here,
                            // and so does old -1 with new 7. Both -1 means there is no second
                            // file.
                            if (config.getSecondFileOldNumber() == -1 && config.getSecondFileNewNumber() != -1
                                    || config.getSecondFileNewNumber() == -1
                                    && config.getSecondFileOldNumber() != -1) {
                                int i = 73 - ImageFormat.getBitsPerPixel(0);
                                long uptimeMillis = SystemClock.uptimeMillis();
                                int i1 = 1917 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                                char c = (char) (38286 - (KeyEvent.getMaxKeyCode() >> 16));
                                Object[] os = new Object[1];
                                decodeString(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            // -1 marks the second old number as unused and skips the range test.
                            // Any other value outside 0..31, such as 32, throws.
                            if (config.getSecondFileOldNumber() != -1 && (config.getSecondFileOldNumber() < 0
                                    || config.getSecondFileOldNumber() > 31)) {
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                int i = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 44;
                                int i1 = TextUtils.indexOf("", "") + 1990;
                                char c = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                                Object[] os = new Object[1];
                                decodeString(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            l2: {
                                // The second new number gets the same range test. Breaking out of
                                // l2 is the passing exit.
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
                                    decodeString(i, i1, c, os);
                                    String s = ((String) os[0]).intern();
                                    throw new ApduException(s, 0);
                                }
                            }
                            // A new id for the first file is optional, but when given it must be
                            // exactly 2 bytes.
                            if (config.getFirstFileNewID() != null && config.getFirstFileNewID().length != 2) {
                                int i = 76 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                                int i1 = -16775138 - Color.rgb(0, 0, 0);
                                char c = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
                                Object[] os = new Object[1];
                                decodeString(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            // Ids 0000 and FFFF are refused as the first file's new id.
                            if (config.getFirstFileNewID() != null && (Arrays.equals(config.getFirstFileNewID(),
                                    new byte[]{0, 0}) || Arrays.equals(config.getFirstFileNewID(), new byte[]{})
                                    || Arrays.equals(config.getFirstFileNewID(), new byte[]{})
                                    || Arrays.equals(config.getFirstFileNewID(), new byte[]{-1, -1}))) {
                                int i = (ViewConfiguration.getScrollBarSize() >> 8) + 65;
                                int i1 = 2154 - KeyEvent.keyCodeFromString("");
                                char c = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 1788);
                                Object[] os = new Object[1];
                                decodeString(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            // A second new id without a first new id is refused.
                            if (config.getSecondFileNewID() != null && config.getFirstFileNewID() == null) {
                                int i = (ViewConfiguration.getJumpTapTimeout() >> 16) + 70;
                                int i1 = TextUtils.indexOf("", "") + 2219;
                                char c = (char) KeyEvent.keyCodeFromString("");
                                Object[] os = new Object[1];
                                decodeString(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            // If the first file gets a new id and both second numbers are set, a
                            // second new id is required. With the second pair at -1, no second id
                            // is needed.
                            if (config.getFirstFileNewID() != null) {
                                flowCounter = (flowState + 33) % 128;
                                if (config.getSecondFileOldNumber() != -1 && config.getSecondFileNewNumber() != -1
                                        && config.getSecondFileNewID() == null) {
                                    int i = 70 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                    int i1 = Color.green(0) + 2219;
                                    char c = (char) KeyEvent.getDeadChar(0, 0);
                                    Object[] os = new Object[1];
                                    decodeString(i, i1, c, os);
                                    String s = ((String) os[0]).intern();
                                    throw new ApduException(s, 0);
                                }
                            }
                            // The second new id, when present, must also be exactly 2 bytes.
                            if (config.getSecondFileNewID() != null && config.getSecondFileNewID().length != 2) {
                                int i = 77 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                int i1 = (ViewConfiguration.getTapTimeout() >> 16) + 2289;
                                char c = (char) (-1 - TextUtils.lastIndexOf("", '0'));
                                Object[] os = new Object[1];
                                decodeString(i, i1, c, os);
                                String s = ((String) os[0]).intern();
                                throw new ApduException(s, 0);
                            }
                            l3: {
                                if (config.getSecondFileNewID() != null) {
                                    // The same reserved ids, 0000 and FFFF, are refused for the
                                    // second file. Any other 2-byte id exits through l3.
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
                                    decodeString(i, i1, c, os);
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
                        // Reached when the first new number is outside 0..31.
                        int i = 43 - View.MeasureSpec.makeMeasureSpec(0, 0);
                        int i1 = 1873 - (ViewConfiguration.getTapTimeout() >> 16);
                        char c = (char) (60919 - TextUtils.lastIndexOf("", '0', 0));
                        Object[] os = new Object[1];
                        decodeString(i, i1, c, os);
                        String s = ((String) os[0]).intern();
                        throw new ApduException(s, 0);
                    }
                    // Reached when the first old number is outside 0..31.
                    int i = TextUtils.getOffsetAfter("", 0) + 43;
                    int i1 = KeyEvent.keyCodeFromString("") + 1830;
                    char c = (char) View.resolveSizeAndState(0, 0, 0);
                    Object[] os = new Object[1];
                    decodeString(i, i1, c, os);
                    String s = ((String) os[0]).intern();
                    throw new ApduException(s, 0);
                }
            }
            // Reached when either first number is -1.
            int i = 73 - KeyEvent.getDeadChar(0, 0);
            int i1 = 1757 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            char c = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
            Object[] os = new Object[1];
            decodeString(i, i1, c, os);
            String s = ((String) os[0]).intern();
            throw new ApduException(s, 0);
        }
        // A null config skips every rule and throws here.
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int i = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 52;
        int i1 = 1706 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        char c = (char) View.MeasureSpec.getSize(0);
        Object[] os = new Object[1];
        decodeString(i, i1, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * Only null is rejected here. The field rules are applied separately by
     * validateFileRenamingConfiguration.
     */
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
        decodeString(i1, i2, c, os);
        String s = ((String) os[0]).intern();
        throw new ApduException(s, 0);
    }

    /**
     * Checks SDM-related file settings. When SDM is on, the access rights must be 2 bytes and each
     * enabled feature needs its offsets, each of 3 bytes. Rules run in a fixed order: access
     * rights, UID offset, read counter offset, PICC data offset, MAC fields, read counter limit.
     * The first failure decides the message. With SDM off, any non-null settings pass, and null
     * settings throw at the end.
     */
    public static void validateFileSettings(NTAG424DNAFileSettings fileSettings) {
        if (fileSettings != null) {
            // With SDM disabled, none of the offset rules apply and the method goes straight to
            // the success exit.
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
                    // Reached when the access rights are null or not exactly 2 bytes.
                    int strStart = 2615 - TextUtils.indexOf("", "");
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    char strKey = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 62685);
                    Object[] out = new Object[1];
                    decodeString(strLen, strStart, strKey, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                // The read key is the upper nibble of the second access-rights byte, and the 0x0F
                // mask undoes sign extension. For example, 0xE2 (-30) shifts to -2 and masks to
                // 0x0E, the free-access value.
                byte readAccessKeyNo = (byte) ((fileSettings.getSdmAccessRights()[1] >> 4) & 0x0F);
                //UID Mirroring
                if (readAccessKeyNo == 0x0E && fileSettings.isUIDMirroringEnabled()
                        && (fileSettings.getUidOffset() == null || fileSettings.getUidOffset().length != 3)) {
                    // Reached when the read key is 0x0E with UID mirroring enabled, but the UID
                    // offset is missing or not 3 bytes.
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
                // The read counter offset rule applies only with read key 0x0E and the read
                // counter enabled. A numbered read key skips it.
                if (readAccessKeyNo == 0x0E && fileSettings.isSDMReadCounterEnabled()) {
                    int readFlow = getReader + 91;
                    Base64 = readFlow % 128;
                    if (readFlow % 2 == 0) {
                        fileSettings.getSdmReadCounterOffset();
                        throw null;
                    }
                    // Missing and wrong-size offsets share one message.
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
                    // Read keys 0 to 4 need a 3-byte PICC data offset. The nibble is masked to
                    // 0..15, so only the upper bound separates keys 0..4 from 0x0E and 0x0F.
                    int strLen = TextUtils.lastIndexOf("", '0', 0, 0) + 52;
                    int strStart = (ViewConfiguration.getLongPressTimeout() >> 16) + 2783;
                    char strKey = (char) (View.combineMeasuredStates(0, 0) + 737);
                    Object[] out = new Object[1];
                    decodeString(strLen, strStart, strKey, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                // The MAC rules run unless the lower nibble of the second access-rights byte is
                // 0x0F. With byte 0xE2 the nibble is 2, so a MAC input offset becomes mandatory.
                macChecks: {
                    //Check input offset value in the case of PICC data or UID mirroring
                    if ((byte) (fileSettings.getSdmAccessRights()[1] & 0x0F) != 0x0F) {
                        // A null MAC input offset falls through to the last throw in this block,
                        // the same one used for a wrong length.
                        if (fileSettings.getSdmMacInputOffset() != null) {
                            int macFlow = Base64 + 83;
                            getReader = macFlow % 128;
                            if (macFlow % 2 != 0 ? fileSettings.getSdmMacInputOffset().length == 4
                                    : fileSettings.getSdmMacInputOffset().length == 3) {
                                // Without file-data encryption, the encryption and MAC offsets are
                                // not examined and the block exits through its label.
                                if (fileSettings.isSDMEncryptFileDataEnabled()) {
                                    // Encryption offset, encryption length and MAC offset are
                                    // tested in that order. The failure paths follow
                                    // innermost-first, so the MAC-offset throw comes first in the
                                    // text and the encryption-offset throw last.
                                    if (fileSettings.getSdmEncryptionOffset() != null
                                            && fileSettings.getSdmEncryptionOffset().length == 3) {
                                        if (fileSettings.getSdmEncryptionLength() != null
                                                && fileSettings.getSdmEncryptionLength().length == 3) {
                                            if (fileSettings.getSdmMacOffset() != null) {
                                                int macOffsetFlow = Base64 + 49;
                                                getReader = macOffsetFlow % 128;
                                                if (macOffsetFlow % 2 != 0 ? fileSettings.getSdmMacOffset().length == 2
                                                        : fileSettings.getSdmMacOffset().length == 3) {
                                                    break macChecks;
                                                }
                                            }
                                            // Reached when the encryption fields are fine but the
                                            // MAC offset is missing or the wrong size.
                                            float length = PointF.length(0.0F, 0.0F);
                                            int strLen = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 54;
                                            int strStart = View.combineMeasuredStates(0, 0) + 3028;
                                            char strKey = (char) (Drawable.resolveOpacity(0, 0) + 9044);
                                            Object[] out = new Object[1];
                                            decodeString(strLen, strStart, strKey, out);
                                            String message = ((String) out[0]).intern();
                                            throw new ApduException(message, 0);
                                        }
                                        // Reached when the encryption length is missing or not 3
                                        // bytes.
                                        int strLen = 67 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                        int strStart = 2961 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                        char strKey = (char) (KeyEvent.getMaxKeyCode() >> 16);
                                        Object[] out = new Object[1];
                                        decodeString(strLen, strStart, strKey, out);
                                        String message = ((String) out[0]).intern();
                                        throw new ApduException(message, 0);
                                    }
                                    // Reached when the encryption offset is missing or not 3
                                    // bytes.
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
                                break macChecks;
                            }
                        }
                        // Reached when the MAC input offset is missing or the wrong size.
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
                        // The limit rule applies whatever the read key is, as long as the limit is
                        // enabled.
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
            // Shared success exit for settings with SDM on or off.
            int flow = Base64 + 7;
            getReader = flow % 128;
            if (flow % 2 != 0) {
                int trap = 66 / 0;
            }
            return;
        }
        // Reached for null settings.
        int strLen = 34 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int strStart = ExpandableListView.getPackedPositionGroup(0L) + 2581;
        char strKey = (char) (-1 - android.os.Process.getGidForName(""));
        Object[] out = new Object[1];
        decodeString(strLen, strStart, strKey, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Applies the SDM rules to the other file-settings class, but only to DataStandard files.
     * Other file types, and data files with SDM off, pass without further checks. Null settings
     * throw at the end.
     */
    public static void validateFileSettingsForDESFire(DESFireEV3File.EV3FileSettings fileSettings) {
        int flow = getReader + 41;
        Base64 = flow % 128;
        if (flow % 2 == 0) {
            throw null;
        }
        if (fileSettings != null) {
            if (fileSettings.type == DESFireEV3File.EV3FileType.DataStandard) {
                getReader = (Base64 + 69) % 128;
                // The cast assumes that a DataStandard settings object is an instance of the
                // standard data settings class. An object of any other class would throw
                // ClassCastException here.
                DESFireEV3File.StdEV3DataFileSettings nfcSettings = (DESFireEV3File.StdEV3DataFileSettings) fileSettings;
                if (nfcSettings.isSDMEnabled()) {
                    //SDM Access Rights
                    if (nfcSettings.getSdmAccessRights() != null) {
                        // Access rights must be present and exactly 2 bytes. Null and a wrong
                        // length both reach the exception that closes the SDM branch.
                        getReader = (Base64 + 63) % 128;
                        if (nfcSettings.getSdmAccessRights().length == 2) {
                            // Uses the same nibble split as validateFileSettings: the upper nibble
                            // of byte 1 is the read key, masked to 0..15.
                            byte readAccessKeyNo = (byte) ((nfcSettings.getSdmAccessRights()[1] >> 4) & 0x0F);
                            //UID Mirroring
                            uidChecks: {
                                // UID mirroring with read key 0x0E requires a 3-byte UID offset.
                                // Breaking out of uidChecks is the passing exit.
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
                            readCounterChecks: {
                                // The read counter offset rule applies only with read key 0x0E and
                                // the read counter enabled.
                                if (readAccessKeyNo == 0x0E) {
                                    int readFlow = Base64 + 31;
                                    getReader = readFlow % 128;
                                    if (readFlow % 2 != 0) {
                                        nfcSettings.isSDMReadCounterEnabled();
                                        throw null;
                                    }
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
                                // Numbered read keys 0..4 need a 3-byte PICC data offset.
                                int piccFlow = Base64 + 79;
                                getReader = piccFlow % 128;
                                if (piccFlow % 2 != 0) {
                                    nfcSettings.getPiccDataOffset();
                                    throw null;
                                }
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
                                // Unless the lower nibble is 0x0F, the MAC input offset must be
                                // exactly 3 bytes. Null and a wrong size share one message.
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
                                // With encryption on, the encryption offset, encryption length and
                                // MAC offset must each be 3 bytes, tested in that order.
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
                                    // An enabled limit of exactly 3 bytes returns here. A null
                                    // limit, or one of any other size, falls to the exception
                                    // below.
                                    Base64 = (getReader + 99) % 128;
                                    if (nfcSettings.getSdmReadCounterLimit().length == 3) {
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
                            // Reached when all SDM rules passed and the read counter limit is off.
                            return;
                        }
                    }
                    // Reached when the access rights are missing or not 2 bytes.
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
            // Types other than DataStandard, and data files with SDM off, end here.
            return;
        }
        // Reached for null settings.
        int strLen = 34 - View.resolveSize(0, 0);
        int strStart = KeyEvent.getDeadChar(0, 0) + 2581;
        char strKey = (char) (android.os.Process.getGidForName("") + 1);
        Object[] out = new Object[1];
        decodeString(strLen, strStart, strKey, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Applies the same SDM rule set to the settings hierarchy this overload takes. Only
     * DataStandard files with SDM on are examined, and null settings throw at the end.
     */
    public static void validateFileSettingsForDESFireEV3C(DESFireEV3CFile.EV3CFileSettings _fileSettings) {
        if (_fileSettings != null) {
            if (_fileSettings.type == DESFireEV3File.EV3FileType.DataStandard) {
                // Casts to the standard data class but holds the result as its parent type. This
                // assumes the type field matches the object's class.
                DESFireEV3CFile.EV3CDataFileSettings dataFileSettings = (DESFireEV3CFile.StdEV3CDataFileSettings) _fileSettings;
                if (dataFileSettings.isSDMEnabled()) {
                    if (dataFileSettings.getSdmAccessRights() == null
                            || dataFileSettings.getSdmAccessRights().length != 2) {
                        // Reached when the access rights are missing or not 2 bytes.
                        int length = 55 - View.resolveSizeAndState(0, 0, 0);
                        int offset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2615;
                        char key = (char) (TextUtils.indexOf("", "", 0, 0) + 62685);
                        Object[] out = new Object[1];
                        decodeString(length, offset, key, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                    // Worked example: byte 1 = 0x3F gives read key 3 and lower nibble 0xF. The
                    // PICC data offset rule therefore applies, and the MAC rules are skipped.
                    byte sdmMACAccessRightVal = (byte) (dataFileSettings.getSdmAccessRights()[1] >> 4 & 0xf);
                    uidCheck: {
                        // Read key 14 (0x0E) with UID mirroring needs a 3-byte UID offset.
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
                        // Read key 14 with the read counter enabled needs a 3-byte read counter
                        // offset.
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
                    // The masked nibble is never negative. Numbered read keys need a 3-byte PICC
                    // data offset.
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
                        // The MAC rules apply unless the lower nibble is 15. The MAC input offset
                        // must be 3 bytes, and with encryption on, the encryption offset,
                        // encryption length and MAC offset are tested in that order.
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
                    // An enabled read counter limit must be non-null. A 3-byte limit returns from
                    // inside the block, and any other outcome reaches the exception below.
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
            // Other types, and data files with SDM off, pass here.
            return;
        }
        // Reached for null settings.
        int length = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 34;
        int offset = 2581 - Gravity.getAbsoluteGravity(0, 0);
        char key = (char) KeyEvent.getDeadChar(0, 0);
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Accepts only RecordCyclic and RecordLinear, and any other type throws. Null settings throw
     * at the end.
     */
    public static void validateFileSettingsForRecordFile(DESFireEV3File.EV3FileSettings _fileSettings) {
        Base64 = (getReader + 79) % 128;
        if (_fileSettings != null) {
            DESFireEV3File.EV3FileType type = _fileSettings.type;
            // A cyclic file passes at once; anything else must be RecordLinear.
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
        int length = (ViewConfiguration.getTouchSlop() >> 8) + 29;
        int offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 4309;
        char key = (char) (62551 - View.combineMeasuredStates(0, 0));
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Passes only when the flag is true, and false throws. The counter step on entry happens
     * either way.
     */
    public static void validateForRestoreSourceFileNo(boolean isSourceFileNoEnabled) {
        int counter = getReader;
        Base64 = (counter + 29) % 128;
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

    /**
     * The df identifier must be non-null and 3 bytes, and pp_cmd_data must be exactly 32 bytes.
     * pp_cmd_data is read without a null test, so callers must pass a non-null array.
     */
    public static void validateGenerateMISmartAppMAC(
            byte[] iso_selected_df_identifier,
            byte[] pp_cmd_data) {
        int counter = getReader + 59;
        int next = counter % 128;
        Base64 = next;
        if (counter % 2 == 0) {
            throw null;
        }
        if (iso_selected_df_identifier != null) {
            if (iso_selected_df_identifier.length == 3) {
                // Example: a 3-byte id with 31 bytes of data throws the data message, while 32
                // bytes pass.
                if (pp_cmd_data.length == 32) {
                    next += 25;
                    getReader = next % 128;
                    if (next % 2 != 0) {
                        throw null;
                    }
                    return;
                }
                // Reached when the data length is wrong.
                int length = 85 - AndroidCharacter.getMirror('0');
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int offset = 3807 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                char key = (char) (Color.rgb(0, 0, 0) + 16777216);
                Object[] out = new Object[1];
                decodeString(length, offset, key, out);
                String message = ((String) out[0]).intern();
                throw new ApduException(message, 0);
            }
            // Reached when the identifier length is not 3.
            int length = Color.blue(0) + 38;
            int offset = 3605 - TextUtils.indexOf("", "");
            char key = (char) KeyEvent.normalizeMetaState(0);
            Object[] out = new Object[1];
            decodeString(length, offset, key, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }
        // Reached when the identifier is null.
        int length = TextUtils.getOffsetBefore("", 0) + 38;
        int offset = Color.rgb(0, 0, 0) + 16780986;
        char key = (char) (KeyEvent.getMaxKeyCode() >> 16);
        Object[] out = new Object[1];
        decodeString(length, offset, key, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Tests the arguments in order: the selected df identifier must be non-null and 3 bytes, and
     * iso_file_identifier must be 32 bytes. The settings must report an ISO file identifier, and
     * iso_projected_file_dodile must be non-null and 2 bytes. Finally, an optional length cap is
     * applied to pp_cmd_data. Each failure has its own message.
     */
    public static void validateGenerateMISmartAppMACWithISO(byte[] iso_selected_df_identifier,
                                                            EV3ApplicationKeySettings filekeyEV3Settings,
                                                            byte[] iso_file_identifier,
                                                            byte[] iso_projected_file_dodile,
                                                            byte[] pp_cmd_data) {
        Base64 = (getReader + 7) % 128;
        if (iso_selected_df_identifier != null) {
            if (iso_selected_df_identifier.length == 3) {
                // iso_file_identifier and the settings argument are used without null tests, so
                // both must be non-null.
                if (iso_file_identifier.length == 32) {
                    // The settings must report an ISO file identifier as present; false throws
                    // after this block.
                    if (filekeyEV3Settings.isIsoFileIdentifierPresent()) {
                        // Null and wrong-size arrays here get separate messages.
                        if (iso_projected_file_dodile != null) {
                            if (iso_projected_file_dodile.length == 2) {
                                // pp_cmd_data is optional: null returns. A present array has only
                                // an upper bound, so under the 16 limit, 16 bytes pass and 17
                                // throw.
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

    /**
     * Negative key numbers throw before the upper bound is tested. Under the 4 limit, 4 passes,
     * and 5 throws under either limit.
     */
    public static void validateGetKeyVersionKeyNumber(byte keyNo) {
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

    /**
     * A null or empty response throws ApduStatusException, the only throw in this class that does
     * not use ApduException.
     */
    public static void validateGetTTStatusResponse(byte[] response) {
        int current = Base64;
        int counter = current + 97;
        getReader = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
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

    /**
     * Only null is rejected.
     */
    public static void validateHardwareOptionForNull(MFPCard.HardwareOption value) {
        int current = Base64;
        int counter = current + 71;
        getReader = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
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

    /**
     * Passes only for the ISO command set; null and every other set throw.
     */
    public static void validateISOCommandSet(IDESFireEV1.CommandSet commandSet) {
        int counter = getReader + 25;
        Base64 = counter % 128;
        isoCheck: {
            if (counter % 2 == 0) {
                IDESFireEV1.CommandSet iso = IDESFireEV1.CommandSet.ISO;
                int ignored = 47 / 0;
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

    /**
     * Rejects a null id and any id whose length is not 2. Both cases fall through to the exception
     * at the end. The reserved ids 0000, 3F00, 3FFF and FFFF are rejected inside.
     */
    public static void validateISOFileID(byte[] fileId) {
        int next = (getReader + 53) % 128;
        Base64 = next;
        if (fileId != null) {
            getReader = (next + 59) % 128;
            if (fileId.length == 2) {
                // Worked cases: {0x3F, 0x00} matches the second pattern and throws, while {0x3F,
                // 0x01} matches none and returns. The value -1 stands for the byte 0xFF.
                if (Arrays.equals(fileId, new byte[]{0, 0}) || Arrays.equals(fileId, new byte[]{63, 0})
                        || Arrays.equals(fileId, new byte[]{63, -1}) || Arrays.equals(fileId, new byte[]{-1, -1})) {
                    next += 77;
                    getReader = next % 128;
                    float length = PointF.length(0.0F, 0.0F);
                    int count = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 41;
                    int start = ExpandableListView.getPackedPositionChild(0L) + 3445;
                    char seed = (char) (-1 - TextUtils.indexOf("", '0'));
                    Object[] out = new Object[1];
                    decodeString(count, start, seed, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                return;
            }
        }
        // Reached for null ids and ids whose length is not 2.
        float complexToFloat = TypedValue.complexToFloat(0);
        int count = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 41;
        int start = 3444 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char seed = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
        Object[] out = new Object[1];
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Only null is rejected.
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
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * key must be non-null, because its length is read with no test; the authenticate and TMAC
     * composites call validateNotNull first. 24- and 32-byte keys are rejected under either
     * length.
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
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Only null is rejected.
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
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * valueFileSettings must be non-null. The check passes only when limited credit is reported as
     * enabled, and false throws.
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
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Any state other than Killed passes, null included, because the test is a reference
     * comparison with that one constant.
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
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Only an upper bound is applied: under the 8 limit, 8 passes and 9 throws. The sign is not
     * tested.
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
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * File numbers 1 to 3 pass. 0 throws here even though validateFileNumber accepts it, and 4
     * also throws.
     */
    public static void validateNTAG424DNAFileNumber(int fileNumber) {
        int sum = Base64 + 99;
        int next = sum % 128;
        getReader = next;
        if (sum % 2 != 0) {
            throw null;
        }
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
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * With SDM on, the option must be exactly 2; with SDM off, any option passes. For example, (2,
     * true) and (5, false) pass, and (0, true) throws.
     */
    public static void validateNTAG424DNASDMOptions(int option, boolean sdmEnabled) {
        int next = Base64;
        getReader = (next + 75) % 128;
        if (sdmEnabled && option != 2) {
            int count = 56 - (ViewConfiguration.getTapTimeout() >> 16);
            int start = TextUtils.indexOf("", '0') + 862;
            char seed = (char) (Color.red(0) + 63583);
            Object[] out = new Object[1];
            decodeString(count, start, seed, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }
        next += 75;
        getReader = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * Follows the same SDM rule order as validateFileSettings, with one extra rule: when TT status
     * is enabled, its offset must be 3 bytes. That rule is tested after the PICC data offset and
     * before the MAC rules. Null settings throw at the end, and SDM off passes.
     */
    public static void validateNTAG424DNATTFileSettings(NTAG424DNATTFileSettings settings) {
        Base64 = (getReader + 57) % 128;
        if (settings != null) {
            if (settings.isSDMEnabled()) {
                // Reached when the access rights are missing or not 2 bytes.
                if (settings.getSdmAccessRights() == null || settings.getSdmAccessRights().length != 2) {
                    int count = 55 - View.getDefaultSize(0, 0);
                    int start = 2615 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    char seed = (char) (KeyEvent.normalizeMetaState(0) + 62685);
                    Object[] out = new Object[1];
                    decodeString(count, start, seed, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                // upper nibble of the second access-rights byte
                byte readRight = (byte) (settings.getSdmAccessRights()[1] >> 4 & 0xf);
                // Read key 14 with UID mirroring needs a 3-byte UID offset.
                if (readRight == 14 && settings.isUIDMirroringEnabled()
                        && (settings.getUidOffset() == null || settings.getUidOffset().length != 3)) {
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    int count = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 49;
                    int start = 2670 - TextUtils.getCapsMode("", 0, 0);
                    char seed = (char) (23788 - TextUtils.indexOf("", '0'));
                    Object[] out = new Object[1];
                    decodeString(count, start, seed, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                // Read key 14 with the read counter enabled needs a 3-byte read counter offset.
                if (readRight == 14 && settings.isSDMReadCounterEnabled()) {
                    getReader = (Base64 + 75) % 128;
                    if (settings.getSdmReadCounterOffset() == null || settings.getSdmReadCounterOffset().length != 3) {
                        int count = 62 - TextUtils.lastIndexOf("", '0');
                        int start = TextUtils.indexOf("", '0', 0, 0) + 2721;
                        char seed = (char) Color.argb(0, 0, 0, 0);
                        Object[] out = new Object[1];
                        decodeString(count, start, seed, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                }
                piccCheck: {
                    // readRight is masked to 0..15, so this covers read keys 0 to 4. These keys
                    // need a PICC data offset, 3 bytes on that branch of the ternary.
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
                        decodeString(count, start, seed, out);
                        String message = ((String) out[0]).intern();
                        throw new ApduException(message, 0);
                    }
                }
                // The TT status offset rule applies whenever SDM and TT status are both enabled,
                // whatever the read key.
                if (settings.isTTStatusEnabled()
                        && (settings.getTtStatusOffset() == null || settings.getTtStatusOffset().length != 3)) {
                    int count = 55 - View.resolveSize(0, 0);
                    int start = (ViewConfiguration.getLongPressTimeout() >> 16) + 3144;
                    char seed = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    Object[] out = new Object[1];
                    decodeString(count, start, seed, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
                macCheck: {
                    // The MAC rules apply unless the lower nibble is 15. The MAC input offset is
                    // tested first, then the encryption offset, encryption length and MAC offset
                    // when encryption is on.
                    if ((byte) (settings.getSdmAccessRights()[1] & 0xf) != 15) {
                        if (settings.getSdmMacInputOffset() == null || settings.getSdmMacInputOffset().length != 3) {
                            int count = 60 - KeyEvent.keyCodeFromString("");
                            int start = 2834 - TextUtils.getTrimmedLength("");
                            float complexToFloat = TypedValue.complexToFloat(0);
                            char seed = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                            Object[] out = new Object[1];
                            decodeString(count, start, seed, out);
                            String message = ((String) out[0]).intern();
                            throw new ApduException(message, 0);
                        }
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
                                    decodeString(count, start, seed, out);
                                    String message = ((String) out[0]).intern();
                                    throw new ApduException(message, 0);
                                }
                                int count = TextUtils.getOffsetBefore("", 0) + 67;
                                int start = 2960 - ExpandableListView.getPackedPositionChild(0L);
                                char seed = (char) TextUtils.indexOf("", "");
                                Object[] out = new Object[1];
                                decodeString(count, start, seed, out);
                                String message = ((String) out[0]).intern();
                                throw new ApduException(message, 0);
                            }
                            int count = Color.argb(0, 0, 0, 0) + 67;
                            int start = 2894 - Color.red(0);
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            char seed = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 710);
                            Object[] out = new Object[1];
                            decodeString(count, start, seed, out);
                            String message = ((String) out[0]).intern();
                            throw new ApduException(message, 0);
                        }
                    }
                }
                // An enabled limit must be non-null and 3 bytes. Both ternary branches test for 3,
                // so this outcome does not depend on the counter.
                if (settings.isSDMReadCounterLimitEnabled()) {
                    if (settings.getSdmReadCounterLimit() != null) {
                        int sum = Base64 + 57;
                        getReader = sum % 128;
                        int parity = sum % 2;
                        byte[] sdmReadCounterLimit = settings.getSdmReadCounterLimit();
                        if (parity != 0 ? sdmReadCounterLimit.length == 3 : sdmReadCounterLimit.length == 3) {
                            getReader = (Base64 + 49) % 128;
                            return;
                        }
                    }
                    int count = 62 - View.getDefaultSize(0, 0);
                    int start = 3082 - View.MeasureSpec.makeMeasureSpec(0, 0);
                    char seed = (char) (ViewConfiguration.getTouchSlop() >> 8);
                    Object[] out = new Object[1];
                    decodeString(count, start, seed, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            // Reached when SDM is off, or when all enabled rules passed with no read counter
            // limit.
            getReader = (Base64 + 49) % 128;
            return;
        }
        // Reached for null settings.
        int count = TextUtils.indexOf("", "", 0, 0) + 34;
        float maxVolume = AudioTrack.getMaxVolume();
        int start = 2582 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        char seed = (char) Color.alpha(0);
        Object[] out = new Object[1];
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * File numbers 1 to 3 pass, as in the other tag file-number check, and 0 and 4 throw.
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
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Zero passes. The caller's name is appended to the message so that it identifies the
     * argument.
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
        decodeString(count, start, seed, out);
        String message = sb.append(((String) out[0]).intern()).append(name).toString();
        throw new ApduException(message, 0);
    }

    /**
     * Gives one message for any null argument, with no name attached, so the composite checks
     * cannot tell the caller which argument was null.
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
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Null and empty arrays share one message.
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
        decodeString(count, start, seed, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Only the sign is tested: 0 passes and -1 throws.
     */
    public static void validateOffsetInRecordForRecordFile(int record) {
        int index = flowIndex;
        flowCounterB = (index + 123) % 128;
        if (record >= 0) {
            index += 49;
            flowCounterB = index % 128;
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
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Exactly 2 bytes are required and null throws. This differs from validatePCDCap2, where null
     * passes and up to 6 bytes are allowed.
     */
    public static void validatePDCap2DataLength(byte[] auiPDCap2Data) {
        int index = flowIndex;
        flowCounterB = (index + 79) % 128;
        if (auiPDCap2Data != null && auiPDCap2Data.length == 2) {
            index += 49;
            flowCounterB = index % 128;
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
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Checks the proximity-check inputs. rndBLen must be 1..8. Without a session key, the call
     * must be the last command and the auth type must be neither Native nor ISO. Any non-null
     * session key passes the last two rules.
     */
    public static void validateProximityCheckParam(SessionKey mSessionKey, int rndBLen, boolean isLastCommand,
            IDESFireEV1.AuthType authType) {
        int counter = flowCounterB;
        flowIndex = (counter + 71) % 128;
        // Example: rndBLen 0 or 9 throws the exception at the end.
        if (rndBLen > 0 && rndBLen <= 8) {
            // A null key on a command that is not the last one raises the first message.
            if (mSessionKey == null) {
                counter += 81;
                flowIndex = counter % 128;
                if (!isLastCommand) {
                    int textOffset = Color.alpha(0) + 140;
                    int textLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3911;
                    char textKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 47650);
                    Object[] result = new Object[1];
                    decodeString(textOffset, textLength, textKey, result);
                    String message = ((String) result[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            // A session key passes at once, while without one the Native and ISO auth types fall
            // to the exception below. Example: rndBLen 8, a null key, the last command and Native
            // throws; the same call with another auth type returns.
            if (authType != IDESFireEV1.AuthType.Native && authType != IDESFireEV1.AuthType.ISO
                    || mSessionKey != null) {
                flowIndex = (flowCounterB + 75) % 128;
                return;
            }
            int textOffset = ExpandableListView.getPackedPositionType(0L) + 89;
            long uptimeMillis = SystemClock.uptimeMillis();
            int textLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 4050;
            char textKey = (char) (TextUtils.lastIndexOf("", '0') + 50768);
            Object[] result = new Object[1];
            decodeString(textOffset, textLength, textKey, result);
            String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        int textOffset = View.resolveSizeAndState(0, 0, 0) + 66;
        int textLength = 3845 - (KeyEvent.getMaxKeyCode() >> 16);
        char textKey = (char) (29094 - ImageFormat.getBitsPerPixel(0));
        Object[] result = new Object[1];
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Only null is rejected.
     */
    public static void validateRandomIDTypeForNull(MFPCard.RandomIDType randomIDType) {
        int index = flowIndex = (flowCounterB + 73) % 128;
        if (randomIDType != null) {
            flowCounterB = (index + 1) % 128;
            return;
        }
        int textOffset = -16777182 - Color.rgb(0, 0, 0);
        int textLength = 3199 - KeyEvent.normalizeMetaState(0);
        char textKey = (char) (ImageFormat.getBitsPerPixel(0) + 1);
        Object[] result = new Object[1];
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Private helper for validateReadDataParamsWithFileSettings: DATA_FILE and
     * TRANSACTION_MAC_FILE pass, and any other type throws. The caller tests for null first,
     * because fileType is read directly.
     */
    private static void validateReadDataFileType(MFPDESFireFile.FileSettings fileSettings) {
        MFPDESFireFile.FileType fileType = fileSettings.fileType;
        if (fileType != MFPDESFireFile.FileType.DATA_FILE) {
            int next = flowCounterB + 89;
            flowIndex = next % 128;
            if (next % 2 != 0) {
                MFPDESFireFile.FileType macType = MFPDESFireFile.FileType.TRANSACTION_MAC_FILE;
                int trap = 17 / 0;
                if (fileType == macType) {
                    flowCounterB = (flowIndex + 53) % 128;
                    return;
                }
            } else if (fileType == MFPDESFireFile.FileType.TRANSACTION_MAC_FILE) {
                flowCounterB = (flowIndex + 53) % 128;
                return;
            }
            int textOffset = Color.rgb(0, 0, 0) + 16777236;
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int textLength = 512 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
            char textKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 42347);
            Object[] result = new Object[1];
            decodeString(textOffset, textLength, textKey, result);
            String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        flowCounterB = (flowIndex + 53) % 128;
    }

    /**
     * Checks a read against a file of Size bytes. The mode must be non-null, the file id 0..31,
     * the offset 0..Size-1, and the length from 0 up to the bytes left after the offset. Each
     * group of rules has its own message.
     */
    public static void validateReadDataParams(MFPCard.CommunicationMode mCommunicationMode, byte mFileId, int offset,
            int length, int Size) {
        int next = flowCounterB + 45;
        int index = next % 128;
        flowIndex = index;
        if (next % 2 != 0) {
            throw null;
        }
        if (mCommunicationMode != null) {
            if (mFileId <= 31 && mFileId >= 0) {
                // With Size 0, no offset satisfies offset <= -1, so every read of an empty file
                // throws here.
                if (offset >= 0 && offset <= Size - 1) {
                    if (length >= 0) {
                        index += 105;
                        int counter = index % 128;
                        flowCounterB = counter;
                        // Example: Size 32 and offset 10 leave 22 bytes, so length 22 passes and
                        // 23 throws. A negative length also ends at the exception below.
                        if (length <= Size - offset) {
                            counter += 93;
                            flowIndex = counter % 128;
                            return;
                        }
                    }
                    // Reached when the length is negative or runs past the end of the file.
                    int textOffset = 50 - (android.os.Process.myTid() >> 22);
                    int textLength = KeyEvent.keyCodeFromString("") + 687;
                    char textKey = (char) View.MeasureSpec.getSize(0);
                    Object[] result = new Object[1];
                    decodeString(textOffset, textLength, textKey, result);
                    String message = ((String) result[0]).intern();
                    throw new ApduException(message, 0);
                }
                // Reached when the offset is outside 0..Size-1.
                int textOffset = MotionEvent.axisFromString("") + 55;
                int textLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 633;
                char textKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                Object[] result = new Object[1];
                decodeString(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
            // Reached when the file id is outside 0..31.
            int textOffset = Color.argb(0, 0, 0, 0) + 65;
            int textLength = (android.os.Process.myTid() >> 22) + 568;
            char textKey = (char) (10205 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
            Object[] result = new Object[1];
            decodeString(textOffset, textLength, textKey, result);
            String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        // Reached when the communication mode is null.
        int textOffset = 36 - Color.alpha(0);
        int textLength = 532 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        char textKey = (char) (21136 - View.resolveSizeAndState(0, 0, 0));
        Object[] result = new Object[1];
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    public static void validateReadDataParamsWithFileSettings(byte mFileId, int offset, int length,
            MFPDESFireFile.FileSettings mFileSettings) {
        int next = flowCounterB + 31;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        if (mFileSettings != null) {
            // The type check runs before the size is chosen, so only data and TRANSACTION_MAC_FILE
            // settings get past this line.
            validateReadDataFileType(mFileSettings);
            int fileSize;
            if (mFileSettings.fileType == MFPDESFireFile.FileType.DATA_FILE) {
                flowIndex = (flowCounterB + 45) % 128;
                // DATA_FILE settings are read as DataFileSettings to get fileSize. The only other
                // type that reaches this point is TRANSACTION_MAC_FILE.
                fileSize = ((MFPDESFireFile.DataFileSettings) mFileSettings).fileSize;
            } else {
                // TRANSACTION_MAC_FILE reads use a fixed 12-byte size, the same value
                // readDataGetFileSize returns. For example, offset 4 then allows a length of up to
                // 8.
                fileSize = 12;
            }
            // The file's own communication mode is passed on, so a null mode in the settings
            // throws inside validateReadDataParams.
            validateReadDataParams(mFileSettings.getCommunicationMode(), mFileId, offset, length, fileSize);
            return;
        }
        // Reached for null settings.
        int textOffset = (byte) KeyEvent.getModifierMetaStateMask() + 32;
        int textLength = 736 - TextUtils.indexOf("", '0', 0, 0);
        char textKey = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 52555);
        Object[] result = new Object[1];
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * The DF name is required and must be at most 16 bytes. The ISO file id is optional, but when
     * present it must be 2 bytes and not 0000 or FFFF.
     */
    public static void validateSetConfigDFNameAndISOFileID(byte[] mIsoDFName, byte[] mIsoFileId) {
        if (mIsoDFName != null && mIsoDFName.length <= 16) {
            // A present id of the wrong size is reported before the reserved-value test.
            if (mIsoFileId != null && mIsoFileId.length != 2) {
                int textOffset = (ViewConfiguration.getPressedStateDuration() >> 16) + 22;
                float length = PointF.length(0.0F, 0.0F);
                int textLength = 1617 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
                char textKey = (char) (KeyEvent.keyCodeFromString("") + 38712);
                Object[] result = new Object[1];
                decodeString(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
            fileIdCheck: {
                if (mIsoFileId != null) {
                    // 0000 goes straight to the exception; other ids are then tested against FFFF.
                    if (!Arrays.equals(mIsoFileId, new byte[]{0, 0})) {
                        int next = flowIndex + 121;
                        flowCounterB = next % 128;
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
                    decodeString(textOffset, textLength, textKey, result);
                    String message = ((String) result[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            int next = flowCounterB + 15;
            flowIndex = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return;
        }
        // Reached when the DF name is null or longer than 16 bytes, for example 17.
        int textOffset = View.MeasureSpec.getMode(0) + 63;
        int textLength = 394 - ImageFormat.getBitsPerPixel(0);
        char textKey = (char) (TextUtils.getTrimmedLength("") + 36226);
        Object[] result = new Object[1];
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Null and empty arrays both throw, with the caller's errMesssage appended to the decoded
     * text.
     */
    public static void validateSetConfigDataGeneration(byte[] generation, String errMesssage) {
        if (generation != null) {
            int index = flowIndex;
            flowCounterB = (index + 87) % 128;
            if (generation.length != 0) {
                index += 95;
                flowCounterB = index % 128;
                return;
            }
        }
        StringBuilder sb = new StringBuilder();
        int textOffset = Color.argb(0, 0, 0, 0) + 20;
        int textLength = View.MeasureSpec.getMode(0) + 943;
        char textKey = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 893);
        Object[] result = new Object[1];
        decodeString(textOffset, textLength, textKey, result);
        String err = sb.append(((String) result[0]).intern()).append(errMesssage).toString();
        throw new ApduException(err, 0);
    }

    /**
     * The limits matter only when enable is true. (true, 0, 5) throws the attempts message, (true,
     * 3, -1) throws the wait message, and (false, 0, -1) passes.
     */
    public static void validateSetFailedAuthenticationParams(boolean enable, int MaxAttempts, int wait) {
        int counter = (flowIndex + 47) % 128;
        flowCounterB = counter;
        if (enable) {
            // At least one attempt is required, so 0 and negative values throw.
            if (MaxAttempts <= 0) {
                int textOffset = TextUtils.getTrimmedLength("") + 48;
                long uptimeMillis = SystemClock.uptimeMillis();
                int textLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1143;
                char textKey = (char) ExpandableListView.getPackedPositionType(0L);
                Object[] result = new Object[1];
                decodeString(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
            // A wait of 0 passes; only negative values throw.
            if (wait < 0) {
                int textOffset = 47 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                int textLength = 1192 - Color.red(0);
                char textKey = (char) (Color.argb(0, 0, 0, 0) + 46485);
                Object[] result = new Object[1];
                decodeString(textOffset, textLength, textKey, result);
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

    /**
     * config must be non-null and its file number 0..31, checked through validateFileNumber. The
     * lower limit must be at most the upper limit, and the value must lie within both limits,
     * inclusive.
     */
    public static void validateSetValueConfigParams(ValueFileConfigurationStructure config) {
        int counter = flowCounterB;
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
            // The limits are checked before the value, so lower 10 with upper 5 throws the limits
            // message whatever the value.
            if (config.getLowerLimit() <= config.getUpperLimit()) {
                // Example: with limits 0..100, value 100 passes, while 101 and -1 throw.
                if (config.getValue() >= config.getLowerLimit()
                        && config.getValue() <= config.getUpperLimit()) {
                    return;
                }
                // Reached when the value is outside the limits.
                int textOffset = Color.red(0) + 59;
                int textLength = 1516 - Color.alpha(0);
                char textKey = (char) View.MeasureSpec.getMode(0);
                Object[] result = new Object[1];
                decodeString(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
            // Reached when the lower limit is above the upper limit.
            float minVolume = AudioTrack.getMinVolume();
            int textOffset = 56 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            int textLength = 1460 - (android.os.Process.myPid() >> 22);
            char textKey = (char) (View.combineMeasuredStates(0, 0) + 60320);
            Object[] result = new Object[1];
            decodeString(textOffset, textLength, textKey, result);
            String message = ((String) result[0]).intern();
            throw new ApduException(message, 0);
        }
        // Reached when config is null.
        int textOffset = (android.os.Process.myPid() >> 22) + 42;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int textLength = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1574;
        char textKey = (char) (TextUtils.indexOf("", '0') + 1);
        Object[] result = new Object[1];
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Every type except TransactionMac passes, null included, and TransactionMac throws.
     */
    public static void validateTMACFileCreationWithISOFID(DESFireEV3File.EV3FileType mFileType) {
        int next = flowCounterB + 19;
        flowIndex = next % 128;
        if (next % 2 != 0) {
            DESFireEV3File.EV3FileType standardType = DESFireEV3File.EV3FileType.DataStandard;
            throw null;
        }
        if (mFileType != DESFireEV3File.EV3FileType.TransactionMac) {
            int step = flowIndex + 93;
            flowCounterB = step % 128;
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
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * UID must be non-null, because its length is read with no test. A 4-byte UID throws under
     * either length, and 7 bytes pass under the 7 limit.
     */
    public static void validateUIDForNXPDAMKeyDerivation(byte[] UID) {
        int index = flowIndex;
        int next = index + 93;
        flowCounterB = next % 128;
        int parity = next % 2;
        int length = UID.length;
        if (parity == 0 ? length == 23 : length == 7) {
            index += 61;
            flowCounterB = index % 128;
            return;
        }
        int textOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 27;
        int textLength = Color.rgb(0, 0, 0) + 16777407;
        float pointLength = PointF.length(0.0F, 0.0F);
        char textKey = (char) (9474 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
        Object[] result = new Object[1];
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Passes only when clearAllAccessRights is true; false throws.
     */
    public static void validateUpdateAccessConditions(boolean clearAllAccessRights) {
        int next = flowIndex + 79;
        int counter = next % 128;
        flowCounterB = counter;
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
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Data must be non-null and non-empty, and the offset non-negative. Null and empty data share
     * the final message, while a negative offset has its own.
     */
    public static void validateUpdateBinaryParamsFor424DNA(int offset, byte[] dataToWrite) {
        if (dataToWrite != null) {
            int counter = flowCounterB;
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
                decodeString(textOffset, textLength, textKey, result);
                String message = ((String) result[0]).intern();
                throw new ApduException(message, 0);
            }
        }
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int textOffset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 51;
        int textLength = TextUtils.getCapsMode("", 0, 0) + 2432;
        char textKey = (char) (View.getDefaultSize(0, 0) + 36968);
        Object[] result = new Object[1];
        decodeString(textOffset, textLength, textKey, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

	/**
	 * Throws when isMFPSessionAuth is true and passes when it is false.
	 */
	public static void validateUpdateKeyA(boolean isMFPSessionAuth)
	{
		int seed = flowSeed;
		int next = seed + 1;
		flowState = next % 128;
		if (next % 2 == 0)
		{
			throw null;
		}
		if (!isMFPSessionAuth)
		{
			seed += 15;
			flowState = seed % 128;
			if (seed % 2 == 0)
			{
				int trap = 12 / 0;
			}
			return;
		}
		int length = TextUtils.lastIndexOf("", '0') + 81;
		long threadTime = SystemClock.currentThreadTimeMillis();
		int offset = 4452 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
		char key = (char) (TextUtils.getOffsetAfter("", 0) + 53188);
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	/**
	 * Applies the same rule as validateUpdateKeyA, with its own message and counter steps.
	 */
	public static void validateUpdateKeyB(boolean isMFPSessionAuth)
	{
		int next = flowSeed + 99;
		int state = next % 128;
		flowState = state;
		if (next % 2 == 0)
		{
			throw null;
		}
		if (!isMFPSessionAuth)
		{
			state += 117;
			flowSeed = state % 128;
			if (state % 2 != 0)
			{
				throw null;
			}
			return;
		}
		long uptime = SystemClock.uptimeMillis();
		int length = 76 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
		int offset = 4579 - AndroidCharacter.getMirror('0');
		char key = (char) (KeyEvent.getMaxKeyCode() >> 16);
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	/**
	 * Only VALUE_FILE passes, and fileSettings must be non-null. On failure, the message puts
	 * fileId between two decoded parts.
	 */
	public static void validateValueFile(int fileId, MFPDESFireFile.FileSettings fileSettings)
	{
		int next = flowState + 121;
		flowSeed = next % 128;
		if (next % 2 != 0)
		{
			MFPDESFireFile.FileType fileType = fileSettings.fileType;
			MFPDESFireFile.FileType dataType = MFPDESFireFile.FileType.DATA_FILE;
			throw null;
		}
		if (fileSettings.fileType == MFPDESFireFile.FileType.VALUE_FILE)
		{
			flowSeed = (flowState + 51) % 128;
			return;
		}
		StringBuilder builder = new StringBuilder();
		int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 32;
		int offset = ExpandableListView.getPackedPositionChild(0L) + 1240;
		char key = (char) (59896 - (android.os.Process.myPid() >> 22));
		Object[] prefix = new Object[1];
		decodeString(length, offset, key, prefix);
		// The prefix and fileId go into the builder, and the suffix is joined by
		// TextDecoder.appendAndBuild.
		StringBuilder withId = builder.append(((String) prefix[0]).intern()).append(fileId);
		int suffixLength = -16777188 - Color.rgb(0, 0, 0);
		int suffixOffset = View.MeasureSpec.getSize(0) + 1271;
		char suffixKey = (char) TextUtils.getTrimmedLength("");
		Object[] suffix = new Object[1];
		decodeString(suffixLength, suffixOffset, suffixKey, suffix);
		String message = TextDecoder.appendAndBuild((String) suffix[0], withId);
		throw new ApduException(message, 0);
	}

	/**
	 * Only null is rejected.
	 */
	public static void validateValueFileConfigurationStructure(ValueFileConfigurationStructure vfd)
	{
		int next = flowSeed + 63;
		int state = next % 128;
		flowState = state;
		if (next % 2 == 0)
		{
			throw null;
		}
		if (vfd != null)
		{
			state += 57;
			flowSeed = state % 128;
			if (state % 2 != 0)
			{
				throw null;
			}
			return;
		}
		int length = TextUtils.getTrimmedLength("") + 53;
		int offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 3289;
		char key = (char) (48514 - Color.red(0));
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	/**
	 * Every type except Value passes, null included, and the Value type throws.
	 */
	public static void validateValueFileCreationWithISOFID(DESFireEV3File.EV3FileType fileType)
	{
		int next = flowSeed + 77;
		flowState = next % 128;
		if (next % 2 == 0)
		{
			DESFireEV3File.EV3FileType dataType = DESFireEV3File.EV3FileType.DataStandard;
			throw null;
		}
		if (fileType != DESFireEV3File.EV3FileType.Value)
		{
			flowState = (flowSeed + 49) % 128;
			return;
		}
		int length = TextUtils.indexOf("", "", 0, 0) + 36;
		int offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 3485;
		long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
		char key = (char) (22164 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	/**
	 * bytes must be non-null. Fewer than 5 bytes throw, and longer arrays are checked against an
	 * upper bound from the ternary, for example 20 under the 20 limit.
	 */
	public static void validateforvalidATS(byte[] bytes)
	{
		if (bytes.length >= 5)
		{
			int seed = flowSeed;
			int next = seed + 75;
			flowState = next % 128;
			int parity = next % 2;
			int length = bytes.length;
			if (parity == 0 ? length <= 3 : length <= 20)
			{
				seed += 111;
				flowState = seed % 128;
				return;
			}
		}
		int length = 31 - Color.blue(0);
		int offset = 1343 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
		char key = (char) (25100 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	/**
	 * Overload for the older settings class: RecordCyclic and RecordLinear pass, any other type
	 * throws, and null throws at the end.
	 */
	public static void validateFileSettingsForRecordFile(DESFireFile.FileSettings fileSettings)
	{
		int next = flowState + 7;
		flowSeed = next % 128;
		if (next % 2 != 0)
		{
			throw null;
		}
		if (fileSettings != null)
		{
			DESFireFile.FileType fileType = fileSettings.type;
			if (fileType != DESFireFile.FileType.RecordCyclic && fileType != DESFireFile.FileType.RecordLinear)
			{
				int length = 45 - (android.os.Process.myTid() >> 22);
				int offset = TextUtils.getOffsetBefore("", 0) + 4338;
				long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
				char key = (char) (12677 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
				Object[] result = new Object[1];
				decodeString(length, offset, key, result);
				String message = ((String) result[0]).intern();
				throw new ApduException(message, 0);
			}
			flowState = (flowSeed + 85) % 128;
			return;
		}
		int length = TextUtils.getOffsetBefore("", 0) + 29;
		float maxVolume = AudioTrack.getMaxVolume();
		int offset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 4308;
		long elapsedRealtime = SystemClock.elapsedRealtime();
		char key = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 62550);
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	/**
	 * Overload for the third settings class. Null settings, an Unknown communication mode and any
	 * type other than RECORD_FILE each throw their own message.
	 */
	public static void validateFileSettingsForRecordFile(MFPDESFireFile.FileSettings fileSettings)
	{
		flowSeed = (flowState + 107) % 128;
		if (fileSettings != null)
		{
			MFPCard.CommunicationMode communicationMode = fileSettings.getCommunicationMode();
			if (communicationMode != MFPCard.CommunicationMode.Unknown)
			{
				MFPDESFireFile.FileType ft = fileSettings.getFileType();
				MFPDESFireFile.FileType fileType = MFPDESFireFile.FileType.RECORD_FILE;
				if (ft == fileType)
				{
					int next = flowSeed + 91;
					flowState = next % 128;
					if (next % 2 == 0)
					{
						int trap = 87 / 0;
					}
					return;
				}
				StringBuilder builder = new StringBuilder();
				int length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 20;
				int offset = 1052 - (ViewConfiguration.getJumpTapTimeout() >> 16);
				char key = (char) (34538 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
				Object[] result = new Object[1];
				decodeString(length, offset, key, result);
				// The required type, RECORD_FILE, is appended after the decoded text.
				String message = builder.append(((String) result[0]).intern()).append(fileType).toString();
				throw new ApduException(message, 0);
			}
			// Reached when the communication mode is Unknown.
			int length = (ViewConfiguration.getTapTimeout() >> 16) + 54;
			int offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 998;
			float complexValue = TypedValue.complexToFloat(0);
			char key = (char) (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1);
			Object[] result = new Object[1];
			decodeString(length, offset, key, result);
			String message = ((String) result[0]).intern();
			throw new ApduException(message, 0);
		}
		// Reached for null settings.
		int length = 35 - View.MeasureSpec.makeMeasureSpec(0, 0);
		int offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 963;
		long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
		char key = (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
		Object[] result = new Object[1];
		decodeString(length, offset, key, result);
		String message = ((String) result[0]).intern();
		throw new ApduException(message, 0);
	}

	public ParameterValidator() {}

	/**
	 * Returns fileSize for data files, 12 for TRANSACTION_MAC_FILE and 0 for any other type, and
	 * fileSettings must be non-null. The 12 matches the size
	 * validateReadDataParamsWithFileSettings uses.
	 */
	public static int readDataGetFileSize(MFPDESFireFile.FileSettings fileSettings)
	{
		flowSeed = (flowState + 69) % 128;
		MFPDESFireFile.FileType fileType = fileSettings.fileType;
		if (fileType == MFPDESFireFile.FileType.DATA_FILE)
		{
			int next = flowSeed + 69;
			flowState = next % 128;
			MFPDESFireFile.DataFileSettings dataFileSettings = (MFPDESFireFile.DataFileSettings) fileSettings;
			int fileSize = dataFileSettings.fileSize;
			if (next % 2 == 0)
			{
				int trap = 85 / 0;
			}
			return fileSize;
		}
		else if (fileType == MFPDESFireFile.FileType.TRANSACTION_MAC_FILE)
		{
			// This fixed size is shared with the read-data check.
			return 12;
		}
		// Other types, such as a record file, report 0.
		return 0;
	}
}
