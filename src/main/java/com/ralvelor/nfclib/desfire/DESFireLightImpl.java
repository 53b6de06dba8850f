/*
 * Implements the DESFire Light operations declared by IDESFireLight on top of one CardSession.
 * Nearly every public method follows the same path: it logs its inputs, runs ParameterValidator
 * checks, wraps the request in a command object run by MIFAREPrimeCommandController.INS, and logs
 * the result. The short overloads of the file operations first read the file's settings from the
 * card with getFileSettings. They then pass its communication mode and access keys to the full
 * overloads, so each such call costs one extra card exchange. The NDEF methods work through ISO
 * selects and binary reads and writes: isT4T checks the capability container and the length field,
 * readNDEF and writeNDEF move the length-prefixed message, and format turns the factory
 * application into that layout. All log text comes from decryptString, which reads slices of a
 * character table that the static initializer fills before any other member runs, and the static
 * counter fields are shared by every instance.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.graphics.ImageFormat;
import android.nfc.NdefMessage;

import app.nfc.CardSession;
import w2.Cipher2;
import crypto.codec.Logger2;
import crypto.CryptoUtility;
import com.strings.decoder.Counter;
import crypto.codec.DerivedKey;
import crypto.codec.EcKeyCodec;
import crypto.SessionKey;
import common.LogLevel;
import app.util.ViewUtils;
import text.TextDecoder;
import app.nfc.CardType;
import exceptions.ApduException;
import reader.NfcReader;
import ndef.NdefMessageWrapper;
import ndef.NdefPayload;

import javax.crypto.spec.SecretKeySpec;
import java.util.Arrays;


/**
 * Package-private class. Each instance is bound to one CardSession, but the constructor also hands
 * the session's logger and transport to shared singletons (DESFireLightContext and
 * ChainingAwareMIFAREAPDUHandler.INS), and all commands go through the static
 * MIFAREPrimeCommandController.INS. State held there belongs to the process, not to this object.
 */
class DESFireLightImpl implements IDESFireLight {

    /**
     * Vendor byte value. isNXP compares the first version byte with the literal 4, which equals
     * this constant, instead of referring to it.
     */
    private static final byte NXP_VENDOR_ID = 0x04;

    /**
     * Equals the literal 640 that getTotalMemory returns. The two are not linked, so changing one
     * leaves the other as it is.
     */
    private static final int TOTAL_USER_MEMORY = 640;

    /**
     * The session this object works against. Its channel is the logger, its transport feeds the
     * APDU handler and getReader, its listener supplies the codec for doOriginalityCheck, and it
     * is passed to the helper, the secure messaging initializers and MFPGetUID.
     */
    private final CardSession customModules;
    /**
     * Same Logger2 as customModules.channel. logDebug and the other private log helpers write
     * through this reference, while format, isT4T, getCardUID, readSignature and writeNDEF call
     * customModules.channel directly.
     */
    private final Logger2 mLogger;

    /**
     * Built from the same session. It parses the raw settings bytes in getFileSettings and
     * performs the data-file reads behind both readData forms.
     */
    private final DESFireLightHelper mDESFireLightHelper;
    /**
     * Provider taken from the static CardSession.getProvider(). Every use casts it to EcKeyCodec
     * for reverseBytes, bytesToInt, toHex or concatAll, so a provider of another type makes those
     * calls throw ClassCastException.
     */
    private final CryptoUtility mUtility;
    /**
     * Sixteen-byte key used only by format. There it is wrapped in a SecretKeySpec for the two EV2
     * authentications with key number 0.
     */
    private final byte[] KEY_AES128_DEFAULT = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};

    Cipher2 mECBdesCipher;

    /**
     * The five int counters below are static, so all instances share them. The methods up to
     * clearRecordFile mostly step apduExchange and Base64, and the later ones step flowIndex and
     * flowCounter. Each update is reduced modulo 128, so values that start at zero or one stay
     * within 0..127.
     */
    private static int flowCounter;
    private static int flowState = 1;
    private static int apduExchange = 1;
    /**
     * Seed mixed into every decoded character by decryptString. It is set once, by
     * AndroidApduHandler.
     */
    private static long decode;
    /**
     * Character table of 5330 entries filled by AndroidApduHandler. decryptString reads contiguous
     * slices of it, chosen by offset and length.
     */
    private static char[] getReader;
    private static int Base64;
    /**
     * Decoded once in the static initializer and interned. This field, like TAG below, is not read
     * by any method of this class.
     */
    private static final String mPublicKey;
    private static final String TAG;
    /**
     * Sixteen-byte DF name that format selects first. It names the application before
     * setApplicationDFName gives that application NDEF_APP_DFNAME.
     */
    private static final byte[] DEFAULT_DF_NAME_DFL_APP;
    /**
     * DF name that isT4T, readNDEF, handleWriteNDEFMessage and format select. format also assigns
     * it to the application through setApplicationDFName.
     */
    private static final byte[] NDEF_APP_DFNAME;
    /**
     * Two-byte ISO identifier. format passes it through reverseBytes and hands it to
     * setApplicationDFName together with NDEF_APP_DFNAME.
     */
    private static final byte[] NDEF_APP_ID;
    /**
     * File id that format gives to file 31 when it renumbers that file to 5. The code selects it,
     * after reverseBytes, to reach the capability container.
     */
    private static final byte[] NDEF_CC_FID;
    /**
     * File id that format gives to file 4. It is written into the capability container, and the
     * code selects it (after reverseBytes) to read or write the length-prefixed NDEF message.
     */
    private static final byte[] NDEF_DATA_FID;
    /**
     * cipherState and nextCipherState are read and written inside decryptString, but neither value
     * ever reaches the decoded characters.
     */
    private static int cipherState;
    private static int nextCipherState = 1;
	private static int sequence;

    // Counters stepped by the scrambled control flow; they carry no card state.
    private static int flowIndex = 1;

    static {
        // Must come first in the static block. It fills getReader and decode, which both
        // decryptString calls below read; with getReader still null, the length test at the top of
        // decryptString would throw NullPointerException.
        AndroidApduHandler();
        // String constants are stored encoded and decoded at class load
        int keyLength = 114 - TextUtils.indexOf("", "", 0, 0);
        int keyOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 4846;
        char keySeed = (char) (40833 - KeyEvent.getDeadChar(0, 0));
        Object[] keyResult = new Object[1];
        // The decoded text comes back in slot 0 of keyResult and is interned on the next line.
        // Equal texts decoded again later in the class then share one String instance.
        decryptString(keyLength, keyOffset, keySeed, keyResult);
        mPublicKey = ((String) keyResult[0]).intern();
        int tagLength = 16 - View.MeasureSpec.getMode(0);
        int tagOffset = View.combineMeasuredStates(0, 0) + 4542;
        char tagSeed = (char) KeyEvent.normalizeMetaState(0);
        Object[] tagResult = new Object[1];
        decryptString(tagLength, tagOffset, tagSeed, tagResult);
        TAG = ((String) tagResult[0]).intern();
        // The byte constants are plain literal arrays, assigned after the two strings are decoded.
        // Only the string decoding depends on the table being filled.
        DEFAULT_DF_NAME_DFL_APP = new byte[]{-96, 0, 0, 3, -106, 86, 67, 65, 3, -16, 21, 64, 0, 0, 0, 11};
        NDEF_APP_DFNAME = new byte[]{-46, 118, 0, 0, -123, 1, 1};
        NDEF_APP_ID = new byte[]{-31, 16};
        NDEF_CC_FID = new byte[]{-31, 3};
        NDEF_DATA_FID = new byte[]{-31, 4};
        // apduExchange still holds its initial 1 here, so nextState is 48. Base64 becomes 48, and
        // because 48 is even the throw below is not reached and class loading completes.
        int nextState = apduExchange + 47;
        Base64 = nextState % 128;
        if (nextState % 2 != 0) {
            throw null;
        }
    }

    /**
     * Order matters here. The logger is taken from the session first.
     * resetAuthStateAndClearSecureSessionData is then invoked on the shared
     * MFPSecureMessagingManager, and the shared context and APDU handler are pointed at this
     * session before the helper, which uses the same session, is built.
     */
    public DESFireLightImpl(final CardSession customModules) {
        this.customModules = customModules;
        this.mLogger = customModules.channel;
        MFPSecureMessagingManager.getIns().resetAuthStateAndClearSecureSessionData();
        DESFireLightContext.getInstance().setLogger(customModules.channel);
        ChainingAwareMIFAREAPDUHandler.INS.setAPDUHandler(customModules.transport);
        mDESFireLightHelper = new DESFireLightHelper(customModules);
        // mUtility comes from the static CardSession.getProvider(), not from the customModules
        // instance passed in.
        mUtility = CardSession.getProvider();
    }

    /**
     * Public and static, so any caller can rebuild the table and the seed. The static initializer
     * calls it before the first decryptString call, and every later decode reads what it stores.
     */
    public static void AndroidApduHandler() {
        char[] cs = new char[5330];
        TextDecoder.decode("", "ISO-8859-1", cs, 0, 5330);
        getReader = cs;
        decode = 5955159150765158953L;
    }

    // Decodes stringLen characters of the obfuscated character table, starting at offset, into outArray[0].
    private static void decryptString(int stringLen, int offset, char mask, Object[] outArray) {
        // A slice outside the (stripped) table yields an empty string.
        if (stringLen < 0 || offset < 0 || offset + stringLen > getReader.length) { outArray[0] = ""; return; }
        // Counter is a mutable holder. Each loop keeps its position both in loopCounter.value and
        // in a local index and moves the two forward together, so the loop ends when index reaches
        // stringLen.
        Counter loopCounter = new Counter();
        // One long per output character, because the mixing below uses 64-bit constants and
        // multiplication.
        long[] res = new long[stringLen];
        loopCounter.value = 0;
        while (true) {
            int index = loopCounter.value;
            if (index >= stringLen) {
                break;
            }
            // curIdx feeds only the nextCipherState updates. The decoded character depends only on
            // the table entry, its position, decode and mask.
            int curIdx = cipherState;
            nextCipherState = (curIdx + 107) % 128;
            // The table entry is XORed with the 64-bit constant and narrowed to char. The 64-bit
            // product of index and (constant XOR decode) is then XORed in, and finally the mask.
            // At index 0 that product is 0, so the first character is just the narrowed table term
            // XOR mask.
            res[index] = (char) (int) (getReader[offset + index] ^ 0xa616c08ee57f916bL) ^ index * (0xa616c08ee57f916bL ^ decode) ^ mask;
            index++;
            loopCounter.value = index;
            nextCipherState = (curIdx + 81) % 128;
        }
        // Second pass: each long is narrowed to char, so only the low 16 bits of the mixed value
        // reach the text.
        char[] workBuf = new char[stringLen];
        loopCounter.value = 0;
        while (true) {
            int index = loopCounter.value;
            if (index >= stringLen) {
                break;
            }
            workBuf[index] = (char) (int) res[index];
            index++;
            loopCounter.value = index;
        }
        // The result always has exactly stringLen characters, because both loops cover the whole
        // requested slice.
        String decoded = new String(workBuf);
        nextCipherState = (cipherState + 123) % 128;
        outArray[0] = decoded;
    }

    /**
     * Sets the card up for NDEF unless isT4T already reports a usable layout, in which case it
     * only logs. The steps run in a fixed order: select the factory application by
     * DEFAULT_DF_NAME_DFL_APP, authenticate, give it the NDEF DF name, set plain access on files 4
     * and 31, renumber and re-identify them, select and authenticate again, drop file 15, then
     * write the capability container and the NDEF data file.
     */
    private void format() {
        int state = apduExchange + 123;
        Base64 = state % 128;
        if (state % 2 != 0) {
            isT4T();
            throw null;
        }
        // isT4T does its own selects and catches its own failures. On a card without the NDEF
        // layout it returns false, and the full setup below runs.
        if (isT4T()) {
            Base64 = (apduExchange + 77) % 128;
            Logger2 logger = customModules.channel;
            LogLevel level = LogLevel.OPERATION;
            int length1 = (ViewConfiguration.getPressedStateDuration() >> 16) + 16;
            int offset1 = TextUtils.indexOf("", '0', 0) + 4543;
            char mask1 = (char) (-1 - MotionEvent.axisFromString(""));
            Object[] text1 = new Object[1];
            decryptString(length1, offset1, mask1, text1);
            String tag = ((String) text1[0]).intern();
            // AndroidCharacter.getMirror('0') returns '0' (48), because the digit has no mirrored
            // form. This length is therefore 79 - 48 = 31, and mask2 two lines down is 48 - 48 =
            // 0.
            int length2 = 79 - AndroidCharacter.getMirror('0');
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int offset2 = 5057 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
            char mask2 = (char) (48 - AndroidCharacter.getMirror('0'));
            Object[] text2 = new Object[1];
            decryptString(length2, offset2, mask2, text2);
            logger.log(level, tag, ((String) text2[0]).intern());
            return;
        }

        isoSelectApplicationByDFName(DEFAULT_DF_NAME_DFL_APP);
        byte[] defaultKey = KEY_AES128_DEFAULT;
        int algorithmLength = 3 - View.resolveSizeAndState(0, 0, 0);
        int algorithmOffset = 5086 - (byte) KeyEvent.getModifierMetaStateMask();
        char algorithmMask = (char) (Color.green(0) + 48458);
        Object[] algorithm = new Object[1];
        decryptString(algorithmLength, algorithmOffset, algorithmMask, algorithm);
        String algorithmName = ((String) algorithm[0]).intern();
        // The key bytes are wrapped with the algorithm name decoded just above and stored in a
        // DerivedKey. DerivedKey is what is passed as the SessionKey argument of
        // authenticateEV2First.
        SecretKeySpec dfaSesKeySpec = new SecretKeySpec(defaultKey, algorithmName);
        DerivedKey dfaSesKey = new DerivedKey();
        dfaSesKey.key = dfaSesKeySpec;
        // Key number 0 with no PCD capabilities. This authentication comes before any
        // configuration or file-settings command is sent.
        authenticateEV2First(0, dfaSesKey, null);
        byte[] appDFName = NDEF_APP_DFNAME;
        // Gives the application the NDEF DF name and the reversed NDEF_APP_ID as its ISO
        // identifier. From here on the code selects it by NDEF_APP_DFNAME.
        setApplicationDFName(appDFName, ((EcKeyCodec) mUtility).reverseBytes(NDEF_APP_ID));
        // One settings object, with plain communication mode and 0x0E in each of the four access
        // bytes, is applied to file 4 and to file 31 while they still have those numbers.
        MFPDESFireFile.DataFileSettings settings = new MFPDESFireFile.DataFileSettings(MFPCard.CommunicationMode.Plain, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E, (byte) 0x0E);
        changeFileSettings(4, settings);
        changeFileSettings(31, settings);
        // Rename mapping: file 4 keeps number 4 and takes NDEF_DATA_FID as its ISO id, and file
        // 0x1F (31) becomes number 5 with NDEF_CC_FID. That is why isT4T, readNDEF and the writes
        // below reach them through those ids.
        FileRenamingConfigurationStructure frcs = new FileRenamingConfigurationStructure();
        frcs.setFirstFileNewNumber((byte) 0x04).setFirstFileOldNumber((byte) 0x04).setFirstFileNewID(NDEF_DATA_FID);
        frcs.setSecondFileOldNumber((byte) 0x1F).setSecondFileNewNumber((byte) 0x05).setSecondFileNewID(NDEF_CC_FID);
        setConfigRenameFile(frcs);
        // The application is selected again by the DF name set above and authenticated again with
        // the same key before transaction MAC file 15 is deleted.
        isoSelectApplicationByDFName(appDFName);
        authenticateEV2First(0, dfaSesKey, null);
        try {
            deleteTransactionMACFile(15);
        } catch (Exception ex) {
            // Failure to delete is ignored
        }
        // Selected once more before the ISO file operations, whatever the delete attempt did.
        isoSelectApplicationByDFName(NDEF_APP_DFNAME);
        isoSelectApplicationOrFile(((EcKeyCodec) mUtility).reverseBytes(NDEF_CC_FID));
        final byte ZERO = 0x00;
        // Fifteen capability-container bytes. Bytes 9 and 10 are NDEF_DATA_FID, and bytes 11 and
        // 12 (0x01, 0x00) are the pair that isT4T turns into the maximum NDEF size; isT4T reads
        // exactly these four bytes, starting at offset 9.
        byte[] data = new byte[] {ZERO, (byte) 0x0F, (byte) 0x20, ZERO, (byte) 0x3B, ZERO, (byte) 0x34, (byte) 0x04, (byte) 0x06,
            NDEF_DATA_FID[0], NDEF_DATA_FID[1], (byte) 0x01, ZERO, (byte) 0, (byte) 0 };
        // Written at offset 0 with a null file id. The capability file was selected on the line
        // before.
        isoUpdateBinary(null, 0, data);

        isoSelectApplicationOrFile(((EcKeyCodec) mUtility).reverseBytes(NDEF_DATA_FID));
        // Five bytes. The first two form the length field that readNDEF and isT4T read at offset
        // 0, and the remaining three sit where readNDEF starts reading the message, at offset 2.
        isoUpdateBinary(null, 0, new byte[] { (byte) 0x00, (byte) 0x03, (byte) 0xd0, (byte) 0x00, (byte) 0x00 });

        Logger2 logger = customModules.channel;
        LogLevel level = LogLevel.OPERATION;
        int length3 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 16;
        int offset3 = 4542 - Color.argb(0, 0, 0, 0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        char mask3 = (char) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        String tag = ((String) text3[0]).intern();
        int length4 = Color.green(0) + 25;
        int offset4 = 5090 - (ViewConfiguration.getEdgeSlop() >> 16);
        float minVolume = AudioTrack.getMinVolume();
        char mask4 = (char) (18180 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        Object[] text4 = new Object[1];
        decryptString(length4, offset4, mask4, text4);
        logger.log(level, tag, ((String) text4[0]).intern());
    }

    /**
     * Writes already length-prefixed NDEF bytes into the NDEF data file in pieces of at most 50
     * bytes, each at its own byte offset. The NDEF application and data file are selected first,
     * and every isoUpdateBinary call passes a null file id. On the block path below, 132 bytes
     * become writes of 50 bytes at offset 0, 50 bytes at 50 and 32 bytes at 100.
     */
    private void handleWriteNDEFMessage(byte[] ndefMessage) {
        apduExchange = (Base64 + 77) % 128;
        Logger2 logger = customModules.channel;
        LogLevel level = LogLevel.OPERATION;
        int length1 = Color.blue(0) + 16;
        long uptimeMillis = SystemClock.uptimeMillis();
        int offset1 = 4543 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char mask1 = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        Object[] text1 = new Object[1];
        decryptString(length1, offset1, mask1, text1);
        String tag = ((String) text1[0]).intern();
        int length2 = 28 - Color.alpha(0);
        int offset2 = 5237 - MotionEvent.axisFromString("");
        char mask2 = (char) (13517 - View.combineMeasuredStates(0, 0));
        Object[] text2 = new Object[1];
        decryptString(length2, offset2, mask2, text2);
        logger.log(level, tag, ((String) text2[0]).intern());
        isoSelectApplicationByDFName(NDEF_APP_DFNAME);
        isoSelectApplicationOrFile(((EcKeyCodec) mUtility).reverseBytes(NDEF_DATA_FID));

        byte[] readBlock;
        int pos;
        // len counts the bytes not yet written. The block loop runs only while more than 50
        // remain, so it leaves between 1 and 50 bytes for the final write.
        int len = ndefMessage.length;
        // A message of up to 50 bytes needs no splitting.
        if (len <= 50) {
            int state = Base64 + 95;
            apduExchange = state % 128;
            if (state % 2 == 0) {
                isoUpdateBinary(null, 1, ndefMessage);
            } else {
                // Write complete message
                isoUpdateBinary(null, 0, ndefMessage);
            }
        } else {
            // One 50-byte buffer serves every full block. arraycopy overwrites all 50 bytes before
            // each write, so nothing from an earlier block leaks into a later one.
            readBlock = new byte[50];
            int offset = 0;
            while (len > 50) {
                int state = Base64 + 53;
                apduExchange = state % 128;
                if (state % 2 == 0) {
                    len -= 124;
                    System.arraycopy(ndefMessage, offset % 78, readBlock, 0, 38);
                    isoUpdateBinary(null, offset >> 96, readBlock);
                    offset += 2;
                    continue;
                }
                // pos = offset * 50 turns the block counter into a byte offset: blocks 0, 1 and 2
                // start at 0, 50 and 100.
                len -= 50;
                pos = offset * 50;
                System.arraycopy(ndefMessage, pos, readBlock, 0, 50);
                // Write partial data
                isoUpdateBinary(null, pos, readBlock);
                offset++;
            }

            // The tail gets an array of exactly the remaining size, so no padding is written. For
            // example, 100 bytes give one full block at 0 and then a 50-byte tail at offset 50.
            byte[] lastBlock = new byte[len];
            pos = offset * 50;
            System.arraycopy(ndefMessage, pos, lastBlock, 0, len);
            // Write remaining partial data
            isoUpdateBinary(null, pos, lastBlock);
        }
        Logger2 endLogger = customModules.channel;
        LogLevel endLevel = LogLevel.OPERATION;
        int length3 = KeyEvent.getDeadChar(0, 0) + 16;
        int offset3 = TextUtils.getOffsetAfter("", 0) + 4542;
        char mask3 = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        String endTag = ((String) text3[0]).intern();
        int length4 = 30 - TextUtils.indexOf("", "", 0, 0);
        int offset4 = 5265 - TextUtils.lastIndexOf("", '0', 0, 0);
        char mask4 = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        Object[] text4 = new Object[1];
        decryptString(length4, offset4, mask4, text4);
        endLogger.log(endLevel, endTag, ((String) text4[0]).intern());
    }

    /**
     * Starts an AES EV2 session with key keyNo. The log line, with the key number, the session
     * key's string form and the capabilities, is written before validateAuthenticateEV2FirstParams
     * runs, so arguments that fail validation are still logged.
     */
    @Override
    public void authenticateEV2First(int keyNo, SessionKey sesKey, byte[] pcdCapabilities) {
        StringBuilder logMsg = new StringBuilder();
        int length1 = Gravity.getAbsoluteGravity(0, 0) + 57;
        int combineMeasuredStates = View.combineMeasuredStates(0, 0);
        char mask1 = (char) (Color.alpha(0) + 32507);
        Object[] text1 = new Object[1];
        decryptString(length1, combineMeasuredStates, mask1, text1);
        logMsg.append(((String) text1[0]).intern());
        logMsg.append(keyNo);
        int length2 = 10 - (byte) KeyEvent.getModifierMetaStateMask();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int offset2 = 58 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        char mask2 = (char) (3246 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        Object[] text2 = new Object[1];
        decryptString(length2, offset2, mask2, text2);
        logMsg.append(((String) text2[0]).intern());
        logMsg.append(sesKey);
        int length3 = 20 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        int offset3 = TextUtils.indexOf("", '0', 0) + 69;
        char mask3 = (char) View.resolveSizeAndState(0, 0, 0);
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) text3[0], logMsg), pcdCapabilities, logMsg));
        ParameterValidator.validateAuthenticateEV2FirstParams(keyNo, sesKey, pcdCapabilities);
        // A new initializer is built on every call and receives keyNo as a byte, which keeps only
        // the low 8 bits (257 would become 1). Validation has already run on the full int.
        new AESSecureMessagingTypeInitializer(customModules).initialize((byte) keyNo, pcdCapabilities, sesKey);
        int length4 = (ViewConfiguration.getPressedStateDuration() >> 16) + 37;
        int offset4 = TextUtils.lastIndexOf("", '0', 0, 0) + 89;
        char mask4 = (char) (23612 - Drawable.resolveOpacity(0, 0));
        Object[] text4 = new Object[1];
        decryptString(length4, offset4, mask4, text4);
        logDebug(((String) text4[0]).intern());
        apduExchange = (Base64 + 81) % 128;
    }

    /**
     * Follow-up EV2 authentication. It has the same shape as authenticateEV2First, but the
     * initializer is flagged with setNonFirstAuthentication(true) and gets null capabilities, so
     * only the key number and the session key are logged and validated.
     */
    @Override
    public void authenticateEV2NonFirst(int keyNo, SessionKey sesKey) {
        StringBuilder logMsg = new StringBuilder();
        int length1 = 59 - TextUtils.indexOf("", '0', 0);
        int offset1 = (ViewConfiguration.getEdgeSlop() >> 16) + 125;
        char mask1 = (char) (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] text1 = new Object[1];
        decryptString(length1, offset1, mask1, text1);
        StringBuilder keyMsg = logMsg.append(((String) text1[0]).intern()).append(keyNo);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int length2 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 10;
        int offset2 = TextUtils.getCapsMode("", 0, 0) + 57;
        float pointLength = PointF.length(0.0F, 0.0F);
        char mask2 = (char) (3246 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
        Object[] text2 = new Object[1];
        decryptString(length2, offset2, mask2, text2);
        logDebug(keyMsg.append(((String) text2[0]).intern()).append(sesKey).toString());

        // Validation comes after the log line and before the initializer is built, so nothing
        // reaches the card if it fails.
        ParameterValidator.validateAuthenticateEV2NonFirst(keyNo, sesKey);
        new AESSecureMessagingTypeInitializer(customModules).setNonFirstAuthentication(true)
                .initialize((byte) keyNo, null, sesKey);
        int length3 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 40;
        int offset3 = 185 - View.MeasureSpec.getSize(0);
        char mask3 = (char) Drawable.resolveOpacity(0, 0);
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        logDebug(((String) text3[0]).intern());
        Base64 = (apduExchange + 53) % 128;
    }

    /**
     * LRP form of first authentication. The key is raw bytes rather than SessionKey and goes to the
     * LRP initializer.
     */
    @Override
    public void authenticateLRPFirst(int keyNo, byte[] sesKey, byte[] pcdCapabilities) {
        StringBuilder logMsg = new StringBuilder();
        int length1 = 57 - View.resolveSizeAndState(0, 0, 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        int offset1 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 225;
        char mask1 = (char) (ViewConfiguration.getTouchSlop() >> 8);
        Object[] text1 = new Object[1];
        decryptString(length1, offset1, mask1, text1);
        logMsg.append(((String) text1[0]).intern());
        logMsg.append(keyNo);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int length2 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 7;
        int offset2 = 282 - (ViewConfiguration.getEdgeSlop() >> 16);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char mask2 = (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
        Object[] text2 = new Object[1];
        decryptString(length2, offset2, mask2, text2);
        logMsg.append(((EcKeyCodec) ViewUtils.factoryWith((String) text2[0], logMsg)).bytesToHex(sesKey));
        int length3 = KeyEvent.keyCodeFromString("") + 20;
        float maxVolume = AudioTrack.getMaxVolume();
        int offset3 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 67;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char mask3 = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) text3[0], logMsg), pcdCapabilities, logMsg));

        // Validated after the log line. The LRP initializer then gets the raw key bytes and the
        // capabilities, with keyNo narrowed to a byte.
        ParameterValidator.validateAuthenticateLRPFirstParams(keyNo, sesKey, pcdCapabilities);
        new LRPSecureMessagingTypeInitializer(customModules).initialize((byte) keyNo, pcdCapabilities, sesKey);
        int length4 = TextUtils.indexOf("", "") + 37;
        int offset4 = View.getDefaultSize(0, 0) + 289;
        char mask4 = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] text4 = new Object[1];
        decryptString(length4, offset4, mask4, text4);
        logDebug(((String) text4[0]).intern());
        int state = Base64 + 95;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    /**
     * LRP follow-up authentication. It works like authenticateLRPFirst, but the initializer has
     * the non-first flag set and gets null capabilities; the key bytes are passed to appendEncoded
     * for the log line.
     */
    @Override
    public void authenticateLRPNonFirst(int keyNo, byte[] sesKey) {
        StringBuilder logMsg = new StringBuilder();
        float complexToFloat = TypedValue.complexToFloat(0);
        int length1 = 60 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        int offset1 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 326;
        char mask1 = (char) (Color.red(0) + 28604);
        Object[] text1 = new Object[1];
        decryptString(length1, offset1, mask1, text1);
        logMsg.append(((String) text1[0]).intern());
        logMsg.append(keyNo);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int length2 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 6;
        int offset2 = Color.argb(0, 0, 0, 0) + 282;
        char mask2 = (char) KeyEvent.normalizeMetaState(0);
        Object[] text2 = new Object[1];
        decryptString(length2, offset2, mask2, text2);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) text2[0], logMsg), sesKey, logMsg));

        // The LRP checks take the raw byte array, unlike the EV2 checks, which take a SessionKey.
        ParameterValidator.validateAuthenticateLRPNonFirstParams(keyNo, sesKey);
        new LRPSecureMessagingTypeInitializer(customModules).setNonFirstAuthentication(true)
                .initialize((byte) keyNo, null, sesKey);
        int length3 = 40 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int offset3 = Drawable.resolveOpacity(0, 0) + 386;
        char mask3 = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] text3 = new Object[1];
        decryptString(length3, offset3, mask3, text3);
        logDebug(((String) text3[0]).intern());
        int state = Base64 + 119;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    /**
     * Changes key keyNo from keyOld to keyNew and sets keyVersion. An opening text is logged
     * first. Both keys are then checked for null or empty and for length before the detail line is
     * built, and that line carries the key number and version with each key shown as four
     * asterisks.
     */
    @Override
    public void changeKey(int keyNo, byte[] keyOld, byte[] keyNew, byte keyVersion) {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        Object[] objArr = new Object[1];
        decryptString(22 - ExpandableListView.getPackedPositionType(0L), 1500 - (ViewConfiguration.getWindowTouchSlop() >> 8), (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 59485), objArr);
        logDebug(((String) objArr[0]).intern());
        ParameterValidator.validateNullOrEmpty(keyOld);
        ParameterValidator.validateNullOrEmpty(keyNew);
        ParameterValidator.validateKeyLength(keyOld);
        ParameterValidator.validateKeyLength(keyNew);
        StringBuilder sb = new StringBuilder();
        Object[] objArr2 = new Object[1];
        decryptString(TextUtils.getCapsMode("", 0, 0) + 36, ExpandableListView.getPackedPositionType(0L) + 1522, (char) (ViewConfiguration.getTapTimeout() >> 16), objArr2);
        sb.append(((String) objArr2[0]).intern());
        sb.append(keyNo);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] objArr3 = new Object[1];
        decryptString(TextUtils.lastIndexOf("", '0') + 13, (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1558, (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)), objArr3);
        // key material is not written to the log
        ViewUtils.factoryWith((String) objArr3[0], sb);
        sb.append("****");
        Object[] objArr4 = new Object[1];
        decryptString((ViewConfiguration.getJumpTapTimeout() >> 16) + 8, View.resolveSize(0, 0) + 1570, (char) (View.combineMeasuredStates(0, 0) + 50433), objArr4);
        ViewUtils.factoryWith((String) objArr4[0], sb);
        sb.append("****");
        float length = PointF.length(0.0F, 0.0F);
        Object[] objArr5 = new Object[1];
        decryptString(16 - (ViewConfiguration.getKeyRepeatDelay() >> 16), 1577 - ExpandableListView.getPackedPositionChild(0L), (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), objArr5);
        EcKeyCodec prefixed = ViewUtils.factoryWith((String) objArr5[0], sb);
        // The version byte is wrapped in a one-element array so appendEncoded can render it as
        // hex, like the other byte arrays.
        byte[] versionBytes = {keyVersion};
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) prefixed, versionBytes, sb));
        // MFPChangeKeyCommand receives the int keyNo as it is. Unlike the authentication methods,
        // no byte narrowing happens here.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPChangeKeyCommand(keyNo, keyOld, keyNew, keyVersion));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] objArr6 = new Object[1];
        decryptString((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 21, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1594, (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 20905), objArr6);
        logDebug(((String) objArr6[0]).intern());
        Base64 = (apduExchange + 85) % 128;
    }

    /**
     * Convenience form. It reads the file's settings from the card and passes them to
     * clearRecordFile(int, FileSettings), which requires record file settings and forwards their
     * communication mode and access keys.
     */
    @Override
    public void clearRecordFile(int fileNumber) {
        StringBuilder sb = new StringBuilder();
        Object[] objArr = new Object[1];
        decryptString(TextUtils.lastIndexOf("", '0', 0, 0) + 41, 3694 - Color.alpha(0), (char) View.getDefaultSize(0, 0), objArr);
        logDebug(ViewUtils.appendInterned((String) objArr[0], sb, fileNumber));
        ParameterValidator.validateFileNumber(fileNumber);
        // getFileSettings costs one card exchange before the clear command itself is sent.
        clearRecordFile(fileNumber, getFileSettings(fileNumber));
        int i = apduExchange + 53;
        Base64 = i % 128;
        if (i % 2 != 0) {
            int i2 = 62 / 0;
        }
    }

    /**
     * Logs the reader id, checks it with validateCommitReaderIDParameter and sends
     * MFPCommitReaderIdCommand. The card's response bytes are logged as hex and returned
     * unchanged.
     */
    @Override
    public byte[] commitReaderId(byte[] readerId) {
        Object[] objArr = new Object[1];
        decryptString((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 26, 4055 - ImageFormat.getBitsPerPixel(0), (char) KeyEvent.keyCodeFromString(""), objArr);
        logDebug(((String) objArr[0]).intern());
        StringBuilder sb = new StringBuilder();
        Object[] objArr2 = new Object[1];
        decryptString((ViewConfiguration.getJumpTapTimeout() >> 16) + 51, TextUtils.getTrimmedLength("") + 4082, (char) (21009 - AndroidCharacter.getMirror('0')), objArr2);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) objArr2[0], sb), readerId, sb));
        ParameterValidator.validateCommitReaderIDParameter(readerId);
        byte[] response = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPCommitReaderIdCommand(readerId));
        StringBuilder sb2 = new StringBuilder();
        Object[] objArr3 = new Object[1];
        decryptString(TextUtils.getTrimmedLength("") + 42, 4132 - TextUtils.indexOf("", '0', 0, 0), (char) TextUtils.getOffsetBefore("", 0), objArr3);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) objArr3[0], sb2), response, sb2));
        apduExchange = (Base64 + 113) % 128;
        return response;
    }

    /**
     * Creates transaction MAC file fileNo from the given settings and key. The settings are logged
     * through their toString and the key as four asterisks, and validateCreateTMACParams runs
     * after the opening log line and before the command is built.
     */
    @Override
    public void createTransactionMACFile(int fileNo, MFPDESFireFile.TransactionMACFileSettings transactionMACFileSettings, byte[] key) {
        StringBuilder sb = new StringBuilder();
        float minVolume = AudioTrack.getMinVolume();
        Object[] objArr = new Object[1];
        decryptString((ViewConfiguration.getFadingEdgeLength() >> 16) + 51, ExpandableListView.getPackedPositionChild(0L) + 1952, (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 33924), objArr);
        StringBuilder append = sb.append(((String) objArr[0]).intern()).append(fileNo);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] objArr2 = new Object[1];
        decryptString((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1, 551 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), (char) (TextUtils.indexOf("", "") + 9384), objArr2);
        logDebug(TextDecoder.appendAndBuild((String) objArr2[0], append));
        ParameterValidator.validateCreateTMACParams(fileNo, transactionMACFileSettings, key);
        StringBuilder tmacFileSettings = new StringBuilder();
        Object[] objArr3 = new Object[1];
        decryptString(TextUtils.getOffsetBefore("", 0) + 43, 2002 - (ViewConfiguration.getEdgeSlop() >> 16), (char) View.resolveSize(0, 0), objArr3);
        tmacFileSettings.append(((String) objArr3[0]).intern());
        tmacFileSettings.append(fileNo);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        Object[] objArr4 = new Object[1];
        decryptString(18 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1), View.resolveSizeAndState(0, 0, 0) + 2045, (char) (38583 - Color.argb(0, 0, 0, 0)), objArr4);
        tmacFileSettings.append(((String) objArr4[0]).intern());
        tmacFileSettings.append(transactionMACFileSettings.toString());
        float length = PointF.length(0.0F, 0.0F);
        Object[] objArr5 = new Object[1];
        decryptString(12 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), AndroidCharacter.getMirror('0') + 2014, (char) TextUtils.getOffsetAfter("", 0), objArr5);
        // key material is not written to the log
        ViewUtils.factoryWith((String) objArr5[0], tmacFileSettings);
        StringBuilder withKey = tmacFileSettings.append("****");
        Object[] objArr6 = new Object[1];
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so this offset works out to
        // -16775142 + 16777216 = 2074.
        decryptString(TextUtils.lastIndexOf("", '0') + 5, -16775142 - Color.rgb(0, 0, 0), (char) (38587 - TextUtils.lastIndexOf("", '0', 0, 0)), objArr6);
        logDebug(TextDecoder.appendAndBuild((String) objArr6[0], withKey));
        // The key array goes into the command unchanged. Only the log line hides it.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPCreateTransactionMacFileCommand(fileNo, transactionMACFileSettings, key));
        StringBuilder sb2 = new StringBuilder();
        Object[] objArr7 = new Object[1];
        decryptString(android.os.Process.getGidForName("") + 58, 2078 - Color.blue(0), (char) (android.os.Process.myTid() >> 22), objArr7);
        StringBuilder append2 = sb2.append(((String) objArr7[0]).intern()).append(fileNo);
        Object[] objArr8 = new Object[1];
        decryptString((ViewConfiguration.getPressedStateDuration() >> 16) + 1, 550 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (char) (Color.green(0) + 9384), objArr8);
        logDebug(TextDecoder.appendAndBuild((String) objArr8[0], append2));
        int i = Base64 + 49;
        apduExchange = i % 128;
        if (i % 2 == 0) {
            int i2 = 64 / 0;
        }
    }

    /**
     * Adds amount to value file fileNo. The order is: log, check the file number, require a
     * non-negative amount, read the settings from the card, require a value file, then send the
     * credit command with those settings attached.
     */
    @Override
    public void credit(int fileNo, int amount) {
        StringBuilder sb = new StringBuilder();
        Object[] objArr = new Object[1];
        decryptString(TextUtils.indexOf("", '0') + 38, 2643 - (ViewConfiguration.getKeyRepeatDelay() >> 16), (char) TextUtils.getTrimmedLength(""), objArr);
        StringBuilder append = sb.append(((String) objArr[0]).intern()).append(fileNo);
        Object[] objArr2 = new Object[1];
        decryptString(7 - View.getDefaultSize(0, 0), (ViewConfiguration.getTapTimeout() >> 16) + 2680, (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 38237), objArr2);
        logDebug(ViewUtils.appendInterned((String) objArr2[0], append, amount));
        ParameterValidator.validateFileNumber(fileNo);
        Object[] objArr3 = new Object[1];
        decryptString(TextUtils.indexOf("", '0', 0) + 44, ExpandableListView.getPackedPositionGroup(0L) + 2687, (char) (ExpandableListView.getPackedPositionChild(0L) + 1), objArr3);
        ParameterValidator.validateNonNegative(amount, ((String) objArr3[0]).intern());
        // The settings are read from the card both to confirm the file is a value file and to
        // travel with the command.
        MFPDESFireFile.FileSettings fileSettings = getFileSettings(fileNo);
        ParameterValidator.validateValueFile(fileNo, fileSettings);
        // fileNo is narrowed to a byte for the command. validateFileNumber has already run on the
        // full int.
        MIFAREPrimeCommandController.INS.executeCommand(new DESFireLightCreditOperationCommand((byte) fileNo, amount, fileSettings));
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
        Object[] objArr4 = new Object[1];
        decryptString((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 23, 2731 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1), (char) (3019 - (ViewConfiguration.getTouchSlop() >> 8)), objArr4);
        logDebug(((String) objArr4[0]).intern());
        Base64 = (apduExchange + 77) % 128;
    }

    /**
     * Counterpart of credit for subtraction. It makes the same checks in the same order and ends
     * in a DESFireLightDebitOperationCommand that carries the value file settings read from the
     * card.
     */
    @Override
    public void debit(int fileNo, int amount) {
        StringBuilder sb = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] objArr = new Object[1];
        decryptString(37 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), 2754 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), (char) (android.os.Process.getThreadPriority(0) + 20 >> 6), objArr);
        StringBuilder append = sb.append(((String) objArr[0]).intern()).append(fileNo);
        Object[] objArr2 = new Object[1];
        decryptString(Color.green(0) + 7, TextUtils.indexOf("", "") + 2680, (char) (View.combineMeasuredStates(0, 0) + 38237), objArr2);
        logDebug(ViewUtils.appendInterned((String) objArr2[0], append, amount));
        ParameterValidator.validateFileNumber(fileNo);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Object[] objArr3 = new Object[1];
        decryptString((ViewConfiguration.getDoubleTapTimeout() >> 16) + 43, (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 2687, (char) KeyEvent.getDeadChar(0, 0), objArr3);
        ParameterValidator.validateNonNegative(amount, ((String) objArr3[0]).intern());
        MFPDESFireFile.FileSettings fileSettings = getFileSettings(fileNo);
        ParameterValidator.validateValueFile(fileNo, fileSettings);
        // As in credit, the byte cast of fileNo follows validation on the int value.
        MIFAREPrimeCommandController.INS.executeCommand(new DESFireLightDebitOperationCommand((byte) fileNo, amount, fileSettings));
        float scrollFriction = ViewConfiguration.getScrollFriction();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        Object[] objArr4 = new Object[1];
        decryptString(23 - (ViewConfiguration.getTouchSlop() >> 8), 2791 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), (char) (24827 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1)), objArr4);
        logDebug(((String) objArr4[0]).intern());
        Base64 = (apduExchange + 19) % 128;
    }

    /**
     * Deletes transaction MAC file fileNo and returns the raw response. format calls it for file
     * 15 and ignores any exception it raises.
     */
    @Override
    public byte[] deleteTransactionMACFile(int fileNo) {
        StringBuilder sb = new StringBuilder();
        Object[] objArr = new Object[1];
        decryptString((ViewConfiguration.getScrollBarSize() >> 8) + 43, MotionEvent.axisFromString("") + 2136, (char) (Color.red(0) + 41384), objArr);
        StringBuilder append = sb.append(((String) objArr[0]).intern()).append(fileNo);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        Object[] objArr2 = new Object[1];
        decryptString((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 5, TextUtils.getTrimmedLength("") + 2074, (char) (TextUtils.getTrimmedLength("") + 38588), objArr2);
        logDebug(TextDecoder.appendAndBuild((String) objArr2[0], append));
        ParameterValidator.validateFileNumber(fileNo);
        // The controller's result is cast to byte[], logged as hex and then returned.
        byte[] response = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPDeleteTransactionMacFileCommand(fileNo));
        StringBuilder sb2 = new StringBuilder();
        Object[] objArr3 = new Object[1];
        decryptString(56 - ExpandableListView.getPackedPositionType(0L), 2178 - Color.blue(0), (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 57669), objArr3);
        sb2.append(((String) objArr3[0]).intern());
        sb2.append(fileNo);
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] objArr4 = new Object[1];
        decryptString((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 12, View.resolveSizeAndState(0, 0, 0) + 2234, (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)), objArr4);
        StringBuilder withResponse = sb2.append(((EcKeyCodec) ViewUtils.factoryWith((String) objArr4[0], sb2)).bytesToHex(response));
        Object[] objArr5 = new Object[1];
        // Color.rgb(0, 0, 0) is -16777216, so this mask is 16786600 - 16777216 = 9384, the same
        // value as the Color.green(0) + 9384 mask for the closing text in
        // createTransactionMACFile.
        decryptString(View.resolveSize(0, 0) + 1, 550 - Color.green(0), (char) (Color.rgb(0, 0, 0) + 16786600), objArr5);
        logDebug(TextDecoder.appendAndBuild((String) objArr5[0], withResponse));
        int i = apduExchange + 69;
        Base64 = i % 128;
        if (i % 2 != 0) {
            int i2 = 64 / 0;
        }
        return response;
    }

    /**
     * Gathers a UID, reads the signature with readSignature, and returns what the session
     * listener's codec gives back from verifyMac for a decoded string, that signature and the UID.
     * The UID comes from getCardUID, or from getVersion bytes 14..20 when getCardUID returns null
     * or an empty array.
     */
    @Override
    public boolean doOriginalityCheck() {
        int i = Base64 + 81;
        apduExchange = i % 128;
        byte[] uid;
        // without a known UID, the UID bytes are taken from the version data
        resolveUid: {
            if (i % 2 == 0) {
                uid = getCardUID();
                int i2 = 11 / 0;
                if (uid == null) {
                    uid = Arrays.copyOfRange(getVersion(), 14, 21);
                    break resolveUid;
                }
            } else {
                // getCardUID sends its own command and logs its result; a null result falls back
                // to the version bytes.
                uid = getCardUID();
                if (uid == null) {
                    // copyOfRange(v, 14, 21) always yields 7 bytes. A version of 14 to 20 bytes is
                    // padded with zeros, and one shorter than 14 bytes makes copyOfRange throw
                    // ArrayIndexOutOfBoundsException.
                    uid = Arrays.copyOfRange(getVersion(), 14, 21);
                    break resolveUid;
                }
            }
            // Reached when getCardUID returned an array; an empty one is handled the same way as
            // null.
            if (uid.length == 0) {
                uid = Arrays.copyOfRange(getVersion(), 14, 21);
            }
        }
        // The codec comes from the session's listener, not from mUtility.
        EcKeyCodec codec = customModules.listener.getCodec();
        Object[] objArr = new Object[1];
        decryptString(TextUtils.lastIndexOf("", '0') + 115, 4846 - TextUtils.indexOf("", "", 0), (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 40833), objArr);
        // readSignature runs here, after the UID is settled. It calls getVersion again and can
        // throw ApduException when its version check requires an authenticated session that is not
        // there.
        boolean verify = codec.verifyMac(((String) objArr[0]).intern(), readSignature(), uid);
        Base64 = (apduExchange + 59) % 128;
        return verify;
    }

    /**
     * Runs MFPGetCardUIDCommand and returns its bytes. The result is logged at DEBUG through the
     * session channel under a separately decoded tag, not through logDebug.
     */
    @Override
    public byte[] getCardUID() {
        // decryptString writes the decoded text into the first slot of the array
        int startLength = KeyEvent.getDeadChar(0, 0) + 21;
        int startOffset = KeyEvent.getDeadChar(0, 0) + 4757;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char startKey = (char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(((String) startText[0]).intern());
        // The controller's Object result is cast to byte[]. getManufacturerUID and
        // doOriginalityCheck both go through this method.
        byte[] cardUid = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetCardUIDCommand());
        Logger2 logger = customModules.channel;
        LogLevel logLevel = LogLevel.DEBUG;
        int tagLength = Color.red(0) + 16;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int tagOffset = 4541 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        char tagKey = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        Object[] tagText = new Object[1];
        decryptString(tagLength, tagOffset, tagKey, tagText);
        String tag = ((String) tagText[0]).intern();
        StringBuilder builder = new StringBuilder();
        float minVolume = AudioTrack.getMinVolume();
        int resultLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 19;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int resultOffset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 4777;
        char resultKey = (char) (55273 - View.MeasureSpec.getSize(0));
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logger.log(logLevel, tag, ViewUtils.appendEncodedV(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), cardUid, builder));
        // Obfuscation counter; the trap branch ends in an ArithmeticException
        int counter = Base64 + 35;
        apduExchange = counter % 128;
        if (counter % 2 == 0) {
            int trap = 55 / 0;
        }
        return cardUid;
    }

    /**
     * Returns the file numbers reported by MFPGetFileIDCommand, logged through appendEncodedV and
     * otherwise unchanged.
     */
    @Override
    public byte[] getFileIDs() {
        int startLength = TextUtils.lastIndexOf("", '0') + 21;
        int startOffset = TextUtils.getOffsetBefore("", 0) + 1866;
        char startKey = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(((String) startText[0]).intern());
        byte[] fileIds = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetFileIDCommand());
        StringBuilder builder = new StringBuilder();
        int resultLength = View.MeasureSpec.getSize(0) + 21;
        int resultOffset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1886;
        char resultKey = (char) TextUtils.indexOf("", "");
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncodedV(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), fileIds, builder));
        int counter = apduExchange + 107;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            int trap = 27 / 0;
        }
        return fileIds;
    }

    /**
     * Reads a file's settings from the card and parses them. Many operations call this first, so
     * each of them costs an extra exchange. The raw bytes are logged before mDESFireLightHelper
     * turns them into a FileSettings object, whose concrete type callers then check or cast.
     */
    @Override
    public MFPDESFireFile.FileSettings getFileSettings(int fileNumber) {
        StringBuilder builder = new StringBuilder();
        int startLength = TextUtils.getCapsMode("", 0, 0) + 44;
        int startOffset = TextUtils.getTrimmedLength("") + 1774;
        char startKey = (char) (40241 - (KeyEvent.getMaxKeyCode() >> 16));
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(ViewUtils.appendInterned((String) startText[0], builder, fileNumber));
        ParameterValidator.validateFileNumber(fileNumber);
        // The file number is checked before any command is built, so an invalid number never
        // reaches the card.
        byte[] settingsBytes = (byte[]) MIFAREPrimeCommandController.INS
                .executeCommand(new MFPGetFileSettings(fileNumber));
        StringBuilder resultBuilder = new StringBuilder();
        int resultLength = (ViewConfiguration.getJumpTapTimeout() >> 16) + 19;
        int resultOffset = TextUtils.indexOf("", '0') + 1819;
        char resultKey = (char) (ExpandableListView.getPackedPositionType(0L) + 30969);
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), settingsBytes, resultBuilder));
        int parseLength = (byte) KeyEvent.getModifierMetaStateMask() + 30;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int parseOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1836;
        char parseKey = (char) Color.red(0);
        Object[] parseText = new Object[1];
        decryptString(parseLength, parseOffset, parseKey, parseText);
        logDebug(((String) parseText[0]).intern());
        // Parsing is left to the helper. Any failure there surfaces after the raw bytes have
        // already been logged.
        MFPDESFireFile.FileSettings fileSettings = mDESFireLightHelper.getFileSettings(settingsBytes);
        apduExchange = (Base64 + 85) % 128;
        return fileSettings;
    }

    /**
     * Same pattern as getFileIDs, but with MFPGetISOFileIDCommand. The ISO identifiers are
     * returned as the card sends them.
     */
    @Override
    public byte[] getISOFileIDs() {
        int startLength = TextUtils.lastIndexOf("", '0', 0) + 21;
        int startOffset = 1907 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        char startKey = (char) (27644 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(((String) startText[0]).intern());
        byte[] isoFileIds = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetISOFileIDCommand());
        StringBuilder builder = new StringBuilder();
        int resultLength = 24 - (ViewConfiguration.getLongPressTimeout() >> 16);
        int resultOffset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 1927;
        char resultKey = (char) TextUtils.indexOf("", "");
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncodedV(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), isoFileIds, builder));
        int counter = apduExchange + 21;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            int trap = 92 / 0;
        }
        return isoFileIds;
    }

    /**
     * Returns the version byte of key keyNumber. The int is narrowed to a byte before
     * validateGetKeyVersionKeyNumber sees it, so for example 260 is both checked and sent as 4;
     * the command's Byte result is then unboxed.
     */
    @Override
    public byte getKeyVersion(int keyNumber) {
        StringBuilder builder = new StringBuilder();
        int startLength = 40 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        int startOffset = AndroidCharacter.getMirror('0') + 1568;
        long uptimeMillis = SystemClock.uptimeMillis();
        char startKey = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1);
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(ViewUtils.appendInterned((String) startText[0], builder, keyNumber));
        byte keyNo = (byte) keyNumber;
        ParameterValidator.validateGetKeyVersionKeyNumber(keyNo);
        byte keyVersion = ((Byte) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetKeyVersionCommand(keyNo)))
                .byteValue();
        StringBuilder resultBuilder = new StringBuilder();
        int resultLength = 25 - TextUtils.getOffsetAfter("", 0);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int resultOffset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1655;
        char resultKey = (char) (14453 - (ViewConfiguration.getEdgeSlop() >> 16));
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendInterned((String) resultText[0], resultBuilder, keyVersion));
        int counter = apduExchange + 7;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return keyVersion;
    }

    /**
     * Returns the session transport's k field cast to NfcReader. Either cast throws
     * ClassCastException if the transport, or the value it holds, has another type.
     */
    @Override
    public NfcReader getReader() {
        int counter = Base64 + 71;
        apduExchange = counter % 128;
        if (counter % 2 == 0) {
            Object reader = ((com.google.android.material.datepicker.h_2) customModules.transport).k;
            throw null;
        }
        return (NfcReader) ((com.google.android.material.datepicker.h_2) customModules.transport).k;
    }

    /**
     * Reports CardType.DESFIRE_LIGHT without any card exchange.
     */
    @Override
    public CardType getType() {
        int counter = Base64 + 45;
        apduExchange = counter % 128;
        if (counter % 2 == 0) {
            CardType type = CardType.ALTERNATE;
            throw null;
        }
        CardType type = CardType.DESFIRE_LIGHT;
        Base64 = (apduExchange + 51) % 128;
        return type;
    }

    /**
     * Unlike getCardUID, this does not use the command controller. It asks a new MFPGetUID built
     * on the session and logs the bytes it returns.
     */
    @Override
    public byte[] getUID() {
        int startLength = 16 - View.combineMeasuredStates(0, 0);
        int startOffset = 4815 - ExpandableListView.getPackedPositionGroup(0L);
        char startKey = (char) (android.os.Process.getGidForName("") + 1);
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(((String) startText[0]).intern());
        byte[] uid = new MFPGetUID(customModules).getUID();
        StringBuilder builder = new StringBuilder();
        int resultLength = View.resolveSizeAndState(0, 0, 0) + 15;
        int resultOffset = Drawable.resolveOpacity(0, 0) + 4831;
        char resultKey = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncodedV(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), uid, builder));
        int counter = apduExchange + 27;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            int trap = 35 / 0;
        }
        return uid;
    }

    /**
     * Reads the value of a value file. The settings are read and checked, then cast to
     * ValueFileSettings for MFPGetValueCommand, and the command's Integer result is unboxed; the
     * cast throws ClassCastException for any other settings type.
     */
    @Override
    public int getValue(int fileNumber) {
        StringBuilder builder = new StringBuilder();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int startLength = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 39;
        int startOffset = 2582 - (android.os.Process.myPid() >> 22);
        char startKey = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(ViewUtils.appendInterned((String) startText[0], builder, fileNumber));
        ParameterValidator.validateFileNumber(fileNumber);
        MFPDESFireFile.FileSettings fileSettings = getFileSettings(fileNumber);
        ParameterValidator.validateValueFile(fileNumber, fileSettings);
        // The file number is narrowed to a byte only for the command; all checks above used the
        // int.
        int value = ((Integer) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetValueCommand(
                (byte) fileNumber, (MFPDESFireFile.ValueFileSettings) fileSettings))).intValue();
        StringBuilder resultBuilder = new StringBuilder();
        long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
        int resultLength = (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1) + 20;
        float complexToFloat = TypedValue.complexToFloat(0);
        int resultOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2622;
        char resultKey = (char) (26987 - View.MeasureSpec.getMode(0));
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendInterned((String) resultText[0], resultBuilder, value));
        int counter = apduExchange + 117;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Returns the raw version bytes. Other methods index into them: byte 0 in isNXP, byte 2 in
     * getDeliveryType, and bytes 14..20 in doOriginalityCheck and readSignature, so each caller
     * assumes the response is long enough for its index.
     */
    @Override
    public byte[] getVersion() {
        int startLength = 21 - Gravity.getAbsoluteGravity(0, 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        int startOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 426;
        char startKey = (char) TextUtils.getCapsMode("", 0, 0);
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(((String) startText[0]).intern());
        // The result is cast to byte[], logged through appendEncoded and returned unchanged.
        byte[] version = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPGetVersionCommand());
        StringBuilder builder = new StringBuilder();
        int resultLength = 37 - (ViewConfiguration.getEdgeSlop() >> 16);
        int resultOffset = TextUtils.lastIndexOf("", '0') + 448;
        char resultKey = (char) (ImageFormat.getBitsPerPixel(0) + 1);
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], builder), version, builder));
        int counter = apduExchange + 123;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            int trap = 94 / 0;
        }
        return version;
    }

    /**
     * Decides whether the card already holds a usable NDEF layout. It selects the NDEF application
     * and capability file, reads the NDEF file id and maximum size, then selects that file and
     * compares its two-byte length field with the maximum. Failures inside the try, including its
     * own ApduException for an oversized length, are caught, logged and turned into false, and the
     * last file selected stays selected for the caller.
     */
    @Override
    public boolean isT4T() {
        try {
            // Each select or read here can throw, and anything thrown lands in the catch below.
            isoSelectApplicationByDFName(NDEF_APP_DFNAME);
            isoSelectApplicationOrFile(((EcKeyCodec) this.mUtility).reverseBytes(NDEF_CC_FID));
            // Bytes 9..12 of the capability container: NDEF file id and maximum NDEF size
            byte[] capabilityContainer = isoReadBinary(9, 4);
            // When the read returns null, the method skips to the false return after the try
            // without logging a failure.
            if (capabilityContainer != null) {
                Logger2 logger = customModules.channel;
                LogLevel logLevel = LogLevel.DEBUG;
                int tagLength = 16 - Color.alpha(0);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int tagOffset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 4541;
                char tagKey = (char) (-1 - android.os.Process.getGidForName(""));
                Object[] tagText = new Object[1];
                decryptString(tagLength, tagOffset, tagKey, tagText);
                String tag = ((String) tagText[0]).intern();
                StringBuilder builder = new StringBuilder();
                int ccLength = TextUtils.getOffsetBefore("", 0) + 21;
                int ccOffset = TextUtils.indexOf("", '0') + 4961;
                long uptimeMillis = SystemClock.uptimeMillis();
                char ccKey = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1);
                Object[] ccText = new Object[1];
                decryptString(ccLength, ccOffset, ccKey, ccText);
                logger.log(logLevel, tag, builder.append(((String) ccText[0]).intern())
                        .append(((EcKeyCodec) this.mUtility).toHex(capabilityContainer)).toString());
                byte[] ndefFileId = Arrays.copyOfRange(capabilityContainer, 0, 2);
                // Bytes 2 and 3 of the four read are the maximum size. They go through
                // reverseBytes before bytesToInt, and the length field below is converted the same
                // way, so the two values are compared in the same byte order.
                byte[] maxSizeBytes = Arrays.copyOfRange(capabilityContainer, 2, 4);
                CryptoUtility provider = CardSession.getProvider();
                byte[] maxSizeValue = ((EcKeyCodec) this.mUtility).reverseBytes(maxSizeBytes);
                int maxNdefSize = ((EcKeyCodec) provider).bytesToInt(maxSizeValue);
                // The data file is reached through the id read from the container, not through
                // NDEF_DATA_FID, so a container pointing at another file is followed.
                isoSelectApplicationOrFile(((EcKeyCodec) this.mUtility).reverseBytes(ndefFileId));
                // Reads the two-byte length field at the start of the data file.
                byte[] ndefLength = isoReadBinary(0, 2);
                if (ndefLength != null) {
                    apduExchange = (Base64 + 51) % 128;
                    CryptoUtility lengthProvider = CardSession.getProvider();
                    byte[] ndefLengthValue = ((EcKeyCodec) this.mUtility).reverseBytes(ndefLength);
                    // The length field occupies two bytes of the file, so the stored length may be
                    // at most maxNdefSize - 2. For example, a maximum of 100 accepts lengths up to
                    // 98 and rejects 99.
                    if (((EcKeyCodec) lengthProvider).bytesToInt(ndefLengthValue) <= maxNdefSize - 2) {
                        Logger2 successLogger = customModules.channel;
                        int successTagLength = 16 - TextUtils.getOffsetAfter("", 0);
                        int successTagOffset = TextUtils.lastIndexOf("", '0') + 4543;
                        char successTagKey = (char) Color.blue(0);
                        Object[] successTagText = new Object[1];
                        decryptString(successTagLength, successTagOffset, successTagKey, successTagText);
                        String successTag = ((String) successTagText[0]).intern();
                        int successLength = ImageFormat.getBitsPerPixel(0) + 23;
                        int successOffset = (ViewConfiguration.getTouchSlop() >> 8) + 5017;
                        char successKey = (char) (ImageFormat.getBitsPerPixel(0) + 1);
                        Object[] successText = new Object[1];
                        decryptString(successLength, successOffset, successKey, successText);
                        successLogger.log(logLevel, successTag, ((String) successText[0]).intern());
                        return true;
                    }
                    int errorLength = 36 - Drawable.resolveOpacity(0, 0);
                    int errorOffset = ExpandableListView.getPackedPositionGroup(0L) + 4981;
                    char errorKey = (char) (ExpandableListView.getPackedPositionType(0L) + 48460);
                    Object[] errorText = new Object[1];
                    decryptString(errorLength, errorOffset, errorKey, errorText);
                    String errorMessage = ((String) errorText[0]).intern();
                    // Thrown inside the try, so the catch below logs its message and the method
                    // returns false instead of passing it on.
                    throw new ApduException(errorMessage, 0);
                }
            }
        } catch (Exception e) {
            // Logs e.getMessage() after a decoded prefix. StringBuilder.append adds the text null
            // when the exception has no message.
            Logger2 logger = customModules.channel;
            LogLevel logLevel = LogLevel.DEBUG;
            int tagLength = 16 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            float complexToFloat = TypedValue.complexToFloat(0);
            int tagOffset = 4542 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            char tagKey = (char) (-16777216 - Color.rgb(0, 0, 0));
            Object[] tagText = new Object[1];
            decryptString(tagLength, tagOffset, tagKey, tagText);
            String tag = ((String) tagText[0]).intern();
            StringBuilder builder = new StringBuilder();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int failureLength = 18 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
            long uptimeMillis = SystemClock.uptimeMillis();
            int failureOffset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 5038;
            long elapsedRealtime1 = SystemClock.elapsedRealtime();
            char failureKey = (char) (3640 - (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1));
            Object[] failureText = new Object[1];
            decryptString(failureLength, failureOffset, failureKey, failureText);
            logger.log(logLevel, tag,
                    builder.append(((String) failureText[0]).intern()).append(e.getMessage()).toString());
        }
        int counter = apduExchange + 19;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return false;
    }

    /**
     * Logs offset and length, then calls the three-argument form with no file id. isT4T and
     * readNDEF select the file they want immediately before calling this.
     */
    @Override
    public byte[] isoReadBinary(int offset, int length) {
        StringBuilder builder = new StringBuilder();
        int offsetLength = View.MeasureSpec.getSize(0) + 34;
        float pointLength = PointF.length(0.0F, 0.0F);
        int offsetOffset = 4359 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        char offsetKey = (char) (27000 - Color.argb(0, 0, 0, 0));
        Object[] offsetText = new Object[1];
        decryptString(offsetLength, offsetOffset, offsetKey, offsetText);
        StringBuilder messageBuilder = builder.append(((String) offsetText[0]).intern()).append(offset);
        int sizeLength = 13 - (KeyEvent.getMaxKeyCode() >> 16);
        int sizeOffset = View.resolveSize(0, 0) + 4393;
        char sizeKey = (char) TextUtils.getCapsMode("", 0, 0);
        Object[] sizeText = new Object[1];
        decryptString(sizeLength, sizeOffset, sizeKey, sizeText);
        logDebug(ViewUtils.appendInterned((String) sizeText[0], messageBuilder, length));
        // Offset and length are checked in the three-argument form, not here.
        byte[] data = isoReadBinary(null, offset, length);
        Base64 = (apduExchange + 123) % 128;
        return data;
    }

    /**
     * Checks the DF name before logging it, unlike most methods here, then sends
     * MFPSelectApplicationByDFName and returns the card's response bytes.
     */
    @Override
    public byte[] isoSelectApplicationByDFName(byte[] dfName) {
        ParameterValidator.validateFileDFName(dfName);
        StringBuilder builder = new StringBuilder();
        int startLength = 52 - TextUtils.indexOf("", '0', 0);
        int startOffset = MotionEvent.axisFromString("") + 4176;
        char startKey = (char) (26984 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) startText[0], builder), dfName, builder));
        // The response is logged through appendEncodedV and returned as is.
        byte[] response = (byte[]) MIFAREPrimeCommandController.INS
                .executeCommand(new MFPSelectApplicationByDFName(dfName));
        StringBuilder resultBuilder = new StringBuilder();
        long uptimeMillis = SystemClock.uptimeMillis();
        int resultLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 36;
        int resultOffset = 4227 - android.os.Process.getGidForName("");
        char resultKey = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 3378);
        Object[] resultText = new Object[1];
        decryptString(resultLength, resultOffset, resultKey, resultText);
        logDebug(ViewUtils.appendEncodedV(
                (EcKeyCodec) ViewUtils.factoryWith((String) resultText[0], resultBuilder), response, resultBuilder));
        Base64 = (apduExchange + 113) % 128;
        return response;
    }

    /**
     * Selects by the id exactly as given, without validation. Every caller in this class runs the
     * id through reverseBytes first, and the response is logged and returned.
     */
    @Override
    public byte[] isoSelectApplicationOrFile(byte[] appOrFileId) {
        StringBuilder builder = new StringBuilder();
        int requestLength = 59 - (android.os.Process.myTid() >> 22);
        int requestOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 4265;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char requestKey = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 56744);
        Object[] requestText = new Object[1];
        // decryptString writes the decoded text into the first slot of the array
        decryptString(requestLength, requestOffset, requestKey, requestText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) requestText[0], builder), appOrFileId, builder));
        byte[] response = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPSelectApplicationOrFileCommand(appOrFileId));
        StringBuilder responseBuilder = new StringBuilder();
        int responseLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 35;
        int responseOffset = AndroidCharacter.getMirror('0') + 4276;
        char responseKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] responseText = new Object[1];
        decryptString(responseLength, responseOffset, responseKey, responseText);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) responseText[0], responseBuilder), response, responseBuilder));
        apduExchange = (Base64 + 49) % 128;
        return response;
    }

    /**
     * Writes data at offset into the file named by fileId, or with a null fileId as format and
     * handleWriteNDEFMessage call it. The log line is built before the checks, so a negative
     * offset or empty data still produces a log entry before validation.
     */
    @Override
    public void isoUpdateBinary(byte[] fileId, int offset, byte[] data) {
        StringBuilder builder = new StringBuilder();
        long threadTime = SystemClock.currentThreadTimeMillis();
        int prefixLength = 37 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
        int prefixOffset = 4506 - Color.alpha(0);
        float pointLength = PointF.length(0.0F, 0.0F);
        char prefixKey = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        Object[] prefixText = new Object[1];
        decryptString(prefixLength, prefixOffset, prefixKey, prefixText);
        builder.append(((EcKeyCodec) ViewUtils.factoryWith((String) prefixText[0], builder)).bytesToHex(fileId));
        long childPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        int offsetLabelLength = 8 - (childPosition < 0L ? -1 : childPosition == 0L ? 0 : 1);
        int offsetLabelOffset = 4440 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        char offsetLabelKey = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] offsetLabel = new Object[1];
        decryptString(offsetLabelLength, offsetLabelOffset, offsetLabelKey, offsetLabel);
        builder.append(((String) offsetLabel[0]).intern());
        builder.append(offset);
        int dataLabelLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 6;
        long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
        int dataLabelOffset = 2499 - (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1);
        long threadTimeAgain = SystemClock.currentThreadTimeMillis();
        char dataLabelKey = (char) (52800 - (threadTimeAgain < -1L ? -1 : threadTimeAgain == -1L ? 0 : 1));
        Object[] dataLabel = new Object[1];
        decryptString(dataLabelLength, dataLabelOffset, dataLabelKey, dataLabel);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) dataLabel[0], builder), data, builder));
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int offsetNameLength = 7 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
        int offsetNameOffset = (ViewConfiguration.getEdgeSlop() >> 16) + 4462;
        char offsetNameKey = (char) (TextUtils.getOffsetBefore("", 0) + 48529);
        Object[] offsetName = new Object[1];
        decryptString(offsetNameLength, offsetNameOffset, offsetNameKey, offsetName);
        // The offset check uses a decoded name that ParameterValidator receives with the value;
        // zero passes as a valid offset for the first write.
        ParameterValidator.validateNonNegative(offset, ((String) offsetName[0]).intern());
        ParameterValidator.validateNullOrEmpty(data);
        // The command gets fileId, offset and data in the same order as this method's parameters.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPUpdateBinaryCommand(fileId, offset, data));
        Base64 = (apduExchange + 85) % 128;
    }

    /**
     * Applies a limited credit to value file fid. It checks the file number and a non-negative
     * value, reads the settings, requires a value file with the limited credit feature enabled,
     * logs that flag, then sends the command with the cast ValueFileSettings.
     */
    @Override
    public void limitedCredit(int fid, int creditValue) {
        StringBuilder builder = new StringBuilder();
        int fileLabelLength = 45 - Color.red(0);
        float pointLength = PointF.length(0.0F, 0.0F);
        int fileLabelOffset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 2813;
        char fileLabelKey = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 41178);
        Object[] fileLabel = new Object[1];
        decryptString(fileLabelLength, fileLabelOffset, fileLabelKey, fileLabel);
        StringBuilder fileBuilder = builder.append(((String) fileLabel[0]).intern()).append(fid);
        int valueLabelLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 7;
        int valueLabelOffset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 2680;
        char valueLabelKey = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 38237);
        Object[] valueLabel = new Object[1];
        decryptString(valueLabelLength, valueLabelOffset, valueLabelKey, valueLabel);
        logDebug(ViewUtils.appendInterned((String) valueLabel[0], fileBuilder, creditValue));
        // Then check this fid is a valid one
        ParameterValidator.validateFileNumber(fid);
        int valueNameLength = 42 - ImageFormat.getBitsPerPixel(0);
        int valueNameOffset = 2687 - (ViewConfiguration.getTouchSlop() >> 8);
        char valueNameKey = (char) Color.alpha(0);
        Object[] valueName = new Object[1];
        decryptString(valueNameLength, valueNameOffset, valueNameKey, valueName);
        ParameterValidator.validateNonNegative(creditValue, ((String) valueName[0]).intern());

        // get file settings of fid
        MFPDESFireFile.FileSettings fileSettings = getFileSettings(fid);
        ParameterValidator.validateValueFile(fid, fileSettings);

        // This cast follows validateValueFile and throws ClassCastException if the parsed settings
        // are of another type.
        MFPDESFireFile.ValueFileSettings settings = (MFPDESFireFile.ValueFileSettings) fileSettings;
        ParameterValidator.validateLimitedCreditValueEnabled(settings);

        StringBuilder enabledBuilder = new StringBuilder();
        int enabledLabelLength = 30 - TextUtils.indexOf("", '0', 0);
        int enabledLabelOffset = 2858 - View.combineMeasuredStates(0, 0);
        char enabledLabelKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        Object[] enabledLabel = new Object[1];
        decryptString(enabledLabelLength, enabledLabelOffset, enabledLabelKey, enabledLabel);
        // The flag is logged after validateLimitedCreditValueEnabled, so the logged value is the
        // one that passed the check.
        logDebug(enabledBuilder.append(((String) enabledLabel[0]).intern()).append(settings.isLimitedCreditValueEnabled()).toString());

        MIFAREPrimeCommandController.INS.executeCommand(new DESFireLightLimitedCreditOperationCommand((byte) fid, creditValue,
                settings));

        int doneLength = 35 - Drawable.resolveOpacity(0, 0);
        float donePointLength = PointF.length(0.0F, 0.0F);
        int doneOffset = (donePointLength > 0.0F ? 1 : donePointLength == 0.0F ? 0 : -1) + 2889;
        char doneKey = (char) Color.blue(0);
        Object[] doneText = new Object[1];
        decryptString(doneLength, doneOffset, doneKey, doneText);
        logDebug(((String) doneText[0]).intern());
        apduExchange = (Base64 + 23) % 128;
    }


    /**
     * Reads cmdLen bytes at offset from data file fid after reading and checking its settings. The
     * helper takes its arguments as file, length, offset, so the last two are swapped relative to
     * this method's signature.
     */
    @Override
    public byte[] readData(int fid, int offset, int cmdLen) {
        StringBuilder builder = new StringBuilder();
        int fileLabelLength = 34 - Color.argb(0, 0, 0, 0);
        float complexValue = TypedValue.complexToFloat(0);
        int fileLabelOffset = (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1) + 2246;
        char fileLabelKey = (char) (4645 - (ViewConfiguration.getFadingEdgeLength() >> 16));
        Object[] fileLabel = new Object[1];
        decryptString(fileLabelLength, fileLabelOffset, fileLabelKey, fileLabel);
        StringBuilder fileBuilder = builder.append(((String) fileLabel[0]).intern()).append(fid);

        //offset
        int offsetLabelLength = MotionEvent.axisFromString("") + 10;
        int offsetLabelOffset = 2280 - View.getDefaultSize(0, 0);
        char offsetLabelKey = (char) (20201 - android.os.Process.getGidForName(""));
        Object[] offsetLabel = new Object[1];
        decryptString(offsetLabelLength, offsetLabelOffset, offsetLabelKey, offsetLabel);
        StringBuilder offsetBuilder = fileBuilder.append(((String) offsetLabel[0]).intern()).append(offset);

        //length
        int lengthLabelLength = View.combineMeasuredStates(0, 0) + 9;
        int lengthLabelOffset = TextUtils.indexOf("", "") + 2289;
        char lengthLabelKey = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] lengthLabel = new Object[1];
        decryptString(lengthLabelLength, lengthLabelOffset, lengthLabelKey, lengthLabel);
        logDebug(ViewUtils.appendInterned((String) lengthLabel[0], offsetBuilder, cmdLen));

        //check the fid is valid
        ParameterValidator.validateFileNumber(fid);

        //get the fid file settings
        MFPDESFireFile.FileSettings fileSettings = getFileSettings(fid);

        //check fid, offset and data length are valid
        ParameterValidator.validateReadDataParamsWithFileSettings((byte) fid, offset, cmdLen, fileSettings);

        //read data through the helper
        byte[] backMa = mDESFireLightHelper.readDataHelper(fid, cmdLen, offset, fileSettings);

        StringBuilder dataBuilder = new StringBuilder();
        int dataLabelLength = (ViewConfiguration.getTouchSlop() >> 8) + 21;
        int dataLabelOffset = 2298 - Color.alpha(0);
        char dataLabelKey = (char) (TextUtils.getOffsetBefore("", 0) + 57509);
        Object[] dataLabel = new Object[1];
        decryptString(dataLabelLength, dataLabelOffset, dataLabelKey, dataLabel);
        logDebug(ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) dataLabel[0], dataBuilder), backMa, dataBuilder));

        int counter = apduExchange + 5;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return backMa;
    }

    /**
     * Reads the stored NDEF message. It throws ApduException when isT4T is false or the length
     * field is not positive, returns null when either binary read returns null, and otherwise
     * wraps exactly the stated number of bytes in an NdefMessageWrapper.
     */
    @Override
    public NdefPayload readNDEF() {
        Base64 = (apduExchange + 93) % 128;
        // check whether the card type is T4T or not
        if (isT4T()) {
            // Then, select the NDEF application in the card.
            isoSelectApplicationByDFName(NDEF_APP_DFNAME);
            CryptoUtility utility = this.mUtility;
            byte[] fileId = NDEF_DATA_FID;
            // Selected through the NDEF_DATA_FID constant, whereas isT4T followed the id stored in
            // the capability container.
            isoSelectApplicationOrFile(((EcKeyCodec) utility).reverseBytes(fileId));
            // the first two bytes of the NDEF file hold the message length
            byte[] lengthBytes = isoReadBinary(0, 2);
            if (lengthBytes != null) {
                int counter = Base64 + 59;
                apduExchange = counter % 128;
                lengthCheck: {
                    int ndefMessageLength;
                    if (counter % 2 == 0) {
                        CryptoUtility lengthUtility = this.mUtility;
                        byte[] reversed = ((EcKeyCodec) lengthUtility).reverseBytes(lengthBytes);
                        ndefMessageLength = ((EcKeyCodec) lengthUtility).bytesToInt(reversed);
                        int trap = 24 / 0;
                        if (ndefMessageLength <= 0) {
                            break lengthCheck;
                        }
                    } else {
                        CryptoUtility lengthUtility = this.mUtility;
                        byte[] reversed = ((EcKeyCodec) lengthUtility).reverseBytes(lengthBytes);
                        // The length bytes are reversed and converted the same way as in isT4T. A
                        // result of zero or less leaves the labeled block, which leads to the
                        // ApduException below.
                        ndefMessageLength = ((EcKeyCodec) lengthUtility).bytesToInt(reversed);
                        if (ndefMessageLength <= 0) {
                            break lengthCheck;
                        }
                    }
                    // The buffer size comes from the card's own length field, so a length of 300
                    // reads and copies exactly 300 bytes.
                    byte[] rawNdefData = new byte[ndefMessageLength];
                    // The read starts at offset 2, just past the length field, and asks for
                    // ndefMessageLength bytes. If the response is shorter than that,
                    // System.arraycopy throws IndexOutOfBoundsException.
                    final byte[] ndefdata = isoReadBinary(2, ndefMessageLength);
                    if (ndefdata != null) {
                        System.arraycopy(ndefdata, 0, rawNdefData, 0, ndefMessageLength);
                        // The wrapper is built from the copied buffer, not from the response, so
                        // any response bytes beyond the stated length are dropped.
                        NdefMessageWrapper ndefMessage = new NdefMessageWrapper(rawNdefData);
                        Base64 = (apduExchange + 63) % 128;
                        return ndefMessage;
                    }
                    return null;
                }
                // Reached through break lengthCheck when the length field is zero or negative.
                int emptyLength = 34 - View.combineMeasuredStates(0, 0);
                int emptyOffset = Drawable.resolveOpacity(0, 0) + 5296;
                char emptyKey = (char) (4209 - TextUtils.indexOf("", ""));
                Object[] emptyText = new Object[1];
                decryptString(emptyLength, emptyOffset, emptyKey, emptyText);
                String errorText = ((String) emptyText[0]).intern();
                throw new ApduException(errorText, 0);
            }
            return null;
        }
        // Reached when isT4T is false; no read is attempted.
        int notT4tLength = View.combineMeasuredStates(0, 0) + 24;
        float pointLength = PointF.length(0.0F, 0.0F);
        int notT4tOffset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 5147;
        char notT4tKey = (char) Drawable.resolveOpacity(0, 0);
        Object[] notT4tText = new Object[1];
        decryptString(notT4tLength, notT4tOffset, notT4tKey, notT4tText);
        String errorText = ((String) notT4tText[0]).intern();
        throw new ApduException(errorText, 0);
    }

    /**
     * Reads numOfRecords records starting at record offset from file fid. After logging and
     * checking that both counts are non-negative, it reads the settings and hands off to the
     * FileSettings form, which supplies the communication mode and the read keys.
     */
    @Override
    public byte[] readRecords(int fid, int offset, int numOfRecords) {
        StringBuilder builder = new StringBuilder();
        long elapsed = SystemClock.elapsedRealtime();
        int fileLabelLength = (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 56;
        float maxVolume = AudioTrack.getMaxVolume();
        int fileLabelOffset = 2925 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        char fileLabelKey = (char) View.combineMeasuredStates(0, 0);
        Object[] fileLabel = new Object[1];
        decryptString(fileLabelLength, fileLabelOffset, fileLabelKey, fileLabel);
        StringBuilder fileBuilder = builder.append(((String) fileLabel[0]).intern()).append(fid);

        int offsetLabelLength = 15 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        int offsetLabelOffset = 2981 - TextUtils.getOffsetBefore("", 0);
        char offsetLabelKey = (char) (-1 - android.os.Process.getGidForName(""));
        Object[] offsetLabel = new Object[1];
        decryptString(offsetLabelLength, offsetLabelOffset, offsetLabelKey, offsetLabel);
        StringBuilder offsetBuilder = fileBuilder.append(((String) offsetLabel[0]).intern()).append(offset);

        int countLabelLength = 14 - (ViewConfiguration.getLongPressTimeout() >> 16);
        int countLabelOffset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2996;
        char countLabelKey = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
        Object[] countLabel = new Object[1];
        decryptString(countLabelLength, countLabelOffset, countLabelKey, countLabel);
        logDebug(ViewUtils.appendInterned((String) countLabel[0], offsetBuilder, numOfRecords));

        ParameterValidator.validateFileNumber(fid);

        int offsetNameLength = 13 - TextUtils.indexOf("", "", 0, 0);
        float minVolume = AudioTrack.getMinVolume();
        int offsetNameOffset = 3010 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        char offsetNameKey = (char) (TextUtils.indexOf("", '0', 0) + 1);
        Object[] offsetName = new Object[1];
        decryptString(offsetNameLength, offsetNameOffset, offsetNameKey, offsetName);
        ParameterValidator.validateNonNegative(offset, ((String) offsetName[0]).intern());
        int countNameLength = ExpandableListView.getPackedPositionChild(0L) + 13;
        int countNameOffset = 3071 - AndroidCharacter.getMirror('0');
        char countNameKey = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 31367);
        Object[] countName = new Object[1];
        decryptString(countNameLength, countNameOffset, countNameKey, countName);
        ParameterValidator.validateNonNegative(numOfRecords, ((String) countName[0]).intern());
        // getFileSettings is evaluated as an argument, so its card exchange happens after the
        // offset and count checks.
        byte[] backMa = readRecords(fid, offset, numOfRecords, getFileSettings(fid));

        int counter = apduExchange + 111;
        Base64 = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return backMa;
    }


    /**
     * Reads the originality signature. Before sending the command it reads the version, and when
     * the hex of version bytes 14..20 equals a decoded value it throws ApduException unless
     * MFPSecureMessagingManager reports an authenticated session. The signature bytes and their
     * length are logged and returned unchanged.
     */
    @Override
    public byte[] readSignature() {
        Logger2 logger = customModules.channel;
        LogLevel debug = LogLevel.DEBUG;
        int tagLength = 15 - MotionEvent.axisFromString("");
        int tagOffset = TextUtils.indexOf("", '0') + 4543;
        char tagKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] tagText = new Object[1];
        decryptString(tagLength, tagOffset, tagKey, tagText);
        String debugLog = ((String) tagText[0]).intern();
        long uptime = SystemClock.uptimeMillis();
        int startLength = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 31;
        int startOffset = 4558 - (ViewConfiguration.getTapTimeout() >> 16);
        float maxVolume = AudioTrack.getMaxVolume();
        char startKey = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 43737);
        Object[] startText = new Object[1];
        decryptString(startLength, startOffset, startKey, startText);
        logger.log(debug, debugLog, ((String) startText[0]).intern());

        // The authentication state is read once, up front, and that same value is used in the log
        // line and in the check below.
        boolean authenticated = MFPSecureMessagingManager.getIns().isAuthenticated();
        CryptoUtility utility = CardSession.getProvider();
        // An extra GetVersion exchange on every signature read, including the one made from
        // doOriginalityCheck, which may already have called getVersion for the UID.
        byte[] version = getVersion();
        // Two hex characters stand for one byte, so characters 28..41 cover version bytes 14..20,
        // which is 7 bytes.
        String versionPart = ((EcKeyCodec) utility).bytesToHex(version);
        // Math.min keeps the substring in range for short versions. A 10-byte version gives 20 hex
        // characters and substring(20, 20), an empty part, instead of an exception.
        versionPart = versionPart.substring(Math.min(28, versionPart.length()), Math.min(42, versionPart.length())); // the hex format is stripped: no text

        Logger2 versionLogger = customModules.channel;
        int versionTagLength = 16 - View.resolveSizeAndState(0, 0, 0);
        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
        int versionTagOffset = (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1) + 4541;
        char versionTagKey = (char) Gravity.getAbsoluteGravity(0, 0);
        Object[] versionTagText = new Object[1];
        decryptString(versionTagLength, versionTagOffset, versionTagKey, versionTagText);
        String log1 = ((String) versionTagText[0]).intern();
        StringBuilder sb = new StringBuilder();
        int versionLabelLength = 6 - TextUtils.getOffsetAfter("", 0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int versionLabelOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 4589;
        char versionLabelKey = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] versionLabel = new Object[1];
        decryptString(versionLabelLength, versionLabelOffset, versionLabelKey, versionLabel);
        StringBuilder versionBuilder = sb.append(((String) versionLabel[0]).intern()).append(versionPart);
        int authLabelLength = 10 - TextUtils.indexOf("", '0');
        int authLabelOffset = Color.alpha(0) + 4596;
        long elapsed = SystemClock.elapsedRealtime();
        char authLabelKey = (char) ((elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 21221);
        Object[] authLabel = new Object[1];
        decryptString(authLabelLength, authLabelOffset, authLabelKey, authLabel);
        versionLogger.log(debug, log1, versionBuilder.append(((String) authLabel[0]).intern()).append(authenticated).toString());

        int lockedLength = 14 - Color.argb(0, 0, 0, 0);
        int lockedOffset = 4607 - (ViewConfiguration.getEdgeSlop() >> 16);
        char lockedKey = (char) (ViewConfiguration.getTouchSlop() >> 8);
        Object[] lockedVersion = new Object[1];
        decryptString(lockedLength, lockedOffset, lockedKey, lockedVersion);
        // a card with this version part needs an authenticated session
        if (versionPart.equals(((String) lockedVersion[0]).intern())) {
            Base64 = (apduExchange + 103) % 128;
            // Only this combination stops the read: a matching version part with no authenticated
            // session. Any other version part, or an authenticated session, goes straight to the
            // command.
            if (!authenticated) {
                int errorLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 91;
                long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int errorOffset = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 4620;
                char errorKey = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
                Object[] errorText = new Object[1];
                decryptString(errorLength, errorOffset, errorKey, errorText);
                String error = ((String) errorText[0]).intern();
                throw new ApduException(error, 0);
            }
        }

        // The result is cast to byte[]. tmp.length is logged further down, so the method expects a
        // non-null array here.
        byte[] tmp = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadSignatureCommand());

        Logger2 signatureLogger = customModules.channel;
        int signatureTagLength = 15 - TextUtils.indexOf("", '0', 0);
        int signatureTagOffset = 4542 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        char signatureTagKey = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] signatureTagText = new Object[1];
        decryptString(signatureTagLength, signatureTagOffset, signatureTagKey, signatureTagText);
        String someString = ((String) signatureTagText[0]).intern();
        StringBuilder someStringBuilder = new StringBuilder();
        int signatureLabelLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 26;
        int signatureLabelOffset = 4712 - KeyEvent.normalizeMetaState(0);
        char signatureLabelKey = (char) (TextUtils.lastIndexOf("", '0') + 1);
        Object[] signatureLabel = new Object[1];
        decryptString(signatureLabelLength, signatureLabelOffset, signatureLabelKey, signatureLabel);
        signatureLogger.log(debug, someString, ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) signatureLabel[0], someStringBuilder), tmp, someStringBuilder));

        Logger2 sizeLogger = customModules.channel;
        int sizeTagLength = TextUtils.getTrimmedLength("") + 16;
        int sizeTagOffset = TextUtils.indexOf("", "", 0) + 4542;
        long threadTime = SystemClock.currentThreadTimeMillis();
        char sizeTagKey = (char) (1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
        Object[] sizeTagText = new Object[1];
        decryptString(sizeTagLength, sizeTagOffset, sizeTagKey, sizeTagText);
        String sizeTag = ((String) sizeTagText[0]).intern();
        StringBuilder sizeBuilder = new StringBuilder();
        int sizeLabelLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 19;
        int sizeLabelOffset = (byte) KeyEvent.getModifierMetaStateMask() + 4739;
        char sizeLabelKey = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 62959);
        Object[] sizeLabel = new Object[1];
        decryptString(sizeLabelLength, sizeLabelOffset, sizeLabelKey, sizeLabel);
        sizeLogger.log(debug, sizeTag, sizeBuilder.append(((String) sizeLabel[0]).intern()).append(
                tmp.length).toString());

        Base64 = (apduExchange + 55) % 128;

        return tmp;
    }

    /**
     * Assigns dfName and the ISO file id to the selected application; format uses it to give the
     * factory application NDEF_APP_DFNAME. The opening line is logged first, both values are then
     * validated together, logged as hex, and sent in DESFireLightSetDFNameConfigurationCommand.
     */
    @Override
    public void setApplicationDFName(byte[] dfName, byte[] isoFileId) {
        int len = 52 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int offset = 979 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        char key = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        Object[] out = new Object[1];
        // the decoded message is written into out[0]
        decryptString(len, offset, key, out);
        logDebug(((String) out[0]).intern());
        // Validation sits between the two log lines, so input that fails the check produces only
        // the opening message.
        ParameterValidator.validateSetConfigDFNameAndISOFileID(dfName, isoFileId);
        StringBuilder builder = new StringBuilder();
        float complexToFloat = TypedValue.complexToFloat(0);
        int len1 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 29;
        int offset1 = (ViewConfiguration.getLongPressTimeout() >> 16) + 1031;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char key1 = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        StringBuilder builder1 = builder.append(((EcKeyCodec) ViewUtils.factoryWith((String) out1[0], builder)).bytesToHex(dfName));
        logDebug(ViewUtils.appendEncoded(CardSession.getProvider(), isoFileId, builder1));
        MIFAREPrimeCommandController.INS.executeCommand(new DESFireLightSetDFNameConfigurationCommand(dfName, isoFileId));
        int len2 = TextUtils.indexOf("", '0', 0) + 29;
        int offset2 = 1060 - (KeyEvent.getMaxKeyCode() >> 16);
        float minVolume = AudioTrack.getMinVolume();
        char key2 = (char) (61241 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        logDebug(((String) out2[0]).intern());
        int state = Base64 + 49;
        apduExchange = state % 128;
        if (state % 2 == 0) {
            throw null;
        }
    }

    /**
     * Builds capability configuration bytes with MFPSetConfigDataHelper and sends them as a
     * set-configuration command. As in every configuration setter below, byte 0 of the generated
     * data is the option and any remaining bytes are the payload.
     */
    @Override
    public void setCapabilityData(boolean writeAllowed, byte[] capabilityData) {
        StringBuilder builder = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int len = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 43;
        int offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 893;
        char key = (char) (63429 - TextUtils.indexOf("", '0', 0));
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        builder.append(((String) out[0]).intern());
        builder.append(writeAllowed);
        int len1 = 12 - Color.alpha(0);
        int offset1 = Color.green(0) + 937;
        char key1 = (char) (38335 - ImageFormat.getBitsPerPixel(0));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out1[0], builder), capabilityData, builder));
        ParameterValidator.validatePDCap2DataLength(capabilityData);
        // The helper receives the flag and the checked data. Its first byte becomes the command
        // option below.
        byte[] configData = MFPSetConfigDataHelper.generateCapabilityDataConfig(writeAllowed, capabilityData);
        byte option = configData[0];
        byte[] payload;
        // For example, generated data of 5 bytes gives option = byte 0 and a 4-byte payload of
        // bytes 1..4. A single byte gives a null payload.
        if (configData.length > 1) {
            apduExchange = (Base64 + 83) % 128;
            payload = Arrays.copyOfRange(configData, 1, configData.length);
        } else {
            Base64 = (apduExchange + 99) % 128;
            payload = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
        int len2 = 78 - AndroidCharacter.getMirror('0');
        int offset2 = View.getDefaultSize(0, 0) + 949;
        char key2 = (char) View.resolveSize(0, 0);
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        logDebug(((String) out2[0]).intern());
        int state = apduExchange + 63;
        Base64 = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    /**
     * Sends the renaming configuration that format builds. The structure is validated, turned into
     * bytes and logged, and the bytes are checked by validateSetConfigDataGeneration before being
     * split into option and payload.
     */
    @Override
    public void setConfigRenameFile(FileRenamingConfigurationStructure fileRenamingConfigurationStructure) {
        float length = PointF.length(0.0F, 0.0F);
        int len = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 31;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1087;
        char key = (char) TextUtils.getTrimmedLength("");
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        logDebug(((String) out[0]).intern());
        ParameterValidator.validateFileRenamingConfigurationStructure(fileRenamingConfigurationStructure);
        // The bytes come from the validated structure and are logged before their own check on the
        // lines below.
        byte[] configData = MFPSetConfigDataHelper.generateSetConfigDataForRenameFile(fileRenamingConfigurationStructure);
        StringBuilder builder = new StringBuilder();
        int len1 = 28 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        float complexToFloat = TypedValue.complexToFloat(0);
        int offset1 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1119;
        char key1 = (char) (TextUtils.getCapsMode("", 0, 0) + 19121);
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out1[0], builder), configData, builder));
        int len2 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 25;
        int offset2 = (ViewConfiguration.getPressedStateDuration() >> 16) + 586;
        char key2 = (char) (TextUtils.indexOf("", '0') + 1);
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        ParameterValidator.validateSetConfigDataGeneration(configData, ((String) out2[0]).intern());
        byte option = configData[0];
        byte[] payload;
        if (configData.length > 1) {
            apduExchange = (Base64 + 87) % 128;
            payload = Arrays.copyOfRange(configData, 1, configData.length);
        } else {
            apduExchange = (Base64 + 27) % 128;
            payload = null;
        }
        // Unlike most setters, nothing is logged after the command is sent.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
    }

    /**
     * Configures the failed-authentication counter. The enabled flag and both limits are logged,
     * validated together and turned into configuration bytes by the helper, and the command is
     * sent after the option and payload split.
     */
    @Override
    public void setFailedAuthenticationCounterConfiguration(boolean counterLimitWriteReadEnabled, int writeCounterLimitWrite, int writeCounterLimitRead) {
        StringBuilder builder = new StringBuilder();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int len = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 87;
        int offset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1216;
        char key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        StringBuilder builder1 = builder.append(((String) out[0]).intern()).append(counterLimitWriteReadEnabled);
        int len1 = 15 - View.MeasureSpec.getSize(0);
        int offset1 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1304;
        char key1 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        StringBuilder builder2 = builder1.append(((String) out1[0]).intern()).append(writeCounterLimitWrite);
        int len2 = TextUtils.lastIndexOf("", '0') + 20;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int offset2 = 1319 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        char key2 = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 45063);
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        StringBuilder builder3 = builder2.append(((String) out2[0]).intern()).append(writeCounterLimitRead);
        int len3 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1;
        int offset3 = Color.alpha(0) + 550;
        char key3 = (char) (9384 - TextUtils.indexOf("", "", 0));
        Object[] out3 = new Object[1];
        decryptString(len3, offset3, key3, out3);
        logDebug(TextDecoder.appendAndBuild((String) out3[0], builder3));
        ParameterValidator.validateSetFailedAuthenticationParams(counterLimitWriteReadEnabled, writeCounterLimitWrite, writeCounterLimitRead);
        // Generation happens after validateSetFailedAuthenticationParams, and its result gets its
        // own check before being split.
        byte[] configData = MFPSetConfigDataHelper.generateFailedAuthenticationCounterConfig(counterLimitWriteReadEnabled, writeCounterLimitWrite, writeCounterLimitRead);
        int len4 = 25 - Gravity.getAbsoluteGravity(0, 0);
        int offset4 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 586;
        char key4 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        Object[] out4 = new Object[1];
        decryptString(len4, offset4, key4, out4);
        ParameterValidator.validateSetConfigDataGeneration(configData, ((String) out4[0]).intern());
        byte option = configData[0];
        byte[] payload;
        if (configData.length > 1) {
            int state = apduExchange + 21;
            Base64 = state % 128;
            payload = state % 2 != 0 ? Arrays.copyOfRange(configData, 0, configData.length) : Arrays.copyOfRange(configData, 1, configData.length);
        } else {
            payload = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
        int len5 = 61 - Color.blue(0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int offset5 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1339;
        char key5 = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        Object[] out5 = new Object[1];
        decryptString(len5, offset5, key5, out5);
        logDebug(((String) out5[0]).intern());
    }

    /**
     * Sends the hardware option after a null check. The helper's bytes are split into option and
     * payload as in the other setters.
     */
    @Override
    public void setHardwareConfiguration(MFPCard.HardwareOption hardwareOption) {
        StringBuilder builder = new StringBuilder();
        int len = 61 - View.combineMeasuredStates(0, 0);
        int offset = 1398 - TextUtils.indexOf("", '0');
        char key = (char) (32042 - View.resolveSizeAndState(0, 0, 0));
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        StringBuilder builder1 = builder.append(((String) out[0]).intern()).append(hardwareOption);
        int len1 = 1 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        int offset1 = Gravity.getAbsoluteGravity(0, 0) + 550;
        char key1 = (char) (9384 - Color.blue(0));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        logDebug(TextDecoder.appendAndBuild((String) out1[0], builder1));
        ParameterValidator.validateHardwareOptionForNull(hardwareOption);
        // The option byte and payload both come from this array. The opening and closing log lines
        // are the only logging, since the generated bytes are not logged here.
        byte[] configData = MFPSetConfigDataHelper.generateHardwareConfigData(hardwareOption);
        byte option = configData[0];
        byte[] payload;
        if (configData.length > 1) {
            apduExchange = (Base64 + 55) % 128;
            payload = Arrays.copyOfRange(configData, 1, configData.length);
        } else {
            Base64 = (apduExchange + 85) % 128;
            payload = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
        int len2 = (android.os.Process.myTid() >> 22) + 40;
        long uptimeMillis = SystemClock.uptimeMillis();
        int offset2 = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 1459;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char key2 = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        logDebug(((String) out2[0]).intern());
    }

    /**
     * Sets random UID support and the random id type. The type is checked for null, the helper
     * builds the data, and the data is logged as hex, validated, split and sent.
     */
    @Override
    public void setPICCConfiguration(boolean randomUIDSupport, MFPCard.RandomIDType randomIDType) {
        StringBuilder builder = new StringBuilder();
        int len = ExpandableListView.getPackedPositionGroup(0L) + 50;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int offset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 484;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char key = (char) (8791 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        StringBuilder builder1 = builder.append(((String) out[0]).intern()).append(randomUIDSupport);
        float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int len1 = 16 - (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1);
        int offset1 = Color.green(0) + 534;
        char key1 = (char) (52263 - TextUtils.getOffsetBefore("", 0));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        StringBuilder builder2 = builder1.append(((String) out1[0]).intern()).append(randomIDType);
        int len2 = Color.green(0) + 1;
        // Color.rgb(0, 0, 0) is -16777216, so this offset is -16776666 + 16777216 = 550. Together
        // with a length of Color.green(0) + 1 = 1, the slice is one character at offset 550.
        int offset2 = -16776666 - Color.rgb(0, 0, 0);
        char key2 = (char) (View.MeasureSpec.getMode(0) + 9384);
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        logDebug(TextDecoder.appendAndBuild((String) out2[0], builder2));
        ParameterValidator.validateRandomIDTypeForNull(randomIDType);
        // The boolean is passed on as it is; only the enum argument was checked above.
        byte[] configData = MFPSetConfigDataHelper.generatePICCConfiguration(randomUIDSupport, randomIDType);
        StringBuilder builder3 = new StringBuilder();
        int len3 = 35 - (KeyEvent.getMaxKeyCode() >> 16);
        int offset3 = TextUtils.indexOf("", '0', 0, 0) + 552;
        char key3 = (char) (55824 - TextUtils.getOffsetAfter("", 0));
        Object[] out3 = new Object[1];
        decryptString(len3, offset3, key3, out3);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out3[0], builder3), configData, builder3));
        int len4 = (ViewConfiguration.getTouchSlop() >> 8) + 25;
        int offset4 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 586;
        char key4 = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] out4 = new Object[1];
        decryptString(len4, offset4, key4, out4);
        ParameterValidator.validateSetConfigDataGeneration(configData, ((String) out4[0]).intern());
        byte option = configData[0];
        byte[] payload;
        if (configData.length > 1) {
            Base64 = (apduExchange + 85) % 128;
            payload = Arrays.copyOfRange(configData, 1, configData.length);
        } else {
            payload = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
        int len5 = View.MeasureSpec.getSize(0) + 34;
        int offset5 = KeyEvent.keyCodeFromString("") + 611;
        char key5 = (char) View.resolveSize(0, 0);
        Object[] out5 = new Object[1];
        decryptString(len5, offset5, key5, out5);
        logDebug(((String) out5[0]).intern());
        Base64 = (apduExchange + 37) % 128;
    }

    /**
     * Turns secure messaging on or off by sending helper-generated configuration. There is no
     * argument to validate, so only the generated bytes are checked.
     */
    @Override
    public void setSecureMessagingConfig(boolean enable) {
        StringBuilder builder = new StringBuilder();
        int len = 56 - ExpandableListView.getPackedPositionType(0L);
        int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 767;
        char key = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 57989);
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        logDebug(builder.append(((String) out[0]).intern()).append(enable).toString());
        // The generated bytes are logged as hex before validateSetConfigDataGeneration sees them.
        byte[] configData = MFPSetConfigDataHelper.generateSecureMessagingConfig(enable);
        StringBuilder builder1 = new StringBuilder();
        int len1 = TextUtils.indexOf("", '0') + 33;
        int offset1 = 822 - TextUtils.indexOf("", '0', 0);
        char key1 = (char) (31431 - android.os.Process.getGidForName(""));
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out1[0], builder1), configData, builder1));
        int len2 = 25 - View.getDefaultSize(0, 0);
        int offset2 = 586 - TextUtils.indexOf("", "", 0, 0);
        long uptimeMillis = SystemClock.uptimeMillis();
        char key2 = (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
        Object[] out2 = new Object[1];
        decryptString(len2, offset2, key2, out2);
        ParameterValidator.validateSetConfigDataGeneration(configData, ((String) out2[0]).intern());
        byte option = configData[0];
        byte[] payload;
        if (configData.length > 1) {
            Base64 = (apduExchange + 5) % 128;
            payload = Arrays.copyOfRange(configData, 1, configData.length);
            apduExchange = (Base64 + 99) % 128;
        } else {
            payload = null;
        }
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(option, payload));
        int len3 = ExpandableListView.getPackedPositionChild(0L) + 39;
        int offset3 = 855 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        float minVolume = AudioTrack.getMinVolume();
        char key3 = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 51673);
        Object[] out3 = new Object[1];
        decryptString(len3, offset3, key3, out3);
        logDebug(((String) out3[0]).intern());
    }

    /**
     * Sets the user ATS after logging it. The array must be non-empty and pass validateforvalidATS
     * before MFPSetUserATSCommand is sent with it.
     */
    @Override
    public void setUserATS(byte[] uatsarr) {
        int len = Color.alpha(0) + 20;
        int offset = 645 - Drawable.resolveOpacity(0, 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        char key = (char) (50578 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
        Object[] out = new Object[1];
        decryptString(len, offset, key, out);
        logDebug(((String) out[0]).intern());
        StringBuilder builder = new StringBuilder();
        int len1 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 39;
        int offset1 = Color.green(0) + 665;
        char key1 = (char) (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] out1 = new Object[1];
        decryptString(len1, offset1, key1, out1);
        logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out1[0], builder), uatsarr, builder));
        ParameterValidator.validateNullOrEmpty(uatsarr);
        ParameterValidator.validateforvalidATS(uatsarr);
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSetUserATSCommand(uatsarr));
        apduExchange = (Base64 + 45) % 128;
    }

	/**
	 * Sets the SAK and the selection byte. Each is wrapped in a one-byte array so the codec can
	 * render it as hex in the log, and the command then receives the two raw bytes.
	 */
	@Override
	public void setUserSAK(byte mSak, byte selection) {
		
		float length = PointF.length(0.0F, 0.0F);
		Object[] decoded = new Object[1];
		decryptString(22 - KeyEvent.getDeadChar(0, 0), 704 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
				(char) (Color.alpha(0) + 7315), decoded);
		logDebug(((String) decoded[0]).intern());
		
		StringBuilder stringBuilder = new StringBuilder();

		float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		Object[] decoded1 = new Object[1];
		decryptString((ViewConfiguration.getTapTimeout() >> 16) + 31, 
				726 - (ViewConfiguration.getLongPressTimeout() >> 16),
				(char) ((fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 35563), decoded1);
		CryptoUtility factory = ViewUtils.factoryWith((String) decoded1[0], stringBuilder);
		
		byte[] sakBytes = new byte[0x01];
		sakBytes[0x00] = mSak;
		
		String hexString = ((EcKeyCodec) factory).toHex(sakBytes);
		stringBuilder.append(hexString);
		
		Object[] decoded2 = new Object[1];
		decryptString(10 - TextUtils.indexOf("", "", 0x00), (ViewConfiguration.getFadingEdgeLength() >> 16) + 757, 
				(char) (13675 - TextUtils.lastIndexOf("", '0')), decoded2);
		
		CryptoUtility factory2 = ViewUtils.factoryWith((String) decoded2[0], stringBuilder);
		
		byte[] selectionBytes = new byte[0x01];
		selectionBytes[0x00] = selection;
		
		String appendEncoded = ViewUtils.appendEncoded((EcKeyCodec) factory2, selectionBytes, stringBuilder);
		logDebug(appendEncoded);
		
		//Executes the command.
		MIFAREPrimeCommandController.INS.executeCommand(new MFPSetUserSAKCommand(mSak, selection));
		Base64 = (apduExchange + 109) % 128;
	}

	/**
	 * Sends value file configuration. The helper generates the bytes from the structure before
	 * validateValueFileConfigurationStructure runs on it, and the bytes are then logged, checked
	 * and split into option and payload.
	 */
	@Override
	public void setValueFileConfiguration(ValueFileConfigurationStructure valueFileConfigurationStructure) {
	
		byte[] data;
		data = MFPSetConfigDataHelper
				.generateSetConfigDataForValueFile(valueFileConfigurationStructure);
		
		//validate the value file structure object received
		ParameterValidator.validateValueFileConfigurationStructure(valueFileConfigurationStructure);
		
		StringBuilder b = new StringBuilder();
		
		long threadTime = SystemClock.currentThreadTimeMillis();
		Object[] decoded = new Object[1];
		decryptString(KeyEvent.keyCodeFromString("") + 27, 1147 - View.getDefaultSize(0, 0), 
				(char) (1 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1)), decoded);
		
		CryptoUtility factoryWith = ViewUtils.factoryWith((String) decoded[0], b);
		
		String appendEncoded = ViewUtils.appendEncoded((EcKeyCodec) factoryWith, data, b);
		
		logDebug(appendEncoded);
		
		Object[] decoded1 = new Object[1];
		decryptString(24 - TextUtils.lastIndexOf("", '0', 0), 586 - View.resolveSize(0, 0),
				(char) Color.red(0), decoded1);
		
		ParameterValidator.validateSetConfigDataGeneration(data, ((String) decoded1[0]).intern());
		byte cmdHeader = data[0];
		byte[] cmdData = null;

		// With no payload, cmdData stays null, which is what the command receives for a one-byte
		// configuration.
		if (data.length > 1) {
			Base64 = (apduExchange + 101) % 128;
			cmdData = Arrays.copyOfRange(data, 1, data.length);
			apduExchange = (Base64 + 81) % 128;
		}
		
		MIFAREPrimeCommandController.INS.executeCommand(new MFPSetConfigurationCommand(cmdHeader, cmdData));
		
		Object[] decoded2 = new Object[1];
		decryptString(42 - TextUtils.getTrimmedLength(""), 1174 - View.MeasureSpec.getSize(0),
				(char) (android.os.Process.myTid() >> 22), decoded2);
		
		logDebug(((String) decoded2[0]).intern());

	}
	
	/**
	 * Convenience form that reads the settings and forwards them to the five-argument
	 * updateRecord. The arguments shift along the way: the value named offset becomes the record
	 * number, and recordSize becomes the byte offset.
	 */
	@Override
	public void updateRecord(int fileNo, int offset, int recordSize, byte[] recordData) {
		
		StringBuilder builder = new StringBuilder();
		
		float scrollFriction = ViewConfiguration.getScrollFriction();
		Object[] key = new Object[1];
		decryptString((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 35,
				(ViewConfiguration.getScrollBarFadeDuration() >> 16) + 3436, 
				(char) (29740 - TextUtils.lastIndexOf("", '0')), key);
		
		builder.append(((String) key[0]).intern());
		builder.append(fileNo);
		
		key = new Object[1];
		decryptString(android.os.Process.getGidForName("") + 18, 3471 - TextUtils.indexOf("", '0', 0, 0),
				(char) TextUtils.indexOf("", "", 0, 0), key);
		
		builder.append(((String) key[0]).intern());
		builder.append(offset);
		
		key = new Object[1];
		decryptString(10 - KeyEvent.keyCodeFromString(""), ExpandableListView.getPackedPositionGroup(0L) + 3489,
				(char) TextUtils.indexOf("", "", 0, 0), key);
		
		builder.append(((String) key[0]).intern());
		builder.append(recordSize);
		
		key = new Object[1];
		decryptString(8 - TextUtils.indexOf("", ""), 3499 - View.combineMeasuredStates(0, 0),
				(char) (ImageFormat.getBitsPerPixel(0) + 3736), key);
		
		CryptoUtility utility = ViewUtils.factoryWith((String) key[0], builder);
		
		String displayString = ViewUtils
				.appendEncoded((EcKeyCodec) utility, recordData, builder); 
		
		logDebug(displayString);
		
		ParameterValidator.validateFileNumber(fileNo);
		
		float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		key = new Object[1];
		decryptString((android.os.Process.myPid() >> 22) + 13, TextUtils.lastIndexOf("", '0', 0) + 3508, 
				(char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), key);
		
		// offset is checked here under a decoded name and later arrives as recNo in the
		// five-argument form, which checks it again.
		ParameterValidator.validateNonNegative(offset, ((String) key[0]).intern()); 
		
		long uptimeMillis = SystemClock.uptimeMillis();
		key = new Object[1];
		decryptString(7 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), 2504 - TextUtils.lastIndexOf("", '0', 0), 
				(char) (27033 - MotionEvent.axisFromString("")), key);
		
		ParameterValidator.validateNonNegative(
				recordSize, ((String) key[0]).intern());
		
		ParameterValidator.validateNullOrEmpty(recordData);

		// Get File Settings
		MFPDESFireFile.FileSettings fileSettings = getFileSettings(fileNo);
		updateRecord(fileNo, offset, recordSize, recordData, fileSettings);
		Base64 = (apduExchange + 47) % 128;
	}

	/**
	 * Convenience form. It logs, checks the number, offset and data, reads the file settings from
	 * the card, and passes them to the FileSettings form, which checks the file type and supplies
	 * the communication mode and access keys.
	 */
	@Override
	public void writeData(int fileNo, int offset, byte[] data) {
		StringBuilder builder = new StringBuilder();
		
		long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
		Object[] key = new Object[1];
		decryptString(27 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1), Color.alpha(0) + 2463,
				(char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), key);
		
		builder.append(((String) key[0]).intern());
		builder.append(fileNo);
		
		key = new Object[1];
		decryptString(View.MeasureSpec.getMode(0) + 8, TextUtils.getOffsetAfter("", 0) + 2491,
				(char) View.resolveSize(0, 0), key);

		builder.append(((String) key[0]).intern());
		builder.append(offset);
		
		long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		key = new Object[1];
		decryptString(6 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), 
				2499 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
				(char) (52800 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1)), key);
		
		CryptoUtility utility = ViewUtils.factoryWith((String) key[0], builder);
		
		String displayString = ViewUtils
				.appendEncodedV((EcKeyCodec) utility, data, builder); 
		
		logDebug(displayString);
		
		ParameterValidator.validateFileNumber(fileNo);
		
		key = new Object[1];
		decryptString((ViewConfiguration.getScrollDefaultDelay() >> 16) + 6,
				2505 - (ViewConfiguration.getFadingEdgeLength() >> 16),
				(char) (TextUtils.indexOf("", "", 0, 0) + 27034), key);
		ParameterValidator.validateNonNegative(offset, ((String) key[0]).intern());
		
		ParameterValidator.validateNullOrEmpty(data);

		// Get File Settings
		MFPDESFireFile.FileSettings fileSettings = getFileSettings(fileNo);

		// The settings-based form repeats the number, offset and data checks before its own
		// data-file check.
		writeData(fileNo, offset, data, fileSettings);
		apduExchange = (Base64 + 65) % 128;
	}

	/**
	 * Convenience form for record files. It follows the same pattern as writeData, but the
	 * FileSettings form requires record file settings instead of a data file type.
	 */
	@Override
	public void writeRecord(int fileNo, int offset, byte[] recordData) {
		StringBuilder builder = new StringBuilder();
		
		Object[] key = new Object[1];
		decryptString(57 - TextUtils.lastIndexOf("", '0', 0, 0), TextUtils.indexOf("", "", 0) + 3174,
				(char) (ViewConfiguration.getDoubleTapTimeout() >> 16), key);
		builder.append(((String) key[0]).intern());
		builder.append(fileNo);
		
		key = new Object[1];
		decryptString(17 - Color.argb(0, 0, 0, 0), 3232 - Drawable.resolveOpacity(0, 0),
				(char) ((ViewConfiguration.getScrollBarSize() >> 8) + 19701), key);
		
		builder.append(((String) key[0]).intern());
		builder.append(offset);
		
		key = new Object[1];
		decryptString(AndroidCharacter.getMirror('0') - 41, 
				3249 - (ViewConfiguration.getScrollBarSize() >> 8),
				(char) (12325 - MotionEvent.axisFromString("")), key);
		
		CryptoUtility factoryWith = ViewUtils.factoryWith((String) key[0], builder);
		
		String displayString = ViewUtils.appendEncoded((EcKeyCodec) factoryWith, recordData, builder);
		
		logDebug(displayString);
		
		ParameterValidator.validateFileNumber(fileNo);
		
		float complexToFloat = TypedValue.complexToFloat(0);
		key = new Object[1];
		decryptString(6 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), ImageFormat.getBitsPerPixel(0) + 2506, 
				(char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 27034), key);
		
		ParameterValidator.validateNonNegative(offset, ((String) key[0]).intern());
		
		ParameterValidator.validateNullOrEmpty(recordData);

		// Get File Settings
		MFPDESFireFile.FileSettings fileSettings = getFileSettings(fileNo);

		// The settings-based form checks that the settings describe a record file and forwards
		// their communication mode, write key and read-write key.
		writeRecord(fileNo, offset, recordData, fileSettings);
		Base64 = (apduExchange + 65) % 128;
	}

	/**
	 * Writes an NDEF message to a card that already has the NDEF layout. A null message or a card
	 * for which isT4T is false raises ApduException. Otherwise the message bytes are logged twice,
	 * given a two-byte length prefix and written through handleWriteNDEFMessage.
	 */
	@Override
	public void writeNDEF(NdefPayload ndefMessage) {
		Base64 = (apduExchange + 27) % 128;
		
		if(null!=ndefMessage){
			if(isT4T()){
				
				// Requires the payload to be an NdefMessageWrapper whose message field is an
				// android.nfc.NdefMessage; any other type throws ClassCastException here.
				byte[] byteArray = ((NdefMessage) ((NdefMessageWrapper) ndefMessage).message).toByteArray();
				
				// byteArray.length feeds the prefix: (byte)(len >> 8) keeps bits 8 to 15 and
				// (byte)len the low 8 bits. A 300-byte message therefore gets 0x01 0x2C, and a
				// 70000-byte one gets 0x11 0x70, losing its top bits.
				Logger2 logger = customModules.channel;
				LogLevel level = LogLevel.DEBUG;
				
				Object[] tag = new Object[1];
				decryptString(TextUtils.lastIndexOf("", '0') + 17, (ViewConfiguration.getPressedStateDuration() >> 16) + 4542,
						(char) (ViewConfiguration.getMaximumFlingVelocity() >> 16), tag);
				String tagText = ((String) tag[0]).intern();
				StringBuilder builder = new StringBuilder();
				long elapsedRealtime = SystemClock.elapsedRealtime();
				Object[] prefix = new Object[1];
				decryptString(14 - View.resolveSize(0, 0), 5172 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
						(char) Color.red(0), prefix);
				StringBuilder prefixed = builder.append(((String) prefix[0]).intern());
				// Both log lines pass mUtility directly to appendEncoded, without going through
				// factoryWith.
				logger.log(level, tagText,
						ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, byteArray, prefixed));
				
				Logger2 logger2 = customModules.channel;
				float maxVolume = AudioTrack.getMaxVolume();
				float complexToFloat = TypedValue.complexToFloat(0);
				Object[] tag2 = new Object[1];
				decryptString(TextUtils.indexOf("", "", 0) + 16, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 4541,
						(char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), tag2);
				String tagText2 = ((String) tag2[0]).intern();
				StringBuilder builder2 = new StringBuilder();
				Object[] prefix2 = new Object[1];
				decryptString(Color.blue(0) + 28, 5185 - Color.green(0),
						(char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 32073), prefix2);
				StringBuilder prefixed2 = builder2.append(((String) prefix2[0]).intern());
				logger2.log(level, tagText2,
						ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, byteArray, prefixed2));
				
				// NLEN (two bytes, big endian) followed by the NDEF message
				handleWriteNDEFMessage(((EcKeyCodec) mUtility).concatAll(
						new byte[][] {
								new byte[] {
										(byte) (byteArray.length >> 8),
										(byte) byteArray.length },
								byteArray}));
								
				// This closing line is logged only after every block write in
				// handleWriteNDEFMessage has returned.
				Logger2 logger3 = customModules.channel;
				Object[] tag3 = new Object[1];
				decryptString(16 - (ViewConfiguration.getKeyRepeatDelay() >> 16), 
						4542 - View.MeasureSpec.getSize(0), 
						(char) (ViewConfiguration.getScrollBarFadeDuration() >> 16), tag3);
				String tagText3 = ((String) tag3[0]).intern();
				float length = PointF.length(0.0F, 0.0F);
				Object[] message = new Object[1];
				decryptString(25 - KeyEvent.keyCodeFromString(""), 
						5213 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
						(char) (ViewConfiguration.getScrollDefaultDelay() >> 16), message);
				logger3.log(level, tagText3, ((String) message[0]).intern());
				
				int next = Base64 + 31;
				apduExchange = next % 128;
				if (next % 2 == 0) {
					throw null;
				}
			}else{
				// Non-T4T card: the decoded message becomes an ApduException, and nothing is
				// written.
				float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
				long uptimeMillis = SystemClock.uptimeMillis();
				Object[] decoded = new Object[1];
				decryptString((ViewConfiguration.getScrollDefaultDelay() >> 16) + 24, 
						(fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 5147,
						(char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)), decoded);
				throw new ApduException(((String) decoded[0]).intern(), 0);
				
			}
		}else{
			// A null message is rejected before isT4T runs, so no card command is sent.
			float length = PointF.length(0.0F, 0.0F);
			float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			Object[] decoded = new Object[1];
			decryptString((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 32, 
					5115 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1), 
					(char) Gravity.getAbsoluteGravity(0, 0), decoded);
			throw new ApduException(((String) decoded[0]).intern(), 0);
			
		}
		
	}

	/**
	 * Full form. It logs every argument, checks the file number, the communication mode and the
	 * three access bytes, then sends MFPClearRecordFileCommand. The command takes write,
	 * read-write and then read access, so the last two parameters are passed in a different order
	 * than this method declares them.
	 */
	@Override
	public void clearRecordFile(int fileNo,
			MFPCard.CommunicationMode communicationMode, byte writeAR, byte readAR,
			byte readWriteAR) {
		
		StringBuilder builder = new StringBuilder();
		
		long elapsedRealtime = SystemClock.elapsedRealtime();
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		Object[] key = new Object[1];
		decryptString(57 - Color.argb(0, 0, 0, 0), 3808 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1), 
				(char) (50809 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)), key);
		
		StringBuilder builder1 = builder.append(((String) key[0]).intern()).append(fileNo);
		
		long uptimeMillis = SystemClock.uptimeMillis();
		key = new Object[1];
		decryptString(View.resolveSize(0, 0) + 20, 3864 - (ViewConfiguration.getFadingEdgeLength() >> 16),
				(char) (34194 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)), key);
		
		StringBuilder builder2 = builder1.append(((String) key[0]).intern()).append(communicationMode);
		
		key = new Object[1];
		decryptString(18 - (ViewConfiguration.getFadingEdgeLength() >> 16), 2445 - (KeyEvent.getMaxKeyCode() >> 16),
				(char) Color.green(0), key);
		
		StringBuilder builder3 = builder2.append(((String) key[0]).intern()).append(readWriteAR);
		
		key = new Object[1];
		decryptString(KeyEvent.normalizeMetaState(0) + 13, 3884 - TextUtils.getOffsetAfter("", 0), 
				(char) (AndroidCharacter.getMirror('0') + 680), key);
		
		StringBuilder builder4 = builder3.append(((String) key[0]).intern()).append(writeAR);
		
		key = new Object[1];
		decryptString(15 - View.MeasureSpec.makeMeasureSpec(0, 0), 3897 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
				(char) (TextUtils.lastIndexOf("", '0') + 4981), key);
		
		
		logDebug(ViewUtils.appendInterned((String) key[0], builder4, readAR));

		ParameterValidator.validateFileNumber(fileNo);

		ParameterValidator.validateCommunicationMode(communicationMode);
		
		key = new Object[1];
		decryptString((ViewConfiguration.getDoubleTapTimeout() >> 16) + 12, 3912 - (ViewConfiguration.getTapTimeout() >> 16), 
				(char) (View.getDefaultSize(0, 0) + 28186), key);

		// All three access bytes go to one validateAccessRights call together with a decoded name.
		ParameterValidator.validateAccessRights(((String) key[0]).intern(), writeAR,
				readAR, readWriteAR);
		
		
		MIFAREPrimeCommandController.INS.executeCommand(new MFPClearRecordFileCommand(
						fileNo, communicationMode, writeAR, readWriteAR,
						readAR));

		key = new Object[1];
		decryptString(30 - (ViewConfiguration.getWindowTouchSlop() >> 8), View.combineMeasuredStates(0, 0) + 3924, 
				(char) View.resolveSizeAndState(0, 0, 0), key);
		logDebug(((String) key[0]).intern());
		
		int next = Base64 + 101;
		apduExchange = next % 128;
		if (next % 2 == 0) {
			int trap = 60 / 0;
		}
	}

	// Every decryptString call stores its decoded text in the first slot of the passed array.
	@Override
	public byte[] isoReadBinary(byte[] sfid, int offset, int length) {
		// Reads length bytes at offset, with sfid either given or null, as the two-argument form
		// passes it. Both offset and length must be non-negative, and the response is logged as
		// hex and returned unchanged.
		StringBuilder message = new StringBuilder();
		int size1 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 34;
		int index1 = 4406 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
		char key1 = (char) (TextUtils.lastIndexOf("", '0') + 46717);
		Object[] result1 = new Object[1];
		decryptString(size1, index1, key1, result1);
		StringBuilder withSfid = message.append(((EcKeyCodec) ViewUtils.factoryWith((String) result1[0], message)).toHex(sfid));
		int size2 = View.MeasureSpec.getMode(0) + 9;
		float maxVolume = AudioTrack.getMaxVolume();
		int index2 = 4441 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
		char key2 = (char) View.MeasureSpec.getMode(0);
		Object[] result2 = new Object[1];
		decryptString(size2, index2, key2, result2);
		StringBuilder withOffset = withSfid.append(((String) result2[0]).intern()).append(offset);
		int size3 = 13 - (ViewConfiguration.getScrollBarSize() >> 8);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int index3 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 4449;
		char key3 = (char) (27252 - TextUtils.getOffsetBefore("", 0));
		Object[] result3 = new Object[1];
		decryptString(size3, index3, key3, result3);
		logDebug(ViewUtils.appendInterned((String) result3[0], withOffset, length));
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		int size4 = 6 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
		int index4 = View.MeasureSpec.getSize(0) + 4462;
		char key4 = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 48529);
		Object[] result4 = new Object[1];
		decryptString(size4, index4, key4, result4);
		ParameterValidator.validateNonNegative(offset, ((String) result4[0]).intern());
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int size5 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 11;
		int index5 = Color.green(0) + 4469;
		char key5 = (char) View.MeasureSpec.getMode(0);
		Object[] result5 = new Object[1];
		decryptString(size5, index5, key5, result5);
		ParameterValidator.validateNonNegative(length, ((String) result5[0]).intern());
		// The controller's result is cast to byte[] and returned as it is. readNDEF and isT4T
		// check it for null.
		byte[] lastResponse = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadBinaryCommand(sfid, offset, length));
		StringBuilder responseMessage = new StringBuilder();
		int size6 = Color.blue(0) + 25;
		int index6 = MotionEvent.axisFromString("") + 4482;
		char key6 = (char) (ViewConfiguration.getScrollBarSize() >> 8);
		Object[] result6 = new Object[1];
		decryptString(size6, index6, key6, result6);
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) result6[0], responseMessage), lastResponse, responseMessage));
		Base64 = (apduExchange + 111) % 128;
		return lastResponse;
	}

	/**
	 * Full form of readRecords. It checks the file number, a non-negative offset and count, the
	 * communication mode and the access keys, then sends MFPReadRecordCommand and returns the raw
	 * record bytes. The access check receives a message built from cmdKeyNo together with the
	 * accessRights byte.
	 */
	@Override
	public byte[] readRecords(int fileNumber, int recordOffset, int recordCount,
			MFPCard.CommunicationMode commMode, byte cmdKeyNo, byte accessRights) {
		StringBuilder message = new StringBuilder();
		int size1 = Color.blue(0) + 36;
		int index1 = 3035 - ExpandableListView.getPackedPositionGroup(0L);
		char key1 = (char) (ViewConfiguration.getTouchSlop() >> 8);
		Object[] result1 = new Object[1];
		decryptString(size1, index1, key1, result1);
		StringBuilder withFileNumber = message.append(((String) result1[0]).intern()).append(fileNumber);
		int size2 = 15 - TextUtils.getOffsetBefore("", 0);
		int index2 = View.MeasureSpec.makeMeasureSpec(0, 0) + 2981;
		char key2 = (char) (ViewConfiguration.getEdgeSlop() >> 16);
		Object[] result2 = new Object[1];
		decryptString(size2, index2, key2, result2);
		StringBuilder withOffset = withFileNumber.append(((String) result2[0]).intern()).append(recordOffset);
		int size3 = Drawable.resolveOpacity(0, 0) + 14;
		int index3 = View.resolveSizeAndState(0, 0, 0) + 2996;
		char key3 = (char) KeyEvent.keyCodeFromString("");
		Object[] result3 = new Object[1];
		decryptString(size3, index3, key3, result3);
		StringBuilder withCount = withOffset.append(((String) result3[0]).intern()).append(recordCount);
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int size4 = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 19;
		// Color.rgb(0, 0, 0) is -16777216, so this offset is 16780302 - 16777216 = 3086.
		int index4 = Color.rgb(0, 0, 0) + 16780302;
		char key4 = (char) (ViewConfiguration.getScrollBarSize() >> 8);
		Object[] result4 = new Object[1];
		decryptString(size4, index4, key4, result4);
		StringBuilder withMode = withCount.append(((String) result4[0]).intern()).append(commMode);
		int size5 = 14 - TextUtils.indexOf("", "", 0, 0);
		int index5 = 3106 - Color.blue(0);
		char key5 = (char) View.combineMeasuredStates(0, 0);
		Object[] result5 = new Object[1];
		decryptString(size5, index5, key5, result5);
		StringBuilder withKeyNo = withMode.append(((String) result5[0]).intern()).append(cmdKeyNo);
		long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
		int size6 = (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1) + 18;
		int index6 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 3120;
		char key6 = (char) (TextUtils.getTrimmedLength("") + 55469);
		Object[] result6 = new Object[1];
		decryptString(size6, index6, key6, result6);
		logDebug(ViewUtils.appendInterned((String) result6[0], withKeyNo, accessRights));
		ParameterValidator.validateFileNumber(fileNumber);
		int size7 = TextUtils.indexOf("", '0', 0) + 14;
		int index7 = TextUtils.getTrimmedLength("") + 3010;
		char key7 = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
		Object[] result7 = new Object[1];
		decryptString(size7, index7, key7, result7);
		ParameterValidator.validateNonNegative(recordOffset, ((String) result7[0]).intern());
		float complexToFloat = TypedValue.complexToFloat(0);
		int size8 = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 12;
		int index8 = 3023 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
		char key8 = (char) (31366 - Color.argb(0, 0, 0, 0));
		Object[] result8 = new Object[1];
		decryptString(size8, index8, key8, result8);
		ParameterValidator.validateNonNegative(recordCount, ((String) result8[0]).intern());
		ParameterValidator.validateCommunicationMode(commMode);
		StringBuilder accessMessage = new StringBuilder();
		int size9 = 12 - ExpandableListView.getPackedPositionChild(0L);
		int index9 = 3139 - TextUtils.getTrimmedLength("");
		char key9 = (char) (1039 - TextUtils.indexOf("", '0', 0));
		Object[] result9 = new Object[1];
		decryptString(size9, index9, key9, result9);
		ParameterValidator.validateAccessRights(ViewUtils.appendInterned((String) result9[0], accessMessage, cmdKeyNo), accessRights);
		// The command receives the six parameters in the order this method declares them.
		byte[] lastResponse = (byte[]) MIFAREPrimeCommandController.INS.executeCommand(new MFPReadRecordCommand(fileNumber, recordOffset, recordCount, commMode,
				cmdKeyNo, accessRights));
		StringBuilder responseMessage = new StringBuilder();
		long zoomControlsTimeout2 = ViewConfiguration.getZoomControlsTimeout();
		int size10 = 23 - (zoomControlsTimeout2 < 0L ? -1 : zoomControlsTimeout2 == 0L ? 0 : 1);
		int index10 = TextUtils.getOffsetBefore("", 0) + 3152;
		char key10 = (char) View.getDefaultSize(0, 0);
		Object[] result10 = new Object[1];
		decryptString(size10, index10, key10, result10);
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) result10[0], responseMessage), lastResponse, responseMessage));
		int counter = apduExchange + 101;
		Base64 = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
		return lastResponse;
	}

	/**
	 * Full form of updateRecord. After logging every argument it checks the file number, a
	 * non-negative record number and offset, non-empty data, the communication mode and the two
	 * key numbers, then sends MFPUpdateRecordCommand.
	 */
	@Override
	public void updateRecord(int fileNumber, int recordNumber, int offset, byte[] data,
			MFPCard.CommunicationMode comMode, byte cmdKeyNo, byte newKeyNo) {
		StringBuilder message = new StringBuilder();
		int size1 = View.MeasureSpec.makeMeasureSpec(0, 0) + 56;
		int index1 = TextUtils.getTrimmedLength("") + 3520;
		char key1 = (char) (TextUtils.indexOf("", '0', 0) + 1);
		Object[] result1 = new Object[1];
		decryptString(size1, index1, key1, result1);
		message.append(((String) result1[0]).intern());
		message.append(fileNumber);
		int size2 = 17 - (ViewConfiguration.getScrollBarSize() >> 8);
		int index2 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 3472;
		long elapsedRealtime = SystemClock.elapsedRealtime();
		char key2 = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
		Object[] result2 = new Object[1];
		decryptString(size2, index2, key2, result2);
		message.append(((String) result2[0]).intern());
		message.append(recordNumber);
		long uptimeMillis = SystemClock.uptimeMillis();
		int size3 = 11 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int index3 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 3489;
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		char key3 = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
		Object[] result3 = new Object[1];
		decryptString(size3, index3, key3, result3);
		message.append(((String) result3[0]).intern());
		message.append(offset);
		int size4 = TextUtils.indexOf("", "") + 8;
		float length = PointF.length(0.0F, 0.0F);
		int index4 = 3499 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
		char key4 = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3735);
		Object[] result4 = new Object[1];
		decryptString(size4, index4, key4, result4);
		StringBuilder withData = message.append(((EcKeyCodec) ViewUtils.factoryWith((String) result4[0], message)).bytesToHex(data));
		float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int size5 = (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1) + 21;
		int index5 = ImageFormat.getBitsPerPixel(0) + 3592;
		char key5 = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
		Object[] result5 = new Object[1];
		decryptString(size5, index5, key5, result5);
		StringBuilder withMode = withData.append(((String) result5[0]).intern()).append(comMode);
		int size6 = Drawable.resolveOpacity(0, 0) + 15;
		long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
		int index6 = 3613 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
		char key6 = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
		Object[] result6 = new Object[1];
		decryptString(size6, index6, key6, result6);
		StringBuilder withKeyNo = withMode.append(((String) result6[0]).intern()).append(cmdKeyNo);
		int size7 = (ViewConfiguration.getPressedStateDuration() >> 16) + 17;
		int index7 = ImageFormat.getBitsPerPixel(0) + 3628;
		char key7 = (char) (16321 - (ViewConfiguration.getTapTimeout() >> 16));
		Object[] result7 = new Object[1];
		decryptString(size7, index7, key7, result7);
		logDebug(ViewUtils.appendInterned((String) result7[0], withKeyNo, newKeyNo));
		ParameterValidator.validateFileNumber(fileNumber);
		int size8 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 13;
		float maxVolume = AudioTrack.getMaxVolume();
		int index8 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3506;
		char key8 = (char) View.resolveSize(0, 0);
		Object[] result8 = new Object[1];
		decryptString(size8, index8, key8, result8);
		ParameterValidator.validateNonNegative(recordNumber, ((String) result8[0]).intern());
		int size9 = 6 - (ViewConfiguration.getTapTimeout() >> 16);
		int index9 = TextUtils.indexOf("", "", 0, 0) + 2505;
		char key9 = (char) (ExpandableListView.getPackedPositionChild(0L) + 27035);
		Object[] result9 = new Object[1];
		decryptString(size9, index9, key9, result9);
		ParameterValidator.validateNonNegative(offset, ((String) result9[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		ParameterValidator.validateCommunicationMode(comMode);
		int size10 = 23 - MotionEvent.axisFromString("");
		int index10 = TextUtils.getCapsMode("", 0, 0) + 3644;
		char key10 = (char) (18269 - (ViewConfiguration.getTouchSlop() >> 8));
		Object[] result10 = new Object[1];
		decryptString(size10, index10, key10, result10);
		ParameterValidator.validateAccessRights(((String) result10[0]).intern(), cmdKeyNo, newKeyNo);
		// The arguments reach the command in declaration order: file, record number, offset, data,
		// mode, cmdKeyNo, newKeyNo.
		MIFAREPrimeCommandController.INS.executeCommand(new MFPUpdateRecordCommand(fileNumber, recordNumber, offset, data, comMode, cmdKeyNo, newKeyNo));
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		int size11 = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 26;
		int index11 = AndroidCharacter.getMirror('0') + 3620;
		char key11 = (char) (22079 - TextUtils.indexOf("", '0', 0, 0));
		Object[] result11 = new Object[1];
		decryptString(size11, index11, key11, result11);
		logDebug(((String) result11[0]).intern());
		Base64 = (apduExchange + 49) % 128;
	}

	/**
	 * Full form of writeData. It checks the file number, offset, data and communication mode, then
	 * sends MFPWriteDataCommand with the two key numbers; unlike the full writeRecord and
	 * updateRecord forms, it makes no validateAccessRights call.
	 */
	@Override
	public void writeData(int fileNumber, int offset, byte[] data,
			MFPCard.CommunicationMode comMode, byte cmdKeyNo, byte newKeyNo) {
		StringBuilder message = new StringBuilder();
		float scrollFriction = ViewConfiguration.getScrollFriction();
		int size1 = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 31;
		float complexToFloat = TypedValue.complexToFloat(0);
		int index1 = 2527 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
		char key1 = (char) (MotionEvent.axisFromString("") + 1);
		Object[] result1 = new Object[1];
		decryptString(size1, index1, key1, result1);
		message.append(((String) result1[0]).intern());
		message.append(fileNumber);
		int size2 = 8 - Color.alpha(0);
		int index2 = 2491 - TextUtils.getOffsetBefore("", 0);
		char key2 = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
		Object[] result2 = new Object[1];
		decryptString(size2, index2, key2, result2);
		message.append(((String) result2[0]).intern());
		message.append(offset);
		int size3 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 6;
		int index3 = Color.alpha(0) + 2499;
		char key3 = (char) (52799 - (KeyEvent.getMaxKeyCode() >> 16));
		Object[] result3 = new Object[1];
		decryptString(size3, index3, key3, result3);
		logDebug(ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) result3[0], message), data, message));
		ParameterValidator.validateFileNumber(fileNumber);
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		int size4 = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 6;
		int index4 = 2505 - View.resolveSize(0, 0);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		char key4 = (char) (27034 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
		Object[] result4 = new Object[1];
		decryptString(size4, index4, key4, result4);
		ParameterValidator.validateNonNegative(offset, ((String) result4[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		ParameterValidator.validateCommunicationMode(comMode);
		// The key numbers go to the command without any check in this method.
		MIFAREPrimeCommandController.INS.executeCommand(new MFPWriteDataCommand(fileNumber, offset, data, comMode, cmdKeyNo, newKeyNo));
		float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		int size5 = 23 - (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1);
		int index5 = 2559 - View.MeasureSpec.getMode(0);
		char key5 = (char) Drawable.resolveOpacity(0, 0);
		Object[] result5 = new Object[1];
		decryptString(size5, index5, key5, result5);
		logDebug(((String) result5[0]).intern());
		Base64 = (apduExchange + 89) % 128;
	}

	/**
	 * Full form of writeRecord. It checks the file number, offset, data, communication mode and
	 * the two access key numbers before sending MFPWriteRecordCommand.
	 */
	@Override
	public void writeRecord(final int fileNo, final int offset, final byte[] data,
			final MFPCard.CommunicationMode communicationMode, final byte writeAccessKeyNo, final byte readWriteAccessKeyNo) {
		StringBuilder builder = new StringBuilder();
		// Log labels are decoded at runtime; the decoded text is placed in the array's first slot.
		float minVolume = AudioTrack.getMinVolume();
		int len0 = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 37;
		int start0 = 3328 - View.MeasureSpec.getSize(0);
		char seed0 = (char) KeyEvent.getDeadChar(0, 0);
		Object[] out0 = new Object[1];
		decryptString(len0, start0, seed0, out0);
		builder.append(((String) out0[0]).intern());
		builder.append(fileNo);
		int len1 = 17 - View.MeasureSpec.makeMeasureSpec(0, 0);
		int start1 = 3232 - TextUtils.getTrimmedLength("");
		float minVolume1 = AudioTrack.getMinVolume();
		char seed1 = (char) (19701 - (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1));
		Object[] out1 = new Object[1];
		decryptString(len1, start1, seed1, out1);
		builder.append(((String) out1[0]).intern());
		builder.append(offset);
		long uptimeMillis = SystemClock.uptimeMillis();
		int len2 = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 6;
		int start2 = TextUtils.indexOf("", "") + 3249;
		char seed2 = (char) (Color.blue(0) + 12326);
		Object[] out2 = new Object[1];
		decryptString(len2, start2, seed2, out2);
		StringBuilder withData = builder.append(((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], builder)).bytesToHex(data));
		int len3 = (ViewConfiguration.getTouchSlop() >> 8) + 20;
		int start3 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 3365;
		char seed3 = (char) (KeyEvent.getMaxKeyCode() >> 16);
		Object[] out3 = new Object[1];
		decryptString(len3, start3, seed3, out3);
		StringBuilder withMode = withData.append(((String) out3[0]).intern()).append(communicationMode);
		int len4 = 14 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
		float maxVolume = AudioTrack.getMaxVolume();
		int start4 = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3384;
		char seed4 = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 10147);
		Object[] out4 = new Object[1];
		decryptString(len4, start4, seed4, out4);
		StringBuilder withWriteKey = withMode.append(((String) out4[0]).intern()).append(writeAccessKeyNo);
		int len5 = 18 - Color.alpha(0);
		int start5 = 2445 - (android.os.Process.myTid() >> 22);
		char seed5 = (char) Color.alpha(0);
		Object[] out5 = new Object[1];
		decryptString(len5, start5, seed5, out5);
		logDebug(ViewUtils.appendInterned((String) out5[0], withWriteKey, readWriteAccessKeyNo));
		ParameterValidator.validateFileNumber(fileNo);
		int len6 = Color.alpha(0) + 6;
		int start6 = Drawable.resolveOpacity(0, 0) + 2505;
		float minVolume2 = AudioTrack.getMinVolume();
		char seed6 = (char) ((minVolume2 > 0.0F ? 1 : minVolume2 == 0.0F ? 0 : -1) + 27034);
		Object[] out6 = new Object[1];
		decryptString(len6, start6, seed6, out6);
		ParameterValidator.validateNonNegative(offset, ((String) out6[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		ParameterValidator.validateCommunicationMode(communicationMode);
		int len7 = 13 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
		int start7 = 3399 - View.MeasureSpec.getSize(0);
		char seed7 = (char) (48064 - TextUtils.indexOf("", '0'));
		Object[] out7 = new Object[1];
		decryptString(len7, start7, seed7, out7);
		ParameterValidator.validateAccessRights(((String) out7[0]).intern(), writeAccessKeyNo,
				readWriteAccessKeyNo);
		// The command takes the arguments in this method's declaration order.
		MIFAREPrimeCommandController.INS.executeCommand(new MFPWriteRecordCommand(fileNo, offset, data,
				communicationMode, writeAccessKeyNo, readWriteAccessKeyNo));
		int len8 = TextUtils.getTrimmedLength("") + 24;
		int start8 = (ViewConfiguration.getScrollBarSize() >> 8) + 3412;
		char seed8 = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
		Object[] out8 = new Object[1];
		decryptString(len8, start8, seed8, out8);
		logDebug(((String) out8[0]).intern());
		// sequence is never assigned in this class, so it stays at its default 0, and this line
		// sets apduExchange to 47. The same holds for the sequence-based updates that follow, for
		// example 57 and 71.
		apduExchange = (sequence + 47) % 128;
	}

	/**
	 * Settings-based form. It requires record file settings and forwards their communication mode,
	 * write access and read-write access to the six-argument writeRecord.
	 */
	@Override
	public void writeRecord(int fileNumber, int offset, byte[] data,
			MFPDESFireFile.FileSettings fileSettings) {
		StringBuilder builder = new StringBuilder();
		int len0 = 56 - KeyEvent.keyCodeFromString("");
		int start0 = View.resolveSize(0, 0) + 3256;
		char seed0 = (char) (Color.red(0) + 22797);
		Object[] out0 = new Object[1];
		decryptString(len0, start0, seed0, out0);
		builder.append(((String) out0[0]).intern());
		builder.append(fileNumber);
		int len1 = Color.blue(0) + 17;
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		int start1 = 3232 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
		char seed1 = (char) (19701 - Color.blue(0));
		Object[] out1 = new Object[1];
		decryptString(len1, start1, seed1, out1);
		builder.append(((String) out1[0]).intern());
		builder.append(offset);
		int len2 = KeyEvent.keyCodeFromString("") + 7;
		long elapsedRealtime = SystemClock.elapsedRealtime();
		int start2 = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 3248;
		char seed2 = (char) (12326 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
		Object[] out2 = new Object[1];
		decryptString(len2, start2, seed2, out2);
		StringBuilder withData = builder.append(((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], builder)).bytesToHex(data));
		int len3 = 15 - android.os.Process.getGidForName("");
		int start3 = 3312 - TextUtils.indexOf("", "", 0, 0);
		char seed3 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
		Object[] out3 = new Object[1];
		decryptString(len3, start3, seed3, out3);
		logDebug(withData.append(((String) out3[0]).intern()).append(fileSettings).toString());
		ParameterValidator.validateFileNumber(fileNumber);
		int len4 = 5 - ExpandableListView.getPackedPositionChild(0L);
		int start4 = KeyEvent.normalizeMetaState(0) + 2505;
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		char seed4 = (char) (27035 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
		Object[] out4 = new Object[1];
		decryptString(len4, start4, seed4, out4);
		ParameterValidator.validateNonNegative(offset, ((String) out4[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		ParameterValidator.validateFileSettingsForRecordFile(fileSettings);
		// The read access in the settings is not used for a write. Only the write and read-write
		// keys are passed on.
		writeRecord(fileNumber, offset, data,
				fileSettings.getCommunicationMode(),
				fileSettings.getWriteAccess(),
				fileSettings.getReadWriteAccess());
		apduExchange = (sequence + 57) % 128;
	}

	/**
	 * Settings-based form. It requires record file settings and forwards the communication mode,
	 * write, read and read-write access, in that order, to the five-argument clearRecordFile.
	 */
	@Override
	public void clearRecordFile(int fileNumber, MFPDESFireFile.FileSettings fileSettings) {
		StringBuilder builder = new StringBuilder();
		int len0 = 58 - TextUtils.lastIndexOf("", '0');
		int start0 = 3734 - (ViewConfiguration.getTapTimeout() >> 16);
		char seed0 = (char) (60770 - View.MeasureSpec.makeMeasureSpec(0, 0));
		Object[] out0 = new Object[1];
		decryptString(len0, start0, seed0, out0);
		StringBuilder withFile = builder.append(((String) out0[0]).intern()).append(fileNumber);
		int len1 = 14 - (ViewConfiguration.getScrollBarSize() >> 8);
		int start1 = 3793 - (android.os.Process.myPid() >> 22);
		char seed1 = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 33244);
		Object[] out1 = new Object[1];
		decryptString(len1, start1, seed1, out1);
		logDebug(withFile.append(((String) out1[0]).intern()).append(fileSettings).toString());
		ParameterValidator.validateFileNumber(fileNumber);
		ParameterValidator.validateFileSettingsForRecordFile(fileSettings);
		clearRecordFile(fileNumber, fileSettings.getCommunicationMode(),
				fileSettings.getWriteAccess(), fileSettings.getReadAccess(),
				fileSettings.getReadWriteAccess());
		// With sequence still 0, next is 61, which is odd, so the exception below is skipped and
		// apduExchange becomes 61.
		int next = sequence + 61;
		apduExchange = next % 128;
		if (next % 2 == 0) {
			throw new NullPointerException();
		}
	}

	/**
	 * Settings-based form. After its checks it passes the write access as cmdKeyNo and the
	 * read-write access as newKeyNo to the seven-argument updateRecord.
	 */
	@Override
	public void updateRecord(int fileNo, int recNo, int offset, byte[] data,
			MFPDESFireFile.FileSettings fileSettings) {
		StringBuilder builder = new StringBuilder();
		int len0 = (ViewConfiguration.getEdgeSlop() >> 16) + 56;
		int start0 = 3520 - (ViewConfiguration.getPressedStateDuration() >> 16);
		float maxVolume = AudioTrack.getMaxVolume();
		char seed0 = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
		Object[] out0 = new Object[1];
		decryptString(len0, start0, seed0, out0);
		builder.append(((String) out0[0]).intern());
		builder.append(fileNo);
		int len1 = (android.os.Process.myTid() >> 22) + 17;
		float complexToFloat = TypedValue.complexToFloat(0);
		int start1 = 3472 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
		char seed1 = (char) (KeyEvent.getMaxKeyCode() >> 16);
		Object[] out1 = new Object[1];
		decryptString(len1, start1, seed1, out1);
		builder.append(((String) out1[0]).intern());
		builder.append(recNo);
		float maxVolume1 = AudioTrack.getMaxVolume();
		int len2 = (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1) + 9;
		int start2 = 3489 - (ViewConfiguration.getFadingEdgeLength() >> 16);
		char seed2 = (char) View.combineMeasuredStates(0, 0);
		Object[] out2 = new Object[1];
		decryptString(len2, start2, seed2, out2);
		builder.append(((String) out2[0]).intern());
		builder.append(offset);
		int len3 = (ViewConfiguration.getLongPressTimeout() >> 16) + 8;
		long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
		int start3 = 3500 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
		char seed3 = (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 3735);
		Object[] out3 = new Object[1];
		decryptString(len3, start3, seed3, out3);
		StringBuilder withData = builder.append(((EcKeyCodec) ViewUtils.factoryWith((String) out3[0], builder)).bytesToHex(data));
		int len4 = View.resolveSize(0, 0) + 15;
		int start4 = Color.blue(0) + 3576;
		char seed4 = (char) (32101 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
		Object[] out4 = new Object[1];
		decryptString(len4, start4, seed4, out4);
		logDebug(withData.append(((String) out4[0]).intern()).append(fileSettings).toString());
		ParameterValidator.validateFileNumber(fileNo);
		int len5 = (ViewConfiguration.getScrollBarSize() >> 8) + 13;
		int start5 = android.os.Process.getGidForName("") + 3508;
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		char seed5 = (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
		Object[] out5 = new Object[1];
		decryptString(len5, start5, seed5, out5);
		ParameterValidator.validateNonNegative(recNo, ((String) out5[0]).intern());
		float minVolume = AudioTrack.getMinVolume();
		int len6 = 6 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
		int start6 = 2505 - (android.os.Process.myTid() >> 22);
		char seed6 = (char) (TextUtils.getTrimmedLength("") + 27034);
		Object[] out6 = new Object[1];
		decryptString(len6, start6, seed6, out6);
		ParameterValidator.validateNonNegative(offset, ((String) out6[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		ParameterValidator.validateFileSettingsForRecordFile(fileSettings);
		updateRecord(fileNo, recNo, offset, data,
				fileSettings.getCommunicationMode(),
				fileSettings.getWriteAccess(),
				fileSettings.getReadWriteAccess());
		apduExchange = (sequence + 71) % 128;
	}

	/**
	 * Reads with an explicit communication mode and key numbers; the signature puts length before
	 * offset. It still reads the settings, but only to validate them and to derive the file size
	 * through readDataGetFileSize, and the helper then receives offset before length.
	 */
	@Override
	public byte[] readData(int fileNo, int length, int offset,
			MFPCard.CommunicationMode communicationMode,
			byte readAccessKeyNo, byte readWriteAccessKeyNo) {
		StringBuilder builder = new StringBuilder();
		int len0 = (ViewConfiguration.getTapTimeout() >> 16) + 51;
		// Color.rgb(0, 0, 0) is -16777216, so this offset is 16779586 - 16777216 = 2370.
		int start0 = Color.rgb(0, 0, 0) + 16779586;
		long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
		char seed0 = (char) (33291 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
		Object[] out0 = new Object[1];
		decryptString(len0, start0, seed0, out0);
		StringBuilder withFile = builder.append(((String) out0[0]).intern()).append(fileNo);
		int len1 = Drawable.resolveOpacity(0, 0) + 9;
		int start1 = 2279 - TextUtils.lastIndexOf("", '0');
		char seed1 = (char) (20202 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
		Object[] out1 = new Object[1];
		decryptString(len1, start1, seed1, out1);
		StringBuilder withLength = withFile.append(((String) out1[0]).intern()).append(length);
		int len2 = 9 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
		int start2 = ExpandableListView.getPackedPositionGroup(0L) + 2289;
		float minVolume = AudioTrack.getMinVolume();
		char seed2 = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
		Object[] out2 = new Object[1];
		decryptString(len2, start2, seed2, out2);
		StringBuilder withOffset = withLength.append(((String) out2[0]).intern()).append(offset);
		int len3 = View.combineMeasuredStates(0, 0) + 11;
		int start3 = 2420 - android.os.Process.getGidForName("");
		char seed3 = (char) (android.os.Process.myPid() >> 22);
		Object[] out3 = new Object[1];
		decryptString(len3, start3, seed3, out3);
		StringBuilder withMode = withOffset.append(((String) out3[0]).intern()).append(communicationMode);
		int len4 = android.os.Process.getGidForName("") + 14;
		int start4 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2432;
		char seed4 = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 24740);
		Object[] out4 = new Object[1];
		decryptString(len4, start4, seed4, out4);
		StringBuilder withReadKey = withMode.append(((String) out4[0]).intern()).append(readAccessKeyNo);
		int len5 = 17 - TextUtils.indexOf("", '0', 0);
		long uptimeMillis = SystemClock.uptimeMillis();
		int start5 = 2446 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
		char seed5 = (char) Drawable.resolveOpacity(0, 0);
		Object[] out5 = new Object[1];
		decryptString(len5, start5, seed5, out5);
		logDebug(ViewUtils.appendInterned((String) out5[0], withReadKey, readWriteAccessKeyNo));
		ParameterValidator.validateFileNumber(fileNo);
		// The settings are read from the card even though the caller supplied the mode and the
		// keys. They are needed for the validation and the file size.
		MFPDESFireFile.FileSettings getFileSettings = getFileSettings(fileNo);
		ParameterValidator.validateReadDataParamsWithFileSettings((byte) fileNo,
				length, offset, getFileSettings);
		int fileSize = ParameterValidator
				.readDataGetFileSize(getFileSettings);
		byte[] readDataWithCommModeAndAccessRightsHelper = mDESFireLightHelper
				.readDataWithCommModeAndAccessRightsHelper(fileNo, offset,
						length, communicationMode, readAccessKeyNo,
						readWriteAccessKeyNo, fileSize);
		StringBuilder resultBuilder = new StringBuilder();
		int len6 = TextUtils.getOffsetAfter("", 0) + 21;
		int start6 = 2297 - MotionEvent.axisFromString("");
		char seed6 = (char) (View.resolveSize(0, 0) + 57509);
		Object[] out6 = new Object[1];
		decryptString(len6, start6, seed6, out6);
		logDebug(ViewUtils.appendEncoded(
				(EcKeyCodec) ViewUtils.factoryWith((String) out6[0], resultBuilder),
				readDataWithCommModeAndAccessRightsHelper, resultBuilder));
		// With sequence at 0, next is 33, which is odd, so apduExchange becomes 33 and the result
		// is returned.
		int next = sequence + 33;
		apduExchange = next % 128;
		if (next % 2 == 0) {
			throw new NullPointerException();
		}
		return readDataWithCommModeAndAccessRightsHelper;
	}

	/**
	 * Settings-based form. It requires non-null data-file settings and forwards their
	 * communication mode, write access and read-write access to the six-argument writeData.
	 */
	@Override
	public void writeData(final int fileNo, final int offset, final byte[] data,
			final MFPDESFireFile.FileSettings fileSettings) {
		StringBuilder builder = new StringBuilder();
		int len0 = 76 - AndroidCharacter.getMirror('0');
		long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
		int start0 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 2462;
		char seed0 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
		Object[] out0 = new Object[1];
		decryptString(len0, start0, seed0, out0);
		builder.append(((String) out0[0]).intern());
		builder.append(fileNo);
		int len1 = ExpandableListView.getPackedPositionGroup(0L) + 8;
		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
		int start1 = 2492 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
		char seed1 = (char) KeyEvent.normalizeMetaState(0);
		Object[] out1 = new Object[1];
		decryptString(len1, start1, seed1, out1);
		builder.append(((String) out1[0]).intern());
		builder.append(offset);
		int len2 = 6 - (ViewConfiguration.getLongPressTimeout() >> 16);
		int start2 = Drawable.resolveOpacity(0, 0) + 2499;
		char seed2 = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 52799);
		Object[] out2 = new Object[1];
		decryptString(len2, start2, seed2, out2);
		StringBuilder withData = builder.append(((EcKeyCodec) ViewUtils.factoryWith((String) out2[0], builder)).bytesToHex(data));
		int len3 = (ViewConfiguration.getTapTimeout() >> 16) + 16;
		long globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
		int start3 = 2512 - (globalActionKeyTimeout1 < 0L ? -1 : globalActionKeyTimeout1 == 0L ? 0 : 1);
		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		char seed3 = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
		Object[] out3 = new Object[1];
		decryptString(len3, start3, seed3, out3);
		logDebug(withData.append(((String) out3[0]).intern()).append(fileSettings).toString());
		ParameterValidator.validateFileNumber(fileNo);
		int len4 = Color.alpha(0) + 6;
		int start4 = 2505 - Color.argb(0, 0, 0, 0);
		char seed4 = (char) (Color.argb(0, 0, 0, 0) + 27034);
		Object[] out4 = new Object[1];
		decryptString(len4, start4, seed4, out4);
		ParameterValidator.validateNonNegative(offset, ((String) out4[0]).intern());
		ParameterValidator.validateNullOrEmpty(data);
		// The null check comes before validateDataFileType, so that call is never reached with
		// null settings.
		ParameterValidator.validateNotNull(fileSettings);
		ParameterValidator.validateDataFileType(fileSettings);
		writeData(fileNo, offset, data, fileSettings.getCommunicationMode(),
				fileSettings.getWriteAccess(), fileSettings.getReadWriteAccess());
		apduExchange = (sequence + 115) % 128;
	}

    /**
     * Reads records from a record file, taking the access rights and the communication mode from the given file
     * settings.
     */
    @Override
    public byte[] readRecords(int fileNo, int offset, int recordCount, MFPDESFireFile.FileSettings fileSetting) {
        StringBuilder message = new StringBuilder();
        int firstLength = 36 - Color.blue(0);
        int firstStart = KeyEvent.keyCodeFromString("") + 3035;
        char firstKey = (char) TextUtils.getCapsMode("", 0, 0);
        Object[] firstText = new Object[1];
        decryptString(firstLength, firstStart, firstKey, firstText);
        StringBuilder afterFileNo = message.append(((String) firstText[0]).intern()).append(fileNo);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int secondLength = 14 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        int secondStart = 2980 - TextUtils.indexOf("", '0', 0);
        // Color.rgb(0, 0, 0) + 16777216 is 0, so this mask is 0.
        char secondKey = (char) (Color.rgb(0, 0, 0) + 16777216);
        Object[] secondText = new Object[1];
        decryptString(secondLength, secondStart, secondKey, secondText);
        StringBuilder afterOffset = afterFileNo.append(((String) secondText[0]).intern()).append(offset);
        int thirdLength = 14 - (ViewConfiguration.getEdgeSlop() >> 16);
        int thirdStart = View.MeasureSpec.getMode(0) + 2996;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char thirdKey = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
        Object[] thirdText = new Object[1];
        decryptString(thirdLength, thirdStart, thirdKey, thirdText);
        StringBuilder afterCount = afterOffset.append(((String) thirdText[0]).intern()).append(recordCount);
        int fourthLength = 15 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        int fourthStart = 3071 - Color.red(0);
        char fourthKey = (char) (-1 - android.os.Process.getGidForName(""));
        Object[] fourthText = new Object[1];
        decryptString(fourthLength, fourthStart, fourthKey, fourthText);
        logDebug(afterCount.append(((String) fourthText[0]).intern()).append(fileSetting).toString());
        ParameterValidator.validateFileNumber(fileNo);
        int fifthLength = 13 - Color.blue(0);
        int fifthStart = View.MeasureSpec.makeMeasureSpec(0, 0) + 3010;
        char fifthKey = (char) View.combineMeasuredStates(0, 0);
        Object[] fifthText = new Object[1];
        decryptString(fifthLength, fifthStart, fifthKey, fifthText);
        ParameterValidator.validateNonNegative(offset, ((String) fifthText[0]).intern());
        int sixthLength = android.os.Process.getGidForName("") + 13;
        int sixthStart = 3023 - (ViewConfiguration.getTouchSlop() >> 8);
        char sixthKey = (char) (MotionEvent.axisFromString("") + 31367);
        Object[] sixthText = new Object[1];
        decryptString(sixthLength, sixthStart, sixthKey, sixthText);
        ParameterValidator.validateNonNegative(recordCount, ((String) sixthText[0]).intern());
        ParameterValidator.validateFileSettingsForRecordFile(fileSetting);
        // The read access key is passed as cmdKeyNo and the read-write key as the accessRights
        // byte of the six-argument form.
        byte[] tagToHost = readRecords(fileNo, offset, recordCount, fileSetting.getCommunicationMode(),
                fileSetting.getReadAccess(), fileSetting.getReadWriteAccess());
        flowCounter = (flowIndex + 87) % 128;
        return tagToHost;
    }

    /**
     * Reads data from a data file using the given file settings.
     */
    @Override
    public byte[] readData(int fileNo, int offset, int length, MFPDESFireFile.FileSettings fileSetting) {
        StringBuilder message = new StringBuilder();
        int firstLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 51;
        int firstStart = (ViewConfiguration.getPressedStateDuration() >> 16) + 2319;
        char firstKey = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] firstText = new Object[1];
        decryptString(firstLength, firstStart, firstKey, firstText);
        StringBuilder afterFileNo = message.append(((String) firstText[0]).intern()).append(fileNo);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int secondLength = 10 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        long elapsedRealtime1 = SystemClock.elapsedRealtime();
        int secondStart = (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1) + 2279;
        char secondKey = (char) (TextUtils.indexOf("", "", 0, 0) + 20202);
        Object[] secondText = new Object[1];
        decryptString(secondLength, secondStart, secondKey, secondText);
        StringBuilder afterOffset = afterFileNo.append(((String) secondText[0]).intern()).append(offset);
        int thirdLength = 9 - KeyEvent.getDeadChar(0, 0);
        int thirdStart = 2289 - Drawable.resolveOpacity(0, 0);
        char thirdKey = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] thirdText = new Object[1];
        decryptString(thirdLength, thirdStart, thirdKey, thirdText);
        logDebug(ViewUtils.appendInterned((String) thirdText[0], afterOffset, length));
        // There is no validateFileNumber call or settings read here; the caller's settings are
        // used as given for the checks and the helper.
        ParameterValidator.validateReadDataParamsWithFileSettings((byte) fileNo, offset, length, fileSetting);
        // As in the three-argument readData, the helper takes length before offset.
        byte[] tagToHost = mDESFireLightHelper.readDataHelper(fileNo, length, offset, fileSetting);
        StringBuilder resultMessage = new StringBuilder();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int fourthLength = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 21;
        int fourthStart = 2298 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        char fourthKey = (char) (57509 - View.getDefaultSize(0, 0));
        Object[] fourthText = new Object[1];
        decryptString(fourthLength, fourthStart, fourthKey, fourthText);
        logDebug(ViewUtils.appendEncoded(
                (EcKeyCodec) ViewUtils.factoryWith((String) fourthText[0], resultMessage), tagToHost,
                resultMessage));
        flowIndex = (flowCounter + 63) % 128;
        return tagToHost;
    }

    /**
     * Writes message at DEBUG under a tag decoded on every call. The tag slice starts at 16781758
     * - 16777216 = 4542, the start that most log tags in this class use.
     */
    private void logDebug(String message) {
        flowIndex = (flowCounter + 123) % 128;
        Logger2 logger = this.mLogger;
        LogLevel level = LogLevel.DEBUG;
        int tagLength = 16 - (ViewConfiguration.getEdgeSlop() >> 16);
        int tagStart = Color.rgb(0, 0, 0) + 16781758;
        // getMirror('0') is 48, so this mask is 0.
        char tagKey = (char) (AndroidCharacter.getMirror('0') - 48);
        Object[] tagText = new Object[1];
        decryptString(tagLength, tagStart, tagKey, tagText);
        String tag = ((String) tagText[0]).intern();
        ((Logger2) logger).log(level, tag, message);
        flowIndex = (flowCounter + 87) % 128;
    }

    /**
     * Logs message at ERROR through mLogger under a decoded tag, stepping the shared counters
     * before and after.
     */
    private void logError(String message) {
        int step = flowCounter + 45;
        flowIndex = step % 128;
        Logger2 logger;
        LogLevel level;
        Object tagValue;
        if (step % 2 == 0) {
            logger = this.mLogger;
            level = LogLevel.ERROR;
            int tagLength = 20 << Color.green(1);
            int tagStart = TextUtils.getOffsetBefore("", 0) + 25393;
            char tagKey = (char) Color.blue(1);
            Object[] tagText = new Object[1];
            decryptString(tagLength, tagStart, tagKey, tagText);
            tagValue = tagText[0];
        } else {
            logger = this.mLogger;
            level = LogLevel.ERROR;
            int tagLength = 16 - Color.green(0);
            int tagStart = TextUtils.getOffsetBefore("", 0) + 4542;
            char tagKey = (char) Color.blue(0);
            Object[] tagText = new Object[1];
            decryptString(tagLength, tagStart, tagKey, tagText);
            tagValue = tagText[0];
        }
        String tag = ((String) tagValue).intern();
        ((Logger2) logger).log(level, tag, message);
        flowCounter = (flowIndex + 57) % 128;
    }

    /**
     * Logs message at INFO through mLogger, with the tag slice starting at 4542 less a
     * platform-derived term.
     */
    private void logInfo(String message) {
        flowIndex = (flowCounter + 79) % 128;
        Logger2 logger = this.mLogger;
        LogLevel level = LogLevel.INFO;
        int tagLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 16;
        int tagStart = 4542 - TextUtils.indexOf("", "", 0);
        char tagKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] tagText = new Object[1];
        decryptString(tagLength, tagStart, tagKey, tagText);
        String tag = ((String) tagText[0]).intern();
        ((Logger2) logger).log(level, tag, message);
        flowCounter = (flowIndex + 119) % 128;
    }

    /**
     * Logs message at WARN through mLogger under a decoded tag of up to 16 characters.
     */
    private void logWarning(String message) {
        flowCounter = (flowIndex + 11) % 128;
        Logger2 logger = this.mLogger;
        LogLevel level = LogLevel.WARN;
        int tagLength = 16 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int tagStart = 4542 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char tagKey = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        Object[] tagText = new Object[1];
        decryptString(tagLength, tagStart, tagKey, tagText);
        String tag = ((String) tagText[0]).intern();
        ((Logger2) logger).log(level, tag, message);
        int step = flowCounter + 15;
        flowIndex = step % 128;
        if (step % 2 == 0) {
            int trap = 18 / 0;
        }
    }

    /**
     * Aborts the current transaction.
     */
    @Override
    public void abortTransaction() {
        float length = PointF.length(0.0F, 0.0F);
        int firstLength = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 27;
        int firstStart = ExpandableListView.getPackedPositionType(0L) + 4009;
        char firstKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        Object[] firstText = new Object[1];
        decryptString(firstLength, firstStart, firstKey, firstText);
        logDebug(((String) firstText[0]).intern());
        // Sent without arguments. The log lines before and after it are fixed decoded texts, with
        // no values appended.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPAbortTransactionIDCCommand());
        int secondLength = (android.os.Process.myTid() >> 22) + 20;
        int secondStart = Color.green(0) + 4036;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        char secondKey = (char) (52236 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
        Object[] secondText = new Object[1];
        decryptString(secondLength, secondStart, secondKey, secondText);
        logDebug(((String) secondText[0]).intern());
        flowIndex = (flowCounter + 35) % 128;
    }

    /**
     * Changes the settings of the given file, starting from its current settings.
     */
    @Override
    public void changeFileSettings(int fileNo, MFPDESFireFile.FileSettings newFileSetting) {
        StringBuilder message = new StringBuilder();
        int firstLength = 47 - TextUtils.indexOf("", "");
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int firstStart = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1682;
        float complexToFloat = TypedValue.complexToFloat(0);
        char firstKey = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 46774);
        Object[] firstText = new Object[1];
        decryptString(firstLength, firstStart, firstKey, firstText);
        StringBuilder afterFileNo = message.append(((String) firstText[0]).intern()).append(fileNo);
        int secondLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 14;
        int secondStart = 1728 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        char secondKey = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        Object[] secondText = new Object[1];
        decryptString(secondLength, secondStart, secondKey, secondText);
        logDebug(afterFileNo.append(((String) secondText[0]).intern()).append(newFileSetting).toString());
        ParameterValidator.validateFileNumber(fileNo);
        // The current settings are read from the card first and sent with the new ones, so
        // MFPChangeFileSettings receives both. format calls this for files 4 and 31.
        MFPDESFireFile.FileSettings prevSetting = getFileSettings(fileNo);
        MIFAREPrimeCommandController.INS.executeCommand(new MFPChangeFileSettings(fileNo, newFileSetting, prevSetting));
        int thirdLength = View.MeasureSpec.getSize(0) + 32;
        int thirdStart = KeyEvent.getDeadChar(0, 0) + 1742;
        char thirdKey = (char) View.MeasureSpec.getMode(0);
        Object[] thirdText = new Object[1];
        decryptString(thirdLength, thirdStart, thirdKey, thirdText);
        logDebug(((String) thirdText[0]).intern());
        flowCounter = (flowIndex + 71) % 128;
    }

    /**
     * Command to commit the changes done during the transaction.
     *
     * @return the response of the Commit Transaction command.
     */
    @Override
    public byte[] commitTransaction(boolean _cardKeyDeselect) {
        StringBuilder message = new StringBuilder();
        int firstLength = TextUtils.lastIndexOf("", '0', 0, 0) + 34;
        int firstStart = 3954 - View.getDefaultSize(0, 0);
        char firstKey = (char) TextUtils.getOffsetBefore("", 0);
        Object[] firstText = new Object[1];
        decryptString(firstLength, firstStart, firstKey, firstText);
        logDebug(message.append(((String) firstText[0]).intern()).append(_cardKeyDeselect).toString());
        // The flag is logged and passed to MFPCommitTransactionIDCCommand unchanged. The response
        // bytes are returned without being logged.
        byte[] tagToHost = (byte[]) MIFAREPrimeCommandController.INS
                .executeCommand(new MFPCommitTransactionIDCCommand(_cardKeyDeselect));
        int secondLength = 22 - (KeyEvent.getMaxKeyCode() >> 16);
        int secondStart = 3987 - View.MeasureSpec.getSize(0);
        char secondKey = (char) (64348 - TextUtils.indexOf("", '0'));
        Object[] secondText = new Object[1];
        decryptString(secondLength, secondStart, secondKey, secondText);
        logDebug(((String) secondText[0]).intern());
        int step = flowCounter + 73;
        flowIndex = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return tagToHost;
    }

    /**
     * Formats the card; the argument is not used.
     */
    @Override
    public void formatT4T(int saveData) {
        int step = flowIndex + 45;
        flowCounter = step % 128;
        int parity = step % 2;
        // format runs before the parity check below, so its card changes take place whichever
        // branch follows.
        format();
        if (parity != 0) {
            throw null;
        }
        int nextStep = flowCounter + 43;
        flowIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            int trap = 92 / 0;
        }
    }

    /**
     * Returns the delivery type, chosen by the third byte of the version information.
     */
    @Override
    public String getDeliveryType() {
        flowCounter = (flowIndex + 81) % 128;
        // getVersion is called on every invocation. Byte 2 equal to 2 selects one decoded text,
        // and any other value selects the text decoded at the end.
        if (getVersion()[2] == 2) {
            int step = flowCounter + 47;
            flowIndex = step % 128;
            Object typeValue;
            if (step % 2 == 0) {
                int typeLength = (android.os.Process.getThreadPriority(1) >> 22 >>> 116) + 35;
                int typeStart = 15190 >> ViewConfiguration.getLongPressTimeout() + 48;
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                char typeKey = (char) ((elapsedCpuTime < 1L ? -1 : elapsedCpuTime == 1L ? 0 : 1) - 1);
                Object[] typeText = new Object[1];
                decryptString(typeLength, typeStart, typeKey, typeText);
                typeValue = typeText[0];
            } else {
                int typeLength = 9 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                int typeStart = 4797 - (ViewConfiguration.getLongPressTimeout() >> 16);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                char typeKey = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
                Object[] typeText = new Object[1];
                decryptString(typeLength, typeStart, typeKey, typeText);
                typeValue = typeText[0];
            }
            String res = ((String) typeValue).intern();
            flowIndex = (flowCounter + 107) % 128;
            return res;
        }
        int typeLength = TextUtils.lastIndexOf("", '0') + 10;
        int typeStart = 4854 - AndroidCharacter.getMirror('0');
        char typeKey = (char) (TextUtils.getCapsMode("", 0, 0) + 25070);
        Object[] typeText = new Object[1];
        decryptString(typeLength, typeStart, typeKey, typeText);
        return ((String) typeText[0]).intern();
    }

    /**
     * @return the UID of the card.
     */
    @Override
    public byte[] getManufacturerUID() {
        int step = flowCounter + 105;
        flowIndex = step % 128;
        if (step % 2 == 0) {
            getCardUID();
            throw null;
        }
        // Delegates to getCardUID, so the same command and logging apply.
        return getCardUID();
    }

    /**
     * Returns the literal 640 without any card exchange.
     */
    @Override
    public int getTotalMemory() {
        flowIndex = ((flowCounter = (flowIndex + 81) % 128) + 55) % 128;
        return 640;
    }

    @Override
    public boolean isNXP() {
        flowIndex = (flowCounter + 23) % 128;
        // The version is read once, and only its first byte is examined.
        byte[] versionDetails = getVersion();
        boolean result = false;
        // Compared with 4, the same value as NXP_VENDOR_ID.
        if (versionDetails[0] == 4) {
            int step = flowIndex + 95;
            flowCounter = step % 128;
            if (step % 2 == 0) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public void isoSelectPICC() {
        // Sends MFPSelectPICCCommand. Unlike the other commands in this class, it is not logged.
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSelectPICCCommand());
        flowIndex = (flowCounter + 115) % 128;
    }
}
