package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;
import exceptions.ApduException;
import logs.LogMessages;
import text.TextBuilders;
import utility.CryptoUtility;
import utility.LogLevel;

/**
 * Adds file creation on top of DESFireEV2, using the EV3 file-settings types.
 */
class DESFireEV3 extends DESFireEV2 implements IDESFireEV3 {
    private static int apduExchange;
    private static int Base64;

    /**
     * Creates a file on the card. The cryptogram goes in front of the serialized settings for the
     * given file type, and the two are sent with that type's opcode; then the response is checked.
     * Three cases throw ApduException with code 0 before anything is transmitted: an unsupported
     * type, a value file with a limit of -1, and a transaction MAC file whose write access is not
     * 15. A null cryptogram fails with NullPointerException before the type is read.
     */
    public void createFileIntern(byte[] cryptogram, DESFireEV3File.EV3FileSettings fileSettings) {
        Base64 = (apduExchange + 37) % 128;
        // Log tag and message fragments are decoded at runtime
        char tagKey = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 32755);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // elapsedRealtime counts milliseconds since boot and is positive on a running device. Its
        // sign is therefore 1, and the length is 11 - 1 = 10.
        int tagLength = 11 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int tagOffset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 197;
        // decodeString2 hands its result back in element 0 of a one-element array. Each call here
        // passes its own holder.
        Object[] tagOut = new Object[1];
        decodeString2(tagKey, tagLength, tagOffset, tagOut);
        String tag = ((String) tagOut[0]).intern();
        // While these platform values stay below 65536, each shift right by 16 contributes 0. That
        // gives key 0, length 15 and offset 1270.
        char separatorKey = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int separatorLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 15;
        int separatorOffset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1270;
        Object[] separatorOut = new Object[1];
        decodeString2(separatorKey, separatorLength, separatorOffset, separatorOut);
        String separator = ((String) separatorOut[0]).intern();
        char prefixKey = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 56116);
        int prefixLength = 37 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int prefixOffset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1525;
        Object[] prefixOut = new Object[1];
        decodeString2(prefixKey, prefixLength, prefixOffset, prefixOut);
        // The tag, separator and cryptogram prefix are decoded once, before the switch. Every
        // branch and the final log line share them.
        String cryptogramPrefix = ((String) prefixOut[0]).intern();
        // The copy, not the caller's array, goes into every concatenation below. The original
        // array is only read to produce hex for the log lines.
        byte[] cryptogramCopy = Arrays.copyOf(cryptogram, cryptogram.length);
        byte[] additionalData = null;
        int opcode;
        byte[] data;
        // Each branch either sets data and opcode or throws. Both are therefore definitely
        // assigned once the switch completes.
        switch (fileSettings.type) {
            case DataStandard:
                {
                    byte[] settingsBytes = DESFireEV3File.StdEV3DataFileSettings.toByteArray((DESFireEV3File.StdEV3DataFileSettings) fileSettings);
                    CryptoUtility utility = this.mUtility;
                    // Order matters: the cryptogram bytes come first in the command data, and the
                    // settings bytes follow.
                    byte[][] parts = {cryptogramCopy, settingsBytes};
                    data = ((EcKeyCodec) utility).concatAll(parts);
                    Logger2 logger = modulesObj.logger;
                    LogLevel level = LogLevel.DEBUG;
                    StringBuilder builder = new StringBuilder();
                    // This branch decodes its own cryptogram prefix; the other branches use
                    // cryptogramPrefix from the top of the method.
                    char cryptogramKey = (char) (View.combineMeasuredStates(0, 0) + 27492);
                    // Color.argb(0, 0, 0, 0) is 0, so the length is 38.
                    int cryptogramLength = Color.argb(0, 0, 0, 0) + 38;
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    int cryptogramOffset = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 1232;
                    Object[] cryptogramOut = new Object[1];
                    decodeString2(cryptogramKey, cryptogramLength, cryptogramOffset, cryptogramOut);
                    StringBuilder cryptogramMessage = builder.append(((String) cryptogramOut[0]).intern())
                            .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                    // The first debug line holds the cryptogram hex and the separator, with
                    // withHex adding the settings bytes as hex.
                    logger.log(level, tag, LogMessages.withHex((EcKeyCodec) this.mUtility, settingsBytes, cryptogramMessage));
                    // The second debug line lists the file size, then the change, read, read-write
                    // and write access values, in that order. appendComSettingsAndLog adds the
                    // communication settings and writes the line.
                    DESFireEV3File.EV3DataFileSettings dataSettings = (DESFireEV3File.EV3DataFileSettings) fileSettings;
                    Logger2 accessLogger = modulesObj.logger;
                    StringBuilder accessBuilder = new StringBuilder();
                    char sizeKey = (char) (60227 - Color.green(0));
                    int sizeLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 59;
                    int sizeOffset = android.os.Process.getGidForName("") + 1286;
                    Object[] sizeOut = new Object[1];
                    decodeString2(sizeKey, sizeLength, sizeOffset, sizeOut);
                    StringBuilder sizeMessage = accessBuilder.append(((String) sizeOut[0]).intern()).append(dataSettings.fileSize);
                    char changeKey = (char) (MotionEvent.axisFromString("") + 23616);
                    int changeLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 37;
                    int changeOffset = 1344 - (ViewConfiguration.getScrollBarSize() >> 8);
                    Object[] changeOut = new Object[1];
                    decodeString2(changeKey, changeLength, changeOffset, changeOut);
                    StringBuilder changeMessage = sizeMessage.append(((String) changeOut[0]).intern()).append(dataSettings.changeAccess);
                    char readKey = (char) (4531 - AndroidCharacter.getMirror('0'));
                    int readLength = 34 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    int readOffset = TextUtils.lastIndexOf("", '0', 0) + 1382;
                    Object[] readOut = new Object[1];
                    decodeString2(readKey, readLength, readOffset, readOut);
                    StringBuilder readMessage = changeMessage.append(((String) readOut[0]).intern()).append(dataSettings.readAccess);
                    char readWriteKey = (char) Drawable.resolveOpacity(0, 0);
                    int readWriteLength = KeyEvent.keyCodeFromString("") + 38;
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    // currentThreadTimeMillis is never negative, so compared with -1 its sign is 1
                    // and the offset is 1416 - 1 = 1415.
                    int readWriteOffset = 1416 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                    Object[] readWriteOut = new Object[1];
                    decodeString2(readWriteKey, readWriteLength, readWriteOffset, readWriteOut);
                    StringBuilder readWriteMessage = readMessage.append(((String) readWriteOut[0]).intern())
                            .append(dataSettings.readWriteAccess);
                    char writeKey = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                    int writeLength = Color.argb(0, 0, 0, 0) + 36;
                    int writeOffset = 1453 - (ViewConfiguration.getJumpTapTimeout() >> 16);
                    Object[] writeOut = new Object[1];
                    decodeString2(writeKey, writeLength, writeOffset, writeOut);
                    StringBuilder writeMessage = readWriteMessage.append(((String) writeOut[0]).intern()).append(dataSettings.writeAccess);
                    char commKey = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    int commLength = 36 - TextUtils.getTrimmedLength("");
                    long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
                    // By the same comparison, the offset here is 1 + 1488 = 1489.
                    int commOffset = (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1) + 1488;
                    Object[] commOut = new Object[1];
                    decodeString2(commKey, commLength, commOffset, commOut);
                    StringBuilder commMessage = writeMessage.append(((String) commOut[0]).intern());
                    LogMessages.appendComSettingsAndLog(dataSettings.comSettings, commMessage, accessLogger, level, tag);
                    // -51 is sent as the byte 0xCD.
                    opcode = -51;
                    break;
                }
            case DataBackup:
                {
                    // The backup branch serializes through the EV3DataFileSettings writer after a
                    // cast to the backup type. A settings object of any other class fails here
                    // with ClassCastException.
                    byte[] settingsBytes = DESFireEV3File.EV3DataFileSettings.toByteArray((DESFireEV3File.BackupEV3DataFileSettings) fileSettings);
                    CryptoUtility utility = this.mUtility;
                    byte[][] parts = {cryptogramCopy, settingsBytes};
                    data = ((EcKeyCodec) utility).concatAll(parts);
                    Logger2 logger = modulesObj.logger;
                    LogLevel level = LogLevel.DEBUG;
                    // Unlike the standard-data branch, this one reuses the shared prefix decoded
                    // at the top of the method.
                    StringBuilder builder = TextBuilders.newBuilder(cryptogramPrefix)
                            .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                    logger.log(level, tag, LogMessages.withHex((EcKeyCodec) this.mUtility, settingsBytes, builder));
                    DESFireEV3File.EV3DataFileSettings dataSettings = (DESFireEV3File.EV3DataFileSettings) fileSettings;
                    Logger2 accessLogger = modulesObj.logger;
                    StringBuilder accessBuilder = new StringBuilder();
                    char sizeKey = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
                    int sizeLength = (byte) KeyEvent.getModifierMetaStateMask() + 66;
                    int sizeOffset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 1562;
                    Object[] sizeOut = new Object[1];
                    decodeString2(sizeKey, sizeLength, sizeOffset, sizeOut);
                    StringBuilder sizeMessage = accessBuilder.append(((String) sizeOut[0]).intern()).append(dataSettings.fileSize);
                    char changeKey = (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 56904);
                    int changeLength = 40 - TextUtils.getOffsetBefore("", 0);
                    int changeOffset = (ViewConfiguration.getJumpTapTimeout() >> 16) + 1627;
                    Object[] changeOut = new Object[1];
                    decodeString2(changeKey, changeLength, changeOffset, changeOut);
                    StringBuilder changeMessage = sizeMessage.append(((String) changeOut[0]).intern()).append(dataSettings.changeAccess);
                    char readKey = (char) (24277 - Gravity.getAbsoluteGravity(0, 0));
                    int readLength = 37 - TextUtils.indexOf("", "", 0);
                    int readOffset = (ViewConfiguration.getTouchSlop() >> 8) + 1667;
                    Object[] readOut = new Object[1];
                    decodeString2(readKey, readLength, readOffset, readOut);
                    StringBuilder readMessage = changeMessage.append(((String) readOut[0]).intern()).append(dataSettings.readAccess);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    char readWriteKey = (char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
                    int readWriteLength = 41 - ExpandableListView.getPackedPositionType(0L);
                    int readWriteOffset = ImageFormat.getBitsPerPixel(0) + 1705;
                    Object[] readWriteOut = new Object[1];
                    decodeString2(readWriteKey, readWriteLength, readWriteOffset, readWriteOut);
                    StringBuilder readWriteMessage = readMessage.append(((String) readWriteOut[0]).intern())
                            .append(dataSettings.readWriteAccess);
                    char writeKey = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
                    int writeLength = ExpandableListView.getPackedPositionType(0L) + 39;
                    // AudioTrack.getMinVolume() is 0.0, so its sign adds nothing and the offset
                    // stays 1745.
                    float minVolume = AudioTrack.getMinVolume();
                    int writeOffset = 1745 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                    Object[] writeOut = new Object[1];
                    decodeString2(writeKey, writeLength, writeOffset, writeOut);
                    StringBuilder writeMessage = readWriteMessage.append(((String) writeOut[0]).intern()).append(dataSettings.writeAccess);
                    char commKey = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
                    long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
                    int commLength = 40 - (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1);
                    int commOffset = 1784 - (android.os.Process.myTid() >> 22);
                    Object[] commOut = new Object[1];
                    decodeString2(commKey, commLength, commOffset, commOut);
                    StringBuilder commMessage = writeMessage.append(((String) commOut[0]).intern());
                    LogMessages.appendComSettingsAndLog(dataSettings.comSettings, commMessage, accessLogger, level, tag);
                    // -53 is sent as the byte 0xCB.
                    opcode = -53;
                    break;
                }
            case Value:
                {
                    // The cast fails with ClassCastException unless the settings object is a
                    // ValueFileSettings.
                    DESFireEV3File.ValueFileSettings valueSettings = (DESFireEV3File.ValueFileSettings) fileSettings;
                    byte[] settingsBytes = DESFireEV3File.ValueFileSettings.toByteArray(valueSettings);
                    CryptoUtility utility = this.mUtility;
                    byte[][] parts = {cryptogramCopy, settingsBytes};
                    data = ((EcKeyCodec) utility).concatAll(parts);
                    Logger2 logger = modulesObj.logger;
                    LogLevel level = LogLevel.DEBUG;
                    StringBuilder builder = TextBuilders.newBuilder(cryptogramPrefix)
                            .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                    // This line is logged before the limits are checked, so a rejected value file
                    // still leaves this debug output.
                    logger.log(level, tag, LogMessages.withHex((EcKeyCodec) this.mUtility, settingsBytes, builder));
                    // A lower limit of -1 is rejected first, then an upper limit of -1, each with
                    // its own message. No other value of either limit is refused in this method.
                    int lowerLimit = valueSettings.lowerLimit;
                    if (lowerLimit >= Integer.MIN_VALUE) {
                        Base64 = (apduExchange + 125) % 128;
                        if (lowerLimit != -1) {
                            int upperLimit = valueSettings.upperLimit;
                            if (upperLimit >= Integer.MIN_VALUE && upperLimit != -1) {
                                Logger2 accessLogger = modulesObj.logger;
                                StringBuilder accessBuilder = new StringBuilder();
                                // For value files the debug line lists the lower and upper limits
                                // before the access values.
                                char lowerKey = (char) (android.os.Process.myPid() >> 22);
                                int lowerLength = 58 - TextUtils.indexOf("", "", 0);
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                int lowerOffset = 1886
                                        - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                                Object[] lowerOut = new Object[1];
                                decodeString2(lowerKey, lowerLength, lowerOffset, lowerOut);
                                StringBuilder lowerMessage = accessBuilder.append(((String) lowerOut[0]).intern())
                                        .append(valueSettings.lowerLimit);
                                char upperKey = (char) (Color.red(0) + 50856);
                                int upperLength = (android.os.Process.myPid() >> 22) + 31;
                                int upperOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1943;
                                Object[] upperOut = new Object[1];
                                decodeString2(upperKey, upperLength, upperOffset, upperOut);
                                StringBuilder upperMessage = lowerMessage.append(((String) upperOut[0]).intern())
                                        .append(valueSettings.upperLimit);
                                long elapsedRealtime1 = SystemClock.elapsedRealtime();
                                char changeKey = (char) ((elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1) + 64148);
                                int changeLength = 34 - MotionEvent.axisFromString("");
                                long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
                                int changeOffset = 1975 - (currentThreadTimeMillis1 < -1L ? -1
                                        : currentThreadTimeMillis1 == -1L ? 0 : 1);
                                Object[] changeOut = new Object[1];
                                decodeString2(changeKey, changeLength, changeOffset, changeOut);
                                StringBuilder changeMessage = upperMessage.append(((String) changeOut[0]).intern())
                                        .append(valueSettings.changeAccess);
                                char readKey = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                                int readLength = 32 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                int readOffset = 2009 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                                Object[] readOut = new Object[1];
                                decodeString2(readKey, readLength, readOffset, readOut);
                                StringBuilder readMessage = changeMessage.append(((String) readOut[0]).intern())
                                        .append(valueSettings.readAccess);
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                char readWriteKey = (char) (65407 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                                int readWriteLength = 36 - TextUtils.getOffsetBefore("", 0);
                                int readWriteOffset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 2041;
                                Object[] readWriteOut = new Object[1];
                                decodeString2(readWriteKey, readWriteLength, readWriteOffset, readWriteOut);
                                StringBuilder readWriteMessage = readMessage.append(((String) readWriteOut[0]).intern())
                                        .append(valueSettings.readWriteAccess);
                                char writeKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                int writeLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 34;
                                int writeOffset = android.os.Process.getGidForName("") + 2078;
                                Object[] writeOut = new Object[1];
                                decodeString2(writeKey, writeLength, writeOffset, writeOut);
                                StringBuilder writeMessage = readWriteMessage.append(((String) writeOut[0]).intern())
                                        .append(valueSettings.writeAccess);
                                char commKey = (char) (ViewConfiguration.getTapTimeout() >> 16);
                                long currentThreadTimeMillis2 = SystemClock.currentThreadTimeMillis();
                                int commLength = 35 - (currentThreadTimeMillis2 < -1L ? -1
                                        : currentThreadTimeMillis2 == -1L ? 0 : 1);
                                int commOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 2112;
                                Object[] commOut = new Object[1];
                                decodeString2(commKey, commLength, commOffset, commOut);
                                StringBuilder commMessage = writeMessage.append(((String) commOut[0]).intern());
                                LogMessages.appendComSettingsAndLog(valueSettings.comSettings, commMessage, accessLogger, level, tag);
                                // -52 is sent as the byte 0xCC.
                                opcode = -52;
                                break;
                            }
                            // Reached when the lower limit is accepted but the upper limit is -1.
                            char errorKey = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
                            int errorLength = TextUtils.indexOf("", "", 0, 0) + 31;
                            int errorOffset = 1854 - (ViewConfiguration.getPressedStateDuration() >> 16);
                            Object[] errorOut = new Object[1];
                            decodeString2(errorKey, errorLength, errorOffset, errorOut);
                            String message = ((String) errorOut[0]).intern();
                            throw new ApduException(message, 0);
                        }
                    }
                    // Reached only when the lower limit is -1. Color.rgb(0, 0, 0) is opaque black,
                    // 0xFF000000 or -16777216, so the key is -16777216 + 16777216 = 0.
                    char errorKey = (char) (-16777216 - Color.rgb(0, 0, 0));
                    long uptimeMillis = SystemClock.uptimeMillis();
                    int errorLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 30;
                    int errorOffset = 1823 - ExpandableListView.getPackedPositionType(0L);
                    Object[] errorOut = new Object[1];
                    decodeString2(errorKey, errorLength, errorOffset, errorOut);
                    String message = ((String) errorOut[0]).intern();
                    throw new ApduException(message, 0);
                }
            case RecordCyclic:
                {
                    // Cyclic and linear record files share RecordFileSettings and its serializer;
                    // they differ only in opcode and log text. The cast fails unless the settings
                    // object is a RecordFileSettings.
                    DESFireEV3File.RecordFileSettings recordSettings = (DESFireEV3File.RecordFileSettings) fileSettings;
                    byte[] settingsBytes = DESFireEV3File.RecordFileSettings.toByteArray(recordSettings);
                    CryptoUtility utility = this.mUtility;
                    byte[][] parts = {cryptogramCopy, settingsBytes};
                    data = ((EcKeyCodec) utility).concatAll(parts);
                    Logger2 logger = modulesObj.logger;
                    LogLevel level = LogLevel.DEBUG;
                    StringBuilder builder = TextBuilders.newBuilder(cryptogramPrefix)
                            .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                    logger.log(level, tag, LogMessages.withHex((EcKeyCodec) this.mUtility, settingsBytes, builder));
                    Logger2 accessLogger = modulesObj.logger;
                    StringBuilder accessBuilder = new StringBuilder();
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    char maxRecordsKey = (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 33295);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    int maxRecordsLength = 70 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
                    int maxRecordsOffset = KeyEvent.normalizeMetaState(0) + 2145;
                    Object[] maxRecordsOut = new Object[1];
                    decodeString2(maxRecordsKey, maxRecordsLength, maxRecordsOffset, maxRecordsOut);
                    // Record files log the maximum number of records, the record size and the
                    // current number of records before the access values.
                    StringBuilder maxRecordsMessage = accessBuilder.append(((String) maxRecordsOut[0]).intern())
                            .append(recordSettings.maxNumberOfRecords);
                    char recordSizeKey = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    int recordSizeLength = Color.red(0) + 32;
                    int recordSizeOffset = (android.os.Process.myPid() >> 22) + 2214;
                    Object[] recordSizeOut = new Object[1];
                    decodeString2(recordSizeKey, recordSizeLength, recordSizeOffset, recordSizeOut);
                    StringBuilder recordSizeMessage = maxRecordsMessage.append(((String) recordSizeOut[0]).intern()).append(recordSettings.recordSize);
                    char currentRecordsKey = (char) View.combineMeasuredStates(0, 0);
                    int currentRecordsLength = KeyEvent.keyCodeFromString("") + 37;
                    int currentRecordsOffset = 2246 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    Object[] currentRecordsOut = new Object[1];
                    decodeString2(currentRecordsKey, currentRecordsLength, currentRecordsOffset, currentRecordsOut);
                    StringBuilder currentRecordsMessage = recordSizeMessage.append(((String) currentRecordsOut[0]).intern())
                            .append(recordSettings.currentNumberOfRecords);
                    char changeKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    long elapsedRealtime1 = SystemClock.elapsedRealtime();
                    int changeLength = 37 - (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1);
                    // AudioTrack.getMaxVolume() is 1.0, so its sign is 1 and the offset is 2284 -
                    // 1 = 2283.
                    float maxVolume = AudioTrack.getMaxVolume();
                    int changeOffset = 2284 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                    Object[] changeOut = new Object[1];
                    decodeString2(changeKey, changeLength, changeOffset, changeOut);
                    StringBuilder changeMessage = currentRecordsMessage.append(((String) changeOut[0]).intern()).append(recordSettings.changeAccess);
                    long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
                    char readKey = (char) ((zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1) - 1);
                    int readLength = 32 - android.os.Process.getGidForName("");
                    int readOffset = (ViewConfiguration.getJumpTapTimeout() >> 16) + 2319;
                    Object[] readOut = new Object[1];
                    decodeString2(readKey, readLength, readOffset, readOut);
                    StringBuilder readMessage = changeMessage.append(((String) readOut[0]).intern()).append(recordSettings.readAccess);
                    // For the same reason the key below is 1 - 1 = 0.
                    float maxVolume1 = AudioTrack.getMaxVolume();
                    char readWriteKey = (char) ((maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1) - 1);
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    int readWriteLength = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 36;
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int readWriteOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 2352;
                    Object[] readWriteOut = new Object[1];
                    decodeString2(readWriteKey, readWriteLength, readWriteOffset, readWriteOut);
                    StringBuilder readWriteMessage = readMessage.append(((String) readWriteOut[0]).intern())
                            .append(recordSettings.readWriteAccess);
                    char writeKey = (char) (46580 - Color.blue(0));
                    int writeLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 36;
                    int writeOffset = 2388 - TextUtils.indexOf("", '0', 0, 0);
                    Object[] writeOut = new Object[1];
                    decodeString2(writeKey, writeLength, writeOffset, writeOut);
                    StringBuilder writeMessage = readWriteMessage.append(((String) writeOut[0]).intern()).append(recordSettings.writeAccess);
                    char commKey = (char) (19855 - View.MeasureSpec.makeMeasureSpec(0, 0));
                    int commLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35;
                    int commOffset = 2425 - View.getDefaultSize(0, 0);
                    Object[] commOut = new Object[1];
                    decodeString2(commKey, commLength, commOffset, commOut);
                    StringBuilder commMessage = writeMessage.append(((String) commOut[0]).intern());
                    LogMessages.appendComSettingsAndLog(recordSettings.comSettings, commMessage, accessLogger, level, tag);
                    // -64 is sent as the byte 0xC0.
                    opcode = -64;
                    break;
                }
            case RecordLinear:
                {
                    DESFireEV3File.RecordFileSettings recordSettings = (DESFireEV3File.RecordFileSettings) fileSettings;
                    byte[] settingsBytes = DESFireEV3File.RecordFileSettings.toByteArray(recordSettings);
                    CryptoUtility utility = this.mUtility;
                    byte[][] parts = {cryptogramCopy, settingsBytes};
                    data = ((EcKeyCodec) utility).concatAll(parts);
                    Logger2 logger = modulesObj.logger;
                    LogLevel level = LogLevel.DEBUG;
                    StringBuilder builder = TextBuilders.newBuilder(cryptogramPrefix)
                            .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                    logger.log(level, tag, LogMessages.withHex((EcKeyCodec) this.mUtility, settingsBytes, builder));
                    Logger2 accessLogger = modulesObj.logger;
                    StringBuilder accessBuilder = new StringBuilder();
                    char maxRecordsKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                    int maxRecordsLength = 76 - (byte) KeyEvent.getModifierMetaStateMask();
                    int maxRecordsOffset = (ViewConfiguration.getPressedStateDuration() >> 16) + 2460;
                    Object[] maxRecordsOut = new Object[1];
                    decodeString2(maxRecordsKey, maxRecordsLength, maxRecordsOffset, maxRecordsOut);
                    StringBuilder maxRecordsMessage = accessBuilder.append(((String) maxRecordsOut[0]).intern())
                            .append(recordSettings.maxNumberOfRecords);
                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                    char recordSizeKey = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                            + 3214);
                    int recordSizeLength = 38 - Color.alpha(0);
                    int recordSizeOffset = (ViewConfiguration.getTouchSlop() >> 8) + 2537;
                    Object[] recordSizeOut = new Object[1];
                    decodeString2(recordSizeKey, recordSizeLength, recordSizeOffset, recordSizeOut);
                    StringBuilder recordSizeMessage = maxRecordsMessage.append(((String) recordSizeOut[0]).intern()).append(recordSettings.recordSize);
                    char currentRecordsKey = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 28590);
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int currentRecordsLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 43;
                    float complexToFloat = TypedValue.complexToFloat(0);
                    int currentRecordsOffset = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 2575;
                    Object[] currentRecordsOut = new Object[1];
                    decodeString2(currentRecordsKey, currentRecordsLength, currentRecordsOffset, currentRecordsOut);
                    StringBuilder currentRecordsMessage = recordSizeMessage.append(((String) currentRecordsOut[0]).intern())
                            .append(recordSettings.currentNumberOfRecords);
                    char changeKey = (char) View.combineMeasuredStates(0, 0);
                    int changeLength = 41 - ImageFormat.getBitsPerPixel(0);
                    int changeOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 2619;
                    Object[] changeOut = new Object[1];
                    decodeString2(changeKey, changeLength, changeOffset, changeOut);
                    StringBuilder changeMessage = currentRecordsMessage.append(((String) changeOut[0]).intern()).append(recordSettings.changeAccess);
                    char readKey = (char) TextUtils.getOffsetBefore("", 0);
                    long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
                    int readLength = (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1) + 39;
                    int readOffset = 2660 - View.resolveSizeAndState(0, 0, 0);
                    Object[] readOut = new Object[1];
                    decodeString2(readKey, readLength, readOffset, readOut);
                    StringBuilder readMessage = changeMessage.append(((String) readOut[0]).intern()).append(recordSettings.readAccess);
                    char readWriteKey = (char) (View.resolveSizeAndState(0, 0, 0) + 52588);
                    // PointF.length(0, 0) is 0, so the length is 43.
                    float length = PointF.length(0.0F, 0.0F);
                    int readWriteLength = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 43;
                    int readWriteOffset = Color.alpha(0) + 2699;
                    Object[] readWriteOut = new Object[1];
                    decodeString2(readWriteKey, readWriteLength, readWriteOffset, readWriteOut);
                    StringBuilder readWriteMessage = readMessage.append(((String) readWriteOut[0]).intern())
                            .append(recordSettings.readWriteAccess);
                    char writeKey = (char) View.MeasureSpec.getSize(0);
                    // Color.rgb(0, 0, 0) is -16777216, so the length is -16777175 + 16777216 = 41.
                    int writeLength = -16777175 - Color.rgb(0, 0, 0);
                    int writeOffset = View.MeasureSpec.makeMeasureSpec(0, 0) + 2742;
                    Object[] writeOut = new Object[1];
                    decodeString2(writeKey, writeLength, writeOffset, writeOut);
                    StringBuilder writeMessage = readWriteMessage.append(((String) writeOut[0]).intern()).append(recordSettings.writeAccess);
                    char commKey = (char) Color.alpha(0);
                    int commLength = TextUtils.indexOf("", "", 0, 0) + 41;
                    int commOffset = 2783 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    Object[] commOut = new Object[1];
                    decodeString2(commKey, commLength, commOffset, commOut);
                    StringBuilder commMessage = writeMessage.append(((String) commOut[0]).intern());
                    LogMessages.appendComSettingsAndLog(recordSettings.comSettings, commMessage, accessLogger, level, tag);
                    // -63 is sent as the byte 0xC1.
                    opcode = -63;
                    break;
                }
            case TransactionMac:
                {
                    // Only a write-access value of 15 is accepted for a transaction MAC file. Any
                    // other value throws before the settings are serialized.
                    if (fileSettings.writeAccess == 15) {
                        byte[] settingsBytes = DESFireEV3File.EV3TransactionMacFileSettings.toByteArray((DESFireEV3File.EV3TransactionMacFileSettings) fileSettings);
                        CryptoUtility utility = this.mUtility;
                        byte[][] parts = {cryptogramCopy, settingsBytes};
                        // If the concatenation is shorter than five bytes, the split below throws.
                        // With exactly five bytes, additionalData becomes an empty array rather
                        // than staying null.
                        byte[] allData = ((EcKeyCodec) utility).concatAll(parts);
                        // The first five bytes are sent as command data, the rest as additional data
                        additionalData = Arrays.copyOfRange(allData, 5, allData.length);
                        data = Arrays.copyOfRange(allData, 0, 5);
                        Logger2 logger = modulesObj.logger;
                        LogLevel level = LogLevel.DEBUG;
                        StringBuilder builder = TextBuilders.newBuilder(cryptogramPrefix)
                                .append(((EcKeyCodec) this.mUtility).toHex(cryptogram)).append(separator);
                        // Transaction MAC files log only the cryptogram and settings line; no
                        // access-rights line is written for them.
                        logger.log(level, tag, LogMessages.withHex((EcKeyCodec) this.mUtility, settingsBytes, builder));
                        // -50 is sent as the byte 0xCE.
                        opcode = -50;
                        break;
                    }
                    char errorKey = (char) KeyEvent.normalizeMetaState(0);
                    int errorLength = ExpandableListView.getPackedPositionChild(0L) + 64;
                    int errorOffset = (ViewConfiguration.getLongPressTimeout() >> 16) + 2824;
                    Object[] errorOut = new Object[1];
                    decodeString2(errorKey, errorLength, errorOffset, errorOut);
                    String message = ((String) errorOut[0]).intern();
                    throw new ApduException(message, 0);
                }
            default:
                {
                    // Any other file type is refused before anything is sent.
                    long uptimeMillis = SystemClock.uptimeMillis();
                    char errorKey = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1);
                    int errorLength = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 17;
                    int errorOffset = (ViewConfiguration.getScrollBarSize() >> 8) + 2887;
                    Object[] errorOut = new Object[1];
                    decodeString2(errorKey, errorLength, errorOffset, errorOut);
                    String message = ((String) errorOut[0]).intern();
                    throw new ApduException(message, 0);
                }
        }
        DESFireCommand command;
        DESFireResponse response;
        // Only transaction MAC files pick their mode here, and only they may carry additionalData.
        // The response is always read in plain mode, whatever mode the command used.
        if (fileSettings.type == DESFireEV3File.EV3FileType.TransactionMac) {
            buildCommand: {
                encipheredCommand: {
                    // The command goes out enciphered whenever file configuration data requires
                    // authentication or mIsAuthenticated is set. Plain mode is used only when
                    // neither holds and mIsEv2Authenticated is also clear.
                    if (!((EV2ApplicationKeySettings) getKeySettings())
                            .isAuthenticationRequiredForFileConfigurationData() && !mIsAuthenticated) {
                        int counter = apduExchange + 119;
                        Base64 = counter % 128;
                        if (counter % 2 == 0) {
                            boolean ev2Authenticated = this.mIsEv2Authenticated;
                            int trap = 90 / 0;
                            if (ev2Authenticated) {
                                break encipheredCommand;
                            }
                        } else if (this.mIsEv2Authenticated) {
                            break encipheredCommand;
                        }
                        IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
                        IDESFireEV1.CommandSet mCmdSet = this.mCmdSet;
                        command = new DESFireCommand((byte) opcode, data, additionalData, type, mCmdSet);
                        break buildCommand;
                    }
                }
                IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Enciphered;
                IDESFireEV1.CommandSet mCmdSet = this.mCmdSet;
                command = new DESFireCommand((byte) opcode, data, additionalData, type, mCmdSet);
                Base64 = (apduExchange + 115) % 128;
            }
            IDESFireEV1.CommunicationType type = IDESFireEV1.CommunicationType.Plain;
            IDESFireEV1.CommandSet commandSet = getCommandSet();
            response = new DESFireResponse(type, commandSet);
        } else {
            // Other file types use the communication mode registered for the opcode. It is looked
            // up separately for the command and the response, and no additional data is sent.
            IDESFireEV1.CommunicationType commandCommunicationMode = getCommandCommunicationMode((byte) opcode);
            IDESFireEV1.CommandSet commandSet = getCommandSet();
            command = new DESFireCommand((byte) opcode, data, commandCommunicationMode, commandSet);
            IDESFireEV1.CommunicationType responseCommunicationMode = getCommandCommunicationMode((byte) opcode);
            IDESFireEV1.CommandSet responseCommandSet = getCommandSet();
            response = new DESFireResponse(responseCommunicationMode, responseCommandSet);
        }
        // invalidResponse runs only after transceive has filled the response. The closing debug
        // line is written only if that check returns normally.
        transceive(command, response);
        response.invalidResponse();
        Logger2 logger = modulesObj.logger;
        LogLevel level = LogLevel.DEBUG;
        char finishedKey = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        int finishedLength = 33 - View.combineMeasuredStates(0, 0);
        int finishedOffset = (ViewConfiguration.getPressedStateDuration() >> 16) + 2904;
        Object[] finishedOut = new Object[1];
        decodeString2(finishedKey, finishedLength, finishedOffset, finishedOut);
        logger.log(level, tag, ((String) finishedOut[0]).intern());
    }
}
