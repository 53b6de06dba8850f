package com.ralvelor.nfclib.desfire;

import nfc.KeyType;
import nfc.TotalMemSize;

class DESFireEV1$1
{
    static final int[] $SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$CommunicationType = new int[IDESFireEV1.CommunicationType.values().length];
    static final int[] $SwitchMap$com$nxp$nfclib$desfire$DESFireConstants$SELECTED_ISO_FILE_TYPE;
    static final int[] $SwitchMap$com$nxp$nfclib$desfire$DESFireFile$FileType;
    static final int[] $SwitchMap$com$nxp$nfclib$KeyType;
    static final int[] $SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$CommandSet;
    static final int[] $SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$AuthType;
    static final int[] $SwitchMap$com$nxp$nfclib$TotalMemSize;
    
    static {
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$CommunicationType[IDESFireEV1.CommunicationType.Enciphered.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$CommunicationType[IDESFireEV1.CommunicationType.MACed.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError2) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$CommunicationType[IDESFireEV1.CommunicationType.Plain.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError3) {}
        $SwitchMap$com$nxp$nfclib$desfire$DESFireConstants$SELECTED_ISO_FILE_TYPE = new int[DESFireConstants.SELECTED_ISO_FILE_TYPE.values().length];
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$DESFireConstants$SELECTED_ISO_FILE_TYPE[DESFireConstants.SELECTED_ISO_FILE_TYPE.MF.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError4) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$DESFireConstants$SELECTED_ISO_FILE_TYPE[DESFireConstants.SELECTED_ISO_FILE_TYPE.DF.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError5) {}
        $SwitchMap$com$nxp$nfclib$desfire$DESFireFile$FileType = new int[DESFireFile.FileType.values().length];
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$DESFireFile$FileType[DESFireFile.FileType.DataStandard.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError6) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$DESFireFile$FileType[DESFireFile.FileType.DataBackup.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError7) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$DESFireFile$FileType[DESFireFile.FileType.Value.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError8) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$DESFireFile$FileType[DESFireFile.FileType.RecordCyclic.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError9) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$DESFireFile$FileType[DESFireFile.FileType.RecordLinear.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError10) {}
        $SwitchMap$com$nxp$nfclib$KeyType = new int[KeyType.values().length];
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$KeyType[KeyType.TDEA_2KEY.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError11) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$KeyType[KeyType.TDEA_3KEY.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError12) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$KeyType[KeyType.AES128.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError13) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$KeyType[KeyType.DES.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError14) {}
        $SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$CommandSet = new int[IDESFireEV1.CommandSet.values().length];
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$CommandSet[IDESFireEV1.CommandSet.Native.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError15) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$CommandSet[IDESFireEV1.CommandSet.ISO.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError16) {}
        $SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$AuthType = new int[IDESFireEV1.AuthType.values().length];
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$AuthType[IDESFireEV1.AuthType.Native.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError17) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$AuthType[IDESFireEV1.AuthType.ISO.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError18) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$desfire$IDESFireEV1$AuthType[IDESFireEV1.AuthType.AES.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError19) {}
        $SwitchMap$com$nxp$nfclib$TotalMemSize = new int[TotalMemSize.values().length];
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$TotalMemSize[TotalMemSize.SIXTEEN_KB.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError20) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$TotalMemSize[TotalMemSize.EIGHT_KB.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError21) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$TotalMemSize[TotalMemSize.FOUR_KB.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError22) {}
        try {
            DESFireEV1$1.$SwitchMap$com$nxp$nfclib$TotalMemSize[TotalMemSize.TWO_KB.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError23) {}
    }
}
