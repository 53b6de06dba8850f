package com.ralvelor.nfclib.desfire;

import java.util.Arrays;
import app.nfc.CardSession;
import app.nfc.KeyType;

import crypto.codec.EcKeyCodec;

import crypto.SessionKey;

/**
 * EV2 layer over DESFireEV1. When EV2-authenticated it chooses MACed or enciphered modes, swaps
 * command and response IVs, and maps key and file numbers through iSAI. Otherwise it defers to
 * EV1.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {

    /**
     * Counters updated throughout the class to vary the control flow.
     */
    private static int decode, AndroidApduHandler;

    /**
     * The sub-type.
     */
    private SubType subtype = SubType.UNKNOWN;

    /**
     * EV2 Authenticated State
     */
    boolean mIsEv2Authenticated = false;

    /**
     * SAI value used when mapping key and file numbers
     */
    protected int iSAI = 0;

    /**
     * Transaction identifier, command counter and the separate command and response IVs belong to
     * the EV2 session. All are cleared by resetAuthentication.
     */
    private byte[] mTranscationIdentifier = null;
    private int mCommandCounter = 0;
    private byte mCmdIV[] = null;
    private byte mRspIV[] = null;
    /**
     * Currently Selected AID with secondary channel verified
     */
    private int mSelectedApplication2 = 0x00;

    @Override
    public byte[] addDelegatedApplicationMacForDesFireEV2(
            EV1PICCConfigurationSettings piccConfigs, byte[] dataInput) {
        int counter = decode;
        int __ = counter+19;
        AndroidApduHandler = __%128;
        boolean shouldAdd = __%2==0;
        if (shouldAdd) {
            boolean isEv2Configs = piccConfigs instanceof EV2PICCConfigurationSettings;
            int ignored = 43 / 0;
            if (!isEv2Configs) {
                return dataInput;
            }
        } else {
            if (!(piccConfigs instanceof EV2PICCConfigurationSettings)) {
            return dataInput;
        }
        }
        counter += 109;
        AndroidApduHandler = counter%128;
        shouldAdd = counter%2==0;
        EV2PICCConfigurationSettings configs = (EV2PICCConfigurationSettings) piccConfigs;
        if ((shouldAdd ?( configs.option == 0 ):(configs.option == 6))
                && configs.oldIsoDFNameForDamApplication != null
                && configs.newIsoDFNameForDamApplication != null) {
            // The DAM MAC input is old name length (1 byte), old name zero-padded to 16, new name
            // length (1 byte) and new name zero-padded to 16, 34 bytes in all. For example, a
            // 5-byte old name gives 0x05, the 5 name bytes and 11 zeros. Names longer than 16
            // bytes make the array copy throw; a null name skips the MAC and returns dataInput
            // unchanged.
            byte oldNameLength[] = ((EcKeyCodec) CardSession.getUtility()).intToBytes(
                    configs.oldIsoDFNameForDamApplication.length, 1);
            // ISO DF names are zero-padded to 16 bytes
            byte oldName[] = new byte[16];
            System.arraycopy(configs.oldIsoDFNameForDamApplication, 0, oldName, 0,
                    configs.oldIsoDFNameForDamApplication.length);
            byte oldIsoDfName[] = ((EcKeyCodec) CardSession.getUtility()).concatAll(
                    new byte[][] {oldNameLength, oldName});
            oldIsoDfName = ((EcKeyCodec) CardSession.getUtility()).concatAll(new byte[][] {oldIsoDfName,
                    ((EcKeyCodec) CardSession.getUtility()).intToBytes(
                            configs.newIsoDFNameForDamApplication.length, 1)});
            byte newName[] = new byte[16];
            System.arraycopy(configs.newIsoDFNameForDamApplication, 0, newName, 0,
                    configs.newIsoDFNameForDamApplication.length);
            oldIsoDfName = ((EcKeyCodec) CardSession.getUtility()).concatAll(
                    new byte[][] {oldIsoDfName, newName});

            SessionKey sesKey = configs.piccDamMacKey;
            boolean flag = false;
            if(configs.keyType== KeyType.AES) {
                int step = decode+55;
                AndroidApduHandler = step%128;
                flag = step%2!=0;
            }
            // The 8-byte MAC overwrites dataInput in place at offsets 18 to 25, so dataInput must
            // hold at least 26 bytes. The third argument stays false unless the key type is AES.
            System.arraycopy(getDAMMAC(oldIsoDfName, sesKey, flag), 0,
                    dataInput, 18, 8);
        }
        return dataInput;

    }

    @Override
    public byte[] aes(byte[] input, DESFireConstants.CipherMode mode) {
        // Only under EV2 is mIV switched, to the command IV for encryption and to the response IV
        // for everything else. Without EV2 the existing mIV is used as is.
        if (mIsEv2Authenticated) {
            int __ = AndroidApduHandler+103;
            decode = __%128;
            if (__%2!=0) {
                int ignored = 18 / 0;
            }
            if (mode != DESFireConstants.CipherMode.ENCRYPT) {
                mIV = mRspIV;
                AndroidApduHandler = (decode+33)%128;
            } else {
                decode = (AndroidApduHandler+125)%128;
                mIV = mCmdIV;
            }
        }
        return super.aes(input, mode);
    }

    @Override
    public void changeFileSettings(int fileNo, DESFireFile.FileSettings settings) {
        decode = (AndroidApduHandler+63)%128;
        // The file number is passed through the SAI mapping for the selected application before
        // EV1 handles it.
        super.changeFileSettings(
                DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), settings);
        int __ = AndroidApduHandler+43;
        decode = __%128;
        if (__%2!=0) throw null;
    }

    @Override
    public final boolean checkMAC(final DESFireResponse resp) {
        AndroidApduHandler = (decode+73)%128;
        if (null == resp) {
            return false;
        }
        switch (mCurrentAuth) {
            case AES: {
                byte mMacBuffer[] = resp.mData;
                // An AES response shorter than 8 bytes cannot carry a MAC. Under EV2 it fails at
                // once; otherwise it goes to the EV1 check.
                if (mMacBuffer.length < 8) {
                    decode = (AndroidApduHandler+113)%128;
                    if (mIsEv2Authenticated) {
                        return false;
                    }
                    break;
                }
                if (mIsEv2Authenticated) {
                    AndroidApduHandler = (decode+47)%128;
                    // MAC over SW2 || CmdCtr (2 bytes) || TI || response data
                    final byte macRec[] = Arrays.copyOfRange(mMacBuffer,
                            mMacBuffer.length - 8, mMacBuffer.length);

                    // The counter is packed into 2 bytes and the last 8 response bytes are taken
                    // as the received MAC. Arrays.equals also compares lengths, so a match needs
                    // calculateMac to return exactly 8 bytes.
                    byte data[] = ((EcKeyCodec) mUtility).concatWithPrefix(resp.mSW2, new byte[][] {
                            ((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2), mTranscationIdentifier,
                            Arrays.copyOfRange(resp.mData, 0, resp.mData.length - 8)});
                    byte macCalc[] = calculateMac(data);
                    if (!Arrays.equals(macCalc, macRec)) {
                        AndroidApduHandler = (decode+41)%128;
                        return false;
                    }
                    // On success the MAC is cut off resp.mData, so callers see only the payload.
                    // On failure the data is left untouched.
                    resp.mData = Arrays.copyOfRange(resp.mData, 0,
                            resp.mData.length - macCalc.length);
                    return true;
                }
            }
            break;
            default:
                break;
        }
        // Reached for non-AES sessions and for AES without EV2, so those keep the EV1
        // verification.
        return super.checkMAC(resp);
    }

    @Override
    public final byte[] commitReaderId(byte[] readerId) {
        // Reader ID commit, code 0xC8, is sent MACed while its response is read as Plain.
        DESFireCommand desFireCommand = new DESFireCommand((byte)0xc8, null, readerId,
                CommunicationType.MACed, mCmdSet);
        DESFireResponse desFireResponse = new DESFireResponse(CommunicationType.Plain, mCmdSet);
        transceive(desFireCommand, desFireResponse);
        desFireResponse.invalidResponse();
        byte[] ret = desFireResponse.getData();
        AndroidApduHandler = (decode+19)%128;
        return ret;
    }

    @Override
    public boolean deActivateSecondaryApplication() {
        int v = decode;
        int __ = v+85;
        AndroidApduHandler = __%128;
        if (__%2==0) throw null;
        // iSAI is cleared only when a secondary application is selected. mSelectedApplication2
        // itself is left as it is.
        if (0 != mSelectedApplication2) {
            iSAI = 0;
            return true;
        }
        int step = v+1;
        AndroidApduHandler = step%128;
        if (step%2==0) {
            int ignored = 13 / 0;
        }
        return false;
    }

    @Override
    public CommunicationType getCommandCommunicationMode(byte commandCode) {
        int v = decode;
        int __ = v+57;
        AndroidApduHandler = __%128;
        if (__%2==0) throw null;
        if (mIsEv2Authenticated) {
            v+=35;
            AndroidApduHandler = v%128;
            if (v%2==0) {
                int ignored = 88 / 0;
            }
            // This table applies only under EV2. Codes not listed fall through to the EV1 rules.
            switch (commandCode) {
                case (byte) 0xc0:
                case (byte) 0xc1:

                case (byte) 0xda:
                case (byte) 0xdf:

                case (byte) 0xfc:
                case (byte) 0x45:
                    return CommunicationType.MACed;
                case (byte) 0x51:
                    return CommunicationType.Enciphered;

                case (byte) 0x64:
                case (byte) 0x6a:

                case (byte) 0xf5:
                    return CommunicationType.MACed;
                case (byte) 0xF6:
                    return CommunicationType.Enciphered;
                case (byte) 0xCA:
                case (byte) 0xCB:
                case (byte) 0xCC:
                case (byte) 0xCD:
                    return CommunicationType.MACed;
                case (byte) 0xCE:
                    return CommunicationType.Enciphered;
                default:
                    break;
            }
        }
        CommunicationType securityLevel = super.getCommandCommunicationMode(commandCode);
        AndroidApduHandler=(decode+3)%128;
        return securityLevel;
    }

    @Override
    public CommunicationType getCommunicationTypeForReadDataAndRecordsCommands(
            CommunicationType commType) {
        int __=decode+61;
        int step = __%128;
        AndroidApduHandler = step;
        if (__%2==0) throw null;
        // Read commands keep the requested communication type only under EV2; otherwise they are
        // always Plain.
        if (mIsEv2Authenticated) {
            step+=67;
            decode=step%128;
            if(step%2!=0) {
                int ignored = 82 / 0;
            }
            return commType;
        }
        return CommunicationType.Plain;
    }

    @Override
    public CommunicationType getCorrectCommunicationSettingsApplied(DESFireFile.FileSettings fileSettings,
            byte commandCode) {
        decode=(AndroidApduHandler+33)%128;
        CommunicationType commSettings ;
        // These four codes are the 128-byte-frame forms that getProperFrameCommand produces. They
        // are mapped back to 0x3B, 0x3D, 0xBB and 0xBD so the EV1 rules, keyed on the base codes,
        // still apply.
        switch(commandCode) {
            case (byte)0x8B:
                commSettings = super.getCorrectCommunicationSettingsApplied(fileSettings,
                        (byte)0x3B);
                break;
            case (byte)0x8D:
                commSettings = super.getCorrectCommunicationSettingsApplied(fileSettings,
                        (byte)0x3D);
                break;
            case (byte)0xAB:
                commSettings = super.getCorrectCommunicationSettingsApplied(fileSettings,
                        (byte)0xBB);
                break;
            case (byte)0xAD:
                commSettings = super.getCorrectCommunicationSettingsApplied(fileSettings,
                        (byte)0xBD);
                decode = (AndroidApduHandler+19)%128;
                break;
            case (byte)0xBA:
            case (byte)0xC8:
            case (byte)0xDB:
                // Access value 0x0E forces Plain communication whatever the file's own setting is.
                if (fileSettings.readWriteAccess == 0x0E){
                    commSettings = CommunicationType.Plain;
                }else{
                    commSettings = fileSettings.comSettings;
                }
                break;
            default:
                commSettings = super.getCorrectCommunicationSettingsApplied(fileSettings, commandCode);
                int __ = AndroidApduHandler+81;
                decode = __%128;
                if (__%2!=0) throw null;
                break;
        }
        return commSettings;
    }

    @Override
    public int getFreeMemory() {
        CommunicationType secureAll;
        // Under EV2 the command and response are MACed; otherwise both are Plain.
        if (mIsEv2Authenticated) {
            decode = (AndroidApduHandler+119)%128;
            secureAll = CommunicationType.MACed;
            decode = (AndroidApduHandler+115)%128;
        } else {
            secureAll = CommunicationType.Plain;
            AndroidApduHandler = (decode+41)%128;
        }
        return super.getFreeMemoryHelper(secureAll, secureAll);
    }

    @Override
    public byte getProperFrameCommand(byte commandCode) {
        byte cmd = commandCode;
        int __ = AndroidApduHandler+63;
        decode=__%128;
        if (__%2!=0) throw null;
        // A 64-byte frame keeps the EV1 mapping. Other frame sizes swap the five base codes below
        // for their counterparts, and any other code passes through unchanged.
        if (PICCFrameSize.PICC_FRAME_SIZE_64==piccFrameSize) {
            cmd = super.getProperFrameCommand(commandCode);
            decode = (AndroidApduHandler+61)%128;
        } else {
            switch (commandCode) {
                case (byte) 0xBB:
                    cmd = (byte) 0xAB;
                    break;
                case (byte) 0xBD:
                    cmd = (byte) 0xAD;
                    AndroidApduHandler = (decode+123)%128;
                    break;
                case (byte) 0xDB:
                    cmd = (byte) 0xBA;
                    break;
                case (byte) 0x3B:
                    cmd = (byte) 0x8B;
                    break;
                case (byte) 0x3D:
                    cmd = (byte) 0x8D;
                    break;
                default:
                    break;
            }
        }
        return cmd;
    }

    @Override
    public byte getProperWriteDataCommand(int length, byte commandCode) {
        AndroidApduHandler = (decode+81)%128;
        if (getCommandSet() == CommandSet.ISO) {
           int __ = AndroidApduHandler+85;
            decode = __%128;
            // The write command is replaced only under the ISO command set with 128-byte frames,
            // and only above the length threshold.
            if ( (__%2!=0?length>12866:length > 223)
                    && PICCFrameSize.PICC_FRAME_SIZE_128 == piccFrameSize) {
                int step = decode+103;
                AndroidApduHandler = step%128;
                return (byte) ((step%2==0)?0X71:0X8D);
            }
        }
        return super.getProperWriteDataCommand(length, commandCode);
    }

    @Override
    public byte[] getVersion() {
        CommunicationType secureAll;

        int __ = AndroidApduHandler+115;
        int step = __%128;
        decode = step;
        if (__%2!=0) throw null;
        // Same rule as getFreeMemory: MACed under EV2, Plain otherwise.
        if (mIsEv2Authenticated) {
            step += 19;
            AndroidApduHandler = step%128;
            secureAll = CommunicationType.MACed;
        } else {
            secureAll = CommunicationType.Plain;
        }
        return super.getVersionHelper(secureAll, secureAll);
    }

    @Override
    public void handleIsT4TInISOWrappedMode() {
        decode=(AndroidApduHandler+35)%128;
        if (CommandSet.ISO == getCommandSet()) {
            AndroidApduHandler=(decode+63)%128;
            super.handleIsT4TInISOWrappedMode();
            decode=(AndroidApduHandler+51)%128;
        } else {
            super.handleIsT4TInNativeMode();
            AndroidApduHandler=(decode+67)%128;
        }
    }

    /**
     * Checks whether the given key number is an originality key of the
     * selected PICC master application.
     *
     * @param keyNo the key number
     * @return true if the key is an originality key
     */
    public boolean isGivenKeyIsOriginalityKey(final int keyNo) {
        int __ = decode+39;
        int step = __%128;
        AndroidApduHandler = step;
        if (__%2==0) throw null;
        // Originality keys exist only while the PICC master application (AID 0) is selected. Key
        // numbers outside 1 to 4 never count.
        if ((0 == mSelectedApplication) && isPICCMasterApplicationSelected) {
            decode=(step+121)%128;
            if(keyNo==1) return  true;
            step += 51;
            decode = step%128;
            if(step%2!=0?keyNo == 4:keyNo == 2) return true;
            else if (keyNo == 3) return true;
            else if (keyNo == 4) return true;
        }
        int next = decode+105;
        AndroidApduHandler = next%128;
        if (next%2==0) {
            int ignored = 55 / 0;
        }
        return false;
    }

    @Override
    public void isoSelectFileEFunderDF(byte[] ins) {
        AndroidApduHandler = (decode+105)%128;
        super.isoSelectFileEFunderDF(ins);
        // After the parent selection, the selected level is recorded as EF.
        mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.EF;
        AndroidApduHandler = (decode+117)%128;
    }

    @Override
    public void isoSelectMasterFile() {
        int __ = AndroidApduHandler+115;
        decode = __%128;
        boolean flag = __%2!=0;
        super.isoSelectMasterFile();
        // Selecting the master file always drops EV2 authentication and falls back to the Native
        // auth type.
        mIsEv2Authenticated = false;
        if(flag) {
            mCurrentAuth = AuthType.Native;
            mIsAuthenticated = true;
        } else {
            mCurrentAuth = AuthType.Native;
            mIsAuthenticated = false;
        }
        mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.MF;
    }

    /**
     * Puts every piece of session state back to its initial value, so no transaction identifier,
     * command counter or IV carries over into the next authentication.
     */
    public void resetAuthentication() {
        decode = (AndroidApduHandler+43)%128;
        mSelectedApplication = 0x00;
        mSelectedApplication2 = 0x00;
        iSAI = 0;
        mCurrentAuth = AuthType.Native;
        mCurrentKeyNo = 0x00;
        mIV = null;
        mIsAuthenticated = false;
        mCmdSet = CommandSet.Native;
        mIsEv2Authenticated = false;
        mCommandCounter = 0;
        mTranscationIdentifier = null;
        mCmdIV = null;
        mRspIV = null;
        decode = (AndroidApduHandler+89)%128;
    }

    @Override
    public void setPICCFrameSize(PICCFrameSize frameSize) {
        int __ = AndroidApduHandler+29;
        decode=__%128;
        boolean b1 = __%2!=0;
        this.piccFrameSize = frameSize;
        mPiccFrameSize = PICCFrameSize.getValue(frameSize);
        if (b1) maxAPDULength = mPiccFrameSize / 2;
        else maxAPDULength = mPiccFrameSize - 4;
    }

    /**
     * Allows setting the sub-type value.
     *
     * @param subType
     *            the new sub type value
     */
    public void setSubType(SubType subType) {
        int v = AndroidApduHandler+25;
        decode = v%128;
        boolean b1 = v%2!=0;
        this.subtype = subType;
        if(b1) {
            int ignored = 62 / 0;
        }
    }

    /**
     * Updates the selected file type (ISO-Case) as per the last command executed.
     * And enforces Authentication flag to be false if command sent is not a re-authentication command.
     *
     * @param  commandCode the command code
     */
    @Override
    public void updateSelectedFileTypeAndAuthStatus( byte commandCode ) {
        // Each executed command moves the ISO selection one level down, from MF to DF and from DF
        // to EF. EF and other states stay as they are.
        switch (mSelectedIsoFileType) {
            case MF:
                mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.DF;
                break;
            case DF:
                mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.EF;
                break;
            default:
                break;
        }
        // Code 2 leaves authentication untouched, and code 0 keeps it while an EF is selected. Any
        // other command clears both EV2 and native authentication.
        if(commandCode!=2) {
            int __ = AndroidApduHandler+55;
            decode = __%128;
            if (__%2!=0) {
                int ignored = 34 / 0;
            }
            if (commandCode == 0
                    && mSelectedIsoFileType == DESFireConstants.SELECTED_ISO_FILE_TYPE.EF) {
                return;
            }
            mIsEv2Authenticated = false;
            mCurrentAuth = AuthType.Native;
            mIsAuthenticated = false;
            decode = (AndroidApduHandler+33)%128;
        }
    }

    /**
     * Holds the count and raw bytes of additional access rights. The array reference is stored as
     * given, so later changes to the caller's array show here.
     */
    public static class AdditionalAccessRightsInfo {
        final byte numberOfAdditionalAccessRights;
        final byte[] additionalAccessRights;

        public AdditionalAccessRightsInfo(byte numberOfAdditionalAccessRights,
                byte[] additionalAccessRights) {
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
            this.additionalAccessRights = additionalAccessRights;
        }
    }
}
