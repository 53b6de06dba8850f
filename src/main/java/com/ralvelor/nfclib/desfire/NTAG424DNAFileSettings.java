package com.ralvelor.nfclib.desfire;

import app.util.ViewUtils;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.DecodeCursor;
import com.strings.decoder.IndexCursor;

import crypto.codec.EcKeyCodec;

import crypto.CryptoUtility;

public final class NTAG424DNAFileSettings extends MFPDESFireFile.DataFileSettings {
   private static int decodeCounter;
   private static int decodeSeed = 1;
   private static int accessCounter = 1;
   private static short[] encodedShorts;
   private static int accessSeed;
   private static char[] encodedChars = {};
   private static int offsetKey = 2052077062;
   private static int lengthKey = 397544281;
   private static int charKey = 1098661042;
   private static byte[] encodedBytes = {};
   private boolean isSDMEnabled;
   private boolean isSDMEncryptFileDataEnabled;
   private boolean isSDMReadCounterEnabled;
   private boolean isSDMReadCounterLimitEnabled;
   private boolean isUIDMirroringEnabled;
   private byte[] piccDataOffset;
   private byte[] sdmAccessRights;
   private byte[] sdmEncryptionLength;
   private byte[] sdmEncryptionOffset;
   private byte[] sdmMacInputOffset;
   private byte[] sdmMacOffset;
   private byte[] sdmReadCounterLimit;
   private byte[] sdmReadCounterOffset;
   private byte[] uidOffset;

   // Decodes an obfuscated string from the encoded byte or short table.
   private static void decodeShifted(int charSeed, int offset, int lengthSeed, byte mask, short delta, Object[] out) {
      if (encodedBytes.length == 0) { out[0] = ""; return; }
      DecodeCursor cursor = new DecodeCursor();
      StringBuilder builder = new StringBuilder();
      int length = (int) (lengthKey ^ 0xb93e9f5217b20b17L) + lengthSeed;
      int lengthFromTable;
      if (length == -1) {
         decodeCounter = (decodeSeed + 81) % 128;
         lengthFromTable = 1;
      } else {
         lengthFromTable = 0;
      }
      if (lengthFromTable != 0) {
         byte[] bytes = encodedBytes;
         if (bytes != null) {
            int count = bytes.length;
            byte[] decoded = new byte[count];
            for (int index = 0; index < count; index++) {
               decodeCounter = (decodeSeed + 117) % 128;
               decoded[index] = (byte) (int) (bytes[index] ^ 0xb93e9f5217b20b17L);
            }
            bytes = decoded;
         }
         if (bytes != null) {
            decodeCounter = (decodeSeed + 25) % 128;
            length = (byte) ((byte) (int) (encodedBytes[(int) (offsetKey ^ 0xb93e9f5217b20b17L) + offset] ^ 0xb93e9f5217b20b17L)
                  + (int) (lengthKey ^ 0xb93e9f5217b20b17L));
         } else {
            length = (short) ((short) (int) (encodedShorts[(int) (offsetKey ^ 0xb93e9f5217b20b17L) + offset] ^ 0xb93e9f5217b20b17L)
                  + (int) (lengthKey ^ 0xb93e9f5217b20b17L));
         }
      }
      if (length > 0) {
         cursor.position = offset + length - 2 + (int) (offsetKey ^ 0xb93e9f5217b20b17L) + lengthFromTable;
         builder.append(cursor.current = (char) ((int) (charKey ^ 0xb93e9f5217b20b17L) + charSeed));
         cursor.previous = cursor.current;
         byte[] bytes = encodedBytes;
         if (bytes != null) {
            int count = bytes.length;
            byte[] decoded = new byte[count];
            for (int index = 0; index < count; index++) {
               decoded[index] = (byte) (int) (bytes[index] ^ 0xb93e9f5217b20b17L);
            }
            bytes = decoded;
         }
         int useBytes;
         if (bytes != null) {
            int step = decodeCounter + 111;
            decodeSeed = step % 128;
            if (step % 2 != 0) {
               useBytes = 1;
            } else {
               useBytes = 0;
            }
         } else {
            useBytes = 0;
         }
         cursor.step = 1;
         while (cursor.step < length) {
            char next;
            char previous;
            short shifted;
            if (useBytes != 0) {
               int step = decodeSeed + 53;
               decodeCounter = step % 128;
               if (step % 2 != 0) {
                  byte[] table = encodedBytes;
                  int position = cursor.position;
                  cursor.position = position % 1;
                  byte value = (byte) (int) (table[position] ^ 0xb93e9f5217b20b17L);
                  next = (char) (cursor.previous >> ((byte) (value - delta) ^ mask));
               } else {
                  byte value = (byte) (int) (encodedBytes[cursor.position--] ^ 0xb93e9f5217b20b17L);
                  previous = cursor.previous;
                  shifted = (byte) (value + delta);
                  next = (char) (previous + (shifted ^ mask));
               }
            } else {
               short value = (short) (int) (encodedShorts[cursor.position--] ^ 0xb93e9f5217b20b17L);
               previous = cursor.previous;
               shifted = (short) (value + delta);
               next = (char) (previous + (shifted ^ mask));
            }
            cursor.current = next;
            builder.append(cursor.current);
            cursor.previous = cursor.current;
            cursor.step++;
         }
      }
      out[0] = builder.toString();
   }

   // Decodes an obfuscated string from the encoded character table.
   private static void decodeChars(String key, boolean reverse, int[] params, Object[] out) {
      if (params.length < 4) { out[0] = ""; return; }
      try {
         byte[] keyBytes = (byte[]) (key != null ? key.getBytes("") : key);
         IndexCursor cursor = new IndexCursor();
         int start = params[0];
         int count = params[1];
         int shift = params[2];
         int rotation = params[3];
         char[] table = encodedChars;
         if (table != null) {
            int tableLength = table.length;
            char[] decoded = new char[tableLength];
            for (int index = 0; index < tableLength; index++) {
               decoded[index] = (char) (int) (table[index] ^ 0x9365ca0f08f604eaL);
            }
            decodeCounter = (decodeSeed + 55) % 128;
            table = decoded;
         }
         char[] chars = new char[count];
         System.arraycopy(table, start, chars, 0, count);
         if (keyBytes != null) {
            int step = decodeCounter + 29;
            decodeSeed = step % 128;
            char[] mixed;
            char previous;
            if (step % 2 == 0) {
               mixed = new char[count];
               cursor.index = 0;
               previous = '\u0001';
            } else {
               mixed = new char[count];
               cursor.index = 0;
               previous = '\0';
            }
            while (true) {
               int index = cursor.index;
               if (index >= count) {
                  break;
               }
               if (keyBytes[index] == 1) {
                  mixed[index] = (char) (chars[index] * 2 + 1 - previous);
                  decodeCounter = (decodeSeed + 13) % 128;
               } else {
                  mixed[index] = (char) (chars[index] * 2 - previous);
               }
               previous = mixed[index];
               index++;
               cursor.index = index;
            }
            chars = mixed;
         }
         if (rotation > 0) {
            decodeSeed = (decodeCounter + 117) % 128;
            char[] copy = new char[count];
            System.arraycopy(chars, 0, copy, 0, count);
            int rest = count - rotation;
            System.arraycopy(copy, 0, chars, rest, rotation);
            System.arraycopy(copy, rotation, chars, 0, rest);
         }
         if (reverse) {
            decodeCounter = (decodeSeed + 81) % 128;
            char[] reversed = new char[count];
            cursor.index = 0;
            while (true) {
               int index = cursor.index;
               if (index >= count) {
                  break;
               }
               int step = decodeSeed + 43;
               decodeCounter = step % 128;
               if (step % 2 != 0) {
                  reversed[index] = chars[count >> index >>> 1];
                  index <<= 1;
               } else {
                  reversed[index] = chars[count - index - 1];
                  index++;
               }
               cursor.index = index;
            }
            chars = reversed;
         }
         if (shift > 0) {
            cursor.index = 0;
            while (true) {
               int index = cursor.index;
               if (index >= count) {
                  break;
               }
               chars[index] -= params[2];
               index++;
               cursor.index = index;
            }
         }
         out[0] = new String(chars);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      int[] fileTypeParams = {};
      Object[] fileTypeLabel = new Object[1];
      decodeChars("",
            true, fileTypeParams, fileTypeLabel);
      builder.append(((String) fileTypeLabel[0]).intern());
      builder.append(fileType.getFileType());
      int modeCharSeed = View.resolveSize(0, 0) - 1456355193;
      int modeOffset = -1843543314 - TextUtils.indexOf("", '0', 0);
      int modeLength = -79 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
      byte modeMask = (byte) (View.MeasureSpec.makeMeasureSpec(0, 0) + 29);
      short modeDelta = (short) KeyEvent.getDeadChar(0, 0);
      Object[] modeLabel = new Object[1];
      decodeShifted(modeCharSeed, modeOffset, modeLength, modeMask, modeDelta, modeLabel);
      builder.append(((String) modeLabel[0]).intern());
      builder.append(communicationMode);
      int readCharSeed = -1456355193 - (ViewConfiguration.getPressedStateDuration() >> 16);
      int readOffset = -1843543293 - Color.blue(0);
      int readLength = TextUtils.lastIndexOf("", '0') - 78;
      byte readMask = (byte) (-125 - TextUtils.getOffsetAfter("", 0));
      short readDelta = (short) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
      Object[] readLabel = new Object[1];
      decodeShifted(readCharSeed, readOffset, readLength, readMask, readDelta, readLabel);
      builder.append(((String) readLabel[0]).intern());
      builder.append(readAccess);
      int[] writeParams = {};
      Object[] writeLabel = new Object[1];
      decodeChars(null, true, writeParams, writeLabel);
      builder.append(((String) writeLabel[0]).intern());
      builder.append(writeAccess);
      int readWriteCharSeed = KeyEvent.getDeadChar(0, 0) - 1456355193;
      int readWriteOffset = -1843543280 - View.MeasureSpec.getMode(0);
      float scrollFriction = ViewConfiguration.getScrollFriction();
      int readWriteLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 80;
      byte readWriteMask = (byte) (Color.blue(0) - 26);
      long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
      short readWriteDelta = (short) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
      Object[] readWriteLabel = new Object[1];
      decodeShifted(readWriteCharSeed, readWriteOffset, readWriteLength, readWriteMask, readWriteDelta, readWriteLabel);
      builder.append(((String) readWriteLabel[0]).intern());
      builder.append(readWriteAccess);
      int[] changeParams = {};
      Object[] changeLabel = new Object[1];
      decodeChars("", false, changeParams, changeLabel);
      builder.append(((String) changeLabel[0]).intern());
      builder.append(changeAccess);
      int sdmCharSeed = -1456355132 - (ViewConfiguration.getJumpTapTimeout() >> 16);
      float pointLength = PointF.length(0.0F, 0.0F);
      int sdmOffset = -1843543262 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
      int sdmLength = Color.green(0) - 79;
      byte sdmMask = (byte) (-16 - Color.red(0));
      short sdmDelta = (short) Color.blue(0);
      Object[] sdmLabel = new Object[1];
      decodeShifted(sdmCharSeed, sdmOffset, sdmLength, sdmMask, sdmDelta, sdmLabel);
      builder.append(((String) sdmLabel[0]).intern());
      builder.append(isSDMEnabled);
      int uidMirroringCharSeed = -1456355193 - View.getDefaultSize(0, 0);
      int uidMirroringOffset = -1843543250 - (byte) KeyEvent.getModifierMetaStateMask();
      int uidMirroringLength = -79 - TextUtils.indexOf("", "", 0);
      byte uidMirroringMask = (byte) (-106 - TextUtils.indexOf("", '0', 0));
      float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
      short uidMirroringDelta = (short) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
      Object[] uidMirroringLabel = new Object[1];
      decodeShifted(uidMirroringCharSeed, uidMirroringOffset, uidMirroringLength, uidMirroringMask, uidMirroringDelta, uidMirroringLabel);
      builder.append(((String) uidMirroringLabel[0]).intern());
      builder.append(isUIDMirroringEnabled);
      int readCounterCharSeed = -1456355193 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
      int readCounterOffset = -1843543225 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
      float counterFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
      int readCounterLength = (counterFraction > 0.0F ? 1 : counterFraction == 0.0F ? 0 : -1) - 79;
      byte readCounterMask = (byte) (-67 - (KeyEvent.getMaxKeyCode() >> 16));
      short readCounterDelta = (short) View.resolveSizeAndState(0, 0, 0);
      Object[] readCounterLabel = new Object[1];
      decodeShifted(readCounterCharSeed, readCounterOffset, readCounterLength, readCounterMask, readCounterDelta, readCounterLabel);
      builder.append(((String) readCounterLabel[0]).intern());
      builder.append(isSDMReadCounterEnabled);
      int counterLimitCharSeed = (ViewConfiguration.getDoubleTapTimeout() >> 16) - 1456355193;
      int counterLimitOffset = MotionEvent.axisFromString("") - 1843543198;
      int counterLimitLength = -31 - AndroidCharacter.getMirror('0');
      byte counterLimitMask = (byte) (51 - (ViewConfiguration.getTapTimeout() >> 16));
      short counterLimitDelta = (short) (-1 - MotionEvent.axisFromString(""));
      Object[] counterLimitLabel = new Object[1];
      decodeShifted(counterLimitCharSeed, counterLimitOffset, counterLimitLength, counterLimitMask, counterLimitDelta, counterLimitLabel);
      builder.append(((String) counterLimitLabel[0]).intern());
      builder.append(isSDMReadCounterLimitEnabled);
      long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
      int encryptDataCharSeed = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) - 1456355192;
      int encryptDataOffset = -1843543168 - TextUtils.getCapsMode("", 0, 0);
      int encryptDataLength = (android.os.Process.myTid() >> 22) - 79;
      long elapsedRealtime = SystemClock.elapsedRealtime();
      byte encryptDataMask = (byte) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 8);
      short encryptDataDelta = (short) (ViewConfiguration.getFadingEdgeLength() >> 16);
      Object[] encryptDataLabel = new Object[1];
      decodeShifted(encryptDataCharSeed, encryptDataOffset, encryptDataLength, encryptDataMask, encryptDataDelta, encryptDataLabel);
      builder.append(((String) encryptDataLabel[0]).intern());
      builder.append(isSDMEncryptFileDataEnabled);
      int accessRightsCharSeed = -1456355193 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
      int accessRightsOffset = android.os.Process.getGidForName("") - 1843543137;
      int accessRightsLength = Color.red(0) - 79;
      byte accessRightsMask = (byte) ((ViewConfiguration.getScrollDefaultDelay() >> 16) - 43);
      short accessRightsDelta = (short) TextUtils.getCapsMode("", 0, 0);
      Object[] accessRightsLabel = new Object[1];
      decodeShifted(accessRightsCharSeed, accessRightsOffset, accessRightsLength, accessRightsMask, accessRightsDelta, accessRightsLabel);
      CryptoUtility accessRightsFormatter = ViewUtils.factoryWith((String) accessRightsLabel[0], builder);
      byte[] sdmAccessRights = this.sdmAccessRights;
      builder.append(((EcKeyCodec) accessRightsFormatter).bytesToHex(sdmAccessRights));
      int[] uidOffsetParams = {};
      Object[] uidOffsetLabel = new Object[1];
      decodeChars("", false, uidOffsetParams, uidOffsetLabel);
      CryptoUtility uidOffsetFormatter = ViewUtils.factoryWith((String) uidOffsetLabel[0], builder);
      byte[] uidOffset = this.uidOffset;
      builder.append(((EcKeyCodec) uidOffsetFormatter).bytesToHex(uidOffset));
      int[] counterOffsetParams = {};
      Object[] counterOffsetLabel = new Object[1];
      decodeChars("",
            true, counterOffsetParams, counterOffsetLabel);
      CryptoUtility counterOffsetFormatter = ViewUtils.factoryWith((String) counterOffsetLabel[0], builder);
      byte[] sdmReadCounterOffset = this.sdmReadCounterOffset;
      builder.append(((EcKeyCodec) counterOffsetFormatter).bytesToHex(sdmReadCounterOffset));
      int piccOffsetCharSeed = (ViewConfiguration.getPressedStateDuration() >> 16) - 1456355193;
      int piccOffsetOffset = -1843543120 - Color.red(0);
      int piccOffsetLength = -31 - AndroidCharacter.getMirror('0');
      byte piccOffsetMask = (byte) (Color.rgb(0, 0, 0) + 16777164);
      short piccOffsetDelta = (short) View.resolveSize(0, 0);
      Object[] piccOffsetLabel = new Object[1];
      decodeShifted(piccOffsetCharSeed, piccOffsetOffset, piccOffsetLength, piccOffsetMask, piccOffsetDelta, piccOffsetLabel);
      CryptoUtility piccOffsetFormatter = ViewUtils.factoryWith((String) piccOffsetLabel[0], builder);
      byte[] piccDataOffset = this.piccDataOffset;
      builder.append(((EcKeyCodec) piccOffsetFormatter).bytesToHex(piccDataOffset));
      int[] macInputParams = {};
      Object[] macInputLabel = new Object[1];
      decodeChars("", false, macInputParams, macInputLabel);
      CryptoUtility macInputFormatter = ViewUtils.factoryWith((String) macInputLabel[0], builder);
      byte[] sdmMacInputOffset = this.sdmMacInputOffset;
      builder.append(((EcKeyCodec) macInputFormatter).bytesToHex(sdmMacInputOffset));
      int[] encryptionOffsetParams = {};
      Object[] encryptionOffsetLabel = new Object[1];
      decodeChars("",
            false, encryptionOffsetParams, encryptionOffsetLabel);
      CryptoUtility encryptionOffsetFormatter = ViewUtils.factoryWith((String) encryptionOffsetLabel[0], builder);
      byte[] sdmEncryptionOffset = this.sdmEncryptionOffset;
      builder.append(((EcKeyCodec) encryptionOffsetFormatter).bytesToHex(sdmEncryptionOffset));
      int[] encryptionLengthParams = {};
      Object[] encryptionLengthLabel = new Object[1];
      decodeChars("",
            false, encryptionLengthParams, encryptionLengthLabel);
      CryptoUtility encryptionLengthFormatter = ViewUtils.factoryWith((String) encryptionLengthLabel[0], builder);
      byte[] sdmEncryptionLength = this.sdmEncryptionLength;
      builder.append(((EcKeyCodec) encryptionLengthFormatter).bytesToHex(sdmEncryptionLength));
      int[] macOffsetParams = {};
      Object[] macOffsetLabel = new Object[1];
      decodeChars("", true, macOffsetParams, macOffsetLabel);
      CryptoUtility macOffsetFormatter = ViewUtils.factoryWith((String) macOffsetLabel[0], builder);
      byte[] sdmMacOffset = this.sdmMacOffset;
      builder.append(((EcKeyCodec) macOffsetFormatter).bytesToHex(sdmMacOffset));
      int[] counterLimitValueParams = {};
      Object[] counterLimitValueLabel = new Object[1];
      decodeChars("", true,
            counterLimitValueParams, counterLimitValueLabel);
      CryptoUtility counterLimitFormatter = ViewUtils.factoryWith((String) counterLimitValueLabel[0], builder);
      byte[] sdmReadCounterLimit = this.sdmReadCounterLimit;
      String result = builder.append(((EcKeyCodec) counterLimitFormatter).bytesToHex(sdmReadCounterLimit)).append('}').toString();
      int step = accessCounter + 37;
      accessSeed = step % 128;
      if (step % 2 != 0) {
         throw null;
      }
      return result;
   }

   public NTAG424DNAFileSettings(MFPCard.CommunicationMode mode, byte readAccess, byte writeAccess, byte readWriteAccess, byte changeAccess) {
      super(mode, readAccess, writeAccess, readWriteAccess, changeAccess);
   }

   public final byte[] getPiccDataOffset() {
      int step = accessSeed + 111;
      int next = step % 128;
      accessCounter = next;
      if (step % 2 == 0) {
         throw null;
      }
      byte[] piccDataOffset = this.piccDataOffset;
      next += 115;
      accessSeed = next % 128;
      return piccDataOffset;
   }

   public final byte[] getSdmAccessRights() {
      int next = accessCounter = (accessSeed + 67) % 128;
      byte[] sdmAccessRights = this.sdmAccessRights;
      accessSeed = (next + 89) % 128;
      return sdmAccessRights;
   }

   public final byte[] getSdmEncryptionLength() {
      int next = accessCounter = (accessSeed + 33) % 128;
      byte[] sdmEncryptionLength = this.sdmEncryptionLength;
      int step = next + 69;
      accessSeed = step % 128;
      if (step % 2 != 0) {
         throw null;
      }
      return sdmEncryptionLength;
   }

   public final byte[] getSdmEncryptionOffset() {
      int next = accessCounter = (accessSeed + 5) % 128;
      byte[] sdmEncryptionOffset = this.sdmEncryptionOffset;
      accessSeed = (next + 41) % 128;
      return sdmEncryptionOffset;
   }

   public final byte[] getSdmMacInputOffset() {
      int step = accessCounter + 45;
      accessSeed = step % 128;
      if (step % 2 != 0) {
         throw null;
      }
      return sdmMacInputOffset;
   }

   public final byte[] getSdmMacOffset() {
      int next = accessSeed = (accessCounter + 89) % 128;
      byte[] sdmMacOffset = this.sdmMacOffset;
      accessCounter = (next + 29) % 128;
      return sdmMacOffset;
   }

   public final byte[] getSdmReadCounterLimit() {
      int seed = NTAG424DNAFileSettings.accessSeed;
      int step = seed + 11;
      accessCounter = step % 128;
      if (step % 2 == 0) {
         throw null;
      }
      byte[] sdmReadCounterLimit = this.sdmReadCounterLimit;
      seed += 107;
      accessCounter = seed % 128;
      if (seed % 2 == 0) {
         throw null;
      }
      return sdmReadCounterLimit;
   }

   public final byte[] getSdmReadCounterOffset() {
      int next = accessSeed = (accessCounter + 83) % 128;
      byte[] sdmReadCounterOffset = this.sdmReadCounterOffset;
      int step = next + 83;
      accessCounter = step % 128;
      if (step % 2 == 0) {
         int trap = 11 / 0;
      }
      return sdmReadCounterOffset;
   }

   public final byte[] getUidOffset() {
      int next = accessCounter = (accessSeed + 75) % 128;
      byte[] uidOffset = this.uidOffset;
      accessSeed = (next + 31) % 128;
      return uidOffset;
   }

   public final boolean isSDMEnabled() {
      int step = accessSeed + 105;
      int next = step % 128;
      accessCounter = next;
      if (step % 2 == 0) {
         throw null;
      }
      boolean isSDMEnabled = this.isSDMEnabled;
      next += 105;
      accessSeed = next % 128;
      return isSDMEnabled;
   }

   public final boolean isSDMEncryptFileDataEnabled() {
      int step = accessSeed + 41;
      accessCounter = step % 128;
      if (step % 2 == 0) {
         throw null;
      }
      return isSDMEncryptFileDataEnabled;
   }

   public final boolean isSDMReadCounterEnabled() {
      int step = accessSeed + 125;
      int next = step % 128;
      accessCounter = next;
      boolean isSDMReadCounterEnabled;
      if (step % 2 == 0) {
         isSDMReadCounterEnabled = this.isSDMReadCounterEnabled;
         int trap = 40 / 0;
      } else {
         isSDMReadCounterEnabled = this.isSDMReadCounterEnabled;
      }
      next += 47;
      accessSeed = next % 128;
      return isSDMReadCounterEnabled;
   }

   public final boolean isSDMReadCounterLimitEnabled() {
      int step = accessCounter + 15;
      accessSeed = step % 128;
      if (step % 2 != 0) {
         throw null;
      }
      return isSDMReadCounterLimitEnabled;
   }

   public final boolean isUIDMirroringEnabled() {
      int step = accessSeed + 3;
      int next = step % 128;
      accessCounter = next;
      if (step % 2 == 0) {
         throw null;
      }
      boolean isUIDMirroringEnabled = this.isUIDMirroringEnabled;
      next += 11;
      accessSeed = next % 128;
      return isUIDMirroringEnabled;
   }

   public final void setPiccDataOffset(byte[] piccDataOffset) {
      int seed = NTAG424DNAFileSettings.accessSeed;
      this.piccDataOffset = piccDataOffset;
      int step = seed + 17;
      accessCounter = step % 128;
      if (step % 2 == 0) {
         throw null;
      }
   }

   public final void setSDMEnabled(boolean isSDMEnabled) {
      int next = accessCounter = (accessSeed + 39) % 128;
      this.isSDMEnabled = isSDMEnabled;
      int step = next + 9;
      accessSeed = step % 128;
      if (step % 2 != 0) {
         int trap = 40 / 0;
      }
   }

   public final void setSDMEncryptFileDataEnabled(boolean isSDMEncryptFileDataEnabled) {
      int step = accessSeed + 115;
      accessCounter = step % 128;
      int parity = step % 2;
      this.isSDMEncryptFileDataEnabled = isSDMEncryptFileDataEnabled;
      if (parity == 0) {
         throw null;
      }
   }

   public final void setSDMReadCounterEnabled(boolean isSDMReadCounterEnabled) {
      int next = accessSeed = (accessCounter + 87) % 128;
      this.isSDMReadCounterEnabled = isSDMReadCounterEnabled;
      int step = next + 41;
      accessCounter = step % 128;
      if (step % 2 == 0) {
         throw null;
      }
   }

   public final void setSDMReadCounterLimitEnabled(boolean isSDMReadCounterLimitEnabled) {
      int next = accessSeed = (accessCounter + 121) % 128;
      this.isSDMReadCounterLimitEnabled = isSDMReadCounterLimitEnabled;
      accessCounter = (next + 5) % 128;
   }

   public final void setSdmAccessRights(byte[] sdmAccessRights) {
      int next = accessCounter = (accessSeed + 89) % 128;
      this.sdmAccessRights = sdmAccessRights;
      accessSeed = (next + 39) % 128;
   }

   public final void setSdmEncryptionLength(byte[] sdmEncryptionLength) {
      int next = accessSeed = (accessCounter + 13) % 128;
      this.sdmEncryptionLength = sdmEncryptionLength;
      int step = next + 111;
      accessCounter = step % 128;
      if (step % 2 == 0) {
         int trap = 50 / 0;
      }
   }

   public final void setSdmEncryptionOffset(byte[] sdmEncryptionOffset) {
      int step = accessCounter + 53;
      accessSeed = step % 128;
      int parity = step % 2;
      this.sdmEncryptionOffset = sdmEncryptionOffset;
      if (parity != 0) {
         throw null;
      }
   }

   public final void setSdmMacInputOffset(byte[] sdmMacInputOffset) {
      int next = accessCounter = (accessSeed + 13) % 128;
      this.sdmMacInputOffset = sdmMacInputOffset;
      accessSeed = (next + 23) % 128;
   }

   public final void setSdmMacOffset(byte[] sdmMacOffset) {
      int seed = NTAG424DNAFileSettings.accessSeed;
      this.sdmMacOffset = sdmMacOffset;
      accessCounter = (seed + 95) % 128;
   }

   public final void setSdmReadCounterLimit(byte[] sdmReadCounterLimit) {
      int step = accessSeed + 35;
      accessCounter = step % 128;
      int parity = step % 2;
      this.sdmReadCounterLimit = sdmReadCounterLimit;
      if (parity == 0) {
         throw null;
      }
   }

   public final void setSdmReadCounterOffset(byte[] sdmReadCounterOffset) {
      int step = accessCounter + 43;
      accessSeed = step % 128;
      int parity = step % 2;
      this.sdmReadCounterOffset = sdmReadCounterOffset;
      if (parity != 0) {
         throw null;
      }
   }

   public final void setUIDMirroringEnabled(boolean isUIDMirroringEnabled) {
      int counter = accessCounter;
      this.isUIDMirroringEnabled = isUIDMirroringEnabled;
      accessSeed = (counter + 107) % 128;
   }

   public final void setUidOffset(byte[] uidOffset) {
      int step = accessSeed + 81;
      accessCounter = step % 128;
      int parity = step % 2;
      this.uidOffset = uidOffset;
      if (parity == 0) {
         throw null;
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
