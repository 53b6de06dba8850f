/*
 * Works out which MIFARE Plus variant a card is from the card-info bytes held by the session's
 * reader. It logs those bytes and two flag bits of byte 4. When both bits are set, it asks the
 * card for its version through a ClientImpl exchange and maps version suffixes 20, 60 and 64 to
 * their own types. Any other suffix, and every other case, is settled by byte 5 and the two flags.
 * Two GuardChecks calls gate the work, and a failed check ends in a ChannelException. Every log
 * key and label is produced at run time by a decode helper, not written as a literal.
 */
package app.nfc;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import crypto.CryptoUtility;
import common.LogLevel;
import reader.NfcReader;
import app.error.ChannelException;
import app.exchange.ExchangeContext;
import app.guard.GuardChecks;
import app.client.AbstractClient;
import app.protocol.ClientImpl;
import app.protocol.ClientState;
import app.client.Handshake;
import app.client.Packet;
import app.client.RequestFrame;
import app.client.ResponseDecoder;
import crypto.codec.EcKeyCodec;
import crypto.codec.Logger2;
import com.google.android.material.datepicker.h_2;

public final class PlusCardDetector extends TagHandler {
    public PlusCardDetector() {
        super(0);
    }

    @Override
    public final CardType buildResponse(CardSession sess) {
        ClientState.primary = (ClientState.secondary + 113) % 128;
        // When this check fails, control goes straight to the end of the method, which throws
        // ChannelException with a decoded message.
        if (GuardChecks.checkFirst()) {
            // Creates the shared ClientState instance the first time this path runs.
            if (ClientState.instance == null) {
                ClientState.instance = new ClientState(0);
            } else {
                int tmp = ClientState.secondary + 57;
                ClientState.primary = tmp % 128;
                if (tmp % 2 != 0) {
                    throw null;
                }
            }
            ClientState.primary = (ClientState.secondary + 71) % 128;
            // The casts require the session transport to be an h_2 whose k field is an NfcReader;
            // any other type makes this line throw ClassCastException.
            byte[] data = ((NfcReader) ((h_2) sess.transport).k).getCardInfo().bytes;
            CardType result;
            // Each branch inside this labeled block sets result and then either breaks out or
            // falls to the end, so all outcomes meet the shared tail that follows the block.
            detect:
            {
                // Byte 4 is read below, so four bytes or fewer return UNKNOWN without any logging;
                // for example, a 4-byte array stops here.
                if (data.length <= 4) {
                    result = CardType.UNKNOWN;
                } else {
                    Logger2 chan = sess.channel;
                    LogLevel level = LogLevel.DEBUG;
                    // Each decodeChars call takes a char, a count and an index built from platform
                    // calls and constants, and passes its String back in the one-element Object
                    // array. The string is then interned and used as a log key or label.
                    char dataKeyChar = (char) (-16777216 - Color.rgb(0, 0, 0));
                    float scrollFriction = ViewConfiguration.getScrollFriction();
                    int dataKeyCount = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 4;
                    int dataKeyIndex = View.combineMeasuredStates(0, 0);
                    Object[] dataKeyOut = new Object[1];
                    ClientState.decodeChars(dataKeyChar, dataKeyCount, dataKeyIndex, dataKeyOut);
                    String dataKey = ((String) dataKeyOut[0]).intern();
                    CryptoUtility provider = CardSession.getProvider();
                    char firstArgChar = (char) View.MeasureSpec.getSize(0);
                    int firstArgCount = 14 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                    float complexValue = TypedValue.complexToFloat(0);
                    int firstArgIndex = 5 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1);
                    Object[] firstArgOut = new Object[1];
                    ClientState.decodeChars(firstArgChar, firstArgCount, firstArgIndex, firstArgOut);
                    String firstFormatArg = ((String) firstArgOut[0]).intern();
                    char secondArgChar = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 42420);
                    int secondArgCount = 1 - (ViewConfiguration.getTapTimeout() >> 16);
                    int secondArgIndex = TextUtils.lastIndexOf("", '0', 0) + 20;
                    Object[] secondArgOut = new Object[1];
                    ClientState.decodeChars(secondArgChar, secondArgCount, secondArgIndex, secondArgOut);
                    String secondFormatArg = ((String) secondArgOut[0]).intern();
                    // Logs the raw card bytes as formatted by the shared EcKeyCodec, using two
                    // decoded strings as the format arguments.
                    chan.log(level, dataKey, ((EcKeyCodec) provider).formatBytes(data, firstFormatArg, secondFormatArg));
                    boolean hasFlag10;
                    // Bit 0x10 of byte 4; for example, data[4] = 0x18 sets both this flag and the
                    // 0x08 flag.
                    if ((data[4] & 0x10) != 0) {
                        hasFlag10 = true;
                    } else {
                        hasFlag10 = false;
                    }
                    int flag10KeyIndex = (ViewConfiguration.getLongPressTimeout() >> 16) + 56843;
                    Object[] flag10KeyOut = new Object[1];
                    ClientState.decodeText("", flag10KeyIndex, flag10KeyOut);
                    String flag10Key = ((String) flag10KeyOut[0]).intern();
                    StringBuilder flag10Builder = new StringBuilder();
                    char flag10LabelChar = (char) (TextUtils.getOffsetBefore("", 0) + 42420);
                    int flag10LabelCount = -TextUtils.indexOf("", '0', 0);
                    int flag10LabelIndex = 19 - KeyEvent.normalizeMetaState(0);
                    Object[] flag10LabelOut = new Object[1];
                    ClientState.decodeChars(flag10LabelChar, flag10LabelCount, flag10LabelIndex, flag10LabelOut);
                    // The logged text is a decoded label followed by true or false.
                    chan.log(level, flag10Key, flag10Builder.append(((String) flag10LabelOut[0]).intern()).append(hasFlag10).toString());
                    boolean hasFlag08;
                    // Bit 0x08 of byte 4, checked on its own, separately from the 0x10 bit.
                    if ((data[4] & 8) != 0) {
                        ClientState.primary = (ClientState.secondary + 115) % 128;
                        hasFlag08 = true;
                    } else {
                        hasFlag08 = false;
                    }
                    char flag08KeyChar = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
                    int flag08KeyCount = 7 - TextUtils.getOffsetAfter("", 0);
                    int flag08KeyIndex = 20 - KeyEvent.keyCodeFromString("");
                    Object[] flag08KeyOut = new Object[1];
                    ClientState.decodeChars(flag08KeyChar, flag08KeyCount, flag08KeyIndex, flag08KeyOut);
                    String flag08Key = ((String) flag08KeyOut[0]).intern();
                    StringBuilder flag08Builder = new StringBuilder();
                    char flag08LabelChar = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 42420);
                    int flag08LabelCount = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1;
                    float maxVolume = AudioTrack.getMaxVolume();
                    int flag08LabelIndex = 20 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                    Object[] flag08LabelOut = new Object[1];
                    ClientState.decodeChars(flag08LabelChar, flag08LabelCount, flag08LabelIndex, flag08LabelOut);
                    chan.log(level, flag08Key, flag08Builder.append(((String) flag08LabelOut[0]).intern()).append(hasFlag08).toString());
                    // If the version answer gives none of the suffixes 20, 60 or 64, control
                    // leaves this block and falls through to the byte-5 rules.
                    if (hasFlag10 && hasFlag08) {
                        // with both flags set, the version reported by the card picks the type
                        ClientState.secondary = (ClientState.primary + 11) % 128;
                        char suffixChar = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                        int suffixCount = 1 - (Process.getThreadPriority(0) + 20 >> 6);
                        float suffixComplexValue = TypedValue.complexToFloat(0);
                        int suffixIndex = (suffixComplexValue > 0.0F ? 1 : suffixComplexValue == 0.0F ? 0 : -1) + 27;
                        Object[] suffixOut = new Object[1];
                        ClientState.decodeChars(suffixChar, suffixCount, suffixIndex, suffixOut);
                        // Starts as a decoded default, which is what gets parsed when the version
                        // string is not exactly 14 characters long.
                        String versionSuffix = ((String) suffixOut[0]).intern();
                        ClientState.primary = (ClientState.secondary + 113) % 128;
                        // Failing this second check stops detection with a ChannelException,
                        // before any exchange with the card.
                        if (!GuardChecks.checkSecond()) {
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            char guardChar = (char) ((threadTime < -1L ? -1
                                    : threadTime == -1L ? 0 : 1) + 33829);
                            int guardCount = (Process.myTid() >> 22) + 37;
                            int guardIndex = 27 - Process.getGidForName("");
                            Object[] guardOut = new Object[1];
                            ClientState.decodeChars(guardChar, guardCount, guardIndex, guardOut);
                            String guardMessage = ((String) guardOut[0]).intern();
                            throw new ChannelException(guardMessage);
                        }
                        // The client is built on this same session, and its config logger records
                        // the exchange steps.
                        AbstractClient client = new ClientImpl(sess);
                        Logger2 clientLog = client.config;
                        // Any exception while decoding and logging the start message is logged
                        // with its message and rethrown as ChannelException, so that failure
                        // reaches the caller in that form.
                        try {
                            int[] keyToken = {};
                            Object[] keyOut = new Object[1];
                            ClientImpl.decodeInts(keyToken, keyOut);
                            String clientKey = ((String) keyOut[0]).intern();
                            int messageFirst = 1170955642 - TextUtils.indexOf("", '0', 0);
                            int messageSecond = View.MeasureSpec.getMode(0) + 1672451753;
                            int messageThird = -56 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                            byte messageByte = (byte) (19 - TextUtils.indexOf("", ""));
                            short messageShort = (short) (ViewConfiguration.getWindowTouchSlop() >> 8);
                            Object[] messageOut = new Object[1];
                            ClientImpl.decodeMixed(messageFirst, messageSecond, messageThird, messageByte, messageShort, messageOut);
                            clientLog.log(level, clientKey, ((String) messageOut[0]).intern());
                        } catch (Exception error) {
                            LogLevel errorLevel = LogLevel.DEBUG;
                            int[] keyToken = {};
                            Object[] keyOut = new Object[1];
                            ClientImpl.decodeInts(keyToken, keyOut);
                            clientLog.log(errorLevel, ((String) keyOut[0]).intern(), error.getMessage());
                            String message = error.getMessage();
                            throw new ChannelException(message);
                        }
                        CryptoUtility versionProvider = CardSession.getProvider();
                        int clientStep = AbstractClient.position + 89;
                        AbstractClient.counter = clientStep % 128;
                        int clientParity = clientStep % 2;
                        ExchangeContext context = client.client;
                        if (clientParity != 0) {
                            RequestFrame request = Handshake.buildRequest(context);
                            ResponseDecoder.parseResponse(((CardSession) context.session).transport, request);
                            int packetStep = Packet.offset + 125;
                            Packet.rotation = packetStep % 128;
                            if (packetStep % 2 == 0) {
                                throw null;
                            }
                            throw null;
                        }
                        // Builds a request from the client's exchange context and sends it over
                        // that context's session transport, which is cast back to CardSession.
                        RequestFrame request = Handshake.buildRequest(context);
                        Packet response = ResponseDecoder.parseResponse(((CardSession) context.session).transport, request);
                        int packetStep = Packet.offset + 125;
                        Packet.rotation = packetStep % 128;
                        if (packetStep % 2 != 0) {
                            throw null;
                        }
                        // When the hex form of the payload is exactly 14 characters long, its last
                        // two characters become the suffix; for example, a string ending in "60"
                        // gives PLUS_VERSION_60.
                        String version = ((EcKeyCodec) versionProvider).toHex(response.payload);
                        if (version != null) {
                            int length = version.length();
                            if (length == 14) {
                                versionSuffix = version.substring(length - 2);
                            }
                        }
                        // The suffix is parsed as a decimal number, so a suffix such as "A1" makes
                        // parseInt throw NumberFormatException out of this method.
                        if (Integer.parseInt(versionSuffix) == 20) {
                            ClientState.primary = (ClientState.secondary + 97) % 128;
                            result = CardType.PLUS_VERSION_20;
                            break detect;
                        }
                        if (Integer.parseInt(versionSuffix) == 60) {
                            ClientState.secondary = (ClientState.primary + 49) % 128;
                            result = CardType.PLUS_VERSION_60;
                            int next = ClientState.primary + 39;
                            ClientState.secondary = next % 128;
                            if (next % 2 == 0) {
                                throw null;
                            }
                            break detect;
                        }
                        if (Integer.parseInt(versionSuffix) == 64) {
                            result = CardType.PLUS_VERSION_64;
                            break detect;
                        }
                    }
                    // A missing byte 5 counts as 0, which gives UNKNOWN. For example, variant 2
                    // with the 0x10 flag gives PLUS_TYPE2_FLAG10, and variant 3 without it gives
                    // PLUS_TYPE3; the 0x08 flag only matters for variant 1.
                    byte variant = data.length > 5 ? data[5] : 0;
                    if (variant != 1) {
                        result = variant != 2 ? variant != 3 ? CardType.UNKNOWN
                                : hasFlag10 ? CardType.PLUS_TYPE3_FLAG10 : CardType.PLUS_TYPE3
                                : hasFlag10 ? CardType.PLUS_TYPE2_FLAG10 : CardType.PLUS_TYPE2;
                    } else {
                        // For variant 1, both flags give PLUS_TYPE1_FLAG10_FLAG08, only 0x08 gives
                        // PLUS_TYPE1_FLAG08, only 0x10 gives PLUS_TYPE1_FLAG10, and neither gives
                        // PLUS_TYPE1. Both flags reach this point only when the version query
                        // matched no suffix.
                        if (hasFlag10) {
                            ClientState.secondary = (ClientState.primary + 29) % 128;
                            if (hasFlag08) {
                                result = CardType.PLUS_TYPE1_FLAG10_FLAG08;
                                break detect;
                            }
                        }
                        if (!hasFlag10) {
                            result = hasFlag08 ? CardType.PLUS_TYPE1_FLAG08 : CardType.PLUS_TYPE1;
                        } else {
                            int next = ClientState.primary + 107;
                            ClientState.secondary = next % 128;
                            if (next % 2 == 0) {
                                CardType fallback = CardType.DESFIRE_EV1;
                                throw null;
                            }
                            result = CardType.PLUS_TYPE1_FLAG10;
                        }
                    }
                }
            }
            // Every branch of the labeled block ends up here before the result is returned.
            int tail = ClientState.secondary + 81;
            ClientState.primary = tail % 128;
            if (tail % 2 != 0) {
                throw null;
            }
            return result;
        }
        // Reached only when the first guard check fails.
        int failIndex = 9433 - TextUtils.indexOf("", "");
        Object[] failOut = new Object[1];
        ClientState.decodeText("", failIndex, failOut);
        String failMessage = ((String) failOut[0]).intern();
        throw new ChannelException(failMessage);
    }

    public PlusCardDetector(int unused) {
        super(0);
    }
}
