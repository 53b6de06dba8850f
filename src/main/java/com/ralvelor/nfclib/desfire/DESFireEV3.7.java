package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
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

import nfc.KeyType;
import nfc.UtilityProvider;

import internal.ByteUtility;
import crypto.codec.DerivedKey;

import exceptions.ApduStatusException;
import exceptions.UsageException;

import common.CryptoConstants;
import common.LogLevel;
import common.SessionKey;

import text.StringConcat;

/**
 * EV3 layer over DESFireEV2. Value operations first read the file settings from the card and
 * reject non-Value files before delegating.
 */
class DESFireEV3 extends DESFireEV2 implements IDESFireEV3 {

    // Counters driven by the obfuscated control flow
    private static int apduExchange;
    /**
     * Every write to either counter adds a positive constant to a counter and takes the result
     * modulo 128, starting from 0, so both stay within 0..127.
     */
    private static int Base64;

    private String mNxpPublicKey;
    /**
     * This is true only while formatT4T() runs its formatT4T(-1) call, so code reached from that
     * call can tell the no-argument form was used.
     */
    private boolean isFormatT4tInvoked = false;

    @Override
    public void createMISmartApplication(byte[] appID,
                                         EV3ApplicationKeySettings ksettings, MISmartApplicationSettings mismartappsettings, byte[] damEncKey, byte[] damMACKey) {
        Base64 = (apduExchange + 119) % 128;
        // The field order here is the byte layout handed to the helper. It must stay in step with
        // the order used in generateMISmartAppMAC.
        byte[] finalCloudData = ((ByteUtility) mUtility).concatAll(new byte[][]{appID, mismartappsettings.getDamSlotNo(),
                new byte[]{mismartappsettings.getDamSlotVersion()}, mismartappsettings.getQuotaLimit(),
                ksettings.toByteArray()});
        createMISmartApplicationHelper(finalCloudData, damEncKey, damMACKey);
        int counter = apduExchange + 13;
        Base64 = counter % 128;
        if (counter % 2 == 0) {
            int unused = 55 / 0;
        }
    }

    @Override
    public void credit(int fileNumber, int value) {
        Base64 = (apduExchange + 43) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNumber);
            Object[] objArr = new Object[1];
            decodeString((char) (64416 - ExpandableListView.getPackedPositionChild(0L)), Drawable.resolveOpacity(0, 0) + 43,
                    3038 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), objArr);
            ParameterValidator.validateNonNegative(value, ((String) objArr[0]).intern());
            DESFireEV3File.EV3FileSettings fileSettings = getDESFireEV3FileSettings(fileNumber);
            ParameterValidator.validateNotNull(fileSettings);
            // Only Value files accept a credit. Any other type is rejected with UsageException
            // before the credit command is built.
            if (fileSettings.type != DESFireEV3File.EV3FileType.Value) {
                Object[] messageArr = new Object[1];
                decodeString((char) (Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) - 1),
                        Long.signum(ViewConfiguration.getZoomControlsTimeout()) + 43,
                        ExpandableListView.getPackedPositionGroup(0L) + 3081, messageArr);
                throw new UsageException(((String) messageArr[0]).intern(), 0);
            }
            // The communication settings are derived from the file settings just read together
            // with the given byte, so they follow the file rather than a fixed mode.
            super.credit(fileNumber, value, getCorrectCommunicationSettingsApplied(fileSettings, (byte) 0x0C));
        } catch (ArrayIndexOutOfBoundsException ex) {
            Object[] objArr = new Object[1];
            decodeString((char) (31438 - Color.alpha(0)), (ViewConfiguration.getPressedStateDuration() >> 16) + 19,
                    Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 603, objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }
        int counter = apduExchange + 55;
        Base64 = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void debit(int fileNumber, int value) {
        apduExchange = (Base64 + 101) % 128;
        try {
            ParameterValidator.validateFileNumber(fileNumber);
            Object[] objArr = new Object[1];
            decodeString((char) (KeyEvent.normalizeMetaState(0) + 64417), -16777173 - Color.rgb(0, 0, 0),
                    TextUtils.lastIndexOf("", '0', 0) + 3039, objArr);
            ParameterValidator.validateNonNegative(value, ((String) objArr[0]).intern());
            DESFireEV3File.EV3FileSettings fileSettings = getDESFireEV3FileSettings(fileNumber);
            ParameterValidator.validateNotNull(fileSettings);
            // Same rule as credit: only Value files are debited, and other types fail before any
            // debit command is sent.
            if (fileSettings.type != DESFireEV3File.EV3FileType.Value) {
                Object[] messageArr = new Object[1];
                decodeString((char) View.resolveSize(0, 0), 44 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        3080 - ExpandableListView.getPackedPositionChild(0L), messageArr);
                throw new UsageException(((String) messageArr[0]).intern(), 0);
            }
            // This mirrors credit, except that 0xDC is passed when the communication settings are
            // derived.
            super.debit(fileNumber, value, getCorrectCommunicationSettingsApplied(fileSettings, (byte) 0xDC));
        } catch (ArrayIndexOutOfBoundsException ex) {
            Object[] objArr = new Object[1];
            decodeString((char) (View.combineMeasuredStates(0, 0) + 31438), 19 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                    TextUtils.indexOf("", '0') + 604, objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }
        int counter = apduExchange + 31;
        Base64 = counter % 128;
        if (counter % 2 == 0) {
            int unused = 85 / 0;
        }
    }

    @Override
    public void deleteApplication(int appId, SessionKey sessionKey, KeyType keyType) {
        Object[] tagArr = new Object[1];
        decodeString((char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 32755), TextUtils.lastIndexOf("", '0', 0) + 11,
                198 - (android.os.Process.myPid() >> 22), tagArr);
        String tag = ((String) tagArr[0]).intern();
        StringBuilder builder = new StringBuilder();
        Object[] messageArr = new Object[1];
        decodeString((char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 23854), Color.red(0) + 37,
                738 - (android.os.Process.myPid() >> 22), messageArr);
        modulesObj.logger.log(LogLevel.DEBUG, tag, StringConcat.concat((String) messageArr[0], builder, appId));
        try {
            // The int ID is converted to a 3-byte array and handed to the byte-array overload. The
            // log line above shows the caller's int, not these bytes.
            deleteApplication(((ByteUtility) mUtility).intToBytes(appId, 3), sessionKey, keyType);
        } catch (ArrayIndexOutOfBoundsException ex) {
            char firstChar = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 31438);
            float complexToFloat = TypedValue.complexToFloat(0);
            Object[] objArr = new Object[1];
            decodeString(firstChar, (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 19,
                    603 - Gravity.getAbsoluteGravity(0, 0), objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }
        int counter = apduExchange + 41;
        Base64 = counter % 128;
        if (counter % 2 == 0) {
            int unused = 37 / 0;
        }
    }

    @Override
    public boolean doAsymmetricOriginalityCheck(byte[] responseArray) {
        apduExchange = (Base64 + 23) % 128;
        Object[] tagArr = new Object[1];
        decodeString((char) (Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)) + 32756),
                TextUtils.getOffsetBefore("", 0) + 10, TextUtils.getOffsetAfter("", 0) + 198, tagArr);
        String tag = ((String) tagArr[0]).intern();
        Object[] messageArr = new Object[1];
        decodeString((char) (-1 - TextUtils.indexOf("", '0')), (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 21,
                882 - AndroidCharacter.getMirror('0'), messageArr);
        modulesObj.logger.log(LogLevel.DEBUG, tag, ((String) messageArr[0]).intern());
        // Verification uses mNxpPublicKey against the caller's response, and the result is
        // returned unchanged.
        boolean isOriginal = originalityCheck(mNxpPublicKey, responseArray);
        Base64 = (apduExchange + 97) % 128;
        return isOriginal;
    }

    @Override
    public void formatT4T() {
        Base64 = (apduExchange + 17) % 128;
        isFormatT4tInvoked = true;
        formatT4T(-1);
        isFormatT4tInvoked = false;
        int counter = Base64 + 103;
        apduExchange = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
    }

    @Override
    public byte[] generateMISmartAppMAC(byte[] appID,
                                         EV3ApplicationKeySettings ksettings, MISmartApplicationSettings mismartappsettings, byte[] origData, SessionKey sessionKey, KeyType keyType) {
        Base64 = (apduExchange + 123) % 128;

        // appID and origData are checked before any bytes are assembled.
        ParameterValidator.validateGenerateMISmartAppMAC(appID, origData);

        // The layout is 0xC9, then the same fields in the same order as the creation data in
        // createMISmartApplication, then origData. Reordering any field changes the MAC.
        byte[] postData = ((ByteUtility) mUtility).concatWithPrefix((byte) 0xC9, new byte[][]{appID, mismartappsettings.getDamSlotNo(),
                new byte[]{mismartappsettings.getDamSlotVersion()}, mismartappsettings.getQuotaLimit(),
                ksettings.toByteArray(), origData});

        byte[] calculatedMAC = generateMISmartAppMACHelper(postData, sessionKey, keyType);
        Base64 = (apduExchange + 59) % 128;
        return calculatedMAC;
    }

    @Override
    public String getFABIdentifier() {

        byte[] fabId;
        byte[] uSwStatus2 = getVersion();

        // When byte 11 of the version data is zero, the answer is picked from byte 26 alone and no
        // further command is sent to the card.
        if (uSwStatus2[11] == 0x00) {
            int counter = (Base64 + 73) % 128;
            apduExchange = counter;
            // Masking with ~0x7f keeps the sign-extended high bits, so the result is -128 exactly
            // when bit 7 of byte 26 is set: 0x80 gives -128, while 0x7F gives 0.
            if ((uSwStatus2[26] & ~0x7f) == -128) {
                counter += 15;
                Base64 = counter % 128;
                Object[] objArr = new Object[1];
                decodeString((char) (33125 - View.resolveSize(0, 0)), 20 - android.os.Process.getGidForName(""),
                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 4078, objArr);
                return ((String) objArr[0]).intern();
            }
            Object[] objArr = new Object[1];
            decodeString((char) ((ViewConfiguration.getTapTimeout() >> 16) + 59058), 20 - TextUtils.lastIndexOf("", '0', 0, 0),
                    4100 - Long.signum(android.os.Process.getElapsedCpuTime()), objArr);
            return ((String) objArr[0]).intern();
        }

        boolean lastByteIs7A = false;
        try {
            IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
            // This is a plain command, 0x60 with the single parameter byte 0x01. The last byte of
            // its data selects the identifier below.
            DESFireCommand command = new DESFireCommand(
                    (byte) 0x60,
                    new byte[]{0x01}, type, getCommandSet());

            DESFireResponse response = new DESFireResponse(
                    type, getCommandSet());

            transceive(command, response);
            response.invalidResponse();
            fabId = response.getData();
            Object[] tagArr = new Object[1];
            decodeString((char) ((ViewConfiguration.getEdgeSlop() >> 16) + 32755), KeyEvent.getDeadChar(0, 0) + 10,
                    197 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)), tagArr);
            String tag = ((String) tagArr[0]).intern();
            Object[] messageArr = new Object[1];
            decodeString((char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 54419),
                    (ViewConfiguration.getDoubleTapTimeout() >> 16) + 36, TextUtils.indexOf("", '0') + 4121, messageArr);
            modulesObj.logger.log(LogLevel.DEBUG, tag,
                    ((String) messageArr[0]).intern() + ((ByteUtility) mUtility).toHex(fabId));
            // Only the last response byte decides the result. 0x7A goes on to the final selection,
            // 0x32 returns at once, and any other value falls through to the default below. An
            // empty response indexes at -1 and ends in the ApduStatusException of the catch.
            if (fabId[fabId.length - 1] == (byte) 0x7A) {
                lastByteIs7A = true;
            } else if (fabId[fabId.length - 1] == (byte) 0x32) {
                Object[] objArr = new Object[1];
                decodeString((char) (View.getDefaultSize(0, 0) + 33125), (android.os.Process.myPid() >> 22) + 21,
                        Color.blue(0) + 4078, objArr);
                return ((String) objArr[0]).intern();
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] objArr = new Object[1];
            decodeString((char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 31437), -16777197 - Color.rgb(0, 0, 0),
                    603 - (ViewConfiguration.getEdgeSlop() >> 16), objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }

        if (!lastByteIs7A) {
            Object[] objArr = new Object[1];
            decodeString((char) View.MeasureSpec.getMode(0), 6 - Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)),
                    156 - Long.signum(SystemClock.uptimeMillis()), objArr);
            return ((String) objArr[0]).intern();
        }

        int counter = Base64 + 101;
        apduExchange = counter % 128;
        int parity = counter % 2;
        try {
            Object[] objArr = new Object[1];
            if (parity != 0) {
                decodeString((char) (59058 % TextUtils.indexOf("", "", 0)), Color.blue(1) * 44,
                        5020 - (ViewConfiguration.getDoubleTapTimeout() + 60), objArr);
                return ((String) objArr[0]).intern();
            }
            decodeString((char) (TextUtils.indexOf("", "", 0) + 59058), 21 - Color.blue(0),
                    (ViewConfiguration.getDoubleTapTimeout() >> 16) + 4099, objArr);
            return ((String) objArr[0]).intern();
        } catch (ArrayIndexOutOfBoundsException ex) {
            float maxVolume = AudioTrack.getMaxVolume();
            Object[] objArr = new Object[1];
            decodeString((char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 31437), -16777197 - Color.rgb(0, 0, 0),
                    603 - (ViewConfiguration.getEdgeSlop() >> 16), objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }
    }

    @Override
    public DESFireEV3File.EV3FileSettings getDESFireEV3FileSettings(int fileNo) {

        DESFireEV3File.EV3FileSettings fileSettings;
        try {
            // With SAI enabled for the selected application the number may be remapped; the logged
            // and transmitted value is the remapped one, not the caller's.
            fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo);

            Object[] tagArr = new Object[1];
            decodeString((char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 32755), 10 - View.combineMeasuredStates(0, 0),
                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 198, tagArr);
            String tag = ((String) tagArr[0]).intern();
            Object[] messageArr = new Object[1];
            decodeString((char) TextUtils.getOffsetAfter("", 0), 37 - TextUtils.getOffsetAfter("", 0),
                    TextUtils.getOffsetAfter("", 0) + 855, messageArr);
            modulesObj.logger.log(LogLevel.DEBUG, tag, ((String) messageArr[0]).intern() + fileNo);

            DESFireCommand command = new DESFireCommand(
                    (byte) 0xF5, new byte[]{(byte) fileNo},
                    getCommandCommunicationMode((byte) 0xF5),
                    getCommandSet());
            DESFireResponse response = new DESFireResponse(
                    getCommandCommunicationMode((byte) 0xF5),
                    getCommandSet());

            transceive(command, response);
            byte rawFileSettings[] = response.getData();
            response.invalidResponse();

            Object[] tagArr2 = new Object[1];
            decodeString((char) (32755 - (ViewConfiguration.getFadingEdgeLength() >> 16)), KeyEvent.getDeadChar(0, 0) + 10,
                    198 - (ViewConfiguration.getKeyRepeatDelay() >> 16), tagArr2);
            String tag2 = ((String) tagArr2[0]).intern();
            float length = PointF.length(0.0F, 0.0F);
            Object[] messageArr2 = new Object[1];
            decodeString((char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), (ViewConfiguration.getWindowTouchSlop() >> 8) + 19,
                    892 - Color.red(0), messageArr2);
            modulesObj.logger.log(LogLevel.DEBUG, tag2, ((String) messageArr2[0]).intern()
                    + ((ByteUtility) UtilityProvider.getUtility()).toHex(rawFileSettings));

            // If parsing throws ArrayIndexOutOfBoundsException, the catch below reports it as an
            // ApduStatusException.
            fileSettings = DESFireEV3FileSettingsHelper.parse(rawFileSettings);
        } catch (ArrayIndexOutOfBoundsException ex) {
            float minVolume = AudioTrack.getMinVolume();
            float length = PointF.length(0.0F, 0.0F);
            Object[] objArr = new Object[1];
            decodeString((char) (17104 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                    (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 39, View.resolveSize(0, 0) + 911, objArr);
            throw new ApduStatusException(((String) objArr[0]).intern(), 0);
        }
        Base64 = (apduExchange + 89) % 128;
        return fileSettings;
    }

    @Override
    public SessionKey getDerivedNXPDAMKey(SessionKey sessionKey, byte[] pcd_uid) {
        apduExchange = (Base64 + 61) % 128;
        ParameterValidator.validateUIDForNXPDAMKeyDerivation(pcd_uid);
        // This is a sixteen-byte all-zero IV, one AES block, and it is used only for the
        // decryption step.
        final byte[] ZEROIV = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        // The derivation input is 0x01, the UID, 0x80 and 23 zero bytes, so its length is 25 plus
        // the UID length; a 7-byte UID gives 32 bytes, two AES blocks.
        byte[] storedLimitedKey = ((ByteUtility) mUtility).concatAll(new byte[][]
                {new byte[] {0x01}, pcd_uid, new byte[] {(byte) 0x80},
                        new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}});

        /*    Encrypt the derivation input    */
        byte[] encM1 = getmCbcAESCryptogram().encrypt(storedLimitedKey, CryptoConstants.DAM_DERIVATION_KEY, 0);

        /*    Decrypt with the given key    */
        byte[] decM1 = getmCbcAESCryptogram().decrypt(encM1, ZEROIV, sessionKey);

        /*    Create derived key    */
        DerivedKey derivedKey = getmCbcAESCryptogram().deriveKey(decM1);

        apduExchange = (Base64 + 99) % 128;
        // DerivedKey is returned where a SessionKey is declared, so it has to remain a subtype of
        // SessionKey.
        return derivedKey;
    }

}
