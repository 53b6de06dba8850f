package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Arrays;

import apdu.ApduException;
import apdu.ApduStatusException;

import codec.AesKey;
import crypto.codec.EcKeyCodec;

import crypto.CryptoConstants;
import crypto.SessionKey;

/**
 * Adds EV2 commands to the EV1 implementation. The extra state is whether an EV2 session is open
 * and the SAI value used to remap file numbers.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {
    // Control-flow state shared by the methods of this class
    private static int flowCounter;
    private static int flowSeed;
    /**
     * When the current auth type is not Native, this flag decides between MACed and Plain
     * communication in getDelegatedInfo.
     */
    boolean mIsEv2Authenticated = false;
    /**
     * Passed with the selected application to updateKeyNumOrFileNumIfSAIEnabled before a file
     * number is sent to the card.
     */
    protected int iSAI = 0;

    /**
     * Holds the additional access rights from a file settings response whose communication byte
     * has bit 7 set. The array is stored by reference, not copied.
     */
    public static class AdditionalAccessRightsInfo {
        final byte numberOfAdditionalAccessRights;
        final byte[] additionalAccessRights;

        public AdditionalAccessRightsInfo(byte numberOfAdditionalAccessRights, byte[] additionalAccessRights) {
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
            this.additionalAccessRights = additionalAccessRights;
        }
    }

    @Override
    public final IDESFireEV2.DelegatedInfo getDelegatedInfo(short secureDataHeader) {
        int state = flowCounter + 67;
        flowSeed = state % 128;
        try {
            if (state % 2 == 0) {
                throw null;
            }
            DESFireCommand cmd;
            DESFireResponse response;
            if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
                byte[] cmdData = ((EcKeyCodec) mUtility).intToBytes(secureDataHeader, 2);
                cmd = new DESFireCommand((byte) 105, null, cmdData, IDESFireEV1.CommunicationType.Plain, mCmdSet);
                response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
                flowCounter = (flowSeed + 81) % 128;
            } else if (mIsEv2Authenticated) {
                byte[] cmdData = ((EcKeyCodec) mUtility).intToBytes(secureDataHeader, 2);
                cmd = new DESFireCommand((byte) 105, cmdData, IDESFireEV1.CommunicationType.MACed, mCmdSet);
                response = new DESFireResponse(IDESFireEV1.CommunicationType.MACed, mCmdSet);
                flowCounter = (flowSeed + 95) % 128;
            } else {
                byte[] cmdData = ((EcKeyCodec) mUtility).intToBytes(secureDataHeader, 2);
                cmd = new DESFireCommand((byte) 105, cmdData, IDESFireEV1.CommunicationType.Plain, mCmdSet);
                response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
            }
            transceive(cmd, response);
            DESFireUtil.invalidResponse(response);
            byte[] delegatedInfo = response.getData();
            // The response must hold at least 8 bytes: a count, a 2-byte app id, a 2-byte length
            // and 3 bytes of access rights. A shorter one ends in the
            // ArrayIndexOutOfBoundsException handler.
            byte numberOfDelegatedApps = delegatedInfo[0];

            int offset = 1;
            // Array initializer elements are evaluated left to right, so the post-increments read
            // bytes 1 and 2 in order. The next two reads take bytes 3-4 and 5-7.
            short appId = (short) ((EcKeyCodec) mUtility).bytesToInt(new byte[]{delegatedInfo[offset++], delegatedInfo[offset++]});
            short delegateLength = (short) ((EcKeyCodec) mUtility).bytesToInt(new byte[]{delegatedInfo[offset++], delegatedInfo[offset++]});
            int accessRights = ((EcKeyCodec) mUtility).bytesToInt(new byte[]{delegatedInfo[offset++], delegatedInfo[offset++], delegatedInfo[offset++]});

            return new IDESFireEV2.DelegatedInfo(numberOfDelegatedApps, appId, delegateLength, accessRights);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Messages are kept encoded and decoded at runtime
            char seed = (char) TextUtils.getTrimmedLength("");
            float length = PointF.length(0.0F, 0.0F);
            int size = 39 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            int start = (byte) KeyEvent.getModifierMetaStateMask() + 641;
            Object[] out = new Object[1];
            decodeString(seed, size, start, out);
            String message = ((String) out[0]).intern();
            // Any short response is reported as an ApduStatusException with status 0, not as an
            // index error.
            throw new ApduStatusException(message, 0);
        }
    }

    @Override
    public SessionKey getDerivedSymmetricOriginalityKey(SessionKey OriginalityKeyy, byte aid, byte[] diversifiedUID) {

        byte[] derivationArray;
        byte[] cCmacDerivation;
        byte[] derivedOriginalityKeybytes;

        flowCounter = (flowSeed + 39) % 128;

        // aid is a signed byte, so 0x80-0xFF are negative and fail the first test. Only 1 to 4
        // pass.
        if((aid <= 0x00) || (aid > 0x04))
    {
        char seed = (char) (14578 - TextUtils.indexOf("", ""));
        int size = 95 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int start = TextUtils.indexOf("", "", 0, 0) + 5616;
        Object[] out = new Object[1];
        decodeString(seed, size, start, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);

    }
        // A null UID fails here with a NullPointerException from the length access.
        if(diversifiedUID.length != 0x07)
        {
            float complexToFloat = TypedValue.complexToFloat(0);
            char seed = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            int size = 26 - MotionEvent.axisFromString("");
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int start = 5712 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            Object[] out = new Object[1];
            decodeString(seed, size, start, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }

        // 1 aid byte + 7 UID bytes + the 0x80 marker + 23 zero bytes = 32 bytes, which is two
        // 16-byte blocks. Changing the UID length check breaks this size.
        derivationArray = ((EcKeyCodec) mUtility).concat(new byte[][]{new byte[]{aid}, diversifiedUID, new byte[]{(byte)0x80},
                new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
                        0x00,0x00,0x00}});

        cCmacDerivation = getmCbcAESCryptogram().process(derivationArray, CryptoConstants.DEFAULT_PARAMETERS, 0);

        // The second argument is a 16-byte all-zero block.
        derivedOriginalityKeybytes = getmCbcAESCryptogram().encrypt(cCmacDerivation,
                new byte[]{0x00 ,0x00, 0x00,0x00, 0x00 ,0x00, 0x00,0x00, 0x00 ,0x00, 0x00,
                        0x00, 0x00 ,0x00, 0x00,0x00},OriginalityKeyy);

        AesKey derivedKey = getmCbcAESCryptogram().createKey(derivedOriginalityKeybytes);
        int state = flowSeed + 11;
        flowCounter = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return derivedKey;
    }

    @Override
    public DESFireFile.FileSettings getFileSettings(int fileNumber) {
        try {
            // The file number may be changed by the SAI helper before it is sent, so the card can
            // see a different number than the caller passed.
            byte[] cmdData = {(byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber)};
            DESFireCommand cmd = new DESFireCommand((byte) -11, cmdData, getCommandCommunicationMode((byte) -11),
                    mCmdSet);
            DESFireResponse response = new DESFireResponse(getCommandCommunicationMode((byte) -11), mCmdSet);
            transceive(cmd, response);
            byte[] data = response.getData();
            response.invalidResponse();
            DESFireFile.FileType fileType = DESFireFile.FileType.get(data[0]);
            DESFireFile.StdDataFileSettings settings;
            switch (fileType) {
                case DataStandard: {
                    byte commSettings = data[1];
                    // Bit 7 of the communication settings flags additional access rights
                    if ((commSettings & ~0x7f) == -128) {
                        // The offset is one past the fixed fields: type 1 + comm 1 + rights 2 +
                        // size 3 = 7 bytes, so 8 is passed.
                        AdditionalAccessRightsInfo accessRightsInfo = retrieveAdditionalAccessRightsInfo(data, 8);
                        // This clears the flag bit in the response buffer so only the mode bits
                        // are parsed. For example, 0x83 becomes 0x03.
                        IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(data[1] &= 0x7f);
                        byte accessRightsHigh = data[3];
                        byte accessRightsLow = data[2];
                        // copyOfRange excludes the end index, so this takes the 3 bytes at 4, 5
                        // and 6.
                        int fileSize = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 7));
                        // The four nibbles are passed in this order: data[3] high, data[3] low,
                        // data[2] high, data[2] low.
                        return new DESFireFile.StdDataFileSettings(communicationType, (byte) (accessRightsHigh >> 4 & 0xf),
                                (byte) (accessRightsHigh & 0xf), (byte) (accessRightsLow >> 4 & 0xf),
                                (byte) (accessRightsLow & 0xf), fileSize, accessRightsInfo.numberOfAdditionalAccessRights,
                                accessRightsInfo.additionalAccessRights);
                    }
                    IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(commSettings);
                    byte accessRightsHigh = data[3];
                    byte accessRightsLow = data[2];
                    int fileSize = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 7));
                    settings = new DESFireFile.StdDataFileSettings(communicationType, (byte) (accessRightsHigh >> 4 & 0xf),
                            (byte) (accessRightsHigh & 0xf), (byte) (accessRightsLow >> 4 & 0xf),
                            (byte) (accessRightsLow & 0xf), fileSize);
                    break;
                }
                case DataBackup: {
                    byte commSettings = data[1];
                    if ((commSettings & ~0x7f) == -128) {
                        AdditionalAccessRightsInfo accessRightsInfo = retrieveAdditionalAccessRightsInfo(data, 8);
                        IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(data[1] &= 0x7f);
                        byte accessRightsHigh = data[3];
                        byte accessRightsLow = data[2];
                        int fileSize = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 7));
                        return new DESFireFile.BackupDataFileSettings(communicationType, (byte) (accessRightsHigh >> 4 & 0xf),
                                (byte) (accessRightsHigh & 0xf), (byte) (accessRightsLow >> 4 & 0xf),
                                (byte) (accessRightsLow & 0xf), fileSize, accessRightsInfo.numberOfAdditionalAccessRights,
                                accessRightsInfo.additionalAccessRights);
                    }
                    IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(commSettings);
                    byte accessRightsHigh = data[3];
                    byte accessRightsLow = data[2];
                    int fileSize = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 7));
                    return new DESFireFile.BackupDataFileSettings(communicationType, (byte) (accessRightsHigh >> 4 & 0xf),
                            (byte) (accessRightsHigh & 0xf), (byte) (accessRightsLow >> 4 & 0xf),
                            (byte) (accessRightsLow & 0xf), fileSize);
                }
                case Value: {
                    byte commSettings = data[1];
                    if ((commSettings & ~0x7f) == -128) {
                        // The fixed fields are 1 + 1 + 2 + three 4-byte values + 1 flag byte = 17
                        // bytes, so 18 is passed.
                        AdditionalAccessRightsInfo accessRightsInfo = retrieveAdditionalAccessRightsInfo(data, 18);
                        IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(data[1] &= 0x7f);
                        byte accessRightsHigh = data[3];
                        byte accessRightsLow = data[2];
                        int lowerLimit = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 8));
                        int upperLimit = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 8, 12));
                        int limitedCreditValue = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 12, 16));
                        // Bit 0 and bit 1 of the flag byte become the two boolean arguments. Other
                        // bits are ignored.
                        byte valueFlags = data[16];
                        return new DESFireFile.ValueFileSettings(communicationType, (byte) (accessRightsHigh >> 4 & 0xf),
                                (byte) (accessRightsHigh & 0xf), (byte) (accessRightsLow >> 4 & 0xf),
                                (byte) (accessRightsLow & 0xf), lowerLimit, upperLimit, limitedCreditValue,
                                (valueFlags & 1) == 1, (valueFlags & 2) == 2,
                                accessRightsInfo.numberOfAdditionalAccessRights, accessRightsInfo.additionalAccessRights);
                    }
                    IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(commSettings);
                    byte accessRightsHigh = data[3];
                    byte accessRightsLow = data[2];
                    int lowerLimit = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 8));
                    int upperLimit = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 8, 12));
                    int limitedCreditValue = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 12, 16));
                    byte valueFlags = data[16];
                    return new DESFireFile.ValueFileSettings(communicationType, (byte) (accessRightsHigh >> 4 & 0xf),
                            (byte) (accessRightsHigh & 0xf), (byte) (accessRightsLow >> 4 & 0xf),
                            (byte) (accessRightsLow & 0xf), lowerLimit, upperLimit, limitedCreditValue,
                            (valueFlags & 1) == 1, (valueFlags & 2) == 2);
                }
                case RecordCyclic: {
                    byte commSettings = data[1];
                    if ((commSettings & ~0x7f) == -128) {
                        // The fixed fields are 1 + 1 + 2 + three 3-byte values = 13 bytes, so 14
                        // is passed.
                        AdditionalAccessRightsInfo accessRightsInfo = retrieveAdditionalAccessRightsInfo(data, 14);
                        IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(data[1] &= 0x7f);
                        byte accessRightsHigh = data[3];
                        byte accessRightsLow = data[2];
                        int recordSize = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 7));
                        // The record size, max records and current records are 3 bytes each, at
                        // 4-6, 7-9 and 10-12.
                        int maxRecords = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 7, 10));
                        int currentRecords = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 10, 13));
                        return new DESFireFile.CyclicRecordFileSettings(communicationType, (byte) (accessRightsHigh >> 4 & 0xf),
                                (byte) (accessRightsHigh & 0xf), (byte) (accessRightsLow >> 4 & 0xf),
                                (byte) (accessRightsLow & 0xf), recordSize, maxRecords, currentRecords,
                                accessRightsInfo.numberOfAdditionalAccessRights, accessRightsInfo.additionalAccessRights);
                    }
                    IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(commSettings);
                    byte accessRightsHigh = data[3];
                    byte accessRightsLow = data[2];
                    int recordSize = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 7));
                    int maxRecords = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 7, 10));
                    int currentRecords = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 10, 13));
                    return new DESFireFile.CyclicRecordFileSettings(communicationType, (byte) (accessRightsHigh >> 4 & 0xf),
                            (byte) (accessRightsHigh & 0xf), (byte) (accessRightsLow >> 4 & 0xf),
                            (byte) (accessRightsLow & 0xf), recordSize, maxRecords, currentRecords);
                }
                case RecordLinear: {
                    byte commSettings = data[1];
                    if ((commSettings & ~0x7f) == -128) {
                        AdditionalAccessRightsInfo accessRightsInfo = retrieveAdditionalAccessRightsInfo(data, 14);
                        IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(data[1] &= 0x7f);
                        byte accessRightsHigh = data[3];
                        byte accessRightsLow = data[2];
                        int recordSize = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 7));
                        int maxRecords = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 7, 10));
                        int currentRecords = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 10, 13));
                        return new DESFireFile.LinearRecordFileSettings(communicationType, (byte) (accessRightsHigh >> 4 & 0xf),
                                (byte) (accessRightsHigh & 0xf), (byte) (accessRightsLow >> 4 & 0xf),
                                (byte) (accessRightsLow & 0xf), recordSize, maxRecords, currentRecords,
                                accessRightsInfo.numberOfAdditionalAccessRights, accessRightsInfo.additionalAccessRights);
                    }
                    IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(commSettings);
                    byte accessRightsHigh = data[3];
                    byte accessRightsLow = data[2];
                    int recordSize = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 7));
                    int maxRecords = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 7, 10));
                    int currentRecords = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 10, 13));
                    return new DESFireFile.LinearRecordFileSettings(communicationType, (byte) (accessRightsHigh >> 4 & 0xf),
                            (byte) (accessRightsHigh & 0xf), (byte) (accessRightsLow >> 4 & 0xf),
                            (byte) (accessRightsLow & 0xf), recordSize, maxRecords, currentRecords);
                }
                case TransactionMac: {
                    // This type has no bit-7 check. data[1] is passed to CommunicationType.get
                    // unmasked, and bytes 4 and 5 are the TM key option and version.
                    IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(data[1]);
                    byte accessRightsHigh = data[3];
                    byte accessRightsLow = data[2];
                    byte tmKeyOption = data[4];
                    byte tmKeyVersion = data[5];
                    return new DESFireFile.Ev2TransactionMacFileSettings(communicationType,
                            (byte) (accessRightsHigh >> 4 & 0xf), (byte) (accessRightsHigh & 0xf),
                            (byte) (accessRightsLow >> 4 & 0xf), (byte) (accessRightsLow & 0xf), tmKeyOption,
                            tmKeyVersion);
                }
                // A file type without a case here throws ApduException. The handler below does not
                // catch it, because it only handles index errors.
                default: {
                    char seed = (char) Color.blue(0);
                    int size = 16 - TextUtils.lastIndexOf("", '0');
                    int start = 3027 - Color.blue(0);
                    Object[] out = new Object[1];
                    decodeString(seed, size, start, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
            }
            // Only the DataStandard path without the flag reaches here. Every other case returns
            // or throws inside the switch.
            return settings;
        } catch (ArrayIndexOutOfBoundsException abe) {
            char seed = (char) View.getDefaultSize(0, 0);
            int size = 39 - View.MeasureSpec.getMode(0);
            int start = 640 - Color.alpha(0);
            Object[] out = new Object[1];
            decodeString(seed, size, start, out);
            String message = ((String) out[0]).intern();
            throw new ApduStatusException(message, 0);
        }
    }

}
