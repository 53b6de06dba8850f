/*
 * Converts NTAG 424 DNA TT file settings between the raw bytes returned by the card and an
 * NTAG424DNATTFileSettings object. parse reads fixed fields from bytes 0 to 6 (file type, the
 * communication/SDM byte, two access-rights bytes and a three-byte size). When bit 0x40 of byte 1
 * is set, it walks a running index over the SDM option byte, two SDM access-rights bytes and a run
 * of optional three-byte fields whose presence depends on option bits and access nibbles.
 * generateFileSettingBitMapForNTAG424DNATT goes the other way: it takes an already built settings
 * prefix, sets the SDM flag and appends the option byte, access rights and the optional fields in
 * the order parse reads them. Both methods update the static counters stateValue and decodeValue
 * as they run.
 */
package com.ralvelor.nfclib.desfire;

import com.strings.decoder.CharCursor;

import java.util.Arrays;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import exceptions.ApduStatusException;

import crypto.CryptoUtility;

public class NTAG424DNATTFileSettingsHelper {
    private static int cipherIndexNext;
    private static int cipherIndex = 1;
    /**
     * keyPart0 to keyPart3 are only read by decodeString, each XORed with the same 64-bit constant
     * and cut to a char to give the four key words of its rounds.
     */
    private static char keyPart1 = '\uaa28';
    private static char keyPart2 = '\u1278';
    /**
     * stateValue and decodeValue are class-wide counters kept in 0..127 and rewritten by parse and
     * by the generator; the parity of stateValue + 119 picks which minimum length parse demands
     * before the SDM fields.
     */
    private static int stateValue = 1;
    private static char keyPart3 = '\ucadf';
    private static int decodeValue;
    private static char keyPart0 = '\uc19e';

    // Decrypts a string stored as char pairs with a 16-round block cipher
    private static void decodeString(String str, int length, Object[] out) {
        // str must be non-null and of even length, since each step consumes two chars; an odd
        // length makes the read of the second char run past the end and throw
        // ArrayIndexOutOfBoundsException.
        char[] chars = str != null ? str.toCharArray() : null;
        CharCursor cursor = new CharCursor();
        char[] decoded = new char[chars.length];
        cursor.position = 0;
        char[] pair = new char[2];
        cipherIndex = (cipherIndexNext + 119) % 128;
        while (true) {
            int position = cursor.position;
            if (position >= chars.length) {
                break;
            }
            // cipherIndex and cipherIndexNext are advanced here and inside the rounds, but neither
            // feeds into the decoded chars.
            cipherIndexNext = (cipherIndex + 35) % 128;
            pair[0] = chars[position];
            position++;
            pair[1] = chars[position];
            // Each of the 16 rounds first subtracts from pair[1] a mix of pair[0], the running sum
            // and key words 0 and 1, then subtracts from pair[0] a mix of the new pair[1], the sum
            // and key words 2 and 3; the sum drops by 40503 per round.
            int sum = 58224;
            for (int round = 0; round < 16; round++) {
                cipherIndex = (cipherIndexNext + 101) % 128;
                char second = pair[1];
                char first = pair[0];
                char newSecond = (char) (second - (first + sum ^ (first << 4) + (char) (int) (keyPart0 ^ 0xebabe605337844f0L)
                        ^ (first >>> 5) + (char) (int) (keyPart1 ^ 0xebabe605337844f0L)));
                pair[1] = newSecond;
                int mixed = newSecond + sum ^ (newSecond << 4) + (char) (int) (keyPart2 ^ 0xebabe605337844f0L);
                pair[0] = (char) (first - ((newSecond >>> 5) + (char) (int) (keyPart3 ^ 0xebabe605337844f0L) ^ mixed));
                sum -= 40503;
            }
            int current = cursor.position;
            decoded[current] = pair[0];
            decoded[current + 1] = pair[1];
            cursor.position = current + 2;
        }
        // Only the first length decoded chars form the result, so length must not exceed
        // str.length(), or the String constructor throws StringIndexOutOfBoundsException.
        out[0] = new String(decoded, 0, length);
    }

    public static NTAG424DNATTFileSettings parse(byte[] fileSettings) {
        // Fewer than seven bytes cannot hold the type, option, two access and three size bytes
        // read below, so such input is rejected with an ApduStatusException carrying a decoded
        // message and status 0.
        if (fileSettings == null || fileSettings.length < 7) {
            // invalid file settings
            int length = (android.os.Process.myPid() >> 22) + 27;
            Object[] decoded = new Object[1];
            decodeString("", length, decoded);
            String message = ((String) decoded[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        // Only data files are parsed; any other file type returns null, which callers must handle.
        boolean result = MFPDESFireFile.FileType.get(fileSettings[0]) == MFPDESFireFile.FileType.DATA_FILE;
        if (!result) {
            return null;
        }
        // Byte 1 carries both the communication mode, decoded by MFPCardHelper, and the SDM flag
        // in bit 0x40.
        MFPCard.CommunicationMode communicationMode = MFPCardHelper.getCommunicationModeForFile(fileSettings[1]);
        boolean sdmEnabled;
        if ((0x40 & fileSettings[1]) == 0x40) {
            decodeValue = (stateValue + 7) % 128;
            sdmEnabled = true;
        } else {
            sdmEnabled = false;
        }
        // Byte 3 holds read access in its high nibble and write access in its low nibble, and byte
        // 2 holds change and read-write access the same way; for example, byte 3 = 0xE0 gives read
        // 0xE and write 0.
        int readAccess = (0xF0 & fileSettings[3]) >> 4;
        int writeAccess = (0x0F & fileSettings[3]);
        int changeAccess = (0xF0 & fileSettings[2]) >> 4;
        int readWriteAccess = (0x0F & fileSettings[2]);
        CryptoUtility util = CardSession.getProvider();
        // Bytes 4 to 6 form the file size, converted by the session provider, which must be an
        // EcKeyCodec or the cast throws ClassCastException.
        byte[] fileSizeBytes = Arrays.copyOfRange(fileSettings, 4, 7);
        int fileLength = ((EcKeyCodec) util).bytesToInt(fileSizeBytes);

        NTAG424DNATTFileSettings ntag424FileSettings = new NTAG424DNATTFileSettings(
                communicationMode, (byte) readAccess, (byte) writeAccess, (byte) changeAccess,
                (byte) readWriteAccess);
        ntag424FileSettings.setFileSize(fileLength);
        ntag424FileSettings.setSDMEnabled(sdmEnabled);
        if (sdmEnabled) {
            // index tracks the next unread byte: the SDM option byte is at 7, SDM access rights at
            // 8 and 9, and optional fields start at 10.
            int index = 8;
            int state = stateValue;
            int nextState = state + 119;
            decodeValue = nextState % 128;
            // With stateValue 1 the sum is 120, which is even, so any array longer than 7 bytes
            // enters. Fields read past the array end come back zero-padded from copyOfRange, which
            // throws only once the start index lies beyond the array.
            if (nextState % 2 != 0 ? fileSettings.length > 60 : fileSettings.length > 7) {
                byte sdmOptions = fileSettings[7];
    
                // Option byte example: 0xC8 turns on UID mirroring, the read counter and TT
                // status, and leaves the counter limit and encryption off.
                boolean uidMirroringEnabled = (sdmOptions & 0x80) == 0x80;
                boolean sdmReadCounterEnabled = (sdmOptions & 0x40) == 0x40;
                boolean sdmReadCounterLimitEnabled;
                if ((sdmOptions & 0x20) == 0x20) {
                    decodeValue = (state + 5) % 128;
                    sdmReadCounterLimitEnabled = true;
                } else {
                    sdmReadCounterLimitEnabled = false;
                }
                boolean sdmEncryptFileDataEnabled = (sdmOptions & 0x10) == 0x10;
                boolean ttStatusEnabled = false;
                if ((sdmOptions & 0x08) == 0x08) {
                    stateValue = (decodeValue + 105) % 128;
                    ttStatusEnabled = true;
                }
    
                ntag424FileSettings.setUIDMirroringEnabled(uidMirroringEnabled);
                ntag424FileSettings.setSDMReadCounterEnabled(sdmReadCounterEnabled);
                ntag424FileSettings.setSDMReadCounterLimitEnabled(sdmReadCounterLimitEnabled);
                ntag424FileSettings.setSDMEncryptFileDataEnabled(sdmEncryptFileDataEnabled);
                ntag424FileSettings.setTTStatusEnabled(ttStatusEnabled);
    
                byte[] sdmAccessRights = Arrays.copyOfRange(fileSettings, 8, 10);
                ntag424FileSettings.setSdmAccessRights(sdmAccessRights);
                index += 2;
    
                // The second access-rights byte supplies the meta-read nibble (high) and the
                // file-read nibble (low); byte 8 is stored with the rights but not split here.
                int sdmMetaReadAccess = (0xF0 & sdmAccessRights[1]) >> 4;
                int sdmFileReadAccess = (0x0F & sdmAccessRights[1]);
    
                // The UID offset and then the read counter offset appear only with meta-read value
                // 0xE, each three bytes long.
                if (uidMirroringEnabled && sdmMetaReadAccess == 0xE) {
                    ntag424FileSettings.setUidOffset(Arrays.copyOfRange(fileSettings, index, index + 3));
                    index += 3;
                }
    
                if (sdmReadCounterEnabled && sdmMetaReadAccess == 0xE) {
                    ntag424FileSettings.setSdmReadCounterOffset(Arrays.copyOfRange(fileSettings, index, index + 3));
                    index += 3;
                }
    
                // The PICC data offset appears for meta-read values 0 to 4, so it never appears
                // together with the two offsets above, which need 0xE.
                if (sdmMetaReadAccess <= 0x04) {
                    ntag424FileSettings.setPiccDataOffset(Arrays.copyOfRange(fileSettings, index, index + 3));
                    index += 3;
                }
    
                if (ttStatusEnabled) {
                    ntag424FileSettings.setTtStatusOffset(Arrays.copyOfRange(fileSettings, index, index + 3));
                    index += 3;
                }
    
                // Unless the file-read nibble is 0xF, a MAC input offset follows, then the
                // encryption offset and length if encryption is on, then the MAC offset. Example:
                // meta 0xE with UID and counter on, file-read 0, no encryption puts offsets at 10
                // and 13, MAC input at 16 and MAC at 19.
                if (sdmFileReadAccess != 0xF) {
                    ntag424FileSettings.setSdmMacInputOffset(Arrays.copyOfRange(fileSettings, index, index + 3));
                    index += 3;
    
                    if (sdmEncryptFileDataEnabled) {
                        ntag424FileSettings.setSdmEncryptionOffset(Arrays.copyOfRange(fileSettings, index, index + 3));
                        index += 3;
                        ntag424FileSettings.setSdmEncryptionLength(Arrays.copyOfRange(fileSettings, index, index + 3));
                        index += 3;
                    }
    
                    ntag424FileSettings.setSdmMacOffset(Arrays.copyOfRange(fileSettings, index, index + 3));
                    index += 3;
                }
    
                // The read counter limit is the last field, so index is not advanced after it.
                if (sdmReadCounterLimitEnabled) {
                    ntag424FileSettings.setSdmReadCounterLimit(Arrays.copyOfRange(fileSettings, index, index + 3));
                }
            }
        }
        // Fields whose conditions failed keep whatever the settings object holds by default.
        return ntag424FileSettings;
    }

    public static byte[] generateFileSettingBitMapForNTAG424DNATT(byte[] fileSettingsArray, MFPDESFireFile.FileSettings fileSettings) {
        // Any settings object of another class makes this cast throw ClassCastException.
        NTAG424DNATTFileSettings ntag424FileSettings = (NTAG424DNATTFileSettings) fileSettings;
        if (ntag424FileSettings.isSDMEnabled()) {
            // This sets the SDM bit in the caller's own array before later concatenations replace
            // the reference; element 0 is expected to be the byte parse reads at index 1.
            fileSettingsArray[0] |= 0x40;
            byte sdmOptions = 0;
            if (ntag424FileSettings.isUIDMirroringEnabled()) {
                sdmOptions |= 0x80;
            }
            if (ntag424FileSettings.isSDMReadCounterEnabled()) {
                sdmOptions |= 0x40;
            }
            if (ntag424FileSettings.isSDMReadCounterLimitEnabled()) {
                sdmOptions |= 0x20;
            }
            if (ntag424FileSettings.isSDMEncryptFileDataEnabled()) {
                sdmOptions |= 0x10;
            }
            if (ntag424FileSettings.isTTStatusEnabled()) {
                sdmOptions |= 0x08;
            }
            // Bit 0x01 is always set in the option byte, although parse reads no meaning from it.
            sdmOptions |= 0x01;
            CryptoUtility util = CardSession.getProvider();
            // Each concatAll returns a new array that is reassigned at once, so the append order
            // below fixes the byte layout that parse expects.
            fileSettingsArray = ((EcKeyCodec) util).concatAll(new byte[][]{
                    fileSettingsArray,
                    new byte[]{sdmOptions}
            });
            CryptoUtility util2 = CardSession.getProvider();
            fileSettingsArray = ((EcKeyCodec) util2).concatAll(new byte[][]{
                    fileSettingsArray,
                    ntag424FileSettings.getSdmAccessRights()
            });
            // This is the same meta-read nibble parse tests, taken from the stored SDM access
            // rights.
            int sdmMetaReadAccess = (0xF0 & ntag424FileSettings.getSdmAccessRights()[1]) >> 4;
            if (ntag424FileSettings.isUIDMirroringEnabled() && sdmMetaReadAccess == 14) {
                stateValue = (decodeValue + 113) % 128;
                CryptoUtility util3 = CardSession.getProvider();
                fileSettingsArray = ((EcKeyCodec) util3).concatAll(new byte[][]{
                        fileSettingsArray,
                        ntag424FileSettings.getUidOffset()
                });
            }
            if (ntag424FileSettings.isSDMReadCounterEnabled() && sdmMetaReadAccess == 14) {
                int nextState = decodeValue + 43;
                stateValue = nextState % 128;
                if (nextState % 2 == 0) {
                CryptoUtility util4 = CardSession.getProvider();
                byte[][] parts = new byte[5][];
                parts[1] = fileSettingsArray;
                parts[1] = ntag424FileSettings.getSdmReadCounterOffset();
                fileSettingsArray = ((EcKeyCodec) util4).concatAll(parts);
                } else {
                CryptoUtility util5 = CardSession.getProvider();
                fileSettingsArray = ((EcKeyCodec) util5).concatAll(new byte[][]{
                        fileSettingsArray,
                        ntag424FileSettings.getSdmReadCounterOffset()
                });
                }
            }
            // After masking and shifting, the nibble lies in 0..15, so this guard always passes;
            // the upper bound for appending the PICC data offset is 2 or 4, chosen by the parity
            // of decodeValue + 117.
            if(sdmMetaReadAccess >= 0) {
                int nextState = decodeValue + 117;
                stateValue = nextState % 128;
                if(nextState % 2 == 0 ? sdmMetaReadAccess <= 2 : sdmMetaReadAccess <= 4) {
                    CryptoUtility util6 = CardSession.getProvider();
                    fileSettingsArray = ((EcKeyCodec) util6).concatAll(new byte[][]{
                            fileSettingsArray,
                            ntag424FileSettings.getPiccDataOffset()
                    });
                }
            }
            if (ntag424FileSettings.isTTStatusEnabled()) {
                CryptoUtility util7 = CardSession.getProvider();
                fileSettingsArray = ((EcKeyCodec) util7).concatAll(new byte[][]{
                        fileSettingsArray,
                        ntag424FileSettings.getTtStatusOffset()
                });
            }
            int sdmFileReadAccess = (0x0F & ntag424FileSettings.getSdmAccessRights()[1]);
            // The MAC input offset, the encryption offset and length, and the MAC offset sit in
            // separate guards, but they are appended in the same order as parse reads them.
            if (sdmFileReadAccess != 0xF) {
                CryptoUtility util8 = CardSession.getProvider();
                fileSettingsArray = ((EcKeyCodec) util8).concatAll(new byte[][]{
                fileSettingsArray,
                ntag424FileSettings.getSdmMacInputOffset()
                });
            }
            if (sdmFileReadAccess != 0xF && ntag424FileSettings.isSDMEncryptFileDataEnabled()) {
                int nextDecode = stateValue + 87;
                decodeValue = nextDecode % 128;
                if (nextDecode % 2 != 0) {
                CryptoUtility util9 = CardSession.getProvider();
                byte[][] parts = new byte[3][];
                parts[1] = fileSettingsArray;
                parts[0] = ntag424FileSettings.getSdmEncryptionOffset();
                byte[] withEncryptionOffset = ((EcKeyCodec) util9).concatAll(parts);
                CryptoUtility util10 = CardSession.getProvider();
                byte[][] lengthParts = new byte[2][];
                lengthParts[0] = withEncryptionOffset;
                lengthParts[0] = ntag424FileSettings.getSdmEncryptionLength();
                fileSettingsArray = ((EcKeyCodec) util10).concatAll(lengthParts);
                } else {
                CryptoUtility util11 = CardSession.getProvider();
                byte[] withEncryptionOffset = ((EcKeyCodec) util11).concatAll(new byte[][]{
                    fileSettingsArray,
                    ntag424FileSettings.getSdmEncryptionOffset()
                });
                CryptoUtility util12 = CardSession.getProvider();
                fileSettingsArray = ((EcKeyCodec) util12).concatAll(new byte[][]{
                    withEncryptionOffset,
                    ntag424FileSettings.getSdmEncryptionLength()
                });
                }
            }
            if (sdmFileReadAccess != 0xF) {
                CryptoUtility util14 = CardSession.getProvider();
                fileSettingsArray = ((EcKeyCodec) util14).concatAll(new byte[][]{
                fileSettingsArray,
                ntag424FileSettings.getSdmMacOffset()
                });
            }
            // The counter limit goes last, matching parse.
            if (ntag424FileSettings.isSDMReadCounterLimitEnabled()) {
                CryptoUtility util13 = CardSession.getProvider();
                fileSettingsArray = ((EcKeyCodec) util13).concatAll(new byte[][]{
                        fileSettingsArray,
                        ntag424FileSettings.getSdmReadCounterLimit()
                });
            }
        }
        // When SDM is off, the array comes back with no changes.
        return fileSettingsArray;
    }
}
