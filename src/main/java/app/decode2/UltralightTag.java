/*
 * Drives a two-size NFC tag (CardType SMALL or LARGE) through a CardSession: it checks per-page
 * lock bits, writes 4-byte blocks, switches the tag's access mode, and reads and writes NDEF
 * messages stored as a type-3 length-value record. The constructor and setAccessMode set a window
 * of page fields (baseIndex, attempts, upperBound, lowerBound, minLevel) that readNDEF, writeNDEF,
 * writeBlock and isPageLocked then rely on, so a mode change has to go through setAccessMode to
 * keep the window and the tag in step. On LARGE tags, readNDEF, writeNDEF and isNdefFormatted
 * first move to mode 0, go to mode 1 when data runs past page 255, and switch back to the starting
 * mode only when they changed it themselves. Text for log lines and ApduException messages comes
 * from decodeString, which reads a static character table filled once in the static initializer.
 * Static counters kept in 0..127 are advanced on most calls, and their parity picks between
 * branches.
 */
package app.decode2;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.nfc.NdefMessage;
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

import crypto.CryptoUtility;
import common.LogLevel;
import exceptions.ApduException;
import app.error.ChannelException;
import ndef.NdefMessageWrapper;
import app.nfc.CardSession;
import app.nfc.CardType;
import ndef.NdefPayload;
import text.TextDecoder;
import app.util.ViewUtils;
import com.strings.decoder.Counter;
import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;

import java.util.Arrays;
import java.util.Locale;

public class UltralightTag extends SecureNdefTag {
    /**
     * Shared by every instance and rewritten modulo 128 across the class; together with counterZ
     * it decides, by parity, which branch several methods take.
     */
    public static int counterA = 1;
    /**
     * Filled once by initCipherTable; decodeString reads slices of it by offset and length, so
     * offset + length must stay within its 1617 entries.
     */
    public static char[] cipherTable;
    /**
     * Fixed key set alongside the table; decodeString XORs it with a constant to get the per-index
     * multiplier.
     */
    public static long cipherKey;
    /**
     * Written only inside decodeString, where its last value feeds the next counterC.
     */
    public static int counterB;
    /**
     * Carried from one decodeString call to the next as (counterB + 121) % 128.
     */
    public static int counterC = 1;
    /**
     * Evaluated once at class load, after counterA: (1 + 69) % 128 = 70.
     */
    public static int counterZ = (counterA + 69) % 128;
    /**
     * Per-tag layout set by the constructor: blockSize is the number of pages covered by one lock
     * bit in isPageLocked, readLength is the page read for that bit map, accessMode tracks the
     * mode last set through setAccessMode, and firstByte goes into the status command writeBlock
     * sends before its first write.
     */
    public int blockSize = 0, readLength = 0, accessMode = 0, firstByte = 0;

    /**
     * Fills the 1617-character table through TextDecoder with ISO-8859-1 and sets cipherKey;
     * decodeString depends on both, so this has to run before any decode, which the static
     * initializer ensures by calling it first.
     */
    public static void initCipherTable() {
        char[] chars = new char[1617];
        TextDecoder.decode("", "ISO-8859-1", chars, 0, 1617);
        cipherTable = chars;
        cipherKey = -550052919094234880L;
    }

    // Decodes strLen characters of the cipher table, starting at offset, into out[0]
    public static void decodeString(char key, int strLen, int offset, Object[] out) {
        // Counter holds the loop index in its value field; both loops reset it to 0 before
        // running.
        Counter counter = new Counter();
        long[] charsLong = new long[strLen];

        counter.value = 0;
        // counterB is rewritten on every pass from counterC, so only its last value reaches
        // counterC at the end.
        counterB = (counterC + 43) % 128;

        // First pass: each entry is the table character XORed with a constant, then with the index
        // times key2, then with key, and the result is kept as a long.
        while (true) {
            int b = counter.value;
            if (b >= strLen) {
                break;
            }

            counterB = (counterC + 93) % 128;

            // key2 does not depend on the index, so it is the same on every pass.
            long key2 = 0xa616c08ee57f916bL ^ cipherKey;
            // The casts narrow table XOR constant to 16 bits before the long terms are mixed in;
            // for b = 0 the product term is 0, leaving only the table character, the constant and
            // key.
            charsLong[b] = (char) (int) (cipherTable[offset + b] ^ 0xa616c08ee57f916bL) ^ b * key2 ^ key;

            b += 1;
            counter.value = b;
        }

        char[] chars = new char[strLen];
        counter.value = 0;
        while (true) {
            int b = counter.value;
            if (b >= strLen) {
                break;
            }

            // Narrowing to char keeps only the low 16 bits of each long, so high bits from the b *
            // key2 term never reach the text.
            chars[b] = (char) (int) charsLong[b];

            b += 1;
            counter.value = b;
        }

        String decodedString = new String(chars);
        // Carries state into the next call; the result is delivered through out[0] rather than a
        // return value.
        int next = counterB + 121;
        counterC = next % 128;

        if (next % 2 == 0) {
            int i = 59 / 0;
            out[0] = decodedString;
        } else {
            out[0] = decodedString;
        }

    }

    static {
        // Table setup comes first; the framework calls after it discard their results and change
        // no field of this class.
        UltralightTag.initCipherTable();
        Color.alpha(0);
        ViewConfiguration.getJumpTapTimeout();
        KeyEvent.getModifierMetaStateMask();
        TextUtils.indexOf("", "", 0, 0);
        SystemClock.currentThreadTimeMillis();
        Drawable.resolveOpacity(0, 0);
        android.os.Process.getElapsedCpuTime();
        ViewConfiguration.getScrollDefaultDelay();
        ExpandableListView.getPackedPositionForGroup(0);
        ViewConfiguration.getWindowTouchSlop();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        View.MeasureSpec.getSize(0);
        ExpandableListView.getPackedPositionForGroup(0);
        TextUtils.indexOf("", "", 0, 0);
        ViewConfiguration.getTapTimeout();
        Color.argb(0, 0, 0, 0);
        ViewConfiguration.getKeyRepeatDelay();
        TextUtils.indexOf("", '0', 0, 0);
        ViewConfiguration.getMinimumFlingVelocity();
        MotionEvent.axisFromString("");
        View.MeasureSpec.makeMeasureSpec(0, 0);
    }

    /**
     * Stores the session and type, calls mapUserMemory, then sets the layout for SMALL or LARGE;
     * for any other type the four fields declared here stay 0. No mode command is sent, so
     * accessMode reads 0 whatever mode the tag is actually in.
     */
    public UltralightTag(CardSession sess, CardType type) {
        super(sess);
        this.type = type;
        mapUserMemory(type);

        // SMALL: an 888-byte NDEF frame limit, data from page 4, and direct writes allowed up to
        // page 233 through upperBound.
        if (type == CardType.SMALL) {
            this.accessMode = 0;
            this.blockSize = 16;
            this.readLength = 226;
            this.maxFrameSize = 888;
            this.baseIndex = 4;
            this.attempts = 225;
            this.upperBound = 233;
            this.firstByte = 232;

            // The decoded string is only interned; nothing keeps a reference to it.
            Object[] out = new Object[1];
            UltralightTag.decodeString(
                    (char) KeyEvent.keyCodeFromString(""),
                    18 - TextUtils.getOffsetBefore("", 0),
                    (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                    out
            );
            ((String) out[0]).intern();
        } else if (type == CardType.LARGE) {
            // LARGE differs from SMALL in frame limit 1904, readLength 224 and upperBound 255, the
            // same window setAccessMode gives LARGE mode 0.
            this.accessMode = 0;
            this.blockSize = 16;
            this.maxFrameSize = 1904;
            this.readLength = 224;
            this.firstByte = 232;
            this.baseIndex = 4;
            this.attempts = 225;
            this.upperBound = 255;

            Object[] out = new Object[1];
            UltralightTag.decodeString(
                    (char) (3865 - (KeyEvent.getMaxKeyCode() >> 16)),
                    TextUtils.getOffsetBefore("", 0) + 18,
                    18 - View.MeasureSpec.getMode(0),
                    out
            );
            ((String) out[0]).intern();
        }
    }

    /**
     * Returns whether the lock bit covering page is set in the bit map read from page readLength.
     * Pages below 16, the map page itself and pages past the bound throw ApduException carrying
     * attempts and readLength. The map is read once into uidBuffer and later calls reuse it.
     */
    public boolean isPageLocked(int page) {
        int i;
        UltralightTag.counterZ = (UltralightTag.counterA + 123) % 128;
        // Saved so a temporary mode change made for the map read can be undone.
        int orgAccMode = this.accessMode;
        CardType type = this.getType();
        CardType large = CardType.LARGE;
        boolean isLocked = true;

        // On LARGE tags the parity of counterZ + 25 picks the offset i and the mode in which page
        // is raised by 256; for example with i = 256 and accessMode 1, page 10 becomes 266. SMALL
        // uses no offset.
        if (type == large) {
            int i2 = UltralightTag.counterZ + 25;
            UltralightTag.counterA = i2 % 128;

            if (i2 % 2 == 0) {
                i = 3370;
                if (this.accessMode == 0) {
                    page += 256;
                }
            } else {
                i = 256;
                if (this.accessMode == 1) {
                    page += 256;
                }
            }

        } else {
            i = 0;
        }

        // The map page (readLength + i) and the first 16 pages are excluded and fall through to
        // the exception below.
        if (page != this.readLength + i && page >= 16) {
            int i2 = UltralightTag.counterZ + 21;
            UltralightTag.counterA = i2 % 128;
            // The upper limit is derived from attempts and i, and which form applies follows the
            // same counter parity.
            if (i2 % 2 == 0 ? page <= this.attempts / i : page <= this.attempts + i) {
                boolean real;
                // First use only: on LARGE tags outside mode 1 the mode may be switched before the
                // map read, and real is true only when the switch went to mode 1, the one case
                // that is undone later.
                if (this.uidBuffer == null) {
                    if (this.getType() == large) {
                        int i4 = (UltralightTag.counterZ + 53) % 128;
                        UltralightTag.counterA = i4;
                        if (this.accessMode != 1) {
                            i4 += 31;
                            UltralightTag.counterZ = i4 % 128;
                            if (i4 % 2 == 0) {
                                setAccessMode((byte) 1);
                                real = true;
                            } else {
                                setAccessMode((byte) 0);
                                real = false;
                            }
                        } else {
                            real = false;
                        }
                    } else {
                        real = false;
                    }
                    // The map is cached in uidBuffer, so later calls skip both the read and the
                    // mode switch.
                    this.uidBuffer = transceive(this.readLength);
                } else {
                    real = false;
                }

                // Works on a copy so the cached map stays as read.
                byte[] rawConfig = Arrays.copyOfRange(this.uidBuffer, 0, this.uidBuffer.length);
                // One bit per group of blockSize pages, counted from page 16
                int n = (page - 16) / this.blockSize;
                // Example: blockSize 16 and page 40 give n = 1, so mask 0x02 is tested in byte 0;
                // page 160 gives n = 9, mask 0x02 in byte 1.
                byte test = (byte) (1 << n % 8);

                // A clear bit means unlocked; a set bit keeps the default true.
                if ((rawConfig[n / 8] & test) != test) {
                    UltralightTag.counterZ = (UltralightTag.counterA + 63) % 128;
                    isLocked = false;
                }

                // Restores the mode saved at entry only when the map read changed it to mode 1.
                if (real) {
                    setAccessMode((byte) orgAccMode);
                }

                UltralightTag.counterA = (UltralightTag.counterZ + 87) % 128;
                return isLocked;
            }
        }

        // Out-of-range page: the message is table text plus attempts, then more text plus
        // readLength.
        StringBuilder sb = new StringBuilder();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] out = new Object[1];
        decodeString(
                (char) TextUtils.indexOf("", "", 0),
                (android.os.Process.myTid() >> 22) + 75,
                284 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                out
        );
        sb.append(((String) out[0]).intern());
        sb.append(this.attempts);

        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        float minVolume = AudioTrack.getMinVolume();
        Object[] out2 = new Object[1];
        decodeString(
                (char) TextUtils.getOffsetBefore("", 0),
                23 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                261 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                out2
        );
        sb.append(((String) out2[0]).intern());
        sb.append(this.readLength);
        // Every ApduException raised in this class carries code 0.
        throw new ApduException(sb.toString(), 0);
    }

    /**
     * Blocks from 3 up to a limit (15 or 48, chosen by counter parity) go to the parent check;
     * every other block, including 0 to 2, is answered by isPageLocked, which throws for pages
     * below 16.
     */
    @Override
    public final boolean verifyKeyFor(int block) {
        int i1 = UltralightTag.counterA + 67;
        UltralightTag.counterZ = i1 % 128;

        if ((i1 % 2 != 0 ? block <= 48 : block <= 15) && block >= 3) {
            return super.verifyKeyFor(block);
        }

        // isPageLocked may read the lock map and switch modes on its first call.
        boolean blockCondition = this.isPageLocked(block);
        int i2 = counterZ + 55;
        counterA = i2 % 128;

        if (i2 % 2 == 0) {
            int i = 63 / 0;
        }

        return blockCondition;
    }

    /**
     * Writes one 4-byte block. Before the first write it reads a status response once into
     * pendingData, and bit 6 of that response's first byte decides between a range-checked direct
     * write command and the parent's writeBlock. Data that is null or not exactly 4 bytes throws
     * ApduException without sending a write.
     */
    @Override
    public final void writeBlock(int block, byte[] data) {
        int a = UltralightTag.counterA;
        int i2 = a + 63;
        UltralightTag.counterZ = i2 % 128;

        if (i2 % 2 != 0) {
            throw null;
        }

        if (data != null && data.length == 4) {

            // pendingData is fetched on the first call and then reused, so later calls send no
            // status command.
            if (this.pendingData == null) {
                a += 13;
                UltralightTag.counterZ = a % 128;

                // Counter parity picks the status command: four bytes {firstByte, 80, 0, 0}
                // keeping 4 response bytes, or two bytes {48, firstByte} keeping 8.
                if (a % 2 != 0) {
                    byte[] command = new byte[4];
                    command[1] = 80;
                    command[0] = (byte) this.firstByte;
                    this.pendingData = Arrays.copyOfRange(this.sendCommand(command), 0, 4);
                } else {
                    this.pendingData = Arrays.copyOfRange(this.sendCommand(new byte[] {
                            48,
                            (byte) this.firstByte
                    }), 0, 8);
                }
            }

            byte[] pending = this.pendingData;
            // Bit 6 of byte 0: for example 0x40 gives 1 and takes the direct path, while 0x80
            // (byte -128, shifted to -2) gives 0 and goes to the parent.
            if ((byte) (Arrays.copyOfRange(pending, 0, pending.length)[0] >> 6 & 1) == 1) {
                UltralightTag.counterZ = (UltralightTag.counterA + 33) % 128;

                // The range test applies to non-negative blocks, which must lie within
                // minLevel..upperBound or the call throws with minLevel, upperBound, baseIndex and
                // attempts formatted into the message; blocks from -16 to -1 skip the test.
                if ((block >= 0 || block < -16) && (block > this.upperBound || block < this.minLevel)) {
                    Locale locale = Locale.ENGLISH;
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    Object[] out = new Object[1];
                    decodeString(
                            (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1),
                            101 + Color.red(0),
                            1277 + Color.red(0),
                            out
                    );
                    String t = ((String) out[0]).intern();
                    throw new ApduException(String.format(locale, t, this.minLevel, this.upperBound, this.baseIndex, this.attempts), 0);
                }
                // The frame is opcode byte 0xA2 (-94), the block number as one byte, then the four
                // data bytes, joined by the session provider's concatAll.
                this.sendCommand(((EcKeyCodec) (CardSession.getProvider())).concatAll(new byte[][] {
                        new byte[] {
                                (byte) -94,
                                (byte) block
                        },
                        data
                }));
            } else {
                super.writeBlock(block, data);
            }
            // Both paths end with a debug log entry on the session channel.
            Logger2 logger = this.context.channel;
            LogLevel level = LogLevel.DEBUG;

            Object[] strBuf1 = new Object[1];
            decodeString(
                    (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                    (4 - (ViewConfiguration.getDoubleTapTimeout() >> 16)),
                    (144 - TextUtils.getOffsetBefore("", 0)),
                    strBuf1
            );
            String t1 = ((String) strBuf1[0]).intern();

            char c3 = (char) (64675 - ExpandableListView.getPackedPositionGroup(0L));
            int length3 = 22 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] strBuf = new Object[1];
            decodeString(
                    c3,
                    length3,
                    (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 1377,
                    strBuf
            );
            String t2 = ((String) strBuf[0]).intern();
            logger.log(level, t1, t2);
            return;
        }

        // Reached when data is null or not four bytes long.
        Object[] strBuf = new Object[1];
        decodeString(
                (char) (39608 - Color.alpha(0)),
                (29 - KeyEvent.getDeadChar(0, 0)),
                (View.MeasureSpec.getSize(0) + 1248),
                strBuf
        );
        String t = ((String) strBuf[0]).intern();
        throw new ApduException(t, 0);
    }

    /**
     * Reads page 3 and inspects byte 3 of the reply: with lockBits set, any bit in the high nibble
     * throws; with otpBits set, any bit in the low nibble throws. Example: byte 0x12 fails both
     * checks, while 0x02 fails only the otpBits check.
     */
    public final void checkLockState(boolean lockBits, boolean otpBits) {
        // The read happens even when both flags are false; only byte 3 of the reply is used.
        byte[] bArr = transceive(3);

        if (lockBits) {
            counterA = (counterZ + 7) % 128;

            if ((bArr[3] & 0xf0) != 0) {
                Object[] out = new Object[1];
                decodeString(
                        (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 28266),
                        (KeyEvent.getMaxKeyCode() >> 16) + 47,
                        TextUtils.indexOf("", '0') + 1088,
                        out
                );
                String t = ((String) out[0]).intern();
                throw new ApduException(t, 0);
            }
        }

        if (otpBits && (bArr[3] & 0xf) != 0) {
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            Object[] out = new Object[1];
            decodeString(
                    (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                    TextUtils.lastIndexOf("", '0') + 49,
                    View.combineMeasuredStates(0, 0) + 1134,
                    out
            );
            String t5 = ((String) out[0]).intern();
            throw new ApduException(t5, 0);
        }

        int i = counterZ + 113;
        counterA = i % 128;

        if (i % 2 == 0) {
            throw null;
        }
    }

    /**
     * Changes the tag's access mode and the page window fields that go with it. Requesting the
     * current mode does nothing. SMALL accepts modes 0 and 3 and LARGE accepts 0, 1 and 3; any
     * other value throws before anything is sent.
     */
    public void setAccessMode(byte b) {
        int a = counterA;
        int i1 = a + 37;
        UltralightTag.counterZ = i1 % 128;

        if (i1 % 2 != 0) {
            throw null;
        }
        // Same mode: no command and no field change.
        if (this.accessMode == b) {
            a += 25;
            counterZ = a % 128;

            if (a % 2 != 0) {
                throw null;
            }
            return;
        }

        // Validation happens before any command, so a rejected mode leaves both the tag and the
        // fields untouched.
        if (this.getType() == CardType.SMALL) {
            if (b != 0) {
                UltralightTag.counterZ = (UltralightTag.counterA + 95) % 128;

                if (b != (byte) 3) {
                    char key = (char) (-1 - TextUtils.indexOf("", '0'));
                    float minVolume = AudioTrack.getMinVolume();
                    Object[] out = new Object[1];
                    decodeString(
                            key,
                            (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 52,
                            View.resolveSize(0, 0) + 36,
                            out
                    );
                    String t = ((String) out[0]).intern();
                    throw new ApduException(t, 0);
                }
            }
        } else if (this.getType() == CardType.LARGE
                && b != (byte) 0) {
            UltralightTag.counterZ = (UltralightTag.counterA + 115) % 128;

            if (b != (byte) 3
                    &&
                    b != (byte) 1) {
                Object[] out = new Object[1];
                decodeString(
                        (char) (12767 - View.resolveSizeAndState(0, 0, 0)),
                        View.MeasureSpec.getMode(0) + 56,
                        (byte) KeyEvent.getModifierMetaStateMask() + 89,
                        out
                );
                String t = ((String) out[0]).intern();
                throw new ApduException(t, 0);
            }
        }
        // Mode switch: command header first, then the mode byte
        this.sendCommand(new byte[]{
                (byte) 0xc2,
                (byte) 0xff
        });
        // A failure of the header send propagates, but a failure of the mode-byte send is only
        // logged, and accessMode is still set to b below.
        try {
            this.sendCommand(new byte[]{
                    b,
                    (byte) 0x0,
                    (byte) 0x0,
                    (byte) 0x0
            });
        } catch (Exception ex) {
            // Logging goes through the channel; a ChannelException from it is dropped so the mode
            // update still runs.
            try {
                Logger2 logger = this.context.channel;
                LogLevel level = LogLevel.DEBUG;
                Object[] out = new Object[1];
                decodeString(
                        (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16)),
                        4 - (ViewConfiguration.getTouchSlop() >> 8),
                        144 - (ViewConfiguration.getTouchSlop() >> 8),
                        out
                );
                String t6 = ((String) out[0]).intern();

                StringBuilder sb2 = new StringBuilder();
                Object[] out2 = new Object[1];
                decodeString(
                        (char) (ViewConfiguration.getTouchSlop() >> 8),
                        54 - TextUtils.getTrimmedLength(""),
                        148 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                        out2
                );
                sb2.append(((String) out2[0]).intern());
                sb2.append(b);
                logger.log(level, t6, sb2.toString());
            } catch (ChannelException innerEx) {

            }
        }

        // From here the fields follow b whether or not the tag accepted it.
        this.accessMode = b;

        // LARGE windows: mode 0 starts at page 4 with upperBound 255, mode 1 at page 0 with
        // upperBound 233, and mode 3 at page 248 with upperBound 249.
        if (this.getType() == CardType.LARGE) {
            int mode = this.accessMode;
            if (mode == 0) {
                this.baseIndex = 4;
                this.attempts = 225;
                this.upperBound = 255;
                this.lowerBound = 0;
                this.minLevel = 2;
                return;
            } else if (mode == 1) {
                this.baseIndex = 0;
                this.attempts = 223;
                this.upperBound = 233;
                this.lowerBound = 0;
                this.minLevel = 0;
                int i2 = counterA + 107;
                counterZ = i2 % 128;

                if (i2 % 2 != 0) {
                    throw null;
                }

                return;
            } else if (mode == 3) {
                this.baseIndex = 248;
                this.attempts = 249;
                this.upperBound = 249;
                this.lowerBound = 248;
                this.minLevel = 248;
                return;
            }

            char key = (char) (TextUtils.indexOf("", "", 0, 0) + 12767);
            int length = 56 - (KeyEvent.getMaxKeyCode() >> 16);
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] out = new Object[1];
            decodeString(
                    key,
                    length,
                    (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 87,
                    out
            );
            String t5 = ((String) out[0]).intern();
            throw new ApduException(t5, 0);
        }

        // SMALL windows: mode 0 matches the constructor's values (4, 225, 233), and mode 3 matches
        // LARGE mode 3.
        if (this.getType() == CardType.SMALL) {
            int i2 = counterA + 117;
            counterZ = i2 % 128;
            int mode = this.accessMode;

            if (i2 % 2 != 0) {
                int o7 = 34 / 0;
            }

            if (mode == 0) {
                this.baseIndex = 4;
                this.attempts = 225;
                this.upperBound = 233;
                this.lowerBound = 0;
                this.minLevel = 2;
            } else if (mode == 3) {
                this.baseIndex = 248;
                this.attempts = 249;
                this.upperBound = 249;
                this.lowerBound = 248;
                this.minLevel = 248;
            } else {
                Object[] out = new Object[1];
                decodeString(
                        (char) (ViewConfiguration.getKeyRepeatDelay() >> 16),
                        TextUtils.lastIndexOf("", '0', 0) + 53,
                        36 - ExpandableListView.getPackedPositionType(0L),
                        out
                );
                String t3 = ((String) out[0]).intern();
                throw new ApduException(t3, 0);
            }
        }
    }

    /**
     * Asks the parent whether the tag holds NDEF data, first moving a LARGE tag to mode 0 and
     * restoring its mode afterwards. Any exception, from the mode switch or from the parent,
     * yields false instead of propagating.
     */
    @Override
    public boolean isNdefFormatted() {
        int orgAccMode = this.accessMode;
        boolean isFormatted = false;
        boolean real = false;

        try {
            if (this.getType() == CardType.LARGE) {
                UltralightTag.counterZ = (UltralightTag.counterA + 13) % 128;

                if (this.accessMode != 0) {
                    this.setAccessMode(((byte) 0));
                    UltralightTag.counterZ = (UltralightTag.counterA + 33) % 128;
                    real = true;
                }
            }

            boolean formatted = super.isNdefFormatted();

            // real marks that this call changed the mode, so only then is it restored.
            if (real) {
                int i1 = UltralightTag.counterZ + 55;
                UltralightTag.counterA = i1 % 128;
                this.setAccessMode(((byte) orgAccMode));
                if (i1 % 2 == 0) {
                    int i3 = 66 / 0;
                }
            }
            isFormatted = formatted;
        } catch (Exception e) {
            // Any failure reports the tag as not formatted
        }
        return isFormatted;
    }

    /**
     * Reads the NDEF message stored as a type-3 length-value record starting at baseIndex and
     * returns it wrapped. The tag must be formatted and the high nibble of page 3 byte 3 clear,
     * otherwise ApduException is thrown. The offset arithmetic treats each transceive as four
     * 4-byte pages, 16 bytes.
     */
    @Override
    public NdefPayload readNDEF() {
        boolean real;
        int orgAccMode = this.accessMode;

        // LARGE tags are read from mode 0; real marks that the starting mode must be restored.
        if (this.getType() == CardType.LARGE) {
            int i1 = UltralightTag.counterZ + 23;
            UltralightTag.counterA = i1 % 128;

            if (i1 % 2 == 0) {
                throw null;
            }
            if (this.accessMode != 0) {
                this.setAccessMode(((byte) 0));
                real = true;
            } else {
                real = false;
            }
        } else {
            real = false;
        }

        // isNdefFormatted finds the mode already 0, so it does not switch again.
        if (this.isNdefFormatted()) {
            // Only the high-nibble check of checkLockState applies to reading.
            this.checkLockState(true, false);
            byte[] ndefBlock = transceive(this.baseIndex);

            // Byte 0 must be 3; any other value throws after the formatted check.
            if (ndefBlock[0] == (byte) 3) {
                byte lengthByte = ndefBlock[1];
                CardSession ctxt = this.context;
                int totalSize;
                // 0xFF in byte 1 is -1 as a signed byte; bytes 2 and 3 are passed to bytesToInt in
                // reverse order.
                if (lengthByte == -1) {
                    // Long length field: two bytes follow the 0xFF marker
                    totalSize = ((EcKeyCodec) (CardSession.getProvider())).bytesToInt(new byte[] {
                            ndefBlock[3],
                            ndefBlock[2]
                    });
                    Logger2 logger = ctxt.channel;
                    LogLevel level = LogLevel.DEBUG;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    Object[] strBuf1 = new Object[1];
                    decodeString(
                            (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) - 1),
                            (ViewConfiguration.getEdgeSlop() >> 16) + 4,
                            144 - (ViewConfiguration.getScrollBarSize() >> 8),
                            strBuf1
                    );
                    String t1 = ((String) strBuf1[0]).intern();

                    StringBuilder sb = new StringBuilder();
                    Object[] strBuf = new Object[1];
                    decodeString(
                            (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0)),
                            (33 - (ViewConfiguration.getWindowTouchSlop() >> 8)),
                            ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 785),
                            strBuf
                    );
                    logger.log(level, t1, ViewUtils.appendInterned((String) strBuf[0], sb, totalSize));
                    UltralightTag.counterZ = (UltralightTag.counterA + 75) % 128;
                } else {
                    // Short form: byte 1 alone is the length.
                    totalSize = ((EcKeyCodec) (CardSession.getProvider())).bytesToInt(new byte[] {
                            ndefBlock[1]
                    });
                }

                byte[] ndefData = new byte[0];
                int baseOffset;
                // baseOffset skips the header: 4 bytes after a long length, 2 after a short one.
                // The choice is made from totalSize, so a long-form length of 254 or less still
                // gets baseOffset 2.
                if (totalSize > 0xFE) {
                    UltralightTag.counterA = (UltralightTag.counterZ + 45) % 128;
                    baseOffset = 4;
                } else {
                    baseOffset = 2;
                }
                // endOffset is one past the message's last byte within ndefData; for example
                // totalSize 300 gives 304.
                int endOffset = totalSize + baseOffset;

                int page = this.baseIndex;
                // Message runs past page 255: read up to the last page, then switch mode
                if (endOffset > 256 - page << 2) {
                    // Reads pages page, page + 4 and so on up to 255; starting from page 4 that is
                    // 63 reads.
                    for (; page <= 0xFF; page += 4) {
                        ndefData = ((EcKeyCodec) (CardSession.getProvider())).concatAll(new byte[][]{
                                ndefData, transceive(page)
                        });
                    }
                    // Mode 1 sets baseIndex to 0 on LARGE tags, so the loop below continues from
                    // page 0 of the next region.
                    this.setAccessMode((byte) 1);
                }

                // toRead counts the bytes still needed, header included; for example totalSize 40
                // with baseOffset 2 and nothing read yet gives 42, so two full reads (32 bytes)
                // and then one more for the 10 left over.
                int toRead = (totalSize - ndefData.length) + baseOffset;
                int baseBckPage = 0;

                // Each pass reads 16 bytes starting four pages after the previous one.
                while (baseBckPage < toRead / 16) {
                    ndefData = ((EcKeyCodec) (CardSession.getProvider())).concatAll(new byte[][]{
                            ndefData,
                            transceive(this.baseIndex + (baseBckPage << 2))
                    });
                    ++baseBckPage;
                }

                // A partial tail still costs a full 16-byte read; the bytes past endOffset are cut
                // off later.
                if (toRead % 16 > 0) {
                    int i6 = UltralightTag.counterA + 67;
                    UltralightTag.counterZ = i6 % 128;

                    if (i6 % 2 != 0) {
                        EcKeyCodec codec = (EcKeyCodec) (CardSession.getProvider());
                        byte[][] parts = new byte[5][];
                        parts[0] = ndefData;
                        parts[0] = transceive(this.baseIndex + (baseBckPage << 2));
                        ndefData = codec.concatAll(parts);
                    } else {
                        ndefData = ((EcKeyCodec) (CardSession.getProvider())).concatAll(new byte[][]{
                                ndefData,
                                transceive(this.baseIndex + (baseBckPage << 2))
                        });
                    }
                }

                // Two debug entries follow, first with the raw byte count and then with the
                // message length.
                Logger2 logger2 = ctxt.channel;
                LogLevel level2 = LogLevel.DEBUG;
                char key3 = (char) (View.getDefaultSize(0, 0));
                int length3 = 4 + View.MeasureSpec.makeMeasureSpec(0, 0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                Object[] strBuf3 = new Object[1];

                decodeString(
                        key3,
                        length3,
                        (145 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                        strBuf3
                );
                String t3 = ((String) strBuf3[0]).intern();

                StringBuilder data = new StringBuilder();
                Object[] strBuf2 = new Object[1];
                UltralightTag.decodeString(
                        (char) ((ViewConfiguration.getTouchSlop() >> 8) + 24826),
                        (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 32,
                        (818 - (ViewConfiguration.getLongPressTimeout() >> 16)),
                        strBuf2
                );


                data.append(((String) strBuf2[0]).intern());
                data.append(ndefData.length);
                logger2.log(level2, t3, data.toString());

                // Keeps only the message bytes: in the 40-byte example, bytes 2 to 41 of the 48
                // read.
                byte[] NDEFMessage = Arrays.copyOfRange(ndefData, baseOffset, endOffset);
                Logger2 logger3 = ctxt.channel;
                Object[] strBuf4 = new Object[1];
                decodeString(
                        (char) (Gravity.getAbsoluteGravity(0, 0)),
                        (4 - (ViewConfiguration.getEdgeSlop() >> 16)),
                        192 - AndroidCharacter.getMirror('0'),
                        strBuf4
                );
                String t4 = ((String) strBuf4[0]).intern();

                StringBuilder data2 = new StringBuilder();
                Object[] strBuf5 = new Object[1];
                decodeString(
                        (char) (ExpandableListView.getPackedPositionChild(0L) + 59673),
                        (42 - View.MeasureSpec.getMode(0)),
                        (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 850,
                        strBuf5
                );
                data2.append(((String) strBuf5[0]).intern());

                data2.append(NDEFMessage.length);
                logger3.log(level2, t4, data2.toString());

                // Puts a LARGE tag back in the mode it had on entry when this call changed it.
                if (real) {
                    UltralightTag.counterZ = (UltralightTag.counterA + 101) % 128;
                    this.setAccessMode(((byte) orgAccMode));
                }
                return new NdefMessageWrapper(NDEFMessage);
            }
            // Reached when byte 0 of the first read is not 3.
            Object[] out = new Object[1];

            UltralightTag.decodeString(
                    (char) (ViewConfiguration.getDoubleTapTimeout() >> 16),
                    (58 - Drawable.resolveOpacity(0, 0)),
                    (727 - (KeyEvent.getMaxKeyCode() >> 16)),
                    out
            );
            String t17 = ((String) out[0]).intern();
            throw new ApduException(t17, 0);
        } else {
            // Reached when isNdefFormatted reports false, which includes the case where it caught
            // an exception.
            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
            Object[] out = new Object[1];
            decodeString(
                    (char) ((packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1),
                    KeyEvent.normalizeMetaState(0) + 27,
                    TextUtils.indexOf("", '0', 0) + 701,
                    out
            );
            String t = ((String) out[0]).intern();
            throw new ApduException(t, 0);
        }
    }

    /**
     * Writes the wrapped message as a type-3 record at baseIndex, followed by a 0xFE byte when
     * there is room, in 4-byte blocks through writeBlock. An empty message, an unformatted tag, a
     * set low nibble in page 3 byte 3, or a record longer than maxFrameSize throws ApduException.
     * LARGE tags are written from mode 0 and move to mode 1 once the page number would pass 255.
     */
    @Override
    public void writeNDEF(NdefPayload ndefPayload) {
        int seed = UltralightTag.counterA + 7;
        UltralightTag.counterZ = seed % 128;
        if (seed % 2 != 0) {
            throw null;
        }
        // The casts require an NdefMessageWrapper whose message is an android NdefMessage.
        NdefMessageWrapper wrapper = (NdefMessageWrapper) ndefPayload;
        if (((NdefMessage) wrapper.message).toByteArray().length != 0) {
            int orgAccMode = this.accessMode;
            boolean real;
            // real records that this call changed the mode.
            if (this.getType() == CardType.LARGE && this.accessMode != 0) {
                this.setAccessMode(((byte) 0));
                real = true;
            } else {
                real = false;
            }

            CardSession ctxt = this.context;
            Logger2 logger4 = ctxt.channel;
            LogLevel level4 = LogLevel.DEBUG;

            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] out = new Object[1];
            UltralightTag.decodeString(
                    (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1),
                    4 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    144 - Color.red(0),
                    out
            );
            String t = ((String) out[0]).intern();

            StringBuilder data3 = new StringBuilder();
            char key2 = (char) (25166 - (ViewConfiguration.getTapTimeout() >> 16));
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int length2 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 31;
            float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int offset2 = 948 - (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1);
            Object[] out2 = new Object[1];
            UltralightTag.decodeString(
                    key2,
                    length2,
                    offset2,
                    out2
            );
            // The whole message is logged at debug level before any check of the tag.
            CryptoUtility formatter = ViewUtils.factoryWith((String) out2[0], data3);
            NdefMessage message = (NdefMessage) wrapper.message;
            byte[] messageBytes = message.toByteArray();
            logger4.log(level4, t, ViewUtils.appendEncoded((EcKeyCodec) formatter, messageBytes, data3));

            // Formatting is checked only after the mode switch and the log entry.
            if (this.isNdefFormatted()) {
                // Only the low-nibble check of checkLockState applies to writing.
                this.checkLockState(false, true);

                byte[] ndefHeader;
                // Over 254 bytes needs the long header {0x03, 0xFF, two length bytes in reversed
                // order}; for example a 300-byte message gets four header bytes.
                if (message.toByteArray().length > 254) {
                    CryptoUtility concatProvider = CardSession.getProvider();
                    CryptoUtility reverseProvider = CardSession.getProvider();
                    CryptoUtility lengthProvider = CardSession.getProvider();
                    int length = message.toByteArray().length;
                    byte[] lengthBytes = ((EcKeyCodec) lengthProvider).intToBytes(length, 2);
                    byte[] lengthField = ((EcKeyCodec) reverseProvider).reverseBytes(lengthBytes);
                    ndefHeader = ((EcKeyCodec) concatProvider).concatAll(new byte[][]{
                            new byte[] {
                                    (byte) 0x3,
                                    (byte) -1
                            },
                            lengthField
                    });

                    Logger2 logger = ctxt.channel;
                    char key5 = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                    int length5 = View.resolveSize(0, 0) + 4;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    Object[] out3 = new Object[1];
                    decodeString(
                            key5,
                            length5,
                            (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 143,
                            out3
                    );
                    String t3 = ((String) out3[0]).intern();

                    StringBuilder sb = new StringBuilder();
                    Object[] out4 = new Object[1];
                    decodeString(
                            (char) (ViewConfiguration.getEdgeSlop() >> 16),
                            10 - TextUtils.indexOf("", '0'),
                            1004 - TextUtils.lastIndexOf("", '0', 0),
                            out4
                    );
                    logger.log(level4, t3, ViewUtils.appendEncoded((EcKeyCodec) ViewUtils.factoryWith((String) out4[0], sb), ndefHeader, sb));
                } else {
                    // Short header: tag 3 and the length in one byte, for example {0x03, 20} for
                    // 20 bytes.
                    ndefHeader = new byte[] {
                            (byte) 0x3,
                            (byte) message.toByteArray().length
                    };
                }

                byte[] updNDEFMessage = ((EcKeyCodec) (CardSession.getProvider())).concatAll(new byte[][]{
                        ndefHeader,
                        message.toByteArray()
                });

                // The 0xFE end byte is added only when the record is shorter than maxFrameSize, so
                // a record of exactly maxFrameSize bytes still fits without it.
                if (updNDEFMessage.length < this.maxFrameSize) {
                    updNDEFMessage = ((EcKeyCodec) (CardSession.getProvider())).concatAll(new byte[][]{
                            updNDEFMessage,
                            new byte[] {
                                    (byte) 0xFE
                            }
                    });
                }

                // Example: a 20-byte message gives 2 + 20 + 1 = 23 bytes, so five full blocks go
                // to pages 4 to 8 and the last 3 bytes to page 9.
                if (updNDEFMessage.length <= this.maxFrameSize) {
                    int cp = 0;
                    int dZ = 0;

                    for (int i = 0; i < updNDEFMessage.length / 4; i++) {
                        // Crossing page 255 switches to mode 1 and restarts the page count at
                        // baseIndex, which is 0 in LARGE mode 1.
                        if (this.baseIndex + dZ > 0xFF) {
                            UltralightTag.counterZ = (UltralightTag.counterA + 45) % 128;
                            this.setAccessMode(((byte) 1));
                            dZ = 0;
                        }
                        // cp walks the record in 4-byte steps while dZ counts pages from
                        // baseIndex.
                        writeBlock(this.baseIndex + dZ, Arrays.copyOfRange(updNDEFMessage, cp, cp + 4));
                        dZ++;
                        cp = cp + 4;
                    }

                    // Last partial block is zero-padded to four bytes
                    int rest = updNDEFMessage.length % 4;
                    // dZ already points to the page after the last full block, so the tail goes
                    // right after it.
                    if (rest > 0) {
                        byte[] data = Arrays.copyOfRange(updNDEFMessage, updNDEFMessage.length - rest, updNDEFMessage.length);
                        writeBlock(dZ + this.baseIndex, Arrays.copyOfRange(data, 0, 4));
                    }
                    Logger2 logger = ctxt.channel;
                    LogLevel level = LogLevel.DEBUG;
                    Object[] strBuf = new Object[1];
                    UltralightTag.decodeString(
                            (char) (Color.rgb(0, 0, 0) + 16777216),
                            (ViewConfiguration.getTouchSlop() >> 8) + 4,
                            (TextUtils.indexOf("", "", 0, 0) + 144),
                            strBuf
                    );
                    String t2 = ((String) strBuf[0]).intern();
                    float complexToFraction2 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    Object[] out1 = new Object[1];
                    decodeString(
                            (char) (complexToFraction2 > 0.0F ? 1 : complexToFraction2 == 0.0F ? 0 : -1),
                            View.resolveSizeAndState(0, 0, 0) + 26,
                            android.os.Process.getGidForName("") + 1062,
                            out1
                    );
                    logger.log(level, t2, ((String) out1[0]).intern());

                    // Restores the entry mode only when this call switched it; a switch to mode 1
                    // made during the loop otherwise stays in place.
                    if (real) {
                        UltralightTag.counterZ = (UltralightTag.counterA + 99) % 128;
                        this.setAccessMode(((byte) orgAccMode));
                    }
                    return;
                } else {
                    // Too long: maxFrameSize is formatted into the message text.
                    Object[] out1 = new Object[1];
                    decodeString(
                            (char) (ViewConfiguration.getEdgeSlop() >> 16),
                            44 - ImageFormat.getBitsPerPixel(0),
                            1016 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                            out1
                    );
                    String t2 = ((String) out1[0]).intern();
                    t = String.format(t2, Integer.valueOf(this.maxFrameSize));
                    throw new ApduException(t, 0);
                }
            } else {
                // Reached when the tag is not NDEF formatted; a mode switched at entry stays in
                // place.
                char key6 = (char) (50785 - View.combineMeasuredStates(0, 0));
                int length6 = 26 - TextUtils.getTrimmedLength("");
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                Object[] out5 = new Object[1];
                decodeString(
                        key6,
                        length6,
                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 980,
                        out5
                );
                String t5 = ((String) out5[0]).intern();
                throw new ApduException(t5, 0);
            }

        } else {
            // Reached for an empty message; nothing has been sent to the tag.
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            Object[] out = new Object[1];
            UltralightTag.decodeString(
                    (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 61024),
                    ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 56),
                    (891 - ImageFormat.getBitsPerPixel(0)),
                    out
            );
            String t12 = ((String) out[0]).intern();
            throw new ApduException(t12, 0);
        }
    }

}
