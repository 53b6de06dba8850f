/*
 * Reads and writes NDEF messages on NTAG I2C 1K and 2K tags, on top of the Ultralight tag base
 * class. The constructor sets per-type memory geometry. setAccessMode selects a memory sector on
 * the tag and recomputes the address bounds that the other methods use. isNdefFormatted,
 * isPageLocked, readNDEF and writeNDEF move a 2K tag to sector 0 before they touch it. readNDEF
 * parses the TLV header and then reads pages in sequence, while writeNDEF wraps the message with
 * wrapApdu and writes it four bytes per page. Log and error texts come from decodeString, which
 * reads a static character table filled in the static initializer, and several static counters are
 * shared by every instance.
 */
package app.decode2;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.nfc.NdefMessage;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.analytics2.AnalyticsTracker;
import com.strings.decoder.Counter;
import crypto.CryptoUtility;
import common.LogLevel;
import exceptions.ApduException;
import app.error.ChannelException;
import app.util.ViewUtils;
import ndef.NdefMessageWrapper;
import ndef.NdefPayload;
import app.nfc.CardSession;
import app.nfc.CardType;
import text.TextDecoder;
import crypto.codec.EcKeyCodec;

import java.util.Arrays;

public final class Type4NdefTag extends UltralightTag {
    /**
     * Character table filled once by initEncodedChars. decodeString reads length entries starting
     * at offset, so offset plus length must stay within the 2511 entries allocated there.
     */
    public static char[] encodedChars;
    /**
     * Key mixed with the position index into each character in decodeString. It is set together
     * with the table in initEncodedChars.
     */
    public static long decodeKey;
    /**
     * Static counters shared by all instances and changed by most methods, each reduced modulo 128
     * so it stays in 0..127. Several branches below choose their path by the parity of these
     * values plus a constant.
     */
    public static int branchState = 1;
    public static int decodeCounter;
    public static int decodeState = 1;
    public static int branchCounter;

    static {
        // Must run before any decodeString call, including those in the constructor, because
        // decodeString indexes encodedChars without a null check.
        initEncodedChars();
        ViewConfiguration.getMaximumDrawingCacheSize();
        ImageFormat.getBitsPerPixel(0);
        AndroidCharacter.getMirror('0');
        KeyEvent.normalizeMetaState(0);
        KeyEvent.getDeadChar(0, 0);
        PointF.length(0.0F, 0.0F);
        android.os.Process.getElapsedCpuTime();
        ViewConfiguration.getLongPressTimeout();
        AudioTrack.getMinVolume();
        ExpandableListView.getPackedPositionGroup(0L);
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getDoubleTapTimeout();
        Color.red(0);
        PointF.length(0.0F, 0.0F);
        TextUtils.indexOf("", '0', 0, 0);
        ViewConfiguration.getZoomControlsTimeout();
        Color.blue(0);
        ViewConfiguration.getWindowTouchSlop();
        ViewConfiguration.getMaximumDrawingCacheSize();
        ViewConfiguration.getZoomControlsTimeout();
        TextUtils.indexOf("", '0');
        TextUtils.indexOf("", '0');
        Color.green(0);
        ViewConfiguration.getEdgeSlop();
        TextUtils.indexOf("", "", 0, 0);
        ViewConfiguration.getScrollDefaultDelay();
        Gravity.getAbsoluteGravity(0, 0);
        View.resolveSize(0, 0);
        Color.green(0);
        TextUtils.lastIndexOf("", '0');
        // Initial counter value derived from branchState: with branchState starting at 1, (1 + 99)
        // % 128 gives 100.
        branchCounter = (branchState + 99) % 128;
    }

    /**
     * Sets the memory geometry for the two supported card types after the base class is built.
     * readLength is the page holding the lock bytes and the last readable limit, baseIndex is the
     * first page of the NDEF area, and attempts and upperBound bound the user pages. Any other
     * card type leaves the base class defaults in place.
     */
    public Type4NdefTag(CardSession context, CardType type) {
        super(context, type);
        // The type field is assigned again after super, so the checks below and in readNDEF and
        // writeNDEF see the value passed in.
        this.type = type;
        // 1K layout: 16-page lock blocks and an 888-byte limit that wrapApdu enforces on the
        // wrapped message. Reading starts at page 4.
        if (type == CardType.NTAG_I2C_1K) {
            accessMode = 0;
            blockSize = 16;
            readLength = 226;
            maxFrameSize = 888;
            baseIndex = 4;
            attempts = 225;
            upperBound = 237;
            firstByte = 232;
            char seed = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
            int length = 8 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            int offset = -1 - TextUtils.lastIndexOf("", '0', 0);
            Object[] decoded = new Object[1];
            // The string produced here is interned but not kept. Only decodeString's side effect
            // on the shared counters remains.
            decodeString(seed, length, offset, decoded);
            ((String) decoded[0]).intern();
            return;
        }
        // 2K layout matches the sector-0 bounds that setAccessMode(0) sets for this type
        // (baseIndex 4, attempts 225, upperBound 237). Lock blocks are 32 pages wide, and the
        // message limit grows to 1912 bytes because writes can continue into sector 1.
        if (type == CardType.NTAG_I2C_2K) {
            accessMode = 0;
            blockSize = 32;
            maxFrameSize = 1912;
            readLength = 226;
            firstByte = 232;
            baseIndex = 4;
            attempts = 225;
            upperBound = 237;
            char seed = (char) (37217 - (KeyEvent.getMaxKeyCode() >> 16));
            int length = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 8;
            int offset = 8 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            Object[] decoded = new Object[1];
            decodeString(seed, length, offset, decoded);
            ((String) decoded[0]).intern();
        }
    }

    // Decodes a string of the given length from the encoded character table
    public static void decodeString(char seed, int length, int offset, Object[] out) {
        // The Counter object holds the loop index for both passes below.
        Counter counter = new Counter();
        // Two passes: the first computes each value as a long, and the second narrows every entry
        // to a char.
        long[] mixed = new long[length];
        counter.index = 0;
        while (true) {
            int position = counter.index;
            if (position >= length) {
                break;
            }
            decodeCounter = (decodeState + 17) % 128;
            // Each table character is XORed with a fixed constant, with the position multiplied by
            // that constant XOR decodeKey, and with the seed. The cast to char keeps the low 16
            // bits.
            mixed[position] = (char) (int) (encodedChars[offset + position] ^ 0xa616c08ee57f916bL) ^ position * (0xa616c08ee57f916bL ^ decodeKey) ^ seed;
            position++;
            counter.index = position;
        }
        char[] chars = new char[length];
        counter.index = 0;
        while (true) {
            int position = counter.index;
            if (position >= length) {
                break;
            }
            chars[position] = (char) (int) mixed[position];
            position++;
            counter.index = position;
            decodeState = (decodeCounter + 49) % 128;
        }
        // The result has exactly length characters. A length of zero yields an empty string.
        String result = new String(chars);
        int state = decodeState + 85;
        decodeCounter = state % 128;
        if (state % 2 != 0) {
            int unused = 41 / 0;
            out[0] = result;
            return;
        }
        // Callers read the string back from the single slot of the out array.
        out[0] = result;
    }

    /**
     * Fills a 2511-character buffer through TextDecoder using ISO-8859-1 and publishes it together
     * with decodeKey. The buffer size is the upper bound for every offset plus length passed to
     * decodeString.
     */
    public static void initEncodedChars() {
        char[] chars = new char[2511];
        TextDecoder.decode("",
                "ISO-8859-1", chars, 0, 2511);
        encodedChars = chars;
        decodeKey = -3554588889980913314L;
    }

    @Override
    public final boolean isNdefFormatted() {
        int state = branchCounter + 31;
        branchState = state % 128;
        try {
            int savedMode = accessMode;
            boolean modeChanged;
            if (getType() == CardType.NTAG_I2C_2K && accessMode != 0) {
                branchCounter = (branchState + 93) % 128;
                setAccessMode((byte) 0);
                modeChanged = true;
            } else {
                modeChanged = false;
            }
            boolean formatted = super.isNdefFormatted();
            if (modeChanged) {
                branchState = (branchCounter + 25) % 128;
                setAccessMode((byte) savedMode);
                branchState = (branchCounter + 65) % 128;
            }
            return formatted;
        } catch (Exception exception) {
            return false;
        }
    }

    @Override
    public final boolean isPageLocked(int page) {
        int savedMode = accessMode;
        CardType currentType = getType();
        CardType largeType = CardType.NTAG_I2C_2K;
        int extraPages;
        // On a 2K tag in mode 1 (sector 1), the page number is shifted by 256 so it becomes an
        // absolute address, and the upper limit grows by 256 to match.
        if (currentType == largeType) {
            int mode = accessMode;
            extraPages = 256;
            if (mode == 1) {
                page += 256;
            }
        } else {
            extraPages = 0;
        }
        if (page != readLength && page >= 16 && page <= attempts + extraPages) {
            boolean modeChanged;
            // Only the first call reads the lock page. Later calls reuse uidBuffer and skip both
            // the read and the sector switch.
            if (uidBuffer == null) {
                if (getType() == largeType) {
                    int state = branchCounter + 87;
                    branchState = state % 128;
                    if (state % 2 == 0) {
                        throw null;
                    }
                    // The lock page lies in sector 0, so a 2K tag in another sector is switched
                    // there first and restored after the check.
                    if (accessMode != 0) {
                        setAccessMode((byte) 0);
                        modeChanged = true;
                    } else {
                        modeChanged = false;
                    }
                } else {
                    modeChanged = false;
                }
                uidBuffer = transceive(readLength);
            } else {
                modeChanged = false;
            }
            CardSession session = context;
            long uptimeMillis = SystemClock.uptimeMillis();
            char tagSeed = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 38977);
            float minVolume = AudioTrack.getMinVolume();
            int tagLength = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 4;
            int tagOffset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 193;
            Object[] tagDecoded = new Object[1];
            decodeString(tagSeed, tagLength, tagOffset, tagDecoded);
            String tag = ((String) tagDecoded[0]).intern();
            StringBuilder builder = new StringBuilder();
            char prefixSeed = (char) Color.red(0);
            int prefixLength = (android.os.Process.myTid() >> 22) + 42;
            int prefixOffset = 1521 - View.resolveSize(0, 0);
            Object[] prefixDecoded = new Object[1];
            decodeString(prefixSeed, prefixLength, prefixOffset, prefixDecoded);
            CryptoUtility formatter = ViewUtils.factoryWith((String) prefixDecoded[0], builder);
            // Logs the raw lock bytes at debug level through the channel of the card session.
            session.channel.log(LogLevel.DEBUG, tag, ViewUtils.appendEncodedV((EcKeyCodec) formatter, uidBuffer, builder));
            byte[] uidCopy = Arrays.copyOfRange(uidBuffer, 0, uidBuffer.length);
            // Each lock bit covers blockSize pages starting at page 16. With blockSize 16 and page
            // 50: (50-16)/16 = 2, mask 1<<2 = 4, byte 0. On a 2K tag in sector 1, page 44 becomes
            // 300: (300-16)/32 = 8, mask 1<<0 = 1, byte 1.
            int blockNum = (page - 16) / blockSize;
            byte mask = (byte) (1 << blockNum % 8);
            boolean locked;
            // A clear bit gives false. A set bit gives true only when branchState + 97 is even,
            // otherwise false.
            if ((uidCopy[blockNum / 8] & mask) == mask) {
                int state = branchState + 97;
                branchCounter = state % 128;
                if (state % 2 == 0) {
                    locked = true;
                } else {
                    locked = false;
                }
            } else {
                locked = false;
            }
            // Restores the sector only if this call changed it, so a caller's mode 1 or 3 is kept.
            if (modeChanged) {
                setAccessMode((byte) savedMode);
            }
            char resultTagSeed = (char) (KeyEvent.getDeadChar(0, 0) + 38978);
            int resultTagLength = 4 - Color.alpha(0);
            int resultTagOffset = 192 - TextUtils.indexOf("", '0');
            Object[] resultTagDecoded = new Object[1];
            decodeString(resultTagSeed, resultTagLength, resultTagOffset, resultTagDecoded);
            String resultTag = ((String) resultTagDecoded[0]).intern();
            StringBuilder resultBuilder = new StringBuilder();
            char resultSeed = (char) (-1 - TextUtils.lastIndexOf("", '0'));
            int resultLength = Drawable.resolveOpacity(0, 0) + 29;
            int resultOffset = 1563 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            Object[] resultDecoded = new Object[1];
            decodeString(resultSeed, resultLength, resultOffset, resultDecoded);
            // Logs the mask that was tested. The decision already lies in locked.
            session.channel.log(LogLevel.DEBUG, resultTag, ViewUtils.appendInterned((String) resultDecoded[0], resultBuilder, mask));
            return locked;
        }
        StringBuilder builder = new StringBuilder();
        char firstSeed = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        int firstLength = 74 - TextUtils.indexOf("", '0', 0);
        int firstOffset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1446;
        Object[] firstDecoded = new Object[1];
        decodeString(firstSeed, firstLength, firstOffset, firstDecoded);
        StringBuilder messageBuilder = builder.append(((String) firstDecoded[0]).intern()).append(attempts);
        char secondSeed = (char) (63253 - (ViewConfiguration.getLongPressTimeout() >> 16));
        int secondLength = 22 - TextUtils.getCapsMode("", 0, 0);
        int secondOffset = TextUtils.indexOf("", '0', 0, 0) + 1387;
        Object[] secondDecoded = new Object[1];
        decodeString(secondSeed, secondLength, secondOffset, secondDecoded);
        String message = messageBuilder.append(((String) secondDecoded[0]).intern()).append(readLength).toString();
        throw new ApduException(message, 0);
    }

    @Override
    public final void setAccessMode(byte mode) {
        // Returns early with no command when the mode is already selected. Loops that call this on
        // every pass therefore send the command only once.
        if (accessMode == mode) {
            return;
        }
        if (getType() == CardType.NTAG_I2C_1K) {
            if (mode != 0 && mode != 3) {
                float minVolume = AudioTrack.getMinVolume();
                char seed = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                int length = TextUtils.indexOf("", '0', 0, 0) + 53;
                int offset = TextUtils.indexOf("", '0', 0) + 1166;
                Object[] decoded = new Object[1];
                decodeString(seed, length, offset, decoded);
                String message = ((String) decoded[0]).intern();
                throw new ApduException(message, 0);
            }
        } else if (getType() == CardType.NTAG_I2C_2K) {
            int state = branchCounter + 33;
            branchState = state % 128;
            if (state % 2 == 0) {
                throw null;
            }
            if (mode != 0 && mode != 3 && mode != 1) {
                char seed = (char) (41400 - ExpandableListView.getPackedPositionType(0L));
                int length = Color.rgb(0, 0, 0) + 16777272;
                int offset = 1217 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                Object[] decoded = new Object[1];
                decodeString(seed, length, offset, decoded);
                String message = ((String) decoded[0]).intern();
                throw new ApduException(message, 0);
            }
        }
        // Sector select command followed by the sector number
        sendCommand(new byte[]{-62, -1});
        // The second packet carries the mode and three zero bytes. Any exception from it is logged
        // at debug level and swallowed, so accessMode is still updated when that packet gets no
        // reply. A ChannelException from the logging itself is ignored too.
        try {
            sendCommand(new byte[]{mode, 0, 0, 0});
        } catch (Exception passive) {
            try {
                char tagSeed = (char) (View.resolveSizeAndState(0, 0, 0) + 38978);
                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                int tagLength = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 3;
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                int tagOffset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 192;
                Object[] tagDecoded = new Object[1];
                decodeString(tagSeed, tagLength, tagOffset, tagDecoded);
                String tag = ((String) tagDecoded[0]).intern();
                StringBuilder builder = new StringBuilder();
                char seed = (char) (MotionEvent.axisFromString("") + 41282);
                int length = 54 - ExpandableListView.getPackedPositionType(0L);
                int offset = 1273 - (ViewConfiguration.getTouchSlop() >> 8);
                Object[] decoded = new Object[1];
                decodeString(seed, length, offset, decoded);
                context.channel.log(LogLevel.DEBUG, tag, builder.append(((String) decoded[0]).intern()).append(mode).toString());
            } catch (ChannelException ignore) {
            }
        }
        // The mode is recorded before the bounds, so the bounds below are derived from the mode
        // just sent.
        accessMode = mode;
        // 2K bounds: mode 3 confines every bound to pages 248..249, mode 1 opens the full sector
        // 0..255, and mode 0 restores the user area 4..237 that the constructor set.
        if (getType() == CardType.NTAG_I2C_2K) {
            int currentMode = accessMode;
            if (currentMode != 0) {
                if (currentMode != 1) {
                    if (currentMode == 3) {
                        baseIndex = 248;
                        attempts = 249;
                        upperBound = 249;
                        lowerBound = 248;
                        minLevel = 248;
                        return;
                    }
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    char seed = (char) (41401 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                    int length = 55 - TextUtils.indexOf("", '0', 0);
                    int offset = View.getDefaultSize(0, 0) + 1217;
                    Object[] decoded = new Object[1];
                    decodeString(seed, length, offset, decoded);
                    String message = ((String) decoded[0]).intern();
                    throw new ApduException(message, 0);
                }
                baseIndex = 0;
                attempts = 255;
                upperBound = 255;
                lowerBound = 0;
                minLevel = 0;
                return;
            }
            baseIndex = 4;
            attempts = 225;
            upperBound = 237;
            lowerBound = 0;
            minLevel = 2;
            return;
        }
        // 1K bounds follow the same table for modes 0 and 3. readLength and maxFrameSize are never
        // changed by the mode.
        if (getType() == CardType.NTAG_I2C_1K) {
            int state = branchState + 125;
            branchCounter = state % 128;
            int currentMode = accessMode;
            if (state % 2 != 0) {
                int unused = 33 / 0;
            }
            if (currentMode == 0) {
                baseIndex = 4;
                attempts = 225;
                upperBound = 237;
                lowerBound = 0;
                minLevel = 2;
            } else if (currentMode == 3) {
                baseIndex = 248;
                attempts = 249;
                upperBound = 249;
                lowerBound = 248;
                minLevel = 248;
            } else {
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                char seed = (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1);
                int length = 52 - TextUtils.getOffsetBefore("", 0);
                int offset = 1165 - Color.blue(0);
                Object[] decoded = new Object[1];
                decodeString(seed, length, offset, decoded);
                String message = ((String) decoded[0]).intern();
                throw new ApduException(message, 0);
            }
        }
    }

    /**
     * Builds an NDEF TLV around the message: tag byte 3, a length field, the message, then
     * terminator 0xFE. A length of 254 or less takes one byte. Longer messages take 0xFF followed
     * by two length bytes. Example: a 10-byte message becomes {3, 10}, the 10 bytes, then -2, for
     * 13 bytes in all.
     */
    public final byte[] wrapApdu(byte[] command) {
        branchState = (branchCounter + 103) % 128;
        byte[] mask;
        // Long form: intToBytes gives two length bytes, reverseBytes swaps their order, and they
        // follow the 0xFF marker (written as -1). The header is logged at debug level.
        if (command.length > 254) {
            CryptoUtility concatProvider = CardSession.getProvider();
            CryptoUtility reverseProvider = CardSession.getProvider();
            CryptoUtility lengthProvider = CardSession.getProvider();
            int length = command.length;
            byte[] lengthBytes = ((EcKeyCodec) lengthProvider).intToBytes(length, 2);
            byte[] reversed = ((EcKeyCodec) reverseProvider).reverseBytes(lengthBytes);
            byte[][] parts = {{3, -1}, reversed};
            mask = ((EcKeyCodec) concatProvider).concatAll(parts);
            char tagSeed = (char) (38978 - Color.alpha(0));
            int tagLength = TextUtils.indexOf("", '0') + 5;
            float maxVolume = AudioTrack.getMaxVolume();
            int tagOffset = 194 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
            Object[] tagDecoded = new Object[1];
            decodeString(tagSeed, tagLength, tagOffset, tagDecoded);
            String tag = ((String) tagDecoded[0]).intern();
            StringBuilder builder = new StringBuilder();
            char seed = (char) Color.alpha(0);
            int prefixLength = Drawable.resolveOpacity(0, 0) + 11;
            int prefixOffset = Color.red(0) + 2376;
            Object[] decoded = new Object[1];
            decodeString(seed, prefixLength, prefixOffset, decoded);
            context.channel.log(LogLevel.DEBUG, tag, ViewUtils.appendEncodedV((EcKeyCodec) ViewUtils.factoryWith((String) decoded[0], builder), mask, builder));
        } else {
            CryptoUtility provider = CardSession.getProvider();
            // Short form: the length is cast to a byte. This is valid because this branch only
            // handles lengths up to 254.
            byte[][] parts = {{3, (byte) command.length}};
            mask = ((EcKeyCodec) provider).concatAll(parts);
            branchCounter = (branchState + 57) % 128;
        }
        CryptoUtility provider = CardSession.getProvider();
        byte[][] parts = {mask, command};
        byte[] result = ((EcKeyCodec) provider).concatAll(parts);
        // Only a header plus message shorter than maxFrameSize is accepted. Otherwise an
        // ApduException is thrown, formatted with the limit; the 2K tag reports maxFrameSize - 10
        // (1902) as that limit.
        if (result.length < maxFrameSize) {
            int state = branchState + 61;
            branchCounter = state % 128;
            byte[] terminated;
            if (state % 2 != 0) {
                CryptoUtility tailProvider = CardSession.getProvider();
                byte[][] tailParts = new byte[3][];
                tailParts[1] = result;
                tailParts[1] = new byte[]{-2};
                terminated = ((EcKeyCodec) tailProvider).concatAll(tailParts);
            } else {
                CryptoUtility tailProvider = CardSession.getProvider();
                // Appends the terminator 0xFE, which is -2 as a signed byte.
                byte[][] tailParts = {result, {-2}};
                terminated = ((EcKeyCodec) tailProvider).concatAll(tailParts);
            }
            return terminated;
        }
        if (getType() == CardType.NTAG_I2C_2K) {
            char seed = (char) TextUtils.getCapsMode("", 0, 0);
            int length = TextUtils.getOffsetAfter("", 0) + 45;
            int offset = TextUtils.lastIndexOf("", '0') + 2388;
            Object[] decoded = new Object[1];
            decodeString(seed, length, offset, decoded);
            String message = String.format(((String) decoded[0]).intern(), Integer.valueOf(maxFrameSize - 10));
            throw new ApduException(message, 0);
        }
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char seed = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        int length = (android.os.Process.myTid() >> 22) + 45;
        int offset = TextUtils.indexOf("", '0', 0) + 2388;
        Object[] decoded = new Object[1];
        decodeString(seed, length, offset, decoded);
        String message = String.format(((String) decoded[0]).intern(), Integer.valueOf(maxFrameSize));
        throw new ApduException(message, 0);
    }

    @Override
    public final NdefPayload readNDEF() {
        int state = branchState + 21;
        branchCounter = state % 128;
        if (state % 2 != 0) {
            int unused = 13 / 0;
        }
        // Records an analytics event for both supported types before any tag access.
        if (type == CardType.NTAG_I2C_1K || type == CardType.NTAG_I2C_2K) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            char seed = (char) (View.MeasureSpec.getSize(0) + 2668);
            int length = 65 - TextUtils.indexOf("", '0');
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            int offset = 1969 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1);
            Object[] decoded = new Object[1];
            decodeString(seed, length, offset, decoded);
            tracker.parseAndLogEvent(((String) decoded[0]).intern());
        }
        // After switching a 2K tag to sector 0, attempts is raised to 255, which overrides the 225
        // that setAccessMode(0) just set.
        if (getType() == CardType.NTAG_I2C_2K && accessMode != 0) {
            branchState = (branchCounter + 37) % 128;
            setAccessMode((byte) 0);
            attempts = 255;
        }
        //Checks if the tag is formatted
        if (isNdefFormatted()) {
            branchState = (branchCounter + 85) % 128;
            byte[] msgCopy = null;
            byte[] payload;
            // 1K: the TLV starts at page baseIndex. Byte 0 must be 3, the NDEF TLV tag.
            if (getType() == CardType.NTAG_I2C_1K) {
                byte[] ccBuffer = transceive(baseIndex);
                if (ccBuffer[0] != 3) {
                    char seed = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    int length = ExpandableListView.getPackedPositionChild(0L) + 59;
                    int offset = TextUtils.indexOf("", '0', 0) + 2061;
                    Object[] decoded = new Object[1];
                    decodeString(seed, length, offset, decoded);
                    String message = ((String) decoded[0]).intern();
                    throw new ApduException(message, 0);
                }
                int totalLength;
                boolean ctrlFormat1;
                // A length byte other than 0xFF is the one-byte form, with a 2-byte header. 0xFF
                // means the length is in bytes 2 and 3, with a 4-byte header. totalLength counts
                // the header, so if bytesToInt gives 20, totalLength is 22.
                if (ccBuffer[1] != -1) {
                    branchCounter = (branchState + 59) % 128;
                    CryptoUtility provider = CardSession.getProvider();
                    byte[] lengthBytes = {ccBuffer[1]};
                    totalLength = ((EcKeyCodec) provider).bytesToInt(lengthBytes) + 2;
                    ctrlFormat1 = false;
                } else {
                    CryptoUtility provider = CardSession.getProvider();
                    byte[] lengthBytes = {ccBuffer[3], ccBuffer[2]};
                    totalLength = ((EcKeyCodec) provider).bytesToInt(lengthBytes) + 4;
                    ctrlFormat1 = true;
                }
                // Rounds up to whole 4-byte pages. For example, 22 bytes need 5 full pages plus 2
                // bytes, which gives 6.
                int bodyMaxBlock = totalLength / 4;
                if (totalLength % 4 != 0) {
                    bodyMaxBlock++;
                }
                int block = 0;
                while (block < bodyMaxBlock) {
                    // Reads are appended to msgCopy while the page stays at or below readLength -
                    // 4. The read that crosses that limit is trimmed by 4 bytes for each page
                    // beyond it, and the loop ends. Example: readLength 226, baseIndex 4, block
                    // 220: (224 - 222) << 2 trims 8 bytes.
                    if (baseIndex + block <= readLength - 4) {
                        CryptoUtility provider = CardSession.getProvider();
                        byte[][] parts = {msgCopy, transceive(baseIndex + block)};
                        msgCopy = ((EcKeyCodec) provider).concatAll(parts);
                        int loopState = branchState + 71;
                        branchCounter = loopState % 128;
                        if (loopState % 2 != 0) {
                            block += 13;
                            continue;
                        }
                        // Each read returns several pages, so the page index steps by 4 on this
                        // path rather than by 1.
                        block += 4;
                        continue;
                    }
                    CryptoUtility provider = CardSession.getProvider();
                    byte[][] parts = {msgCopy, transceive(baseIndex + block)};
                    byte[] intermediate = ((EcKeyCodec) provider).concatAll(parts);
                    msgCopy = Arrays.copyOfRange(intermediate, 0, intermediate.length - (baseIndex + block - (readLength - 4) << 2));
                    break;
                }
                // Strips the header so that the payload runs from after the length field up to
                // totalLength.
                if (!ctrlFormat1) {
                    int copyState = branchState + 75;
                    branchCounter = copyState % 128;
                    payload = copyState % 2 != 0 ? Arrays.copyOfRange(msgCopy, 3, totalLength) : Arrays.copyOfRange(msgCopy, 2, totalLength);
                } else {
                    payload = Arrays.copyOfRange(msgCopy, 4, totalLength);
                }
            } else {
                // 2K: the TLV is read from page baseIndex + 2 and expected at index 2 of that
                // read. writeNDEF places it the same way.
                byte[] ccBuffer2 = transceive(baseIndex + 2);
                if (ccBuffer2[2] != 3) {
                    char seed = (char) Color.argb(0, 0, 0, 0);
                    int length = 57 - ImageFormat.getBitsPerPixel(0);
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    int offset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 2059;
                    Object[] decoded = new Object[1];
                    decodeString(seed, length, offset, decoded);
                    String message = ((String) decoded[0]).intern();
                    throw new ApduException(message, 0);
                }
                int messageLength;
                boolean ctrlFormat2;
                // The short length sits at index 3. For 0xFF, the two-byte length comes from
                // indexes 5 and 4. messageLength excludes the header here, unlike totalLength in
                // the 1K branch.
                if (ccBuffer2[3] != -1) {
                    int lengthState = branchState + 71;
                    branchCounter = lengthState % 128;
                    if (lengthState % 2 != 0) {
                        CryptoUtility provider = CardSession.getProvider();
                        byte[] lengthBytes = {ccBuffer2[5]};
                        messageLength = ((EcKeyCodec) provider).bytesToInt(lengthBytes);
                    } else {
                        CryptoUtility provider = CardSession.getProvider();
                        byte[] lengthBytes = {ccBuffer2[3]};
                        messageLength = ((EcKeyCodec) provider).bytesToInt(lengthBytes);
                    }
                    ctrlFormat2 = false;
                } else {
                    CryptoUtility provider = CardSession.getProvider();
                    byte[] lengthBytes = {ccBuffer2[5], ccBuffer2[4]};
                    messageLength = ((EcKeyCodec) provider).bytesToInt(lengthBytes);
                    ctrlFormat2 = true;
                }
                int bodyMaxBlock = messageLength / 4;
                if (messageLength % 4 != 0) {
                    bodyMaxBlock++;
                }
                // Body pages are read from baseIndex + 3 onward, stepping by 4 and trimming past
                // readLength - 4 as in the 1K branch.
                int address = baseIndex + 3;
                int currentBlock = 0;
                int blocksCovered = 0;
                while (currentBlock < bodyMaxBlock) {
                    int blockAddress = address + currentBlock;
                    if (blockAddress <= readLength - 4) {
                        int loopState = branchCounter + 113;
                        branchState = loopState % 128;
                        if (loopState % 2 == 0) {
                            CryptoUtility provider = CardSession.getProvider();
                            byte[][] parts = new byte[4][];
                            parts[1] = msgCopy;
                            parts[0] = transceive(address >>> currentBlock);
                            msgCopy = ((EcKeyCodec) provider).concatAll(parts);
                            blocksCovered = currentBlock * 4;
                        } else {
                            CryptoUtility provider = CardSession.getProvider();
                            byte[][] parts = {msgCopy, transceive(blockAddress)};
                            msgCopy = ((EcKeyCodec) provider).concatAll(parts);
                            blocksCovered = currentBlock + 4;
                        }
                        currentBlock += 4;
                        continue;
                    }
                    CryptoUtility provider = CardSession.getProvider();
                    byte[][] parts = {msgCopy, transceive(blockAddress)};
                    byte[] intermediate = ((EcKeyCodec) provider).concatAll(parts);
                    msgCopy = Arrays.copyOfRange(intermediate, 0, intermediate.length - (blockAddress - (readLength - 4) << 2));
                    break;
                }
                // Pages not covered in sector 0 are read from sector 1 starting at page 0.
                // setAccessMode(1) sends its command only on the first pass of the loop.
                int blocksRead = bodyMaxBlock - blocksCovered;
                if (blocksRead != 0 && blocksRead >= 0) {
                    for (int blockOffset = 0; blockOffset < blocksRead; blockOffset += 4) {
                        setAccessMode((byte) 1);
                        CryptoUtility provider = CardSession.getProvider();
                        byte[][] parts = {msgCopy, transceive(blockOffset)};
                        msgCopy = ((EcKeyCodec) provider).concatAll(parts);
                    }
                }
                // The short form takes the first messageLength bytes. The long form skips 2 bytes
                // and takes messageLength bytes after them.
                payload = !ctrlFormat2 ? Arrays.copyOfRange(msgCopy, 0, messageLength) : Arrays.copyOfRange(msgCopy, 2, messageLength + 2);
            }
            return new NdefMessageWrapper(payload);
        }
        // Reached only when isNdefFormatted returns false. Failures during the format check also
        // end here, because that method turns any exception into false.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char seed = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        int length = TextUtils.lastIndexOf("", '0', 0) + 27;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int offset = 2035 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
        Object[] decoded = new Object[1];
        decodeString(seed, length, offset, decoded);
        String message = ((String) decoded[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public final void writeNDEF(NdefPayload p) {
        branchState = (branchCounter + 33) % 128;
        CardType cardType = type;
        if (cardType == CardType.NTAG_I2C_1K || cardType == CardType.NTAG_I2C_2K) {
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            char seed = (char) (-1 - TextUtils.lastIndexOf("", '0'));
            int length = 67 - (android.os.Process.myTid() >> 22);
            int offset = View.resolveSizeAndState(0, 0, 0) + 2118;
            Object[] decoded = new Object[1];
            decodeString(seed, length, offset, decoded);
            tracker.parseAndLogEvent(((String) decoded[0]).intern());
        }
        CardType largeType = CardType.NTAG_I2C_2K;
        if (getType() == largeType && accessMode != 0) {
            setAccessMode((byte) 0);
        }
        char tagSeed = (char) (android.os.Process.getGidForName("") + 38979);
        int tagLength = 4 - (KeyEvent.getMaxKeyCode() >> 16);
        int tagOffset = (KeyEvent.getMaxKeyCode() >> 16) + 193;
        Object[] tagDecoded = new Object[1];
        decodeString(tagSeed, tagLength, tagOffset, tagDecoded);
        String tag = ((String) tagDecoded[0]).intern();
        StringBuilder builder = new StringBuilder();
        char prefixSeed = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        int prefixLength = 30 - android.os.Process.getGidForName("");
        int prefixOffset = TextUtils.getTrimmedLength("") + 2223;
        Object[] prefixDecoded = new Object[1];
        decodeString(prefixSeed, prefixLength, prefixOffset, prefixDecoded);
        CryptoUtility formatter = ViewUtils.factoryWith((String) prefixDecoded[0], builder);
        // The payload must be an NdefMessageWrapper holding an android NdefMessage, otherwise the
        // casts throw ClassCastException. Its bytes are logged at debug level before any write.
        NdefMessage messages = (NdefMessage) ((NdefMessageWrapper) p).message;
        byte[] messageBytes = messages.toByteArray();
        context.channel.log(LogLevel.DEBUG, tag, ViewUtils.appendEncodedV((EcKeyCodec) formatter, messageBytes, builder));
        if (isNdefFormatted()) {
            int state = branchState + 107;
            branchCounter = state % 128;
            byte[] capability;
            boolean writeDenied;
            // The capability container page is read. On the even path, the low nibble of byte 3 is
            // the write-access field, and any non-zero value refuses the write.
            if (state % 2 != 0) {
                capability = transceive(5);
                writeDenied = (capability[5] | 0x33) != 0;
            } else {
                capability = transceive(3);
                writeDenied = (capability[3] & 0xf) != 0;
            }
            if (!writeDenied) {
                int checkState = branchState + 47;
                branchCounter = checkState % 128;
                if (checkState % 2 != 0) {
                    int unused = 18 / 0;
                }
                byte[] data;
                // For 2K, two bytes are copied from four bytes before the end of the capability
                // read and placed ahead of the TLV. Writing starts at baseIndex + 2 on the odd
                // path, which matches readNDEF finding the TLV at index 2 of that page.
                if (getType() == largeType) {
                    branchState = (branchCounter + 9) % 128;
                    byte[] prefix = Arrays.copyOfRange(capability, capability.length - 4, capability.length - 2);
                    CryptoUtility provider = CardSession.getProvider();
                    byte[][] parts = {prefix, wrapApdu(messages.toByteArray())};
                    data = ((EcKeyCodec) provider).concatAll(parts);
                } else {
                    data = wrapApdu(messages.toByteArray());
                }
                int address;
                if (getType() == largeType) {
                    int counter = branchCounter;
                    int addressState = counter + 67;
                    branchState = addressState % 128;
                    if (addressState % 2 == 0) {
                        address = baseIndex / 5;
                    } else {
                        address = baseIndex + 2;
                    }
                    counter += 49;
                    branchState = counter % 128;
                } else {
                    address = baseIndex;
                }
                int block = 0;
                int index = 0;
                // Writes full 4-byte pages. When the address reaches readLength, the tag switches
                // to sector 1 and the address restarts at 0. The sector is not switched back
                // afterward.
                while (block < data.length / 4) {
                    int loopState = branchCounter + 39;
                    branchState = loopState % 128;
                    if (loopState % 2 == 0) {
                        int unused = 22 / 0;
                    }
                    if (address >= readLength) {
                        setAccessMode((byte) 1);
                        address = 0;
                    }
                    int index2 = index + 4;
                    writeBlock(address, Arrays.copyOfRange(data, index, index2));
                    block++;
                    address++;
                    index = index2;
                }
                // Leftover bytes are written to one more page, padded with zeros by
                // Arrays.copyOfRange. For example, 13 bytes give 3 full pages, then 1 byte plus 3
                // zeros.
                int overFlow = data.length % 4;
                if (overFlow > 0) {
                    writeBlock(address, Arrays.copyOfRange(Arrays.copyOfRange(data, data.length - overFlow, data.length), 0, 4));
                    branchCounter = (branchState + 61) % 128;
                }
                return;
            }
            // The write-access field was non-zero, so the write is refused before any page is
            // written.
            char seed = (char) (37147 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
            int length = 48 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            float minVolume = AudioTrack.getMinVolume();
            int offset = 2328 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            Object[] decoded = new Object[1];
            decodeString(seed, length, offset, decoded);
            String message = ((String) decoded[0]).intern();
            throw new ApduException(message, 0);
        }
        // The tag is not formatted, or the format check failed with an exception.
        char seed = (char) TextUtils.getOffsetBefore("", 0);
        int length = ImageFormat.getBitsPerPixel(0) + 28;
        int offset = KeyEvent.normalizeMetaState(0) + 2254;
        Object[] decoded = new Object[1];
        decodeString(seed, length, offset, decoded);
        String message = ((String) decoded[0]).intern();
        throw new ApduException(message, 0);
    }
}
