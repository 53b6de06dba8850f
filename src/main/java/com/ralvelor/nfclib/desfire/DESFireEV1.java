package com.ralvelor.nfclib.desfire;

import android.nfc.NdefMessage;

import com.google.android.material.datepicker.h_2;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.nfc.CardSession;
import app.nfc.CardType;
import app.nfc.TagInfo;
import common.LogLevel;
import crypto.CryptoProvider;
import crypto.CryptoUtility;
import crypto.SessionKey;
import crypto.codec.CmacCipher;
import crypto.codec.DerivedKey;
import crypto.codec.EcKeyCodec;
import exceptions.ApduException;
import exceptions.ApduStatusException;
import ndef.NdefMessageWrapper;
import ndef.NdefPayload;
import nfc.KeyType;
import reader.NfcReader;
import w2.Cipher2;
import w2.CipherMode;

/**
 * A MIFARE DESFire EV1 card: its native commands (in native frames or wrapped in ISO 7816-4 with
 * CLA 0x90), its ISO 7816-4 file commands, the three authentications (legacy DES/2K3DES, ISO
 * 2K3DES/3K3DES, AES) and the secure messaging they set up (MAC and encipherment with a CRC, IV
 * chained from command to command). The EV2 and later cards build on it.
 */
class DESFireEV1 implements IDESFireEV1 {
    private static final String TAG = "DESFireEV1";
    private static final byte STATUS_OK = 0x00;

    protected CardSession modulesObj;
    protected CryptoUtility mUtility;
    protected CryptoProvider mCrypto;
    protected CardType mType = CardType.DESFireEV1;
    protected IDESFireEV1.CommandSet mCmdSet = IDESFireEV1.CommandSet.Native;
    protected IDESFireEV1.AuthType mCurrentAuth = IDESFireEV1.AuthType.Native;
    protected int mCurrentKeyNo = -1;
    protected boolean mIsAuthenticated;
    /** The IV of the session, chained through commands and responses. */
    protected byte[] mIV = new byte[16];
    protected SessionKey sessionKey;
    protected int mSelectedApplication;
    protected DESFireConstants.SELECTED_ISO_FILE_TYPE mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.MF;
    protected Cipher2 mEcbAESCryptogram;
    protected int maxAPDULength = 55;
    protected PICCFrameSize piccFrameSize = PICCFrameSize.PICC_FRAME_SIZE_64;
    protected int mPiccFrameSize = 64;
    protected boolean isPICCMasterApplicationSelected = true;
    protected boolean mIsT4T;

    private final Cipher2 mCbcAESCryptogram;
    private final Cipher2 mEcbDesCipher;

    public DESFireEV1(CardSession session) {
        this.modulesObj = session;
        DESFireCommand.modulesObj = session;
        this.mUtility = CardSession.getProvider();
        this.mCrypto = session.listener;
        this.mEcbAESCryptogram = mCrypto.createCipher(CipherMode.ECB);
        this.mCbcAESCryptogram = mCrypto.createCipher(CipherMode.CBC);
        CmacCipher des = new CmacCipher(1);
        try {
            des.cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        } catch (GeneralSecurityException e) {
            throw new ApduException(e);
        }
        des.mode = CipherMode.ECB;
        des.utility = mUtility;
        this.mEcbDesCipher = des;
    }

    private EcKeyCodec codec() {
        return (EcKeyCodec) mUtility;
    }

    private void log(String message) {
        modulesObj.channel.log(LogLevel.DEBUG, TAG, message);
    }

    // ---- card and session ----

    public CardType getType() {
        return mType;
    }

    public NfcReader getReader() {
        return (NfcReader) ((h_2) modulesObj.transport).k;
    }

    public void setCommandSet(IDESFireEV1.CommandSet commandSet) {
        this.mCmdSet = commandSet;
    }

    public IDESFireEV1.CommandSet getCommandSet() {
        return mCmdSet;
    }

    /** The authentication in force, by name, or "None". */
    public String getAuthStatus() {
        return mIsAuthenticated ? mCurrentAuth.name() : "None";
    }

    public Cipher2 getmEcbAESCryptogram() {
        return mEcbAESCryptogram;
    }

    public Cipher2 getmCbcAESCryptogram() {
        return mCbcAESCryptogram;
    }

    public Cipher2 getmECBdesCipher() {
        return mEcbDesCipher;
    }

    public byte[] getUID() {
        TagInfo info = getReader().getTagInfo();
        return info == null ? null : info.uid;
    }

    /** NXP cards have vendor id 04 in GetVersion. */
    public boolean isNXP() {
        byte[] version = getVersion();
        return version != null && version.length > 0 && version[0] == 0x04;
    }

    /** The 7-byte UID from the production part of GetVersion. */
    public byte[] getManufacturerUID() {
        return Arrays.copyOfRange(getVersion(), 14, 21);
    }

    /** User memory in bytes, from the storage-size byte of GetVersion (2^(n/2)). */
    public int getTotalMemory() {
        return 1 << ((getVersion()[5] & 0xFF) >> 1);
    }

    public String getDeliveryType() {
        return getType().name();
    }

    // ---- framing and secure messaging ----

    /** The command code to use for a chained frame size: EV1 keeps the code. */
    public byte getProperFrameCommand(byte commandCode) {
        return commandCode;
    }

    /** The write command to use for a data length: EV1 keeps the code. */
    public byte getProperWriteDataCommand(int length, byte commandCode) {
        return commandCode;
    }

    /** How a non-file command travels: in clear; an authenticated session adds MACs on its own. */
    public IDESFireEV1.CommunicationType getCommandCommunicationMode(byte commandCode) {
        return IDESFireEV1.CommunicationType.Plain;
    }

    /** How a read command itself travels: in clear; the file's mode applies to the answer. */
    public IDESFireEV1.CommunicationType getCommunicationTypeForReadDataAndRecordsCommands(
            IDESFireEV1.CommunicationType commType) {
        return IDESFireEV1.CommunicationType.Plain;
    }

    /**
     * The communication mode a file command uses: the file's own, or plain when the access right the
     * command needs is free (0xE).
     */
    public IDESFireEV1.CommunicationType getCorrectCommunicationSettingsApplied(DESFireFile.FileSettings settings,
                                                                             byte commandCode) {
        byte right;
        switch (commandCode) {
            case (byte) 0xBD:
            case (byte) 0xBB:
            case 0x6C:
                right = settings.readAccess;
                break;
            case 0x3D:
            case 0x3B:
            case 0x1C:
                right = settings.writeAccess;
                break;
            default:
                right = settings.readWriteAccess;
                break;
        }
        return right == 0x0E || settings.readWriteAccess == 0x0E ? IDESFireEV1.CommunicationType.Plain : settings.comSettings;
    }

    /**
     * Sends a command and collects its answer, with the secure messaging of the session: the
     * command gets its MAC or is enciphered as its type says, the answer's MAC is checked and
     * enciphered data are deciphered with their CRC checked and removed.
     */
    public void transceive(DESFireCommand in, DESFireResponse out) {
        switch (in.mComType) {
            case MACed:
                in.mMAC = calcMAC(in);
                break;
            case Enciphered:
                encrypt(in);
                break;
            default:
                if (mIsAuthenticated && mCurrentAuth != IDESFireEV1.AuthType.Native) {
                    calcMAC(in);
                }
                break;
        }
        while (in.hasAdditionalFrame()) {
            byte[] answer = ((h_2) modulesObj.transport).n(in.getFrameDESFireEV1(maxAPDULength));
            out.addFrame(answer);
            if (!DESFireUtil.isValidResponse(answer, mCmdSet)) {
                break;
            }
        }
        while (out.hasAdditionalFrame()) {
            out.addFrame(((h_2) modulesObj.transport).n(out.additionalFrame()));
        }
        if (out.mSW2 != STATUS_OK || out.mData == null || out.mData.length == 0) {
            return;
        }
        switch (out.mComType) {
            case MACed:
                if (!checkMAC(out)) {
                    throw new ApduException("MAC verification failed", 0);
                }
                break;
            case Enciphered:
                decipherResponse(in, out);
                break;
            default:
                if (mIsAuthenticated && mCurrentAuth != IDESFireEV1.AuthType.Native && !checkMAC(out)) {
                    throw new ApduException("MAC verification failed", 0);
                }
                break;
        }
    }

    /** Deciphers an enciphered answer and removes its padding and CRC (CRC16 native, else CRC32 with the status). */
    private void decipherResponse(DESFireCommand in, DESFireResponse out) {
        byte[] plain = decrypt(out.mData);
        boolean nativeAuth = mCurrentAuth == IDESFireEV1.AuthType.Native;
        int crcLength = nativeAuth ? 2 : 4;
        int end = out.mExpectedDataLength > 0 ? out.mExpectedDataLength + crcLength : plain.length;
        int last = Math.max(end, plain.length);
        if (out.mExpectedDataLength <= 0) {
            while (end > crcLength && plain[end - 1] == 0) {
                end--;
            }
            // The padding starts at or just before the stripped end: try lengths from there up
            end = Math.max(crcLength, end - 1);
        }
        for (; end <= last; end++) {
            byte[] data = Arrays.copyOf(plain, end - crcLength);
            byte[] crc = Arrays.copyOfRange(plain, end - crcLength, end);
            boolean valid = nativeAuth
                    ? codec().hasValidCrc16(codec().joinBytes(data, crc))
                    : codec().hasValidCrc32(codec().concatAll(data, new byte[]{out.mSW2}, crc));
            if (valid) {
                out.mData = data;
                return;
            }
            if (out.mExpectedDataLength > 0) {
                break;
            }
        }
        throw new ApduException("CRC verification failed", 0);
    }

    /** The command as MAC input: command code, parameters and data. */
    private byte[] macInput(DESFireCommand command) {
        byte[] header = command.mCmdSet == IDESFireEV1.CommandSet.ISO
                ? codec().prependByte(command.mCommand, command.mHeader.length > 5
                ? Arrays.copyOfRange(command.mHeader, 5, command.mHeader.length) : new byte[0])
                : command.mHeader;
        return codec().concatAll(header, command.mData);
    }

    /**
     * The MAC of a command: CMAC over command, parameters and data (8 bytes) after ISO or AES
     * authentication, the legacy 4-byte DES MAC over the data after native authentication.
     */
    public byte[] calcMAC(DESFireCommand command) {
        switch (mCurrentAuth) {
            case AES:
                return Arrays.copyOf(generateCMACAES(macInput(command)), 8);
            case ISO:
                return Arrays.copyOf(generateCMACISO(macInput(command)), 8);
            default:
                return generateCMACNative(command.mData == null ? new byte[0] : command.mData);
        }
    }

    /** Checks and removes the MAC at the end of an answer. */
    public boolean checkMAC(DESFireResponse response) {
        byte[] data = response.mData;
        int macLength = mCurrentAuth == IDESFireEV1.AuthType.Native ? 4 : 8;
        if (data == null || data.length < macLength) {
            return false;
        }
        byte[] payload = Arrays.copyOf(data, data.length - macLength);
        byte[] received = Arrays.copyOfRange(data, data.length - macLength, data.length);
        byte[] computed;
        switch (mCurrentAuth) {
            case AES:
                computed = generateCMACAES(codec().appendByte(payload, response.mSW2));
                break;
            case ISO:
                computed = generateCMACISO(codec().appendByte(payload, response.mSW2));
                break;
            default:
                computed = generateCMACNative(payload);
                break;
        }
        if (!Arrays.equals(Arrays.copyOf(computed, macLength), received)) {
            return false;
        }
        response.mData = payload;
        return true;
    }

    /**
     * Enciphers a command's data with a CRC: CRC32 over command, parameters and data after ISO or
     * AES authentication, CRC16 over the data after native authentication; zero-padded to the block.
     */
    public void encrypt(DESFireCommand command) {
        byte[] data = command.mData == null ? new byte[0] : command.mData;
        byte[] withCrc;
        if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
            withCrc = codec().concatAll(data, codec().intToBytes(codec().crc16(data), 2));
        } else {
            withCrc = codec().concatAll(data, codec().intToBytes(codec().crc32(macInput(command)), 4));
        }
        command.mData = encrypt(zeroPad(withCrc, blockSize()));
    }

    private int blockSize() {
        return mCurrentAuth == IDESFireEV1.AuthType.AES ? 16 : 8;
    }

    private static byte[] zeroPad(byte[] data, int blockSize) {
        int length = data.length % blockSize == 0 && data.length > 0 ? data.length
                : (data.length / blockSize + 1) * blockSize;
        return Arrays.copyOf(data, length);
    }

    /** Enciphers with the session key as the authentication in force does it. */
    public byte[] encrypt(byte[] data) {
        switch (mCurrentAuth) {
            case AES:
                return aes(data, DESFireConstants.CipherMode.ENCRYPT);
            case ISO:
                return tripleDes(data, DESFireConstants.CipherMode.ENCRYPT);
            default:
                return tripleDesNative(data, DESFireConstants.CipherMode.ENCRYPT);
        }
    }

    /** Deciphers with the session key as the authentication in force does it. */
    public byte[] decrypt(byte[] data) {
        switch (mCurrentAuth) {
            case AES:
                return aes(data, DESFireConstants.CipherMode.DECRYPT);
            case ISO:
                return tripleDes(data, DESFireConstants.CipherMode.DECRYPT);
            default:
                return tripleDesNative(data, DESFireConstants.CipherMode.DECRYPT);
        }
    }

    /** AES-CBC with the session key, chaining the IV. */
    public byte[] aes(byte[] data, DESFireConstants.CipherMode mode) {
        return cbc("AES", keyOf(sessionKey), data, mode);
    }

    /** 3DES-CBC with the session key, chaining the IV (ISO authentication). */
    public byte[] tripleDes(byte[] data, DESFireConstants.CipherMode mode) {
        return cbc("DESede", keyOf(sessionKey), data, mode);
    }

    /**
     * The legacy DESFire mode of native authentication, IV zero for each command: the PCD only
     * deciphers, so sending is D(x XOR previous) and receiving is D(x) XOR previous.
     */
    public byte[] tripleDesNative(byte[] data, DESFireConstants.CipherMode mode) {
        byte[] out = new byte[data.length];
        byte[] previous = new byte[8];
        for (int i = 0; i < data.length; i += 8) {
            byte[] block = Arrays.copyOfRange(data, i, i + 8);
            byte[] result;
            if (mode == DESFireConstants.CipherMode.ENCRYPT) {
                result = ecb("DESede", keyOf(sessionKey), codec().xorBytes(block, previous), false);
                previous = result;
            } else {
                result = codec().xorBytes(ecb("DESede", keyOf(sessionKey), block, false), previous);
                previous = block;
            }
            System.arraycopy(result, 0, out, i, 8);
        }
        return out;
    }

    private byte[] cbc(String algorithm, Key key, byte[] data, DESFireConstants.CipherMode mode) {
        int block = algorithm.equals("AES") ? 16 : 8;
        if (data.length == 0) {
            return data;
        }
        byte[] iv = Arrays.copyOf(mIV, block);
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/CBC/NoPadding");
            cipher.init(mode == DESFireConstants.CipherMode.ENCRYPT ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key,
                    new IvParameterSpec(iv));
            byte[] result = cipher.doFinal(data);
            byte[] last = mode == DESFireConstants.CipherMode.ENCRYPT ? result : data;
            mIV = Arrays.copyOfRange(last, last.length - block, last.length);
            return result;
        } catch (GeneralSecurityException e) {
            throw new ApduException(e);
        }
    }

    private static byte[] ecb(String algorithm, Key key, byte[] data, boolean encrypt) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm + "/ECB/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new ApduException(e);
        }
    }

    private static Key keyOf(SessionKey key) {
        return ((DerivedKey) key).key;
    }

    /** A JCA key from raw DESFire key bytes: AES-128, or 3DES with DES and 2K3DES keys expanded to three parts. */
    private static Key jcaKey(byte[] raw, KeyType type) {
        if (type == KeyType.AES128) {
            return new SecretKeySpec(raw, "AES");
        }
        byte[] key = new byte[24];
        if (raw.length == 8) {
            for (int i = 0; i < 3; i++) {
                System.arraycopy(raw, 0, key, i * 8, 8);
            }
        } else if (raw.length == 16) {
            System.arraycopy(raw, 0, key, 0, 16);
            System.arraycopy(raw, 0, key, 16, 8);
        } else {
            key = raw;
        }
        return new SecretKeySpec(key, "DESede");
    }

    private static DerivedKey derived(Key key) {
        DerivedKey derivedKey = new DerivedKey();
        derivedKey.key = key;
        return derivedKey;
    }

    /** CMAC with the AES session key, chained from the session IV. */
    public byte[] generateCMACAES(byte[] data) {
        return cmac("AES", keyOf(sessionKey), data);
    }

    /** CMAC with the 3DES session key (8-byte blocks), chained from the session IV. */
    public byte[] generateCMACISO(byte[] data) {
        return cmac("DESede", keyOf(sessionKey), data);
    }

    /** The legacy 4-byte MAC: DES-CBC over the zero-padded data from a zero IV, first half of the last block. */
    public byte[] generateCMACNative(byte[] data) {
        byte[] previous = new byte[8];
        byte[] padded = zeroPad(data, 8);
        for (int i = 0; i < padded.length; i += 8) {
            previous = ecb("DESede", keyOf(sessionKey), codec().xorBytes(previous, Arrays.copyOfRange(padded, i, i + 8)), true);
        }
        return Arrays.copyOf(previous, 4);
    }

    private byte[] cmac(String algorithm, Key key, byte[] data) {
        int block = algorithm.equals("AES") ? 16 : 8;
        byte rb = (byte) (block == 16 ? 0x87 : 0x1B);
        byte[] l = ecb(algorithm, key, new byte[block], true);
        byte[] k1 = subkey(l, rb);
        byte[] k2 = subkey(k1, rb);
        boolean complete = data.length > 0 && data.length % block == 0;
        byte[] padded = zeroPad(data, block);
        if (!complete) {
            padded[data.length] = (byte) 0x80;
        }
        int last = padded.length - block;
        byte[] lastBlock = codec().xorBytes(Arrays.copyOfRange(padded, last, padded.length), complete ? k1 : k2);
        System.arraycopy(lastBlock, 0, padded, last, block);
        byte[] mac = Arrays.copyOf(mIV, block);
        for (int i = 0; i < padded.length; i += block) {
            mac = ecb(algorithm, key, codec().xorBytes(mac, Arrays.copyOfRange(padded, i, i + block)), true);
        }
        mIV = mac;
        return mac;
    }

    private byte[] subkey(byte[] value, byte rb) {
        byte[] shifted = codec().shiftBitsLeft(value);
        if ((value[0] & 0x80) != 0) {
            shifted[shifted.length - 1] ^= rb;
        }
        return shifted;
    }

    private void resetAuthenticationState() {
        mIsAuthenticated = false;
        mCurrentKeyNo = -1;
        mCurrentAuth = IDESFireEV1.AuthType.Native;
        sessionKey = null;
    }

    // ---- simple commands ----

    /** Sends a command without secure-messaging extras and returns the answer's data. */
    private byte[] run(byte command, byte[] params, byte[] data, IDESFireEV1.CommunicationType commType,
                       IDESFireEV1.CommunicationType responseType) {
        DESFireCommand cmd = data == null && params == null
                ? new DESFireCommand(command, commType, mCmdSet)
                : data == null ? new DESFireCommand(command, params, commType, mCmdSet)
                : new DESFireCommand(command, params, data, commType, mCmdSet);
        DESFireResponse response = new DESFireResponse(responseType, mCmdSet);
        transceive(cmd, response);
        response.invalidResponse();
        return response.getData();
    }

    private byte[] run(byte command, byte[] params) {
        IDESFireEV1.CommunicationType plain = getCommandCommunicationMode(command);
        return run(command, params, null, plain, plain);
    }

    public byte[] getVersion() {
        return getVersionHelper(IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommunicationType.Plain);
    }

    /** GetVersion (0x60, three frames): hardware, software and production data. */
    public byte[] getVersionHelper(IDESFireEV1.CommunicationType commandType, IDESFireEV1.CommunicationType responseType) {
        return run((byte) 0x60, null, null, commandType, responseType);
    }

    public int getFreeMemory() {
        return getFreeMemoryHelper(IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommunicationType.Plain);
    }

    /** FreeMemory (0x6E): the free user memory in bytes. */
    public int getFreeMemoryHelper(IDESFireEV1.CommunicationType commandType, IDESFireEV1.CommunicationType responseType) {
        return codec().bytesToInt(run((byte) 0x6E, null, null, commandType, responseType));
    }

    /** SelectApplication (0x5A) by 3-byte application id; drops any authentication. */
    public void selectApplication(int applicationId) {
        selectApplication(codec().intToBytes(applicationId, 3));
    }

    public void selectApplication(byte[] applicationId) {
        run((byte) 0x5A, null, applicationId, IDESFireEV1.CommunicationType.Plain, IDESFireEV1.CommunicationType.Plain);
        mSelectedApplication = codec().bytesToInt(applicationId);
        isPICCMasterApplicationSelected = mSelectedApplication == 0;
        mSelectedIsoFileType = mSelectedApplication == 0 ? DESFireConstants.SELECTED_ISO_FILE_TYPE.MF
                : DESFireConstants.SELECTED_ISO_FILE_TYPE.DF;
        resetAuthenticationState();
    }

    /** GetApplicationIDs (0x6A): the 3-byte ids of the applications on the card. */
    public int[] getApplicationIDs() {
        byte[] data = run((byte) 0x6A, null);
        int[] ids = new int[data == null ? 0 : data.length / 3];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = codec().bytesToInt(Arrays.copyOfRange(data, i * 3, i * 3 + 3));
        }
        return ids;
    }

    /** The lowest application id not yet on the card, for a new NDEF application. */
    public Integer getUniqueAppIdForNdefAppUse() {
        int[] ids = getApplicationIDs();
        int candidate = 1;
        boolean taken = true;
        while (taken) {
            taken = false;
            for (int id : ids) {
                if (id == candidate) {
                    taken = true;
                    candidate++;
                    break;
                }
            }
        }
        return candidate;
    }

    /** CreateApplication (0xCA): id, key settings. */
    public void createApplication(byte[] aid, EV1ApplicationKeySettings keySettings) {
        run((byte) 0xCA, codec().concatAll(aid, keySettings.toByteArray()));
    }

    /** CreateApplication with an ISO file id (least significant byte first) and DF name. */
    public void createApplication(byte[] aid, EV1ApplicationKeySettings keySettings, byte[] isoFileId, byte[] dfName) {
        run((byte) 0xCA, codec().concatAll(aid, keySettings.toByteArray(), isoFileId, dfName));
    }

    /** DeleteApplication (0xDA). */
    public void deleteApplication(byte[] aid) {
        run((byte) 0xDA, aid);
    }

    public EV1KeySettings getKeySettings() {
        byte[] data = run((byte) 0x45, null);
        return mSelectedApplication == 0 ? new EV1PICCKeySettings(data[0])
                : EV1ApplicationKeySettings.createEV1ApplicationKeySettings(data);
    }

    /** GetKeyVersion (0x64) of a key. */
    public byte getKeyVersionFor(int keyNumber) {
        return run((byte) 0x64, new byte[]{(byte) keyNumber})[0];
    }

    public byte[] getKeyVersion(int keyNumber) {
        return new byte[]{getKeyVersionFor(keyNumber)};
    }

    // ---- authentication ----

    public void authenticate(int keyNo, IDESFireEV1.AuthType authType, KeyType keyType, SessionKey key) {
        authenticateHelper(keyNo, authType, keyType, key);
    }

    /** Authenticates as the type says: legacy native (0x0A), ISO (0x1A) or AES (0xAA). */
    public void authenticateHelper(int keyNo, IDESFireEV1.AuthType authType, KeyType keyType, SessionKey key) {
        switch (authType) {
            case AES:
                authenticateAES(keyNo, keyType, key, authType);
                break;
            case ISO:
                authenticateISO(keyNo, keyType, key, authType);
                break;
            default:
                authenticateNative(keyNo, keyType, key, authType);
                break;
        }
    }

    public void authenticateNative(int keyNo, KeyType keyType, SessionKey key, IDESFireEV1.AuthType authType) {
        mutualAuthentication((byte) 0x0A, keyNo, keyType, jcaKey(keyOf(key).getEncoded(), keyType), authType);
    }

    public void authenticateISO(int keyNo, KeyType keyType, SessionKey key, IDESFireEV1.AuthType authType) {
        mutualAuthentication((byte) 0x1A, keyNo, keyType, jcaKey(keyOf(key).getEncoded(), keyType), authType);
    }

    public void authenticateAES(int keyNo, KeyType keyType, SessionKey key, IDESFireEV1.AuthType authType) {
        mutualAuthentication((byte) 0xAA, keyNo, KeyType.AES128, jcaKey(keyOf(key).getEncoded(), KeyType.AES128), authType);
    }

    /**
     * The three-pass mutual authentication: the card sends E(RndB), the PCD answers
     * E(RndA || RndB rotated left), the card proves itself with E(RndA rotated left). The session
     * key is built from parts of RndA and RndB.
     */
    private void mutualAuthentication(byte command, int keyNo, KeyType keyType, Key key, IDESFireEV1.AuthType authType) {
        resetAuthenticationState();
        boolean nativeMode = command == 0x0A;
        String algorithm = keyType == KeyType.AES128 ? "AES" : "DESede";
        DerivedKey authKey = derived(key);
        sessionKey = authKey;
        mCurrentAuth = nativeMode ? IDESFireEV1.AuthType.Native
                : keyType == KeyType.AES128 ? IDESFireEV1.AuthType.AES : IDESFireEV1.AuthType.ISO;
        mIV = new byte[16];

        DESFireResponse first = exchange(command, new byte[]{(byte) keyNo});
        byte[] rndB = nativeMode ? tripleDesNative(first.mData, DESFireConstants.CipherMode.DECRYPT)
                : cbc(algorithm, key, first.mData, DESFireConstants.CipherMode.DECRYPT);
        byte[] rndA = mCrypto.randomBytes(rndB.length);
        byte[] token = codec().joinBytes(rndA, codec().rotateBytesLeft(rndB));
        byte[] answer = nativeMode ? tripleDesNative(token, DESFireConstants.CipherMode.ENCRYPT)
                : cbc(algorithm, key, token, DESFireConstants.CipherMode.ENCRYPT);
        DESFireResponse second = exchange((byte) 0xAF, answer);
        byte[] rndARotated = nativeMode ? tripleDesNative(second.mData, DESFireConstants.CipherMode.DECRYPT)
                : cbc(algorithm, key, second.mData, DESFireConstants.CipherMode.DECRYPT);
        if (!Arrays.equals(rndARotated, codec().rotateBytesLeft(rndA))) {
            throw new SecurityException("The card's answer does not match RndA");
        }

        byte[] sessionKeyBytes;
        if (keyType == KeyType.AES128) {
            sessionKeyBytes = codec().concatAll(Arrays.copyOfRange(rndA, 0, 4), Arrays.copyOfRange(rndB, 0, 4),
                    Arrays.copyOfRange(rndA, 12, 16), Arrays.copyOfRange(rndB, 12, 16));
        } else if (rndA.length == 16) {
            sessionKeyBytes = codec().concatAll(Arrays.copyOfRange(rndA, 0, 4), Arrays.copyOfRange(rndB, 0, 4),
                    Arrays.copyOfRange(rndA, 6, 10), Arrays.copyOfRange(rndB, 6, 10),
                    Arrays.copyOfRange(rndA, 12, 16), Arrays.copyOfRange(rndB, 12, 16));
        } else if (keyType == KeyType.DES || Arrays.equals(Arrays.copyOf(key.getEncoded(), 8),
                Arrays.copyOfRange(key.getEncoded(), 8, 16))) {
            sessionKeyBytes = codec().concatAll(Arrays.copyOfRange(rndA, 0, 4), Arrays.copyOfRange(rndB, 0, 4));
        } else {
            sessionKeyBytes = codec().concatAll(Arrays.copyOfRange(rndA, 0, 4), Arrays.copyOfRange(rndB, 0, 4),
                    Arrays.copyOfRange(rndA, 4, 8), Arrays.copyOfRange(rndB, 4, 8));
        }
        sessionKey = derived(jcaKey(sessionKeyBytes, keyType == KeyType.AES128 ? KeyType.AES128 : KeyType.TDEA_3KEY));
        mIV = new byte[16];
        mIsAuthenticated = true;
        mCurrentKeyNo = keyNo;
        log("authenticated with key " + keyNo + " (" + mCurrentAuth + ")");
    }

    /** One raw frame of an authentication, its status checked (0xAF, 0x00). */
    private DESFireResponse exchange(byte command, byte[] data) {
        DESFireCommand cmd = new DESFireCommand(command, data, IDESFireEV1.CommunicationType.Plain, mCmdSet);
        DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
        while (cmd.hasAdditionalFrame()) {
            response.addFrame(((h_2) modulesObj.transport).n(cmd.getFrameDESFireEV1(maxAPDULength)));
        }
        if (response.mSW2 != STATUS_OK && !response.hasAdditionalFrame()) {
            resetAuthenticationState();
            response.invalidResponse();
        }
        return response;
    }

    // ---- keys ----

    /** The key-number byte of ChangeKey: at PICC level it carries the new master key's type (bits 7-6). */
    public byte populateKeyTypeForPiccMasterKey(byte keyNo, KeyType keyType) {
        if (mSelectedApplication != 0 || !isPICCMasterApplicationSelected) {
            return keyNo;
        }
        if (keyType == KeyType.AES128) {
            return (byte) (keyNo | 0x80);
        }
        return keyType == KeyType.TDEA_3KEY ? (byte) (keyNo | 0x40) : keyNo;
    }

    public void changeKey(int keyNo, KeyType keyType, byte[] oldKey, byte[] newKey, byte keyVersion) {
        changeKeyHelper(0, keyNo, oldKey, newKey, keyVersion, keyType, (byte) 0xC4).invalidResponse();
    }

    /**
     * ChangeKey (or ChangeKeyEV2, 0xC6, with the key set number first): the new key (XORed with the
     * old one when another key than the authenticated one changes), its version for AES, the CRC of
     * the cryptogram and, for another key, the CRC of the new key; enciphered with the session key.
     * Changing the authenticated key (of the active key set) ends the session.
     */
    public DESFireResponse changeKeyHelper(int keySetNo, int keyNo, byte[] oldKey, byte[] newKey, byte keyVersion,
                                           KeyType keyType, byte commandCode) {
        byte keyNoByte = populateKeyTypeForPiccMasterKey((byte) keyNo, keyType);
        byte[] params = commandCode == (byte) 0xC6 ? new byte[]{(byte) keySetNo, keyNoByte} : new byte[]{keyNoByte};
        byte[] data;
        if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
            byte[] keyData = keyNo == mCurrentKeyNo ? newKey : codec().xorBytes(newKey, oldKey);
            byte[] cryptogram = codec().concatAll(keyData, codec().intToBytes(codec().crc16(keyData), 2));
            if (keyNo != mCurrentKeyNo) {
                cryptogram = codec().concatAll(cryptogram, codec().intToBytes(codec().crc16(newKey), 2));
            }
            data = codec().concatAll(params, tripleDesNative(zeroPad(cryptogram, 8), DESFireConstants.CipherMode.ENCRYPT));
        } else {
            data = getAESORISOAuthChangeKeyCipherKeyData(keySetNo, (byte) keyNo, params, newKey, keyVersion, oldKey,
                    keyType == KeyType.AES128, (byte) 0);
        }
        DESFireResponse response = changeKeyCommandTransfer(data);
        if (keyNo == mCurrentKeyNo && keySetNo == 0) {
            resetAuthenticationState();
        }
        return response;
    }

    /**
     * The ChangeKey command data after ISO or AES authentication (see {@link #changeKeyHelper}):
     * the header (key number), then the cryptogram enciphered; the old key (diversificationData)
     * XORs another key than the authenticated one, the key version follows when ridFormat asks.
     */
    public byte[] getAESORISOAuthChangeKeyCipherKeyData(int keySettings, byte keyNo, byte[] header, byte[] newKey,
                                                        byte keyVersion, byte[] diversificationData,
                                                        boolean ridFormat, byte currentAuthKeyVersion) {
        byte[] keyData = keyNo == mCurrentKeyNo ? newKey : codec().xorBytes(newKey, diversificationData);
        if (ridFormat) {
            keyData = codec().appendByte(keyData, keyVersion);
        }
        // A two-byte header (key set, key number) is ChangeKeyEV2's, whose CRC covers 0xC6
        byte command = header.length == 2 ? (byte) 0xC6 : (byte) 0xC4;
        byte[] crc = codec().intToBytes(codec().crc32(codec().concatAll(new byte[]{command}, header, keyData)), 4);
        byte[] cryptogram = codec().concatAll(keyData, crc);
        if (keyNo != mCurrentKeyNo) {
            cryptogram = codec().concatAll(cryptogram, codec().intToBytes(codec().crc32(newKey), 4));
        }
        return codec().joinBytes(header, encrypt(zeroPad(cryptogram, blockSize())));
    }

    /**
     * Sends a ChangeKey frame as built (0xC4) and collects the answer, whose MAC (ISO or AES
     * session going on) is checked.
     */
    public DESFireResponse changeKeyCommandTransfer(byte[] data) {
        DESFireCommand command = new DESFireCommand((byte) 0xC4, data, IDESFireEV1.CommunicationType.Plain, mCmdSet);
        DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
        while (command.hasAdditionalFrame()) {
            response.addFrame(((h_2) modulesObj.transport).n(command.getFrameDESFireEV1(maxAPDULength)));
        }
        while (response.hasAdditionalFrame()) {
            response.addFrame(((h_2) modulesObj.transport).n(response.additionalFrame()));
        }
        if (response.mSW2 == STATUS_OK && response.mData.length > 0 && !checkMAC(response)) {
            throw new ApduException("MAC verification failed", 0);
        }
        return response;
    }

    // ---- files ----

    /** GetFileIDs (0x6F). */
    public byte[] getFileIDs() {
        return run((byte) 0x6F, null);
    }

    /** GetFileSettings (0xF5), parsed. */
    public DESFireFile.FileSettings getFileSettings(int fileNo) {
        byte[] data = run((byte) 0xF5, new byte[]{(byte) fileNo});
        IDESFireEV1.CommunicationType comm = IDESFireEV1.CommunicationType.get(data[1]);
        byte read = (byte) (data[3] >> 4 & 0xF), write = (byte) (data[3] & 0xF);
        byte readWrite = (byte) (data[2] >> 4 & 0xF), change = (byte) (data[2] & 0xF);
        switch (DESFireFile.FileType.get(data[0])) {
            case DataStandard:
                return new DESFireFile.StdDataFileSettings(comm, read, write, readWrite, change,
                        codec().bytesToInt(Arrays.copyOfRange(data, 4, 7)));
            case DataBackup:
                return new DESFireFile.BackupDataFileSettings(comm, read, write, readWrite, change,
                        codec().bytesToInt(Arrays.copyOfRange(data, 4, 7)));
            case Value:
                return new DESFireFile.ValueFileSettings(comm, read, write, readWrite, change,
                        codec().bytesToInt(Arrays.copyOfRange(data, 4, 8)), codec().bytesToInt(Arrays.copyOfRange(data, 8, 12)),
                        codec().bytesToInt(Arrays.copyOfRange(data, 12, 16)), (data[16] & 1) != 0, (data[16] & 2) != 0);
            case RecordLinear:
                return new DESFireFile.LinearRecordFileSettings(comm, read, write, readWrite, change,
                        codec().bytesToInt(Arrays.copyOfRange(data, 4, 7)), codec().bytesToInt(Arrays.copyOfRange(data, 7, 10)),
                        codec().bytesToInt(Arrays.copyOfRange(data, 10, 13)));
            case RecordCyclic:
                return new DESFireFile.CyclicRecordFileSettings(comm, read, write, readWrite, change,
                        codec().bytesToInt(Arrays.copyOfRange(data, 4, 7)), codec().bytesToInt(Arrays.copyOfRange(data, 7, 10)),
                        codec().bytesToInt(Arrays.copyOfRange(data, 10, 13)));
            default:
                throw new ApduStatusException("unknown file type " + data[0], 0);
        }
    }

    /** The option and access-right bytes ChangeFileSettings sends for the settings. */
    public byte[] generateFileSettingsBitMapForChangeFileSettings(DESFireFile.FileSettings settings) {
        return DESFireFile.FileSettings.toByteArray(settings);
    }

    /** ChangeFileSettings (0x5F): enciphered unless the change right is free. */
    public void changeFileSettings(int fileNo, DESFireFile.FileSettings settings) {
        DESFireFile.FileSettings current = getFileSettings(fileNo);
        IDESFireEV1.CommunicationType comm = current.changeAccess == 0x0E ? IDESFireEV1.CommunicationType.Plain
                : IDESFireEV1.CommunicationType.Enciphered;
        run((byte) 0x5F, new byte[]{(byte) fileNo}, generateFileSettingsBitMapForChangeFileSettings(settings), comm,
                IDESFireEV1.CommunicationType.Plain);
    }

    public void createFile(int fileNo, DESFireFile.FileSettings settings) {
        createFileIntern(new byte[]{(byte) fileNo}, settings);
    }

    /** Create with an ISO file id (LSB first) after the file number. */
    public void createFile(int fileNo, byte[] isoFileId, DESFireFile.FileSettings settings) {
        createFileIntern(codec().prependByte((byte) fileNo, isoFileId), settings);
    }

    /** Create*File by the settings' type: 0xCD standard, 0xCB backup, 0xCC value, 0xC1 linear, 0xC0 cyclic record. */
    public void createFileIntern(byte[] fileNoAndId, DESFireFile.FileSettings settings) {
        byte command;
        byte[] body;
        switch (settings.type) {
            case DataStandard:
                command = (byte) 0xCD;
                body = DESFireFile.DataFileSettings.toByteArray((DESFireFile.DataFileSettings) settings);
                break;
            case DataBackup:
                command = (byte) 0xCB;
                body = DESFireFile.DataFileSettings.toByteArray((DESFireFile.DataFileSettings) settings);
                break;
            case Value:
                command = (byte) 0xCC;
                body = DESFireFile.ValueFileSettings.toByteArray((DESFireFile.ValueFileSettings) settings);
                break;
            case RecordLinear:
                command = (byte) 0xC1;
                body = DESFireFile.RecordFileSettings.toByteArray((DESFireFile.RecordFileSettings) settings);
                break;
            case RecordCyclic:
                command = (byte) 0xC0;
                body = DESFireFile.RecordFileSettings.toByteArray((DESFireFile.RecordFileSettings) settings);
                break;
            default:
                throw new ApduException("file type not supported by DESFire EV1: " + settings.type, 0);
        }
        run(command, codec().joinBytes(fileNoAndId, body));
    }

    /** DeleteFile (0xDF). */
    public void deleteFile(int fileNo) {
        run((byte) 0xDF, new byte[]{(byte) fileNo});
    }

    private IDESFireEV1.CommunicationType fileMode(int fileNo, byte command) {
        return getCorrectCommunicationSettingsApplied(getFileSettings(fileNo), command);
    }

    public byte[] readData(int fileNo, int offset, int length) {
        return readData(fileNo, offset, length, fileMode(fileNo, (byte) 0xBD), 0);
    }

    /** ReadData (0xBD): file number, 3-byte offset and length; the answer as the file's mode says. */
    public byte[] readData(int fileNo, int offset, int length, IDESFireEV1.CommunicationType commType, int expectedLength) {
        DESFireCommand command = new DESFireCommand(getProperFrameCommand((byte) 0xBD),
                codec().concatAll(new byte[]{(byte) fileNo}, codec().intToBytes(offset, 3), codec().intToBytes(length, 3)),
                getCommunicationTypeForReadDataAndRecordsCommands(commType), mCmdSet);
        DESFireResponse response = new DESFireResponse(commType, mCmdSet);
        response.setExpectedDataLength(length);
        transceive(command, response);
        response.invalidResponse();
        return response.getData();
    }

    public void writeData(int fileNo, int offset, byte[] data) {
        writeData(fileNo, offset, data, fileMode(fileNo, (byte) 0x3D));
    }

    /** WriteData (0x3D): file number, 3-byte offset and length, then the data in the file's mode. */
    public void writeData(int fileNo, int offset, byte[] data, IDESFireEV1.CommunicationType commType) {
        run(getProperWriteDataCommand(data.length, getProperFrameCommand((byte) 0x3D)),
                codec().concatAll(new byte[]{(byte) fileNo}, codec().intToBytes(offset, 3), codec().intToBytes(data.length, 3)),
                data, commType, IDESFireEV1.CommunicationType.Plain);
    }

    public int getValue(int fileNo) {
        return getValue(fileNo, fileMode(fileNo, (byte) 0x6C));
    }

    /** GetValue (0x6C): the 4-byte value. */
    public int getValue(int fileNo, IDESFireEV1.CommunicationType commType) {
        DESFireCommand command = new DESFireCommand((byte) 0x6C, new byte[]{(byte) fileNo},
                IDESFireEV1.CommunicationType.Plain, mCmdSet);
        DESFireResponse response = new DESFireResponse(commType, mCmdSet);
        response.setExpectedDataLength(4);
        transceive(command, response);
        response.invalidResponse();
        return codec().bytesToInt(response.getData());
    }

    private void valueOperation(byte command, int fileNo, int value, IDESFireEV1.CommunicationType commType) {
        run(command, new byte[]{(byte) fileNo}, codec().intToBytes(value, 4), commType, IDESFireEV1.CommunicationType.Plain);
    }

    public void credit(int fileNo, int value) {
        credit(fileNo, value, fileMode(fileNo, (byte) 0x0C));
    }

    /** Credit (0x0C). */
    public void credit(int fileNo, int value, IDESFireEV1.CommunicationType commType) {
        valueOperation((byte) 0x0C, fileNo, value, commType);
    }

    public void debit(int fileNo, int value) {
        debit(fileNo, value, fileMode(fileNo, (byte) 0xDC));
    }

    /** Debit (0xDC). */
    public void debit(int fileNo, int value, IDESFireEV1.CommunicationType commType) {
        valueOperation((byte) 0xDC, fileNo, value, commType);
    }

    public void limitedCredit(int fileNo, int value) {
        limitedCredit(fileNo, value, fileMode(fileNo, (byte) 0x1C));
    }

    /** LimitedCredit (0x1C). */
    public void limitedCredit(int fileNo, int value, IDESFireEV1.CommunicationType commType) {
        valueOperation((byte) 0x1C, fileNo, value, commType);
    }

    public void writeRecord(int fileNo, int offset, byte[] data) {
        writeRecord(fileNo, offset, data, fileMode(fileNo, (byte) 0x3B));
    }

    /** WriteRecord (0x3B): file number, 3-byte offset and length, then the data. */
    public void writeRecord(int fileNo, int offset, byte[] data, IDESFireEV1.CommunicationType commType) {
        run(getProperWriteDataCommand(data.length, (byte) 0x3B),
                codec().concatAll(new byte[]{(byte) fileNo}, codec().intToBytes(offset, 3), codec().intToBytes(data.length, 3)),
                data, commType, IDESFireEV1.CommunicationType.Plain);
    }

    public byte[] readRecords(int fileNo, int recordOffset, int recordCount) {
        return readRecords(fileNo, recordOffset, recordCount, 0, fileMode(fileNo, (byte) 0xBB), 0);
    }

    /** ReadRecords (0xBB): file number, 3-byte first record and count (0 = all). */
    public byte[] readRecords(int fileNo, int recordOffset, int recordCount, int recordSize,
                              IDESFireEV1.CommunicationType commType, int format) {
        DESFireCommand command = new DESFireCommand(getProperFrameCommand((byte) 0xBB),
                codec().concatAll(new byte[]{(byte) fileNo}, codec().intToBytes(recordOffset, 3), codec().intToBytes(recordCount, 3)),
                getCommunicationTypeForReadDataAndRecordsCommands(commType), mCmdSet);
        DESFireResponse response = new DESFireResponse(commType, mCmdSet);
        response.setExpectedDataLength(recordSize > 0 && recordCount > 0 ? recordSize * recordCount : -1);
        transceive(command, response);
        response.invalidResponse();
        return response.getData();
    }

    public void clearRecordFile(int fileNo) {
        clearRecordFile(fileNo, getCommandCommunicationMode((byte) 0xEB));
    }

    /** ClearRecordFile (0xEB). */
    public void clearRecordFile(int fileNo, IDESFireEV1.CommunicationType commType) {
        run((byte) 0xEB, new byte[]{(byte) fileNo}, null, commType, IDESFireEV1.CommunicationType.Plain);
    }

    /** CommitTransaction (0xC7). */
    public void commitTransaction() {
        run((byte) 0xC7, null);
    }

    /** AbortTransaction (0xA7). */
    public void abortTransaction() {
        run((byte) 0xA7, null);
    }

    // ---- ISO 7816-4 file commands ----

    /** Sends an ISO 7816-4 APDU and returns its data; throws unless the card answers 90 00. */
    private byte[] iso(byte ins, byte p1, byte p2, byte[] data, Integer le) {
        byte[] apdu = new byte[]{0x00, ins, p1, p2};
        if (data != null && data.length > 0) {
            apdu = codec().concatAll(apdu, new byte[]{(byte) data.length}, data);
        }
        if (le != null) {
            apdu = codec().appendByte(apdu, (byte) (int) le);
        }
        byte[] answer = ((h_2) modulesObj.transport).n(apdu);
        DESFireUtil.invalidResponseISO(answer);
        return Arrays.copyOf(answer, answer.length - 2);
    }

    /** SELECT FILE (00 A4): by file id or DF name as the selection control (P1) says. */
    public void isoSelectFile(byte[] fileId, byte selectionControl) {
        iso((byte) 0xA4, selectionControl, (byte) 0x0C, fileId, null);
        mIsAuthenticated = false;
    }

    /** SELECT FILE returning the file control information; first or next occurrence. */
    public byte[] isoSelectFile(boolean firstOccurrence, byte selectionControl, boolean returnFci, byte[] fileIdOrName) {
        byte[] fci = iso((byte) 0xA4, selectionControl, firstOccurrence ? (byte) 0x00 : (byte) 0x02, fileIdOrName, 0);
        // A DF selected by its name is an application: its keys are no PICC keys
        isPICCMasterApplicationSelected &= selectionControl != 0x04;
        return fci;
    }

    /** Selects the master file (3F00). */
    public void isoSelectMasterFile() {
        iso((byte) 0xA4, (byte) 0x00, (byte) 0x0C, new byte[]{0x3F, 0x00}, null);
        mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.MF;
        mSelectedApplication = 0;
    }

    /** Selects an EF under the current DF by its file id, given least significant byte first. */
    public void isoSelectFileEFunderDF(byte[] fileIdLsbFirst) {
        iso((byte) 0xA4, (byte) 0x02, (byte) 0x0C, codec().reverseBytes(fileIdLsbFirst), null);
        mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.EF;
    }

    /** After a select, the selection moves one level down; any select but a re-selection drops authentication. */
    public void updateSelectedFileTypeAndAuthStatus(byte selectionControl) {
        if (mSelectedIsoFileType == DESFireConstants.SELECTED_ISO_FILE_TYPE.MF) {
            mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.DF;
        } else if (mSelectedIsoFileType == DESFireConstants.SELECTED_ISO_FILE_TYPE.DF) {
            mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.EF;
        }
        if (selectionControl != 2) {
            resetAuthenticationState();
        }
    }

    /** READ BINARY (00 B0) of the selected EF. */
    public byte[] isoReadBinary(int offset, int length) {
        return iso((byte) 0xB0, (byte) (offset >> 8 & 0x7F), (byte) offset, null, length);
    }

    /** READ BINARY with a short file id (P1 = 0x80 | SFI) or of the selected EF. */
    public byte[] isoReadBinary(byte[] shortFileId, int offset, int length) {
        if (shortFileId == null || shortFileId.length == 0) {
            return isoReadBinary(offset, length);
        }
        return iso((byte) 0xB0, (byte) (0x80 | shortFileId[0]), (byte) offset, null, length);
    }

    /** UPDATE BINARY (00 D6) of the selected EF (or by short file id). */
    public void isoUpdateBinary(byte[] shortFileId, int offset, byte[] data) {
        byte p1 = shortFileId == null || shortFileId.length == 0 ? (byte) (offset >> 8 & 0x7F) : (byte) (0x80 | shortFileId[0]);
        iso((byte) 0xD6, p1, (byte) offset, data, null);
    }

    /** READ RECORD(S) (00 B2) of a record file by short file id. */
    public byte[] isoReadRecords(byte fileNumber, byte recordNumber, int length) {
        return iso((byte) 0xB2, recordNumber, (byte) (fileNumber << 3 | 0x05), null, length);
    }

    /** APPEND RECORD (00 E2) to a record file by short file id. */
    public void isoAppendRecord(byte fileNumber, byte recordNumber, byte[] data) {
        iso((byte) 0xE2, (byte) 0x00, (byte) (fileNumber << 3), data, null);
    }

    // ---- NDEF (NFC Forum Type 4 Tag) ----

    public void formatT4T(int ndefSize) {
        formatT4T(ndefSize, null, null);
    }

    /**
     * Formats the card as an NFC Forum Type 4 Tag: at PICC level (authenticated with the PICC key
     * when one is given) an NDEF application with ISO file id E110 and DF name D2760000850101,
     * holding the capability container (file 1, E103) and the NDEF file (file 2, E104, of the given
     * size, the free memory when negative), both free to read and write; the NDEF file starts empty.
     */
    public void formatT4T(int ndefSize, SessionKey piccKey, byte[] newKey) {
        if (isT4T()) {
            return;
        }
        selectApplication(0);
        if (piccKey != null) {
            authenticate(0, mCurrentAuth, KeyType.TDEA_2KEY, piccKey);
        }
        int size = ndefSize < 0 ? getFreeMemory() - 64 : ndefSize;
        int appId = getUniqueAppIdForNdefAppUse();
        EV1ApplicationKeySettings settings = new EV1ApplicationKeySettings((byte) 0x0F, (byte) 0x21);
        createApplication(codec().intToBytes(appId, 3), settings, codec().reverseBytes(DESFireConstants.NDEF_APP_FID),
                DESFireConstants.NDEF_APP_DFNAME);
        selectApplication(appId);
        createFile(1, codec().reverseBytes(DESFireConstants.NDEF_FID_CC), new DESFireFile.StdDataFileSettings(
                IDESFireEV1.CommunicationType.Plain, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E, 0x0F));
        byte[] sizeBytes = codec().intToBytes(size, 2);
        writeData(1, 0, new byte[]{0x00, 0x0F, 0x20, 0x00, 0x3B, 0x00, 0x34, 0x04, 0x06,
                DESFireConstants.NDEF_FID_DATA[0], DESFireConstants.NDEF_FID_DATA[1], sizeBytes[1], sizeBytes[0], 0x00,
                0x00}, IDESFireEV1.CommunicationType.Plain);
        createFile(2, codec().reverseBytes(DESFireConstants.NDEF_FID_DATA), new DESFireFile.StdDataFileSettings(
                IDESFireEV1.CommunicationType.Plain, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E, size));
        writeData(2, 0, new byte[]{0x00, 0x00}, IDESFireEV1.CommunicationType.Plain);
        selectApplication(0);
        mIsT4T = true;
    }

    public boolean isT4T() {
        handleIsT4TInISOWrappedMode();
        return mIsT4T;
    }

    /** Whether the NDEF application can be selected by its DF name. */
    public void handleIsT4TInISOWrappedMode() {
        mIsT4T = selectsNdefApplication();
    }

    public void handleIsT4TInNativeMode() {
        mIsT4T = selectsNdefApplication();
    }

    private boolean selectsNdefApplication() {
        try {
            iso((byte) 0xA4, (byte) 0x04, (byte) 0x0C, DESFireConstants.NDEF_APP_DFNAME, null);
            return true;
        } catch (RuntimeException notFound) {
            return false;
        }
    }

    /** Writes NLEN and the message into the NDEF file (E104) with UPDATE BINARY. */
    public void handleWriteNDEFMessageInISOWrappedMode(byte[] ndef, SessionKey key, KeyType keyType) {
        selectNdefFile();
        byte[] file = codec().joinBytes(new byte[]{(byte) (ndef.length >> 8), (byte) ndef.length}, ndef);
        for (int offset = 0; offset < file.length; offset += maxAPDULength) {
            isoUpdateBinary(null, offset, Arrays.copyOfRange(file, offset, Math.min(file.length, offset + maxAPDULength)));
        }
    }

    /** Writes NLEN and the message into the NDEF file (file 2) with native WriteData. */
    public void handleWriteNDEFMessageInNativeMode(byte[] ndef, SessionKey key) {
        selectNdefFile();
        writeData(2, 0, codec().joinBytes(new byte[]{(byte) (ndef.length >> 8), (byte) ndef.length}, ndef),
                IDESFireEV1.CommunicationType.Plain);
    }

    private void selectNdefFile() {
        iso((byte) 0xA4, (byte) 0x04, (byte) 0x0C, DESFireConstants.NDEF_APP_DFNAME, null);
        iso((byte) 0xA4, (byte) 0x00, (byte) 0x0C, DESFireConstants.NDEF_FID_DATA, null);
    }

    public void writeNDEFMessage(NdefPayload payload, SessionKey key, KeyType keyType) {
        if (!isT4T()) {
            throw new ApduException("The card has no NDEF application", 0);
        }
        byte[] ndef = ((NdefMessage) ((NdefMessageWrapper) payload).message).toByteArray();
        if (mCmdSet == IDESFireEV1.CommandSet.ISO) {
            handleWriteNDEFMessageInISOWrappedMode(ndef, key, keyType);
        } else {
            handleWriteNDEFMessageInNativeMode(ndef, key);
        }
    }

    public void writeNDEF(NdefPayload payload) {
        writeNDEFMessage(payload, null, null);
    }

    /** Reads NLEN from the NDEF file, then the message. */
    public NdefPayload readNDEF() {
        selectNdefFile();
        byte[] nlen = isoReadBinary(0, 2);
        int length = (nlen[0] & 0xFF) << 8 | nlen[1] & 0xFF;
        List<byte[]> parts = new ArrayList<>();
        for (int offset = 0; offset < length; offset += 0xF0) {
            parts.add(isoReadBinary(2 + offset, Math.min(0xF0, length - offset)));
        }
        return new NdefMessageWrapper(codec().concatAll(parts.toArray(new byte[0][])));
    }
}
