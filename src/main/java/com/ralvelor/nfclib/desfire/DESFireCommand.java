/*
 * Builds DESFire command APDUs, either native (command byte plus parameters and data) or
 * ISO-wrapped (class, instruction, P1, P2, Lc, data, Le), and splits them into frames for sending.
 * The constructors fill mHeader, mData, mLE and mAddLE. getDataToSend, getFrameDESFireEV1 and
 * getFrameDESFireEV2 join header, data and MAC into mDataToSend once, the first time any of them
 * runs, and cache its length. The frame methods then return successive slices, advancing
 * mFrameDataPointer and clearing mHasAdditionalFrame when the last slice goes out. Byte joining
 * goes through the codec returned by CardSession.getProvider(), and static counters shared by all
 * instances are updated on most calls.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.Counter;

import java.util.Arrays;

import app.nfc.CardSession;

import crypto.codec.EcKeyCodec;

import crypto.CryptoConstants;

/**
 * DESFire command class for easy handling
 *
 */
class DESFireCommand {

    static CardSession modulesObj;
    /**
     * Static counters shared by every DESFireCommand. Most methods advance them modulo 128 and
     * several pick a branch by their parity, so the path a call takes can depend on earlier calls
     * on any instance.
     */
    private static int stateHolder;
    private static int stateSeed = 1;
    private static int apduIndex;
    private static int decodeIndex = 1;
    /**
     * Character source for decryptString, read from the given offset onward.
     */
    private static char[] readerChars = {};
    /**
     * Mixed, together with a fixed constant and the character position, into each character
     * decryptString produces.
     */
    private static long apduKey = 4972439800882943394L;
    /**
     * Class byte of ISO-wrapped native commands; the frame methods check the first assembled byte
     * against it to decide whether to split the APDU into 0xAF continuation frames.
     */
    static  final byte NATIVE_ISO_CLA = (byte) 0x90;

    /**
     * Fills result[0] with a string of length characters taken from readerChars at offset onward.
     * The first loop combines each source character by XOR with a fixed constant, with its index
     * times that constant mixed with apduKey, and with key; the second loop narrows each value to
     * a char. The constructors use it to build their exception messages.
     */
    private static void decryptString(int length, int offset, char key, Object[] result) {
        Counter counter = new Counter();
        long[] decoded = new long[length];
        counter.index = 0;
        stateHolder = (stateSeed + 79) % 128;
        while (counter.index < length) {
            int index = counter.index;
            decoded[index] = (char) (int) (readerChars[offset + index] ^ 0xa616c08ee57f916bL)
                    ^ index * (0xa616c08ee57f916bL ^ apduKey) ^ key;
            counter.index = index + 1;
        }
        char[] chars = new char[length];
        counter.index = 0;
        while (counter.index < length) {
            int index = counter.index;
            // Each character also advances stateSeed by 3 modulo 128, so repeated calls move the
            // shared state.
            int seed = stateHolder = (stateSeed + 123) % 128;
            chars[index] = (char) (int) decoded[index];
            counter.index = index + 1;
            stateSeed = (seed + 3) % 128;
        }
        result[0] = new String(chars);
    }

    /**
     * Command code
     */
    final byte mCommand;

    /**
     * Command set this command is meant for
     */
    final IDESFireEV1.CommandSet mCmdSet;
    /**
     * Communication type given to the constructor; stored here but not read by any of the framing
     * methods in this class.
     */
    final IDESFireEV1.CommunicationType mComType;
    /**
     * Native: the command byte followed by params or data. ISO: class, instruction, P1, P2 and
     * usually a placeholder Lc at index 4 that assembly overwrites or drops; two constructors also
     * place params or the data here.
     */
    byte[] mHeader = null;
    /**
     * Copy of the command data, appended after mHeader when the outgoing APDU is assembled.
     */
    byte[] mData = null;
    /**
     * Optional MAC, joined after mData during assembly when non-null.
     */
    byte[] mMAC = null;

    /**
     * Length byte for ISO command (Le)
     */
    private byte mLE;
    /**
     * When true, ISO assembly appends mLE as the last byte of the APDU.
     */
    private boolean mAddLE;
    /**
     * Header, data and MAC joined once and then reused; every frame is a slice or rewrite of this
     * array.
     */
    private byte[] mDataToSend = null;
    /**
     * -1 means mDataToSend is not assembled yet. Once it holds a length, later calls skip
     * assembly, so changing mHeader, mData or mMAC after the first call has no effect.
     */
    private int mDataToSendLength = -1;
    /**
     * Set through setExpectedDataLength; getFrameDESFireEV2 compares it with a threshold when
     * choosing between a one-byte and an extended Lc.
     */
    private int expectedDataLength = -1;
    CryptoConstants paddingMethod = CryptoConstants.DEFAULT_PADDING;

    /**
     * Determines the position in mDataToSend up to which data was sent to PCD
     */
    private int mFrameDataPointer = 0;
    /**
     * Starts true so the first native frame is produced; the frame methods set it to false once
     * the last chunk has been handed out.
     */
    private boolean mHasAdditionalFrame = true;
    public boolean mIsMacDataIncomplete = false;

    /**
     * Returns the command byte given to the constructor; the counter update does not affect the
     * result.
     */
    public byte getCommandCode() {
        int state = apduIndex;
        byte command = mCommand;
        decodeIndex = (state + 97) % 128;
        return command;
    }

    /**
     * Assembles mDataToSend on the first call and returns the cached array afterwards. For ISO,
     * index 4 becomes Lc: header 90 5A 00 00 00 with 3 data bytes gives 8 bytes, so Lc = 3, and Le
     * makes 9. A 5-byte header with no body is cut to 4 bytes, dropping the empty Lc before Le is
     * added.
     */
    public final byte[] getDataToSend() {
        int state = (decodeIndex + 55) % 128;
        apduIndex = state;
        if (mDataToSendLength == -1) {
            state += 61;
            decodeIndex = state % 128;
            if (mHeader != null) {
                mDataToSend = Arrays.copyOf(mHeader, mHeader.length);
                apduIndex = (decodeIndex + 91) % 128;
            }
            if (mData != null) {
                byte[][] parts = new byte[3][];
                parts[0] = mDataToSend;
                parts[1] = mData;
                parts[2] = mMAC;
                mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
            }
            if (mCmdSet == IDESFireEV1.CommandSet.ISO) {
                // Headers of four bytes or fewer, as built by the P1/P2/Le constructor, have no Lc
                // slot and are left unchanged.
                if (mDataToSend.length > 4) {
                    int branch = (decodeIndex + 3) % 128;
                    apduIndex = branch;
                    // The cast keeps only the low eight bits, so a body longer than 255 bytes
                    // wraps the Lc value.
                    if (mDataToSend.length - 5 > 0) {
                        mDataToSend[4] = (byte) (mDataToSend.length - 5);
                        branch += 117;
                        decodeIndex = branch % 128;
                    } else {
                        byte[][] parts = new byte[1][];
                        parts[0] = Arrays.copyOfRange(mDataToSend, 0, 4);
                        mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
                    }
                }
                // Which of the two append paths runs depends on the parity of the shared counter.
                if (mAddLE) {
                    int branch = apduIndex + 73;
                    decodeIndex = branch % 128;
                    if (branch % 2 == 0) {
                        EcKeyCodec provider = (EcKeyCodec) CardSession.getProvider();
                        byte[][] parts = new byte[2][];
                        parts[1] = mDataToSend;
                        byte[] leBytes = new byte[0];
                        leBytes[1] = mLE;
                        parts[1] = leBytes;
                        mDataToSend = provider.concatAll(parts);
                    } else {
                        // Appends mLE as the final byte of the APDU.
                        byte[][] parts = new byte[2][];
                        parts[0] = mDataToSend;
                        parts[1] = new byte[]{mLE};
                        mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
                    }
                }
            }
            // Caching the length marks the array as assembled for every later call.
            mDataToSendLength = mDataToSend.length;
        }
        return mDataToSend;
    }

    /**
     * Returns mHasAdditionalFrame, which the frame methods clear when the last chunk goes out;
     * whether the call returns at all depends on the shared counters.
     */
    public final boolean hasAdditionalFrame() {
        int branch = apduIndex + 19;
        int state = branch % 128;
        decodeIndex = state;
        if (branch % 2 == 0) {
            throw null;
        }
        boolean mHasAdditionalFrame = this.mHasAdditionalFrame;
        state += 123;
        apduIndex = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return mHasAdditionalFrame;
    }


    /**
     * Constructs a DESFire native command
     * 
     * @param command Single command byte
     * @param data Additional data
     * @throws NullPointerException
     *             if data is null
     * @throws IllegalArgumentException
     *             if data is empty
     */
    public DESFireCommand(byte command, byte[] data, IDESFireEV1.CommunicationType commType,
                          IDESFireEV1.CommandSet commandSet) {
        mCommand = command;
        // Null data raises NullPointerException and empty data IllegalArgumentException. Each
        // message is built by decryptString from arguments computed through platform calls.
        if (data == null) {
            int length = 25 - View.MeasureSpec.makeMeasureSpec(0, 0);
            int offset = 22 - (byte) KeyEvent.getModifierMetaStateMask();
            char key = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
            Object[] result = new Object[1];
            decryptString(length, offset, key, result);
            throw new NullPointerException(((String) result[0]).intern());
        } else if (data.length == 0) {
            int length = 47 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
            int offset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 49;
            char key = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            Object[] result = new Object[1];
            decryptString(length, offset, key, result);
            throw new IllegalArgumentException(((String) result[0]).intern());
        } else {
            // Here the data goes into mHeader, not mData. Native commands become the command byte
            // plus data. ISO commands become 90, command, 00, 00, a Lc placeholder and the data,
            // with Le 0 appended at assembly.
            switch (commandSet) {
                case Native:
                    mHeader = ((EcKeyCodec) CardSession.getProvider()).prependByte(command, data);
                    mAddLE = false;
                    break;

                case ISO:

                    mHeader = new byte[]{NATIVE_ISO_CLA, command, 0, 0, 0};
                    byte[][] parts = new byte[2][];
                    parts[0] = mHeader;
                    parts[1] = data;
                    mHeader = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
                    mLE = (byte) 0;
                    mAddLE = true;
                    break;

                // Any other command set leaves mHeader null and mAddLE false.
                default:
                    break;
            }

            // Reached only when data is non-empty, because both error branches throw first.
            mCmdSet = commandSet;
            mComType = commType;
        }
    }


    /**
     * Constructs a DESFire command without data
     * 
     * @param command Command itself
     */
    public DESFireCommand(byte command, IDESFireEV1.CommunicationType commType,
                          IDESFireEV1.CommandSet commandSet) {
        mCommand = command;
        // Native commands get their header from the provider's exist, built from the command byte
        // and an empty part list. ISO commands get 90, command, 00, 00, 00; assembly later cuts
        // this to four bytes because no body follows, then appends Le 0.
        switch (commandSet) {
            case Native:
                mHeader = ((EcKeyCodec) CardSession.getProvider()).exist(command, new byte[0][]);
                mAddLE = false;
                break;

            case ISO:

                mHeader = new byte[]{NATIVE_ISO_CLA, command, 0, 0, 0};
                mLE = (byte) 0;
                mAddLE = true;
                break;

            default:
                break;
        }

        mCmdSet = commandSet;
        mComType = commType;
    }

    /**
     * Constructs ISO DESFire command
     *
     * @param command Command byte
     * @param p1 First parameter byte
     * @param p2 Second parameter byte
     * @param le 0x00 or expected data length
     */
    public DESFireCommand(byte command, byte p1, byte p2, byte le, IDESFireEV1.CommunicationType commType) {
        // Four-byte header with class 00 and no Lc slot, so assembly only appends le, giving 00
        // command p1 p2 le.
        mHeader = new byte[]{0, command, p1, p2};
        mCommand = command;
        mLE = le;
        mAddLE = true;
        mCmdSet = IDESFireEV1.CommandSet.ISO;
        mComType = commType;
    }

    /**
     * Constructs ISO DESFire command
     * 
     * @param command Command byte
     * @param p1 First parameter byte
     * @param p2 Second parameter byte
     * @param data Command data
     * @param le 0x00 or expected data length
     * @throws NullPointerException
     *             if data is null
     */
    public DESFireCommand(byte command, byte p1, byte p2, byte[] data, byte le,
                          IDESFireEV1.CommunicationType commType) {
        // Null data is rejected before any field is set.
        if (data == null) {
            int length = 23 - (KeyEvent.getMaxKeyCode() >> 16);
            int offset = Drawable.resolveOpacity(0, 0);
            char key = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 36005);
            Object[] result = new Object[1];
            decryptString(length, offset, key, result);
            throw new NullPointerException(((String) result[0]).intern());
        }
        mCommand = command;
        // Class 00 header with a Lc placeholder; assembly writes the data length into index 4 and
        // then appends le.
        mHeader = new byte[]{0, command, p1, p2, 0};
        mLE = le;
        mAddLE = true;
        mData = Arrays.copyOf(data, data.length);
        mCmdSet = IDESFireEV1.CommandSet.ISO;
        mComType = commType;
    }

    /**
     * Constructs ISO DESFire command without Le
     *
     * @param command Command byte
     * @param p1 First parameter byte
     * @param p2 Second parameter byte
     * @param data Command data
     * @throws NullPointerException
     *             if data is null
     */
    public DESFireCommand(byte command, byte p1, byte p2, byte[] data, IDESFireEV1.CommunicationType commType) {
        // Null data is rejected before any field is set.
        if (data == null) {
            int length = 22 - TextUtils.lastIndexOf("", '0');
            int offset = ViewConfiguration.getTouchSlop() >> 8;
            char key = (char) (36005 - TextUtils.getTrimmedLength(""));
            Object[] result = new Object[1];
            decryptString(length, offset, key, result);
            throw new NullPointerException(((String) result[0]).intern());
        }
        mCommand = command;
        // Same layout as the constructor that takes le, but mAddLE is false, so no Le byte follows
        // the data.
        mHeader = new byte[]{0, command, p1, p2, 0};
        mAddLE = false;
        mData = Arrays.copyOf(data, data.length);
        mCmdSet = IDESFireEV1.CommandSet.ISO;
        mComType = commType;
    }


    /**
     * Constructs a DESFireCommand
     * 
     * @param command Command byte
     * @param params Optional parameters
     * @param data Command data
     * @throws NullPointerException
     *             if data is null
     */
    public DESFireCommand(byte command, byte[] params, byte[] data, IDESFireEV1.CommunicationType commType,
                          IDESFireEV1.CommandSet cmdSet) {
        // Null data is rejected before any field is set; params may be null.
        if (data == null) {
            int length = 23 - Gravity.getAbsoluteGravity(0, 0);
            int offset = android.os.Process.myTid() >> 22;
            char key = (char) (TextUtils.getTrimmedLength("") + 36005);
            Object[] result = new Object[1];
            decryptString(length, offset, key, result);
            throw new NullPointerException(((String) result[0]).intern());
        }

        mCommand = command;
        switch (cmdSet) {
            // Native: the header is the command byte followed by params, or the command byte alone
            // via exist when params is null.
            case Native:
                if (params != null) {
                    mHeader = ((EcKeyCodec) CardSession.getProvider()).prependByte(command, params);
                } else {
                    byte[][] parts = new byte[0][];
                    mHeader = ((EcKeyCodec) CardSession.getProvider()).exist(command, parts);
                }
                mAddLE = false;
                break;

            case ISO:

                // ISO: a Lc placeholder is included only when data is non-empty, so an empty body
                // gives a bare four-byte header. Params, if any, are appended to the header, and
                // data stays in mData.
                if (data.length > 0) {
                    mHeader = new byte[]{NATIVE_ISO_CLA, command, 0, 0, 0};
                } else {
                    mHeader = new byte[]{NATIVE_ISO_CLA, command, 0, 0};
                }
                if (params != null) {
                    byte[][] parts = new byte[2][];
                    parts[0] = mHeader;
                    parts[1] = params;
                    mHeader = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
                }
                mLE = (byte) 0;
                mAddLE = true;
                break;

            default:
                break;
        }
        // Copied for every command set, so later changes to the caller's array do not reach this
        // command.
        mData = Arrays.copyOf(data, data.length);

        mCmdSet = cmdSet;
        mComType = commType;
    }

    /**
     * Native returns the bytes after the command byte, which are the params or data. ISO returns
     * the first five bytes, class through Lc. Any other set returns null.
     */
    public final byte[] getHeader() {
        switch (mCmdSet) {
            case Native:
                return Arrays.copyOfRange(mHeader, 1, mHeader.length);

            case ISO:
                byte[] header = Arrays.copyOfRange(mHeader, 0, 5);
                int branch = decodeIndex + 57;
                apduIndex = branch % 128;
                if (branch % 2 != 0) {
                    throw null;
                }
                return header;

            default:
                apduIndex = (decodeIndex + 17) % 128;
                return null;
        }
    }

    /**
     * Framing for DESFire EV1 type commands
     *
     * @param usableFrameSize maximum size of a frame
     * @return the next frame to send
     */
    public final byte[] getFrameDESFireEV1(int usableFrameSize) {
        // Assembly mirrors getDataToSend, except that the MAC is joined in its own step and the
        // ISO branch does not first check for more than four bytes.
        if (mDataToSendLength == -1) {
            apduIndex = (decodeIndex + 71) % 128;
            if (mHeader != null) {
                mDataToSend = Arrays.copyOf(mHeader, mHeader.length);
            }
            if (mData != null) {
                byte[][] parts = new byte[2][];
                parts[0] = mDataToSend;
                parts[1] = mData;
                mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
            }
            if (mMAC != null) {
                byte[][] parts = new byte[2][];
                parts[0] = mDataToSend;
                parts[1] = mMAC;
                mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
            }
            if (mCmdSet == IDESFireEV1.CommandSet.ISO) {
                byte[][] parts;
                if (mDataToSend.length - 5 > 0) {
                    mDataToSend[4] = (byte) (mDataToSend.length - 5);
                } else {
                    parts = new byte[1][];
                    parts[0] = Arrays.copyOfRange(mDataToSend, 0, 4);
                    mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
                }
                if (mAddLE) {
                    parts = new byte[2][];
                    parts[0] = mDataToSend;
                    parts[1] = new byte[]{mLE};
                    mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
                }
            }
            mDataToSendLength = mDataToSend.length;
        }
        byte[] frame = null;
        byte[][] parts;
        // Native framing: the first frame carries up to usableFrameSize bytes, and later frames
        // start with -81 (the byte 0xAF) followed by up to usableFrameSize - 1 bytes. Example: 100
        // bytes with size 40 gives 40 bytes, then 0xAF plus 39 (pointer 79), then 0xAF plus 21,
        // and the flag is cleared.
        switch (mCmdSet) {
            case Native:
                // Once mHasAdditionalFrame is false, a further call returns null.
                if (mHasAdditionalFrame) {
                    if (mFrameDataPointer == 0) {
                        int branch = (decodeIndex + 97) % 128;
                        apduIndex = branch;
                        if (mDataToSendLength > usableFrameSize) {
                            parts = new byte[2][];
                            parts[0] = null;
                            parts[1] = Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mFrameDataPointer + usableFrameSize);
                            frame = ((EcKeyCodec) CardSession.getProvider()).concatAll(parts);
                            mFrameDataPointer += usableFrameSize;
                        } else {
                            branch += 47;
                            decodeIndex = branch % 128;
                            EcKeyCodec provider = (EcKeyCodec) CardSession.getProvider();
                            // When everything fits in one frame, whether the flag is cleared
                            // depends on the parity of the shared counter.
                            if (branch % 2 == 0) {
                                parts = new byte[2][];
                                parts[0] = null;
                                parts[0] = Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mDataToSendLength);
                                frame = provider.concatAll(parts);
                                mHasAdditionalFrame = true;
                            } else {
                                parts = new byte[2][];
                                parts[0] = null;
                                parts[1] = Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mDataToSendLength);
                                frame = provider.concatAll(parts);
                                mHasAdditionalFrame = false;
                            }
                            mFrameDataPointer = mDataToSendLength;
                        }
                    } else if (mDataToSendLength - mFrameDataPointer >= usableFrameSize - 1) {
                        frame = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{new byte[]{-81}, Arrays.copyOfRange(mDataToSend, mFrameDataPointer, (mFrameDataPointer + usableFrameSize) - 1)});
                        mFrameDataPointer = mFrameDataPointer + (usableFrameSize - 1);
                    } else {
                        mHasAdditionalFrame = false;
                        frame = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{new byte[]{-81}, Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mDataToSendLength)});
                        mFrameDataPointer = mDataToSendLength;
                    }
                }
                return frame;

            // ISO framing: chaining happens only for APDUs longer than usableFrameSize that start
            // with class 0x90.
            case ISO:
                if (mDataToSendLength > usableFrameSize) {
                    if (mDataToSend[0] == NATIVE_ISO_CLA) {
                        // Instructions 0x8D and 0x8B are returned unsplit even when they exceed
                        // the frame size.
                        if (mCommand == (byte) 0x8D || mCommand == (byte) 0x8B) {
                            mHasAdditionalFrame = false;
                            return mDataToSend;
                        } else if (mFrameDataPointer == 0) {
                            int branch = decodeIndex + 3;
                            apduIndex = branch % 128;
                            frame = new byte[usableFrameSize];
                            if (branch % 2 != 0) {
                                System.arraycopy(mDataToSend, 0, frame, 0, usableFrameSize);
                                frame[4] = (byte) (usableFrameSize + 26);
                                frame[usableFrameSize % 1] = (byte) 1;
                                mFrameDataPointer = usableFrameSize - 1;
                            } else {

                                // The first frame is the first usableFrameSize - 1 assembled
                                // bytes, original header included, plus Le 0. Lc becomes the
                                // number of data bytes carried: usableFrameSize minus five header
                                // bytes and one Le byte. Example: size 60 gives Lc 54 and pointer
                                // 59.
                                System.arraycopy(mDataToSend, 0, frame, 0, usableFrameSize - 1);
                                frame[4] = (byte) (usableFrameSize - 6);
                                frame[usableFrameSize - 1] = (byte) 0;
                                mFrameDataPointer = usableFrameSize - 1;
                            }
                            return frame;
                        }
                        // Middle frames are a fresh header 90 AF 00 00 with Lc = usableFrameSize -
                        // 6, that many bytes from the pointer, and a closing Le 0. Continuing the
                        // example with 130 assembled bytes, 54 bytes move the pointer from 59 to
                        // 113.
                        int payloadSize = usableFrameSize - 6;
                        if (mDataToSendLength - mFrameDataPointer > payloadSize) {
                            frame = new byte[usableFrameSize];
                            System.arraycopy(new byte[]{NATIVE_ISO_CLA, (byte) 0xAF, 0, 0, (byte) payloadSize}, 0, frame, 0, 5);
                            System.arraycopy(mDataToSend, mFrameDataPointer, frame, 5, payloadSize);
                            frame[usableFrameSize - 1] = (byte) 0;
                            mFrameDataPointer += usableFrameSize - 6;
                            return frame;
                        }

                        // The last frame is the header plus all remaining bytes. The remainder
                        // already ends with the Le added during assembly, so Lc is the remainder
                        // minus one: in the example, 17 bytes remain and Lc is 16.
                        frame = new byte[(mDataToSendLength - mFrameDataPointer) + 5];
                        System.arraycopy(new byte[]{NATIVE_ISO_CLA, (byte) 0xAF, 0, 0, (byte) (mDataToSendLength - mFrameDataPointer - 1)}, 0, frame, 0, 5);
                        System.arraycopy(mDataToSend, mFrameDataPointer, frame, 5, mDataToSendLength - mFrameDataPointer);
                    } else {
                        // APDUs with any other class byte are cut to usableFrameSize and sent as a
                        // single frame.
                        frame = Arrays.copyOf(mDataToSend, usableFrameSize);
                    }
                } else {
                    frame = Arrays.copyOf(mDataToSend, mDataToSendLength);
                }
                // Every path that reaches here ends chaining, whether or not the APDU was split.
                mFrameDataPointer = mDataToSendLength;
                mHasAdditionalFrame = false;
                return frame;

            default:
                return frame;
        }
    }

    /**
     * Does framing for DESFire EV 2 type commands
     **/
    public final byte[] getFrameDESFireEV2(int maxAPDU, PICCFrameSize maxPCDFrameSize) {
        byte[] frame = null;
        byte[][] dataFrame;
        // Assembly matches getFrameDESFireEV1 except for the Lc encoding. A one-byte Lc is written
        // when shortLength holds or maxPCDFrameSize is not PICC_FRAME_SIZE_128; otherwise an
        // extended length is built.
        if (mDataToSendLength == -1) {
            int branch = apduIndex + 111;
            decodeIndex = branch % 128;
            if (branch % 2 == 0) {
                throw null;
            }
            if (mHeader != null) {
                mDataToSend = Arrays.copyOf(mHeader, mHeader.length);
            }
            if (mData != null) {
                apduIndex = (decodeIndex + 1) % 128;
                dataFrame = new byte[2][];

                dataFrame[0] = mDataToSend;
                dataFrame[1] = mData;
                mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(dataFrame);
            }
            if (mMAC != null) {
                dataFrame = new byte[2][];
                dataFrame[0] = mDataToSend;
                dataFrame[1] = mMAC;
                mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(dataFrame);
            }
            if (mCmdSet == IDESFireEV1.CommandSet.ISO) {
                if (mDataToSend.length - 5 > 0) {
                    boolean shortLength = false;
                    // shortLength is computed only for APDUs of at most 255 bytes, by comparing
                    // expectedDataLength with a threshold chosen by counter parity; for longer
                    // APDUs it stays false.
                    if (mDataToSend.length <= 255) {
                        int lengthBranch = decodeIndex + 107;
                        apduIndex = lengthBranch % 128;
                        shortLength = lengthBranch % 2 != 0 ? expectedDataLength <= 12706 : expectedDataLength <= 255;
                    }
                    if (shortLength || maxPCDFrameSize != PICCFrameSize.PICC_FRAME_SIZE_128) {
                        mDataToSend[4] = (byte) (mDataToSend.length - 5);
                        decodeIndex = (apduIndex + 77) % 128;
                    } else {
                        // Extended length: Lc is replaced by 0x00 and a two byte length
                        byte[] byte_array = ((EcKeyCodec) CardSession.getProvider()).intToBytes(mDataToSend.length - 5, 2);
                        // The two length bytes from intToBytes are reversed and prefixed with 00,
                        // giving a three-byte extended length.
                        byte[] reverse_array = ((EcKeyCodec) CardSession.getProvider()).reverseBytes(byte_array);
                        byte[] byte_array1 = ((EcKeyCodec) CardSession.getProvider()).concatAll(new byte[][]{new byte[]{(byte) 0x00}, reverse_array});
                        byte[] source = mDataToSend;
                        int callIndex = EcKeyCodec.callIndex;
                        EcKeyCodec.branchIndex = (callIndex + 117) % 128;
                        byte[] extendedApdu;
                        if (source != null) {
                            callIndex += 81;
                            int branchIndex = callIndex % 128;
                            EcKeyCodec.branchIndex = branchIndex;
                            if (source.length != 0 && byte_array1 != null && byte_array1.length != 0) {
                                branchIndex += 73;
                                int checkIndex = (EcKeyCodec.callIndex = branchIndex % 128) + 29;
                                EcKeyCodec.branchIndex = checkIndex % 128;
                                if (checkIndex % 2 == 0) {
                                    throw null;
                                }
                                // The result is the first four bytes, the three-byte length, then
                                // everything after the old Lc slot; a null, empty or too-short
                                // input gives an empty array. Example: a 300-byte body gives
                                // header, 00, two bytes for 300, then the body.
                                if (5 <= source.length) {
                                    byte[] head = Arrays.copyOfRange(source, 0, 4);
                                    byte[] body = Arrays.copyOfRange(source, 5, source.length);
                                    byte[] merged = new byte[source.length + byte_array1.length];
                                    extendedApdu = EcKeyCodec.concatBytes(EcKeyCodec.concatBytes(head, byte_array1), body);
                                } else {
                                    extendedApdu = new byte[0];
                                }
                            } else {
                                extendedApdu = new byte[0];
                            }
                        } else {
                            extendedApdu = new byte[0];
                        }
                        mDataToSend = extendedApdu;
                        // A 00 byte follows the body, before any Le that mAddLE adds below.
                        mDataToSend = ((EcKeyCodec) CardSession.getProvider()).appendByte(mDataToSend, (byte) 0x00);
                    }
                } else {
                    // No body: the Lc slot is dropped, as in the EV1 method.
                    dataFrame = new byte[1][];
                    dataFrame[0] = Arrays.copyOfRange(mDataToSend, 0, 4);
                    mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(dataFrame);
                }
                if (mAddLE) {
                    dataFrame = new byte[2][];
                    dataFrame[0] = mDataToSend;
                    dataFrame[1] = new byte[]{mLE};
                    mDataToSend = ((EcKeyCodec) CardSession.getProvider()).concatAll(dataFrame);
                }

            }
            mDataToSendLength = mDataToSend.length;
        }
        switch (mCmdSet) {
            case Native:
                // Native framing matches EV1 with maxAPDU as the frame size, but the first check
                // uses >=. So an APDU exactly maxAPDU long is sent whole first, and the next call
                // returns 0xAF with no data and clears the flag.
                if (mHasAdditionalFrame) {
                    if (mFrameDataPointer == 0) {
                        if (mDataToSendLength >= maxAPDU) {
                            dataFrame = new byte[2][];
                            dataFrame[0] = null;
                            dataFrame[1] = Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mFrameDataPointer + maxAPDU);
                            frame = ((EcKeyCodec) CardSession.getProvider()).concatAll(dataFrame);
                            mFrameDataPointer += maxAPDU;
                        } else {
                            dataFrame = new byte[2][];
                            dataFrame[0] = null;
                            dataFrame[1] = Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mDataToSendLength);
                            frame = ((EcKeyCodec) CardSession.getProvider()).concatAll(dataFrame);
                            mHasAdditionalFrame = false;
                            mFrameDataPointer = mDataToSendLength;
                        }
                    } else if (mDataToSendLength - mFrameDataPointer >= maxAPDU - 1) {
                        dataFrame = new byte[2][];
                        dataFrame[0] = new byte[]{(byte) -81};
                        dataFrame[1] = Arrays.copyOfRange(mDataToSend, mFrameDataPointer, (mFrameDataPointer + maxAPDU) - 1);
                        frame = ((EcKeyCodec) CardSession.getProvider()).concatAll(dataFrame);
                        mFrameDataPointer += maxAPDU - 1;
                    } else {
                        mHasAdditionalFrame = false;
                        dataFrame = new byte[2][];
                        dataFrame[0] = new byte[]{(byte) -81};
                        dataFrame[1] = Arrays.copyOfRange(mDataToSend, mFrameDataPointer, mDataToSendLength);
                        frame = ((EcKeyCodec) CardSession.getProvider()).concatAll(dataFrame);
                        mFrameDataPointer = mDataToSendLength;
                        decodeIndex = (apduIndex + 125) % 128;
                    }
                }
                break;
            case ISO:
                byte[] frame2;
                // ISO framing follows the EV1 layout: the first frame has maxAPDU - 1 bytes plus
                // Le 0 with Lc maxAPDU - 6, middle frames use 90 AF 00 00 Lc, and the last frame's
                // Lc is the remainder minus its trailing Le. Here the last frame also clears the
                // flag before returning.
                if (mDataToSendLength > maxAPDU) {
                    if (mDataToSend[0] == NATIVE_ISO_CLA) {
                        if (mCommand != (byte) 0x8D && mCommand != (byte) 0x8B) {
                            if (mFrameDataPointer == 0) {
                                frame = new byte[maxAPDU];
                                System.arraycopy(mDataToSend, 0, frame, 0, maxAPDU - 1);
                                frame[4] = (byte) (maxAPDU - 6);
                                frame[maxAPDU - 1] = (byte) 0;
                                mFrameDataPointer = maxAPDU - 1;
                            } else {
                                if (mDataToSendLength - mFrameDataPointer > maxAPDU - 6) {
                                    frame = new byte[maxAPDU];
                                    System.arraycopy(new byte[]{NATIVE_ISO_CLA, (byte) 0xAF, 0, 0, (byte) (maxAPDU - 6)}, 0, frame, 0, 5);
                                    System.arraycopy(mDataToSend, mFrameDataPointer, frame, 5, maxAPDU - 6);
                                    frame[maxAPDU - 1] = (byte) 0;
                                    mFrameDataPointer += maxAPDU - 6;
                                } else {

                                    frame = new byte[(mDataToSendLength - mFrameDataPointer) + 5];
                                    System.arraycopy(new byte[]{NATIVE_ISO_CLA, (byte) 0xAF, 0, 0, (byte) (mDataToSendLength - mFrameDataPointer - 1)}, 0, frame, 0, 5);
                                    System.arraycopy(mDataToSend, mFrameDataPointer, frame, 5, mDataToSendLength - mFrameDataPointer);
                                    mFrameDataPointer = mDataToSendLength;
                                    mHasAdditionalFrame = false;
                                }
                            }
                            return frame;
                        } else {
                            mHasAdditionalFrame = false;
                            return mDataToSend;
                        }

                    } else {
                        // Other class bytes are truncated to maxAPDU and sent as one frame.
                        frame2 = Arrays.copyOf(mDataToSend, maxAPDU);
                    }
                } else {
                    frame2 = Arrays.copyOf(mDataToSend, mDataToSendLength);
                }
                mFrameDataPointer = mDataToSendLength;
                mHasAdditionalFrame = false;
                return frame2;

            default:
                break;
        }
        return frame;
    }

    public final byte getCommand() {
        // Returns the command byte from the header: index 0 for native, the instruction at index 1
        // for ISO, and 0 otherwise. Whether the switch is reached depends on the parity of the
        // shared counter.
        int branch = decodeIndex + 31;
        apduIndex = branch % 128;
        if (branch % 2 != 0) {
            mCmdSet.ordinal();
            throw null;
        }
        switch (mCmdSet) {
            case Native:
                byte nativeByte = mHeader[0];
                apduIndex = (decodeIndex + 81) % 128;
                return nativeByte;
            case ISO:
                return mHeader[1];
            default:
                return 0;
        }
    }

    /**
     * Sets the expected length of the data that must be received
     *
     * @param length expected length
     */
    public void setExpectedDataLength(int length) {
        // Stores the value that getFrameDESFireEV2 reads when choosing the Lc encoding. It must be
        // set before the first frame or assembly call, because assembly runs only once.
        int state = apduIndex;
        int branch = state + 93;
        decodeIndex = branch % 128;
        int parity = branch % 2;
        expectedDataLength = length;
        if (parity == 0) {
            int aux = 55 / 0;
        }
        state++;
        decodeIndex = state % 128;
    }

}
