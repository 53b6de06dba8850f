package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.support.runtime.Counter;

import java.util.Arrays;

import common.LogLevel;
import core.CryptoUtilityImpl;
import errors.ApduStatusException;
import errors.TagException2;
import app.util.ViewUtils;

/**
 * Adds the proximity-check preparation and the IV derivation used by change-key-settings on top of
 * DESFireEV1.
 */
class DESFireEV2 extends DESFireEV1 implements IDESFireEV2 {

	private static int allAdd;
	private static int keyFitLength = 1;
	private static char[] unitsCharArray;
	private static int pointOffset;
	private static long keyMask;
	private static int Rows;
	private byte[] mCmdIV = null;
	private byte[] mRspIV = null;
	protected byte pps1;
	protected boolean isPPS1Present = false;
	protected byte optionAndPubRespTime[];
	private byte[] mTranscationIdentifier = null;
	private int mCommandCounter = 0;

	// Rebuilds an obfuscated string from the shared character table.
	private static void invokeMethod(char Columns, int maxX, int minX,
			Object result[]) {
		Counter keyFitCount = new Counter();
		long spaceWidth[] = new long[maxX];
		for (keyFitCount.value = 0; keyFitCount.value < maxX; keyFitCount.value++) {
			allAdd = (keyFitLength + 29) % 128;
			spaceWidth[keyFitCount.value] = (char) (int) (unitsCharArray[minX
					+ keyFitCount.value] ^ 0xa616c08ee57f916bL)
					^ keyFitCount.value * (0xa616c08ee57f916bL ^ keyMask)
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
	 * Both IVs come from the same transaction identifier and command counter and differ only in
	 * the order of the two prefix bytes. Recompute them whenever mCommandCounter or
	 * mTranscationIdentifier changes.
	 */
	private void calculateCmdAndRespIvForChangeKeySettings() {
		char c1 = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 16387);
		int l = 10 - Color.green(0);
		int l2 = 69 - Gravity.getAbsoluteGravity(0, 0);
		Object memberObj[] = new Object[1];
		DESFireEV2.invokeMethod(c1, l, l2, memberObj);
		String temp = (String) memberObj[0];
		temp = temp.intern();
		String str1 = temp;

		CryptoUtilityImpl cmdUtility = (CryptoUtilityImpl) mUtility;
		// The counter takes exactly two bytes here, so only its low 16 bits can reach the IV.
		byte[] l1 = cmdUtility.intToBytes(mCommandCounter, 2);
		// The block is 2 prefix bytes, then the identifier, then the counter, then 8 zero bytes. A
		// 4-byte identifier gives 2 + 4 + 2 + 8 = 16 bytes, one AES block.
		byte newData[] = cmdUtility.concatAll(new byte[] {
				-91, 90 },
				mTranscationIdentifier, l1, new byte[] {
						0, 0, 0, 0, 0, 0, 0, 0 });

		Object memberObj1[] = new Object[1];
		invokeMethod((char) (9687 - Color.argb(0, 0, 0, 0)),
				TextUtils.indexOf("", "", 0, 0) + 41,
				5135 - (ViewConfiguration.getFadingEdgeLength() >> 16), memberObj1);
		modulesObj.logger.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((CryptoUtilityImpl) mUtility, newData,
						new StringBuilder(((String) memberObj1[0]).intern())));

		Arrays.fill(mIV, (byte) 0);

		Object memberObj2[] = new Object[1];
		invokeMethod((char) TextUtils.getOffsetAfter("", 0),
				(ViewConfiguration.getKeyRepeatDelay() >> 16) + 27,
				5176 - TextUtils.getCapsMode("", 0, 0), memberObj2);
		modulesObj.logger.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((CryptoUtilityImpl) mUtility, mIV,
						new StringBuilder(((String) memberObj2[0]).intern())));

		// Single ECB encryption under the session key with no IV, so the result depends only on
		// newData and sessionKey.
		mCmdIV = mEcbAESCryptogram.encrypt(null, newData, sessionKey);

		Object memberObj3[] = new Object[1];
		invokeMethod((char) (KeyEvent.getMaxKeyCode() >> 16),
				45 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
				(ViewConfiguration.getScrollBarFadeDuration() >> 16) + 5203, memberObj3);
		modulesObj.logger.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((CryptoUtilityImpl) mUtility, mCmdIV,
						new StringBuilder(((String) memberObj3[0]).intern())));

		CryptoUtilityImpl rspUtility = (CryptoUtilityImpl) mUtility;
		byte[] l3 = rspUtility.intToBytes(mCommandCounter, 2);
		// Same layout as the command block with the prefix swapped, which keeps the response IV
		// distinct from the command IV.
		byte rspData[] = rspUtility.concatAll(new byte[] {
				90, -91 },
				mTranscationIdentifier, l3, new byte[] {
						0, 0, 0, 0, 0, 0, 0, 0 });

		Object memberObj4[] = new Object[1];
		invokeMethod((char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 13729),
				AndroidCharacter.getMirror('0') - 6,
				5248 - (android.os.Process.myTid() >> 22), memberObj4);
		modulesObj.logger.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((CryptoUtilityImpl) mUtility, rspData,
						new StringBuilder(((String) memberObj4[0]).intern())));

		Arrays.fill(mIV, (byte) 0);

		Object memberObj5[] = new Object[1];
		invokeMethod((char) View.resolveSizeAndState(0, 0, 0),
				View.resolveSizeAndState(0, 0, 0) + 27,
				-16772040 - Color.rgb(0, 0, 0), memberObj5);
		modulesObj.logger.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((CryptoUtilityImpl) mUtility, mIV,
						new StringBuilder(((String) memberObj5[0]).intern())));

		mRspIV = mEcbAESCryptogram.encrypt(null, rspData, sessionKey);

		Object memberObj6[] = new Object[1];
		invokeMethod((char) TextUtils.indexOf("", "", 0, 0),
				46 - Color.argb(0, 0, 0, 0),
				5290 - ExpandableListView.getPackedPositionGroup(0L), memberObj6);
		modulesObj.logger.log(
				LogLevel.INFO,
				str1,
				ViewUtils.appendEncoded((CryptoUtilityImpl) mUtility, mRspIV,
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
		// A null response always throws ApduStatusException with code 0, at the end of this
		// method.
		if (bytes != null) {
			check: {
				// A break inside this switch still runs the sw1/sw2 checks below. Only the default
				// case skips them by leaving the labelled block.
				switch (mCmdSet) {
				case Native: {
					// In native framing the status sits in bytes[1], so at least two bytes are
					// needed here.
					byte status = bytes[1];
					// -112 is 0x90 as an unsigned byte. It returns at once with no further checks.
					if (status == -112) {
						Rows = (pointOffset + 37) % 128;
						return;
					}
					// -16 (0xF0) is the command sent by prepareProximityCheck.
					if (cmd == -16) {
						int flow1 = pointOffset + 11;
						Rows = flow1 % 128;
						if (flow1 % 2 == 0 ? status != 94 : status != 11) {
							if (status != 12) {
								break;
							}
							Object message[] = new Object[1];
							invokeMethod((char) (-16777216 - Color.rgb(0, 0, 0)),
									36 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
									4739 - View.resolveSize(0, 0), message);
							throw new TagException2(((String) message[0]).intern());
						}
						Object message[] = new Object[1];
						invokeMethod((char) (android.os.Process.myPid() >> 22),
								Color.rgb(0, 0, 0) + 16777292,
								4663 - (ViewConfiguration.getPressedStateDuration() >> 16), message);
						throw new TagException2(((String) message[0]).intern());
					}
					if (cmd == -14) {
						// For -14 (0xF2) an 8-byte response skips every status check.
						if (bytes.length != 8) {
							if (status != 11) {
								if (status != 12) {
									if (status != 7) {
										break;
									}
									Object message[] = new Object[1];
									invokeMethod((char) (ExpandableListView.getPackedPositionChild(0L) + 34646),
											45 - TextUtils.getOffsetAfter("", 0),
											4851 - MotionEvent.axisFromString(""), message);
									throw new TagException2(((String) message[0]).intern());
								}
								long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
								long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
								Object message[] = new Object[1];
								invokeMethod((char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 2040),
										(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 58,
										4793 - TextUtils.getOffsetAfter("", 0), message);
								throw new TagException2(((String) message[0]).intern());
							}
							Object message[] = new Object[1];
							invokeMethod((char) View.resolveSize(0, 0),
									18 - Gravity.getAbsoluteGravity(0, 0),
									TextUtils.lastIndexOf("", '0', 0) + 4776, message);
							throw new TagException2(((String) message[0]).intern());
						}
						break;
					}
					// -3 is 0xFD as an unsigned byte.
					if (cmd == -3) {
						Rows = (pointOffset + 29) % 128;
						if (status != 11) {
							if (status != 12) {
								break;
							}
							float length = PointF.length(0.0F, 0.0F);
							long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
							Object message[] = new Object[1];
							invokeMethod((char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1),
									35 - TextUtils.lastIndexOf("", '0'),
									4897 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
									message);
							throw new TagException2(((String) message[0]).intern());
						}
						float maxVolume = AudioTrack.getMaxVolume();
						Object message[] = new Object[1];
						invokeMethod((char) (1 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)),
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

				// In ISO framing the status is in sw2, and the checks below only apply when sw1 is
				// -111 (0x91).
				byte status = sw2;
				if (sw1 == -111) {
					if (cmd == -16) {
						int flow1 = pointOffset + 117;
						Rows = flow1 % 128;
						if (flow1 % 2 == 0 ? status == 20 : status == 11) {
							long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
							Object message[] = new Object[1];
							invokeMethod((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
									76 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1),
									4663 - View.MeasureSpec.makeMeasureSpec(0, 0), message);
							throw new TagException2(((String) message[0]).intern());
						}
						if (status == 12) {
							Object message[] = new Object[1];
							invokeMethod((char) (ViewConfiguration.getPressedStateDuration() >> 16),
									TextUtils.indexOf("", '0', 0) + 37,
									AndroidCharacter.getMirror('0') + 4691, message);
							throw new TagException2(((String) message[0]).intern());
						}
					} else if (cmd == -14) {
						// As in the native branch, an 8-byte -14 response is never checked against
						// these statuses.
						if (bytes.length != 8) {
							if (status == 11) {
								Object message[] = new Object[1];
								invokeMethod((char) (-1 - ExpandableListView.getPackedPositionChild(0L)),
										18 - (ViewConfiguration.getJumpTapTimeout() >> 16),
										View.resolveSize(0, 0) + 4775, message);
								throw new TagException2(((String) message[0]).intern());
							}
							if (status == 12) {
								Object message[] = new Object[1];
								invokeMethod((char) (2041 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)),
										59 - TextUtils.indexOf("", ""),
										4793 - TextUtils.indexOf("", ""), message);
								throw new TagException2(((String) message[0]).intern());
							}
							if (status == 7) {
								Object message[] = new Object[1];
								invokeMethod((char) (34645 - (ViewConfiguration.getFadingEdgeLength() >> 16)),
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
							invokeMethod((char) TextUtils.getOffsetAfter("", 0),
									(zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 17,
									(packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 4776,
									message);
							throw new TagException2(((String) message[0]).intern());
						}
						if (status == 12) {
							Object message[] = new Object[1];
							invokeMethod((char) View.MeasureSpec.makeMeasureSpec(0, 0),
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
		invokeMethod((char) (45409 - TextUtils.indexOf("", '0', 0, 0)),
				(KeyEvent.getMaxKeyCode() >> 16) + 26,
				4637 - View.MeasureSpec.getMode(0), message);
		throw new ApduStatusException(((String) message[0]).intern(), 0);
	}

	private void prepareProximityCheck() {
		// The proximity-check preparation is sent in plain mode, with no MAC or encryption.
		IDESFireEV1.CommunicationType communicationType = IDESFireEV1.CommunicationType.Plain;
		DESFireCommand localDESFireCommand = new DESFireCommand(
				(byte) -16,
				communicationType,
				mCmdSet);
		DESFireResponse localDESFireResponse = new DESFireResponse(
				communicationType,
				mCmdSet);
		transceive(localDESFireCommand, localDESFireResponse);
		// This throws on a null response, so the data read next is never null.
		invalidPCResponse(localDESFireResponse.getData(), (byte) -16,
				localDESFireResponse.mSW1, localDESFireResponse.mSW2);
		byte[] localObject = localDESFireResponse.getData();

		switch (mCmdSet) {
		case Native: {
			// Native responses carry a leading byte, so the three option and response-time bytes
			// start at index 1.
			optionAndPubRespTime = Arrays.copyOfRange(localObject, 1, 4);
			if (localObject.length > 4) {
				pointOffset = (Rows + 103) % 128;
				pps1 = localObject[5];
				isPPS1Present = true;
			}

			Object tag[] = new Object[1];
			invokeMethod((char) (16387 - (ViewConfiguration.getLongPressTimeout() >> 16)),
					10 - (ViewConfiguration.getLongPressTimeout() >> 16),
					69 - (ViewConfiguration.getDoubleTapTimeout() >> 16), tag);
			String tagStr = ((String) tag[0]).intern();
			Object message[] = new Object[1];
			invokeMethod((char) Color.red(0),
					View.MeasureSpec.makeMeasureSpec(0, 0) + 40,
					View.MeasureSpec.getMode(0) + 4541, message);
			modulesObj.logger.log(
					LogLevel.INFO,
					tagStr,
					((String) message[0]).intern());
			break;
		}
		case ISO: {
			// ISO responses carry their status in SW1/SW2, so the three option and response-time
			// bytes start at index 0.
			optionAndPubRespTime = Arrays.copyOfRange(localObject, 0, 3);
			// A fourth byte, when present, is stored as pps1 and isPPS1Present is set. Otherwise
			// both keep their previous values.
			if (localObject.length > 3) {
				pps1 = localObject[3];
				isPPS1Present = true;
				pointOffset = (Rows + 117) % 128;
			}

			long uptimeMillis = SystemClock.uptimeMillis();
			Object tag[] = new Object[1];
			invokeMethod((char) (16387 - (ViewConfiguration.getScrollBarSize() >> 8)),
					(uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 9,
					69 - (ViewConfiguration.getScrollDefaultDelay() >> 16), tag);
			String tagStr = ((String) tag[0]).intern();
			long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
			long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
			Object message[] = new Object[1];
			invokeMethod((char) (-1 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)),
					(currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 39,
					Color.blue(0) + 4541, message);
			modulesObj.logger.log(
					LogLevel.INFO,
					tagStr,
					((String) message[0]).intern());
			break;
		}
		default:
			break;
		}
	}
}
