package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import crypto.codec.DefaultUtility;
import crypto.codec.Logger2;

import u2.ApduStatusException;
import u2.TagException2;
import w2.LogLevel;

class DESFireEV3 extends DESFireEV2 implements IDESFireEV3 {
	// state counters mixed into the control flow
	private static int apduExchange;
	private static int Base64;
	/**
	 * Meaningful only while isActBitRatePresent is true; prepareProximityCheck sets both together.
	 */
	private byte actBitRate;
	private boolean isActBitRatePresent = false;

	/**
	 * Converts a proximity-check reply into an exception; returning normally means the status was
	 * accepted. Native mode reads the status from respBuf[1], so respBuf needs at least two bytes
	 * there. Other modes use only sw1/sw2.
	 */
	private void invalidPCResponse(final byte[] respBuf, final byte cmd,
			final byte sw1, final byte sw2) {
		if (respBuf == null) {
			final Object[] arrobject = new Object[1];
			decodeString((char) (-1 - MotionEvent.axisFromString("")),
					(int) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 26),
					(int) (3378 - (ViewConfiguration.getKeyRepeatDelay() >> 16)),
					arrobject);
			// A null reply fails with ApduStatusException code 0 before any status is read.
			throw new ApduStatusException(((String) arrobject[0]).intern(), 0);
		}
		switch (this.mCmdSet) {
		case Native: {
			final byte s1 = (byte) respBuf[1];
			// -112 is 0x90 as an unsigned byte; this success status returns before sw1/sw2 are
			// looked at.
			if (s1 == -112) {
				int state = Base64 + 125;
				apduExchange = state % 128;
				if (state % 2 != 0) {
					throw null;
				}
				return;
			}
			if (cmd == (byte) -16) {
				apduExchange = (Base64 + 119) % 128;
				if (s1 == 11) {
					final Object[] arrobject = new Object[1];
					decodeString((char) View.MeasureSpec.getSize(0),
							(int) (ExpandableListView.getPackedPositionGroup(0L) + 76),
							(int) (3404 - KeyEvent.normalizeMetaState(0)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s1 == 12) {
					final long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
					final Object[] arrobject = new Object[1];
					decodeString((char) (6091 - (android.os.Process.myPid() >> 22)),
							(int) (37 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1)),
							(int) (3480 - Gravity.getAbsoluteGravity(0, 0)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				break;
			}
			if (cmd == (byte) -14) {
				// For 0xF2, an 8-byte reply skips the status mapping completely.
				if (respBuf.length != 8) {
					if (s1 == 11) {
						final long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
						final float complexToFloat = TypedValue.complexToFloat(0);
						final Object[] arrobject = new Object[1];
						decodeString(
								(char) ((actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) - 1),
								(int) (18 - (ViewConfiguration.getTapTimeout() >> 16)),
								(int) (3516 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)),
								arrobject);
						throw new TagException2(((String) arrobject[0]).intern());
					}
					if (s1 == 12) {
						final Object[] arrobject = new Object[1];
						decodeString((char) (55278 - TextUtils.getOffsetBefore("", 0)),
								(int) (58 - TextUtils.indexOf("", '0')),
								(int) (3534 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
								arrobject);
						throw new TagException2(((String) arrobject[0]).intern());
					}
					if (s1 == 7) {
						final Object[] arrobject = new Object[1];
						decodeString((char) (42416 - View.resolveSize(0, 0)),
								(int) (45 - TextUtils.getTrimmedLength("")),
								(int) (3593 - View.MeasureSpec.getMode(0)),
								arrobject);
						throw new TagException2(((String) arrobject[0]).intern());
					}
					if (s1 == -54) {
						final Object[] arrobject = new Object[1];
						decodeString((char) (ExpandableListView.getPackedPositionChild(0L) + 1),
								(int) (49 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)),
								(int) (MotionEvent.axisFromString("") + 3639),
								arrobject);
						throw new TagException2(((String) arrobject[0]).intern());
					}
				}
				break;
			}
			if (cmd == (byte) -3) {
				Base64 = (apduExchange + 51) % 128;
				if (s1 == 11) {
					final Object[] arrobject = new Object[1];
					decodeString((char) (ViewConfiguration.getScrollBarSize() >> 8),
							(int) (18 - Color.argb(0, 0, 0, 0)),
							(int) (3516 - (ViewConfiguration.getEdgeSlop() >> 16)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s1 == 12) {
					final Object[] arrobject = new Object[1];
					decodeString((char) (1828 - (ViewConfiguration.getScrollBarSize() >> 8)),
							(int) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 36),
							(int) (3687 - View.getDefaultSize(0, 0)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s1 == -54) {
					final float length = PointF.length(0.0F, 0.0F);
					final long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
					final Object[] arrobject = new Object[1];
					decodeString((char) Color.blue(0),
							(int) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 49),
							(int) (3639 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
			}
			break;
		}
		case ISO:
			break;
		// Command sets other than Native and ISO never reach the sw1/sw2 checks.
		default:
			return;
		}
		final byte s2 = (byte) sw2;
		// Only sw1 0x91 ((byte) -111) can raise an error here; every other sw1, including 0x90,
		// returns. The sw2 codes tested are 0x0B, 0x0C, 0x07 and 0xCA (-54).
		if ((byte) sw1 != -111) {
			return;
		}
		// -16 is 0xF0 (prepare), -14 is 0xF2 (check) and -3 is 0xFD, each read as an unsigned
		// byte.
		if (cmd == (byte) -16) {
			if (s2 == 11) {
				final Object[] arrobject = new Object[1];
				decodeString((char) View.MeasureSpec.getSize(0),
						(int) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 76),
						(int) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 3404),
						arrobject);
				throw new TagException2(((String) arrobject[0]).intern());
			}
			if (s2 == 12) {
				final long elapsedRealtime = SystemClock.elapsedRealtime();
				final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
				final Object[] arrobject = new Object[1];
				decodeString(
						(char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 6090),
						(int) (36 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
						(int) (3481 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)),
						arrobject);
				throw new TagException2(((String) arrobject[0]).intern());
			}
		} else if (cmd == (byte) -14) {
			final int state = Base64 + 111;
			apduExchange = state % 128;
			final int parity = state % 2;
			final int length = respBuf.length;
			if (parity != 0 ? length != 40 : length != 8) {
				if (s2 == 11) {
					final Object[] arrobject = new Object[1];
					decodeString((char) KeyEvent.keyCodeFromString(""),
							(int) ((ViewConfiguration.getTouchSlop() >> 8) + 18),
							(int) (3516 - (android.os.Process.myTid() >> 22)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s2 == 12) {
					final long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
					final Object[] arrobject = new Object[1];
					decodeString((char) (TextUtils.indexOf("", "", 0) + 55278),
							(int) ((KeyEvent.getMaxKeyCode() >> 16) + 59),
							(int) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 3533),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s2 == 7) {
					final long elapsedRealtime = SystemClock.elapsedRealtime();
					final Object[] arrobject = new Object[1];
					decodeString(
							(char) (42417 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
							(int) (44 - TextUtils.lastIndexOf("", '0', 0, 0)),
							(int) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 3593),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
				if (s2 == -54) {
					final long uptimeMillis = SystemClock.uptimeMillis();
					final long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
					final Object[] arrobject = new Object[1];
					decodeString(
							(char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)),
							(int) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 50),
							(int) (3638 - (ViewConfiguration.getFadingEdgeLength() >> 16)),
							arrobject);
					throw new TagException2(((String) arrobject[0]).intern());
				}
			}
		} else if (cmd == (byte) -3) {
			if (s2 == 11) {
				final Object[] arrobject = new Object[1];
				decodeString((char) Color.red(0),
						(int) (18 - (ViewConfiguration.getTouchSlop() >> 8)),
						(int) (3515 - ImageFormat.getBitsPerPixel(0)),
						arrobject);
				throw new TagException2(((String) arrobject[0]).intern());
			}
			if (s2 == 12) {
				final Object[] arrobject = new Object[1];
				decodeString((char) (android.os.Process.getGidForName("") + 1829),
						(int) (View.MeasureSpec.makeMeasureSpec(0, 0) + 36),
						(int) (3687 - View.MeasureSpec.makeMeasureSpec(0, 0)),
						arrobject);
				throw new TagException2(((String) arrobject[0]).intern());
			}
			if (s2 == -54) {
				final Object[] arrobject = new Object[1];
				decodeString((char) TextUtils.getOffsetAfter("", 0),
						(int) (49 - TextUtils.indexOf("", "", 0, 0)),
						(int) (3638 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
						arrobject);
				throw new TagException2(((String) arrobject[0]).intern());
			}
		}
	}

	/**
	 * Sends 0xF0 in plain mode and keeps the option and publish-response-time bytes. The status is
	 * checked before any of the reply is parsed.
	 */
	private void prepareProximityCheck() {
		final DESFireCommand rndcmd = new DESFireCommand(
				(byte) -16, IDESFireEV1.CommunicationType.Plain,
				this.mCmdSet);
		DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain,
				this.mCmdSet);
		transceive(rndcmd, response);
		invalidPCResponse(response.getData(), (byte) -16,
				response.mSW1, response.mSW2);
		byte[] respData = response.getData();
		switch (this.mCmdSet) {
		case Native: {
			// Native replies are one byte further along than ISO replies, so bytes 1..3 are copied
			// here and bytes 0..2 below. copyOfRange pads with zeros when the reply is shorter
			// than 4.
			this.optionAndPubRespTime = Arrays.copyOfRange(respData, 1, 4);
			// Option byte 0x01 means a PPS1 byte follows. isPPS1Present is set only when pps1 has
			// actually been read.
			if (respData.length > 4 && this.optionAndPubRespTime[0] == 0x01) {
				this.pps1 = respData[5];
				this.isPPS1Present = true;
				apduExchange = (Base64 + 105) % 128;
			} else if (respData.length > 4) {
				int state = Base64;
				final int next = state + 111;
				apduExchange = next % 128;
				if (next % 2 != 0 ? this.optionAndPubRespTime[1] == 4
						: this.optionAndPubRespTime[0] == 0x02) {
					this.actBitRate = respData[5];
					this.isActBitRatePresent = true;
					state += 121;
					apduExchange = state % 128;
				}
			}
			final Logger2 logger = modulesObj.logger;
			final LogLevel level = LogLevel.DEBUG;
			final long elapsedRealtime = SystemClock.elapsedRealtime();
			final Object[] tagObject = new Object[1];
			decodeString((char) (TextUtils.lastIndexOf("", '0', 0, 0) + 32756),
					(int) (10 - (ViewConfiguration.getTapTimeout() >> 16)),
					(int) (TextUtils.indexOf("", "", 0, 0) + 198),
					tagObject);
			final String tag = ((String) tagObject[0]).intern();
			final Object[] msgObject = new Object[1];
			decodeString((char) (29548 - TextUtils.indexOf("", '0', 0)),
					(int) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 39),
					(int) (3282 - View.combineMeasuredStates(0, 0)),
					msgObject);
			logger.log(level, tag, ((String) msgObject[0]).intern());
			apduExchange = (Base64 + 3) % 128;
			break;
		}
		case ISO: {
			this.optionAndPubRespTime = Arrays.copyOfRange(respData, 0, 3);
			// The labelled break skips the 0x02 test once PPS1 has been found, so at most one of
			// pps1 and actBitRate is taken per reply.
			checkOptions: {
				if (respData.length > 3) {
					final int state = Base64 + 103;
					apduExchange = state % 128;
					if (this.optionAndPubRespTime[0] == 0x01) {
						this.pps1 = respData[3];
						this.isPPS1Present = true;
						break checkOptions;
					}
				}
				if (respData.length > 3 && this.optionAndPubRespTime[0] == 0x02) {
					final int state = Base64 + 99;
					apduExchange = state % 128;
					this.actBitRate = state % 2 != 0 ? respData[5] : respData[3];
					this.isActBitRatePresent = true;
				}
			}
			final Logger2 logger = modulesObj.logger;
			final LogLevel level = LogLevel.DEBUG;
			final Object[] tagObject = new Object[1];
			decodeString((char) (TextUtils.lastIndexOf("", '0', 0, 0) + 32756),
					(int) ((ViewConfiguration.getScrollBarSize() >> 8) + 10),
					(int) (Drawable.resolveOpacity(0, 0) + 198),
					tagObject);
			final String tag = ((String) tagObject[0]).intern();
			final Object[] msgObject = new Object[1];
			decodeString((char) (Color.argb(0, 0, 0, 0) + 29549),
					(int) (TextUtils.getTrimmedLength("") + 40),
					(int) (3282 - Color.alpha(0)),
					msgObject);
			logger.log(level, tag, ((String) msgObject[0]).intern());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * numOfPCCmds must be at least 1 on the division branch, or 8 / numOfPCCmds throws
	 * ArithmeticException. Above 8 the chunk size is 0 and every challenge byte goes into the last
	 * command.
	 */
	private void proximityCheck(final int numOfPCCmds) {
		final int state = apduExchange + 23;
		Base64 = state % 128;
		byte[] cardUid;
		int uidDataSize;
		int itr;
		if (state % 2 == 0) {
			cardUid = ((s0.NdefMessageWrapper) mCrypto).generateRandom(19);
			uidDataSize = 37 << numOfPCCmds;
			chalRespBuffer = null;
			itr = 0;
		} else {
			cardUid = ((s0.NdefMessageWrapper) mCrypto).generateRandom(8);
			// Size that will be written for each Proximity check command
			uidDataSize = 8 / numOfPCCmds;
			chalRespBuffer = null;
			itr = 1;
		}

		// Each pass sends one chunk of the random challenge with command 0xF2 ((byte) -14),
		// prefixed by its length. Example: 8 bytes over 2 commands gives chunks "4, r0..r3" and
		// "4, r4..r7"; over 3 commands the chunks are 2, 2 and 4.
		for (int i = itr; i <= numOfPCCmds; i++) {
			final int loopState = apduExchange + 61;
			Base64 = loopState % 128;
			if (loopState % 2 == 0) {
				throw null;
			}
			byte[] wrBuffer = null;
			DESFireCommand command = null;
			DESFireResponse response = null;
			if (i == numOfPCCmds) {
				// last chunk holds all remaining data
				wrBuffer = ((DefaultUtility) mUtility).concatAll(new byte[][] {
						((DefaultUtility) mUtility).intToBytes(cardUid.length, 1) });
				wrBuffer = ((DefaultUtility) mUtility).concatAll(new byte[][] {
						wrBuffer, cardUid });
				command = new DESFireCommand(
						(byte) -14, null,
						wrBuffer, IDESFireEV1.CommunicationType.Plain,
						this.mCmdSet);
				response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain,
						this.mCmdSet);

				transceive(command, response);
				invalidPCResponse(response.getData(),
						(byte) -14, response.mSW1,
						response.mSW2);
				// The last reply is cut to the length of the remaining challenge, not to
				// uidDataSize, so any remainder of the division is included.
				chalRespBuffer = ((DefaultUtility) mUtility).concatAll(new byte[][] {
						chalRespBuffer,
						Arrays.copyOfRange(response.getData(), 0,
								cardUid.length) });
				chalRespBuffer = ((DefaultUtility) mUtility).concatAll(new byte[][] {
						chalRespBuffer, cardUid });
				apduExchange = (Base64 + 69) % 128;
				return;
			}

			// The length prefix is built with width 1 and is followed by the first uidDataSize
			// bytes still left of the challenge.
			wrBuffer = ((DefaultUtility) mUtility).concatAll(new byte[][] {
					((DefaultUtility) mUtility).intToBytes(uidDataSize, 1) });
			wrBuffer = ((DefaultUtility) mUtility).concatAll(new byte[][] {
					wrBuffer, Arrays.copyOfRange(cardUid, 0, uidDataSize) });
			command = new DESFireCommand(
					(byte) -14, null, wrBuffer, IDESFireEV1.CommunicationType.Plain,
					this.mCmdSet);
			response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain,
					this.mCmdSet);
			transceive(command, response);

			// chalRespBuffer grows as card reply then sent chunk, for every chunk in order.
			// Arrays.copyOfRange pads with zeros if the card returns fewer than uidDataSize bytes.
			chalRespBuffer = ((DefaultUtility) mUtility).concatAll(new byte[][] {
					chalRespBuffer,
					Arrays.copyOfRange(response.getData(), 0, uidDataSize) });
			chalRespBuffer = ((DefaultUtility) mUtility).concatAll(new byte[][] {
					chalRespBuffer, Arrays.copyOfRange(cardUid, 0, uidDataSize) });
			invalidPCResponse(response.getData(),
					(byte) -14, response.mSW1,
					response.mSW2);
			// Get the next part
			cardUid = Arrays.copyOfRange(cardUid, uidDataSize,
					cardUid.length);
		}
	}
}
