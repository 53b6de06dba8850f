package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import crypto.codec.CryptoUtilityImpl;
import crypto.codec.Logger;

import u2.ApduException;
import u2.ApduStatusException;
import u2.TagException2;

import w2.LogLevel;
import w2.SessionKey;

/**
 * Extends DESFireEV2 with the 0xFD check, EV3 file-settings changes, and argument checks for
 * record and data access.
 */
class DESFireEV3 extends DESFireEV2 implements IDESFireEV3 {

   private boolean isActBitRatePresent;
   private byte actBitRate;
   private static int apduExchange;
   private static int Base64;

   /**
    * Builds two MAC inputs from optionAndPubRespTime, an optional pps1 or actBitRate byte, and
    * chalRespBuffer. The first truncated MAC is sent with command 0xFD, and the card's reply must
    * match the second one.
    */
   private void verifyPC(SessionKey newCrypto) {
      SessionKey oldCrypto = null;
      // When not authenticated, newCrypto temporarily replaces sessionKey for the CMAC calls. The
      // old key is put back below only after a matching reply in the ISO or Native branch.
      if (!mIsAuthenticated) {
         apduExchange = (Base64 + 89) % 128;
         oldCrypto = this.sessionKey;
         this.sessionKey = newCrypto;
     }

     byte[] protectedMessage = ((CryptoUtilityImpl) this.mUtility).concatenate(new byte[][]{
         ((CryptoUtilityImpl) this.mUtility).prependByte((byte)0xFD, new byte[0][])
         , this.optionAndPubRespTime});
     
     byte[] constantBytes;
     // At most one extra byte is appended, and pps1 wins over actBitRate when both flags are set.
     if (this.isPPS1Present) {
         constantBytes = ((CryptoUtilityImpl) this.mUtility).appendByte(protectedMessage, this.pps1);
         apduExchange = (Base64 + 123) % 128;
     } else if (isActBitRatePresent) {
         apduExchange = (Base64 + 109) % 128;
         constantBytes = ((CryptoUtilityImpl) this.mUtility).appendByte(protectedMessage, actBitRate);
     }else {
         constantBytes = protectedMessage;
     }

     byte[] mergedBytes = ((CryptoUtilityImpl) this.mUtility).concatenate(new byte[][]{
          constantBytes
         , this.chalRespBuffer});

     // Both CMAC calls start from the same all-zero 16-byte IV.
     mIV = new byte[16];
     Arrays.fill(mIV, (byte)0);
     byte[] keyH = super.generateCMACAES(mergedBytes);
     // keep the odd-indexed bytes of the CMAC as the truncated MAC
     int source = 1;
     // In-place compaction of the 16-byte CMAC: source is always 2 * target + 1, so each read is
     // ahead of every write. Bytes 1, 3, 5, ..., 15 land in slots 0..7, and source ends at 17.
     for(int target = 0; target < 8; ++target) {
         keyH[target] = keyH[source];
         source += 2;
     }

     byte[] keyS = Arrays.copyOfRange(keyH,0,8);

     // The second input repeats the first with a leading 0x90 instead of 0xFD, so the two MACs
     // differ only through that byte.
     protectedMessage = ((CryptoUtilityImpl) this.mUtility).prependByte((byte)0x90, new byte[0][]);
     constantBytes = ((CryptoUtilityImpl) this.mUtility).concatenate(new byte[][]{
          protectedMessage
         ,this.optionAndPubRespTime});
     if (this.isPPS1Present) {
         constantBytes = ((CryptoUtilityImpl) this.mUtility).appendByte(constantBytes, this.pps1);
         // Flags are cleared only here, after both inputs are built. A later call omits the extra
         // byte unless it is set again.
         this.isPPS1Present = false;
     } else if (this.isActBitRatePresent) {
         constantBytes = ((CryptoUtilityImpl) this.mUtility).appendByte(constantBytes, actBitRate);
         this.isActBitRatePresent = false;
     }

     mergedBytes = ((CryptoUtilityImpl) this.mUtility).concatenate(new byte[][]{
          constantBytes
         ,this.chalRespBuffer});

     mIV = new byte[16];
     Arrays.fill(mIV, (byte)0);
     keyH = super.generateCMACAES(mergedBytes);
     source = 1;

     for(int target = 0; target < 8; ++target) {
         keyH[target] = keyH[source];
         source += 2;
     }

     byte[] keyH2 = Arrays.copyOfRange(keyH,0,8);
     byte[] command = null;
     // keyS, the MAC of the 0xFD input, is the command data, sent in Plain mode.
     DESFireCommand cmd = new DESFireCommand((byte)0xFD, command, keyS, IDESFireEV1.CommunicationType.Plain, mCmdSet);
     DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, mCmdSet);
     this.transceive(cmd, response);
     // The status is checked before pcData is used.
     invalidPCResponse(response.getData(), (byte)0xFD, response.mSW1, response.mSW2);
     byte[] pcData = response.getData();

     // The expected MAC sits at bytes 0..7 for ISO and at bytes 1..8 for Native. copyOfRange pads
     // a short reply with zeros, so a short reply is compared against zero bytes. For any other
     // command set no comparison is made and sessionKey is not restored.
     switch (this.mCmdSet) {
         case ISO:
             if (Arrays.equals(keyH2, Arrays.copyOfRange(pcData, 0, 8))) {
                 Logger logger = modulesObj.logger;
                 LogLevel level = LogLevel.DEBUG;
                 char tagKey = (char) (Color.alpha(0) + 32755);
                 long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                 int tagLength = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 11;
                 float scrollFriction = ViewConfiguration.getScrollFriction();
                 int tagOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 197;
                 Object[] tagResult = new Object[1];
                 decodeString(tagKey, tagLength, tagOffset, tagResult);
                 String tag = ((String) tagResult[0]).intern();
                 char messageKey = (char) (25976 - Color.red(0));
                 int messageLength = 32 - (android.os.Process.myPid() >> 22);
                 int messageOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3346;
                 Object[] messageResult = new Object[1];
                 decodeString(messageKey, messageLength, messageOffset, messageResult);
                 logger.log(level, tag, ((String) messageResult[0]).intern());
                 // oldCrypto is null when the caller was already authenticated, so there is
                 // nothing to restore.
                 if (oldCrypto != null) {
                     this.sessionKey = oldCrypto;
                 }

             } else {
                 char key = (char) (KeyEvent.getDeadChar(0, 0) + 35219);
                 float scrollFriction = ViewConfiguration.getScrollFriction();
                 int length = 25 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                 int offset = (android.os.Process.myTid() >> 22) + 3322;
                 Object[] result = new Object[1];
                 decodeString(key, length, offset, result);
                 String message = ((String) result[0]).intern();
                 throw new TagException2(message);
             }
             break;
         case Native:
             if (Arrays.equals(keyH2, Arrays.copyOfRange(pcData, 1, 9))) {
                 Logger logger = modulesObj.logger;
                 LogLevel level = LogLevel.DEBUG;
                 long elapsedRealtime = SystemClock.elapsedRealtime();
                 char tagKey = (char) (32756 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
                 int tagLength = TextUtils.getOffsetBefore("", 0) + 10;
                 int tagOffset = 246 - AndroidCharacter.getMirror('0');
                 Object[] tagResult = new Object[1];
                 decodeString(tagKey, tagLength, tagOffset, tagResult);
                 String tag = ((String) tagResult[0]).intern();
                 char messageKey = (char) (25976 - View.resolveSize(0, 0));
                 int messageLength = (KeyEvent.getMaxKeyCode() >> 16) + 32;
                 int messageOffset = 3346 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                 Object[] messageResult = new Object[1];
                 decodeString(messageKey, messageLength, messageOffset, messageResult);
                 logger.log(level, tag, ((String) messageResult[0]).intern());
                 if (oldCrypto != null) {
                     apduExchange = (Base64 + 1) % 128;
                     this.sessionKey = oldCrypto;
                 }

             } else {
                 char key = (char) (35219 - View.combineMeasuredStates(0, 0));
                 int length = 72 - AndroidCharacter.getMirror('0');
                 int offset = 3322 - View.MeasureSpec.getSize(0);
                 Object[] result = new Object[1];
                 decodeString(key, length, offset, result);
                 String message = ((String) result[0]).intern();
                 throw new TagException2(message);
             }
             break;
         default:
             break;
     }
  }

   /**
    * Checks read-record arguments. A fileNo with the low 7 bits above 31 fails, and a recordNumber
    * or numberOfRecords below zero fails.
    */
   private void verifyReadRecordsParameters(int fileNo, int recordNumber,
           int numberOfRecords) {
      // The top bit of fileNo is ignored: 0x85 passes as file 5, while 0x20 (32) is rejected.
      if((fileNo &  0x7F) > 31) {
         char key = (char) (3599 - (android.os.Process.myTid() >> 22));
         int length = 63 - (ViewConfiguration.getFadingEdgeLength() >> 16);
         float maxVolume = AudioTrack.getMaxVolume();
         int offset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 3937;
         Object[] result = new Object[1];
         decodeString(key, length, offset, result);
         String message = ((String) result[0]).intern();
         throw new ApduException(message, 0);
      }

      // The method returns normally only when both counts are zero or more. Every other path
      // reaches the throw below.
      if(recordNumber >= 0) {
         int counter = Base64;
         int next = counter + 117;
         apduExchange = next % 128;
         if ((next % 2) != 0) {
            int trap = 63 / 0;
            if(numberOfRecords >= 0) {
               counter += 81;
               apduExchange = counter % 128;
               return;
            }
         } else if(numberOfRecords >= 0) {
            counter += 81;
            apduExchange = counter % 128;
            return;
         }
      }

      char key = (char) (10759 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
      int length = 29 - (ViewConfiguration.getEdgeSlop() >> 16);
      int offset = TextUtils.lastIndexOf("", '0', 0, 0) + 4050;
      Object[] result = new Object[1];
      decodeString(key, length, offset, result);
      String message = ((String) result[0]).intern();
      throw new ApduException(message, 0);
  }
   
   
   /**
    * Checks write-record arguments in this order: null data, empty data, file number, negative
    * offset. The first failure throws an ApduException.
    */
   private void verifyWriteRecordParameters(byte[] data,
           int fileNo, int offset) {
	   
		   int counter = (Base64 + 3) % 128;
		   apduExchange = counter;
		   if (data == null) {
           long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
           char key = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
           int length = 23 - View.MeasureSpec.makeMeasureSpec(0, 0);
           int messageOffset = Gravity.getAbsoluteGravity(0, 0) + 3876;
           Object[] result = new Object[1];
           decodeString(key, length, messageOffset, result);
           String message = ((String) result[0]).intern();
           throw new ApduException(message, 0);
      }

      // An empty array is rejected separately from null, so each case gets its own message.
      if(data.length == 0) {
         char key = (char) View.resolveSizeAndState(0, 0, 0);
         int length = (ViewConfiguration.getLongPressTimeout() >> 16) + 39;
         int messageOffset = 3899 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
         Object[] result = new Object[1];
         decodeString(key, length, messageOffset, result);
         String message = ((String) result[0]).intern();
         throw new ApduException(message, 0);
      }

      // Same rule as for reads: only the low 7 bits are checked against 31.
      if((fileNo &  0x7F) > 31) {
         char key = (char) (3599 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
         int length = 63 - (ViewConfiguration.getWindowTouchSlop() >> 8);
         int messageOffset = TextUtils.lastIndexOf("", '0', 0) + 3939;
         Object[] result = new Object[1];
         decodeString(key, length, messageOffset, result);
         String message = ((String) result[0]).intern();
         throw new ApduException(message, 0);
      }

      // An offset of zero is allowed.
      if (offset < 0) {
         char key = (char) TextUtils.indexOf("", "", 0);
         int length = TextUtils.indexOf("", '0', 0, 0) + 49;
         int messageOffset = (ViewConfiguration.getJumpTapTimeout() >> 16) + 4001;
         Object[] result = new Object[1];
         decodeString(key, length, messageOffset, result);
         String message = ((String) result[0]).intern();
         throw new ApduException(message, 0);
      }
      
      counter += 81;
      Base64 = counter % 128;
      if ((counter % 2) == 0) {
          int trap = 62 / 0;
      }
      
   }

   /**
    * Reads the file's settings from the card first. Writes are only allowed to DataBackup and
    * DataStandard files, and the communication mode comes from those settings.
    */
   private void writeDataHelper(int fileNo, int offset, byte[] data) {
       Base64 = (apduExchange + 85) % 128;
		   try {
              DESFireEV3File.EV3FileSettings fileSettings = this.getDESFireEV3FileSettings(fileNo);

              // A file with no settings returned is rejected before any write is sent.
              if (fileSettings == null){
                  long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                  char key = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 49592);
                  int length = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 29;
                  int messageOffset = 622 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                  Object[] result = new Object[1];
                  decodeString(key, length, messageOffset, result);
                  String message = ((String) result[0]).intern();
                  throw new ApduException(message, 0);
              } 

              DESFireEV3File.EV3FileType type = fileSettings.type;
              if(type != DESFireEV3File.EV3FileType.DataBackup && type != DESFireEV3File.EV3FileType.DataStandard) {
                  char key = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                  int length = 42 - TextUtils.getCapsMode("", 0, 0);
                  int messageOffset = 651 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                  Object[] result = new Object[1];
                  decodeString(key, length, messageOffset, result);
                  String message = ((String) result[0]).intern();
                  throw new ApduException(message, 0);
              }

          // The communication settings are chosen for command 0x3D from the settings just read.
          this.writeData(fileNo, offset, data, getCorrectCommunicationSettingsApplied(fileSettings, (byte)0x3d));
      } catch (ArrayIndexOutOfBoundsException exception) {
          char key = (char) (31438 - (android.os.Process.myTid() >> 22));
          int length = 19 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
          int messageOffset = 603 - (ViewConfiguration.getTapTimeout() >> 16);
          Object[] result = new Object[1];
          decodeString(key, length, messageOffset, result);
          String message = ((String) result[0]).intern();
          throw new ApduStatusException(message, 0);
      } 
      int counter = Base64 + 107;
      apduExchange = counter % 128;
      if ((counter % 2) != 0) {
          throw null;
    }

    
   }
   
   
   /**
    * Changes the settings of an EV3 file with command 0x5F. The command is Plain when the file's
    * current changeAccess is 14, and Enciphered otherwise.
    */
   @Override
   public void changeDESFireEV3FileSettings(int  fileNo, DESFireEV3File.EV3FileSettings settings) {
      Logger logger = modulesObj.logger;
      LogLevel level = LogLevel.DEBUG;
      char tagKey = (char) (TextUtils.indexOf("", "", 0, 0) + 32755);
      long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
      int tagLength = 10 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
      int tagOffset = 198 - KeyEvent.normalizeMetaState(0);
      Object[] tagResult = new Object[1];
      decodeString(tagKey, tagLength, tagOffset, tagResult);
      String tag = ((String) tagResult[0]).intern();
      StringBuilder builder = new StringBuilder();
      char prefixKey = (char) (2406 - ExpandableListView.getPackedPositionType(0L));
      int prefixLength = 47 - (android.os.Process.myPid() >> 22);
      int prefixOffset = 1104 - (ViewConfiguration.getFadingEdgeLength() >> 16);
      Object[] prefixResult = new Object[1];
      decodeString(prefixKey, prefixLength, prefixOffset, prefixResult);
      // The log line is built from fileNo and settings before they are validated, so invalid input
      // is still logged.
      StringBuilder withFileNo = builder.append(((String) prefixResult[0]).intern()).append(fileNo);
      char separatorKey = (char) (TextUtils.indexOf("", '0') + 54679);
      int separatorLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 14;
      int separatorOffset = 1151 - View.resolveSizeAndState(0, 0, 0);
      Object[] separatorResult = new Object[1];
      decodeString(separatorKey, separatorLength, separatorOffset, separatorResult);
      logger.log(level, tag, withFileNo.append(((String) separatorResult[0]).intern()).append(settings).toString());

      // Validation runs before any card access, so bad arguments never reach the card.
      ParameterValidator.validateFileNumberForDESFire(fileNo);
      ParameterValidator.validateFileSettingsForDESFire(settings);
      // The current settings must be read from the card to choose the command's communication
      // mode.
      DESFireEV3File.EV3FileSettings currentSettings = this.getDESFireEV3FileSettings(fileNo);
      byte[] settingsBytes = DESFireEV3FileSettingsHelper.toByteArray(settings);
      // The serialized settings are passed through the EV3 bitmap step before being sent.
      settingsBytes = DESFireEV3FileSettingsHelper.generateFileSettingBitMapForDESFireEV3(settingsBytes, settings);
      IDESFireEV1.CommunicationType commType = IDESFireEV1.CommunicationType.Enciphered;
      // Only this exact value switches to Plain, and every other value keeps Enciphered.
      if (currentSettings.changeAccess == 14) {
          Base64 = (apduExchange + 111) % 128;
          commType = IDESFireEV1.CommunicationType.Plain;
          apduExchange = (Base64 + 43) % 128;
      }

      // The cast sends only the low 8 bits of fileNo as the header byte.
      DESFireCommand cmd = new DESFireCommand((byte)0x5F, new byte[]{(byte)fileNo}, settingsBytes, commType, this.getCommandSet());
      // The response is always parsed as Plain, whatever mode the command used.
      DESFireResponse response = new DESFireResponse(IDESFireEV1.CommunicationType.Plain, this.getCommandSet());
      this.transceive(cmd, response);
      // A failed status throws here, so neither of the log lines below is written.
      response.invalidResponse();

      Logger secondLogger = modulesObj.logger;
      char secondTagKey = (char) (32755 - (ViewConfiguration.getFadingEdgeLength() >> 16));
      int secondTagLength = ExpandableListView.getPackedPositionType(0L) + 10;
      long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
      int secondTagOffset = 199 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
      Object[] secondTagResult = new Object[1];
      decodeString(secondTagKey, secondTagLength, secondTagOffset, secondTagResult);
      String secondTag = ((String) secondTagResult[0]).intern();
      long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
      char secondMessageKey = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
      int secondMessageLength = 35 - KeyEvent.keyCodeFromString("");
      int secondMessageOffset = KeyEvent.getDeadChar(0, 0) + 1165;
      Object[] secondMessageResult = new Object[1];
      decodeString(secondMessageKey, secondMessageLength, secondMessageOffset, secondMessageResult);
      secondLogger.log(level, secondTag, ((String) secondMessageResult[0]).intern());

      Logger thirdLogger = modulesObj.logger;
      char thirdTagKey = (char) (TextUtils.indexOf("", '0') + 32756);
      int thirdTagLength = KeyEvent.getDeadChar(0, 0) + 10;
      int thirdTagOffset = 197 - ImageFormat.getBitsPerPixel(0);
      Object[] thirdTagResult = new Object[1];
      decodeString(thirdTagKey, thirdTagLength, thirdTagOffset, thirdTagResult);
      String thirdTag = ((String) thirdTagResult[0]).intern();
      char thirdMessageKey = (char) (48047 - Gravity.getAbsoluteGravity(0, 0));
      int thirdMessageLength = 32 - TextUtils.getTrimmedLength("");
      int thirdMessageOffset = (ViewConfiguration.getEdgeSlop() >> 16) + 1200;
      Object[] thirdMessageResult = new Object[1];
      decodeString(thirdMessageKey, thirdMessageLength, thirdMessageOffset, thirdMessageResult);
      thirdLogger.log(level, thirdTag, ((String) thirdMessageResult[0]).intern());
   }

 
   /**
    * This method always throws, so FileSettings of the older type are never sent by this class.
    * Use changeDESFireEV3FileSettings instead.
    */
   @Override
   public void changeFileSettings(int i, DESFireFile.FileSettings fileSettings) {
        char key = (char) (KeyEvent.normalizeMetaState(0) + 25276);
        float pointLength = PointF.length(0.0F, 0.0F);
        int length = (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 80;
        int offset = 1024 - Drawable.resolveOpacity(0, 0);
        Object[] result = new Object[1];
        decodeString(key, length, offset, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
   }

}
