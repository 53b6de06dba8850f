package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import format.MessageBuilder;
import logger.LoggerImpl;
import logger.MessagePart;
import logging.CommandLogger;
import logging.LogLevel;

/**
 * DESFire Light implementation of the IDESFireLight interface.
 */
class DESFireLightImpl implements IDESFireLight {

    // Counters stepped by the scrambled control flow; they carry no card state.
    private static int flowIndex = 1;
    private static int flowCounter;
    private final CommandLogger mLogger;
    private final DESFireLightHelper mDESFireLightHelper;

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
        // A one-element array carries the decoded text back out, and slot 0 is read and cast to
        // String.
        Object[] firstText = new Object[1];
        decryptString(firstLength, firstStart, firstKey, firstText);
        // Each decoded fragment is followed directly by the value it labels, so the labels and
        // arguments must stay in this order.
        StringBuilder afterFileNo = message.append(((String) firstText[0]).intern()).append(fileNo);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int secondLength = 14 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        int secondStart = 2980 - TextUtils.indexOf("", '0', 0);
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
        // The parameters are logged before any validation runs, so a call that is then rejected
        // still leaves a debug line.
        logDebug(afterCount.append(((String) fourthText[0]).intern()).append(fileSetting).toString());
        // Checks run in a fixed order: file number, offset, record count, then the settings. The
        // first failing check decides which rejection the caller sees.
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
        // The settings must describe a record file before their access rights and communication
        // mode are used for the read.
        ParameterValidator.validateFileSettingsForRecordFile(fileSetting);
        // Both the read right and the read-write right go to the overload, so either one can grant
        // the read.
        byte[] tagToHost = readRecords(fileNo, offset, recordCount, fileSetting.getCommunicationMode(),
                fileSetting.getReadAccess(), fileSetting.getReadWriteAccess());
        // Each counter update takes a sum of non-negative values modulo 128, so both counters stay
        // in 0..127.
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
        logDebug(MessageBuilder.appendIntAndBuild((String) thirdText[0], afterOffset, length));
        // The cast to byte wraps file numbers above 127, so 200 reaches the validator as -56;
        // validation sees the wrapped value, not the int that was logged.
        ParameterValidator.validateReadDataParamsWithFileSettings((byte) fileNo, offset, length, fileSetting);
        // The helper takes length before offset, the reverse of this method's parameter order, so
        // swapping the two arguments here would silently read the wrong range.
        byte[] tagToHost = mDESFireLightHelper.readDataHelper(fileNo, length, offset, fileSetting);
        StringBuilder resultMessage = new StringBuilder();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int fourthLength = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 21;
        int fourthStart = 2298 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        char fourthKey = (char) (57509 - View.getDefaultSize(0, 0));
        Object[] fourthText = new Object[1];
        decryptString(fourthLength, fourthStart, fourthKey, fourthText);
        // The returned bytes are logged in full after the read, and the array is returned exactly
        // as the helper gave it.
        logDebug(MessageBuilder.appendBytesAndBuild(
                (MessagePart) MessageBuilder.appendText((String) fourthText[0], resultMessage), tagToHost,
                resultMessage));
        flowIndex = (flowCounter + 63) % 128;
        return tagToHost;
    }

    private void logDebug(String message) {
        flowIndex = (flowCounter + 123) % 128;
        CommandLogger logger = this.mLogger;
        LogLevel level = LogLevel.DEBUG;
        int tagLength = 16 - (ViewConfiguration.getEdgeSlop() >> 16);
        int tagStart = Color.rgb(0, 0, 0) + 16781758;
        char tagKey = (char) (AndroidCharacter.getMirror('0') - 48);
        Object[] tagText = new Object[1];
        decryptString(tagLength, tagStart, tagKey, tagText);
        String tag = ((String) tagText[0]).intern();
        ((LoggerImpl) logger).log(level, tag, message);
        flowIndex = (flowCounter + 87) % 128;
    }

    private void logError(String message) {
        int step = flowCounter + 45;
        flowIndex = step % 128;
        CommandLogger logger;
        LogLevel level;
        Object tagValue;
        // The parity of the step picks which of the two tag computations runs; both log at ERROR
        // level.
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
        ((LoggerImpl) logger).log(level, tag, message);
        flowCounter = (flowIndex + 57) % 128;
    }

    private void logInfo(String message) {
        flowIndex = (flowCounter + 79) % 128;
        CommandLogger logger = this.mLogger;
        LogLevel level = LogLevel.INFO;
        int tagLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 16;
        int tagStart = 4542 - TextUtils.indexOf("", "", 0);
        char tagKey = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] tagText = new Object[1];
        decryptString(tagLength, tagStart, tagKey, tagText);
        String tag = ((String) tagText[0]).intern();
        ((LoggerImpl) logger).log(level, tag, message);
        flowCounter = (flowIndex + 119) % 128;
    }

    private void logWarning(String message) {
        flowCounter = (flowIndex + 11) % 128;
        CommandLogger logger = this.mLogger;
        LogLevel level = LogLevel.WARN;
        int tagLength = 16 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int tagStart = 4542 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        char tagKey = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        Object[] tagText = new Object[1];
        decryptString(tagLength, tagStart, tagKey, tagText);
        String tag = ((String) tagText[0]).intern();
        ((LoggerImpl) logger).log(level, tag, message);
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
        // If the abort command throws, the closing debug line after it is never written.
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
        // The current settings are read from the card before the change, because the change
        // command is built from both the old and the new settings. This costs an extra card
        // exchange, and a failure there stops the change from being sent.
        MFPDESFireFile.FileSettings prevSetting = getFileSettings(fileNo);
        // The completion message is logged only after the command returns normally.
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
        // The card-key deselect flag goes to the command unchanged, and the command's response is
        // returned to the caller as a byte array.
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
        // Only the third version byte is checked. A version array shorter than three bytes throws
        // ArrayIndexOutOfBoundsException.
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
        // Any third version byte other than 2 falls through to this default type.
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
        // The UID comes straight from getCardUID.
        return getCardUID();
    }

    @Override
    public int getTotalMemory() {
        flowIndex = ((flowCounter = (flowIndex + 81) % 128) + 55) % 128;
        // The same fixed value is returned for every card; the card itself is not queried.
        return 640;
    }

    @Override
    public boolean isNXP() {
        flowIndex = (flowCounter + 23) % 128;
        byte[] versionDetails = getVersion();
        boolean result = false;
        // A true result needs the first version byte to be 4; any other value returns false.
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
        MIFAREPrimeCommandController.INS.executeCommand(new MFPSelectPICCCommand());
        flowIndex = (flowCounter + 115) % 128;
    }
}
