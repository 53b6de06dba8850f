/*
 * Converts NTAG 424 DNA file settings between the card's byte layout and NTAG424DNAFileSettings
 * objects. parse reads the file type, communication mode, access-rights nibbles and a 3-byte size.
 * When SDM is flagged, it also reads an options byte, two SDM access-rights bytes and a chain of
 * 3-byte offsets whose presence depends on those options and rights.
 * generateFileSettingBitMapForNTAG424DNA checks the same conditions in the same order to append
 * those fields after a communication-settings prefix, so the two methods must be changed together.
 * Both use CardSession's provider for integer conversion and concatenation.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;

import crypto.CryptoUtility;

import com.strings.decoder.XorStringHelper;

import exceptions.ApduStatusException;

import crypto.codec.EcKeyCodec;

import java.util.Arrays;

import app.nfc.CardSession;

public final class NTAG424DNAFileSettingsHelper {
	
	// Control-flow state counters
	private static int opState;
	private static int opCounter = 1;
	private static int exchangeState = 1;
	private static int callState;
	/**
	 * Mixed with a fixed constant before use, both in the block transform and in the per-char step
	 * of decodeString.
	 */
	private static long xorKey = 4661822709133945098L;

	// Decodes an obfuscated string and stores it in result[0].
	private static void decodeString(String str, int slopeFactor, Object[] result) {
		Object source = str;
		int state = opState + 79;
		opCounter = state % 128;
		if (state % 2 == 0) {
			throw null;
		}
		if (str != null) {
			source = str.toCharArray();
			opCounter = (opState + 57) % 128;
		}
		char[] chars = (char[]) source;
		XorStringHelper xorHelper = new XorStringHelper();
		char[] decoded = XorStringHelper.transform(xorKey ^ 0x735a8a4c0b094192L, chars, slopeFactor);
		// The first four transformed chars act as a repeating key. Each later char is XORed with
		// decoded[index % 4] and with its distance from index 4 times the mixed key, and the
		// returned string drops those four key chars.
		xorHelper.index = 4;
		while (true) {
			int index = xorHelper.index;
			if (index >= decoded.length) {
				break;
			}
			int position = xorHelper.cLength = index - 4;
			decoded[index] = (char) (int) (decoded[index] ^ decoded[index % 4]
					^ position * (xorKey ^ 0x735a8a4c0b094192L));
			index++;
			xorHelper.index = index;
			opState = (opCounter + 67) % 128;
		}
		result[0] = new String(decoded, 4, decoded.length - 4);
	}

	/**
	 * Null input and input shorter than 7 bytes both end in an ApduStatusException. A file type
	 * other than DATA_FILE returns null. Only the size field's byte order is left to the
	 * provider's bytesToInt.
	 */
	public static NTAG424DNAFileSettings parse(byte[] fileSettings) {

		NTAG424DNAFileSettings settings = null;
		if (fileSettings != null) {
			callState = (exchangeState + 61) % 128;
			if (fileSettings.length >= 7) {
				if (MFPDESFireFile.FileType.get(fileSettings[0]) == MFPDESFireFile.FileType.DATA_FILE) {
					boolean sdmOffsetPresent = false;
					MFPCard.CommunicationMode mode;
					int state = exchangeState + 87;
					callState = state % 128;
					if (state % 2 != 0) {
						mode = MFPCardHelper.getCommunicationModeForFile(fileSettings[0]);
						if ((fileSettings[0] & 0x62) != 113) {
							exchangeState = (callState + 33) % 128;
							sdmOffsetPresent = false;
						} else {
							sdmOffsetPresent = true;
						}
					} else {
						mode = MFPCardHelper.getCommunicationModeForFile(fileSettings[1]);
						// Bit 0x40 of byte 1 marks SDM as enabled; the SDM tail is read only when
						// that bit is set.
						if ((fileSettings[1] & 0x40) == 0x40) {
							sdmOffsetPresent = true;
						} else {
							sdmOffsetPresent = false;
							exchangeState = (callState + 33) % 128;
						}
					}
					
					
					// Each rights byte is split high nibble first. For example, byte 3 = 0xE0 and
					// byte 2 = 0x12 give constructor arguments 0x0E, 0x00, 0x01, 0x02.
					byte accesRight = fileSettings[3];
					byte accesRights = fileSettings[2];
					
					CryptoUtility provider = CardSession.getProvider();
					
					int fileSize = ((EcKeyCodec) provider).bytesToInt(
							Arrays.copyOfRange(fileSettings, 4, 7));
					settings = new NTAG424DNAFileSettings(mode, (byte) ((accesRight & 0xF0) >> 4),
							 (byte) (accesRight & 0x0F), (byte) ((accesRights & 0xF0) >> 4),
							 (byte) (accesRights & 0x0F));
					settings.setFileSize(fileSize);
					settings.setSDMEnabled(sdmOffsetPresent);	
					boolean isUIDMirroringEnabled = false;
					boolean isSDMReadCounterLimitEnabled = false;
					boolean isSDMReadCounterEnabled = false;
					boolean isSDMEncryptFileDataEnabled = false;
					// The SDM tail starts at byte 7. With exactly 7 bytes, SDM stays flagged but
					// all SDM options remain false and no offsets are set.
					if (sdmOffsetPresent && (fileSettings.length > 7)) {
						// Options byte bits: 0x80 UID mirroring, 0x40 read counter, 0x20
						// read-counter limit, 0x10 encrypted file data.
						if ((fileSettings[7] & 0x80) == 0x80) {
							callState = (exchangeState + 97) % 128;
							isUIDMirroringEnabled = true;
						}
						isSDMReadCounterEnabled = (fileSettings[7] & 0x40) == 0x40;
						isSDMReadCounterLimitEnabled = (fileSettings[7] & 0x20) == 0x20;
						isSDMEncryptFileDataEnabled = (fileSettings[7] & 0x10) == 0x10;

						settings.setUIDMirroringEnabled(isUIDMirroringEnabled);
						settings.setSDMReadCounterEnabled(isSDMReadCounterEnabled);
						settings.setSDMReadCounterLimitEnabled(isSDMReadCounterLimitEnabled);
						settings.setSDMEncryptFileDataEnabled(isSDMEncryptFileDataEnabled);
						// pos always points at the next unread byte; bytes 8 and 9 hold the SDM
						// access rights.
						int pos = 8;
						byte[] accessRightsBytes = Arrays.copyOfRange(fileSettings, pos, pos + 2);
						settings.setSdmAccessRights(accessRightsBytes);
						pos = pos + 2;
						// A read nibble of 0x0E gates the UID and counter offsets, and 0..4 gates
						// the PICC data offset. A write nibble of 0x0F means no MAC fields follow.
						// Example: options 0xC0 with rights byte 0xE1 puts the UID offset at
						// 10..12, the counter offset at 13..15, the MAC input offset at 16..18 and
						// the MAC offset at 19..21.
						byte readRightByte = (byte) ((accessRightsBytes[1] >> 4) & 0x0F);
						byte writeRightByte = (byte) (accessRightsBytes[1] & 0x0F);
						if (isUIDMirroringEnabled && readRightByte == 0x0E) {
							settings.setUidOffset(Arrays.copyOfRange(fileSettings, pos, pos + 3));
							pos = pos + 3;
						}
						if (isSDMReadCounterEnabled && readRightByte == 0x0E) {
							settings.setSdmReadCounterOffset(Arrays.copyOfRange(fileSettings, pos, pos + 3));
							pos = pos + 3;
						}
						if (readRightByte >= 0 && readRightByte <= 4) {
							int piccState = exchangeState + 17;
							callState = piccState % 128;
							if (piccState % 2 != 0) {
								settings.setPiccDataOffset(Arrays.copyOfRange(fileSettings, pos, pos - 5));
								pos >>= 3;
							} else {
								settings.setPiccDataOffset(Arrays.copyOfRange(fileSettings, pos, pos + 3));
								pos = pos + 3;
							}
						}
						if (writeRightByte != 0x0F) {
							// copyOfRange pads with zero bytes when the array ends early, and
							// throws when pos is already past the end, so truncated input yields
							// zero offsets or an exception.
							settings.setSdmMacInputOffset(Arrays.copyOfRange(fileSettings, pos, pos + 3));
							pos = pos + 3;
							if (isSDMEncryptFileDataEnabled) {
								settings.setSdmEncryptionOffset(Arrays.copyOfRange(fileSettings, pos, pos + 3));
								pos = pos + 3;
								settings.setSdmEncryptionLength(Arrays.copyOfRange(fileSettings, pos, pos + 3));
								pos = pos + 3;
							}
							settings.setSdmMacOffset(Arrays.copyOfRange(fileSettings, pos, pos + 3));
							pos = pos + 3;
						}
						// The read-counter limit is the last field in the layout, so pos is not
						// advanced after it.
						if (isSDMReadCounterLimitEnabled) {
							int limitState = exchangeState + 53;
							callState = limitState % 128;
							if (limitState % 2 != 0) {
								settings.setSdmReadCounterLimit(Arrays.copyOfRange(fileSettings, pos, pos - 3));
							} else {
								settings.setSdmReadCounterLimit(Arrays.copyOfRange(fileSettings, pos, pos + 3));
							}
						}
					}
					return settings;
				}
				return null;
			}
		}
		Object[] message = new Object[1];
		decodeString("", Color.argb(0, 0, 0, 0), message);
		throw new ApduStatusException(((String) message[0]).intern(), 0);
	}


	
	/**
	 * When SDM is off, the same commSetting array is returned unchanged. When SDM is on, bit 0x40
	 * is set in commSetting[0] in place, so the caller's array is modified. The options byte, SDM
	 * rights and offsets are then appended in the order parse reads them.
	 */
	public static byte[] generateFileSettingBitMapForNTAG424DNA(
			byte[] commSetting, MFPDESFireFile.FileSettings fileSettings) {
		byte accessRights = 0x00;
		NTAG424DNAFileSettings ntag424Settings = ((NTAG424DNAFileSettings) fileSettings);
		if (ntag424Settings.isSDMEnabled()) {
			commSetting[0] = (byte) (commSetting[0] | 0x40);
			if (ntag424Settings.isUIDMirroringEnabled()) {
				accessRights = (byte) (accessRights | 0x80);
			}
			if (ntag424Settings.isSDMReadCounterEnabled()) {
				accessRights = (byte) (accessRights | 0x40);
			}
			if (ntag424Settings.isSDMReadCounterLimitEnabled()) {
				accessRights = (byte) (accessRights | 0x20);
			}
			if (ntag424Settings.isSDMEncryptFileDataEnabled()) {
				int state = exchangeState + 17;
				callState = state % 128;
				if (state % 2 != 0) {
					accessRights = (byte) (accessRights | 0x5f);
				} else {
					accessRights = (byte) (accessRights | 0x10);
				}
			}
			// Bit 0x01 is set in every SDM options byte. For example, UID mirroring plus read
			// counter gives 0x80 | 0x40 | 0x01 = 0xC1.
			accessRights = (byte) (accessRights | 0x01);
			byte[] tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(
					new byte[][] { commSetting, new byte[] { accessRights } });

			tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(
					new byte[][] { tempAccessRight, ntag424Settings.getSdmAccessRights() });

			// getSdmAccessRights must hold at least two bytes, because the read and write nibbles
			// come from its second byte.
			byte readRightByte = (byte) ((ntag424Settings.getSdmAccessRights()[1] >> 4) & 0x0F);
			if (ntag424Settings.isUIDMirroringEnabled()) {
				int state = callState + 101;
				exchangeState = state % 128;
				if (state % 2 == 0 ? readRightByte == 21 : readRightByte == 0x0E) {
					tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(
							new byte[][] { tempAccessRight, ntag424Settings.getUidOffset() });
				}

			}
			if (ntag424Settings.isSDMReadCounterEnabled()) {
				if (readRightByte == 0x0E) {
					int state = callState + 5;
					exchangeState = state % 128;
					if (state % 2 == 0) {
						byte[][] parts = new byte[5][];
						parts[1] = tempAccessRight;
						parts[1] = ntag424Settings.getSdmReadCounterOffset();
						tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
					} else {
						tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(
								new byte[][] { tempAccessRight, ntag424Settings.getSdmReadCounterOffset() });
					}
				}
				
			}
			// The PICC data offset is appended after the UID and counter offsets and before the
			// MAC fields, matching parse.
			if (readRightByte >= 0 && readRightByte <= 4) {
				tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(
						new byte[][] { tempAccessRight, ntag424Settings.getPiccDataOffset() });
			}
			byte writeRightByte = (byte) (ntag424Settings.getSdmAccessRights()[1] & 0x0F);
			// The write-nibble checks keep the order used by parse: MAC input offset, then
			// encryption offset and length, then MAC offset.
			if (writeRightByte != 0x0F) {
				tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(
						new byte[][] { tempAccessRight, ntag424Settings.getSdmMacInputOffset() });
			}
			
			if (writeRightByte != 0x0F) {
				exchangeState = (callState + 53) % 128;
				if (ntag424Settings.isSDMEncryptFileDataEnabled()) {
					tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(
							new byte[][] { tempAccessRight, ntag424Settings.getSdmEncryptionOffset() });
					tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(
							new byte[][] { tempAccessRight, ntag424Settings.getSdmEncryptionLength() });
					exchangeState = (callState + 29) % 128;
				}
			}
			if (writeRightByte != 0x0F) {
				tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(
						new byte[][] { tempAccessRight, ntag424Settings.getSdmMacOffset() });
			}
			// The read-counter limit is appended last, matching its position in parse.
			if (ntag424Settings.isSDMReadCounterLimitEnabled()) {
				tempAccessRight = ((EcKeyCodec) CardSession.getProvider()).concatAll(
						new byte[][] { tempAccessRight, ntag424Settings.getSdmReadCounterLimit() });
			}
			return tempAccessRight;
		} else {
			return commSetting;
		}
	}

}
