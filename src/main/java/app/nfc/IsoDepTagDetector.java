/*
 * Identifies an IsoDep card as one of several CardType variants by combining three probes. A
 * version reply read through DefaultByteCodec sets versionMatched, a second read checked by
 * StringDecoder.isValidHeader sets headerValid, and the tag's historical bytes or a command reply
 * set typeMatched. If all three fail the card is UNSUPPORTED. Otherwise a size query picks 2K or
 * 4K, and the two flags pick the generation.
 */
package app.nfc;

import android.nfc.tech.IsoDep;

import app.codec.ByteCodec;
import app.codec.DefaultByteCodec;
import app.codec.MemorySize;
import app.codec.StringDecoder;
import exceptions.ApduException;
import app.error.ChannelException;
import common.LogLevel;
import com.google.android.material.datepicker.h_2;
import crypto.codec.Logger2;

import java.util.Arrays;

public final class IsoDepTagDetector extends TagHandler {
    /**
     * Historical-byte signatures are compared by content with Arrays.equals, and equality with any
     * one of the four counts as a type match.
     */
    public static final byte[] historicalSignatureA = {};
    public static final byte[] historicalSignatureB = {};
    public static final byte[] historicalSignatureC = {};
    public static final byte[] historicalSignatureD = {};

    public IsoDepTagDetector() {
        super(0);
    }

    /**
     * Uses the session's transport and channel and the inherited tag. An IllegalArgumentException
     * whose message contains the decoded text is rethrown as ApduException; any other read failure
     * only lowers the result.
     */
    @Override
    public final CardType buildResponse(CardSession session) {
        IsoDep isoDep = IsoDep.get(tag);
        StringDecoder.getInstance().getClass();
        ByteCodec codec = new DefaultByteCodec(session);
        int versionMatched;
        // Each labelled block is an exit. Passing every version check sets versionMatched to 1 and
        // leaves through matched. Mismatch, readFailed and a tolerated badArgument all end in the
        // code that sets versionMatched to 0.
        matched: {
            notMatched: {
                mismatch: {
                    readFailed: {
                        Throwable failure;
                        badArgument: {
                            byte[] version;
                            try {
                                version = codec.encode();
                                // Only a 27- or 28-byte reply is considered; a null reply or any
                                // other length counts as a mismatch, not an error.
                                if (version == null || version.length != 28 && version.length != 27) {
                                    break mismatch;
                                }
                                // Bytes 0, 1 and 3 must equal 4, 2 and 17 respectively; byte 2 is
                                // never checked.
                                if (version[0] != 4) {
                                    break mismatch;
                                }
                            } catch (ChannelException e) {
                                break readFailed;
                            } catch (IllegalArgumentException e) {
                                failure = e;
                                break badArgument;
                            }
                            int step = (StringDecoder.tickD + 53) % 128;
                            StringDecoder.tickA = step;
                            try {
                                if (version[1] != 2) {
                                    break mismatch;
                                }
                                if (version[3] != 17) {
                                    break mismatch;
                                }
                            } catch (ChannelException e) {
                                break readFailed;
                            } catch (IllegalArgumentException e) {
                                failure = e;
                                break badArgument;
                            }
                            step += 41;
                            StringDecoder.tickD = step % 128;
                            if (step % 2 == 0) {
                                int trap = 56 / 0;
                            }
                            versionMatched = 1;
                            break matched;
                        }
                        // A message without the decoded text leaves the probe simply unmatched,
                        // while a message containing it aborts detection with an ApduException.
                        String message = failure.getMessage();
                        int[] keys = {};
                        Object[] decoded = new Object[1];
                        StringDecoder.decodeString(true, keys,
                                "",
                                decoded);
                        if (!message.contains(((String) decoded[0]).intern())) {
                            break notMatched;
                        }
                        int[] errorKeys = {};
                        Object[] errorDecoded = new Object[1];
                        StringDecoder.decodeString(false, errorKeys,
                                "",
                                errorDecoded);
                        String errorMessage = ((String) errorDecoded[0]).intern();
                        throw new ApduException(errorMessage, 0);
                    }
                    // The warning goes to the session channel with a decoded title and detail
                    // text.
                    Logger2 channel = session.channel;
                    LogLevel level = LogLevel.WARNING;
                    int[] titleKeys = {};
                    Object[] titleDecoded = new Object[1];
                    StringDecoder.decodeString(true, titleKeys, "", titleDecoded);
                    String title = ((String) titleDecoded[0]).intern();
                    int[] detailKeys = {};
                    Object[] detailDecoded = new Object[1];
                    StringDecoder.decodeString(false, detailKeys,
                            "",
                            detailDecoded);
                    channel.log(level, title, ((String) detailDecoded[0]).intern());
                    break notMatched;
                }
                StringDecoder.tickD = (StringDecoder.tickA + 125) % 128;
            }
            int step = StringDecoder.tickD + 99;
            StringDecoder.tickA = step % 128;
            if (step % 2 != 0) {
                throw null;
            }
            versionMatched = 0;
        }
        byte[] historicalBytes = isoDep.getHistoricalBytes();
        boolean headerValid = false;
        // Any exception from the second read or from the header check leaves headerValid false
        // instead of propagating.
        try {
            StringDecoder.getInstance().getClass();
            byte[] version = new DefaultByteCodec(session).encode();
            int step = StringDecoder.tickA + 5;
            StringDecoder.tickD = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            headerValid = StringDecoder.isValidHeader(version);
        } catch (Exception e) {
        }
        int typeMatched;
        // Historical bytes are compared only when both probes failed and the tag supplied some. A
        // version or header match goes straight to the size query with typeMatched 0.
        if (versionMatched != 0 || headerValid || historicalBytes == null || historicalBytes.length <= 0) {
            if (versionMatched == 0 && !headerValid) {
                // Both probes failed and there are no historical bytes. A command reply of at
                // least two bytes whose first byte is -112, 9, 11 or 12 then counts as a type
                // match.
                byte[] command = {};
                byte[] response = ((h_2) session.transport).n(command);
                if (response != null && response.length != 0 && response.length > 1) {
                    byte code = response[0];
                    if (code == -112 || code == 9 || code == 11 || code == 12) {
                        typeMatched = 1;
                    } else {
                        typeMatched = 0;
                    }
                } else {
                    typeMatched = 0;
                }
            } else {
                typeMatched = 0;
            }
        } else {
            // Historical bytes that equal none of the signatures end detection at once as
            // UNSUPPORTED.
            if (!Arrays.equals(historicalBytes, historicalSignatureB) && !Arrays.equals(historicalBytes, historicalSignatureA)
                    && !Arrays.equals(historicalBytes, historicalSignatureC) && !Arrays.equals(historicalBytes, historicalSignatureD)) {
                return CardType.UNSUPPORTED;
            }
            typeMatched = 1;
        }
        if (versionMatched == 0 && !headerValid && typeMatched == 0) {
            return CardType.UNSUPPORTED;
        }
        // A first byte of 11 gives SIZE_2K and 12 gives SIZE_4K; a null, empty or other reply
        // gives OTHER.
        byte[] sizeResponse = ((h_2) session.transport).n(new byte[]{});
        MemorySize size;
        if (sizeResponse != null && sizeResponse.length > 0) {
            byte code = sizeResponse[0];
            if (code == 11) {
                size = MemorySize.SIZE_2K;
            } else if (code == 12) {
                size = MemorySize.SIZE_4K;
            } else {
                size = MemorySize.OTHER;
            }
        } else {
            size = MemorySize.OTHER;
        }
        // headerValid outranks versionMatched. For example, a 4K reply with both flags set returns
        // MIFARE_PLUS_EV2_4K. With only versionMatched it returns MIFARE_PLUS_EV1_4K, and with
        // only typeMatched it returns MIFARE_PLUS_4K.
        switch (size) {
            case SIZE_4K:
                if (headerValid) {
                    return CardType.MIFARE_PLUS_EV2_4K;
                }
                if (versionMatched != 0) {
                    return CardType.MIFARE_PLUS_EV1_4K;
                }
                return CardType.MIFARE_PLUS_4K;
            case SIZE_2K:
                if (headerValid) {
                    return CardType.MIFARE_PLUS_EV2_2K;
                }
                if (versionMatched != 0) {
                    return CardType.MIFARE_PLUS_EV1_2K;
                }
                return CardType.MIFARE_PLUS_2K;
            // An OTHER size is UNSUPPORTED even when a probe matched.
            default:
                return CardType.UNSUPPORTED;
        }
    }

    public IsoDepTagDetector(int i) {
        super(0);
    }
}
