package com.ralvelor.nfclib.desfire;

/** SetConfiguration option 06: the application's ISO DF name (length-prefixed) and ISO file id, sent enciphered. */
class DESFireLightSetDFNameConfigurationCommand extends MFPSetConfigurationCommand {

    public DESFireLightSetDFNameConfigurationCommand(byte[] dfName, byte[] isoFileId) {
        super(MFPSetConfigDataHelper.OPTION_6, ((crypto.codec.EcKeyCodec) app.nfc.CardSession.getProvider())
                .concatAll(new byte[][]{{(byte) dfName.length}, dfName, isoFileId}));
    }
}
