/*
 * Builds the card's change-key command. The constructor stores the key number, the current key,
 * the new key and its version. generateAPDU puts the key number in the header and the output of
 * getKeydata in the data field. The command is sent encrypted, its response is read plain, and
 * authentication is required. handleResponse checks the status word, marks execution over and
 * reports the changed key number to the secure-messaging manager. No response value is returned.
 */
package com.ralvelor.nfclib.desfire;

import crypto.codec.EcKeyCodec;

import app.nfc.CardSession;

class MFPChangeKeyCommand extends AbstractMIFAREPrimeCommand {

    private final int keyNumber;
    private final byte[] currentKey, newKey;
    private final byte newKeyVersion;

    public MFPChangeKeyCommand(int keyNumber, byte[] currentKey,
                               byte[] newKey, byte keyVer) {
        super();
        this.keyNumber = keyNumber;
        this.currentKey = currentKey;
        this.newKey = newKey;
        this.newKeyVersion = keyVer;
    }

    /**
     * For key 0 the data is the new key followed by its version byte. For any other key it is
     * newKey XOR currentKey, then the version byte, then four bytes of a CRC32. The CRC32 is taken
     * over the plain new key, before the XOR, so it is computed first.
     */
    private byte[] getKeydata() {

        byte[] keyData;

        if(keyNumber == 0) {
            keyData = ((EcKeyCodec) CardSession.getProvider()).appendByte(newKey, newKeyVersion);
        } else {
            int crc = ((EcKeyCodec) CardSession.getProvider()).crc32(newKey);
            keyData = ((EcKeyCodec) CardSession.getProvider()).xorBytes(newKey, currentKey);
            keyData = ((EcKeyCodec) CardSession.getProvider()).appendByte(keyData, newKeyVersion);
            keyData = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{keyData,
                    ((EcKeyCodec) CardSession.getProvider()).intToBytes(crc, 4)});
        }

        return keyData;
    }

    @Override
    public MIFAREPrimeAPDU generateAPDU(MFPCard.APDUFormat format) {

        // The key number is cast to a single header byte. The instruction is 0xC4, with P1 and P2
        // both zero.
        return (MIFAREPrimeAPDU) new MIFAREPrimeAPDU((byte) 0x90, (byte) 0xC4, (byte) 0x00, (byte) 0x00)
                .setCommandHeader(new byte[]{(byte) keyNumber})
                .setCommandData(getKeydata());
    }

    @Override
    public MFPCard.CommunicationMode getCommandCommunicationMode(boolean isDiversificationEnabled) {
        return MFPCard.CommunicationMode.Encrypted;
    }

    @Override
    public MFPCard.CommunicationMode getResponseCommunicationMode(boolean isDiversificationEnabled) {
        return MFPCard.CommunicationMode.Plain;
    }

    @Override
    public void handleResponse(ResponseAPDU apdu) {

        // The status check comes first, then the completion flag, and only then is the
        // secure-messaging manager told which key number changed.
        Error.checkForISO7816Error(apdu.getResponseCode());

        setExecutionOver(true);

        MFPSecureMessagingManager.getIns().onChangeKeySuccessful(keyNumber);

    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    @Override
    public Object returnResponse() {
        return null;
    }

}
