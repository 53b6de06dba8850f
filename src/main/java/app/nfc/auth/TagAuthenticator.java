/*
 * Checks that a MIFARE Classic tag carries a valid signature over its serial number. authenticate
 * reads the serial from block 0 or 1 (falling back to the tag id), takes a 32-byte raw signature
 * from blocks 69 and 70 through readAuthKey, and passes both with a public key string to
 * verifySignature. That path builds prime-field curve parameters and the public point from hex
 * strings, converts the raw r and s halves to DER with toDerSignature, and runs a platform
 * Signature verifier. Every constant string comes from decodeString or decodeText, which read the
 * static cipherKey and charTable, and most methods advance the shared static cursor fields modulo
 * 128 to pick between branches.
 */
package app.nfc.auth;

import app.decode.DiagnosticLog;
import app.decode.StringDecoder;
import app.error.TagRejectedException;
import app.nfc.CardType;

import android.graphics.drawable.Drawable;
import android.nfc.tech.MifareClassic;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.IndexCursor;
import com.strings.decoder.XorStringHelper;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

/**
 * Signed-tag authenticator built on MifareCard; readAuthKey and authenticate use the inherited tag
 * I/O (readBlock, authenticateKeyB, getTagId), while the static helpers can be called without an
 * instance.
 */
@SuppressWarnings({
	"PMD.AvoidCatchingGenericException",
	"PMD.LawOfDemeter",
	"PMD.TooManyStaticImports",
})
public final class TagAuthenticator extends MifareCard {

	// Seed for decodeText: it is XORed with a fixed constant to form both the key passed to
	// XorStringHelper.transform and the per-character mask.
	public static long cipherKey;
	// Source characters for decodeString; each call copies slice[1] characters from it starting at
	// slice[0], so it must be at least that long.
	public static char[] charTable;
	// Shared branch state: cursorA through cursorD are rewritten on most calls as (other cursor +
	// constant) % 128, so they stay in 0..127 and their parity chooses which branch runs; they are
	// plain statics shared by all instances.
	public static int cursorA = 1;
	public static int cursorB;
	public static int cursorC = 1;
	public static int cursorD;

	static {
		// initStatics must run before anything else here, because decodeText and decodeString read
		// cipherKey and charTable.
		initStatics();
		KeyEvent.getModifierMetaStateMask();
		AndroidCharacter.getMirror('0');
		// With cursorA starting at 1, this sets cursorD to (1 + 107) % 128 = 108.
		cursorD = (cursorA + 107) % 128;
	}

	// Tag handling is delegated to MifareCard; the constructor adds no state of its own.
	public TagAuthenticator(MifareClassic tag) {super(tag);}

	// Builds the curve parameters from six hex strings: prime p for the field, coefficients a and
	// b, the generator's x and y, and order n, with cofactor fixed at 1. Each string is fetched
	// into a one-element array by a decode helper and parsed in base 16.
	public static ECParameterSpec buildCurveSpec() { //NOPMD Naming
		final Object[] pText = new Object[1];
		decodeString("", true, new int[]{}, pText);
		final BigInteger p = new BigInteger(((String) pText[0]).intern(), 16);
		final ECFieldFp field = new ECFieldFp(p);
		final Object[] aText = new Object[1];
		decodeText("", -TextUtils.lastIndexOf("", '0', 0, 0), aText);
		final BigInteger a = new BigInteger(((String) aText[0]).intern(), 16);
		final Object[] bText = new Object[1];
		decodeText("", 1 - (KeyEvent.getMaxKeyCode() >> 16), bText);
		final BigInteger b = new BigInteger(((String) bText[0]).intern(), 16);
		// The curve is y² = x³ + ax + b over the integers modulo p.
		final EllipticCurve curve = new EllipticCurve(field, a, b);
		final Object[] gXText = new Object[1];
		decodeText("", View.MeasureSpec.makeMeasureSpec(0, 0) + 1, gXText);
		final BigInteger gX = new BigInteger(((String) gXText[0]).intern(), 16);
		final Object[] gYText = new Object[1];
		decodeString("", false, new int[]{}, gYText);
		final BigInteger gY = new BigInteger(((String) gYText[0]).intern(), 16);
		final ECPoint g = new ECPoint(gX, gY);
		final Object[] nText = new Object[1];
		decodeString("", false, new int[]{}, nText);
		final BigInteger n = new BigInteger(((String) nText[0]).intern(), 16);
		final int h = 1;
		final ECParameterSpec spec = new ECParameterSpec(curve, g, n, h);
		final int state = cursorD + 59;
		cursorA = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
		return spec;
	}

	// Turns a 66-character public key string into a point on the given curve, or returns null when
	// the key is null, has another length, or does not start with the decoded prefix.
	public static ECPublicKeySpec parsePublicKeySpec(
			final String publicKey,
			final ECParameterSpec spec) { //NOPMD Naming
		int state = (cursorA + 75) % 128;
		cursorD = state;
		if (publicKey != null) {
			state += 83;
			cursorA = state % 128;
			if (publicKey.length() == 66) { //NOPMD MagicNumber
				final Object[] prefix = new Object[1];
				decodeString("", true, new int[]{}, prefix);
				if (publicKey.startsWith(((String) prefix[0]).intern())) {
					// the key is a prefix followed by 32 hex digits of X and 32 hex digits of Y
					final String xHex = publicKey.substring(2, 34); //NOPMD MagicNumber
					final String yHex = publicKey.substring(34, 66); //NOPMD MagicNumber
					// Both coordinates are parsed as unsigned hex, so 32 digits give values of up
					// to 128 bits; the substring bounds take X from index 2 whatever the prefix
					// length is.
					final BigInteger pktX = new BigInteger(xHex, 16);
					final BigInteger pktY = new BigInteger(yHex, 16);
					final ECPoint pktW = new ECPoint(pktX, pktY);
					final ECPublicKeySpec pubKey = new ECPublicKeySpec(pktW, spec);
					final int next = cursorD + 65;
					cursorA = next % 128;
					if (next % 2 == 0) {
						throw null;
					}
					return pubKey;
				}
			}
		}
		return null;
	}

	// Reports the card type; the value from classic.getType() and both decoded strings are
	// computed and discarded, so the returned value is SIGNED_CLASSIC.
	@Override
	public final CardType getCardType() {
		final Object[] typeText = new Object[1];
		decodeText("", TextUtils.indexOf("", "", 0, 0) + 1, typeText);
		((String) typeText[0]).intern();
		final Object[] typeMessage = new Object[1];
		decodeString("", true, new int[]{}, typeMessage);
		((String) typeMessage[0]).intern();

		classic.getType();

		DiagnosticLog.warmUpA();

		final CardType type = CardType.SIGNED_CLASSIC;
		final int state = cursorD + 111;
		cursorA = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
		return type;
	}

	/** Converts a raw 32-byte r||s signature into its DER encoding. */
	public static byte[] toDerSignature(final byte[] signature) { //NOPMD Naming
		// The parity of cursorD + 71 picks the layout; on the odd path the first 16 bytes become r
		// and the last 16 become s.
		final int state = cursorD + 71;
		cursorA = state % 128;
		final byte[] rb; //NOPMD AvoidUsingShortType
		final byte[] sb; //NOPMD AvoidUsingShortType
		int rblen;
		int sblen;
		if (state % 2 == 0) {
			rb = Arrays.copyOfRange(signature, 1, 4); //NOPMD MagicNumber
			sb = Arrays.copyOfRange(signature, 1, 105); //NOPMD MagicNumber
			rblen = rb.length;
			sblen = sb.length;
			if ((rb[0] ^ 0x5d1b) != 0) { //NOPMD MagicNumber
				rblen++;
				cursorD = (cursorA + 3) % 128;
			}
		} else {
			rb = Arrays.copyOfRange(signature, 0, 16); //NOPMD MagicNumber
			sb = Arrays.copyOfRange(signature, 16, 32); //NOPMD MagicNumber
			rblen = rb.length;
			sblen = sb.length;
			// a leading zero keeps a high-bit integer positive
			if ((rb[0] & 0x80) != 0) { //NOPMD MagicNumber
				rblen++;
				cursorD = (cursorA + 3) % 128;
			}
		}
		// s follows the same leading-zero rule as r, since DER INTEGERs are signed.
		if ((sb[0] & 0x80) != 0) { //NOPMD MagicNumber
			sblen++;
			cursorA = (cursorD + 97) % 128;
		}

		// The layout is 0x30, length, 0x02, rlen, r, 0x02, slen, s, so six header bytes plus both
		// integers. Example: r starting 0x9A and s starting 0x12 give rblen 17 and sblen 16, a
		// 39-byte array with der[1] = 37, r at 5..20, the s tag at 21, its length at 22 and s at
		// 23..38.
		final byte[] der = new byte[rblen + sblen + 6]; //NOPMD MagicNumber
		der[0] = 0x30; //NOPMD MagicNumber
		final int sTagPos = rblen + 4;
		der[1] = (byte) (sTagPos + sblen);
		der[2] = 2;
		der[3] = (byte) rblen;
		der[sTagPos] = 2;
		der[rblen + 5] = (byte) sblen; //NOPMD MagicNumber
		// Pre-zeroing the first content byte of each integer supplies the padding byte; when no
		// padding is needed the copies below overwrite it.
		der[4] = 0;
		final int sStart = rblen + 6;
		der[sStart] = 0;
		// Each half is right-aligned in its integer field, so it lands after the zero byte only
		// when its length was increased.
		System.arraycopy(rb, 0, der, sTagPos - rb.length, rb.length);
		System.arraycopy(sb, 0, der, sStart + sblen - sb.length, sb.length);

		return der;
	}

	// Sets the inputs the decode helpers read; the static initializer calls it before any decode
	// call.
	public static void initStatics() {
		cipherKey = -65567260016316241L; //NOPMD MagicNumber
		charTable = new char[]{};
	}

	// Builds a string from charTable described by slice = {start, length, amount subtracted,
	// rotation} and stores it in target[0]; a slice with fewer than four entries yields the empty
	// string at once. The steps run in a fixed order: copy the slice, combine with bytes of data,
	// rotate, optionally reverse, then subtract.
	public static void decodeString(
			final String data,
			final boolean reverse,
			final int[] slice,
			final Object[] target
	) {
		if (slice.length < 4) { target[0] = ""; return; }
		try {
			TagAuthenticator.cursorB = (TagAuthenticator.cursorC + 111) % 128;
			final byte[] comb = data != null ? data.getBytes("") : null;
			final IndexCursor pos = new IndexCursor();

			final int start = slice[0];
			final int offset = slice[1];
			final int limit = slice[2];
			final int padding = slice[3];

			char[] work = charTable;
			if (work != null) {
				TagAuthenticator.cursorB = (TagAuthenticator.cursorC + 105)
						% 128;
				final int len = work.length;
				final char[] temp = new char[len];
				int i = 0;
				while (i < len) {
					final int state = TagAuthenticator.cursorB + 93;
					TagAuthenticator.cursorC = state % 128;
					if (state % 2 == 0) {
						temp[i] = (char) (int) (work[i] + -7825626611562707734L);
						i %= 1;
					} else {
						temp[i] = (char) (int) (work[i] ^ 0x9365ca0f08f604eaL);
						i++;
					}
				}
				work = temp;
			}

			// Copies slice[1] characters starting at slice[0]; an out-of-range slice throws and is
			// rethrown by the handler below.
			char[] buffer = new char[offset];
			System.arraycopy(work, start, buffer, 0, offset);
			work = buffer;

			// Each output char is twice the source char plus one bit from data, minus the previous
			// output char. Example: source 5 with the bit set and previous 0 gives 11; next source
			// 7 without it gives 14 - 11 = 3. On even cursor states a data byte of 0 sets the bit,
			// on odd states a byte of 1; data needs at least slice[1] bytes.
			if (comb != null) {
				TagAuthenticator.cursorB = (TagAuthenticator.cursorC + 7) % 128;
				final char[] temp = new char[offset];
				char prev = 0;

				for (pos.index = 0; pos.index < offset; pos.index++) {
					final int state = TagAuthenticator.cursorB + 17;
					int next = state % 128;
					TagAuthenticator.cursorC = next;
					if (state % 2 == 0
							? comb[pos.index] == 0
							: comb[pos.index] == 1) {
						temp[pos.index] = (char) (work[pos.index] * 2 + 1 - prev);
						next += 115;
						TagAuthenticator.cursorB = next % 128;
					} else {
						temp[pos.index] = (char) (work[pos.index] * 2 - prev);
					}
					prev = temp[pos.index];
				}
				work = temp;
			}

			// Rotates left by padding, which must not exceed offset: with offset 5 and padding 2,
			// split is 3 and "abcde" becomes "cdeab".
			if (padding > 0) {
				TagAuthenticator.cursorC = (TagAuthenticator.cursorB + 5) % 128;
				final char[] temp = new char[offset];
				System.arraycopy(work, 0, temp, 0, offset);
				final int split = offset - padding;
				System.arraycopy(temp, 0, work, split, padding);
				System.arraycopy(temp, padding, work, 0, split);
			}

			// Reverses the whole sequence, so "cdeab" becomes "baedc".
			if (reverse) {
				final char[] temp = new char[offset];
				for (pos.index = 0; pos.index < offset; pos.index++) {
					temp[pos.index] = work[offset - pos.index - 1];
				}
				work = temp;
			}

			// Subtracts slice[2] from every character; char arithmetic wraps modulo 65536.
			if (limit > 0) {
				TagAuthenticator.cursorB = (TagAuthenticator.cursorC + 3) % 128;
				for (pos.index = 0; pos.index < offset; pos.index++) {
					work[pos.index] -= slice[2];
					TagAuthenticator.cursorB = (TagAuthenticator.cursorC + 47)
							% 128;
				}
			}

			target[0] = new String(work);
		} catch (final Throwable t) {
			// Rethrows any failure, checked ones included, without wrapping, so callers see the
			// original exception although the signature declares none.
			throw sneakyThrow(t);
		}
	}

	// Runs input through XorStringHelper.transform with key cipherKey ^ constant and the given
	// level, then unmixes from index 4 on; the first four chars serve only as a rotating mask and
	// are dropped from the result.
	public static void decodeText(
			final String input,
			final int level,
			final Object[] target
	) {
		TagAuthenticator.cursorC = (TagAuthenticator.cursorB + 57) % 128;
		final char[] chars = input.toCharArray();
		final XorStringHelper helper = new XorStringHelper();
		final char[] decoded = XorStringHelper.transform(cipherKey ^ 0x735a8a4c0b094192L, chars, level);
		helper.position = 4;
		while (helper.position < decoded.length) {
			final int index = helper.position;
			final int state = TagAuthenticator.cursorC = (TagAuthenticator.cursorB + 105)
					% 128;
			final int step = helper.offset = index - 4;
			// Each char from index 4 on is XORed with decoded[index % 4] and with (index - 4)
			// times the key, truncated to its low 16 bits; index 4 uses decoded[0] with multiplier
			// 0, index 6 uses decoded[2] with multiplier 2.
			decoded[index] = (char) (int) (decoded[index]
					^ decoded[index % 4] ^ step * (cipherKey ^ 0x735a8a4c0b094192L));
			helper.position = index + 1;
			TagAuthenticator.cursorB = (state + 49)
					% 128;
		}
		// The transformed array needs at least four chars; a shorter one gives a negative count
		// and the String constructor throws.
		target[0] = new String(decoded, 4, decoded.length - 4);
	}

	// Verifies a raw 32-byte signature over data against a public key string, rebuilding the curve
	// parameters and key spec on every call and delegating to verifyWithKey.
	public static boolean verifySignature(
			final String publicKey,
			final byte[] signature,
			final byte[] data
	) throws NoSuchAlgorithmException {

		final int state = TagAuthenticator.cursorD + 113;
		TagAuthenticator.cursorA = state % 128;
		final boolean verified;
		if ((state % 2) == 0) {
			verified = verifyWithKey(parsePublicKeySpec(publicKey, buildCurveSpec()), signature, data);
			final int crash = 13 / 0;
		} else {
			verified = verifyWithKey(parsePublicKeySpec(publicKey, buildCurveSpec()), signature, data);
		}
		return verified;
	}

	// Builds the public key and runs the verifier. The KeyFactory name comes from decodeText; on
	// NoSuchAlgorithmException a second name from decodeString is tried, and a failure there
	// propagates to the caller.
	public static boolean verifyWithKey(
			final ECPublicKeySpec pubKey,
			final byte[] signature,
			final byte[] data
	) throws NoSuchAlgorithmException { //NOPMD MethodArgumentCouldBeFinal
		KeyFactory keyFac;
		TagAuthenticator.cursorA = (TagAuthenticator.cursorD + 71)
				% 128;
		try {
			final Object[] algorithm = new Object[1];
			decodeText("", 1 - (ViewConfiguration.getLongPressTimeout() >> 16), algorithm);
			keyFac = KeyFactory.getInstance(((String) algorithm[0]).intern());
		} catch (final NoSuchAlgorithmException e) {
			final Object[] algorithm = new Object[1];
			decodeString("", true, new int[]{}, algorithm);
			keyFac = KeyFactory.getInstance(((String) algorithm[0]).intern());
		}
		if (keyFac != null) {
			TagAuthenticator.cursorD = (TagAuthenticator.cursorA + 77) % 128;

			try {
				// Signature, key-spec and key failures are logged under a decoded tag and end in
				// false, so a malformed key or signature yields false rather than an exception.
				final PublicKey key = keyFac.generatePublic(pubKey);
				final Object[] algorithm = new Object[1];
				decodeString(null, true, new int[]{}, algorithm);
				final Signature sig = Signature.getInstance(((String) algorithm[0]).intern());
				sig.initVerify(key);
				sig.update(data);
				// The verifier takes DER input, so the raw signature is converted first; data is
				// fed in one update call.
				return sig.verify(TagAuthenticator.toDerSignature(signature));
			} catch (final SignatureException e) {
				final Object[] tag = new Object[1];
				decodeText("", -ExpandableListView.getPackedPositionChild(0L), tag);
				DiagnosticLog.logWarning(((String) tag[0]).intern(), e.getMessage(), e);
			} catch (final InvalidKeySpecException e) {
				final Object[] tag = new Object[1];
				decodeText("", 1 - (ViewConfiguration.getTouchSlop() >> 8), tag);
				DiagnosticLog.logWarning(((String) tag[0]).intern(), e.getMessage(), e);
			} catch (final InvalidKeyException e) {
				final Object[] tag = new Object[1];
				decodeText("", 1 - (ViewConfiguration.getWindowTouchSlop() >> 8), tag);
				DiagnosticLog.logWarning(((String) tag[0]).intern(), e.getMessage(), e);
			}
			return false;
		}
		return false;
	}

	// Authenticates with key B (argument 17) using a hex key string, then joins blocks 69 and 70
	// into one 32-byte array, block 69 first; authenticate verifies this array as the signature.
	// Any failure is logged and gives null.
	public final byte[] readAuthKey() {
		TagAuthenticator.cursorA = (TagAuthenticator.cursorD + 39) % 128;
		final byte[] authKey;

		try {
			final Object[] keyText = new Object[1];
			decodeString("", true, new int[]{}, keyText);
			authenticateKeyB(17, StringDecoder.hexToBytes(((String) keyText[0]).intern()));

			final byte[] key1 = readBlock(69);
			final byte[] key2 = readBlock(70);

			authKey = new byte[32];

			// Only the first 16 bytes of each block are used; a block shorter than 16 bytes throws
			// and ends in the catch below.
			System.arraycopy(key1, 0, authKey, 0, 16);
			System.arraycopy(key2, 0, authKey, 16, 16);
		} catch (final Exception e) {
			final Object[] tag = new Object[1];
			decodeText("", Drawable.resolveOpacity(0, 0) + 1, tag);
			DiagnosticLog.logWarning(((String) tag[0]).intern(), e.getMessage(), e);
			return null;
		}

		final int state = TagAuthenticator.cursorA + 13;
		TagAuthenticator.cursorD = state % 128;
		if (state % 2 != 0) {
			throw null;
		}
		return authKey;
	}

	@SuppressWarnings("PMD.AvoidDeeplyNestedIfStmts")
	public final boolean authenticate() {
		TagAuthenticator.cursorA = (TagAuthenticator.cursorD + 41) % 128;
		final Object[] startTag = new Object[1];
		decodeText("", 49 - AndroidCharacter.getMirror('0'), startTag);
		((String) startTag[0]).intern();
		final Object[] startText = new Object[1];
		decodeText("", 1 - TextUtils.getCapsMode("", 0, 0), startText);
		((String) startText[0]).intern();
		DiagnosticLog.warmUpA();

		boolean authenticated;

		try {
			byte[] serial;

			try {
				// MifareCard's branchCounter and branchState play the same role as the cursor
				// fields; on the odd path the serial is the first 7 bytes of block 0 or block 1,
				// chosen by the parity of the updated counter.
				int counter = MifareCard.branchCounter;
				final int state = counter + 3;
				MifareCard.branchState = state % 128;
				if (state % 2 == 0) {
					serial = new byte[110];
					counter += 65;
					MifareCard.branchState = counter % 128;
					System.arraycopy(
							counter % 2 == 0
									? readBlock(1) : readBlock(0),
							1, serial, 0, 110);
				} else {
					serial = new byte[7];
					counter += 65;
					MifareCard.branchState = counter % 128;
					System.arraycopy(
							counter % 2 == 0
									? readBlock(1) : readBlock(0),
							0, serial, 0, 7);
				}
				MifareCard.branchCounter = (MifareCard.branchState + 41) % 128;
			} catch (final Exception readError) {
				// fall back to the tag id when the serial block can't be read
				serial = getTagId();
				int counter = MifareCard.branchCounter;
				final int state = counter + 41;
				MifareCard.branchState = state % 128;
				// When the tag id stands in for the serial, a first byte matching the
				// parity-chosen test rejects the tag with TagRejectedException; on odd states the
				// test is a low nibble of 0xF.
				if (state % 2 == 0
						? 62 == (serial[0] ^ 0x5a) : 15 == (serial[0] & 0xf)) {
					counter += 111;
					MifareCard.branchState = counter % 128;
					final float complexToFloat = TypedValue.complexToFloat(0);
					final int level = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 1;
					final Object[] rejectText = new Object[1];
					decodeText("", level, rejectText);
					throw new TagRejectedException(((String) rejectText[0]).intern(), 0);
				}
				counter += 35;
				MifareCard.branchState = counter % 128;
				if (counter % 2 == 0) {
					final int crash = 62 / 0;
				}
			}

			boolean verified = false;
			// The 32 bytes from readAuthKey are the signature; verification runs only when it and
			// the serial are both non-empty, otherwise verified stays false.
			final byte[] sign = readAuthKey();
			if (sign != null) {
				int state = (TagAuthenticator.cursorA + 111) % 128;
				TagAuthenticator.cursorD = state;
				if (sign.length > 0) {
					TagAuthenticator.cursorA = (state + 83) % 128;
					if (serial.length > 0) {
						state += 51;
						TagAuthenticator.cursorA = state % 128;
						try {
							final String publicKey;
							if ((state % 2) == 0) {
								// Both parity branches fetch the public key string the same way,
								// with level set to the sign (-1, 0 or 1) of the global-action key
								// timeout.
								final long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
								final int level = timeout < 0L ? -1 : timeout == 0L ? 0 : 1;
								final Object[] keyText = new Object[1];
								decodeText("", level, keyText);
								publicKey = ((String) keyText[0]).intern();
							} else {
								final long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
								final int level = timeout < 0L ? -1 : timeout == 0L ? 0 : 1;
								final Object[] keyText = new Object[1];
								decodeText("", level, keyText);
								publicKey = ((String) keyText[0]).intern();
							}
							// NoSuchAlgorithmException is the only checked failure here; it is
							// logged and leaves verified false.
							verified = verifySignature(publicKey, sign, serial);
						} catch (final NoSuchAlgorithmException e) {
							final long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
							final int level = timeout < 0L ? -1 : timeout == 0L ? 0 : 1;
							final Object[] tag = new Object[1];
							decodeText("", level, tag);
							DiagnosticLog.logWarning(
									((String) tag[0]).intern(),
									e.getMessage(), e);
						}
					}
				}
			}

			if (verified) {
				final Object[] successText = new Object[1];
				decodeString("", false, new int[]{}, successText);
				((String) successText[0]).intern();
				authenticated = true;
			} else {
				final Object[] failText = new Object[1];
				decodeText("", 1 - (ViewConfiguration.getScrollBarSize() >> 8), failText);
				((String) failText[0]).intern();
				authenticated = false;
			}

		} catch (final Exception e) {
			// Any other exception from reading, decoding or verifying lands here and yields false
			// after logging.
			final Object[] tag = new Object[1];
			decodeText("", -TextUtils.lastIndexOf("", '0', 0, 0), tag);
			DiagnosticLog.logWarning(
					((String) tag[0]).intern(),
					e.getMessage(), e);
			final Object[] errorText = new Object[1];
			decodeString("", false, new int[]{}, errorText);
			((String) errorText[0]).intern();
			authenticated = false;
		}

		final Object[] endTag = new Object[1];
		decodeText("", (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1, endTag);
		((String) endTag[0]).intern();
		final Object[] endText = new Object[1];
		decodeText("", 1 - Gravity.getAbsoluteGravity(0, 0), endText);
		((String) endText[0]).intern();
		DiagnosticLog.warmUpA();

		return authenticated;
	}

	// Uses generic type erasure so a checked Throwable can leave a method that declares none; it
	// never returns normally, and its return type only lets callers write throw sneakyThrow(t).
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
