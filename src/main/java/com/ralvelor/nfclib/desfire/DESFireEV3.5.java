package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import exceptions.ProcessingException;
import exceptions.UsageException;

/**
 * EV3 card operations built on DESFireEV2. Each override checks its arguments and reports failures
 * as UsageException or ProcessingException.
 */
class DESFireEV3 extends DESFireEV2 implements IDESFireEV3 {
    // Counters that drive the opaque branches in the methods below
    private static int opaqueSeed;
    private static int opaqueState;

    @Override
    public void clearRecordFile(int fileNo) {
        opaqueState = (opaqueSeed + 87) % 128;
        try {
            DESFireEV3File.EV3FileSettings settings = getDESFireEV3FileSettings(fileNo);
            // If fileNo has no settings, the call stops with a UsageException before any clear
            // command is issued.
            if (settings == null) {
                char key = (char) TextUtils.getOffsetBefore("", 0);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int length = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 38;
                int offset = 3791 - TextUtils.indexOf("", '0', 0, 0);
                Object[] out = new Object[1];
                decodeString(key, length, offset, out);
                String message = ((String) out[0]).intern();
                throw new UsageException(message, 0);
            }
            DESFireEV3File.EV3FileType type = settings.type;
            // Both cyclic and linear record files reach the clear call. Every other file type is
            // refused.
            if (type != DESFireEV3File.EV3FileType.RecordCyclic) {
                int next = opaqueSeed + 75;
                opaqueState = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
                // only record files can be cleared
                if (type != DESFireEV3File.EV3FileType.RecordLinear) {
                    char key = (char) (-1 - TextUtils.indexOf("", '0', 0));
                    int length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 45;
                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                    int offset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 3830;
                    Object[] out = new Object[1];
                    decodeString(key, length, offset, out);
                    String message = ((String) out[0]).intern();
                    throw new UsageException(message, 0);
                }
            }
            // The communication mode comes from the file's own settings, so fetching them must
            // come before this call.
            clearRecordFile(fileNo, getCorrectCommunicationSettingsApplied(settings, (byte) -21));
        } catch (ArrayIndexOutOfBoundsException e) {
            char key = (char) (31438 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
            float minVolume = AudioTrack.getMinVolume();
            int length = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 19;
            int offset = 603 - ExpandableListView.getPackedPositionGroup(0L);
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ProcessingException(message, 0);
        }
        opaqueState = (opaqueSeed + 21) % 128;
    }

    @Override
    public void createApplication(byte[] appId, EV3ApplicationKeySettings keySettings) {
        int next = opaqueState + 55;
        opaqueSeed = next % 128;
        int parity = next % 2;
        super.createApplication(appId, keySettings);
        if (parity != 0) {
            // deliberately faults on odd counter values
            int trap = 13 / 0;
        }
        int after = opaqueSeed + 55;
        opaqueState = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void createFile(int fileNo, DESFireEV3File.EV3FileSettings settings) {
        int next = opaqueState + 81;
        opaqueSeed = next % 128;
        try {
            // An application must be selected first, because the file-number update reads
            // mSelectedApplication.
            DESFireUtil.checkIfApplicationSelected(mSelectedApplication);
            int fileNumber = DESFireUtil.updateKeyNumOrFileNumIfSAIEnabled(mSelectedApplication,
                    iSAI, fileNo);
            ParameterValidator.validateNotNull(settings);
            // The range check applies to the number the caller passed, not to the updated
            // fileNumber passed on below.
            ParameterValidator.validateFileNumber(fileNo);
            // The byte cast keeps only the low eight bits of fileNumber.
            createFileIntern(new byte[]{(byte) fileNumber}, settings);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Color.blue(0) is 0, so the key is always 17104.
            char key = (char) (Color.blue(0) + 17104);
            int length = TextUtils.lastIndexOf("", '0', 0, 0) + 40;
            int offset = 911 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            Object[] out = new Object[1];
            decodeString(key, length, offset, out);
            String message = ((String) out[0]).intern();
            throw new ProcessingException(message, 0);
        }
    }
}
