package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import app.nfc.CardSession;
import nfc.KeyType;

import codec.ByteUtility;
import codec.CardLogger;

import exceptions.ApduException;
import exceptions.ApduStatusException;

import crypto.LogLevel;
import crypto.SessionKey;

class DESFireEV2 extends DESFireEV1 implements IDESFireEV2{

	private static int decodeCounter;
	private static int stepCounter;

	/**
	 * Set only by EV2 authentication and cleared on every application select. It chooses the
	 * padding marker and the MAC path.
	 */
	boolean mIsEv2Authenticated = false;

	/** Indicates which Application (Primary/Secondary) is selected **/
	protected int iSAI = 0;
	/** Session key used for the EV2 MAC calculation **/
	protected SessionKey macSessionKeyInfo=null;

	/**
	 * Must be non-zero for activateSecondaryApplication to succeed.
	 */
	private int mSelectedApplication2=0;

    /**
     * Pairs the count of additional access rights with their raw bytes. The bytes are null
     * whenever the count is 0.
     */
    public static class AdditionalAccessRightsInfo {
        final byte numberOfAdditionalAccessRights;
        final byte[] additionalAccessRights;

        public AdditionalAccessRightsInfo(
                byte numberOfAdditionalAccessRights, byte[] additionalAccessRights) {
            this.numberOfAdditionalAccessRights = numberOfAdditionalAccessRights;
            this.additionalAccessRights = additionalAccessRights;
        }

    }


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

	@Override
	public void updateRecord(int fileNo, int recordNo, int offset, byte[] data, IDESFireEV1.CommunicationType communicationType) {
		try {
            ParameterValidator.validateDataForRecordFile(data);
            // Only the low 7 bits are validated and sent, so 0x85 becomes 0x05. The log still
            // shows the unmasked number.
            int maskedFileNo = fileNo & 0x7F;
            ParameterValidator.validateFileNumberForRecordFile(maskedFileNo);
            ParameterValidator.validateOffsetInRecordForRecordFile(offset);
            // When a secondary application is active, this number is mapped through iSAI before it
            // goes to the card.
            int cardFileNo = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(this.mSelectedApplication, iSAI, maskedFileNo);

            CardLogger logger = modulesObj.logger;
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
            message.append(((String) part[0]).intern()).append(((ByteUtility) mUtility).toHexString(data));
            decodeString((char) (25945 - ExpandableListView.getPackedPositionChild(0L)),
                    21 - Long.signum(android.os.Process.getElapsedCpuTime()),
                    3271 - (ViewConfiguration.getWindowTouchSlop() >> 8), part);
            message.append(((String) part[0]).intern()).append(communicationType.name());
            logger.log(level, logTag, message.toString());

			final byte cmd = (byte) 0xDB;
			final byte frameCmd = getProperFrameCommand(cmd);

			final byte[] payload = ((ByteUtility) CardSession.getProvider()).concat(new byte[][]{
					{(byte) cardFileNo},
					((ByteUtility) mUtility).intToBytes(recordNo, 3),
					((ByteUtility) mUtility).intToBytes(offset, 3),
					((ByteUtility) mUtility).intToBytes(data.length, 3)
			});

			DESFireCommand cmdTemplate = new DESFireCommand(frameCmd, payload, data, communicationType, getCommandSet());
			// The reply is always read as plain, whatever communicationType the command used.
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
            modulesObj.logger.log(level, doneLogTag, ((String) doneMessage[0]).intern());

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

        // The field order is part of the MAC input, so reordering these fields changes the MAC.
        byte[][] v = {desiredDesfireAppId,
                (miSmartAppSettings.getDamSlotNo()),
                new byte[]{(miSmartAppSettings.getDamSlotVersion())},
                (miSmartAppSettings.getQuotaLimit()),
                ev2AppSettings.toByteArray(),
                (isoFileId),
                appData,
                appAuthKey};
        byte[] result = ((ByteUtility) mUtility).concatWithPrefix((byte) 0xc9, v);


		byte[] macCal =  generateMISmartAppMACHelper(result,sessionKey,keyType);
		stepCounter = (decodeCounter + 77) % 128;

		return macCal;
	}

	@Override
	public void selectApplication(byte[] applicationId) {
		stepCounter = (decodeCounter + 89) % 128;
		// The EV2 state is cleared before selecting, so it stays cleared even if the select
		// throws.
		mIsEv2Authenticated=false;
		super.selectApplication(applicationId);
		int step = decodeCounter + 91;
		stepCounter = step % 128;
		if (step % 2 == 0) {
			int unused = 42 / 0;
		}
	}

    /**
     * Pads to the cipher block, which is 16 bytes for AES and 8 for anything else. Null comes back
     * as null and an empty array is returned as is. The 0x80 marker is only written under EV2;
     * otherwise the filler is zeros.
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
            // For example, 20 bytes under AES gives (16 - 4) % 16 = 12, so the result is 32 bytes.
            // An exact multiple of 16 gives 0.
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
     * AES under EV2 uses CMAC with macSessionKeyInfo, after resetting the IV. Legacy AES chains
     * through mIV with the session key. ISO and Native use their own helpers. Any other auth type
     * yields null.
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
                    cmac = getmEcbAESCryptogram().generateCmac(macSessionKeyInfo, data);
                } else {
                    cmac = getmEcbAESCryptogram().generateMac(data, mIV, this.sessionKey);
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
     * Shortens the full MAC to 8 bytes. Legacy AES takes the first 8 bytes, and other legacy types
     * come back unchanged. EV2 first takes every second byte and then keeps 8.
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
	  * Wraps a native command in an ISO APDU: CLA 0x90, the native code as INS, P1 = P2 = 0, one
	  * Lc byte, the data, then Le = 0. For example, 3 data bytes give 90 INS 00 00 03 d1 d2 d3 00,
	  * which is 9 bytes.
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
	  	    
		   // Lc is a single byte, so the data must be at most 255 bytes to be counted correctly.
		   header1 = ((ByteUtility) mUtility).append(header1,(byte) dataToWrap.length);
		   
		   byte[] toSend = ((ByteUtility) mUtility).concat(new byte[][] {header1, dataToWrap});  
		   
		   byte[] apdu = ((ByteUtility) mUtility).concat(new byte[][] {toSend, new byte[] {0}});
		   decodeCounter = (stepCounter + 85) % 128;
		   return apdu;
	 }

    private static byte[] removeZeroPadding(byte[] data) {

        int count = data.length;
        if (count != 0) {
            // Each step checks the byte one before the current end
            while (data[count - 2] == 0) {
                count--;
            }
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
    * The count of extra rights is read from the byte just before position, and each right takes 2
    * bytes. The rights are kept only when the response ends exactly at position + 2 * count.
    * Otherwise the count is reported as 0 and the bytes stay null.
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
				// For example, position 5 with count 2 gives limit 9, and a 9-byte response yields
				// bytes 5 to 8. A negative count gives a limit that never equals the length.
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

		// Sets iSAI only when a second application is recorded. A false result leaves iSAI as it
		// was.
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

}
