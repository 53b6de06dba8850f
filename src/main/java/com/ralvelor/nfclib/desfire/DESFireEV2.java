/*
 * Adds EV2 secure messaging on top of the EV1 card driver. authenticateEV2 runs the two-pass AES
 * handshake and derives an encryption session key and a MAC session key from RndA and RndB; a
 * first authentication also stores a 4-byte transaction identifier and resets the command counter
 * to zero. transceive carries every command: it MACs or enciphers the request by communication
 * mode, sends and collects frames, then under EV2 increments the counter and rebuilds the command
 * and response IVs before it checks or decrypts the answer. Most public overrides map a file or
 * key number through updateKeyNumOrFileNumIfSAIEnabled with iSAI and then defer to the parent.
 * Selection and reset methods clear mIsEv2Authenticated, which ends EV2 MACing until the next
 * authentication, and log and error texts come from decodeString over the table that the static
 * initializer fills.
 */
package com.ralvelor.nfclib.desfire;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.Process;

import app.nfc.CardSession;
import app.nfc.CardType;
import app.nfc.SecureTagSession;
import crypto.SessionKey;
import text.TextDecoder;
import com.strings.decoder.Counter;
import common.LogLevel;
import crypto.codec.EcKeyCodec;
import exceptions.ApduStatusException;
import exceptions.TagException2;
import app.util.ViewUtils;
import crypto.CryptoProvider;
import nfc.KeyType;
import crypto.codec.Logger2;
import com.google.android.material.datepicker.h_2;
import exceptions.ApduException;
import exceptions.InvalidResponseException;
import tracing.Tracer;
import app.analytics2.AnalyticsTracker;
import app.core.ApduTransport;
import crypto.CryptoUtility;
import crypto.CryptoConstants;
import ndef.NdefMessageWrapper;
import app.error.ChannelException;
import com.ralvelor.nfclib.desfire.DESFireConstants.CipherMode;
import com.ralvelor.nfclib.desfire.DESFireFile.DataFileSettings;
import com.ralvelor.nfclib.desfire.DESFireFile.FileSettings;
import com.ralvelor.nfclib.desfire.DESFireFile.FileType;
import com.ralvelor.nfclib.desfire.DESFireFile.RecordFileSettings;
import com.ralvelor.nfclib.desfire.DESFireFile.ValueFileSettings;
import com.ralvelor.nfclib.desfire.IDESFireEV1.AuthType;
import platform.CardPlatform;
import crypto.codec.DerivedKey;
import w2.Cipher2;

import java.util.Arrays;


class DESFireEV2
extends DESFireEV1
implements IDESFireEV2 {
    /**
     * Cached sub type. getSubType resolves it only while it is still UNKNOWN, and setSubType
     * overwrites it directly without asking the card.
     */
    private SubType subtype = SubType.UNKNOWN;

    /**
     * Set to true only at the end of a successful authenticateEV2 with a key that is not an
     * originality key. While it is true, transceive counts commands and rebuilds IVs, aes() swaps
     * in mCmdIV or mRspIV, and calcMAC, checkMAC and encrypt use the EV2 formats. Application and
     * file selection, resetAuthentication and the start of every authenticateEV2 clear it.
     */
    boolean mIsEv2Authenticated = false;

    /**
     * Extra bytes that calcMAC joins to the command data before a native EV2 MAC. calcMAC sets it
     * back to null after one use and restores the command data once the MAC is computed.
     */
    private byte[] mMacBuffer = null;
    /**
     * Secondary application flag passed to updateKeyNumOrFileNumIfSAIEnabled.
     * activateSecondaryApplication sets it to 1, and deActivateSecondaryApplication and
     * resetAuthentication set it back to 0.
     */
    protected int iSAI = 0;

    /**
     * Transaction identifier: the first 4 bytes of the decrypted answer to a first EV2
     * authentication. Every EV2 MAC input has it right after the counter, and every IV input has
     * it right after the two label bytes.
     */
    private byte[] mTranscationIdentifier = null;
    /**
     * EV2 command counter. A first authentication resets it to 0, and it grows by one per
     * transceive, and once in changeKeyCommandTransfer, while EV2 authenticated.
     * intToBytes(mCommandCounter, 2) encodes it for IVs and MACs.
     */
    private int mCommandCounter = 0;
    /**
     * MAC session key derived in authenticateEV2. calculateCompleteMac uses it for EV2 CMACs, and
     * getDAMMAC replaces it only for the length of one MAC.
     */
    protected SessionKey macSessionKeyInfo = null;
    /**
     * PPS1 byte read from the prepare proximity check answer. It is meaningful only while
     * isPPS1Present is true.
     */
    protected byte pps1;

    /**
     * Command IV: the session key's ECB encryption of A5 5A || TI || counter || eight zero bytes.
     * aes() loads it into mIV for every EV2 encryption.
     */
    private byte[] mCmdIV = null;
    /**
     * Response IV, built from the same input but with the label 5A A5. aes() loads it into mIV for
     * every EV2 decryption.
     */
    private byte[] mRspIV = null;
    /**
     * Second ID from selectApplication(aid, fid). A non-zero value is what lets
     * activateSecondaryApplication turn iSAI on.
     */
    private int mSelectedApplication2 = 0;

    /**
     * Chooses the change key form. true sends command 0xC6 with a key set number in the header;
     * false sends 0xC4 with only the key type byte. ev2ChangeKey sets it and changeKey clears it,
     * and it keeps its value for later calls such as getAESORISOAuthChangeKeyCipherKeyData.
     */
    private boolean ev2ChangeKey = false;

    /**
     * Set by prepareProximityCheck when its answer carries a PPS1 byte. verifyPC clears it after
     * building the second MAC, so each verify includes PPS1 only if a fresh prepare found one.
     */
    protected boolean isPPS1Present = false;
    private byte[] pRndR = null;

    /**
     * Challenge and response bytes gathered round by round in proximityCheck(int). verifyPC MACs
     * this buffer to prove the round answers.
     */
    protected byte[] chalRespBuffer = null;

    private long readerId;
    /**
     * Three option and timing bytes from the prepare proximity check answer. Both verifyPC MAC
     * inputs include them.
     */
    protected byte[] optionAndPubRespTime;

    /**
     * ISO session built over the same tag session, used by isoExternalAuthenticate and both
     * isoSelect overloads.
     */
    private final SecureTagSession iso;
    private static final String TAG;


    /**
     * Seven-byte name that isoSelectDFByName compares against, to tell a master file selection
     * from a DF selection.
     */
    private static final byte PICC_DEFAULT_DFNAME[];
    /**
     * Key text decoded once in the static initializer.
     */
    private static final String NXP_PUBLICKEY_DESFIRE_EV2;
    private static final String NXP_PUBLICKEY_DESFIRE_EV2_XL;

    // State of the string constant decoder
    private static int decodeCursor;
    private static int decodeStep = 1;
    private static char[] decodeTable;
    private static int decodeState;
    private static int decodeRound;
    private static long seed;
    private static int tableLength;

	private static int allAdd;
	private static int keyFitLength = 1;
	private static int pointOffset;
	private static int Rows = 1;

    private static int decode;
    private static int AndroidApduHandler = 1;
	// counters whose parity drives the integrity checks below
	private static int decodeIndex;
	private static int apduIndex = 1;
    private static int apduState = 1;
	// Counters whose parity decides the branches below
	private static int decodeCounter;
	private static int apduCounter = 1;
    // Control-flow state shared by the methods of this class
    private static int flowCounter;
    private static int flowSeed = 1;
	// Counters stepped by the opaque branch checks in this class
	private static int rotationIndex;
	private static int lastRotation = 1;
    private static int cycleState = 1;

	// Counters that steer the control-flow checks in the methods below.
	private static int branchCounter;
	private static int stepCounter = 1;
    // Counters stepped through by the obfuscated control flow.
    private static int hopState = 0;
    private static int hopCounter = 1;


    /**
     * The parent's setup runs first; then the card is typed DESFIRE_EV2 and the same tag session
     * is wrapped in a SecureTagSession for the ISO helper calls.
     */
    public DESFireEV2(CardSession tagSession) {
        super(tagSession);
        mType = CardType.DESFIRE_EV2;
        iso = new SecureTagSession(tagSession);
    }


    // The string constants are decoded when the class is loaded
    static {
        // Order matters: initDecodedTable must fill decodeTable before the first decodeString,
        // which reads it. For every decodeString call in this file the second argument is the
        // number of characters and the third is the start index in the table, whatever the local
        // variable names say.
        decodeRound = 1;
        initDecodedTable();
        char xlSeed = (char) (KeyEvent.getMaxKeyCode() >> 16);
        int xlOffset = View.MeasureSpec.getMode(0) + 114;
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int xlLength = 3890 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
        Object[] xlOut = new Object[1];
        decodeString(xlSeed, xlOffset, xlLength, xlOut);
        NXP_PUBLICKEY_DESFIRE_EV2_XL = ((String) xlOut[0]).intern();
        char tagSeed = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 16387);
        int tagOffset = TextUtils.lastIndexOf("", '0') + 11;
        int tagLength = 69 - (ViewConfiguration.getPressedStateDuration() >> 16);
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagOffset, tagLength, tagOut);
        TAG = ((String) tagOut[0]).intern();
        char keySeed = (char) TextUtils.getCapsMode("", 0, 0);
        int keyOffset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 114;
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        int keyLength = 4003 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        Object[] keyOut = new Object[1];
        decodeString(keySeed, keyOffset, keyLength, keyOut);
        NXP_PUBLICKEY_DESFIRE_EV2 = ((String) keyOut[0]).intern();
        PICC_DEFAULT_DFNAME = (new byte[] { -46, 118, 0, 0,
                -123, 1, 0 });
        decodeRound = (decodeState + 85) % 128;
    }

    // Fills the static character table and sets the seed value.
    public static void initDecodedTable() {
        // Fills a 6029-character table through TextDecoder with the ISO-8859-1 charset and sets
        // the seed that decodeString mixes into every character. Calling it again replaces both,
        // and later decodeString calls read the new table.
        char[] cs = new char[6029];
        TextDecoder.decode("",
                "ISO-8859-1", cs, 0, 6029);
        decodeTable = cs;
        seed = -7029950496308800394L;
    }

	// Rebuilds an obfuscated string from the shared character table.
	private static void decodeString(char Columns, int maxX, int minX,
			Object result[]) {
		// Builds maxX characters from decodeTable, starting at index minX, into result[0].
		// Negative arguments, or a range running past the end of the table, give an empty string
		// instead of an exception: with 6029 characters, start 6020 with count 10 would need index
		// 6029, so the result is empty.
		if (maxX < 0 || minX < 0 || minX + maxX > decodeTable.length) { result[0] = ""; return; }
		// Counter serves only as a mutable loop index shared by both loops.
		Counter keyFitCount = new Counter();
		long spaceWidth[] = new long[maxX];
		for (keyFitCount.value = 0; keyFitCount.value < maxX; keyFitCount.value++) {
			allAdd = (keyFitLength + 29) % 128;
			// Each character is formed from the table character XORed with a 64-bit constant and
			// cut to 16 bits, then XORed with the index times (constant XOR seed) and with the
			// Columns character. The second loop keeps the low 16 bits of that long value.
			spaceWidth[keyFitCount.value] = (char) (int) (decodeTable[minX
					+ keyFitCount.value] ^ 0xa616c08ee57f916bL)
					^ keyFitCount.value * (0xa616c08ee57f916bL ^ seed)
					^ Columns;
		}

		char charArray[] = new char[maxX];
		for (keyFitCount.value = 0; keyFitCount.value < maxX; keyFitCount.value++) {
			keyFitLength = (allAdd + 53) % 128;
			charArray[keyFitCount.value] = (char) ((int) (spaceWidth[keyFitCount.value]));
		}

		result[0] = new String(charArray);
	}

	/**
	 * Rebuilds both EV2 IVs from the current counter without incrementing it. encrypt calls this
	 * before enciphering some commands, so the IVs match the counter the card is at. Example: TI
	 * 01 02 03 04 with counter 0 gives the input A5 5A 01 02 03 04 00 00 and then eight zero
	 * bytes, which is ECB-encrypted under sessionKey.
	 */
	private void calculateCmdAndRespIvForChangeKeySettings() {
		char c1 = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 16387);
		int l = 10 - Color.green(0);
		int l2 = 69 - Gravity.getAbsoluteGravity(0, 0);
		Object memberObj[] = new Object[1];
		DESFireEV2.decodeString(c1, l, l2, memberObj);
		String temp = (String) memberObj[0];
		temp = temp.intern();
		String str1 = temp;

		// Input size is 2 label bytes + 4 TI bytes + 2 counter bytes + 8 zero bytes = 16, one AES
		// block, so the ECB encryption gives a 16-byte IV.
		EcKeyCodec cmdUtility = (EcKeyCodec) mUtility;
		byte[] l1 = cmdUtility.intToBytes(mCommandCounter, 2);
		byte newData[] = cmdUtility.concatAll(new byte[] {
				-91, 90 },
				mTranscationIdentifier, l1, new byte[] {
						0, 0, 0, 0, 0, 0, 0, 0 });

		Object memberObj1[] = new Object[1];
		decodeString((char) (9687 - Color.argb(0, 0, 0, 0)),
				TextUtils.indexOf("", "", 0, 0) + 41,
				5135 - (ViewConfiguration.getFadingEdgeLength() >> 16), memberObj1);
		modulesObj.channel.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((EcKeyCodec) mUtility, newData,
						new StringBuilder(((String) memberObj1[0]).intern())));

		// mIV is zeroed and logged before each ECB encryption, but the ECB call itself receives
		// null for its IV.
		Arrays.fill(mIV, (byte) 0);

		Object memberObj2[] = new Object[1];
		decodeString((char) TextUtils.getOffsetAfter("", 0),
				(ViewConfiguration.getKeyRepeatDelay() >> 16) + 27,
				5176 - TextUtils.getCapsMode("", 0, 0), memberObj2);
		modulesObj.channel.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((EcKeyCodec) mUtility, mIV,
						new StringBuilder(((String) memberObj2[0]).intern())));

		mCmdIV = mEcbAESCryptogram.encrypt(null, newData, sessionKey);

		Object memberObj3[] = new Object[1];
		decodeString((char) (KeyEvent.getMaxKeyCode() >> 16),
				45 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
				(ViewConfiguration.getScrollBarFadeDuration() >> 16) + 5203, memberObj3);
		modulesObj.channel.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((EcKeyCodec) mUtility, mCmdIV,
						new StringBuilder(((String) memberObj3[0]).intern())));

		EcKeyCodec rspUtility = (EcKeyCodec) mUtility;
		byte[] l3 = rspUtility.intToBytes(mCommandCounter, 2);
		// The response IV uses the swapped label 5A A5 with the same TI and counter.
		byte rspData[] = rspUtility.concatAll(new byte[] {
				90, -91 },
				mTranscationIdentifier, l3, new byte[] {
						0, 0, 0, 0, 0, 0, 0, 0 });

		Object memberObj4[] = new Object[1];
		decodeString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 13729),
				AndroidCharacter.getMirror('0') - 6,
				5248 - (android.os.Process.myTid() >> 22), memberObj4);
		modulesObj.channel.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((EcKeyCodec) mUtility, rspData,
						new StringBuilder(((String) memberObj4[0]).intern())));

		Arrays.fill(mIV, (byte) 0);

		Object memberObj5[] = new Object[1];
		decodeString((char) View.resolveSizeAndState(0, 0, 0),
				View.resolveSizeAndState(0, 0, 0) + 27,
				-16772040 - Color.rgb(0, 0, 0), memberObj5);
		modulesObj.channel.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((EcKeyCodec) mUtility, mIV,
						new StringBuilder(((String) memberObj5[0]).intern())));

		mRspIV = mEcbAESCryptogram.encrypt(null, rspData, sessionKey);

		Object memberObj6[] = new Object[1];
		decodeString((char) TextUtils.indexOf("", "", 0, 0),
				46 - Color.argb(0, 0, 0, 0),
				5290 - ExpandableListView.getPackedPositionGroup(0L), memberObj6);
		modulesObj.channel.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((EcKeyCodec) mUtility, mRspIV,
						new StringBuilder(((String) memberObj6[0]).intern())));

		Rows = (pointOffset + 117) % 128;
	}

	// Checks a proximity check response and throws on error status codes.
	private void invalidPCResponse(byte[] bytes, byte cmd, byte sw1, byte sw2) {
		int flow = Rows + 23;
		pointOffset = flow % 128;
		if (flow % 2 != 0) {
			throw null;
		}
		// A null response skips to the end and throws ApduStatusException. cmd is 0xF0 (-16) for
		// prepare, 0xF2 (-14) for a proximity round or 0xFD (-3) for verify. Only certain status
		// values raise TagException2, each with its own message; any other status returns
		// normally.
		if (bytes != null) {
			check: {
				// With the native command set the status is the first data byte, and 0x90 (-112)
				// is accepted at once. A native status that raises nothing breaks out of this
				// switch and is checked again against SW1/SW2 below. Command sets other than
				// Native and ISO leave through break check and skip those checks.
				switch (mCmdSet) {
				case Native: {
					// In native framing the status sits ahead of the data, in bytes[0].
					byte status = bytes[0];
					if (status == -112) {
						Rows = (pointOffset + 37) % 128;
						return;
					}
					if (cmd == -16) {
						int flow1 = pointOffset + 11;
						Rows = flow1 % 128;
						if (flow1 % 2 == 0 ? status != 94 : status != 11) {
							if (status != 12) {
								break;
							}
							Object message[] = new Object[1];
							decodeString((char) (-16777216 - Color.rgb(0, 0, 0)),
									36 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
									4739 - View.resolveSize(0, 0), message);
							throw new TagException2(((String) message[0]).intern());
						}
						Object message[] = new Object[1];
						decodeString((char) (android.os.Process.myPid() >> 22),
								Color.rgb(0, 0, 0) + 16777292,
								4663 - (ViewConfiguration.getPressedStateDuration() >> 16), message);
						throw new TagException2(((String) message[0]).intern());
					}
					if (cmd == -14) {
						// A proximity round answer of exactly 8 bytes counts as data, so its first
						// byte is not judged as a status.
						if (bytes.length != 8) {
							if (status != 11) {
								if (status != 12) {
									if (status != 7) {
										break;
									}
									Object message[] = new Object[1];
									decodeString((char) (ExpandableListView.getPackedPositionChild(0L) + 34646),
											45 - TextUtils.getOffsetAfter("", 0),
											4851 - MotionEvent.axisFromString(""), message);
									throw new TagException2(((String) message[0]).intern());
								}
								long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
								long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
								Object message[] = new Object[1];
								decodeString((char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 2040),
										(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 58,
										4793 - TextUtils.getOffsetAfter("", 0), message);
								throw new TagException2(((String) message[0]).intern());
							}
							Object message[] = new Object[1];
							decodeString((char) View.resolveSize(0, 0),
									18 - Gravity.getAbsoluteGravity(0, 0),
									TextUtils.lastIndexOf("", '0', 0) + 4776, message);
							throw new TagException2(((String) message[0]).intern());
						}
						break;
					}
					if (cmd == -3) {
						Rows = (pointOffset + 29) % 128;
						if (status != 11) {
							if (status != 12) {
								break;
							}
							float length = PointF.length(0.0F, 0.0F);
							long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
							Object message[] = new Object[1];
							decodeString((char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
									35 - TextUtils.lastIndexOf("", '0'),
									4897 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
									message);
							throw new TagException2(((String) message[0]).intern());
						}
						float maxVolume = AudioTrack.getMaxVolume();
						Object message[] = new Object[1];
						decodeString((char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
								Color.red(0) + 18,
								Color.argb(0, 0, 0, 0) + 4775, message);
						throw new TagException2(((String) message[0]).intern());
					}
					break;
				}
				case ISO:
					break;
				default:
					break check;
				}

				// ISO framing reports errors as SW1 0x91 (-111) with the status in SW2. The same
				// status values as in the native branch are matched for each command code.
				byte status = sw2;
				if (sw1 == -111) {
					if (cmd == -16) {
						int flow1 = pointOffset + 117;
						Rows = flow1 % 128;
						if (flow1 % 2 == 0 ? status == 20 : status == 11) {
							long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
							Object message[] = new Object[1];
							decodeString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
									76 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
									4663 - View.MeasureSpec.makeMeasureSpec(0, 0), message);
							throw new TagException2(((String) message[0]).intern());
						}
						if (status == 12) {
							Object message[] = new Object[1];
							decodeString((char) (ViewConfiguration.getPressedStateDuration() >> 16),
									TextUtils.indexOf("", '0', 0) + 37,
									AndroidCharacter.getMirror('0') + 4691, message);
							throw new TagException2(((String) message[0]).intern());
						}
					} else if (cmd == -14) {
						if (bytes.length != 8) {
							if (status == 11) {
								Object message[] = new Object[1];
								decodeString((char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
										18 - (ViewConfiguration.getJumpTapTimeout() >> 16),
										View.resolveSize(0, 0) + 4775, message);
								throw new TagException2(((String) message[0]).intern());
							}
							if (status == 12) {
								Object message[] = new Object[1];
								decodeString((char) (2041 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
										59 - TextUtils.indexOf("", ""),
										4793 - TextUtils.indexOf("", ""), message);
								throw new TagException2(((String) message[0]).intern());
							}
							if (status == 7) {
								Object message[] = new Object[1];
								decodeString((char) (34645 - (ViewConfiguration.getFadingEdgeLength() >> 16)),
										45 - ExpandableListView.getPackedPositionGroup(0L),
										(ViewConfiguration.getLongPressTimeout() >> 16) + 4852, message);
								throw new TagException2(((String) message[0]).intern());
							}
						}
					} else if (cmd == -3) {
						if (status == 11) {
							long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
							long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
							Object message[] = new Object[1];
							decodeString((char) TextUtils.getOffsetAfter("", 0),
									(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 17,
									(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 4776,
									message);
							throw new TagException2(((String) message[0]).intern());
						}
						if (status == 12) {
							Object message[] = new Object[1];
							decodeString((char) View.MeasureSpec.makeMeasureSpec(0, 0),
									36 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
									Color.green(0) + 4897, message);
							throw new TagException2(((String) message[0]).intern());
						}
					}
				}
			}
			int flow2 = pointOffset + 103;
			Rows = flow2 % 128;
			if (flow2 % 2 == 0) {
				throw null;
			}
			return;
		}
		Object message[] = new Object[1];
		decodeString((char) (45409 - TextUtils.indexOf("", '0', 0, 0)),
				(KeyEvent.getMaxKeyCode() >> 16) + 26,
				4637 - View.MeasureSpec.getMode(0), message);
		throw new ApduStatusException(((String) message[0]).intern(), 0);
	}

	/**
	 * Sends command 0xF0 with no data and keeps the option and timing bytes and the optional PPS1
	 * that verifyPC needs. It must run before proximityCheck(int) and verifyPC.
	 */
	private void prepareProximityCheck() {
		IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.Plain;
		DESFireCommand localDESFireCommand = new DESFireCommand(
				(byte) -16,
				communicationType,
				mCmdSet);
		DESFireResponse localDESFireResponse = new DESFireResponse(
				communicationType,
				mCmdSet);
		transceive(localDESFireCommand, localDESFireResponse);
		invalidPCResponse(localDESFireResponse.getData(), (byte) -16,
				localDESFireResponse.mSW1, localDESFireResponse.mSW2);
		byte[] localObject = localDESFireResponse.getData();

		// Native answers start with the status byte, so the three bytes sit at 1..3 and PPS1 at 4.
		// ISO answers carry the status in SW1/SW2, so the bytes sit at 0..2 and PPS1 at 3. An
		// answer without the extra byte leaves isPPS1Present as it was.
		switch (mCmdSet) {
		case Native: {
			optionAndPubRespTime = Arrays.copyOfRange(localObject, 1, 4);
			if (localObject.length > 4) {
				pointOffset = (Rows + 103) % 128;
				pps1 = localObject[4];
				isPPS1Present = true;
			}

			Object tag[] = new Object[1];
			decodeString((char) (16387 - (ViewConfiguration.getLongPressTimeout() >> 16)),
					10 - (ViewConfiguration.getLongPressTimeout() >> 16),
					69 - (ViewConfiguration.getDoubleTapTimeout() >> 16), tag);
			String tagStr = ((String) tag[0]).intern();
			Object message[] = new Object[1];
			decodeString((char) Color.red(0),
					View.MeasureSpec.makeMeasureSpec(0, 0) + 40,
					View.MeasureSpec.getMode(0) + 4541, message);
			modulesObj.channel.log(
					LogLevel.INFO,
					tagStr,
					((String) message[0]).intern());
			break;
		}
		case ISO: {
			optionAndPubRespTime = Arrays.copyOfRange(localObject, 0, 3);
			if (localObject.length > 3) {
				pps1 = localObject[3];
				isPPS1Present = true;
				pointOffset = (Rows + 117) % 128;
			}

			long uptimeMillis = SystemClock.uptimeMillis();
			Object tag[] = new Object[1];
			decodeString((char) (16387 - (ViewConfiguration.getScrollBarSize() >> 8)),
					(uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 9,
					69 - (ViewConfiguration.getScrollDefaultDelay() >> 16), tag);
			String tagStr = ((String) tag[0]).intern();
			long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			Object message[] = new Object[1];
			decodeString((char) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
					(currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 39,
					Color.blue(0) + 4541, message);
			modulesObj.channel.log(
					LogLevel.INFO,
					tagStr,
					((String) message[0]).intern());
			break;
		}
		default:
			break;
		}
	}

    /**
     * Splits 8 random challenge bytes over time rounds of command 0xF2, each with a one-byte count
     * followed by the bytes. Earlier rounds send 8 / time bytes and the last sends what remains.
     * Example with time 3: 8 / 3 = 2, so rounds one and two send 2 bytes each and round three
     * sends the last 4. time must be 1..8, which the public proximityCheck checks; 0 would divide
     * by zero.
     */
    private void proximityCheck(int time) {
        byte[] cmdData = ((CryptoProvider) mCrypto).generateRandom(8);
        int divByTime = 8 / time;
        // The buffer restarts empty so only this run's bytes are MACed in verifyPC.
        this.chalRespBuffer = null;
        AndroidApduHandler = (decode + 123) % 128;
        for (int i = 1; i <= time; i++) {
            int counter = AndroidApduHandler + 69;
            decode = counter % 128;
            if (counter % 2 != 0) {
                int zero = 80 / 0;
            }
            if (i == time) {
                // The last round sends all remaining challenge bytes.
                byte[] numOfProxChallenges = ((EcKeyCodec) this.mUtility)
                        .concatAll(new byte[][] {((EcKeyCodec) this.mUtility).intToBytes(cmdData.length, 1)});
                byte[] cmdProximityCheck = ((EcKeyCodec) this.mUtility)
                        .concatAll(new byte[][] {numOfProxChallenges, cmdData});
                DESFireCommand local = new DESFireCommand((byte) -14, null, cmdProximityCheck,
                        IDESFireEV1.CommunicationType.Plain, mCmdSet);
                DESFireResponse localResp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, this.mCmdSet);
                transceive(local, localResp);

                invalidPCResponse(localResp.getData(), (byte) -14, localResp.mSW1, localResp.mSW2);

                // The first bytes of the answer, as many as were sent, go in first and the
                // challenge bytes follow, so the buffer holds response || challenge pairs in round
                // order.
                this.chalRespBuffer = ((EcKeyCodec) this.mUtility).concatAll(
                        new byte[][] {chalRespBuffer, Arrays.copyOfRange(localResp.getData(), 0, cmdData.length)});
                this.chalRespBuffer = ((EcKeyCodec) this.mUtility).concatAll(
                        new byte[][] {chalRespBuffer, cmdData});

                int next = decode + 57;
                AndroidApduHandler = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                return;
            }

            byte[] numOfProxChallenges = ((EcKeyCodec) this.mUtility)
                    .concatAll(new byte[][] {((EcKeyCodec) this.mUtility).intToBytes(divByTime, 1)});
            byte[] cmdProximityCheck = ((EcKeyCodec) this.mUtility)
                    .concatAll(new byte[][] {numOfProxChallenges, Arrays.copyOfRange(cmdData, 0, divByTime)});
            DESFireCommand local = new DESFireCommand((byte) -14, null, cmdProximityCheck,
                    IDESFireEV1.CommunicationType.Plain, mCmdSet);
            DESFireResponse localResp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, this.mCmdSet);
            transceive(local, localResp);
            // Unlike the last round, earlier rounds append to the buffer before invalidPCResponse
            // checks the answer.
            this.chalRespBuffer = ((EcKeyCodec) this.mUtility).concatAll(
                    new byte[][] {this.chalRespBuffer, Arrays.copyOfRange(localResp.getData(), 0, divByTime)});
            this.chalRespBuffer = ((EcKeyCodec) this.mUtility).concatAll(
                    new byte[][] {this.chalRespBuffer, Arrays.copyOfRange(cmdData, 0, divByTime)});

            invalidPCResponse(localResp.getData(), (byte) -14, localResp.mSW1, localResp.mSW2);
            // Drops the bytes just sent, so the next round starts at the first unsent byte.
            cmdData = Arrays.copyOfRange(cmdData, divByTime, cmdData.length);
        }
    }

    /**
     * Proves the proximity rounds by MAC. A CMAC over 0xFD, the option and timing bytes, PPS1 when
     * present and chalRespBuffer goes to the card as command 0xFD; a CMAC over the same data
     * headed by 0x90 must come back. Without prior authentication the given key stands in as
     * sessionKey and is put back on the success paths.
     */
    private void verifyPC(SessionKey sessionKeyTemp) {
        int counter = AndroidApduHandler + 9;
        DESFireEV2.decode = counter % 128;
        SessionKey oldSessionKey = null;
        if (counter % 2 != 0) {
            throw null;
        }
        // When already authenticated, the current session key is kept and sessionKeyTemp is not
        // used.
        if (!mIsAuthenticated) {
            oldSessionKey = this.sessionKey;
            this.sessionKey = sessionKeyTemp;
        }

        // exist starts the MAC input from command byte 0xFD; the option bytes, PPS1 and the
        // challenge and response buffer follow in that order.
        byte[] sv2 = ((EcKeyCodec) this.mUtility).exist((byte) -3, new byte[0][]);
        sv2 = ((EcKeyCodec) this.mUtility).concatAll(new byte[][] {sv2, this.optionAndPubRespTime});
        if (this.isPPS1Present) {
            DESFireEV2.decode = (AndroidApduHandler + 25) % 128;
            sv2 = ((EcKeyCodec) this.mUtility).appendByte(sv2, this.pps1);
        }
        sv2 = ((EcKeyCodec) this.mUtility).concatAll(new byte[][] {sv2, this.chalRespBuffer});
        // generateCMACAES works from mIV, so a fresh 16-byte zero IV is set before each of the two
        // CMACs.
        this.mIV = new byte[16];
        Arrays.fill(this.mIV, (byte) 0);
        byte[] k3Cmd = super.generateCMACAES(sv2);
        int localRange2Counter = 0;
        int localCounter = 1;

        // Keep the odd-indexed bytes of the CMAC.
        while (localCounter < 16) {
            int counterSnapshot = DESFireEV2.decode;
            AndroidApduHandler = (counterSnapshot + 3) % 128;
            k3Cmd[localRange2Counter] = k3Cmd[localCounter];
            localCounter += 2;
            localRange2Counter++;
            AndroidApduHandler = (counterSnapshot + 47) % 128;
        }

        // Example: CMAC bytes c0..c15 become c1 c3 c5 c7 c9 c11 c13 c15 in positions 0..7, and
        // copyOfRange takes those 8 bytes as the MAC to send.
        byte[] key = Arrays.copyOfRange(k3Cmd, 0, 8);
        // Second MAC input with the same layout, headed by 0x90 instead of 0xFD. This one is not
        // sent but compared with the card's answer.
        sv2 = ((EcKeyCodec) this.mUtility).exist((byte) -112, new byte[0][]);
        sv2 = ((EcKeyCodec) this.mUtility).concatAll(new byte[][] {sv2, this.optionAndPubRespTime});
        if (this.isPPS1Present) {
            sv2 = ((EcKeyCodec) this.mUtility).appendByte(sv2, this.pps1);
            // Clearing the flag here means the next verify includes PPS1 only if
            // prepareProximityCheck finds one again.
            this.isPPS1Present = false;
        }
        sv2 = ((EcKeyCodec) this.mUtility).concatAll(new byte[][] {sv2, this.chalRespBuffer});
        this.mIV = new byte[16];
        Arrays.fill(this.mIV, (byte) 0);
        k3Cmd = super.generateCMACAES(sv2);

        // Keep the odd-indexed bytes of the CMAC.
        int evenIndex = 0;
        int oddIndex = 1;
        while (oddIndex < 16) {
            k3Cmd[evenIndex] = k3Cmd[oddIndex];
            oddIndex += 2;
            evenIndex++;
        }

        byte[] key2 = Arrays.copyOfRange(k3Cmd, 0, 8);

        // Only the first 8-byte MAC goes to the card as the 0xFD payload.
        byte[] prxReq = key;

        DESFireCommand localCmd = new DESFireCommand((byte) -3, null, prxReq, IDESFireEV1.CommunicationType.Plain,
                this.mCmdSet);
        DESFireResponse localResp = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, this.mCmdSet);
        transceive(localCmd, localResp);
        invalidPCResponse(localResp.getData(), (byte) -3, localResp.mSW1, localResp.mSW2);
        byte[] result = localResp.getData();

        // Native answers hold the status byte first, so the card's MAC is read from bytes 1..8;
        // ISO answers are read from bytes 0..7. Other command sets return without comparing
        // anything.
        switch (this.mCmdSet) {
            case Native:
                {
                    if (Arrays.equals(key2, Arrays.copyOfRange(result, 1, 9))) {
                        Logger2 logger = modulesObj.channel;
                        LogLevel level = LogLevel.DEBUG;
                        char tagSeed = (char) (16387 - (android.os.Process.myTid() >> 22));
                        int tagLength = View.resolveSize(0, 0) + 10;
                        float pointLength = PointF.length(0.0F, 0.0F);
                        int tagOffset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 69;
                        Object[] tagOut = new Object[1];
                        decodeString(tagSeed, tagLength, tagOffset, tagOut);
                        String tag = ((String) tagOut[0]).intern();
                        char messageSeed = (char) Color.red(0);
                        int messageLength = TextUtils.lastIndexOf("", '0', 0) + 33;
                        int messageOffset = 4604 - TextUtils.lastIndexOf("", '0', 0, 0);
                        Object[] messageOut = new Object[1];
                        decodeString(messageSeed, messageLength, messageOffset, messageOut);
                        logger.log(level, tag, ((String) messageOut[0]).intern());
                        if (oldSessionKey != null) {
                            this.sessionKey = oldSessionKey;
                        }
                        DESFireEV2.decode = (AndroidApduHandler + 59) % 128;
                        return;
                    }
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    char messageSeed = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1);
                    int messageLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 24;
                    int messageOffset = 4581 - Gravity.getAbsoluteGravity(0, 0);
                    Object[] messageOut = new Object[1];
                    decodeString(messageSeed, messageLength, messageOffset, messageOut);
                    String message = ((String) messageOut[0]).intern();
                    throw new TagException2(message);
                }
            case ISO:
                break;
            default:
                DESFireEV2.decode = (AndroidApduHandler + 59) % 128;
                return;
        }
        if (!Arrays.equals(key2, Arrays.copyOfRange(result, 0, 8))) {
            char messageSeed = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
            int messageLength = 24 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            int messageOffset = TextUtils.indexOf("", "", 0) + 4581;
            Object[] messageOut = new Object[1];
            decodeString(messageSeed, messageLength, messageOffset, messageOut);
            String message = ((String) messageOut[0]).intern();
            throw new TagException2(message);
        }
        Logger2 logger = modulesObj.channel;
        LogLevel level = LogLevel.DEBUG;
        char tagSeed = (char) (16387 - TextUtils.getOffsetBefore("", 0));
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int tagLength = 11 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        int tagOffset = 69 - ExpandableListView.getPackedPositionType(0L);
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        char messageSeed = (char) (ViewConfiguration.getTouchSlop() >> 8);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int messageLength = 33 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
        int messageOffset = 4605 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] messageOut = new Object[1];
        decodeString(messageSeed, messageLength, messageOffset, messageOut);
        logger.log(level, tag, ((String) messageOut[0]).intern());
        if (oldSessionKey != null) {
            this.sessionKey = oldSessionKey;
        }
        DESFireEV2.decode = (AndroidApduHandler + 59) % 128;
    }

    /**
     * Sends 0xA7 with no data, MACed both ways, and logs success. An
     * ArrayIndexOutOfBoundsException from short response data turns into ApduStatusException, the
     * same pattern most commands in this class follow.
     */
    @Override
    public void abortTransaction()
    {
        try {
            DESFireCommand local = new DESFireCommand((byte) -89, IDESFireEV1.CommunicationType.MACed,
                    getCommandSet());
            DESFireResponse localResp = new DESFireResponse(IDESFireEV1.CommunicationType.MACed, getCommandSet());
            transceive(local, localResp);
            localResp.invalidResponse();
            Logger2 logger = modulesObj.channel;
            LogLevel level = LogLevel.DEBUG;
            char tagSeed = (char) (Color.green(0) + 16387);
            int tagLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 10;
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int tagOffset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 68;
            Object[] tagOut = new Object[1];
            decodeString(tagSeed, tagLength, tagOffset, tagOut);
            String tag = ((String) tagOut[0]).intern();
            char messageSeed = (char) (TextUtils.getTrimmedLength("") + 53546);
            int messageLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 32;
            int messageOffset = 5997 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            Object[] messageOut = new Object[1];
            decodeString(messageSeed, messageLength, messageOffset, messageOut);
            logger.log(level, tag, ((String) messageOut[0]).intern());
        } catch (ArrayIndexOutOfBoundsException arrayIndexOutOfBoundsException) {
            char messageSeed = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
            int messageLength = Color.red(0) + 19;
            int messageOffset = 701 - Gravity.getAbsoluteGravity(0, 0);
            Object[] messageOut = new Object[1];
            decodeString(messageSeed, messageLength, messageOffset, messageOut);
            String message = ((String) messageOut[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        int apduCounter3 = decode + 33;
        AndroidApduHandler = apduCounter3 % 128;
        if (apduCounter3 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Maps keyNums through the secondary application rule, then lets the parent run the
     * authentication.
     */
    @Override
    public void authenticate(int keyNums, IDESFireEV1.AuthType authType, KeyType keyType, SessionKey sKey) {
        int localRange2Counter = decode + 61;
        AndroidApduHandler = localRange2Counter % 128;
        if (localRange2Counter % 2 == 0) {
            super.authenticate(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNums), authType, keyType, sKey);
            int i2 = 1 / 0;
        } else {
            super.authenticate(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNums), authType, keyType, sKey);
        }
        int localRange2Counter3 = AndroidApduHandler + 111;
        decode = localRange2Counter3 % 128;
        if (localRange2Counter3 % 2 != 0) {
            int i3 = 31 / 0;
        }
    }

    /**
     * At PICC level (application 0), key numbers 1 to 4 are authenticated and then reset at once,
     * so no authenticated state outlives the call. Other keys keep the state the parent set. The
     * mapped key number goes to the parent, but the check uses the unmapped value.
     */
    @Override
    public void authenticateAES(int keyNum, KeyType keyType, SessionKey sessionKey, IDESFireEV1.AuthType authType) {
        int selectedApplication = this.mSelectedApplication;
        boolean isAppKey = false;
        if (selectedApplication == 0) {
            isAppKey = true;
            if (keyNum != 1) {
                int counter = AndroidApduHandler;
                decode = (counter + 69) % 128;
                if (keyNum != 2 && keyNum != 3) {
                    decode = (counter + 13) % 128;
                    if (keyNum != 4) {
                        isAppKey = false;
                    }
                }
            }
        }

        super.authenticateAES(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(selectedApplication, iSAI, keyNum), keyType, sessionKey, authType);
        if (isAppKey) {
            // resetAuthentication also selects application 0, clears iSAI and returns the command
            // set to Native.
            resetAuthentication();
        }

        AndroidApduHandler = (decode + 113) % 128;
    }

    /**
     * Runs EV2 AES authentication. bL3 false is a first authentication (0x71 with PCD
     * capabilities) that sets a new TI and a zero counter. bL3 true is a non-first one (0x77) that
     * keeps TI and counter and needs an existing EV2 session. On success sessionKey and
     * macSessionKeyInfo hold derived keys.
     */
    public void authenticateEV2(boolean bL3, int currentKeyNo,
                                SessionKey keyType, byte[] chalRequest) {
        // log tag
        Object[] out = new Object[1];
        decodeString((char) ((ViewConfiguration.getEdgeSlop() >> 16) + 16387),
                10 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                (ViewConfiguration.getEdgeSlop() >> 16) + 69, out);
        String tag = ((String) out[0]).intern();

        try {
            if (bL3) {
                // A non-first authentication needs an active EV2 session; the same check repeats
                // below for keys that are not originality keys.
                if (!mIsEv2Authenticated) {
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    out = new Object[1];
                    decodeString((char) (TextUtils.indexOf("", "", 0, 0) + 12056), 68 - TextUtils.indexOf("", '0'),
                            fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1, out);
                    throw new ApduException(((String) out[0]).intern());
                }
            }

            if (chalRequest == null) {
                // A missing capability block is sent with length 0.
                chalRequest = new byte[0];
            }

            StringBuilder message = new StringBuilder();
            float minVolume = AudioTrack.getMinVolume();
            float maxVolume = AudioTrack.getMaxVolume();
            out = new Object[1];
            decodeString((char) View.MeasureSpec.getSize(0), (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 39,
                    80 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), out);
            message.append(((String) out[0]).intern()).append(bL3);
            out = new Object[1];
            decodeString((char) KeyEvent.getDeadChar(0, 0), 10 - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                    Long.signum(ExpandableListView.getPackedPositionForGroup(0)) + 118, out);
            message.append(((String) out[0]).intern()).append(currentKeyNo);
            out = new Object[1];
            decodeString((char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 22911), 7 - Color.argb(0, 0, 0, 0),
                    (android.os.Process.myPid() >> 22) + 128, out);
            message.append(((String) out[0]).intern()).append((byte) chalRequest.length);
            out = new Object[1];
            decodeString((char) View.MeasureSpec.getSize(0), (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 8,
                    Long.signum(SystemClock.elapsedRealtime()) + 134, out);
            message.append(((String) out[0]).intern())
                    .append(((EcKeyCodec) mUtility).bytesToHex(chalRequest));
            modulesObj.getChannel().log(LogLevel.DEBUG, tag, message.toString());

            // Originality keys go through the whole handshake but end in resetAuthentication
            // instead of an authenticated state.
            boolean isOriginalKey = isGivenKeyIsOriginalityKey(currentKeyNo);
            if (!isOriginalKey) {
                if (bL3) {
                    if (!mIsEv2Authenticated) {
                        out = new Object[1];
                        decodeString((char) View.MeasureSpec.makeMeasureSpec(0, 0),
                                TextUtils.getOffsetBefore("", 0) + 64, 143 - View.getDefaultSize(0, 0), out);
                        throw new ApduException(((String) out[0]).intern());
                    }
                }
            }

            // sessionKey holds the authentication key for now: aes() and the two session key MACs
            // below use it until the derived key replaces it.
            sessionKey = keyType;
            // Key numbers are mapped only inside an application, and never for originality keys.
            if (mSelectedApplication != 0x00 && !isOriginalKey) {
                /* use resolved key number */
                currentKeyNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, currentKeyNo);
            }

            byte[] getRndRspBuffer;
            // Cleared before any cipher work, so aes() uses the zeroed mIV instead of the old
            // session's command or response IV.
            mIsEv2Authenticated = false;

            // Step 1: Get encrypted random number challenge in EV2 format
            if (bL3) {
                byte[] keyNoData = new byte[]{(byte) currentKeyNo};
                out = new Object[1];
                decodeString((char) (59630 - TextUtils.getOffsetAfter("", 0)), Color.rgb(0, 0, 0) + 16777253,
                        282 - Color.blue(0), out);
                modulesObj.getChannel().log(LogLevel.VERBOSE, tag,
                        ((String) out[0]).intern() + ((EcKeyCodec) mUtility).bytesToHex(keyNoData));
                // ISO framing wraps the command as 90 77 00 00 Lc data 00 through
                // commandSetISOHelper and keeps all but the last two status bytes; native framing
                // keeps all but the leading status byte.
                if (getCommandSet() == IDESFireEV1.CommandSet.ISO) {
                    byte[] command = commandSetISOHelper((byte) 0x77, keyNoData);
                    byte[] levelResponse = ((h_2) modulesObj.getTransport()).n(command);
                    DESFireUtil.invalidResponseISO(levelResponse);
                    getRndRspBuffer = Arrays.copyOfRange(levelResponse, 0, levelResponse.length - 2);
                } else {
                    byte[] command1 = ((EcKeyCodec) mUtility).prependByte((byte) 0x77,
                            new byte[]{(byte) currentKeyNo});
                    byte[] levelResponse = ((h_2) modulesObj.getTransport()).n(command1);
                    DESFireUtil.invalidResponse(levelResponse);
                    getRndRspBuffer = Arrays.copyOfRange(levelResponse, 1, levelResponse.length);
                }
                out = new Object[1];
                decodeString((char) (Long.signum(SystemClock.uptimeMillis()) + 20691), 38 - Color.blue(0),
                        319 - View.MeasureSpec.makeMeasureSpec(0, 0), out);
                modulesObj.getChannel().log(LogLevel.VERBOSE, tag,
                        ((String) out[0]).intern() + ((EcKeyCodec) mUtility).bytesToHex(getRndRspBuffer));
            } else {
                // exist builds the native first authentication command from 0x71, the key number,
                // the capability length and the capabilities.
                byte[] authFirstCommand = ((EcKeyCodec) mUtility).exist((byte) 0x71,
                        new byte[][]{{(byte) currentKeyNo, (byte) chalRequest.length}, chalRequest});
                out = new Object[1];
                decodeString((char) (37946 - View.MeasureSpec.getMode(0)), 33 - View.getDefaultSize(0, 0),
                        206 - android.os.Process.getGidForName(""), out);
                modulesObj.getChannel().log(LogLevel.VERBOSE, tag,
                        ((String) out[0]).intern() + ((EcKeyCodec) mUtility).bytesToHex(authFirstCommand));
                if (getCommandSet() != IDESFireEV1.CommandSet.ISO) {
                    byte[] authTwoDoBuff = ((h_2) modulesObj.getTransport()).n(authFirstCommand);
                    DESFireUtil.invalidResponse(authTwoDoBuff);
                    getRndRspBuffer = Arrays.copyOfRange(authTwoDoBuff, 1, authTwoDoBuff.length);
                } else {
                    byte[] command = commandSetISOHelper((byte) 0x71,
                            ((EcKeyCodec) CardSession.getProvider()).concatAll(
                                    new byte[][]{{(byte) currentKeyNo, (byte) chalRequest.length}, chalRequest}));
                    byte[] aesTwoResp = ((h_2) modulesObj.getTransport()).n(command);
                    DESFireUtil.invalidResponseISO(aesTwoResp);
                    getRndRspBuffer = Arrays.copyOfRange(aesTwoResp, 0, aesTwoResp.length - 2);
                }
                minVolume = AudioTrack.getMinVolume();
                out = new Object[1];
                decodeString((char) (60276 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)),
                        (ViewConfiguration.getDoubleTapTimeout() >> 16) + 42,
                        (android.os.Process.getThreadPriority(0) + 20 >> 6) + 240, out);
                modulesObj.getChannel().log(LogLevel.VERBOSE, tag,
                        ((String) out[0]).intern() + ((EcKeyCodec) mUtility).bytesToHex(getRndRspBuffer));
            }

            mIV = new byte[16];
            Arrays.fill(mIV, (byte) 0x0);
            // Now generate a random number (RndA)
            byte[] rndA = ((CryptoProvider) mCrypto).generateRandom(16);
            out = new Object[1];
            decodeString((char) (-1 - MotionEvent.axisFromString("")), 5 - Color.green(0),
                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 357, out);
            modulesObj.getChannel().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + rndA.length);

            DESFireConstants.CipherMode mode = DESFireConstants.CipherMode.DECRYPT;
            // The first answer is the encrypted RndB, decrypted with the zero IV under the
            // authentication key.
            byte[] rndB = super.aes(getRndRspBuffer, mode);
            out = new Object[1];
            decodeString((char) (1 - Long.signum(SystemClock.elapsedRealtime())),
                    (ViewConfiguration.getTapTimeout() >> 16) + 5, 365 - Color.red(0), out);
            modulesObj.getChannel().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + rndB.length);

            // RndA || RndB rotated left
            byte[] rndBRotated = ((EcKeyCodec) mUtility).rotateBytesLeft(rndB);
            // joinBytes puts RndA first and rotated RndB second; the pair is encrypted with the
            // zero IV for the 0xAF step.
            byte[] plainRnda = ((EcKeyCodec) mUtility).joinBytes(rndA, rndBRotated);

            Arrays.fill(mIV, (byte) 0x0);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            out = new Object[1];
            decodeString((char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                    Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()) + 9,
                    369 - TextUtils.indexOf("", '0', 0, 0), out);
            modulesObj.getChannel().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + plainRnda.length);
            byte[] encryptedData = super.aes(plainRnda, DESFireConstants.CipherMode.ENCRYPT);
            out = new Object[1];
            decodeString((char) (ViewConfiguration.getTouchSlop() >> 8),
                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 13,
                    380 - (ViewConfiguration.getJumpTapTimeout() >> 16), out);
            modulesObj.getChannel().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + encryptedData.length
                            + ((EcKeyCodec) mUtility).bytesToHex(encryptedData));

            byte[] addAdditionalFrame;

            switch (mCmdSet) {
                case Native: {
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    out = new Object[1];
                    decodeString((char) (11365 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
                            29 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                            393 - (android.os.Process.myPid() >> 22), out);
                    modulesObj.getChannel().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());
                    byte[] getRndBuff = ((EcKeyCodec) mUtility).prependByte((byte) 0xAF, encryptedData);
                    addAdditionalFrame = ((h_2) modulesObj.getTransport()).n(getRndBuff);
                    DESFireUtil.invalidResponse(addAdditionalFrame);
                    addAdditionalFrame = Arrays.copyOfRange(addAdditionalFrame, 1, addAdditionalFrame.length);
                    break;
                }
                case ISO: {
                    out = new Object[1];
                    decodeString((char) (11365 - TextUtils.getOffsetBefore("", 0)),
                            (ViewConfiguration.getLongPressTimeout() >> 16) + 29,
                            Long.signum(SystemClock.elapsedRealtime()) + 392, out);
                    modulesObj.getChannel().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());
                    // ISO frame: 90 AF 00 00, Lc = rndA.length << 1 = 32, the 32 encrypted bytes,
                    // then Le 00.
                    byte[][] value = {{(byte) 0x90, (byte) 0xAF, 0x00, 0x00, (byte) (rndA.length << 1)},
                            encryptedData, {0x00}};
                    byte[] command = ((EcKeyCodec) mUtility).concatAll(value);
                    byte[] getRndBuff1 = ((h_2) modulesObj.getTransport()).n(command);
                    DESFireUtil.invalidResponseISO(getRndBuff1);
                    addAdditionalFrame = Arrays.copyOfRange(getRndBuff1, 0, getRndBuff1.length - 2);
                    break;
                }
                // Command sets other than Native and ISO cannot carry the second step and throw
                // ApduException.
                default: {
                    out = new Object[1];
                    decodeString((char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()),
                            19 - ExpandableListView.getPackedPositionType(0L), Color.blue(0) + 422, out);
                    throw new ApduException(((String) out[0]).intern());
                }
            }

            out = new Object[1];
            decodeString((char) (1 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout())),
                    (android.os.Process.myTid() >> 22) + 5,
                    441 - Long.signum(ExpandableListView.getPackedPositionForGroup(0)), out);
            modulesObj.getChannel().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + addAdditionalFrame.length
                            + ((EcKeyCodec) mUtility).bytesToHex(addAdditionalFrame));

            Arrays.fill(mIV, (byte) 0x0);
            byte[] decryptedRespCapabilities = super.aes(addAdditionalFrame, mode);
            out = new Object[1];
            decodeString((char) KeyEvent.getDeadChar(0, 0),
                    10 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                    446 - (ViewConfiguration.getScrollBarSize() >> 8), out);
            modulesObj.getChannel().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + decryptedRespCapabilities.length);

            // the first authentication answers TI || RndA' || capabilities
            byte[] rndAResponse;
            // The rotated RndA sits at bytes 4..19, right after the 4-byte TI. A non-first answer
            // holds only that value, so its whole plaintext is compared.
            if (bL3) {
                rndAResponse = decryptedRespCapabilities;
            } else {
                rndAResponse = Arrays.copyOfRange(decryptedRespCapabilities, 4, 20);
            }

            byte[] rndARotated = ((EcKeyCodec) mUtility).rotateBytesLeft(rndA);
            out = new Object[1];
            decodeString((char) (30094 - Color.blue(0)), (ViewConfiguration.getJumpTapTimeout() >> 16) + 6,
                    456 - (ViewConfiguration.getScrollDefaultDelay() >> 16), out);
            modulesObj.getChannel().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + rndARotated.length);
            out = new Object[1];
            decodeString((char) (33479 - (ViewConfiguration.getTouchSlop() >> 8)),
                    Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)) + 7,
                    ImageFormat.getBitsPerPixel(0) + 463, out);
            modulesObj.getChannel().log(LogLevel.DEBUG, tag,
                    ((String) out[0]).intern() + rndAResponse.length);

            // the card has to return RndA rotated left
            if (!Arrays.equals(rndARotated, rndAResponse)) {
                minVolume = AudioTrack.getMinVolume();
                out = new Object[1];
                decodeString((char) Color.blue(0), (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                        468 - (ViewConfiguration.getJumpTapTimeout() >> 16), out);
                modulesObj.getChannel().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());
                // A wrong RndA' clears all authentication state before the exception.
                resetAuthentication();
                out = new Object[1];
                decodeString((char) View.resolveSize(0, 0),
                        36 - Long.signum(ExpandableListView.getPackedPositionForGroup(0)), Color.green(0) + 503, out);
                throw new ApduException(((String) out[0]).intern());
            }

            // Get the Command Counter and Transaction Identifier
            if (!bL3) {
                // The counter restarts at zero with each new TI.
                mTranscationIdentifier = Arrays.copyOfRange(decryptedRespCapabilities, 0, 4);
                mCommandCounter = 0;
            }

            Arrays.fill(mIV, (byte) 0x0);
            //Calculate Session key
            // Session Key=[A5h || 5Ah || 00h || 01h || 00h || 80h || RndA[15:14]
            // || (RndA[13:8] ⊕ RndB[15:10]) || RndB[9:0] || RndA[7:0]]
            byte[] xorABval = ((EcKeyCodec) mUtility).xorBytes(Arrays.copyOfRange(rndA, 2, 8),
                    Arrays.copyOfRange(rndB, 0, 6));
            // Index mapping for the notation above, where byte 15 is the first byte: RndA[15:14] =
            // rndA[0..1], RndA[13:8] = rndA[2..7], RndB[15:10] = rndB[0..5], RndB[9:0] =
            // rndB[6..15] and RndA[7:0] = rndA[8..15]. Lengths 6 + 2 + 6 + 10 + 8 give 32 bytes.
            byte[] rndB6to16 = Arrays.copyOfRange(rndB, 6, 16);
            byte[] rndA8to16 = Arrays.copyOfRange(rndA, 8, 16);
            byte[][] buffer2 = new byte[][]{{(byte) 0xA5, 0x5A, 0x00, 0x01, 0x00, (byte) 0x80},
                    Arrays.copyOfRange(rndA, 0, 2), xorABval, rndB6to16, rndA8to16};

            byte[] sessionKeyToGen = ((EcKeyCodec) mUtility).concatAll(buffer2);

            // Mac Key= [5Ah || A5h || 00h || 01h || 00h || 80h || RndA[15:14] ||
            // (RndA[13:8] ⊕ RndB[15:10]) || RndB[9:0] || RndA[7:0]]
            byte[][] buffer3 = new byte[][]{{0x5A, (byte) 0xA5, 0x00, 0x01, 0x00, (byte) 0x80},
                    Arrays.copyOfRange(rndA, 0, 2), xorABval, rndB6to16, rndA8to16};

            byte[] macKeyToGen = ((EcKeyCodec) mUtility).concatAll(buffer3);

            Arrays.fill(mIV, (byte) 0x0);
            // Both vectors are MACed under the authentication key, so the MAC key must come from
            // this key before sessionKey is replaced; doing the steps the other way round would
            // MAC the second vector with the new key.
            sessionKeyToGen = getmEcbAESCryptogram().mac(sessionKey, sessionKeyToGen);
            Arrays.fill(mIV, (byte) 0x0);
            macKeyToGen = getmEcbAESCryptogram().mac(sessionKey, macKeyToGen);
            macSessionKeyInfo = getmEcbAESCryptogram().deriveKey(macKeyToGen);

            sessionKey = getmEcbAESCryptogram().deriveKey(sessionKeyToGen);

            out = new Object[1];
            decodeString((char) (2583 - TextUtils.getOffsetAfter("", 0)), TextUtils.getOffsetAfter("", 0) + 27,
                    538 - TextUtils.lastIndexOf("", '0', 0), out);
            modulesObj.getChannel().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());

            out = new Object[1];
            decodeString((char) (-1 - MotionEvent.axisFromString("")),
                    ExpandableListView.getPackedPositionType(0L) + 20, Drawable.resolveOpacity(0, 0) + 566, out);
            modulesObj.getChannel().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());

            // Only a first authentication computes IVs here, with counter 0. After a non-first one
            // the next transceive rebuilds the IVs from the incremented counter.
            if (!bL3) {
                // Compute the command IV: Cipher(SK, A55A || TI || CmdCtr || 0000000000000000)
                byte[][] bufferCMDIV = new byte[][]{new byte[]{(byte) 0xA5,
                        (byte) 0x5A}, mTranscationIdentifier,
                        ((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2), new byte[]{
                        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00}};
                byte[] transactionEncryptedCMDIVBytes = ((EcKeyCodec) mUtility).concatAll(bufferCMDIV);
                Arrays.fill(mIV, (byte) 0x0);
                mCmdIV = getmEcbAESCryptogram().encrypt(null,
                        transactionEncryptedCMDIVBytes, sessionKey);

                out = new Object[1];
                decodeString((char) (-1 - android.os.Process.getGidForName("")), KeyEvent.normalizeMetaState(0) + 11,
                        586 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), out);
                modulesObj.getChannel().log(LogLevel.DEBUG, tag,
                        ((String) out[0]).intern() + mCmdIV.length);

                // Response IV: Cipher(SK, 5AA5 || TI || CmdCtr || 0000000000000000)
                bufferCMDIV = new byte[][]{new byte[]{(byte) 0x5A,
                        (byte) 0xA5}, mTranscationIdentifier,
                        ((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2), new byte[]{
                        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,
                        (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00}};
                transactionEncryptedCMDIVBytes = ((EcKeyCodec) mUtility).concatAll(bufferCMDIV);
                Arrays.fill(mIV, (byte) 0x0);
                mRspIV = getmEcbAESCryptogram().encrypt(null,
                        transactionEncryptedCMDIVBytes, sessionKey);

                maxVolume = AudioTrack.getMaxVolume();
                out = new Object[1];
                decodeString((char) ((byte) KeyEvent.getModifierMetaStateMask() + 59325),
                        (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 11,
                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 597, out);
                modulesObj.getChannel().log(LogLevel.DEBUG, tag,
                        ((String) out[0]).intern() + mRspIV.length);
            }

            Arrays.fill(mIV, (byte) 0x0);
            // Only keys that are not originality keys leave the object authenticated, with AES as
            // the current auth type and the key number stored.
            if (!isOriginalKey) {
                mIsAuthenticated = true;
                mIsEv2Authenticated = true;
                mCurrentKeyNo = currentKeyNo;
                mCurrentAuth = IDESFireEV1.AuthType.AES;
                out = new Object[1];
                decodeString((char) (23594 - KeyEvent.keyCodeFromString("")),
                        (ViewConfiguration.getKeyRepeatDelay() >> 16) + 31,
                        609 - (android.os.Process.myTid() >> 22), out);
                modulesObj.getChannel().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());
                Tracer.flush();
            } else {
                resetAuthentication();
                out = new Object[1];
                decodeString((char) (View.resolveSizeAndState(0, 0, 0) + 23594),
                        32 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L),
                        609 - KeyEvent.keyCodeFromString(""), out);
                modulesObj.getChannel().log(LogLevel.DEBUG, tag, ((String) out[0]).intern());
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Short or malformed answers surface as InvalidResponseException.
            out = new Object[1];
            decodeString((char) TextUtils.getOffsetAfter("", 0), 39 - View.MeasureSpec.getMode(0),
                    View.getDefaultSize(0, 0) + 640, out);
            throw new InvalidResponseException(((String) out[0]).intern());
        }
    }

	/**
	 * First EV2 authentication: starts a new transaction with a fresh TI and counter 0.
	 */
	@Override
	public void authenticateEV2First(int keyNo, SessionKey sessionKey, byte[] pcdCapabilities) {
		decodeIndex = (apduIndex + 115) % 128;
		authenticateEV2(false, keyNo, sessionKey, pcdCapabilities);
		int counter = apduIndex + 97;
		decodeIndex = counter % 128;
		if ((counter % 2) != 0) {
			throw null;
		}
	}

	/**
	 * Accepts key numbers 0x00..0x23 with a non-null key, and throws ApduException with code 0
	 * otherwise. An existing EV2 session is also required; authenticateEV2 checks that.
	 */
	@Override
	public void authenticateEV2NonFirst(int keyNo, SessionKey sessionKey) {
		apduIndex = (decodeIndex + 21) % 128;
		if (keyNo >= 0x00 && keyNo <= 0x23) {
			if (sessionKey != null) {
				authenticateEV2(true, keyNo, sessionKey, null);
			} else {
				// decodes the error message into out[0]
				Object[] out = new Object[1];
				decodeString((char) (ViewConfiguration.getTapTimeout() >> 16),
						22 - (ViewConfiguration.getWindowTouchSlop() >> 8),
						5594 - (ViewConfiguration.getScrollDefaultDelay() >> 16), out);
				throw new ApduException(((String) out[0]).intern(), 0);
			}
		} else {
			Object[] out = new Object[1];
			decodeString((char) (TextUtils.indexOf("", '0', 0, 0) + 1),
					18 - KeyEvent.getDeadChar(0, 0),
					Color.argb(0, 0, 0, 0) + 5576, out);
			throw new ApduException(((String) out[0]).intern(), 0);
		}
		apduIndex = (decodeIndex + 61) % 128;

	}

	/**
	 * Maps the key number for the secondary application before the parent runs the ISO
	 * authentication.
	 */
	@Override
	public void authenticateISO(int keyNo, KeyType keyType, SessionKey sessionKey,
			IDESFireEV1.AuthType authType) {
		apduIndex = (decodeIndex + 71) % 128;
		keyNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication,
				this.iSAI, keyNo);
		super.authenticateISO(keyNo, keyType, sessionKey, authType);
		apduIndex = (decodeIndex + 97) % 128;
		if ((apduIndex % 2) == 0) {
			throw null;
		}
	}

	/**
	 * For an AES EV2 session builds the MAC input from the command code, the 2-byte counter, TI
	 * and the command's header and data, and returns the 8-byte MAC. Other states go to the
	 * parent's calcMAC. The command data is restored at the end, because a pending mMacBuffer may
	 * have been joined into it.
	 */
	@Override
	public final byte[] calcMAC(DESFireCommand dc) {
		byte[] indata = dc.mData;
		byte[] tempMAC = null;

		switch (mCurrentAuth) {
		case AES:
			if (mIsEv2Authenticated) {
				IDESFireEV1.CommandSet cmdSet = dc.mCmdSet;
				if (cmdSet == IDESFireEV1.CommandSet.Native) {
					if (mMacBuffer != null) {
						decodeIndex = (apduIndex + 51) % 128;
						if ((decodeIndex % 2) != 0) {
							dc.mData = ((EcKeyCodec) mUtility)
									.concatAll(new byte[][]{dc.mData, mMacBuffer, null, null});
						} else {
							dc.mData = ((EcKeyCodec) mUtility)
									.concatAll(new byte[][]{mMacBuffer, dc.mData});
						}
						mMacBuffer = null;
					}

					byte[] macHeader;
					// ONLY COMMAND +CMDCTR+TI
					boolean headerOnly = false;
					// A command with only its code byte and no data MACs code, counter and TI
					// alone.
					if (dc.mHeader.length == 1) {
						int counter = decodeIndex + 123;
						apduIndex = counter % 128;
						if ((counter % 2) == 0) {
							byte[] data = dc.mData;
							// always throws ArithmeticException
							int trap = 86 / 0;
							headerOnly = data == null;
						} else {
							headerOnly = dc.mData == null;
						}
					}
					if (headerOnly) {
						apduIndex = (decodeIndex + 47) % 128;
						macHeader = ((EcKeyCodec) mUtility).exist(dc.getCommand(),
								new byte[][]{((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2),
										mTranscationIdentifier});
					} else {
						// Otherwise the header bytes after the command code follow TI, and the
						// data follows them.
						macHeader = ((EcKeyCodec) mUtility).exist(
								dc.getCommand(),
								new byte[][]{((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2),
										mTranscationIdentifier,
										Arrays.copyOfRange(dc.mHeader, 1,
												dc.mHeader.length),
										dc.mData});
					}
					
					Logger2 logger = modulesObj.channel;
					Object[] tagOut = new Object[1];
					decodeString((char) (16387 - TextUtils.indexOf("", "", 0)),
							11 - Long.signum(SystemClock.uptimeMillis()),
							68 - ImageFormat.getBitsPerPixel(0), tagOut);
					String tag = ((String) tagOut[0]).intern();
					StringBuilder message = new StringBuilder();
					float maxVolume = AudioTrack.getMaxVolume();
					Object[] prefixOut = new Object[1];
					decodeString((char) (935 - TextUtils.lastIndexOf("", '0', 0)),
							TextUtils.indexOf("", '0', 0) + 23,
							(maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 4960, prefixOut);
					message.append(((String) prefixOut[0]).intern()).append(macHeader.length);
					Object[] suffixOut = new Object[1];
					decodeString((char) (18913 - Long.signum(SystemClock.uptimeMillis())),
							(ViewConfiguration.getScrollBarSize() >> 8) + 10,
							(ViewConfiguration.getScrollBarFadeDuration() >> 16) + 4983, suffixOut);
					message.append(((String) suffixOut[0]).intern());
					logger.log(LogLevel.DEBUG, tag,
							ViewUtils.appendEncodedV((EcKeyCodec) mUtility, macHeader, message));
					
					tempMAC = calculateMac(macHeader);
					logger = modulesObj.channel;
					tagOut = new Object[1];
					decodeString((char) (16387 - Color.alpha(0)),
							9 - ImageFormat.getBitsPerPixel(0),
							69 - (ViewConfiguration.getTouchSlop() >> 8), tagOut);
					tag = ((String) tagOut[0]).intern();
					message = new StringBuilder();
					float scrollFriction = ViewConfiguration.getScrollFriction();
					prefixOut = new Object[1];
					decodeString((char) (1 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
							Color.alpha(0) + 27,
							(ViewConfiguration.getMaximumFlingVelocity() >> 16) + 4993, prefixOut);
					message.append(((String) prefixOut[0]).intern()).append(macHeader.length);
					suffixOut = new Object[1];
					decodeString((char) (18912 - (ViewConfiguration.getTapTimeout() >> 16)),
							KeyEvent.normalizeMetaState(0) + 10,
							(android.os.Process.myTid() >> 22) + 4983, suffixOut);
					message.append(((String) suffixOut[0]).intern());
					logger.log(LogLevel.DEBUG, tag,
							ViewUtils.appendEncodedV((EcKeyCodec) mUtility, macHeader, message));

				} else if (dc.mHeader.length > 5
						&& cmdSet == IDESFireEV1.CommandSet.ISO) {
					// For the ISO command set the first five header bytes are skipped before the
					// rest of the header and the data are added.
					byte[] macHeader = ((EcKeyCodec) mUtility).exist(
							dc.getCommand(),
							new byte[][]{((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2),
									mTranscationIdentifier,
									Arrays.copyOfRange(dc.mHeader, 5,
											dc.mHeader.length), dc.mData});
					tempMAC = calculateMac(macHeader);
				} else if (dc.mHeader.length <= 5
						&& cmdSet == IDESFireEV1.CommandSet.ISO) {
					// With a header of five bytes or fewer only the code, counter, TI and data are
					// MACed.
					byte[] macHeader = ((EcKeyCodec) mUtility).exist(
							dc.getCommand(),
							new byte[][]{((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2),
									mTranscationIdentifier, dc.mData});
					tempMAC = calculateMac(macHeader);
				}

				// An EV2 session with a command set that is neither Native nor ISO ends here with
				// tempMAC still null.
				dc.mData = indata;
				break;
			}
		// AES without EV2, and every other auth type, use the parent's MAC.
		default:
			indata = super.calcMAC(dc);
			apduIndex = (decodeIndex + 85) % 128;
			if ((apduIndex % 2) == 0) {
				throw null;
			}
			return indata;
		}
		return tempMAC;
	}

	/**
	 * Legacy change key: clears ev2ChangeKey so the transfer uses 0xC4 and a one-byte header, then
	 * runs the parent's helper with key set 0.
	 */
	@Override
	public void changeKey(int KeyNo, KeyType KeyType, byte[] oldKey, byte[] newKey,
			byte keyVersion) {
		try {
			KeyNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication,
					this.iSAI, KeyNo);
			ev2ChangeKey = false;
			DESFireResponse dr = changeKeyHelper(0, KeyNo, oldKey,
					newKey, keyVersion, KeyType, (byte) -60);
			dr.invalidResponse();
			Logger2 logger = modulesObj.channel;
			Object[] tagOut = new Object[1];
			decodeString((char) (16388 - Long.signum(SystemClock.elapsedRealtime())),
					Color.argb(0, 0, 0, 0) + 10,
					69 - (ViewConfiguration.getMaximumFlingVelocity() >> 16), tagOut);
			String tag = ((String) tagOut[0]).intern();
			Object[] messageOut = new Object[1];
			decodeString((char) (TextUtils.indexOf("", '0', 0, 0) + 48564),
					(ViewConfiguration.getTouchSlop() >> 8) + 24,
					1388 - TextUtils.getOffsetAfter("", 0), messageOut);
			logger.log(
					LogLevel.DEBUG,
					tag,
					((String) messageOut[0]).intern());
		} catch (ArrayIndexOutOfBoundsException e) {
			Object[] out = new Object[1];
			decodeString((char) KeyEvent.keyCodeFromString(""),
					39 - View.MeasureSpec.makeMeasureSpec(0, 0),
					640 - KeyEvent.keyCodeFromString(""), out);
			throw new ApduStatusException(((String) out[0]).intern(), 0);
		}
		
		apduIndex = (decodeIndex + 29) % 128;
		Logger2 logger = modulesObj.channel;
		Object[] tagOut = new Object[1];
		decodeString((char) (View.resolveSize(0, 0) + 16387),
				View.combineMeasuredStates(0, 0) + 10,
				69 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), tagOut);
		String tag = ((String) tagOut[0]).intern();
		float complexValue = TypedValue.complexToFloat(0);
		Object[] messageOut = new Object[1];
		decodeString((char) (32562 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1)),
				View.resolveSizeAndState(0, 0, 0) + 25,
				Color.alpha(0) + 1412, messageOut);
		logger.log(
				LogLevel.DEBUG,
				tag,
				((String) messageOut[0]).intern());
		apduIndex = (decodeIndex + 27) % 128;
	}

	/**
	 * Sends a prepared change key payload as Plain, since its cryptogram already carries the
	 * encryption and MAC. It pushes every command frame, then requests every additional response
	 * frame, and checks the final status.
	 */
	@Override
	public DESFireResponse changeKeyCommandTransfer(final byte[] paramData) {
		final IDESFireEV1.CommunicationType commMode = IDESFireEV1.CommunicationType.Plain;

		final DESFireCommand dc = new DESFireCommand(ev2ChangeKey ? (byte) -58
				: (byte) -60, paramData, commMode, getCommandSet());
		final DESFireResponse dr = new DESFireResponse(commMode, this
				.getCommandSet());

		while (dc.hasAdditionalFrame()) {
			byte[] respData = ((com.google.android.material.datepicker.h_2) modulesObj.transport)
					.n(dc
							.getFrameDESFireEV2(maxAPDULength, piccFrameSize));
			dr.addFrame(respData);
		}

		while (dr.hasAdditionalFrame()) {
			byte[] respData = ((com.google.android.material.datepicker.h_2) modulesObj.transport)
					.n(dr.additionalFrame());
			dr.addFrame(respData);
		}
		dr.invalidResponse();

		// This path bypasses transceive, so it does the EV2 bookkeeping itself: counter plus one
		// and fresh IVs from TI and the new counter. super.aes runs the parent's cipher with the
		// zeroed mIV instead of this class's aes, which would load mCmdIV.
		if (mIsEv2Authenticated && dr.mData != null) {
			mCommandCounter++;
			byte[] counter = ((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2);
			byte[] ivData = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
					new byte[] { (byte) 0xA5, 0x5A }, mTranscationIdentifier,
					counter,
					new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 } });
			Arrays.fill(mIV, (byte) 0x00);
			mCmdIV = super.aes(ivData, DESFireConstants.CipherMode.ENCRYPT);
			ivData = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
					new byte[] { 0x5A, (byte) 0xA5 }, mTranscationIdentifier,
					counter,
					new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 } });
			Arrays.fill(mIV, (byte) 0x00);
			mRspIV = super.aes(ivData, DESFireConstants.CipherMode.ENCRYPT);
		} else if (dr.mData.length > 0) {
			// After ISO or AES authentication the answer's MAC moves the session IV on.
			checkMAC(dr);
		}
		return dr;
	}

	/**
	 * Only a few PICC-level key numbers, 0x11 and 0x12 among them, reach changePICCKeys; the rest
	 * throw ApduException with code 0.
	 */
	@Override
	public void changeMISMARTKey(int KeyNo, KeyType KeyType, byte[] oldKey, byte[] newKey,
			byte keyVersion) {
		decodeIndex = (apduIndex + 73) % 128;
		if (((decodeIndex % 2) != 0) ? (KeyNo != 94) : (KeyNo != 16))  {
			if (KeyNo != 0x11 && KeyNo != 0x12) {
				float minVolume = AudioTrack.getMinVolume();
				Object[] out = new Object[1];
				decodeString((char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 28525),
						41 - (android.os.Process.myPid() >> 22),
						1108 - ExpandableListView.getPackedPositionType(0L), out);
				throw new ApduException(((String) out[0]).intern(), 0);
			}
		}
		changePICCKeys(KeyNo, KeyType, oldKey, newKey, keyVersion);
		apduIndex = (decodeIndex + 53) % 128;
	}

	/**
	 * Sets the selected application to -1 before changeKey, so key number mapping runs against
	 * that value; it is not set back afterwards.
	 */
	@Override
	public void changePICCKeys(int KeyNo, KeyType KeyType, byte[] oldKey, byte[] newKey,
			byte keyVersion) {
		decodeIndex = (apduIndex + 85) % 128;
		mSelectedApplication = -1;
		changeKey(KeyNo, KeyType, oldKey, newKey, keyVersion);
		apduIndex = (decodeIndex + 37) % 128;
	}

	/**
	 * Accepts a small set of key numbers, 0x20, 0x22 and 0x23 among them, and changes an AES128
	 * key through changePICCKeys.
	 */
	@Override
	public void changeVCKey(int KeyNo, byte[] oldKey, byte[] newKey,
			byte keyVersion) {
		decodeIndex = (apduIndex + 85) % 128;
		if (KeyNo != 0x20) {
			decodeIndex = (apduIndex + 109) % 128;
			if (((decodeIndex % 2) != 0) ? (KeyNo != 0x53) : (KeyNo != 0x21))  {
				if (KeyNo != 0x22 && KeyNo != 0x23) {
					Object[] out = new Object[1];
					decodeString((char) Color.alpha(0),
							android.os.Process.getGidForName("") + 37,
							1149 - Drawable.resolveOpacity(0, 0), out);
					throw new ApduException(((String) out[0]).intern(), 0);
				}
			}
		}
		changePICCKeys(KeyNo, KeyType.AES128, oldKey, newKey, keyVersion);
		apduIndex = (decodeIndex + 75) % 128;
	}

	/**
	 * Maps the file number for the secondary application before the parent clears the record file.
	 */
	@Override
	public void clearRecordFile(int fileNo) {
		apduIndex = (decodeIndex + 41) % 128;
		fileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication,
				iSAI, fileNo);
		super.clearRecordFile(fileNo);
		decodeIndex = (apduIndex + 39) % 128;
		if ((decodeIndex % 2) != 0) {
			throw null;
		}
	}

	/**
	 * Commits with option byte 01 (command 0xC7), MACed only under EV2, and returns the first 12
	 * answer bytes. SW2 values 0x9D, 0x9E and 0x0C each raise their own TagException2 before the
	 * general status check, and fewer than 12 data bytes raise ApduStatusException.
	 */
	@Override
	public byte[] commitAndGetTransactionMac() {
		byte[] payload = new byte[] { 0x01 };
		IDESFireEV1.CommunicationType commType = mIsEv2Authenticated ? IDESFireEV1.CommunicationType.MACed
				: IDESFireEV1.CommunicationType.Plain;
		DESFireCommand dc = new DESFireCommand((byte) 0xC7,
				payload, commType, mCmdSet);
		DESFireResponse dr = new DESFireResponse(IDESFireEV1.CommunicationType.Plain,
				mCmdSet);
		transceive(dc, dr);
		if (dr.getSW1SW2().length == 2) {
			if (dr.getSW1SW2()[1] == (byte) 0x9D) {
				Object[] out = new Object[1];
				decodeString((char) (-1 - TextUtils.indexOf("", '0')),
						78 - Long.signum(ViewConfiguration.getZoomControlsTimeout()),
						(ViewConfiguration.getScrollBarSize() >> 8) + 3503, out);
				throw new TagException2(((String) out[0]).intern());
			} else if (dr.getSW1SW2()[1] == (byte) 0x9E) {
				Object[] out = new Object[1];
				decodeString((char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 4694),
						88 - View.MeasureSpec.getSize(0),
						TextUtils.indexOf("", '0') + 3416, out);
				throw new TagException2(((String) out[0]).intern());
			} else if (dr.getSW1SW2()[1] == 0x0C) {
				Object[] out = new Object[1];
				decodeString((char) (42410 - (android.os.Process.myPid() >> 22)),
						KeyEvent.normalizeMetaState(0) + 84,
						Color.green(0) + 3580, out);
				throw new TagException2(((String) out[0]).intern());
			}
		}
		dr.invalidResponse();
		// Example: a 16-byte answer gives bytes 0..11.
		if (dr.getData().length >= 12)
			return Arrays.copyOfRange(dr.getData(), 0, 12);
		float minVolume = AudioTrack.getMinVolume();
		Object[] out = new Object[1];
		decodeString((char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 48407),
				37 - Long.signum(android.os.Process.getElapsedCpuTime()),
				3664 - KeyEvent.keyCodeFromString(""), out);
		throw new ApduStatusException(((String) out[0]).intern(), 0);
	}

    /**
     * Sends 0xC7 with no option byte, MACed under EV2 and Plain otherwise, and reads the answer as
     * Plain. For cards typed EV2 an analytics event is logged first.
     */
    @Override
    public void commitTransaction() {
        if (mType == CardType.EV2) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            char eventSeed = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 26148);
            int eventLength = (ViewConfiguration.getEdgeSlop() >> 16) + 74;
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            int eventOffset = 3307 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
            Object[] eventOut = new Object[1];
            decodeString(eventSeed, eventLength, eventOffset, eventOut);
            tracker.parseAndLogEvent(((String) eventOut[0]).intern());
        }

        try {
            IDESFireEV1.CommunicationType securityMode = mIsEv2Authenticated ? IDESFireEV1.CommunicationType.MACed
                    : IDESFireEV1.CommunicationType.Plain;
            // 0xC7: CommitTransaction
            DESFireCommand cmdCommit = new DESFireCommand((byte) -57, securityMode, getCommandSet());
            DESFireResponse rspCommit = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, getCommandSet());
            transceive(cmdCommit, rspCommit);
            rspCommit.invalidResponse();
            Logger2 logger = modulesObj.channel;
            LogLevel level = LogLevel.INFO;
            char tagSeed = (char) (Color.red(0) + 16387);
            int tagLength = 10 - KeyEvent.keyCodeFromString("");
            int tagOffset = View.MeasureSpec.makeMeasureSpec(0, 0) + 69;
            Object[] tagOut = new Object[1];
            decodeString(tagSeed, tagLength, tagOffset, tagOut);
            String tag = ((String) tagOut[0]).intern();
            long seedCpuTime = android.os.Process.getElapsedCpuTime();
            char messageSeed = (char) ((seedCpuTime < 0L ? -1 : seedCpuTime == 0L ? 0 : 1) + 27963);
            int messageLength = 33 - (ViewConfiguration.getLongPressTimeout() >> 16);
            long offsetCpuTime = android.os.Process.getElapsedCpuTime();
            int messageOffset = 3383 - (offsetCpuTime < 0L ? -1 : offsetCpuTime == 0L ? 0 : 1);
            Object[] messageOut = new Object[1];
            decodeString(messageSeed, messageLength, messageOffset, messageOut);
            logger.log(level, tag, ((String) messageOut[0]).intern());
        } catch (final ArrayIndexOutOfBoundsException e) {
            char errorSeed = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
            int errorLength = 18 - TextUtils.indexOf("", '0', 0, 0);
            float complexToFloat = TypedValue.complexToFloat(0);
            int errorOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 701;
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            throw new ApduStatusException(((String) errorOut[0]).intern(), 0);
        }
    }

    /**
     * Passes the AID and key settings straight to the parent.
     */
    @Override
    public void createApplication(final byte[] aid,
                                  final EV2ApplicationKeySettings aks) {
        int state = apduState + 35;
        decodeState = state % 128;
        int parity = state % 2;
        super.createApplication(aid, aks);
        if (parity != 0) {
            throw null;
        }
        int nextState = decodeState + 19;
        apduState = nextState % 128;
        if (nextState % 2 == 0) {
            throw null;
        }
    }

    /**
     * Requires a selected application, then maps the file number for the secondary application
     * before the parent builds the file.
     */
    @Override
    public final void createFile(final int fid, final DESFireFile.FileSettings fileSettings) {
        decodeState = (apduState + 23) % 128;
        try {
            DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
            super.createFile(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fid),
                    fileSettings);
        } catch (final ArrayIndexOutOfBoundsException e) {
            char errorSeed = (char) ExpandableListView.getPackedPositionGroup(0L);
            int errorLength = 39 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            int errorOffset = View.resolveSize(0, 0) + 640;
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            throw new ApduStatusException(((String) errorOut[0]).intern(), 0);
        }
        int state = apduState + 53;
        decodeState = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    /**
     * Creates a file in the selected application. A TransactionMac file is sent
     * directly, enciphered when authentication is in place or required for file
     * configuration data; other file types are handled by the superclass.
     *
     * @param fileNoAndSettings file number and settings data
     * @param settings          the file settings
     */
    @Override
    public final void createFileIntern(final byte[] fileNoAndSettings,
                                       final DESFireFile.FileSettings settings) {
        decodeState = (apduState + 59) % 128;
        // Every file type but TransactionMac goes to the parent unchanged.
        if (settings.type != DESFireFile.FileType.TransactionMac) {
            super.createFileIntern(fileNoAndSettings, settings);
            apduState = (decodeState + 9) % 128;
            return;
        }

        // getKeySettings returns EV1PICCKeySettings while application 0 is selected, so this cast
        // needs an application to be selected.
        EV2ApplicationKeySettings evAppKeySettings = (EV2ApplicationKeySettings) getKeySettings();

        // a TransactionMac file must have write access set to never (0xF)
        if (settings.writeAccess != 15) {
            char errorSeed = (char) (View.MeasureSpec.getMode(0) + 40061);
            int errorLength = TextUtils.lastIndexOf("", '0') + 64;
            int errorOffset = 2964 - (ViewConfiguration.getTouchSlop() >> 8);
            Object[] errorOut = new Object[1];
            decodeString(errorSeed, errorLength, errorOffset, errorOut);
            throw new ApduException(((String) errorOut[0]).intern(), 0);
        }

        // Working on a copy leaves the caller's array untouched.
        byte[] fileNoCopy = Arrays.copyOf(fileNoAndSettings, fileNoAndSettings.length);
        byte[] settingData = DESFireFile.Ev2TransactionMacFileSettings.toByteArray(settings);

        byte[] correctCmdData = ((EcKeyCodec) this.mUtility).concatAll(
                new byte[][]{
                        fileNoCopy,
                        settingData
                });

        // The first 5 bytes of file number plus settings form the command header and the rest the
        // data. Arrays.copyOfRange pads with zero bytes if fewer than 5 exist.
        byte[] header = Arrays.copyOfRange(correctCmdData, 0, 5);
        byte[] fileData = Arrays.copyOfRange(correctCmdData, 5,
                correctCmdData.length);

        // 0xCE: CreateTransactionMacFile
        DESFireCommand cmd = null;
        // Enciphered when the key settings demand it or any session is active; Plain only for an
        // unauthenticated card without that demand.
        if (evAppKeySettings.isAuthenticationRequiredForFileConfigurationData()
                || mIsAuthenticated || mIsEv2Authenticated) {

            cmd = new DESFireCommand((byte) -50,
                    header, fileData, IDESFireEV1.CommunicationType.Enciphered,
                    mCmdSet);
            decodeState = (apduState + 95) % 128;
        } else {
            cmd = new DESFireCommand((byte) -50,
                    header, fileData, IDESFireEV1.CommunicationType.Plain,
                    mCmdSet);

        }

        final DESFireResponse rsp = new DESFireResponse(
                IDESFireEV1.CommunicationType.Plain, mCmdSet);
        transceive(cmd, rsp);
        rsp.invalidResponse();

    }

    /**
     * Creates a MISmart application from the given AID, key settings and
     * MISmart application settings.
     *
     * @param profile                     the application identifier
     * @param appKeyAppSetEv2             the application key settings
     * @param mMiSmartApplicationSettings the MISmart application settings
     * @param encryptedBlocksKeys         first key block
     * @param merchantKeys                second key block
     */
    @Override
    public void createMISmartApplication(byte[] profile,
                                         final EV2ApplicationKeySettings appKeyAppSetEv2,
                                         final MISmartApplicationSettings mMiSmartApplicationSettings,
                                         final byte[] encryptedBlocksKeys,
                                         final byte[] merchantKeys) {
        // Command data is AID || DAM slot number || slot version || quota limit || key settings
        // bytes; the helper then sends it with the two key blocks.
        apduState = (decodeState + 21) % 128;
        CryptoUtility utility = this.mUtility;
        byte[][] parts = {profile, mMiSmartApplicationSettings.getDamSlotNo(),
                {mMiSmartApplicationSettings.getDamSlotVersion()}, mMiSmartApplicationSettings.getQuotaLimit(),
                appKeyAppSetEv2.toByteArray()};
        createMISmartApplicationHelper(
                ((EcKeyCodec) utility).concatAll(parts), encryptedBlocksKeys, merchantKeys);
        int state = apduState + 7;
        decodeState = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
    }

    /**
     * Two-step create: command 0xC9 with the application data, then an additional frame 0xAF with
     * both key blocks and, under EV2, an 8-byte MAC. Both key blocks must be non-null, or
     * ApduException is thrown.
     */
    public void createMISmartApplicationHelper(final byte[] cmdData,
                                               final byte[] encryptedSbKeys,
                                               final byte[] encryptedMkkEv2) {
        decodeState = (apduState + 65) % 128;
        float maxVolume = AudioTrack.getMaxVolume();
        char tagSeed = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 16386);
        int tagLength = KeyEvent.normalizeMetaState(0) + 10;
        int tagOffset = 69 - View.resolveSize(0, 0);
        Object[] tagOut = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        if (encryptedSbKeys != null && encryptedMkkEv2 != null) {
            // 0xC9: CreateDelegatedApplication
            byte[] sentData = ((EcKeyCodec) this.mUtility).prependByte((byte) -55, cmdData);
            Logger2 logger = modulesObj.channel;
            LogLevel level = LogLevel.INFO;
            StringBuilder sentLog = new StringBuilder();
            char sentPrefixSeed = (char) KeyEvent.getDeadChar(0, 0);
            int sentPrefixLength = 58 - TextUtils.lastIndexOf("", '0', 0, 0);
            int sentPrefixOffset = View.resolveSizeAndState(0, 0, 0) + 2025;
            Object[] sentPrefixOut = new Object[1];
            decodeString(sentPrefixSeed, sentPrefixLength, sentPrefixOffset, sentPrefixOut);
            sentLog.append(((String) sentPrefixOut[0]).intern()).append(sentData.length);
            char sentSuffixSeed = (char) ExpandableListView.getPackedPositionGroup(0L);
            int sentSuffixLength = 1 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            int sentSuffixOffset = ImageFormat.getBitsPerPixel(0) + 2085;
            Object[] sentSuffixOut = new Object[1];
            decodeString(sentSuffixSeed, sentSuffixLength, sentSuffixOffset, sentSuffixOut);
            sentLog.append(((String) sentSuffixOut[0]).intern());
            logger.log(level, tag, ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, sentData, sentLog));

            IDESFireEV1.CommunicationType plain = IDESFireEV1.CommunicationType.Plain;
            // The first step only pushes command frames; its status is checked after all frames
            // are sent, without fetching additional response frames.
            DESFireCommand cmdCreateSamApp = new DESFireCommand((byte) -55, cmdData, plain, getCommandSet());
            DESFireResponse rspCreateSamApp = new DESFireResponse(plain, getCommandSet());
            while (cmdCreateSamApp.hasAdditionalFrame()) {
                decodeState = (apduState + 43) % 128;
                ApduTransport transport = modulesObj.transport;
                byte[] frame = cmdCreateSamApp.getFrameDESFireEV2(maxAPDULength, piccFrameSize);
                rspCreateSamApp.addFrame(((com.google.android.material.datepicker.h_2) transport).n(frame));
            }
            rspCreateSamApp.invalidResponse();

            Logger2 responseLogger = modulesObj.channel;
            LogLevel responseLevel = LogLevel.INFO;
            StringBuilder responseLog = new StringBuilder();
            char responsePrefixSeed = (char) TextUtils.getCapsMode("", 0, 0);
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int responsePrefixLength = 80
                    - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
            float complexToFloat = TypedValue.complexToFloat(0);
            int responsePrefixOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2085;
            Object[] responsePrefixOut = new Object[1];
            decodeString(responsePrefixSeed, responsePrefixLength, responsePrefixOffset, responsePrefixOut);
            responseLog.append(((String) responsePrefixOut[0]).intern());
            byte[] responseData = rspCreateSamApp.getData();
            responseLogger.log(responseLevel, tag,
                    ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, responseData, responseLog));

            byte[] keyData = ((EcKeyCodec) this.mUtility).concatAll(
                    new byte[][]{encryptedSbKeys, encryptedMkkEv2});
            Logger2 keysLogger = modulesObj.channel;
            StringBuilder keysLog = new StringBuilder();
            char keysPrefixSeed = (char) (View.resolveSize(0, 0) + 35331);
            int keysPrefixLength = 73 - KeyEvent.normalizeMetaState(0);
            int keysPrefixOffset = TextUtils.indexOf("", '0', 0) + 2165;
            Object[] keysPrefixOut = new Object[1];
            decodeString(keysPrefixSeed, keysPrefixLength, keysPrefixOffset, keysPrefixOut);
            keysLog.append(((String) keysPrefixOut[0]).intern()).append(keyData.length);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            char keysSuffixSeed = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
            int keysSuffixLength = View.combineMeasuredStates(0, 0) + 1;
            int keysSuffixOffset = TextUtils.getOffsetBefore("", 0) + 2084;
            Object[] keysSuffixOut = new Object[1];
            decodeString(keysSuffixSeed, keysSuffixLength, keysSuffixOffset, keysSuffixOut);
            keysLog.append(((String) keysSuffixOut[0]).intern());
            keysLogger.log(responseLevel, tag,
                    ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, keyData, keysLog));

            byte[] mac;
            // EV2 MAC input: 0xC9, counter, TI, application data and key blocks, cut to 8 bytes by
            // calculateMac.
            if (mIsEv2Authenticated) {
                EcKeyCodec utility = (EcKeyCodec) this.mUtility;
                int commandCounter = this.mCommandCounter;
                byte[] macData = utility.exist((byte) -55, utility.intToBytes(commandCounter, 2),
                        mTranscationIdentifier, cmdData, keyData);
                Logger2 macDataLogger = modulesObj.channel;
                StringBuilder macDataLog = new StringBuilder();
                char macDataPrefixSeed = (char) (3683 - TextUtils.getOffsetBefore("", 0));
                int macDataPrefixLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 71;
                float minVolume = AudioTrack.getMinVolume();
                int macDataPrefixOffset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 2237;
                Object[] macDataPrefixOut = new Object[1];
                decodeString(macDataPrefixSeed, macDataPrefixLength, macDataPrefixOffset, macDataPrefixOut);
                macDataLog.append(((String) macDataPrefixOut[0]).intern()).append(macData.length);
                char macDataSuffixSeed = (char) (43192 - Color.green(0));
                int macDataSuffixLength = 2 - View.combineMeasuredStates(0, 0);
                int macDataSuffixOffset = 2308 - Color.red(0);
                Object[] macDataSuffixOut = new Object[1];
                decodeString(macDataSuffixSeed, macDataSuffixLength, macDataSuffixOffset, macDataSuffixOut);
                macDataLog.append(((String) macDataSuffixOut[0]).intern());
                macDataLogger.log(responseLevel, tag,
                        ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, macData, macDataLog));
                mac = calculateMac(macData);
                Logger2 macLogger = modulesObj.channel;
                StringBuilder macLog = new StringBuilder();
                char macPrefixSeed = (char) (21010 - (android.os.Process.myPid() >> 22));
                int macPrefixLength = View.resolveSizeAndState(0, 0, 0) + 75;
                int macPrefixOffset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2310;
                Object[] macPrefixOut = new Object[1];
                decodeString(macPrefixSeed, macPrefixLength, macPrefixOffset, macPrefixOut);
                macLog.append(((String) macPrefixOut[0]).intern()).append(mac.length);
                char macSuffixSeed = (char) (Drawable.resolveOpacity(0, 0) + 43192);
                int macSuffixLength = TextUtils.getOffsetBefore("", 0) + 2;
                int macSuffixOffset = MotionEvent.axisFromString("") + 2309;
                Object[] macSuffixOut = new Object[1];
                decodeString(macSuffixSeed, macSuffixLength, macSuffixOffset, macSuffixOut);
                macLog.append(((String) macSuffixOut[0]).intern());
                macLogger.log(responseLevel, tag,
                        ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, mac, macLog));
            } else {
                // ISO or AES sessions without EV2 turn the full MAC over 0xC9, data and keys into
                // the new mIV instead of appending it; native sessions do neither.
                if (mCurrentAuth != IDESFireEV1.AuthType.Native) {
                    byte[] macData = ((EcKeyCodec) this.mUtility).exist((byte) -55,
                            new byte[][]{cmdData, keyData});
                    Logger2 macDataLogger = modulesObj.channel;
                    StringBuilder macDataLog = new StringBuilder();
                    char macDataPrefixSeed = (char) (AndroidCharacter.getMirror('0') + 1720);
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int macDataPrefixLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                            + 50;
                    int macDataPrefixOffset = (ViewConfiguration.getTapTimeout() >> 16) + 2385;
                    Object[] macDataPrefixOut = new Object[1];
                    decodeString(macDataPrefixSeed, macDataPrefixLength, macDataPrefixOffset, macDataPrefixOut);
                    macDataLog.append(((String) macDataPrefixOut[0]).intern()).append(macData.length);
                    char macDataSuffixSeed = (char) (48 - AndroidCharacter.getMirror('0'));
                    int macDataSuffixLength = 1 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    int macDataSuffixOffset = MotionEvent.axisFromString("") + 2085;
                    Object[] macDataSuffixOut = new Object[1];
                    decodeString(macDataSuffixSeed, macDataSuffixLength, macDataSuffixOffset, macDataSuffixOut);
                    macDataLog.append(((String) macDataSuffixOut[0]).intern());
                    macDataLogger.log(responseLevel, tag,
                            ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, macData, macDataLog));
                    mIV = calculateCompleteMac(macData);
                    apduState = (decodeState + 125) % 128;
                }
                mac = null;
            }
            final byte[] macCmdData = ((EcKeyCodec) this.mUtility).concatAll(new byte[][]{
                    keyData, mac});
            // 0xAF: additional frame
            DESFireCommand cmdCreateSamAppEnc = new DESFireCommand((byte) -81,
                    macCmdData, IDESFireEV1.CommunicationType.MACed,
                    mCmdSet);
            // The incomplete flag stops transceive from computing its own MAC for this MACed
            // frame.
            cmdCreateSamAppEnc.mIsMacDataIncomplete = true;
            DESFireResponse rspCreateSamAppEnc = new DESFireResponse(
                    IDESFireEV1.CommunicationType.Plain, mCmdSet);
            transceive(cmdCreateSamAppEnc, rspCreateSamAppEnc);
            rspCreateSamAppEnc.invalidResponse();
            Logger2 doneLogger = modulesObj.channel;
            char doneSeed = (char) (TextUtils.lastIndexOf("", '0') + 1);
            float doneComplexToFloat = TypedValue.complexToFloat(0);
            int doneLength = (doneComplexToFloat > 0.0F ? 1 : doneComplexToFloat == 0.0F ? 0 : -1) + 46;
            int doneOffset = ExpandableListView.getPackedPositionType(0L) + 2435;
            Object[] doneOut = new Object[1];
            decodeString(doneSeed, doneLength, doneOffset, doneOut);
            doneLogger.log(responseLevel, tag, ((String) doneOut[0]).intern());
            return;
        }
        char errorSeed = (char) (TextUtils.getTrimmedLength("") + 49857);
        int errorLength = TextUtils.indexOf("", '0', 0) + 58;
        int errorOffset = 1968 - TextUtils.getOffsetBefore("", 0);
        Object[] errorOut = new Object[1];
        decodeString(errorSeed, errorLength, errorOffset, errorOut);
        throw new ApduException(((String) errorOut[0]).intern(), 0);
    }

    /**
     * Maps the file number for the secondary application before the parent sends the credit.
     */
    @Override
    public void credit(final int fileNo, final int value) {
        int state = apduState + 41;
        decodeState = state % 128;
        if (state % 2 != 0) {
            super.credit(
                    DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                            mSelectedApplication, iSAI, fileNo), value);
            throw null;
        }
        super.credit(
                DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                        mSelectedApplication, iSAI, fileNo), value);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.ralvelor.nfclib.desfire.DESFireEV1#debit(int, int)
     */
    @Override
    public void debit(final int fileNo, final int value) {
        // Maps the file number for the secondary application before the parent sends the debit.
        apduState = (decodeState + 107) % 128;
        super.debit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(
                mSelectedApplication, iSAI, fileNo), value);
        apduState = (decodeState + 89) % 128;
    }

	/**
	 * Prepares an Enciphered command. ISO-wrapped commands whose class byte is not 0x90 are only
	 * logged and left as they are. Under an AES EV2 session the data is padded, enciphered with
	 * the command IV and then MACed; all other cases go to the parent.
	 */
	@Override
	public void encrypt(DESFireCommand command) {
		int counter = decodeCounter + 35;
		apduCounter = counter % 128;
		if (counter % 2 == 0) {
			IDESFireEV1.CommandSet cmdSet = command.mCmdSet;
			throw null;
		}

		else if ((command.mCmdSet == IDESFireEV1.CommandSet.ISO) && ((command.mHeader[0] & 0xFF) != 0x90)) {
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			// decodeString writes its result into the first slot of the given array
			Object[] tag = new Object[1];
			decodeString((char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 16386),
					10 - (ViewConfiguration.getPressedStateDuration() >> 16),
					69 - (ViewConfiguration.getTouchSlop() >> 8), tag);
			String logTag = ((String) tag[0]).intern();
			float maxVolume = AudioTrack.getMaxVolume();
			Object[] message = new Object[1];
			decodeString((char) (9999 - (android.os.Process.getThreadPriority(0) + 20 >> 6)),
					43 - (KeyEvent.getMaxKeyCode() >> 16),
					5021 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1), message);
			modulesObj.channel.log(LogLevel.DEBUG, logTag, ((String) message[0]).intern());
			int nextCounter = decodeCounter + 73;
			apduCounter = nextCounter % 128;
			if (nextCounter % 2 == 0) {
				throw null;
			}
			return;
		}

		switch (mCurrentAuth) {
		case AES:
			if (mIsEv2Authenticated) {
				
				// The pad call gets flag 1 when the data already fills whole blocks and 0
				// otherwise.
				if (command.mData != null && command.mData.length % getmEcbAESCryptogram().getBlockSize() == 0) {
					command.mData = getmEcbAESCryptogram().pad(command.mData, CryptoConstants.DEFAULT_PADDING, 1);
				} else {
					command.mData = getmEcbAESCryptogram().pad(command.mData, CryptoConstants.DEFAULT_PADDING, 0);
				}

				// If padding leaves no data, only the MAC is computed.
				if (null == command.mData) {
					command.mMAC = calcMAC(command);
					return;
				}

				// Command 0x54, and codes such as 0x8D, 0x3B and 0x8B, rebuild both IVs from the
				// current counter before enciphering.
				if (84 == command.getCommand()) {
					calculateCmdAndRespIvForChangeKeySettings();
				} else {
					int commandCounter = apduCounter + 27;
					decodeCounter = commandCounter % 128;
					if ((commandCounter % 2 != 0 ? 51 == command.getCommand()
							: 61 == command.getCommand())
							|| -115 == command.getCommand()
							|| 59 == command.getCommand()
							|| -117 == command.getCommand()) {
						calculateCmdAndRespIvForChangeKeySettings();
					}
				}
				long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
				Object[] tag = new Object[1];
				decodeString((char) (16388 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)),
						10 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
						TextUtils.getOffsetAfter("", 0) + 69, tag);
				String logTag = ((String) tag[0]).intern();
				Object[] prefix = new Object[1];
				decodeString((char) (65475 - (ViewConfiguration.getTapTimeout() >> 16)),
						34 - ExpandableListView.getPackedPositionGroup(0L),
						TextUtils.indexOf("", '0', 0) + 5064, prefix);
				StringBuilder plainBuilder = new StringBuilder().append(((String) prefix[0]).intern());
				modulesObj.channel.log(LogLevel.DEBUG, logTag,
						ViewUtils.appendEncoded((EcKeyCodec) mUtility, command.mData, plainBuilder));
				command.mData = encrypt(command.mData);
				long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
				Object[] encryptedTag = new Object[1];
				decodeString((char) (KeyEvent.keyCodeFromString("") + 16387),
						TextUtils.indexOf("", "", 0, 0) + 10,
						(packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 69, encryptedTag);
				String encryptedLogTag = ((String) encryptedTag[0]).intern();
				long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
				Object[] encryptedPrefix = new Object[1];
				decodeString((char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
						37 - ExpandableListView.getPackedPositionChild(0L),
						5098 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), encryptedPrefix);
				StringBuilder encryptedBuilder = new StringBuilder().append(((String) encryptedPrefix[0]).intern());
				modulesObj.channel.log(LogLevel.DEBUG, encryptedLogTag,
						ViewUtils.appendEncoded((EcKeyCodec) mUtility, command.mData, encryptedBuilder));
				// The MAC covers the enciphered data, since mData was replaced first.
				command.mMAC = calcMAC(command);
				return;
			}
			break;

		default:
			break;
		}
		super.encrypt(command);
	}
	
	/**
	 * Deletes a file with command 0xDF, whose only data byte is the mapped file number. Under EV2,
	 * getCommandCommunicationMode makes both directions MACed.
	 */
	@Override
	public void deleteFile(int fileNumber) {
		int tmpFileNo = 0;

		try {
			ParameterValidator.validateFileNumberRangeForDESFire(fileNumber);

			tmpFileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber);

			Object[] tag = new Object[1];
			decodeString((char) (Color.blue(0) + 16387), 10 - View.getDefaultSize(0, 0),
					TextUtils.getCapsMode("", 0, 0) + 69, tag);
			String logTag = ((String) tag[0]).intern();
			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			Object[] message = new Object[1];
			decodeString((char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
					32 - KeyEvent.keyCodeFromString(""), TextUtils.indexOf("", "", 0, 0) + 3044, message);
			modulesObj.channel.log(LogLevel.DEBUG, logTag, ((String) message[0]).intern() + tmpFileNo);

			byte[] headerData = new byte[1]; // File No only
			headerData[0] = (byte) tmpFileNo;

			DESFireCommand cmd = new DESFireCommand((byte) -33,
					headerData,
					getCommandCommunicationMode((byte) -33),
					getCommandSet());

			DESFireResponse dfresponse = new DESFireResponse(
					getCommandCommunicationMode((byte) -33),
					getCommandSet());

			transceive(cmd, dfresponse);
			dfresponse.invalidResponse();
			Object[] doneTag = new Object[1];
			decodeString((char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 16387), Color.blue(0) + 10,
					69 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), doneTag);
			String doneLogTag = ((String) doneTag[0]).intern();
			Object[] doneMessage = new Object[1];
			decodeString((char) (android.os.Process.myPid() >> 22), TextUtils.getTrimmedLength("") + 26,
					View.getDefaultSize(0, 0) + 3076, doneMessage);
			modulesObj.channel.log(LogLevel.DEBUG, doneLogTag, ((String) doneMessage[0]).intern());
		} catch (ArrayIndexOutOfBoundsException ab) {
			Object[] error = new Object[1];
			decodeString((char) View.MeasureSpec.getSize(0), 19 - Drawable.resolveOpacity(0, 0),
					701 - KeyEvent.normalizeMetaState(0), error);
			throw new ApduStatusException(((String) error[0]).intern(), 0);
		}
		decodeCounter = (apduCounter + 51) % 128;
	}
	
	/**
	 * Picks one of two public key texts by whether getTotalMemory reports 32768 and passes it with
	 * data to originalityCheck, which reads the card signature and verifies it.
	 */
	@Override
	public boolean doAsymmetricOriginalityCheck(byte[] data) {
		boolean response = false;

		apduCounter = (decodeCounter + 43) % 128;
		long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
		Object[] tag = new Object[1];
		decodeString((char) (Color.green(0) + 16387), (ViewConfiguration.getScrollDefaultDelay() >> 16) + 10,
				68 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1), tag);
		String logTag = ((String) tag[0]).intern();
		Object[] message = new Object[1];
		decodeString((char) (51626 - Drawable.resolveOpacity(0, 0)), 20 - ImageFormat.getBitsPerPixel(0),
				TextUtils.indexOf("", '0', 0) + 3870, message);
		modulesObj.channel.log(LogLevel.DEBUG, logTag, ((String) message[0]).intern());
		if (getTotalMemory() == 32768) {
			int counter = apduCounter + 123;
			decodeCounter = counter % 128;
			Object[] checkArgument = new Object[1];
			if (counter % 2 != 0) {
				decodeString((char) View.getDefaultSize(1, 0), 4 - KeyEvent.getDeadChar(0, 0),
						18318 % View.MeasureSpec.makeMeasureSpec(1, 1), checkArgument);
			} else {
				decodeString((char) View.getDefaultSize(0, 0), 114 - KeyEvent.getDeadChar(0, 0),
						3890 - View.MeasureSpec.makeMeasureSpec(0, 0), checkArgument);
			}
			response = originalityCheck(((String) checkArgument[0]).intern(), data);
		} else {
			float length = PointF.length(0.0F, 0.0F);
			Object[] checkArgument = new Object[1];
			decodeString((char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
					114 - (ViewConfiguration.getScrollBarSize() >> 8),
					TextUtils.indexOf("", '0', 0, 0) + 4005, checkArgument);
			response = originalityCheck(((String) checkArgument[0]).intern(), data);
		}
		return response;
	}
	
	/**
	 * EV2 change key: sets ev2ChangeKey so the transfer uses 0xC6 and the header carries keySetNum
	 * before the key type. The flag stays set until changeKey clears it.
	 */
	@Override
	public void ev2ChangeKey(int keySetNum, int keyNum, KeyType keyType, byte[] oldKey, byte[] newKey, byte newVersion) {
		DESFireResponse response = null;
		decodeCounter = (apduCounter + 97) % 128;

		try {
			int parsedKeyNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNum);
			ev2ChangeKey = true;
			response = changeKeyHelper(keySetNum, parsedKeyNo, oldKey, newKey, newVersion, keyType, (byte) -58);
			response.invalidResponse();
			Object[] tag = new Object[1];
			decodeString((char) (16387 - (android.os.Process.getThreadPriority(0) + 20 >> 6)),
					TextUtils.getCapsMode("", 0, 0) + 10, Color.alpha(0) + 69, tag);
			String logTag = ((String) tag[0]).intern();
			Object[] message = new Object[1];
			decodeString((char) (54478 - View.resolveSizeAndState(0, 0, 0)),
					(ViewConfiguration.getLongPressTimeout() >> 16) + 28, 1852 - Color.argb(0, 0, 0, 0), message);
			modulesObj.channel.log(LogLevel.DEBUG, logTag, ((String) message[0]).intern());

		} catch (ArrayIndexOutOfBoundsException ab) {
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			Object[] error = new Object[1];
			decodeString((char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
					TextUtils.indexOf("", '0', 0, 0) + 40,
					640 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1), error);
			throw new ApduStatusException(((String) error[0]).intern(), 0);
		}
		int counter = apduCounter + 97;
		decodeCounter = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}
	
	/**
	 * Command 0x57 with the mapped key number and key set version, MACed.
	 */
	@Override
	public void finalizeKeySet(byte keyNo, byte ksVersion) {
		DESFireResponse response = null;
		byte[] bytArrayRequest = null;
		try {
			byte tmpKeyNo;
			tmpKeyNo = (byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNo);
			bytArrayRequest = new byte[2];
			bytArrayRequest[0] = tmpKeyNo;
			bytArrayRequest[1] = ksVersion;
			IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.MACed;
			IDESFireEV1.CommandSet cmdSet = this.mCmdSet;
			DESFireCommand cmd = new DESFireCommand((byte) 87, null, bytArrayRequest, communicationType, cmdSet);

			// Under native auth the MAC data is flagged incomplete, so transceive skips its own
			// MAC step.
			if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
				decodeCounter = (apduCounter + 51) % 128;
				cmd.mIsMacDataIncomplete = true;
			}

			response = new DESFireResponse(communicationType, cmdSet);
			transceive(cmd, response);
			DESFireUtil.invalidResponse(response);

			Object[] tag = new Object[1];
			decodeString((char) (16387 - (ViewConfiguration.getLongPressTimeout() >> 16)),
					10 - Color.argb(0, 0, 0, 0), Gravity.getAbsoluteGravity(0, 0) + 69, tag);
			String logTag = ((String) tag[0]).intern();
			Object[] message = new Object[1];
			decodeString((char) (Color.rgb(0, 0, 0) + 16807599), (KeyEvent.getMaxKeyCode() >> 16) + 30,
					(ViewConfiguration.getJumpTapTimeout() >> 16) + 1912, message);
			modulesObj.channel.log(LogLevel.DEBUG, logTag, ((String) message[0]).intern());

		} catch (ArrayIndexOutOfBoundsException ab) {
			float minVolume = AudioTrack.getMinVolume();
			Object[] error = new Object[1];
			decodeString((char) View.combineMeasuredStates(0, 0),
					(minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 39,
					View.MeasureSpec.getSize(0) + 640, error);
			throw new ApduStatusException(((String) error[0]).intern(), 0);
		}

		int counter = apduCounter + 7;
		decodeCounter = counter % 128;
		if (counter % 2 != 0) {
			throw null;
		}
	}
	
	/**
	 * Builds the 32 byte default key block for a MISmartApp (7 random bytes
	 * followed by the key and its version) and encrypts it with the given
	 * session key. The current authentication state is restored afterwards.
	 * 
	 * @param sk
	 *            session key used for the encryption
	 * @param type
	 *            key type, selects the IV length
	 * @param akid
	 *            key data
	 * @param j0
	 *            key version
	 * 
	 * @return encrypted key block
	 */
	@Override
	public byte[] generateEncryptedMISmartAppDefaultKey(SessionKey sk, KeyType type,
			byte[] akid, byte j0) {

		AndroidApduHandler = (decode + 41) % 128;
		// Key block: akid with j0 appended, behind 7 random bytes, copied into a 32-byte zero
		// buffer. Example: a 16-byte key gives 7 + 16 + 1 = 24 bytes and 8 trailing zeros; more
		// than 32 bytes makes arraycopy throw.
		byte[] konarec = ((EcKeyCodec) mUtility).appendByte(akid, j0);
		byte[] rndOneAndSeven = ((CryptoProvider) mCrypto).randomBytes(7);
		byte[] SK = new byte[32];
		Arrays.fill(SK, (byte) 0);
		CryptoUtility mUtilTemp = mUtility;
		byte[][] parts = new byte[][] { rndOneAndSeven, konarec };
		byte[] sKey = ((EcKeyCodec) mUtilTemp)
				.concatAll(parts);
		System.arraycopy(sKey, 0, SK, 0, sKey.length);

		// keep the current authentication state, it is restored below
		AuthType prevAuthType = AuthType.Native;
		byte[] odiv = new byte[] {};
		boolean mIsEv1Authenticated = false;
		boolean prevEv2Authenticated = false;
		SessionKey mSessionKey = null;
		int mCurrentKeyNo = -1;
		SessionKey macSess = null;
		// Only an authenticated state is saved, and only that case is restored below; otherwise
		// sessionKey stays sk and mIV stays the new zero IV after return.
		if (mIsAuthenticated || mIsEv2Authenticated) {
			odiv = Arrays.copyOfRange(mIV, 0, mIV.length);
			mSessionKey = this.sessionKey;
			mIsEv1Authenticated = mIsAuthenticated;
			prevEv2Authenticated = mIsEv2Authenticated;
			mCurrentKeyNo = this.mCurrentKeyNo;
			prevAuthType = mCurrentAuth;
			macSess = this.macSessionKeyInfo;
		}

		// Key types other than AES128 get an 8-byte zero IV.
		if (type == KeyType.AES128) {
			int counter = AndroidApduHandler + 29;
			decode = counter % 128;
			if (counter % 2 != 0) {
				mIV = new byte[65];
			} else {
				mIV = new byte[16];
			}
		} else {
			mIV = new byte[8];
		}
		Arrays.fill(mIV, (byte) 0);
		this.sessionKey = sk;

		byte[] ToSend = SK;
		Object[] message = new Object[1];
		decodeString((char) (AndroidCharacter.getMirror('0') + 16339), Color.red(0) + 10,
				69 - (ViewConfiguration.getTouchSlop() >> 8), message);
		Object[] prefix = new Object[1];
		decodeString((char) (-1 - MotionEvent.axisFromString("")), TextUtils.getTrimmedLength("") + 23,
				5552 - (byte) KeyEvent.getModifierMetaStateMask(), prefix);
		float length = PointF.length(0.0F, 0.0F);
		Object[] suffix = new Object[1];
		decodeString((char) (ViewConfiguration.getTouchSlop() >> 8), -ImageFormat.getBitsPerPixel(0),
				2084 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), suffix);
		StringBuilder details = new StringBuilder().append(((String) prefix[0]).intern()).append(32)
				.append(((String) suffix[0]).intern());
		modulesObj.channel.log(LogLevel.DEBUG, ((String) message[0]).intern(),
				details.toString());
		// The cipher follows the current auth type: AES through the parent's aes with the plain
		// mIV, not the EV2 IVs; native and ISO through the triple DES variants. Any other type
		// returns the block unencrypted.
		switch (this.mCurrentAuth) {
		case AES:
			ToSend = super.aes(SK, CipherMode.ENCRYPT);
			break;
		case Native:
			ToSend = super.tripleDesNative(SK,
					CipherMode.ENCRYPT);
			break;
		case ISO:
			 ToSend=tripleDes(SK,
		                CipherMode.ENCRYPT);
			break;
		default:
			 break;

		}
		if (!mIsAuthenticated) {
			int counter = AndroidApduHandler + 31;
			decode = counter % 128;
			if (counter % 2 != 0) {
				throw null;
			}
		}
		if (mIsAuthenticated || mIsEv2Authenticated) {
			mIV = Arrays.copyOfRange(odiv, 0, odiv.length);
			this.sessionKey = mSessionKey;
			mIsAuthenticated = mIsEv1Authenticated;
			this.mCurrentKeyNo = mCurrentKeyNo;
			mCurrentAuth = prevAuthType;
			mIsEv2Authenticated = prevEv2Authenticated;
			this.macSessionKeyInfo = macSess;
		}
		int counter = AndroidApduHandler + 33;
		decode = counter % 128;
		if (counter % 2 != 0) {
			int trap = 43 / 0;
		}
		return ToSend;
	}
	
	/**
	 * Builds the settings bitmap for ChangeFileSettings. When additional
	 * access rights are present, the flag bit is set and the additional
	 * access conditions and rights are appended.
	 * 
	 * @param fileSettings
	 *            settings of the file
	 * 
	 * @return settings bitmap
	 * @throws ChannelException
	 *             when the file type is not supported
	 */
	@Override
	public byte[] generateFileSettingsBitMapForChangeFileSettings(FileSettings fileSettings) {

    	byte[] byteBitMap = FileSettings.toByteArray(fileSettings);
    	FileType fileType = fileSettings.type;
    	// TransactionMac settings are returned as serialised, with no flag and no extra rights.
    	if (FileType.TransactionMac == fileType) {
    		int counter = decode + 23;
    		AndroidApduHandler = counter % 128;
    		if (counter % 2 == 0) {
    			throw null;
    		}
            return byteBitMap;
    	}
    	if (FileType.DataBackup != fileType) {
    		int counter = AndroidApduHandler + 99;
    		decode = counter % 128;
    		if (counter % 2 != 0) {
    			throw null;
    		}
    	}
    	if (FileType.DataBackup == fileType
    			|| FileType.DataStandard == fileType) {
    		DataFileSettings datafileSettings = (DataFileSettings) fileSettings;
        	if (datafileSettings.getNumberOfAdditionalAccessRights() != null) {
        		// Bit 7 of the first byte flags additional access rights; the count of extra
        		// conditions and the rights bytes are then appended. Example: a first byte 0x03
        		// becomes 0x83.
        		byteBitMap[0] |= 0x80;
				byteBitMap = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] {byteBitMap, new byte[] {datafileSettings.getNumberOfAdditionalAccessConditions()}, datafileSettings.getNumberOfAdditionalAccessRights()});
        	}    		
    	} else if (FileType.RecordCyclic == fileType
    			|| FileType.RecordLinear == fileType) {
    		RecordFileSettings recordFileSettings = (RecordFileSettings) fileSettings;
    		if (recordFileSettings.getNumberOfAdditionalAccessRights() != null) {
    			AndroidApduHandler = (decode + 97) % 128;
    			byteBitMap[0] |= 0x80;
    			byteBitMap = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] {byteBitMap, new byte[] {recordFileSettings.getNumberOfAdditionalAccessConditions()}, recordFileSettings.getNumberOfAdditionalAccessRights()});
    		}    		

    	} else if (FileType.Value == fileType) {
    		ValueFileSettings valueFileSettings = (ValueFileSettings) fileSettings;
    		if (valueFileSettings.getNumberOfAdditionalAccessRights() != null) {
    			byteBitMap[0] |= 0x80;
				byteBitMap = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] {byteBitMap, new byte[] {valueFileSettings.getNumberOfAdditionalAccessConditions()}, valueFileSettings.getNumberOfAdditionalAccessRights()});
    		}    		
    	} else {
    		// Only data, record, value and TransactionMac files are accepted; other types throw
    		// ChannelException.
    		long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
    		Object[] message = new Object[1];
    		decodeString((char) TextUtils.getOffsetAfter("", 0), (ViewConfiguration.getScrollDefaultDelay() >> 16) + 17,
    				5826 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1), message);
            throw new ChannelException(((String) message[0]).intern());
    	}
    	return byteBitMap;
	
	}

	/**
	 * Generates the MAC used for MISmartApp activation, change key and
	 * change DAMCONF.
	 * 
	 * @param h1
	 *            DAM key record, 3 bytes
	 * @param mks
	 *            application key settings
	 * @param damConf
	 *            MISmartApp settings
	 * @param nt
	 *            input data, 32 bytes
	 * @param sendMACingEV2IV
	 *            session key for the MAC
	 * @param type
	 *            key type
	 * 
	 * @return MAC
	 * @throws ApduException
	 *             when an input parameter is missing or has a wrong length
	 */
	@Override
	public byte[] generateMISmartAppMAC(byte[] h1, EV2ApplicationKeySettings mks,
			MISmartApplicationSettings damConf, byte[] nt,
			SessionKey sendMACingEV2IV, KeyType type) {

		decode = (AndroidApduHandler + 19) % 128;
		// h1 must be exactly 3 bytes and nt exactly 32; each failure throws its own ApduException
		// with code 0.
		if (h1 == null) {

			float length = PointF.length(0.0F, 0.0F);
			long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
			Object[] message = new Object[1];
			decodeString((char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 50185),
					39 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
					2672 - (ViewConfiguration.getDoubleTapTimeout() >> 16), message);
			throw new ApduException(((String) message[0]).intern(), 0);
		} else {
			if (h1.length != 3) {

				Object[] message = new Object[1];
				decodeString((char) (24024 - Color.green(0)), 38 - ExpandableListView.getPackedPositionGroup(0L),
						TextUtils.lastIndexOf("", '0', 0) + 2711, message);
				throw new ApduException(
						((String) message[0]).intern(), 0);
			}
		}
		if (nt.length != 32) {

			float length = PointF.length(0.0F, 0.0F);
			Object[] message = new Object[1];
			decodeString((char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 16300),
					36 - ExpandableListView.getPackedPositionChild(0L), 2748 - Drawable.resolveOpacity(0, 0), message);
			throw new ApduException(
					((String) message[0]).intern(), 0);
		}

		// MAC input built by exist from 0xC9 and h1, DAM slot number, slot version, quota limit,
		// key settings and nt, in that order.
		byte[] ToSend = ((EcKeyCodec) mUtility)
				.exist(
						(byte) 0XC9,
						new byte[][] { h1, damConf.getDamSlotNo(),
								new byte[] { damConf.getDamSlotVersion() },
								damConf.getQuotaLimit(), mks.toByteArray(), nt });

		byte[] MAC = generateMISmartAppMACHelper(ToSend, sendMACingEV2IV, type);
		decode = (AndroidApduHandler + 77) % 128;
		return MAC;
	}
	
	/**
	 * Function to perform actual building of MAC data that is to be returned.
	 * The current authentication state is restored afterwards.
	 * 
	 * @param data
	 *            data to be MACed
	 * @param sendMACingEV2IV
	 *            session key for the MAC
	 * @param type
	 *            key type
	 * 
	 * @return MAC 
	 */
	
	public byte[] generateMISmartAppMACHelper(byte[] data,
            SessionKey sendMACingEV2IV, KeyType type) {
		// The auth state is saved and cleared so getDAMMAC runs from a native, unauthenticated
		// state. getDAMMAC restores the session and MAC keys itself; the IV, flags, key number and
		// auth type are restored here.
		byte[] odiv;
		boolean mIsEv1Authenticated;
		odiv = Arrays.copyOfRange(mIV, 0, mIV.length);
		mIsEv1Authenticated = mIsAuthenticated;
		boolean prevEv2Authenticated = mIsEv2Authenticated;
		int mCurrentKeyNo = this.mCurrentKeyNo;
		AuthType prevAuthType = mCurrentAuth;
		mIsEv2Authenticated = false;
		mIsAuthenticated = false;
		mCurrentAuth =AuthType.Native;

		long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
		Object[] message = new Object[1];
		decodeString((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 16387),
				(android.os.Process.myPid() >> 22) + 10,
				70 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1), message);
		float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		Object[] prefix = new Object[1];
		decodeString((char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 59215),
				15 - (ViewConfiguration.getDoubleTapTimeout() >> 16), 2948 - ImageFormat.getBitsPerPixel(0), prefix);
		Object[] suffix = new Object[1];
		decodeString((char) (-1 - TextUtils.lastIndexOf("", '0')), 1 - (ViewConfiguration.getTapTimeout() >> 16),
				2084 - View.resolveSizeAndState(0, 0, 0), suffix);
		StringBuilder details = new StringBuilder().append(((String) prefix[0]).intern()).append(data.length)
				.append(((String) suffix[0]).intern());
		modulesObj.channel
                .log(LogLevel.DEBUG, ((String) message[0]).intern(),
                        ViewUtils.appendEncoded((EcKeyCodec) mUtility, data, details));
		// AES128 keys can take the AES path in getDAMMAC; every other key type uses the ISO CMAC.
		boolean isVirtual = true;
		if (type == KeyType.AES128) {
			int counter = decode + 31;
			AndroidApduHandler = counter % 128;
			if (counter % 2 == 0) {
				isVirtual = false;
			}
		} else {
			decode = (AndroidApduHandler + 21) % 128;
			isVirtual = false;
		}

		byte[] Mac = null;
		Mac = getDAMMAC(data, sendMACingEV2IV, isVirtual);
		mIV = Arrays.copyOfRange(odiv, 0, odiv.length);
		mIsAuthenticated = mIsEv1Authenticated;
		mIsEv2Authenticated = prevEv2Authenticated;
		this.mCurrentKeyNo = mCurrentKeyNo;
		mCurrentAuth = prevAuthType;
		int counter = decode + 45;
		AndroidApduHandler = counter % 128;
		if (counter % 2 == 0) {
			int trap = 16 / 0;
		}

		return Mac;
	}

	/**
	 * Builds the change key cryptogram. Outside an EV2 session the parent builds it. Under EV2 the
	 * IVs are rebuilt from the current counter, and the result is oldAutoKey || encrypted key data
	 * || 8-byte MAC.
	 */
	@Override
	public byte[] getAESORISOAuthChangeKeyCipherKeyData(int keySettings, byte autoKeyNo ,byte[] oldAutoKey, byte[] newAutoKey,
			byte aKVersion, byte[] diversificationData, boolean ridformat, byte currentAUTHKeyVersion) {

		Object[] decoded = new Object[1];
		decodeString((char) (TextUtils.getTrimmedLength("") + 16387), (Process.myPid() >> 22) + 10,
				69 - (KeyEvent.getMaxKeyCode() >> 16), decoded);
		final String TAG = ((String) decoded[0]).intern();
		byte[] encKeyData = null;
		byte kno;

		if (mIsEv2Authenticated == false)
			return super.getAESORISOAuthChangeKeyCipherKeyData(keySettings,autoKeyNo ,oldAutoKey, newAutoKey, aKVersion, diversificationData, ridformat, currentAUTHKeyVersion);

		EcKeyCodec utility = (EcKeyCodec) mUtility;
		byte[] ivData = null ;
		byte mPrefix ;
		byte kVerion ;

		mPrefix = (byte)0xA5;
		kVerion = (byte)0x5A ;
		kno = autoKeyNo ;

		// IV for commands: A5 5A || TI || counter || zero padding, encrypted with the session key
		ivData = utility.intToBytes(mCommandCounter, 2);
		ivData = utility.concatAll(new byte[] { mPrefix ,kVerion},
		        mTranscationIdentifier,
				ivData, new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });

		decodeString((char) (-1 - MotionEvent.axisFromString("")), (KeyEvent.getMaxKeyCode() >> 16) + 36,
				View.resolveSizeAndState(0, 0, 0) + 1437, decoded);
		modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, ivData,
				new StringBuilder().append(((String) decoded[0]).intern())));
		Arrays.fill(mIV, (byte) 0x0);
		decodeString((char) (33485 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
				(Process.getThreadPriority(0) + 20 >> 6) + 22, 1473 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
				decoded);
		modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, mIV,
				new StringBuilder().append(((String) decoded[0]).intern())));

		mCmdIV = mEcbAESCryptogram.encrypt(null, ivData, sessionKey);
		decodeString((char) (55643 - View.resolveSize(0, 0)), 39 - TextUtils.lastIndexOf("", '0', 0),
				(ViewConfiguration.getDoubleTapTimeout() >> 16) + 1495, decoded);
		modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, mCmdIV,
				new StringBuilder().append(((String) decoded[0]).intern())));

		// IV for responses: 5A A5 || TI || counter || zero padding
		ivData = utility.intToBytes(mCommandCounter, 2);
		ivData = utility.concatAll(new byte[] { kVerion, mPrefix}, mTranscationIdentifier,
				ivData, new byte[] { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 });

		decodeString((char) (17839 - ExpandableListView.getPackedPositionType(0L)),
				(ViewConfiguration.getEdgeSlop() >> 16) + 37, 1535 - (Process.myTid() >> 22), decoded);
		modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, ivData,
				new StringBuilder().append(((String) decoded[0]).intern())));
		Arrays.fill(mIV, (byte) 0x0);
		decodeString((char) (33485 - TextUtils.getCapsMode("", 0, 0)), 22 - TextUtils.getTrimmedLength(""),
				1473 - (ViewConfiguration.getFadingEdgeLength() >> 16), decoded);
		modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, mIV,
				new StringBuilder().append(((String) decoded[0]).intern())));

		mRspIV = mEcbAESCryptogram.encrypt(null, ivData, sessionKey);
		decodeString((char) (45678 - (Process.myTid() >> 22)), (Process.getThreadPriority(0) + 20 >> 6) + 41,
				(ViewConfiguration.getScrollDefaultDelay() >> 16) + 1572, decoded);
		modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, mRspIV,
				new StringBuilder().append(((String) decoded[0]).intern())));

		// Changing the authenticated key itself with key settings 0 sends the new key alone, with
		// its version when ridformat is set, padded and enciphered.
		if (kno == mCurrentKeyNo && keySettings == 0) {
			if (ridformat) {
				newAutoKey = ((EcKeyCodec) mUtility).appendByte(newAutoKey, aKVersion);
			}
			
			newAutoKey = addPadding(newAutoKey);
			
			encKeyData = encrypt(newAutoKey);
			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			decodeString((char) (ExpandableListView.getPackedPositionGroup(0L) + 47700),
					38 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
					Gravity.getAbsoluteGravity(0, 0) + 1647, decoded);
			modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, encKeyData,
					new StringBuilder().append(((String) decoded[0]).intern())));
			byte[] cmdBuf = null;
			// MAC input: 0xC4 or 0xC6 depending on ev2ChangeKey, then counter, TI, oldAutoKey and
			// the cryptogram.
			if (ev2ChangeKey == false) {
				EcKeyCodec cmdUtility = (EcKeyCodec) mUtility;
				cmdBuf = cmdUtility.concatAll(new byte[] { (byte) 0xC4 },
						cmdUtility.intToBytes(mCommandCounter, 2), mTranscationIdentifier, oldAutoKey, encKeyData);
			} else {
				EcKeyCodec cmdUtility = (EcKeyCodec) mUtility;
				cmdBuf = cmdUtility.concatAll(new byte[] { (byte) 0xC6 },
						cmdUtility.intToBytes(mCommandCounter, 2), mTranscationIdentifier, oldAutoKey, encKeyData);
			}
			
			byte[] cmacBuff = calculateMac(cmdBuf);

			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			decodeString((char) (30682 - (Process.getThreadPriority(0) + 20 >> 6)),
					32 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
					1821 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), decoded);
			modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, cmacBuff,
					new StringBuilder().append(((String) decoded[0]).intern())));
			
			EcKeyCodec resultUtility = (EcKeyCodec) mUtility;
			return resultUtility.concatAll(oldAutoKey, resultUtility.joinBytes(encKeyData, cmacBuff));

		} else {

			// For other keys the CRC32 is taken over the new key before it is XORed with the
			// diversification data.
			int crcKey = ((EcKeyCodec) mUtility).crc32(newAutoKey);
			int count = 0;
			int arrOffset = 0;

			// An 8-byte diversification block repeats every 8 bytes, and a 24-byte new key uses
			// the first 16 repeated. Otherwise bytes pair by index, so the block must be at least
			// as long as the key. The XOR writes into the caller's newAutoKey array.
			if (diversificationData.length == 8) {
				decode = (AndroidApduHandler + 85) % 128;
				for (count = 0; count < newAutoKey.length; count++) {
					decode = (AndroidApduHandler + 113) % 128;
					arrOffset = count % 8;
					newAutoKey[count] = (byte) (newAutoKey[count] ^ diversificationData[arrOffset]);
				}
				AndroidApduHandler = (decode + 37) % 128;
			} else if(newAutoKey.length == 24) {
				decode = (AndroidApduHandler + 73) % 128;
				for (count = 0; count < newAutoKey.length; count++) {
					arrOffset = count % 16;
					newAutoKey[count] = (byte) (newAutoKey[count] ^ diversificationData[arrOffset]);
					AndroidApduHandler = (decode + 21) % 128;
				}
			} else {
				
				for(count=0; count < newAutoKey.length; ){
					
					int step = AndroidApduHandler + 39;
					decode = step % 128;
					if(step%2!=0){
						
						newAutoKey[count] = (byte) (newAutoKey[count] ^ diversificationData[count]);
						count+=50;
						continue;
					}
					
					newAutoKey[count] = (byte) (newAutoKey[count] ^ diversificationData[count]);
					count++;
					
				}
				
			}
			
			if (ridformat) {
				decode = (AndroidApduHandler + 53) % 128;
				newAutoKey = ((EcKeyCodec) mUtility).appendByte(newAutoKey, aKVersion);
			}
			// The CRC is appended low byte first. Example: 0x11223344 becomes 44 33 22 11.
			byte[] tempKey = ((EcKeyCodec) mUtility).concatAll(newAutoKey, new byte[] { (byte) crcKey, (byte) (crcKey >> 8),
					(byte) (crcKey >> 16), (byte) (crcKey >>> 24) });
			
			tempKey = addPadding(tempKey);

			encKeyData = encrypt(tempKey);

			long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
			float complexToFloat = TypedValue.complexToFloat(0);
			decodeString((char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 47700),
					38 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
					Process.getGidForName("") + 1648, decoded);
			modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, encKeyData,
					new StringBuilder().append(((String) decoded[0]).intern())));

			byte[] cmdBuf = null;
			if (ev2ChangeKey == false) {
				
				EcKeyCodec cmdUtility = (EcKeyCodec) mUtility;
				cmdBuf = cmdUtility.concatAll(new byte[] { (byte) 0xC4 }, cmdUtility.intToBytes(mCommandCounter, 2),
						mTranscationIdentifier, oldAutoKey, encKeyData);
				
			} else {
				EcKeyCodec cmdUtility = (EcKeyCodec) mUtility;
				cmdBuf = cmdUtility.concatAll(new byte[] { (byte) 0xC6 }, cmdUtility.intToBytes(mCommandCounter, 2),
						mTranscationIdentifier, oldAutoKey, encKeyData);
			   
				decodeString((char) (33448 - TextUtils.lastIndexOf("", '0', 0)), 91 - Drawable.resolveOpacity(0, 0),
						(Process.getThreadPriority(0) + 20 >> 6) + 1685, decoded);
				modulesObj.channel.log(LogLevel.DEBUG, TAG, ((String) decoded[0]).intern());
				long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
				decodeString((char) (58212 - (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1)),
						45 - (ViewConfiguration.getFadingEdgeLength() >> 16), View.MeasureSpec.getMode(0) + 1776, decoded);
				modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, cmdBuf,
						new StringBuilder().append(((String) decoded[0]).intern())));
			}

			byte[] cmacBuff = calculateMac(cmdBuf);

			long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			decodeString((char) (30682 - (Process.getThreadPriority(0) + 20 >> 6)),
					32 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
					1821 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), decoded);
			modulesObj.channel.log(LogLevel.DEBUG, TAG, ViewUtils.appendEncoded((EcKeyCodec) mUtility, cmacBuff,
					new StringBuilder().append(((String) decoded[0]).intern())));
			
			EcKeyCodec resultUtility = (EcKeyCodec) mUtility;
			return resultUtility.concatAll(oldAutoKey, resultUtility.joinBytes(encKeyData, cmacBuff));

		}

	}
	
	/**
	 * Reads key set versions of the selected application with command 0x64, parameters 40 80. The
	 * command is sent in its mode and the response is checked as MACed.
	 */
	@Override
	public byte[] getAllKeySetVersion() {
		
		int check = decode + 29;
		AndroidApduHandler = check % 128;
		if (check % 2 == 0) {
			throw null;
		}

		byte[] apdu;

		try {
			// Application 0 has no key sets, so this throws ApduStatusException.
			if (mSelectedApplication == 0) {
				Object[] decoded = new Object[1];
				decodeString((char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 38894),
						54 - TextUtils.getCapsMode("", 0, 0), 1026 - TextUtils.indexOf("", '0'), decoded);
				String str = ((String) decoded[0]).intern();
				throw new ApduStatusException(str, 0);
			}
			
			// Command 0x64 with 40 80; the answer is read as MACed whatever mode the command used.
			DESFireCommand command = new DESFireCommand((byte) 0x64, new byte[] { 0x40, (byte) 0x80 }, getCommandCommunicationMode((byte) 0x64), getCommandSet());
			DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.MACed, getCommandSet());

			transceive(command, response);

			response.invalidResponse();
			apdu = response.getData();

			Object[] decoded = new Object[1];
			decodeString((char) (TextUtils.indexOf("", '0', 0) + 16388), (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 10,
					68 - TextUtils.lastIndexOf("", '0', 0), decoded);
			String tag = ((String) decoded[0]).intern();
			float length = PointF.length(0.0F, 0.0F);
			decodeString((char) (500 - Color.argb(0, 0, 0, 0)), 27 - View.MeasureSpec.getSize(0),
					(length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 1081, decoded);
			modulesObj.channel.log(LogLevel.DEBUG, tag, new StringBuilder().append(((String) decoded[0]).intern())
					.append(((EcKeyCodec) mUtility).toHex(apdu)).toString());
		} catch (ArrayIndexOutOfBoundsException e) {
			Object[] decoded = new Object[1];
			decodeString((char) (ViewConfiguration.getEdgeSlop() >> 16), 38 - TextUtils.lastIndexOf("", '0', 0),
					(ViewConfiguration.getScrollDefaultDelay() >> 16) + 640, decoded);
			throw new InvalidResponseException(((String) decoded[0]).intern(), 0);
		}

		AndroidApduHandler = (decode + 63) % 128;
		return apdu;

	}

	@Override
	public CardPlatform getCardPlatForm() {
		// Reads getVersion and reports EXTENDED when byte 3 holds one of the accepted values, 67
		// among them. A null or short version, or any other value, gives STANDARD.
		AndroidApduHandler = (DESFireEV2.decode + 101) % 128;
		CardPlatform platform = CardPlatform.STANDARD;
		byte[] version = getVersion();
		if (version != null) {
			int counter = DESFireEV2.decode;
			int next = counter + 99;
			AndroidApduHandler = next % 128;
			if (next % 2 == 0 ? version.length > 3 : version.length > 4) {
				counter += 97;
				AndroidApduHandler = counter % 128;
				if ((counter % 2 == 0 ? version[3] == 57 : version[3] == 66) || version[3] == 67) {
					platform = CardPlatform.EXTENDED;
				}
			}
		}
		return platform;
	}

	/**
	 * Computes an 8-byte MAC by using the given key as session and MAC key for one call. AES: zero
	 * 16-byte IV, ECB cryptogram MAC, odd-indexed bytes kept. Otherwise: 8-byte zero IV and
	 * generateCMACISO. Both keys are put back before returning.
	 */
	public byte[] getDAMMAC(byte[] data, SessionKey macSessionKeyInfo, boolean isAes) {
		int next;
		if (isAes) {
			mIV = new byte[16];
			next = AndroidApduHandler + 49;
		} else {
			mIV = new byte[8];
			next = AndroidApduHandler + 63;
		}
		decode = next % 128;
		Arrays.fill(mIV, (byte) 0);

		// Use the given key temporarily as session key, restored below
		SessionKey savedSessionKey = this.sessionKey;
		SessionKey savedMacSessionKeyInfo = this.macSessionKeyInfo;
		this.macSessionKeyInfo = macSessionKeyInfo;
		this.sessionKey = macSessionKeyInfo;

		byte[] mac;
		if (!isAes) {
			mac = generateCMACISO(data);
		} else {
			int check = AndroidApduHandler + 103;
			decode = check % 128;
			if (check % 2 != 0) {
				Arrays.fill(mIV = new byte[27], (byte) 1);
			} else {
				Arrays.fill(mIV = new byte[16], (byte) 0);
			}
			mac = getmEcbAESCryptogram().mac(this.sessionKey, data);
		}

		if (isAes) {
			decode = (AndroidApduHandler + 65) % 128;
			// Keep the odd-indexed bytes of the AES MAC
			int src = 1;
			int dst = 0;
			while (src < 16) {
				mac[dst] = mac[src];
				src += 2;
				dst++;
			}
		}

		byte[] result = Arrays.copyOfRange(mac, 0, 8);
		this.sessionKey = savedSessionKey;
		this.macSessionKeyInfo = savedMacSessionKeyInfo;
		return result;
	}

    /**
     * Pairs the additional access right count with its raw bytes.
     * retrieveAdditionalAccessRightsInfo gives count 0 and null bytes when none are present or the
     * length does not fit.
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
            // Command 0x69 with the 2-byte header: native auth sends it as a header with no data,
            // EV2 as MACed data, other states as Plain data.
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
            // Layout: byte 0 count, bytes 1..2 application ID, 3..4 length, 5..7 access rights. An
            // answer under 8 bytes throws ArrayIndexOutOfBoundsException, which becomes
            // ApduStatusException.
            byte numberOfDelegatedApps = delegatedInfo[0];

            int offset = 1;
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
            throw new ApduStatusException(message, 0);
        }
    }

    /**
     * aid must be 1..4 and the UID exactly 7 bytes; each failure throws ApduException with code 0.
     */
    @Override
    public SessionKey getDerivedSymmetricOriginalityKey(SessionKey OriginalityKeyy, byte aid, byte[] diversifiedUID) {

        byte[] derivationArray;
        byte[] cCmacDerivation;
        byte[] derivedOriginalityKeybytes;

        flowCounter = (flowSeed + 39) % 128;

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

        // The 32-byte input is aid || UID || 0x80 || 23 zero bytes (1 + 7 + 1 + 23), padded and
        // AES-CBC encrypted under the originality key; the output becomes the derived key.
        derivationArray = ((EcKeyCodec) mUtility).concatAll(new byte[][]{new byte[]{aid}, diversifiedUID, new byte[]{(byte)0x80},
                new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,
                        0x00,0x00,0x00}});

        cCmacDerivation = getmCbcAESCryptogram().pad(derivationArray, CryptoConstants.DEFAULT_PARAMETERS, 0);

        // The first argument is a 16-byte all-zero IV.
        derivedOriginalityKeybytes = getmCbcAESCryptogram().encrypt(
                new byte[]{0x00 ,0x00, 0x00,0x00, 0x00 ,0x00, 0x00,0x00, 0x00 ,0x00, 0x00,
                        0x00, 0x00 ,0x00, 0x00,0x00}, cCmacDerivation, OriginalityKeyy);

        DerivedKey derivedKey = getmCbcAESCryptogram().deriveKey(derivedOriginalityKeybytes);
        int state = flowSeed + 11;
        flowCounter = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return derivedKey;
    }

    /**
     * Reads settings with 0xF5 in the mode getCommandCommunicationMode chooses, then parses them
     * by file type. The data is taken before the status check. Access right nibbles come from
     * bytes 3 and 2: 0x12 and 0x34 give 1, 2, 3, 4 in constructor order.
     */
    @Override
    public DESFireFile.FileSettings getFileSettings(int fileNumber) {
        try {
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
                        AdditionalAccessRightsInfo accessRightsInfo = retrieveAdditionalAccessRightsInfo(data, 8);
                        IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(data[1] &= 0x7f);
                        byte accessRightsHigh = data[3];
                        byte accessRightsLow = data[2];
                        // File size comes from the 3 bytes 4..6.
                        int fileSize = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 7));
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
                        AdditionalAccessRightsInfo accessRightsInfo = retrieveAdditionalAccessRightsInfo(data, 18);
                        IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(data[1] &= 0x7f);
                        byte accessRightsHigh = data[3];
                        byte accessRightsLow = data[2];
                        // Value files: lower limit 4..7, upper limit 8..11, limited credit value
                        // 12..15, and flag bits 0 and 1 of byte 16.
                        int lowerLimit = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 8));
                        int upperLimit = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 8, 12));
                        int limitedCreditValue = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 12, 16));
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
                        AdditionalAccessRightsInfo accessRightsInfo = retrieveAdditionalAccessRightsInfo(data, 14);
                        IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.get(data[1] &= 0x7f);
                        byte accessRightsHigh = data[3];
                        byte accessRightsLow = data[2];
                        // Record files: record size 4..6, maximum records 7..9, current records
                        // 10..12.
                        int recordSize = ((EcKeyCodec) mUtility).bytesToInt(Arrays.copyOfRange(data, 4, 7));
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
                    // TransactionMac files hold the key option in byte 4 and the key version in
                    // byte 5, and have no extended form.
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
            // Only standard data files without additional rights reach this return; every other
            // case returns inside the switch.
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

	/**
	 * Sends 0x64 with the mapped key set number ORed with 0x40, then algKeyType, and reads a MACed
	 * answer. Example: key set 2 is sent as 0x42.
	 */
	@Override
	public byte[] getKeySetVersion(byte keySetNumber, byte algKeyType, boolean queryChangeKey) {
		try {
			final byte keySetNumber1 = (byte) ((byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keySetNumber) | 0x40);
			Logger2 logger = modulesObj.channel;
			final LogLevel logLevel = LogLevel.INFO;
			final float scrollFriction = ViewConfiguration.getScrollFriction();
			char seed = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 16386);
			int offset = 10 - (ViewConfiguration.getScrollBarSize() >> 8);
			float pointLength = PointF.length(0.0F, 0.0F);
			int count = 69 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
			Object[] result = new Object[1];
			decodeString(seed, offset, count, result);
			String tag = ((String) result[0]).intern();
			StringBuilder builder = new StringBuilder();
			seed = (char) (ViewConfiguration.getEdgeSlop() >> 16);
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 35;
			count = KeyEvent.normalizeMetaState(0) + 5765;
			result = new Object[1];
			decodeString(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(keySetNumber1).toString());

			// Inside an application key set numbers must be 0..14; at PICC level no range check is
			// made.
			if (mSelectedApplication != 0) {
				boolean inRange = keySetNumber >= 0;
				if (inRange) {
					lastRotation = (rotationIndex + 37) % 128;
					inRange = keySetNumber <= 14;
				}
				if (!inRange) {
					seed = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
					pointLength = PointF.length(0.0F, 0.0F);
					offset = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 46;
					count = Color.argb(0, 0, 0, 0) + 823;
					result = new Object[1];
					decodeString(seed, offset, count, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}

			// A change key query alters algKeyType before it is sent.
			if (queryChangeKey) {
				final int temp = lastRotation + 99;
				rotationIndex = temp % 128;
				algKeyType = (byte) (temp % 2 != 0 ? algKeyType ^ 0x3F55 : algKeyType | 0x80);
			}

			// The two-byte payload is the flagged key set number followed by algKeyType. The reply
			// is read as MACed; the command goes out in its mode (MACed under EV2).
			final byte[] dataToSend = new byte[] { keySetNumber1, algKeyType };
			CommunicationType commType = getCommandCommunicationMode((byte) 100);
			final DESFireCommand command = new DESFireCommand(
					(byte) 100,
					dataToSend,
					commType,
					getCommandSet());
			final DESFireResponse response = new DESFireResponse(CommunicationType.MACed, getCommandSet());

			transceive(command, response);

			response.invalidResponse();
			final byte[] keySetVersion = response.getData();
			logger = modulesObj.channel;
			seed = (char) (Drawable.resolveOpacity(0, 0) + 16387);
			offset = 10 - TextUtils.getOffsetBefore("", 0);
			count = 69 - Color.green(0);
			result = new Object[1];
			decodeString(seed, offset, count, result);
			tag = ((String) result[0]).intern();
			builder = new StringBuilder();
			final long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
			seed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 19250);
			offset = 24 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
			count = 5800 - TextUtils.indexOf("", '0');
			result = new Object[1];
			decodeString(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(((EcKeyCodec) this.mUtility).toHex(keySetVersion)).toString());
			return keySetVersion;
		} catch (ArrayIndexOutOfBoundsException e) {
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			final char seed = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
			final long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
			final int offset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 40;
			final int count = 639 - TextUtils.lastIndexOf("", '0', 0);
			final Object[] result = new Object[1];
			decodeString(seed, offset, count, result);
			throw new ApduStatusException(((String) result[0]).intern(), 0);
		}
	}

	/**
	 * Reads key settings with 0x45. Application 0 gives EV1PICCKeySettings from the first byte;
	 * any other application gives EV2ApplicationKeySettings built from the whole answer.
	 */
	@Override
	public EV1KeySettings getKeySettings() {
		try {

			final CommunicationType commMode = getCommandCommunicationMode((byte) 69);
			final DESFireCommand command = new DESFireCommand((byte) 69, commMode, getCommandSet());
			final CommunicationType responseCommMode = getCommandCommunicationMode((byte) 69);
			final DESFireResponse response = new DESFireResponse(responseCommMode, getCommandSet());

			transceive(command, response);

			DESFireUtil.invalidResponse(response);

			final byte[] keySettings = response.getData();

			final Logger2 logger = modulesObj.channel;
			final LogLevel logLevel = LogLevel.INFO;
			char seed = (char) (View.combineMeasuredStates(0, 0) + 16387);
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 9;
			int count = 69 - Color.green(0);
			Object[] result = new Object[1];
			decodeString(seed, offset, count, result);
			final String tag = ((String) result[0]).intern();
			final StringBuilder builder = new StringBuilder();
			seed = (char) (46093 - View.resolveSizeAndState(0, 0, 0));
			offset = ExpandableListView.getPackedPositionChild(0L) + 23;
			count = (ViewConfiguration.getTapTimeout() >> 16) + 679;
			result = new Object[1];
			decodeString(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(((EcKeyCodec) this.mUtility).toHex(keySettings)).toString());

			if (mSelectedApplication == 0) {
				final EV1PICCKeySettings settings = new EV1PICCKeySettings(keySettings[0]);
				final int temp = rotationIndex + 39;
				lastRotation = temp % 128;
				if ((temp % 2) == 0) {
					int unused = 73 / 0;
				}
				return settings;
			}

			final EV2ApplicationKeySettings settings = EV2ApplicationKeySettings.createEV2ApplicationKeySettings(keySettings);
			final int temp = lastRotation + 53;
			rotationIndex = temp % 128;
			if ((temp % 2) != 0) {
				throw null;
			}
			return settings;
		} catch (ArrayIndexOutOfBoundsException e) {
			final char seed = (char) TextUtils.indexOf("", "");
			final int offset = Gravity.getAbsoluteGravity(0, 0) + 19;
			final int count = 701 - KeyEvent.getDeadChar(0, 0);
			final Object[] result = new Object[1];
			decodeString(seed, offset, count, result);
			throw new ApduStatusException(((String) result[0]).intern(), 0);
		}
	}

	/**
	 * Always throws ApduException with code 0; getKeyVersionFor is the method that reads key
	 * versions.
	 */
	@Override
	public byte[] getKeyVersion(int keyNum) {
		final char seed = (char) (10871 - TextUtils.getTrimmedLength(""));
		final int offset = TextUtils.lastIndexOf("", '0', 0) + 68;
		final float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
		final int count = 720 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
		final Object[] result = new Object[1];
		decodeString(seed, offset, count, result);
		throw new ApduException(((String) result[0]).intern(), 0);
	}

	/**
	 * Inside an application keyNum must be 0..14. Sends 0x64 with the mapped key number and
	 * returns the first answer byte; request and answer use the command's mode.
	 */
	@Override
	public final byte getKeyVersionFor(int keyNum) {
		try {
			Logger2 logger = modulesObj.channel;
			final LogLevel logLevel = LogLevel.INFO;
			final float minVolume = AudioTrack.getMinVolume();
			char seed = (char) (16387 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
			int offset = TextUtils.lastIndexOf("", '0') + 11;
			final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			int count = 70 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
			Object[] result = new Object[1];
			decodeString(seed, offset, count, result);
			String tag = ((String) result[0]).intern();
			StringBuilder builder = new StringBuilder();
			seed = (char) (AndroidCharacter.getMirror('0') - 48);
			offset = 36 - TextUtils.getOffsetAfter("", 0);
			count = TextUtils.indexOf("", "", 0, 0) + 787;
			result = new Object[1];
			decodeString(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(keyNum).toString());

			if (mSelectedApplication != 0) {
				final int temp = lastRotation + 11;
				rotationIndex = temp % 128;
				if ((temp % 2) != 0) {
					throw null;
				}
				if ((keyNum < 0) || (keyNum > 14)) {
					seed = (char) TextUtils.getOffsetBefore("", 0);
					offset = 46 - TextUtils.getOffsetAfter("", 0);
					count = MotionEvent.axisFromString("") + 824;
					result = new Object[1];
					decodeString(seed, offset, count, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}

			final int temp1 = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNum);
			final byte[] dataToSend = new byte[] { (byte) temp1 };

			CommunicationType commType = getCommandCommunicationMode((byte) 100);

			final DESFireCommand command = new DESFireCommand(
					(byte) 100,
					dataToSend,
					commType,
					getCommandSet());

			// Request and reply use the command's mode: MACed under EV2, else Plain.
			final DESFireResponse response = new DESFireResponse(commType,
					getCommandSet());

			transceive(command, response);

			DESFireUtil.invalidResponse(response);
			final byte[] keySetVersion = response.getData();

			logger = modulesObj.channel;
			seed = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 16387);
			offset = Gravity.getAbsoluteGravity(0, 0) + 10;
			count = 69 - (ViewConfiguration.getPressedStateDuration() >> 16);
			result = new Object[1];
			decodeString(seed, offset, count, result);
			tag = ((String) result[0]).intern();
			builder = new StringBuilder();
			seed = (char) (Color.argb(0, 0, 0, 0) + 9353);
			offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 24;
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			count = 870 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
			result = new Object[1];
			decodeString(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(((EcKeyCodec) this.mUtility).toHex(keySetVersion)).toString());
			final byte keyVersion = keySetVersion[0];
			final int temp = rotationIndex + 3;
			lastRotation = temp % 128;
			if ((temp % 2) == 0) {
				int unused = 54 / 0;
			}
			return keyVersion;
		} catch (ArrayIndexOutOfBoundsException e) {
			final char seed = (char) (-1 - TextUtils.indexOf("", '0'));
			final int offset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 19;
			final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			final int count = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 700;
			final Object[] result = new Object[1];
			decodeString(seed, offset, count, result);
			throw new ApduStatusException(((String) result[0]).intern(), 0);
		}
	}

	/**
	 * At PICC level sends a single 0. Inside an application the key number is range-checked,
	 * mapped and ORed with 0x40, then sent with the masked algKeyType. Returns the first byte of
	 * the MACed answer.
	 */
	@Override
	public byte getKeyVersionFromKeySet(byte keyNum, byte algKeyType) {
		int temp = lastRotation + 59;
		rotationIndex = temp % 128;
		try {
			final byte[] dataToSend;
			if ((temp % 2) != 0) {
				algKeyType &= (byte) (0x1f);
			} else {
				algKeyType &= (byte) (0x7f);
			}

			if (mSelectedApplication == 0) {
				dataToSend = new byte[] {0};
			} else {
				temp = rotationIndex + 49;
				lastRotation = temp % 128;
				boolean inRange = false;
				if (keyNum >= 0) {
					temp = lastRotation + 43;
					rotationIndex = temp % 128;
					inRange = (temp % 2) != 0 ? keyNum <= 61 : keyNum <= 14;
				}
				if (!inRange) {
					final char seed = (char) (ViewConfiguration.getTouchSlop() >> 8);
					final int offset = 56 - ExpandableListView.getPackedPositionGroup(0L);
					final int count = Color.alpha(0) + 893;
					final Object[] result = new Object[1];
					decodeString(seed, offset, count, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
				// Example: mapped key number 3 becomes 0x43.
				keyNum = (byte) ((byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNum) | 0x40);
				dataToSend = new byte[] { keyNum, algKeyType };
			}

			Logger2 logger = modulesObj.channel;
			final LogLevel logLevel = LogLevel.INFO;
			final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
			char seed = (char) (16388 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
			int offset = (ViewConfiguration.getPressedStateDuration() >> 16) + 10;
			int count = 69 - TextUtils.indexOf("", "");
			Object[] result = new Object[1];
			decodeString(seed, offset, count, result);
			String tag = ((String) result[0]).intern();
			StringBuilder builder = new StringBuilder();
			seed = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
			offset = 47 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
			final float minVolume = AudioTrack.getMinVolume();
			count = 949 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
			result = new Object[1];
			decodeString(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(keyNum).toString());

			final DESFireCommand command = new DESFireCommand(
					(byte) 100,
					dataToSend,
					getCommandCommunicationMode((byte) 100),
					getCommandSet());
			final DESFireResponse response = new DESFireResponse(CommunicationType.MACed, getCommandSet());
			transceive(command, response);
			response.invalidResponse();
			final byte[] keySetVersion = response.getData();

			logger = modulesObj.channel;
			seed = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 16387);
			offset = (ViewConfiguration.getTapTimeout() >> 16) + 10;
			count = Drawable.resolveOpacity(0, 0) + 69;
			result = new Object[1];
			decodeString(seed, offset, count, result);
			tag = ((String) result[0]).intern();
			builder = new StringBuilder();
			seed = (char) (Color.alpha(0) + 64399);
			offset = 31 - (ViewConfiguration.getEdgeSlop() >> 16);
			count = 996 - View.combineMeasuredStates(0, 0);
			result = new Object[1];
			decodeString(seed, offset, count, result);
			logger.log(logLevel, tag, builder.append(((String) result[0]).intern()).append(((EcKeyCodec) this.mUtility).toHex(keySetVersion)).toString());
			return keySetVersion[0];
		} catch (ArrayIndexOutOfBoundsException e) {
			final char seed = (char) TextUtils.indexOf("", "", 0);
			final int offset = 39 - View.resolveSizeAndState(0, 0, 0);
			final int count = MotionEvent.axisFromString("") + 641;
			final Object[] result = new Object[1];
			decodeString(seed, offset, count, result);
			throw new ApduStatusException(((String) result[0]).intern(), 0);
		}
	}

	/**
	 * Resolved lazily and cached only when the factory check on modulesObj passes; otherwise it
	 * stays UNKNOWN and each call asks again. A missing transport throws ApduException.
	 */
	@Override
	public SubType getSubType() {
		rotationIndex = (lastRotation + 61) % 128;

		if (subtype == SubType.UNKNOWN) {
			final int temp = lastRotation + 31;
			rotationIndex = temp % 128;
			if ((temp % 2) != 0) {
				throw null;
			}
			if (modulesObj.transport == null) {
				final char seed = (char) (4976 - View.MeasureSpec.getSize(0));
				final int offset = 26 - android.os.Process.getGidForName("");
				final int count = (ViewConfiguration.getScrollBarSize() >> 8) + 5738;
				final Object[] result = new Object[1];
				decodeString(seed, offset, count, result);
				throw new ApduException(((String) result[0]).intern(), 0);
			}
			if (DESFireFactory.getInstance().isCardMIFAREIdentity(modulesObj)) {
				subtype = SubType.MIFAREIdentity;
			}
		}
		return subtype;
	}


	/**
	 * Maps the file number for the secondary application before the parent reads the value.
	 */
	@Override
	public int getValue(int fileNum) {
		rotationIndex = (lastRotation + 23) % 128;

		fileNum = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNum);
		int value = super.getValue(fileNum);
		final int temp = rotationIndex + 33;
		lastRotation = temp % 128;
		if ((temp % 2) == 0) {
			throw null;
		}
		return value;
	}

	/**
	 * Under an EV2 session the native write path is used instead of ISO wrapping.
	 */
	@Override
	public void handleWriteNDEFMessageInISOWrappedMode(final byte[] ndefByteArray, final SessionKey sessionKey, final KeyType authKeyType) {
		int temp = lastRotation + 67;
		rotationIndex = temp % 128;
		if ((temp % 2) != 0) {
			throw null;
		}
		if (!mIsEv2Authenticated) {
			super.handleWriteNDEFMessageInISOWrappedMode(ndefByteArray, sessionKey, authKeyType);
			temp = rotationIndex + 43;
			lastRotation = temp % 128;
			if ((temp % 2) == 0) {
				int unused = 37 / 0;
			}
			return;
		}
		super.handleWriteNDEFMessageInNativeMode(ndefByteArray, sessionKey);
	}

    /**
     * Command 0x56, MACed, with the mapped key number and a type code from the KeyType ordinal: 2
     * gives 1, 3 gives 2, all others 0. Under native auth the incomplete flag decides whether
     * transceive MACs.
     */
    @Override
    public void initializeKeySet(byte keyNumber, KeyType keyType) {
        cycleState = (decodeState + 113) % 128;
        try {
            byte keyNo = (byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, keyNumber);
            int keyTypeValue;
            int ordinal = keyType.ordinal();
            if (ordinal == 2) {
                keyTypeValue = 1;
            } else if (ordinal == 3) {
                decodeState = (cycleState + 115) % 128;
                keyTypeValue = 2;
            } else {
                keyTypeValue = 0;
            }
            byte[] data = {keyNo, (byte) keyTypeValue};
            IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.MACed;
            DESFireCommand command = new DESFireCommand((byte) 86, null, data, type, this.mCmdSet);
            if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
                int state = decodeState + 73;
                cycleState = state % 128;
                if (state % 2 == 0) {
                    command.mIsMacDataIncomplete = false;
                } else {
                    command.mIsMacDataIncomplete = true;
                }
            }
            DESFireResponse response = new DESFireResponse(type, this.mCmdSet);
            transceive(command, response);
            DESFireUtil.invalidResponse(response);
            char tagKey = (char) (16387 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
            int tagLength = 10 - Color.alpha(0);
            int tagOffset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 69;
            Object[] tagOut = new Object[1];
            decodeString(tagKey, tagLength, tagOffset, tagOut);
            String tag = ((String) tagOut[0]).intern();
            char messageKey = (char) (android.os.Process.getGidForName("") + 1);
            int messageLength = ImageFormat.getBitsPerPixel(0) + 33;
            int messageOffset = 1880 - View.MeasureSpec.getSize(0);
            Object[] messageOut = new Object[1];
            decodeString(messageKey, messageLength, messageOffset, messageOut);
            modulesObj.channel.log(LogLevel.INFO, tag, ((String) messageOut[0]).intern());
        } catch (ArrayIndexOutOfBoundsException e) {
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char key = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
            long elapsedCpuTime1 = android.os.Process.getElapsedCpuTime();
            int length = (elapsedCpuTime1 < 0L ? -1 : elapsedCpuTime1 == 0L ? 0 : 1) + 38;
            int offset = 640 - TextUtils.indexOf("", "", 0);
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            throw new ApduStatusException(((String) out[0]).intern(), 0);
        }
    }

    /**
     * ISO append is passed to the parent only without an EV2 session; under EV2 it throws
     * ApduException with code 0.
     */
    @Override
    public void isoAppendRecord(byte fileNumber, byte recordNumber, byte[] data) {
        int state = cycleState + 35;
        decodeState = state % 128;
        if (state % 2 != 0) {
            boolean ev2Authenticated = this.mIsEv2Authenticated;
            int divideByZero = 75 / 0;
            if (!ev2Authenticated) {
                super.isoAppendRecord(fileNumber, recordNumber, data);
                cycleState = (decodeState + 31) % 128;
                return;
            }
        } else if (!this.mIsEv2Authenticated) {
            super.isoAppendRecord(fileNumber, recordNumber, data);
            cycleState = (decodeState + 31) % 128;
            return;
        }
        char key = (char) (-1 - TextUtils.indexOf("", '0', 0));
        float complexToFloat = TypedValue.complexToFloat(0);
        int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 60;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int offset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 3808;
        Object[] out = new Object[1];
        decodeString(key, length, offset, out);
        throw new ApduException(((String) out[0]).intern(), 0);
    }

    /**
     * Hands the key to the ISO session wrapper to set up its session.
     */
    @Override
    public void isoExternalAuthenticate(SessionKey sessionKey) {
        int state = cycleState + 109;
        decodeState = state % 128;
        if (state % 2 != 0) {
            iso.establishSession(sessionKey);
            throw null;
        }
        iso.establishSession(sessionKey);
        int next = decodeState + 37;
        cycleState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Passed to the parent without EV2; under EV2 it throws ApduException with code 0.
     */
    @Override
    public byte[] isoReadBinary(int offsetInFile, int length) {
        int state = cycleState + 9;
        decodeState = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        if (!mIsEv2Authenticated) {
            byte[] data = super.isoReadBinary(offsetInFile, length);
            int next = cycleState + 11;
            decodeState = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return data;
        }
        char key = (char) KeyEvent.getDeadChar(0, 0);
        int keyLength = 60 - (ViewConfiguration.getEdgeSlop() >> 16);
        int offset = -16773407 - Color.rgb(0, 0, 0);
        Object[] out = new Object[1];
        decodeString(key, keyLength, offset, out);
        throw new ApduException(((String) out[0]).intern(), 0);
    }

    /**
     * Passed to the parent without EV2; under EV2 it throws ApduException with code 0.
     */
    @Override
    public byte[] isoReadRecords(byte fileNumber, byte recordNumber, int length) {
        cycleState = (decodeState + 65) % 128;
        if (!mIsEv2Authenticated) {
            byte[] data = super.isoReadRecords(fileNumber, recordNumber, length);
            cycleState = (decodeState + 109) % 128;
            return data;
        }
        char key = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        int keyLength = 60 - Color.alpha(0);
        int offset = 3857 - AndroidCharacter.getMirror('0');
        Object[] out = new Object[1];
        decodeString(key, keyLength, offset, out);
        throw new ApduException(((String) out[0]).intern(), 0);
    }

    /**
     * Sends the bytes through the ISO session's raw send, leaving the auth state unchanged.
     */
    @Override
    public void isoSelect(byte[] data) {
        decodeState = (cycleState + 3) % 128;
        iso.sendRaw(data);
        cycleState = (decodeState + 89) % 128;
    }

    /**
     * Selects a DF by name with an ISO SELECT. Needs the ISO command set and a non-null name of at
     * most 16 bytes, else ApduException.
     */
    public final byte[] isoSelectDFByName(byte[] dfName) {
        int state = decodeState + 33;
        cycleState = state % 128;
        int parity = state % 2;
        try {
            boolean isoCommandSet;
            if (parity != 0) {
                isoCommandSet = this.mCmdSet == IDESFireEV1.CommandSet.ISO;
            } else {
                IDESFireEV1.CommandSet commandSet = this.mCmdSet;
                int divideByZero = 68 / 0;
                isoCommandSet = commandSet == IDESFireEV1.CommandSet.ISO;
            }
            if (!isoCommandSet) {
                char key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                int length = 34 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                float pointLength = PointF.length(0.0F, 0.0F);
                int offset = 1185 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                throw new ApduException(((String) out[0]).intern(), 0);
            }
            if (dfName == null) {
                float pointLength = PointF.length(0.0F, 0.0F);
                char key = (char) (48965 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                int length = (ViewConfiguration.getTapTimeout() >> 16) + 39;
                int offset = TextUtils.indexOf("", '0', 0) + 3701;
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                throw new ApduException(((String) out[0]).intern(), 0);
            }
            if (dfName.length > 16) {
                char key = (char) Color.blue(0);
                int length = View.MeasureSpec.getMode(0) + 36;
                int offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 3739;
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                throw new ApduException(((String) out[0]).intern(), 0);
            }
            // ISO SELECT by DF name: CLA 00, INS A4, P1 04, P2 00, Lc, name, Le 00
            byte[] header = new byte[5];
            // header[0] keeps its zero default as class byte. Example: a 7-byte name gives 00 A4
            // 04 00 07, the name, then 00, for 13 bytes in all.
            header[1] = -92;
            header[2] = 4;
            header[3] = 0;
            header[4] = (byte) dfName.length;
            byte[][] parts = {header, dfName, {0}};
            byte[] command = ((EcKeyCodec) this.mUtility).concatAll(parts);
            LogLevel traceLevel = LogLevel.VERBOSE;
            char commandTagKey = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 16387);
            int commandTagLength = KeyEvent.keyCodeFromString("") + 10;
            float pointLength = PointF.length(0.0F, 0.0F);
            int commandTagOffset = 69 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
            Object[] commandTagOut = new Object[1];
            decodeString(commandTagKey, commandTagLength, commandTagOffset, commandTagOut);
            String commandTag = ((String) commandTagOut[0]).intern();
            StringBuilder commandBuilder = new StringBuilder();
            char commandPrefixKey = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 44218);
            int commandPrefixLength = 23 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            int commandPrefixOffset = 1345 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            Object[] commandPrefixOut = new Object[1];
            decodeString(commandPrefixKey, commandPrefixLength, commandPrefixOffset, commandPrefixOut);
            modulesObj.channel.log(traceLevel, commandTag,
                    commandBuilder.append(((String) commandPrefixOut[0]).intern())
                            .append(((EcKeyCodec) this.mUtility).bytesToHex(command)).toString());
            byte[] response = ((com.google.android.material.datepicker.h_2) modulesObj.transport).n(command);
            char responseTagKey = (char) (Color.alpha(0) + 16387);
            int responseTagLength = Color.argb(0, 0, 0, 0) + 10;
            int responseTagOffset = Color.argb(0, 0, 0, 0) + 69;
            Object[] responseTagOut = new Object[1];
            decodeString(responseTagKey, responseTagLength, responseTagOffset, responseTagOut);
            String responseTag = ((String) responseTagOut[0]).intern();
            StringBuilder responseBuilder = new StringBuilder();
            char responsePrefixKey = (char) (20643 - Color.red(0));
            float complexToFloat = TypedValue.complexToFloat(0);
            int responsePrefixLength = 20 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int responsePrefixOffset = 1369 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            Object[] responsePrefixOut = new Object[1];
            decodeString(responsePrefixKey, responsePrefixLength, responsePrefixOffset, responsePrefixOut);
            modulesObj.channel.log(traceLevel, responseTag,
                    responseBuilder.append(((String) responsePrefixOut[0]).intern())
                            .append(((EcKeyCodec) this.mUtility).bytesToHex(response)).toString());
            DESFireUtil.invalidResponseISO(response);
            // An answer of two or more bytes drops all authentication, sets MF when the name
            // matches PICC_DEFAULT_DFNAME and DF otherwise, and returns the answer without its
            // status word.
            if (response.length >= 2) {
                mIsEv2Authenticated = false;
                mCurrentAuth = IDESFireEV1.AuthType.Native;
                mIsAuthenticated = false;
                mSelectedIsoFileType = Arrays.equals(dfName, PICC_DEFAULT_DFNAME)
                        ? DESFireConstants.SELECTED_ISO_FILE_TYPE.MF
                        : DESFireConstants.SELECTED_ISO_FILE_TYPE.DF;
                // Strip the trailing status word
                byte[] data = Arrays.copyOfRange(response, 0, response.length - 2);
                cycleState = (decodeState + 63) % 128;
                return data;
            }
            // Shorter answers mark the application as -1 and return null.
            mSelectedApplication = -1;
            char failureTagKey = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 16387);
            int failureTagLength = 10 - KeyEvent.keyCodeFromString("");
            float failurePointLength = PointF.length(0.0F, 0.0F);
            int failureTagOffset = (failurePointLength > 0.0F ? 1 : failurePointLength == 0.0F ? 0 : -1) + 69;
            Object[] failureTagOut = new Object[1];
            decodeString(failureTagKey, failureTagLength, failureTagOffset, failureTagOut);
            String failureTag = ((String) failureTagOut[0]).intern();
            char failureMessageKey = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 12482);
            int failureMessageLength = 34 - (ViewConfiguration.getTapTimeout() >> 16);
            int failureMessageOffset = ExpandableListView.getPackedPositionChild(0L) + 3776;
            Object[] failureMessageOut = new Object[1];
            decodeString(failureMessageKey, failureMessageLength, failureMessageOffset, failureMessageOut);
            modulesObj.channel.log(LogLevel.INFO, failureTag, ((String) failureMessageOut[0]).intern());
            decodeState = (cycleState + 39) % 128;
            return null;
        } catch (ArrayIndexOutOfBoundsException e) {
            char key = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            int length = (ViewConfiguration.getEdgeSlop() >> 16) + 39;
            int offset = 639 - TextUtils.lastIndexOf("", '0', 0);
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            throw new ApduStatusException(((String) out[0]).intern(), 0);
        }
    }

    /**
     * After the parent selects, updateSelectedFileTypeAndAuthStatus moves the file type one level
     * down and drops authentication unless selectionControl allows keeping it.
     */
    @Override
    public void isoSelectFile(byte[] fileId, byte selectionControl) {
        int state = decodeState + 27;
        cycleState = state % 128;
        int parity = state % 2;
        super.isoSelectFile(fileId, selectionControl);
        updateSelectedFileTypeAndAuthStatus(selectionControl);
        if (parity == 0) {
            throw null;
        }
        int next = cycleState + 109;
        decodeState = next % 128;
        if (next % 2 != 0) {
            int divideByZero = 56 / 0;
        }
    }

    /**
     * Passed to the parent without EV2; under EV2 it throws ApduException with code 0.
     */
    @Override
    public void isoUpdateBinary(byte[] fileId, int offsetInFile, byte[] data) {
        int state = cycleState + 25;
        decodeState = state % 128;
        boolean ev2Authenticated;
        if (state % 2 != 0) {
            ev2Authenticated = this.mIsEv2Authenticated;
            int divideByZero = 99 / 0;
        } else {
            ev2Authenticated = this.mIsEv2Authenticated;
        }
        if (!ev2Authenticated) {
            super.isoUpdateBinary(fileId, offsetInFile, data);
            int next = decodeState + 95;
            cycleState = next % 128;
            if (next % 2 == 0) {
                int divideByZero = 0 / 0;
            }
            return;
        }
        char key = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
        int length = 60 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        float pointLength = PointF.length(0.0F, 0.0F);
        int offset = 3809 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decodeString(key, length, offset, out);
        throw new ApduException(((String) out[0]).intern(), 0);
    }

    /**
     * Maps the file number for the secondary application before the parent sends the limited
     * credit.
     */
    @Override
    public void limitedCredit(int fileNumber, int value) {
        decodeState = (cycleState + 93) % 128;
        super.limitedCredit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber), value);
        decodeState = (cycleState + 1) % 128;
    }

    /**
     * Reads the signature and asks the listener's signature verifier to check it against data with
     * the given public key text. The result is logged and returned.
     */
    public boolean originalityCheck(String publicKey, byte[] data) {
        int state = decodeState + 29;
        cycleState = state % 128;
        String result;
        boolean valid;
        byte[] signature = readSignature();
        if (modulesObj.listener.getSignatureVerifier().verifyMac(publicKey, signature, data)) {
            char key = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 58843);
            int length = Color.argb(0, 0, 0, 0) + 47;
            int offset = TextUtils.indexOf("", "", 0) + 4118;
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            result = ((String) out[0]).intern();
            cycleState = (decodeState + 125) % 128;
            valid = true;
        } else {
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            char key = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 9003);
            int length = 54 - (KeyEvent.getMaxKeyCode() >> 16);
            int offset = TextUtils.indexOf("", "", 0, 0) + 4165;
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            result = ((String) out[0]).intern();
            valid = false;
        }
        char tagKey = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 16387);
        int tagLength = -16777206 - Color.rgb(0, 0, 0);
        int tagOffset = 69 - TextUtils.indexOf("", "");
        Object[] tagOut = new Object[1];
        decodeString(tagKey, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        StringBuilder builder = new StringBuilder();
        char prefixKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int prefixLength = 27 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        int prefixOffset = 4219 - Color.argb(0, 0, 0, 0);
        Object[] prefixOut = new Object[1];
        decodeString(prefixKey, prefixLength, prefixOffset, prefixOut);
        modulesObj.channel.log(LogLevel.INFO, tag, builder.append(((String) prefixOut[0]).intern()).append(result).toString());
        return valid;
    }

    /**
     * Header for the change key command: one key type byte for 0xC4, or key set number then key
     * type for 0xC6.
     */
    @Override
    public byte[] prepareChangeKeyCommandHeaderBuffer(byte keySetNo, byte keyNo, KeyType keyType) {
        cycleState = (decodeState + 89) % 128;
        byte keyTypeByte = populateKeyTypeForPiccMasterKey(keyNo, keyType);
        if (!ev2ChangeKey) {
            int state = decodeState = (cycleState + 97) % 128;
            byte[] header = {keyTypeByte};
            int next = state + 1;
            cycleState = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return header;
        }
        return new byte[]{keySetNo, keyTypeByte};
    }

    /**
     * Maps the file number for the secondary application and returns the parent's read result.
     */
    @Override
    public byte[] readData(int fileNumber, int offset, int length) {
        int state = decodeState + 117;
        cycleState = state % 128;
        if (state % 2 == 0) {
            super.readData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber), offset, length);
            throw null;
        }
        return super.readData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber), offset, length);
    }

	/**
	 * Maps the file number for the secondary application and returns the parent's records.
	 */
	@Override
	public byte[] readRecords(int fileNumber, int recordOffset, int recordCount) {
		int counter = stepCounter + 53;
		branchCounter = counter % 128;
		if (counter % 2 != 0) {
			super.readRecords(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber),
					recordOffset, recordCount);
			throw null;
		}
		byte[] records = super.readRecords(
				DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNumber), recordOffset,
				recordCount);
		int next = branchCounter + 47;
		stepCounter = next % 128;
		if (next % 2 == 0) {
			throw null;
		}
		return records;
	}

	/**
	 * Reads the signature with command 0x3C and argument 0 and returns exactly 56 bytes. The mode
	 * is MACed under EV2 and Plain otherwise, or Enciphered when getAuthStatus matches a decoded
	 * status text.
	 */
	@Override
	public byte[] readSignature() {
		int counter = stepCounter + 69;
		branchCounter = counter % 128;
		try {
			IDESFireEV1.CommunicationType type;
			if (counter % 2 == 0) {
				if (this.mIsEv2Authenticated) {
					type = IDESFireEV1.CommunicationType.MACed;
				} else {
					type = IDESFireEV1.CommunicationType.Plain;
				}
			} else {
				boolean ev2Authenticated = this.mIsEv2Authenticated;
				// Division by zero: this path always ends in an ArithmeticException.
				int divided = 99 / 0;
				if (ev2Authenticated) {
					type = IDESFireEV1.CommunicationType.MACed;
				} else {
					type = IDESFireEV1.CommunicationType.Plain;
				}
			}

			String authStatus = getAuthStatus();
			char statusKey = (char) View.MeasureSpec.getMode(0);
			long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
			Object[] statusHolder = new Object[1];
			decodeString(statusKey, (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 3,
					4933 - (ViewConfiguration.getKeyRepeatDelay() >> 16), statusHolder);
			// == compares references, so this matches only when getAuthStatus returns the same
			// interned String instance.
			if (authStatus == ((String) statusHolder[0]).intern()) {
				int step = stepCounter + 1;
				branchCounter = step % 128;
				type = IDESFireEV1.CommunicationType.Enciphered;
				if (step % 2 != 0) {
					// Division by zero: this path always ends in an ArithmeticException.
					int dividedAgain = 94 / 0;
				}
			}

			DESFireCommand command = new DESFireCommand((byte) 60, new byte[]{0}, type, this.mCmdSet);
			DESFireResponse response = new DESFireResponse(type, this.mCmdSet);
			// An EV1-style session that matches that status sets mIV from a MAC over 3C 00 before
			// sending.
			if (mIsAuthenticated && !this.mIsEv2Authenticated) {
				String status = getAuthStatus();
				Object[] holder = new Object[1];
				decodeString((char) (MotionEvent.axisFromString("") + 1), android.os.Process.getGidForName("") + 4,
						TextUtils.getTrimmedLength("") + 4933, holder);
				if (status == ((String) holder[0]).intern()) {
					mIV = calculateMac(new byte[]{60, 0});
				}
			}
			transceive(command, response);
			response.invalidResponse();

			boolean decryptData = false;
			// Authenticated answers are decrypted unless the status equals a second decoded text.
			if (mIsAuthenticated || this.mIsEv2Authenticated) {
				String status = getAuthStatus();
				char key = (char) View.resolveSize(0, 0);
				long uptime = SystemClock.uptimeMillis();
				Object[] holder = new Object[1];
				decodeString(key, (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 2, Color.alpha(0) + 4933, holder);
				decryptData = status != ((String) holder[0]).intern();
			}
			byte[] signature;
			if (decryptData) {
				signature = decrypt(response.getData());
			} else {
				signature = response.getData();
				stepCounter = (branchCounter + 71) % 128;
			}

			// Fewer than 56 bytes throw ApduStatusException; bytes beyond 56 are cut.
			if (signature.length < 56) {
				long uptime = SystemClock.uptimeMillis();
				Object[] holder = new Object[1];
				decodeString((char) (1 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1)),
						25 - TextUtils.getTrimmedLength(""),
						4936 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), holder);
				throw new ApduStatusException(((String) holder[0]).intern(), 0);
			}
			if (signature.length > 56) {
				branchCounter = (stepCounter + 51) % 128;
				signature = Arrays.copyOfRange(signature, 0, 56);
			}
			return signature;
		} catch (ArrayIndexOutOfBoundsException e) {
			Object[] holder = new Object[1];
			decodeString((char) (-1 - TextUtils.indexOf("", '0')), 39 - Color.green(0),
					(ViewConfiguration.getKeyRepeatDelay() >> 16) + 640, holder);
			throw new ApduStatusException(((String) holder[0]).intern(), 0);
		}
	}

	/**
	 * Command 0x55, MACed, with the mapped key set number.
	 */
	@Override
	public void rollKeySet(byte keySetNumber) {
		try {
			byte[] data = {(byte) DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI,
					keySetNumber)};
			IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.MACed;
			DESFireCommand command = new DESFireCommand((byte) 85, null, data, type, this.mCmdSet);
			if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
				int counter = stepCounter;
				int step = counter + 121;
				branchCounter = step % 128;
				if (step % 2 != 0) {
					command.mIsMacDataIncomplete = false;
				} else {
					command.mIsMacDataIncomplete = true;
				}
				counter += 113;
				branchCounter = counter % 128;
			}
			DESFireResponse response = new DESFireResponse(type, this.mCmdSet);
			transceive(command, response);
			DESFireUtil.invalidResponse(response);
			Logger2 logger = modulesObj.channel;
			LogLevel level = LogLevel.INFO;
			char tagKey = (char) (16387 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
			int tagLength = 10 - View.MeasureSpec.getMode(0);
			long packedChild = ExpandableListView.getPackedPositionForChild(0, 0);
			Object[] tagHolder = new Object[1];
			decodeString(tagKey, tagLength, (packedChild < 0L ? -1 : packedChild == 0L ? 0 : 1) + 70, tagHolder);
			String tag = ((String) tagHolder[0]).intern();
			Object[] messageHolder = new Object[1];
			decodeString((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
					TextUtils.indexOf("", '0', 0, 0) + 27, Gravity.getAbsoluteGravity(0, 0) + 1942, messageHolder);
			logger.log(level, tag, ((String) messageHolder[0]).intern());
		} catch (ArrayIndexOutOfBoundsException e) {
			Object[] holder = new Object[1];
			decodeString((char) View.resolveSizeAndState(0, 0, 0), (ViewConfiguration.getScrollBarSize() >> 8) + 39,
					ExpandableListView.getPackedPositionType(0L) + 640, holder);
			throw new ApduStatusException(((String) holder[0]).intern(), 0);
		}
	}

	@Override
	public void selectApplication(int applicationId) {
		int counter = stepCounter + 105;
		branchCounter = counter % 128;
		// The flag is cleared before the parent selection runs, so it stays cleared even if
		// selection throws.
		mIsEv2Authenticated = false;
		super.selectApplication(applicationId);
	}

	/**
	 * ISO SELECT of a virtual card by ID. Needs the ISO command set, a non-empty ID and both keys.
	 * A bare status word returns an empty array; a 36-byte answer in the expected format triggers
	 * a proof step; other answers return their data.
	 */
	@Override
	public byte[] selectVirtualCard(byte[] virtualCardId, SessionKey encryptionKey, SessionKey macKey) {
		Object[] tagHolder = new Object[1];
		decodeString((char) (16387 - KeyEvent.normalizeMetaState(0)),
				10 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
				69 - (ViewConfiguration.getScrollDefaultDelay() >> 16), tagHolder);
		String tag = ((String) tagHolder[0]).intern();
		if (getCommandSet() != IDESFireEV1.CommandSet.ISO) {
			Object[] holder = new Object[1];
			decodeString((char) KeyEvent.normalizeMetaState(0), 33 - android.os.Process.getGidForName(""),
					AndroidCharacter.getMirror('0') + 1137, holder);
			throw new ApduException(((String) holder[0]).intern(), 0);
		}
		if (virtualCardId == null || virtualCardId.length == 0) {
			float minVolume = AudioTrack.getMinVolume();
			char key = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 58870);
			float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
			Object[] holder = new Object[1];
			decodeString(key, 24 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
					ExpandableListView.getPackedPositionType(0L) + 1219, holder);
			throw new ApduException(((String) holder[0]).intern(), 0);
		}
		if (encryptionKey == null) {
			Object[] holder = new Object[1];
			decodeString((char) (ViewConfiguration.getLongPressTimeout() >> 16),
					(ViewConfiguration.getScrollBarFadeDuration() >> 16) + 31,
					1243 - (android.os.Process.myTid() >> 22), holder);
			throw new ApduException(((String) holder[0]).intern(), 0);
		}
		if (macKey == null) {
			Object[] holder = new Object[1];
			decodeString((char) Drawable.resolveOpacity(0, 0), TextUtils.lastIndexOf("", '0', 0) + 32,
					1274 - View.MeasureSpec.makeMeasureSpec(0, 0), holder);
			throw new ApduException(((String) holder[0]).intern(), 0);
		}

		Logger2 logger = modulesObj.channel;
		LogLevel info = LogLevel.INFO;
		StringBuilder idLog = new StringBuilder();
		Object[] idPrefix = new Object[1];
		decodeString((char) KeyEvent.normalizeMetaState(0), MotionEvent.axisFromString("") + 41,
				1305 - (ViewConfiguration.getKeyRepeatTimeout() >> 16), idPrefix);
		StringBuilder idLogWithPrefix = idLog.append(((String) idPrefix[0]).intern());
		logger.log(info, tag, ViewUtils.appendEncoded((EcKeyCodec) mUtility, virtualCardId, idLogWithPrefix));

		// SELECT by name: 00 A4 04 00 Lc <id> 00
		byte[] apdu = ((EcKeyCodec) CardSession.getProvider()).appendByte(new byte[1], (byte) -92);
		apdu = ((EcKeyCodec) CardSession.getProvider()).appendByte(apdu, (byte) 4);
		apdu = ((EcKeyCodec) CardSession.getProvider()).appendByte(apdu, (byte) 0);
		apdu = ((EcKeyCodec) CardSession.getProvider()).appendByte(apdu, (byte) virtualCardId.length);
		apdu = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{apdu, virtualCardId});
		// appendByte on new byte[1] starts from a zero class byte. Example: a 7-byte ID gives 00
		// A4 04 00 07, the ID, then 00.
		apdu = ((EcKeyCodec) CardSession.getProvider()).appendByte(apdu, (byte) 0);

		Logger2 commandLogger = modulesObj.channel;
		LogLevel debug = LogLevel.DEBUG;
		StringBuilder commandLog = new StringBuilder();
		char commandKey = (char) (44218 - View.MeasureSpec.getMode(0));
		float complexValue = TypedValue.complexToFloat(0);
		Object[] commandPrefix = new Object[1];
		decodeString(commandKey, 23 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
				1345 - (ViewConfiguration.getScrollDefaultDelay() >> 16), commandPrefix);
		StringBuilder commandLogWithPrefix = commandLog.append(((String) commandPrefix[0]).intern());
		commandLogger.log(debug, tag, ViewUtils.appendEncoded((EcKeyCodec) mUtility, apdu, commandLogWithPrefix));

		byte[] response = ((com.google.android.material.datepicker.h_2) modulesObj.transport).n(apdu);
		Logger2 responseLogger = modulesObj.channel;
		StringBuilder responseLog = new StringBuilder();
		long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
		char responseKey = (char) ((packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 20643);
		Object[] responsePrefix = new Object[1];
		decodeString(responseKey, 20 - Drawable.resolveOpacity(0, 0), TextUtils.indexOf("", "", 0) + 1368,
				responsePrefix);
		StringBuilder responseLogWithPrefix = responseLog.append(((String) responsePrefix[0]).intern());
		responseLogger.log(debug, tag, ViewUtils.appendEncoded((EcKeyCodec) mUtility, response, responseLogWithPrefix));
		DESFireUtil.invalidResponseISO(response);

		if (response.length == 2) {
			stepCounter = (branchCounter + 3) % 128;
			return new byte[0];
		}
		byte[] data = Arrays.copyOfRange(response, 0, response.length - 2);
		if (data.length == 36) {
			int counter = stepCounter + 47;
			int state = counter % 128;
			branchCounter = state;
			if ((counter % 2 != 0 ? data[1] == 81 : data[0] == 111) && data[1] == 34) {
				byte tagByte = data[2];
				if (tagByte == -123) {
					int step = state + 59;
					stepCounter = step % 128;
					if (step % 2 == 0 ? tagByte == 33 : data[3] == 32) {
						state += 31;
						stepCounter = state % 128;
						// Bytes 4..19 are a random value and 20..35 a 16-byte cryptogram,
						// decrypted in CBC mode with a zero IV under encryptionKey.
						byte[] random = Arrays.copyOfRange(data, 4, 20);
						byte[] encrypted = Arrays.copyOfRange(data, 20, data.length);
						byte[] decrypted = getmCbcAESCryptogram().decrypt(new byte[16], encrypted, encryptionKey);
						// Plaintext and random are joined, and removeZeroPadding drops the
						// trailing zero run and one byte before it.
						data = removeZeroPadding(((EcKeyCodec) CardSession.getProvider()).joinBytes(decrypted, random));
						Cipher2 ecbCipher = getmEcbAESCryptogram();
						// MAC under macKey over random || data; the odd-indexed bytes of the first
						// block are then kept as 8 bytes.
						byte[] mac = ecbCipher.mac(macKey,
								((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{random, data}));
						// Keep the odd-indexed bytes of the first block.
						int oddIndex = 1;
						int targetIndex = 0;
						while (oddIndex < 16) {
							branchCounter = (stepCounter + 43) % 128;
							mac[targetIndex] = mac[oddIndex];
							oddIndex += 2;
							targetIndex++;
						}
						byte[] truncatedMac = Arrays.copyOfRange(mac, 0, 8);
						// 13-byte APDU: 00 82 00 00, length 08, then the 8 MAC bytes.
						byte[] macApdu = new byte[13];
						macApdu[0] = 0;
						macApdu[1] = -126;
						macApdu[2] = 0;
						macApdu[3] = 0;
						macApdu[4] = 8;
						System.arraycopy(truncatedMac, 0, macApdu, 5, truncatedMac.length);

						Logger2 macLogger = modulesObj.channel;
						LogLevel macLevel = LogLevel.DEBUG;
						StringBuilder macCommandLog = new StringBuilder();
						long elapsed = SystemClock.elapsedRealtime();
						char macCommandKey = (char) ((elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 44217);
						Object[] macCommandPrefix = new Object[1];
						decodeString(macCommandKey, Color.red(0) + 23,
								1345 - (ViewConfiguration.getDoubleTapTimeout() >> 16), macCommandPrefix);
						StringBuilder macCommandLogWithPrefix = macCommandLog
								.append(((String) macCommandPrefix[0]).intern());
						macLogger.log(macLevel, tag,
								ViewUtils.appendEncoded((EcKeyCodec) mUtility, macApdu, macCommandLogWithPrefix));

						byte[] macResponse = ((com.google.android.material.datepicker.h_2) modulesObj.transport)
								.n(macApdu);
						Logger2 macResponseLogger = modulesObj.channel;
						StringBuilder macResponseLog = new StringBuilder();
						Object[] macResponsePrefix = new Object[1];
						decodeString((char) (20642 - TextUtils.indexOf("", '0', 0, 0)),
								19 - ImageFormat.getBitsPerPixel(0), 1368 - TextUtils.indexOf("", "", 0, 0),
								macResponsePrefix);
						StringBuilder macResponseLogWithPrefix = macResponseLog
								.append(((String) macResponsePrefix[0]).intern());
						macResponseLogger.log(macLevel, tag,
								ViewUtils.appendEncoded((EcKeyCodec) mUtility, macResponse, macResponseLogWithPrefix));
						DESFireUtil.invalidResponseISO(macResponse);
					}
				}
			}
		}
		return data;
	}

	/**
	 * Runs one command exchange. Before sending, it MACs or enciphers by the command's mode; then
	 * it sends every frame, fetches extra response frames and updates the EV2 counter and IVs;
	 * last, by the response's mode, it checks MACs, decrypts, strips padding and verifies CRCs.
	 */
	@Override
	public final void transceive(DESFireCommand in, DESFireResponse out) {
		char tagKey = (char) (16387 - Color.green(0));
		int tagLength = 10 - Gravity.getAbsoluteGravity(0, 0);
		long groupPosition = ExpandableListView.getPackedPositionForGroup(0);
		int tagOffset = (groupPosition < 0L ? -1 : groupPosition == 0L ? 0 : 1) + 69;
		Object[] tagOut = new Object[1];
		decodeString(tagKey, tagLength, tagOffset, tagOut);
		String tag = ((String) tagOut[0]).intern();
		switch (in.mComType) {
		case Plain:
			
			// Commands that checkCommand accepts skip the Plain MAC step.
			if (DESFireUtil.checkCommand(in))
				break;
			
			// EV1-style non-native sessions also MAC Plain commands; the returned value is not
			// stored.
			if (mIsAuthenticated && mCurrentAuth != IDESFireEV1.AuthType.Native && !mIsEv2Authenticated) {
				calcMAC(in);
			}
			break;
		case MACed:
			// The incomplete flag means the caller has already put the MAC into the data.
			if(!in.mIsMacDataIncomplete)
				in.mMAC = calcMAC(in);
			break;
		case Enciphered:
			encrypt(in);
			lastRotation = (rotationIndex + 35) % 128;
			break;
		default:
			break;
		}
		/* send Data*/
		while (in.hasAdditionalFrame()) {
			// Frames are cut to maxAPDULength and piccFrameSize. Sending stops early once
			// isValidResponse rejects an answer.
			byte[] frame = in.getFrameDESFireEV2(maxAPDULength, piccFrameSize);
			StringBuilder sentPrefix = new StringBuilder();
			char sentKey = (char) (ExpandableListView.getPackedPositionType(0L) + 44218);
			int sentLength = View.getDefaultSize(0, 0) + 23;
			int sentOffset = 1345 - (android.os.Process.myTid() >> 22);
			Object[] sentOut = new Object[1];
			decodeString(sentKey, sentLength, sentOffset, sentOut);
			sentPrefix.append(((String) sentOut[0]).intern());
			modulesObj.channel.log(LogLevel.VERBOSE, tag,
					ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, frame, sentPrefix));
			byte[] apdu = ((com.google.android.material.datepicker.h_2) modulesObj.transport).n(frame);
			StringBuilder receivedPrefix = new StringBuilder();
			char receivedKey = (char) (20643 - (android.os.Process.myTid() >> 22));
			int receivedLength = 20 - ExpandableListView.getPackedPositionGroup(0L);
			int receivedOffset = (KeyEvent.getMaxKeyCode() >> 16) + 1368;
			Object[] receivedOut = new Object[1];
			decodeString(receivedKey, receivedLength, receivedOffset, receivedOut);
			receivedPrefix.append(((String) receivedOut[0]).intern());
			modulesObj.channel.log(LogLevel.VERBOSE, tag,
					ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, apdu, receivedPrefix));
			out.addFrame(apdu);

			if (!DESFireUtil.isValidResponse(apdu, mCmdSet))
				break;
		}
        
		// A pending additional frame with no data yet returns before the counter update below.
		if (out.hasAdditionalFrame() && (out.mData == null || out.mData.length == 0))
			return;
		while (out.hasAdditionalFrame()) {
			byte[] additionalFrame = out.additionalFrame();
			StringBuilder sentPrefix = new StringBuilder();
			char sentKey = (char) View.MeasureSpec.getMode(0);
			int sentLength = View.resolveSize(0, 0) + 33;
			long uptimeMillis = SystemClock.uptimeMillis();
			int sentOffset = 5337 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
			Object[] sentOut = new Object[1];
			decodeString(sentKey, sentLength, sentOffset, sentOut);
			sentPrefix.append(((String) sentOut[0]).intern());
			modulesObj.channel.log(LogLevel.VERBOSE, tag,
					ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, additionalFrame, sentPrefix));
			byte[] apdu = ((com.google.android.material.datepicker.h_2) modulesObj.transport).n(additionalFrame);
			StringBuilder receivedPrefix = new StringBuilder();
			float pointLength = PointF.length(0.0F, 0.0F);
			char receivedKey = (char) (54173 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
			int receivedLength = Color.alpha(0) + 31;
			int receivedOffset = -16771847 - Color.rgb(0, 0, 0);
			Object[] receivedOut = new Object[1];
			decodeString(receivedKey, receivedLength, receivedOffset, receivedOut);
			receivedPrefix.append(((String) receivedOut[0]).intern());
			modulesObj.channel.log(LogLevel.VERBOSE, tag,
					ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, apdu, receivedPrefix));
			out.addFrame(apdu);

			rotationIndex = (lastRotation + 21) % 128;
		}

		// The counter is incremented after the exchange and before the response checks, so
		// checkMAC uses the new value. Example: a command sent with counter 4 has its answer
		// checked with 5, and the next command's IVs use 5 too.
		if (mIsEv2Authenticated) {
			char countKey = (char) (-1 - ImageFormat.getBitsPerPixel(0));
			int countLength = 41 - TextUtils.indexOf("", "");
			long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
			int countOffset = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 5399;
			Object[] countOut = new Object[1];
			decodeString(countKey, countLength, countOffset, countOut);
			modulesObj.channel.log(LogLevel.DEBUG, tag,
					new StringBuilder().append(((String) countOut[0]).intern()).append(this.mCommandCounter).toString());
			this.mCommandCounter++;
			char incrementedKey = (char) (TextUtils.indexOf("", "", 0, 0) + 1360);
			int incrementedLength = 40 - TextUtils.getOffsetBefore("", 0);
			int incrementedOffset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 5441;
			Object[] incrementedOut = new Object[1];
			decodeString(incrementedKey, incrementedLength, incrementedOffset, incrementedOut);
			modulesObj.channel.log(LogLevel.DEBUG, tag,
					new StringBuilder().append(((String) incrementedOut[0]).intern()).append(this.mCommandCounter).toString());
			// Derive the command and response IVs from the transaction identifier and the command counter
			byte[] tmp = null;
			byte[] sv2 = new byte[] { (byte) 0xa5, (byte) 0x5a };
			byte[] sv2Resp = new byte[] { (byte) 0x5a, (byte) 0xa5 };
			tmp = this.mTranscationIdentifier;
			byte[] cnt = ((EcKeyCodec) this.mUtility).intToBytes(this.mCommandCounter, 2);
			sv2 = ((EcKeyCodec) this.mUtility).concatAll(sv2, tmp, cnt, new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 });

			// The zeroed mIV and super.aes keep the previous mCmdIV out of this derivation.
			Arrays.fill(mIV, (byte) 0x00); // iv
			mCmdIV = super.aes(sv2, DESFireConstants.CipherMode.ENCRYPT);

			tmp = this.mTranscationIdentifier;
			cnt = ((EcKeyCodec) this.mUtility).intToBytes(this.mCommandCounter, 2);
			sv2Resp = ((EcKeyCodec) this.mUtility).concatAll(sv2Resp, tmp, cnt, new byte[] { (byte) 0x00, (byte) 0x00, (byte) 0x00,
					(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00 });
			Arrays.fill(mIV, (byte) 0x00); // iv
			mRspIV = super.aes(sv2Resp, DESFireConstants.CipherMode.ENCRYPT);
		}
		// Empty answers end here, after the counter update.
		if (out.mData == null || out.mData.length == 0)
			return;
		switch (out.mComType) {
		// Plain answers are MAC-checked only in EV1-style non-native sessions; a bad MAC throws
		// ApduException.
		case Plain:
			if (!DESFireUtil.checkCommand(in)) {
				lastRotation = (rotationIndex + 27) % 128;
				if (mCurrentAuth != IDESFireEV1.AuthType.Native &&
						mIsAuthenticated && !mIsEv2Authenticated && !checkMAC(out)) {
					char key = (char) (50560 - (ViewConfiguration.getPressedStateDuration() >> 16));
					int length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 11;
					int offset = ExpandableListView.getPackedPositionGroup(0L) + 5481;
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}
			break;
		case MACed:
			// MACed answers are checked when their length is 8 or 4 below the expected length, for
			// any non-ISO command set, or for ISO answers with SW1 0x91.
			if (out.mData.length == out.mExpectedDataLength-8 || out.mData.length == out.mExpectedDataLength-4 || 
					( (mCmdSet != IDESFireEV1.CommandSet.ISO) ||  (((mCmdSet == IDESFireEV1.CommandSet.ISO) && ((out.mSW1 & 0xFF) == 0x91)) ))) { // For non iso commands && also iso commands which has wrapped response.
				if (!checkMAC(out)) {
					char key = (char) (50560 - Color.argb(0, 0, 0, 0));
					float complexFloat = TypedValue.complexToFloat(0);
					int length = (complexFloat > 0.0F ? 1 : complexFloat == 0.0F ? 0 : -1) + 11;
					int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 5481;
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}
			break;
		case Enciphered:
			// EV2: the MAC is checked first, then the data is decrypted with the response IV.
			if (mIsEv2Authenticated){
				if(checkMAC(out)){
					out.mData = decrypt(out.mData);					
					int originalLength = out.mData.length;
					// The scan stops at the last 0x80 and cuts there. Example: 32 bytes of 20 data
					// bytes, 0x80 and 11 zeros leave 20. A block without 0x80 runs the index below
					// zero and throws ArrayIndexOutOfBoundsException.
					if(originalLength != 0){
						// Cut the data at the 0x80 padding marker
						while((out.mData[originalLength-1]&0xFF)!=0x80)
							originalLength--;
						originalLength -= 1;
					}
					out.mData= Arrays.copyOfRange(out.mData, 0, originalLength);
					// -1 means the expected length is unknown and 0 asks for the whole file.
					// Otherwise the result is cut to that length.
					if(out.mExpectedDataLength > 0){
						rotationIndex = (lastRotation + 111) % 128;
						out.mData = Arrays.copyOfRange(out.mData, 0, out.mExpectedDataLength);
					
					}
					// EV2 answers leave the switch here and skip the CRC checks below.
					break;
					
				}else {
					char key = (char) (50560 - View.MeasureSpec.getMode(0));
					int length = 11 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
					float complexFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
					int offset = 5481 - (complexFraction > 0.0F ? 1 : complexFraction == 0.0F ? 0 : -1);
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}else{
				out.mData = decrypt(out.mData);
				char key = (char) (105 - (ViewConfiguration.getTapTimeout() >> 16));
				long packedGroup = ExpandableListView.getPackedPositionForGroup(0);
				int length = (packedGroup < 0L ? -1 : packedGroup == 0L ? 0 : 1) + 17;
				int offset = KeyEvent.keyCodeFromString("") + 5492;
				Object[] result = new Object[1];
				decodeString(key, length, offset, result);
				StringBuilder prefix = new StringBuilder().append(((String) result[0]).intern());
				modulesObj.channel.log(LogLevel.DEBUG, tag,
						ViewUtils.appendEncoded((EcKeyCodec) this.mUtility, out.mData, prefix));
			}
			int actualLength = out.mData.length;
			// Commands 0xBD, 0xBB and 0x51 use the padding method; other commands trim trailing
			// zero bytes.
			boolean usesPaddingMethod = in.getCommand() == (byte) 0xbd;
			if (!usesPaddingMethod) {
				rotationIndex = (lastRotation + 47) % 128;
				usesPaddingMethod = in.getCommand() == (byte) 0xbb || in.getCommand() == 0x51;
			}
			if (!usesPaddingMethod) {
				// Trims trailing zeros when the second-last byte is zero. Example: a b c 0 0 0 0 0
				// ends at 3 bytes, a b c.
				if (actualLength != 0 && actualLength > 2 && out.mData[actualLength - 2] == 0x00) {
					while (actualLength > 2){
						rotationIndex = (lastRotation + 123) % 128;
						if (out.mData[--actualLength - 1] != 0x0)
							break;
					}
				}
			} else {
				int crcLen;
				// Native CRCs are 2 bytes and others 4; an unknown expected length (-1) counts as
				// 0.
				if(mCurrentAuth == IDESFireEV1.AuthType.Native)
					crcLen = 2;
				else
					crcLen = 4;
				int expectedLength = out.mExpectedDataLength;
				if (expectedLength != -1) {
					int next = lastRotation + 119;
					rotationIndex = next % 128;
					if (next % 2 != 0)
						throw null;
				} else {
					expectedLength = 0;
				}
				CryptoConstants paddingMethod = out.paddingMethod;
				int paddingIndicator = (byte)0x00;
				// ISO3 padding cuts at the last 0x80, with no CRC or length floor. Other padding
				// trims trailing zeros while the length stays above expected length plus CRC.
				if(paddingMethod == CryptoConstants.ISO3){
					paddingIndicator = (byte)0x80;
					rotationIndex = (lastRotation + 97) % 128;
					crcLen = 0;
					expectedLength = 0;
				}
				
				if (actualLength != 0) {
					lastRotation = (rotationIndex + 49) % 128;
					if (paddingMethod == CryptoConstants.ISO3) {
						while (actualLength > expectedLength + crcLen) {
							if (out.mData[--actualLength] == paddingIndicator)
								break;
						}
					} else {
						while (actualLength > expectedLength + crcLen) {
							if (out.mData[actualLength - 1] != paddingIndicator)
								break;
							actualLength--;
						}
					}
				}
			}
			out.mData = Arrays.copyOfRange(out.mData, 0, actualLength);
			// Native sessions check a CRC16 over data plus CRC and then drop the last 2 bytes.
			if (mCurrentAuth == IDESFireEV1.AuthType.Native) {
				if (((EcKeyCodec) this.mUtility).hasValidCrc16(out.mData)) {
					out.mData = Arrays.copyOfRange(out.mData, 0, actualLength - 2);
					break;
				} else {
					char key = (char) Color.red(0);
					int length = 16 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
					int offset = Color.green(0) + 5509;
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}
			if(out.mData.length > 0){
				// Other sessions check a CRC32 over data || SW2 || CRC. Example: 8 data bytes and
				// a 4-byte CRC make a 13-byte check input and leave 8 bytes.
				byte[] dataForCrcCheck = ((EcKeyCodec) this.mUtility).concatAll(
						Arrays.copyOfRange(out.mData, 0,out.mData.length - 4), // data
						new byte[]{out.mSW2},
						Arrays.copyOfRange(out.mData, out.mData.length - 4, out.mData.length ) //CRC
					);
				if (((EcKeyCodec) this.mUtility).hasValidCrc32(dataForCrcCheck)) {
					out.mData = Arrays.copyOfRange(out.mData, 0, actualLength - 4);
					break;
				} else {
					float maxVolume = AudioTrack.getMaxVolume();
					char key = (char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
					int length = 16 - TextUtils.indexOf("", "");
					int offset = 5508 - TextUtils.lastIndexOf("", '0', 0);
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
			}
			// Both CRC branches leave the switch, so this length check runs only when the data was
			// cut to nothing.
			if(out.mExpectedDataLength !=-1){
				boolean expectedLengthSet = false;
				if (out.mExpectedDataLength == 0) {
					int next = rotationIndex + 81;
					lastRotation = next % 128;
					byte command = in.getCommand();
					if (next % 2 == 0 ? command == 0x37 : command == (byte) 0xbb) {
						out.mExpectedDataLength = out.mData.length-4;
						expectedLengthSet = true;
					}
				}
				if(!expectedLengthSet && out.mData.length != out.mExpectedDataLength) {
					char key = (char) (40089 - View.MeasureSpec.makeMeasureSpec(0, 0));
					int length = KeyEvent.getDeadChar(0, 0) + 28;
					int offset = (ViewConfiguration.getScrollBarSize() >> 8) + 5525;
					Object[] result = new Object[1];
					decodeString(key, length, offset, result);
					throw new ApduException(((String) result[0]).intern(), 0);
				}
				out.mData = Arrays.copyOfRange(out.mData, 0, out.mExpectedDataLength);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the file settings (getFileSettings maps the number itself), checks that it is a record
	 * file, and calls the five-argument overload with the mapped number and the mode for 0xDB.
	 * That overload masks and maps the number it gets once more.
	 */
	@Override
	public void updateRecord(int fileNo, int scrRecNo, int desRecNo, byte[] data) {
		lastRotation = (rotationIndex + 31) % 128;
		if(mType == CardType.DESFIRE_EV2){
			AnalyticsTracker tracker = AnalyticsTracker.getInstance();
			char key = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 60192);
			int length = 69 - (ViewConfiguration.getPressedStateDuration() >> 16);
			int offset = 5927 - TextUtils.lastIndexOf("", '0');
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			tracker.parseAndLogEvent(((String) result[0]).intern());
			rotationIndex = (lastRotation + 39) % 128;
		}
		final DESFireFile.FileSettings fSettings;
		
		try {
			fSettings = getFileSettings(fileNo);
			ParameterValidator.validateFileSettingsForRecordFile(fSettings);
			updateRecord(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), scrRecNo, desRecNo, data, getCorrectCommunicationSettingsApplied(fSettings, (byte) 0xDB));
		} catch (ArrayIndexOutOfBoundsException e) {
			char key = (char) View.resolveSizeAndState(0, 0, 0);
			int length = View.combineMeasuredStates(0, 0) + 19;
			int offset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 701;
			Object[] result = new Object[1];
			decodeString(key, length, offset, result);
			throw new ApduStatusException(((String) result[0]).intern(), 0);
		}
	}

	/**
	 * Maps the file number for the secondary application before the parent writes the data.
	 */
	@Override
	public void writeData(int fileNo, int offset, byte[] data) {
		rotationIndex = (lastRotation + 15) % 128;
		
		super.writeData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), offset, data);
		int next = rotationIndex + 51;
		lastRotation = next % 128;
		if (next % 2 == 0)
			throw null;
	}
	/**
	 * Maps the file number for the secondary application before the parent writes the record.
	 */
	@Override
	public void writeRecord(int fileNo, int offset, byte[] data) {
		rotationIndex = (lastRotation + 93) % 128;
		super.writeRecord(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), offset, data);
		int next = rotationIndex + 81;
		lastRotation = next % 128;
		if (next % 2 == 0)
			throw null;
	}
	/**
	 * Maps the file number before the parent clears the record file in the given mode.
	 */
	@Override
	public void clearRecordFile(int fileNo, IDESFireEV1.CommunicationType commType) {
		rotationIndex = (lastRotation + 103) % 128;
		super.clearRecordFile(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), commType);
		int next = rotationIndex + 5;
		lastRotation = next % 128;
		if (next % 2 == 0)
			throw null;
	}
	/**
	 * Passes AID, key settings, DF name and ISO file ID straight to the parent.
	 */
	@Override
	public void createApplication(byte[] aid, EV2ApplicationKeySettings keySettings, byte[] dfName, byte[] isoFileID) {
		int next = lastRotation + 51;
		rotationIndex = next % 128;
		int parity = next % 2;
		super.createApplication(aid, keySettings, dfName, isoFileID);
		if (parity != 0)
			throw null;
	}

    /**
     * Variant with ISO data. The key settings must flag an ISO file identifier, isoFileId must be
     * 2 bytes and the properties at most 16. isoFileName_Bytes and createIsoFile_Bytes fill the
     * helper's two key block slots, so both must be non-null.
     */
    @Override
    public void createMISmartApplication(
        byte[] aid_Bytes,
        EV2ApplicationKeySettings appKeySettings,
        MISmartApplicationSettings misAppSettings,
        byte[] isoFileName_Bytes,
        byte[] createIsoFile_Bytes,
        byte[] isoFileId_Bytes,
        byte[] isoApplicationProperties_Bytes) {
        if (!appKeySettings.isIsoFileIdentifierPresent()) {
            char key = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
            int length = 66 - (android.os.Process.myTid() >> 22);
            int offset = TextUtils.lastIndexOf("", '0', 0) + 2482;
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }

        if (isoFileId_Bytes == null) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            char key = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 1428);
            int length = TextUtils.lastIndexOf("", '0', 0) + 29;
            int offset = (android.os.Process.myTid() >> 22) + 2547;
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }

        if (isoFileId_Bytes.length != 2) {
            char key = (char) (27653 - (ViewConfiguration.getTapTimeout() >> 16));
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int length = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 43;
            int offset = 2574 - TextUtils.lastIndexOf("", '0', 0);
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        }

        if (isoApplicationProperties_Bytes != null) {
            hopCounter = (hopState + 85) % 128;
            if (isoApplicationProperties_Bytes.length > 16) {
                char key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                int length = ExpandableListView.getPackedPositionType(0L) + 53;
                int offset = Color.argb(0, 0, 0, 0) + 2619;
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                String message = ((String) out[0]).intern();
                throw new ApduException(message, 0);
            }
        }

        CryptoUtility mUtility = this.mUtility;
        // Command data: AID, DAM slot number, slot version, quota, key settings, ISO file ID and
        // properties.
        byte[] cmdParams = ((EcKeyCodec) mUtility).concatAll(new byte[][] {
                aid_Bytes,
                (misAppSettings.getDamSlotNo()),
                new byte[] { (misAppSettings.getDamSlotVersion()) },
                misAppSettings.getQuotaLimit(),
                appKeySettings.toByteArray(),
                isoFileId_Bytes,
                isoApplicationProperties_Bytes });

        this.createMISmartApplicationHelper(cmdParams, isoFileName_Bytes, createIsoFile_Bytes);
        int step = hopState + 75;
        hopCounter = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
    }

    /**
     * Maps the file number before the parent writes the data in the given mode.
     */
    @Override
    public void writeData(int fileNo, int offset, byte[] data,
                          IDESFireEV1.CommunicationType commMode) {
        hopState = (hopCounter + 59) % 128;
        super.writeData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), offset,
            data, commMode);
        hopCounter = (hopState + 7) % 128;
    }

    /**
     * Maps the file number before the parent writes the record in the given mode.
     */
    @Override
    public void writeRecord(int fileNo, int offset, byte[] data,
                            IDESFireEV1.CommunicationType commMode) {
        hopState = (hopCounter + 123) % 128;
        super.writeRecord(
                DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, this.iSAI, fileNo),
                offset,
                data,
                commMode);
        hopState = (hopCounter + 73) % 128;
    }

    /**
     * Maps the file number before the parent sends the credit in the given mode.
     */
    @Override
    public void credit(int fileNo, int value, IDESFireEV1.CommunicationType commMode) {
        int step = hopCounter + 73;
        hopState = step % 128;
        if (step % 2 != 0) {
            super.credit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, this.iSAI, fileNo), value, commMode);
            throw null;
        }
        super.credit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, this.iSAI, fileNo), value, commMode);
    }

    /**
     * Maps the file number before the parent sends the debit in the given mode.
     */
    @Override
    public void debit(int fileNo, int value, IDESFireEV1.CommunicationType commMode) {
        int step = hopState + 87;
        hopCounter = step % 128;
        if (step % 2 == 0) {
            super.debit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo), value, commMode);
            throw null;
        }
        super.debit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo), value, commMode);
    }

    /**
     * Reads a value file with 0x6C and the mapped file number, expecting 4 value bytes, which
     * bytesToInt turns into the result.
     */
    @Override
    public int getValue(int fileNo, IDESFireEV1.CommunicationType commMode) {
        if (this.mType == CardType.REPORTED) {
            int step = hopCounter + 67;
            hopState = step % 128;
            AnalyticsTracker tracker;
            Object event;
            if (step % 2 != 0) {
                tracker = AnalyticsTracker.getInstance();
                char key = (char) (Color.rgb(1, 1, 1) + 16787742);
                int length = 77 << ViewConfiguration.getFadingEdgeLength() * 42;
                int offset = android.os.Process.myTid() / 11 + 1766;
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                event = out[0];
            } else {
                tracker = AnalyticsTracker.getInstance();
                char key = (char) (Color.rgb(0, 0, 0) + 16787742);
                int length = 65 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                int offset = 3176 - (android.os.Process.myTid() >> 22);
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                event = out[0];
            }
            tracker.parseAndLogEvent(((String) event).intern());
        }
        int finalValue;
        try {
            ParameterValidator.validateFileNumberRangeForDESFire(fileNo);
            int fileNumber = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, (fileNo));
            Logger2 logger = modulesObj.channel;
            LogLevel level = LogLevel.DEBUG;
            long uptimeMillis = SystemClock.uptimeMillis();
            char tagKey = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 16386);
            int tagLength = 9 - android.os.Process.getGidForName("");
            int tagOffset = ExpandableListView.getPackedPositionChild(0L) + 70;
            Object[] tagOut = new Object[1];
            decodeString(tagKey, tagLength, tagOffset, tagOut);
            String tag = ((String) tagOut[0]).intern();
            StringBuilder builder = new StringBuilder();
            char fileKey = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            int fileLength = 29 - TextUtils.lastIndexOf("", '0');
            int fileOffset = KeyEvent.getDeadChar(0, 0) + 3241;
            Object[] fileOut = new Object[1];
            decodeString(fileKey, fileLength, fileOffset, fileOut);
            StringBuilder fileBuilder = builder.append(((String) fileOut[0]).intern())
                    .append(fileNumber);
            char typeKey = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 25946);
            float complexToFloat = TypedValue.complexToFloat(0);
            int typeLength = 20 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            int typeOffset = 3271 - TextUtils.indexOf("", "", 0);
            Object[] typeOut = new Object[1];
            decodeString(typeKey, typeLength, typeOffset, typeOut);
            logger.log(level, tag, fileBuilder.append(((String) typeOut[0]).intern()).append(commMode.name()).toString());
            // The command goes out with the one mapped file number byte, MACed under EV2 unless
            // the file's mode is Plain, as ReadData does; the response is handled in commMode.
            DESFireCommand command = new DESFireCommand(
                    (byte) 0x6C,
                    new byte[] { (byte) fileNumber },
                    getCommunicationTypeForReadDataAndRecordsCommands(commMode),
                    getCommandSet());
            DESFireResponse response = new DESFireResponse(
                    (commMode),
                    getCommandSet());
            // The expected length of 4 lets transceive check and trim the enciphered answer.
            response.setExpectedDataLength(4);
            transceive(command, response);
            response.invalidResponse();
            CryptoUtility mUtility = this.mUtility;
            finalValue = ((EcKeyCodec) mUtility).bytesToInt(response.getData());
            Logger2 valueLogger = modulesObj.channel;
            char valueTagKey = (char) (16386 - (byte) KeyEvent.getModifierMetaStateMask());
            int valueTagLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 10;
            int valueTagOffset = KeyEvent.normalizeMetaState(0) + 69;
            Object[] valueTagOut = new Object[1];
            decodeString(valueTagKey, valueTagLength, valueTagOffset, valueTagOut);
            String valueTag = ((String) valueTagOut[0]).intern();
            StringBuilder valueBuilder = new StringBuilder();
            char valueKey = (char) TextUtils.getOffsetBefore("", 0);
            int valueLength = KeyEvent.keyCodeFromString("") + 17;
            int valueOffset = TextUtils.lastIndexOf("", '0') + 3292;
            Object[] valueOut = new Object[1];
            decodeString(valueKey, valueLength, valueOffset, valueOut);
            valueLogger.log(level, valueTag, valueBuilder.append(((String) valueOut[0]).intern()).append(finalValue).toString());
        } catch (ArrayIndexOutOfBoundsException e) {
            char key = (char) KeyEvent.normalizeMetaState(0);
            int length = View.MeasureSpec.makeMeasureSpec(0, 0) + 19;
            int offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 701;
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        int step = hopCounter + 43;
        hopState = step % 128;
        if (step % 2 != 0) {
            int trap = 48 / 0;
        }
        return finalValue;
    }

    /**
     * Maps the file number before the parent sends the limited credit in the given mode.
     */
    @Override
    public void limitedCredit(int fileNo, int value, IDESFireEV1.CommunicationType commMode) {
        int step = hopState + 65;
        hopCounter = step % 128;
        if (step % 2 == 0) {
            super.limitedCredit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo), value, commMode);
            throw null;
        }
        super.limitedCredit(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo), value, commMode);
        int next = hopCounter + 63;
        hopState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    /**
     * rounds must be 1..8. A null key is allowed only with an AES session; native and ISO
     * sessions, and an unauthenticated card, need a key. The sequence is always
     * prepareProximityCheck, the rounds, then verifyPC.
     */
    @Override
    public void proximityCheck(SessionKey sessKey, int rounds) {
        int step = (hopCounter + 51) % 128;
        hopState = step;
        if (rounds > 0 && rounds <= 8) {
            if (sessKey == null) {
                step += 111;
                hopCounter = step % 128;
                if (!mIsAuthenticated) {
                    char key = (char) (39444 - Color.blue(0));
                    int length = 140 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    int offset = 4312 - (KeyEvent.getMaxKeyCode() >> 16);
                    Object[] out = new Object[1];
                    decodeString(key, length, offset, out);
                    String message = ((String) out[0]).intern();
                    throw new ApduException(message, 0);
                }
            }

            IDESFireEV1.AuthType currentAuth = this.mCurrentAuth;
            if (currentAuth != IDESFireEV1.AuthType.Native) {
                int next = hopState + 99;
                hopCounter = next % 128;
                if (next % 2 == 0) {
                    IDESFireEV1.AuthType type = IDESFireEV1.AuthType.Native;
                    throw null;
                }
                if (currentAuth != IDESFireEV1.AuthType.ISO) {
                    prepareProximityCheck();
                    proximityCheck(rounds);
                    verifyPC(sessKey);
                    return;
                }
            }

            if (sessKey == null) {
                char key = (char) TextUtils.getCapsMode("", 0, 0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                int length = 90 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                int offset = 4451 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                String message = ((String) out[0]).intern();
                throw new ApduException(message, 0);
            }

            prepareProximityCheck();
            proximityCheck(rounds);
            verifyPC(sessKey);
            return;
        }
        char key = (char) (47132 - (ViewConfiguration.getLongPressTimeout() >> 16));
        int length = (ViewConfiguration.getLongPressTimeout() >> 16) + 66;
        int offset = 4246 - TextUtils.getOffsetBefore("", 0);
        Object[] out = new Object[1];
        decodeString(key, length, offset, out);
        String message = ((String) out[0]).intern();
        throw new ApduException(message, 0);
    }

    /**
     * Delegates AID selection with its session key to the ISO session wrapper.
     */
    @Override
    public byte[] isoSelect(byte[] aid, SessionKey sessionKey) {
        int step = hopCounter + 71;
        hopState = step % 128;
        if (step % 2 != 0) {
            iso.select(aid, sessionKey);
            throw null;
        }
        return iso.select(aid, sessionKey);
    }

    /**
     * Maps the file number before the parent reads in the given mode and format.
     */
    @Override
    public byte[] readData(int fileNo, int offset, int length,
            IDESFireEV1.CommunicationType commMode, int format) {
        hopCounter = (hopState + 109) % 128;
        byte[] response = super.readData(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo),
                offset, length, commMode, format);
        int step = hopCounter + 123;
        hopState = step % 128;
        if (step % 2 != 0) {
            int trap = 86 / 0;
        }
        return response;
    }

    /**
     * Maps the file number before the parent reads the records in the given mode and format.
     */
    @Override
    public byte[] readRecords(int fileNo, int offset, int length, int size, IDESFireEV1.CommunicationType commMode, int format) {
        int step = hopState + 75;
        hopCounter = step % 128;
        if (step % 2 == 0) {
            super.readRecords(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, this.iSAI, fileNo),
                    offset, length, size, commMode, format);
            throw null;
        }
        byte[] records = super.readRecords(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, this.iSAI, fileNo),
                offset, length, size, commMode, format);
        hopCounter = (hopState + 69) % 128;
        return records;
    }

    /**
     * The file type and auth state are updated only when the parent returns an answer.
     */
    @Override
    public byte[] isoSelectFile(boolean fileSelection, byte optionIndex, boolean writeRecord, byte[] path) {
        int step = hopState + 123;
        hopCounter = step % 128;
        if (step % 2 == 0) {
            super.isoSelectFile(fileSelection, optionIndex, writeRecord, path);
            throw null;
        }
        byte[] returnValue = super.isoSelectFile(fileSelection, optionIndex, writeRecord, path);
        if (returnValue != null) {
            hopCounter = (hopState + 91) % 128;
            updateSelectedFileTypeAndAuthStatus(optionIndex);
        }
        return returnValue;
    }

    /**
     * Selects by two 3-byte IDs with command 0x5A; IDs above 0xFFFFFF throw ApduException. On
     * success both IDs are stored, authentication is dropped, and the ISO file type becomes MF for
     * application 0 and DF otherwise.
     */
    @Override
    public final void selectApplication(int aid, int fid) {
        int step = (hopState + 95) % 128;
        hopCounter = step;
        try {
            if (aid <= 0xFFFFFF) {
                step += 107;
                hopState = step % 128;
                if (step % 2 != 0) {
                    throw null;
                }
                if (fid <= 0xFFFFFF) {
                    byte[] sendByte = ((EcKeyCodec) mUtility).intToBytes(aid, 3);
                    byte[] recvByte = ((EcKeyCodec) mUtility).intToBytes(fid, 3);

                    DESFireCommand command = new DESFireCommand(
                            (byte) 0x5A,
                            sendByte,
                            recvByte,
                            IDESFireEV1.CommunicationType.Plain,
                            mCmdSet);
                    DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
                    transceive(command, response);

                    // The status is checked only through the SW bytes.
                    DESFireUtil.invalidResponseISO(response.getSW1SW2());
                    mSelectedApplication = aid;
                    mSelectedApplication2 = fid;
                    mIsEv2Authenticated = false;
                    mIsAuthenticated = false;
                    DESFireConstants.SELECTED_ISO_FILE_TYPE isoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.MF;
                    if (aid != 0) {
                        isoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.DF;
                        hopState = (hopCounter + 91) % 128;
                    }
                    mSelectedIsoFileType = isoFileType;
                    Logger2 logger = modulesObj.channel;
                    LogLevel level = LogLevel.DEBUG;
                    char tagKey = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 16387);
                    float complexToFloat = TypedValue.complexToFloat(0);
                    int tagLength = 10 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                    int tagOffset = View.resolveSize(0, 0) + 69;
                    Object[] tagOut = new Object[1];
                    decodeString(tagKey, tagLength, tagOffset, tagOut);
                    String tag = ((String) tagOut[0]).intern();
                    char messageKey = (char) View.combineMeasuredStates(0, 0);
                    int messageLength = KeyEvent.keyCodeFromString("") + 34;
                    int messageOffset = (ViewConfiguration.getScrollBarSize() >> 8) + 3142;
                    Object[] messageOut = new Object[1];
                    decodeString(messageKey, messageLength, messageOffset, messageOut);
                    logger.log(level, tag, ((String) messageOut[0]).intern());
                    return;
                }
            }
            float scrollFriction = ViewConfiguration.getScrollFriction();
            char key = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1);
            int length = (ViewConfiguration.getJumpTapTimeout() >> 16) + 40;
            int offset = Color.alpha(0) + 3102;
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduException(message, 0);
        } catch (ArrayIndexOutOfBoundsException e) {
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            char key = (char) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
            int length = (ViewConfiguration.getFadingEdgeLength() >> 16) + 39;
            int offset = android.os.Process.getGidForName("") + 641;
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduStatusException(message, 0);
        }
    }

    /**
     * Requires a selected application, then maps the file number before the parent creates the
     * file with its ISO ID.
     */
    @Override
    public final void createFile(
            int fileNo,
            byte[] isoFileId_Bytes,
            final DESFireFile.FileSettings settings) {
        hopState = (hopCounter + 89) % 128;
        try {
            DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
            super.createFile(DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, this.iSAI, fileNo),
                    isoFileId_Bytes, settings);
        } catch (ArrayIndexOutOfBoundsException e) {
            float pointLength = PointF.length(0.0F, 0.0F);
            char key = (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
            int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 39;
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int offset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 640;
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ApduStatusException(message, 0);
        }
        hopCounter = (hopState + 13) % 128;
    }


	/**
	 * Passed to the parent without EV2; under EV2 it throws ApduException with code 0.
	 */
	@Override
	public byte[] isoReadBinary(byte[] id, int offset, int bytesToRead) {
		decodeCounter = (stepCounter + 13) % 128;
		if (!mIsEv2Authenticated) {
			byte[] result = super.isoReadBinary(id, offset, bytesToRead);
			int step = stepCounter + 105;
			decodeCounter = step % 128;
			if (step % 2 != 0) {
				int unused = 65 / 0;
			}
			return result;
		}
		else{
			// Messages are stored encoded; decodeString writes the plain text into the array
			Object[] message = new Object[1];
			decodeString((char) TextUtils.indexOf("", "", 0, 0),
					60 - View.resolveSizeAndState(0, 0, 0),
					TextUtils.indexOf("", "", 0, 0) + 3809, message);
			throw new ApduException(((String) message[0]).intern(), 0);
		}
	}

	/**
	 * Validates the data, masks fileNo to 7 bits, validates it and the offset, and maps it.
	 */
	@Override
	public void updateRecord(int fileNo, int recordNo, int offset, byte[] data, IDESFireEV1.CommunicationType communicationType) {
		try {
            ParameterValidator.validateDataForRecordFile(data);
            int maskedFileNo = fileNo & 0x7F;
            ParameterValidator.validateFileNumberForRecordFile(maskedFileNo);
            ParameterValidator.validateOffsetInRecordForRecordFile(offset);
            int cardFileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, iSAI, maskedFileNo);

            Logger2 logger = modulesObj.channel;
            LogLevel level = LogLevel.DEBUG;
            Object[] tag = new Object[1];
            decodeString((char) (Drawable.resolveOpacity(0, 0) + 16387),
                    10 - View.resolveSizeAndState(0, 0, 0),
                    69 - ExpandableListView.getPackedPositionType(0L), tag);
            String logTag = ((String) tag[0]).intern();

            StringBuilder message = new StringBuilder();
            Object[] part = new Object[1];
            decodeString((char) (60751 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)),
                    33 - (byte) KeyEvent.getModifierMetaStateMask(),
                    ExpandableListView.getPackedPositionChild(0L) + 5843, part);
            message.append(((String) part[0]).intern()).append(fileNo);
            decodeString((char) (Long.compare(SystemClock.currentThreadTimeMillis(), -1L) - 1),
                    TextUtils.indexOf("", '0') + 18,
                    TextUtils.lastIndexOf("", '0', 0) + 5877, part);
            message.append(((String) part[0]).intern()).append(offset);
            decodeString((char) (TextUtils.lastIndexOf("", '0', 0) + 41131),
                    KeyEvent.normalizeMetaState(0) + 7,
                    (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 5893, part);
            message.append(((String) part[0]).intern()).append(((EcKeyCodec) mUtility).bytesToHex(data));
            decodeString((char) (25945 - ExpandableListView.getPackedPositionChild(0L)),
                    21 - Long.signum(android.os.Process.getElapsedCpuTime()),
                    3271 - (ViewConfiguration.getWindowTouchSlop() >> 8), part);
            message.append(((String) part[0]).intern()).append(communicationType.name());
            logger.log(level, logTag, message.toString());

			final byte cmd = (byte) 0xDB;
			// getProperFrameCommand turns 0xDB into 0xBA unless frames are 64 bytes.
			final byte frameCmd = getProperFrameCommand(cmd);

			// Header: file number, record number (3 bytes), offset (3) and data length (3), 10
			// bytes, followed by the data.
			final byte[] payload = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{
					{(byte) cardFileNo},
					((EcKeyCodec) mUtility).intToBytes(recordNo, 3),
					((EcKeyCodec) mUtility).intToBytes(offset, 3),
					((EcKeyCodec) mUtility).intToBytes(data.length, 3)
			});

			DESFireCommand cmdTemplate = new DESFireCommand(frameCmd, payload, data, communicationType, getCommandSet());
			DESFireResponse resTemplate = new DESFireResponse(CommunicationType.Plain, getCommandSet());

			transceive(cmdTemplate, resTemplate);

			resTemplate.invalidResponse();

            Object[] doneTag = new Object[1];
            decodeString((char) (ExpandableListView.getPackedPositionGroup(0L) + 16387),
                    Long.signum(ViewConfiguration.getZoomControlsTimeout()) + 9,
                    69 - Color.argb(0, 0, 0, 0), doneTag);
            String doneLogTag = ((String) doneTag[0]).intern();
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            float minVolume = AudioTrack.getMinVolume();
            Object[] doneMessage = new Object[1];
            decodeString((char) (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                    29 - Long.signum(elapsedRealtime),
                    5900 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), doneMessage);
            modulesObj.channel.log(level, doneLogTag, ((String) doneMessage[0]).intern());

		} catch (ArrayIndexOutOfBoundsException e) {
			Object[] error = new Object[1];
			decodeString((char) View.MeasureSpec.getMode(0),
					19 - TextUtils.indexOf("", ""),
					701 - View.getDefaultSize(0, 0), error);
			throw new ApduStatusException(((String) error[0]).intern(), 0);
		}
		int step = decodeCounter + 7;
		stepCounter = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
	}

	/**
	 * pcdCap is ignored; the call is a plain non-first EV2 authentication.
	 */
	@Override
	@Deprecated
	public void authenticateEV2NonFirst(int keyNo, SessionKey key, byte[] pcdCap) {
		decodeCounter = (stepCounter + 75) % 128;
		authenticateEV2NonFirst(keyNo, key);
		int step = decodeCounter + 37;
		stepCounter = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
	}

	/**
	 *
	 * @return Calculated MAC
	 */
	@Override
    public byte[] generateMISmartAppMAC(byte[] desiredDesfireAppId, EV2ApplicationKeySettings ev2AppSettings, MISmartApplicationSettings miSmartAppSettings, byte[] appAuthKey, SessionKey sessionKey, KeyType keyType, byte[] isoFileId, byte[] appData) {
		// The AID must be 3 bytes and appAuthKey 32, the key settings must flag an ISO file ID,
		// and isoFileId must be 2 bytes; appData is optional but limited in size.
		if (desiredDesfireAppId == null) {
			Object[] message = new Object[1];
			decodeString((char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 2045),
					(ViewConfiguration.getFadingEdgeLength() >> 16) + 37,
					2785 - TextUtils.indexOf("", "", 0), message);
			throw new ApduException(((String) message[0]).intern(), 0);
		}
		if (desiredDesfireAppId.length != 3) {
			Object[] message = new Object[1];
			decodeString((char) (View.combineMeasuredStates(0, 0) + 24024),
					38 - Drawable.resolveOpacity(0, 0),
					(ViewConfiguration.getScrollBarSize() >> 8) + 2710, message);
			throw new ApduException(((String) message[0]).intern(), 0);
		}
		if(appAuthKey.length != 32){
			Object[] message = new Object[1];
			decodeString((char) (ViewConfiguration.getPressedStateDuration() >> 16),
					View.MeasureSpec.makeMeasureSpec(0, 0) + 47,
					(android.os.Process.getThreadPriority(0) + 20 >> 6) + 2822, message);
			throw new ApduException(((String) message[0]).intern(), 0);
		}

		if (!ev2AppSettings.isIsoFileIdentifierPresent()) {
			float scrollFriction = ViewConfiguration.getScrollFriction();
			Object[] message = new Object[1];
			decodeString((char) Color.blue(0),
					(scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 65,
					2481 - View.MeasureSpec.getSize(0), message);
			throw new ApduException(((String) message[0]).intern(), 0);
		}
		if (isoFileId == null) {
			Object[] message = new Object[1];
			decodeString((char) KeyEvent.keyCodeFromString(""),
					Color.alpha(0) + 35,
					2869 - (ViewConfiguration.getDoubleTapTimeout() >> 16), message);
			throw new ApduException(((String) message[0]).intern(), 0);
		}
		if (isoFileId.length != 2) {
			Object[] message = new Object[1];
			decodeString((char) TextUtils.getTrimmedLength(""),
					Color.blue(0) + 45,
					2905 - Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()), message);
			throw new ApduException(((String) message[0]).intern(), 0);
		}
		if (appData != null) {
			int step = decodeCounter + 61;
			stepCounter = step % 128;
			if (step % 2 == 0 ? appData.length > 5 : appData.length > 16) {
				Object[] message = new Object[1];
				decodeString((char) (android.os.Process.getThreadPriority(0) + 20 >> 6),
						(android.os.Process.myTid() >> 22) + 53,
						View.MeasureSpec.getSize(0) + 2619, message);
				throw new ApduException(((String) message[0]).intern(), 0);
			}
		}

        byte[][] v = {desiredDesfireAppId,
                (miSmartAppSettings.getDamSlotNo()),
                new byte[]{(miSmartAppSettings.getDamSlotVersion())},
                (miSmartAppSettings.getQuotaLimit()),
                ev2AppSettings.toByteArray(),
                (isoFileId),
                appData,
                appAuthKey};
        // MAC input built by exist from 0xC9 and AID, DAM slot number, slot version, quota, key
        // settings, ISO file ID, appData and appAuthKey.
        byte[] result = ((EcKeyCodec) mUtility).exist((byte) 0xc9, v);


		byte[] macCal =  generateMISmartAppMACHelper(result,sessionKey,keyType);
		stepCounter = (decodeCounter + 77) % 128;

		return macCal;
	}

	/**
	 * Clears the EV2 flag before the parent selects the application by its byte ID.
	 */
	@Override
	public void selectApplication(byte[] applicationId) {
		stepCounter = (decodeCounter + 89) % 128;
		mIsEv2Authenticated=false;
		super.selectApplication(applicationId);
		int step = decodeCounter + 91;
		stepCounter = step % 128;
		if (step % 2 == 0) {
			int unused = 42 / 0;
		}
	}

    /**
     * Pads to the block size of the current auth type: 16 for AES, 8 otherwise. Under EV2 a 0x80
     * marker follows the data, and data already on a block boundary gets a whole extra block. null
     * returns null, and an empty array is returned as it is.
     */
    private byte[] addPadding(byte[] unpaddedData) {
        if (unpaddedData == null) {
            decodeCounter = (stepCounter + 37) % 128;
            return null;
        } else if (unpaddedData.length == 0) {
            return unpaddedData;
        }
        // Calculate padding length up to the next block boundary
        int paddingLength;

        if (mCurrentAuth == AuthType.AES) {
            // Example: 17 bytes give (16 - 17 % 16) % 16 = 15, so 32 bytes with 0x80 at index 17;
            // an exact multiple gives 0 because of the outer modulo.
            paddingLength = (16 - (unpaddedData.length % 16)) % 16;
        } else {

            paddingLength = (8 - (unpaddedData.length % 8)) % 8;
            stepCounter = (decodeCounter + 103) % 128;

        }

        if (paddingLength > 0) {
            // Add padding if required
            int step = decodeCounter + 25;
            stepCounter = step % 128;
            byte[] paddedData;
            if(step % 2 != 0){
                paddedData = new byte[unpaddedData.length + paddingLength];
                System.arraycopy(unpaddedData, 0, paddedData, 0, unpaddedData.length);
                // Add 0x80 (+ 0x00 0x00 ...)
                if(mIsEv2Authenticated)
                    paddedData[unpaddedData.length] = (byte) 0x80;
            }
            else{
                paddedData = new byte[unpaddedData.length >> paddingLength];
                System.arraycopy(unpaddedData, 1, paddedData, 0, unpaddedData.length);
                // Add 0x80 (+ 0x00 0x00 ...)
                if(mIsEv2Authenticated)
                    paddedData[unpaddedData.length] = (byte) 0x80;
            }
            decodeCounter = (stepCounter + 59) % 128;
            return paddedData;
        } else if (mIsEv2Authenticated) {
            int step = decodeCounter + 45;
            stepCounter = step % 128;
            byte[] paddedData;
            if(step % 2 != 0){
                paddedData = new byte[unpaddedData.length + 16];
                System.arraycopy(unpaddedData, 0, paddedData, 0, unpaddedData.length);
                // Add 0x80 (+ 0x00 0x00 ...)
                paddedData[unpaddedData.length] = (byte) 0x80;
            }
            else{
                paddedData = new byte[unpaddedData.length >> 0x53];
                System.arraycopy(unpaddedData, 1, paddedData, 0, unpaddedData.length);
                // Add 0x3B
                paddedData[unpaddedData.length] = 0x3B;
            }
            return paddedData;
        } else {
            // Return unmodified data
            return unpaddedData;
        }
    }

    /**
     * Returns the full MAC for the current auth type. AES EV2 uses the MAC session key with a zero
     * IV; AES without EV2 chains from mIV under sessionKey; ISO and native use their CMAC helpers;
     * any other type returns null.
     */
    private byte[] calculateCompleteMac(final byte[] data) {

        byte[] cmac = null;

        switch (mCurrentAuth) {

            case AES:
                if (mIsEv2Authenticated) {
                    int step = stepCounter + 123;
                    decodeCounter = step % 128;
                    if (step % 2 != 0) {
                        Arrays.fill(mIV = new byte[38], (byte)1);
                    } else{
                        Arrays.fill(mIV = new byte[16], (byte)0);}
                    cmac = getmEcbAESCryptogram().mac(macSessionKeyInfo, data);
                } else {
                    cmac = getmEcbAESCryptogram().macWithIv(data, mIV, this.sessionKey);
                    stepCounter = (decodeCounter + 119) % 128;
                }
                break;

            case ISO:
                cmac = generateCMACISO(data);
                decodeCounter = (stepCounter + 87) % 128;
                break;

            case Native:
                cmac = generateCMACNative(data);
                break;

            default:
                // Do nothing
        }
        return cmac;
    }

    /**
     * Shortens calculateCompleteMac's result: legacy AES to its first 8 bytes, other legacy types
     * unchanged, EV2 to the odd-indexed bytes 1, 3, ..., 15.
     */
    private byte[] calculateMac(byte[] data) {

        stepCounter = (decodeCounter + 47) % 128;
        boolean isLegacy = !mIsEv2Authenticated;

        byte[] retval = calculateCompleteMac(data);

        // Return the 8 MSB bytes
        if (isLegacy) {
            if (mCurrentAuth == AuthType.AES) {
                int step = (stepCounter + 79) % 128;
                decodeCounter = step;
                if (retval != null) {
                    step += 89;
                    stepCounter = step % 128;
                    retval = Arrays.copyOfRange(retval, 0, 8);
                }
            }

            return retval;

        } else {

            // EV2: keep the odd-indexed bytes of the CMAC
            for (int a = 1, k = 0; a < 16; a += 2, k++) {
                stepCounter = (decodeCounter + 5) % 128;
                retval[k] = retval[a];
            }
        }
        if (retval != null) {
            retval = Arrays.copyOfRange(retval, 0, 8);
            stepCounter = (decodeCounter + 15) % 128;
        }

        return retval;
    }

	 /**
	  * Wraps a native command as 90 INS 00 00 Lc data 00. Example: INS 0x71 with 3 data bytes
	  * gives 90 71 00 00 03 d0 d1 d2 00, 9 bytes. Lc is cast to a byte, so data over 255 bytes
	  * wraps.
	  */
	 private  byte[] commandSetISOHelper( byte isoCmd,byte[] data)

	 {
		 decodeCounter = (stepCounter + 61) % 128;
	  
			/*
			  Command structure for ISO Native APDU would be following: 
			  CLA INS P1 P2 Lc DATA
			  For Desfire native command payload should be wrapped within following APDU. 
			  CLA INS P1 P2 Lc DATA Le 
			  
			  Here section of Desfire command, which is our data, 
			  shall go in Data field of APDU i.e. Lc should be equal to data length.
			 */

	  	   byte[] dataToWrap = data;
	  	   
	  	 byte cla = (byte) 0x90;
	  	 

		   byte[] header = new byte[] {
			        cla,
			        isoCmd,
			        0, 0
			    };
		   
		   byte[] header1 = Arrays.copyOf(header,4);
	  	    
		   header1 = ((EcKeyCodec) mUtility).appendByte(header1,(byte) dataToWrap.length);
		   
		   byte[] toSend = ((EcKeyCodec) mUtility).concatAll(new byte[][] {header1, dataToWrap});  
		   
		   byte[] apdu = ((EcKeyCodec) mUtility).concatAll(new byte[][] {toSend, new byte[] {0}});
		   decodeCounter = (stepCounter + 85) % 128;
		   return apdu;
	 }

    /**
     * Removes trailing zeros plus one more byte, the marker before them. Example: x y 80 00 00
     * gives x y. An all-zero or empty array comes back unchanged.
     */
    private static byte[] removeZeroPadding(byte[] data) {

        int count = data.length;
        if (count != 0) {
            // Each step checks the last byte of the remaining data
            while (count > 0 && data[count - 1] == 0) {
                count--;
            }
            if (count > 0)
                count--;
        }
        if (count != 0) {
            stepCounter = (decodeCounter + 75) % 128;
            return Arrays.copyOfRange(data, 0, count);
        }
        stepCounter = (decodeCounter + 37) % 128;
        return data;
    }

   /**
    * Reads the count at position - 1 and then count * 2 rights bytes from position. Example:
    * position 8, count 2 and length 12 give bytes 8..11; any other length gives count 0 and null.
    * A position of 0 or past the end also gives count 0.
    */
   public static AdditionalAccessRightsInfo retrieveAdditionalAccessRightsInfo(byte[] response,int position) {

		byte numberOfAdditionalAccessRights = 0;
		byte[] accessRights = null;
		if (position > 0 && response.length > position) {
			int step = stepCounter + 11;
			decodeCounter = step % 128;
			if (step % 2 != 0 ? response[position] != 0 : response[position - 1] != 0) {
				numberOfAdditionalAccessRights = response[position
						- 1];
				int limit = position + (numberOfAdditionalAccessRights << 1);
				if (response.length == limit) {
					accessRights = Arrays.copyOfRange(response, position, limit);
				} else {
					numberOfAdditionalAccessRights = 0;
				}
			}
		}

		AdditionalAccessRightsInfo info = new AdditionalAccessRightsInfo(
				numberOfAdditionalAccessRights, accessRights);
		int step = decodeCounter + 111;
		stepCounter = step % 128;
		if (step % 2 == 0) {
			int unused = 51 / 0;
		}
		return info;
	}

	/**
	 * Function that activates the Secondary Application
	 */
	@Override
	public final boolean activateSecondaryApplication() {

		// Switches the secondary application on only when selectApplication(aid, fid) stored a
		// non-zero second ID.
		if (mSelectedApplication2 != 0) {
			iSAI = 1; 
			stepCounter = (decodeCounter + 53) % 128;
			return true;
		}
		int step = decodeCounter + 95;
		stepCounter = step % 128;
		if (step % 2 == 0) {
			throw null;
		}
		return false;

	}

    /**
     * Works only for EV2PICCConfigurationSettings with both DAM DF names and a matching option;
     * otherwise dataInput comes back unchanged.
     */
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
            byte oldNameLength[] = ((EcKeyCodec) CardSession.getProvider()).intToBytes(
                    configs.oldIsoDFNameForDamApplication.length, 1);
            // ISO DF names are zero-padded to 16 bytes
            byte oldName[] = new byte[16];
            // Names longer than 16 bytes make arraycopy throw.
            System.arraycopy(configs.oldIsoDFNameForDamApplication, 0, oldName, 0,
                    configs.oldIsoDFNameForDamApplication.length);
            byte oldIsoDfName[] = ((EcKeyCodec) CardSession.getProvider()).concatAll(
                    new byte[][] {oldNameLength, oldName});
            oldIsoDfName = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][] {oldIsoDfName,
                    ((EcKeyCodec) CardSession.getProvider()).intToBytes(
                            configs.newIsoDFNameForDamApplication.length, 1)});
            byte newName[] = new byte[16];
            System.arraycopy(configs.newIsoDFNameForDamApplication, 0, newName, 0,
                    configs.newIsoDFNameForDamApplication.length);
            // MAC input: old length, old name padded to 16, new length, new name padded to 16, 34
            // bytes in all.
            oldIsoDfName = ((EcKeyCodec) CardSession.getProvider()).concatAll(
                    new byte[][] {oldIsoDfName, newName});

            SessionKey sesKey = configs.piccDamMacKey;
            boolean flag = false;
            if(configs.keyType== KeyType.AES) {
                int step = decode+55;
                AndroidApduHandler = step%128;
                flag = step%2!=0;
            }
            // Writes the 8 MAC bytes into dataInput[18..25] in place.
            System.arraycopy(getDAMMAC(oldIsoDfName, sesKey, flag), 0,
                    dataInput, 18, 8);
        }
        return dataInput;

    }

    /**
     * Under EV2 mIV is pointed at the response IV for decryption and at the command IV for
     * encryption before the parent cipher runs; outside EV2 mIV is used as it is.
     */
    @Override
    public byte[] aes(byte[] input, DESFireConstants.CipherMode mode) {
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
        super.changeFileSettings(
                DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication, iSAI, fileNo), settings);
        int __ = AndroidApduHandler+43;
        decode = __%128;
        if (__%2!=0) throw null;
    }

    /**
     * Checks an AES EV2 answer: its last 8 bytes are the received MAC, compared with calculateMac
     * over SW2, counter, TI and the data before them; on success the MAC is cut off. EV2 answers
     * under 8 bytes fail. AES without EV2, and other types, go to the parent.
     */
    @Override
    public final boolean checkMAC(final DESFireResponse resp) {
        AndroidApduHandler = (decode+73)%128;
        if (null == resp) {
            return false;
        }
        switch (mCurrentAuth) {
            case AES: {
                byte mMacBuffer[] = resp.mData;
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

                    byte data[] = ((EcKeyCodec) mUtility).exist(resp.mSW2, new byte[][] {
                            ((EcKeyCodec) mUtility).intToBytes(mCommandCounter, 2), mTranscationIdentifier,
                            Arrays.copyOfRange(resp.mData, 0, resp.mData.length - 8)});
                    byte macCalc[] = calculateMac(data);
                    if (!Arrays.equals(macCalc, macRec)) {
                        AndroidApduHandler = (decode+41)%128;
                        return false;
                    }
                    resp.mData = Arrays.copyOfRange(resp.mData, 0,
                            resp.mData.length - macCalc.length);
                    return true;
                }
            }
            break;
            default:
                break;
        }
        return super.checkMAC(resp);
    }

    /**
     * Command 0xC8, MACed, with the reader ID as data and the answer read as Plain; returns the
     * answer data.
     */
    @Override
    public final byte[] commitReaderId(byte[] readerId) {
        DESFireCommand desFireCommand = new DESFireCommand((byte)0xc8, null, readerId,
                CommunicationType.MACed, mCmdSet);
        DESFireResponse desFireResponse = new DESFireResponse(CommunicationType.Plain, mCmdSet);
        transceive(desFireCommand, desFireResponse);
        desFireResponse.invalidResponse();
        byte[] ret = desFireResponse.getData();
        AndroidApduHandler = (decode+19)%128;
        return ret;
    }

    /**
     * Switches the secondary application off only when a second ID was stored.
     */
    @Override
    public boolean deActivateSecondaryApplication() {
        int v = decode;
        int __ = v+85;
        AndroidApduHandler = __%128;
        if (__%2==0) throw null;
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

    /**
     * Under EV2 this list overrides the parent's mode; other codes, and sessions without EV2, use
     * the parent's choice.
     */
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
            switch (commandCode) {
                case (byte) 0xc0:
                case (byte) 0xc1:
                case (byte) 0xeb:
                case (byte) 0xda:
                case (byte) 0xdf:

                case (byte) 0xfc:
                case (byte) 0x45:
                    return CommunicationType.MACed;
                case (byte) 0x51:
                    return CommunicationType.Enciphered;

                case (byte) 0x64:
                case (byte) 0x6a:
                case (byte) 0x6f:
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

    /**
     * Under EV2 the file's own mode is used; otherwise reads go out Plain.
     */
    @Override
    public CommunicationType getCommunicationTypeForReadDataAndRecordsCommands(
            CommunicationType commType) {
        int __=decode+61;
        int step = __%128;
        AndroidApduHandler = step;
        if (__%2==0) throw null;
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

    /**
     * Frame variants 0x8B, 0x8D, 0xAB and 0xAD ask the parent as 0x3B, 0x3D, 0xBB and 0xBD, the
     * reverse of getProperFrameCommand. For 0xBA, 0xC8 and 0xDB, access 0x0E in readWriteAccess
     * forces Plain; otherwise the file's comSettings apply.
     */
    @Override
    public CommunicationType getCorrectCommunicationSettingsApplied(DESFireFile.FileSettings fileSettings,
            byte commandCode) {
        decode=(AndroidApduHandler+33)%128;
        CommunicationType commSettings ;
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

    /**
     * Free memory is read MACed both ways under EV2 and Plain otherwise.
     */
    @Override
    public int getFreeMemory() {
        CommunicationType secureAll;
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

    /**
     * With 64-byte frames the parent decides. Otherwise 0xBB, 0xBD, 0xDB, 0x3B and 0x3D become
     * 0xAB, 0xAD, 0xBA, 0x8B and 0x8D, and other codes stay unchanged.
     */
    @Override
    public byte getProperFrameCommand(byte commandCode) {
        byte cmd = commandCode;
        int __ = AndroidApduHandler+63;
        decode=__%128;
        if (__%2!=0) throw null;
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

    /**
     * Only with the ISO command set and 128-byte frames can a long write get its code from this
     * method; all other cases use the parent.
     */
    @Override
    public byte getProperWriteDataCommand(int length, byte commandCode) {
        AndroidApduHandler = (decode+81)%128;
        if (getCommandSet() == CommandSet.ISO) {
           int __ = AndroidApduHandler+85;
            decode = __%128;
            if ( (__%2!=0?length>12866:length > 223)
                    && PICCFrameSize.PICC_FRAME_SIZE_128 == piccFrameSize) {
                int step = decode+103;
                AndroidApduHandler = step%128;
                return (byte) ((step%2==0)?0X71:0X8D);
            }
        }
        return super.getProperWriteDataCommand(length, commandCode);
    }

    /**
     * The version is read MACed both ways under EV2 and Plain otherwise.
     */
    @Override
    public byte[] getVersion() {
        CommunicationType secureAll;

        int __ = AndroidApduHandler+115;
        int step = __%128;
        decode = step;
        if (__%2!=0) throw null;
        if (mIsEv2Authenticated) {
            step += 19;
            AndroidApduHandler = step%128;
            secureAll = CommunicationType.MACed;
        } else {
            secureAll = CommunicationType.Plain;
        }
        return super.getVersionHelper(secureAll, secureAll);
    }

    /**
     * The ISO command set uses the parent's ISO-wrapped handling, every other set its native
     * handling.
     */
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
        // True only with application 0 selected as the PICC master application; there key numbers
        // 1, 3 and 4 return true. Inside applications the result is false.
        int __ = decode+39;
        int step = __%128;
        AndroidApduHandler = step;
        if (__%2==0) throw null;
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

    /**
     * After the parent selects the EF, the file type is recorded as EF.
     */
    @Override
    public void isoSelectFileEFunderDF(byte[] ins) {
        AndroidApduHandler = (decode+105)%128;
        super.isoSelectFileEFunderDF(ins);
        mSelectedIsoFileType = DESFireConstants.SELECTED_ISO_FILE_TYPE.EF;
        AndroidApduHandler = (decode+117)%128;
    }

    /**
     * After the master file is selected the EV2 session ends, the auth type returns to Native and
     * the file type becomes MF.
     */
    @Override
    public void isoSelectMasterFile() {
        int __ = AndroidApduHandler+115;
        decode = __%128;
        boolean flag = __%2!=0;
        super.isoSelectMasterFile();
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
     * Drops all session state: application 0 and the second ID, iSAI, Native auth and command set,
     * key number 0, null IVs and TI, counter 0. Callers must select and authenticate again
     * afterwards.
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

    /**
     * Stores the frame size and its numeric value and derives maxAPDULength from it for cutting
     * frames in transceive.
     */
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
        // Stores the sub type as given, so getSubType returns it without asking the card.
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
        // Moves the selected file type one level down: MF to DF, DF to EF, while EF stays. Code 2
        // keeps authentication, as does code 0 when the new type is EF; any other code drops
        // authentication and the EV2 session.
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
}
