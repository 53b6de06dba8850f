/*
 * Drives the MIFARE Identity application on a DESFire EV2 card through a helper bound to one card
 * session: selecting the application by RID, authenticating with session keys, reading the secure
 * token, writing and reading offline transaction records, and committing transactions to get a
 * transaction MAC. Most public methods hand a single command to desfireObj, while
 * getApplicationUID, readMIFARESecureToken and getMIFAREIdentityValidationAttributes chain select,
 * authenticate and read in a fixed order. Exception messages, analytics event names and the string
 * constants are produced at run time by two static decoders that read keys and a table set by
 * initKeys. The static call counters are updated around the calls and shared by all instances.
 */
package com.ralvelor.nfclib.desfire;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decoder.Counter;
import com.strings.decoder.DecodeState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.nfc.CardSession;
import app.nfc.CardType;

import crypto.codec.EcKeyCodec;

import app.analytics2.AnalyticsTracker;

import crypto.CryptoUtility;
import reader.NfcReader;
import crypto.SessionKey;

import exceptions.ApduException;

class MIFAREIdentity implements IMIFAREIdentity {
    // Counters that drive the branches of the string decoders.
    private static int decodeStep;
    private static int decodeTurn = 1;
    // Counters that drive the branches of the card operations.
    private static int callStep;
    /**
     * Character table read by decodeFromTable; it is null until initKeys assigns it.
     */
    private static char[] encodedChars;
    /**
     * Mixed into the per-index term of every character decodeFromTable produces.
     */
    private static long tableKey;
    /**
     * XORed, together with a fixed constant, into every character decodeXorString produces.
     */
    private static long stringKey;
    private static final String ACTION_ISSUE_TRANSACTION;
    private static final String ACTION_READ_MIFARE_SECURE_TOKEN;
    private static final String CATEGORY_TAG_OPERATION;
    private static final String MIFAREIDENTITY;
    private static final String EVENT_STR_TOKEN;
    /**
     * Five bytes sent as the name in the ISO select of selectMIFAREIdentityAppAndReturnFCI; getRID
     * hands out copies of it.
     */
    private static final byte[] RID;
    private static int callTurn;
    /**
     * Fixed for every instance and returned unchanged by getType.
     */
    private final CardType type = CardType.MIFARE_IDENTITY;
    private IdentityFCIInfoForC1Type fciInfo = null;
    /**
     * Created once per instance around the session; all card commands of this class go through it,
     * so they share its selection and authentication state.
     */
    private final IDESFireEV2 desfireObj;

    static {
        callTurn = 1;
        // Must run before any decoding: decodeFromTable reads encodedChars.length, which would
        // throw NullPointerException while the table is still null.
        initKeys();
        char key = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 64215);
        int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 17;
        long uptimeMillis = SystemClock.uptimeMillis();
        // The three-way sign test yields -1, 0 or 1, so with a positive uptime the offset is 296 +
        // 1 = 297.
        int offset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 296;
        Object[] result = new Object[1];
        decodeFromTable(key, length, offset, result);
        // Each decoded constant is interned, so equal text decoded elsewhere in the class resolves
        // to the same String instance.
        ACTION_ISSUE_TRANSACTION = ((String) result[0]).intern();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int tokenKey = 17431 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        Object[] tokenResult = new Object[1];
        decodeXorString("",
                tokenKey, tokenResult);
        ACTION_READ_MIFARE_SECURE_TOKEN = ((String) tokenResult[0]).intern();
        int categoryKey = ExpandableListView.getPackedPositionGroup(0L) + 3461;
        Object[] categoryResult = new Object[1];
        decodeXorString("", categoryKey, categoryResult);
        CATEGORY_TAG_OPERATION = ((String) categoryResult[0]).intern();
        char identityKey = (char) (ImageFormat.getBitsPerPixel(0) + 30000);
        int identityLength = android.os.Process.getGidForName("") + 16;
        int identityOffset = 313 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] identityResult = new Object[1];
        decodeFromTable(identityKey, identityLength, identityOffset, identityResult);
        MIFAREIDENTITY = ((String) identityResult[0]).intern();
        char eventKey = (char) (ViewConfiguration.getTouchSlop() >> 8);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int eventLength = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 16;
        int eventOffset = 329 - KeyEvent.getDeadChar(0, 0);
        Object[] eventResult = new Object[1];
        decodeFromTable(eventKey, eventLength, eventOffset, eventResult);
        EVENT_STR_TOKEN = ((String) eventResult[0]).intern();
        RID = new byte[]{(byte) 0xA0, 0x00, 0x00, 0x03, (byte) 0x96};
        callTurn = (callStep + 97) % 128;
    }

    /**
     * Each instance owns its own helper, but the static decoder and call counters are shared
     * across instances.
     */
    public MIFAREIdentity(CardSession session) {
        desfireObj = new MIFAREIdentityHelper(session);
        // The command set is fixed to ISO here, before any other call, so every later helper
        // command uses it.
        desfireObj.setCommandSet(IDESFireEV1.CommandSet.ISO);
    }

    // Decodes a string by XOR-ing each character with its index times the key and the string key.
    private static void decodeXorString(String encoded, int key, Object[] out) {
        Object source = encoded;
        if (encoded != null) {
            int step = decodeStep + 73;
            decodeTurn = step % 128;
            int parity = step % 2;
            // A null input is left as null, so chars.length below throws NullPointerException
            // instead of returning a result.
            source = encoded.toCharArray();
            if (parity == 0) {
                int trap = 95 / 0;
            }
        }
        char[] chars = (char[]) source;
        // DecodeState carries the key and the running index; each loop reads the index from it and
        // writes the incremented value back.
        DecodeState state = new DecodeState();
        state.key = key;
        int length = chars.length;
        long[] values = new long[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= chars.length) {
                break;
            }
            // Computed as a long: the character XOR index times key XOR the combined string key,
            // so index 0 gets only the combined key, and index 2 with key 3 also gets 6 mixed in.
            values[index] = chars[index] ^ (long) index * state.key ^ (stringKey ^ 0x5ade2d329c5ef74eL);
            index++;
            state.index = index;
        }
        // The second pass narrows each long to a char, keeping only its low 16 bits.
        char[] decoded = new char[length];
        state.index = 0;
        while (true) {
            int index = state.index;
            if (index >= chars.length) {
                break;
            }
            decoded[index] = (char) (int) values[index];
            index++;
            state.index = index;
        }
        // An empty input gives zero-length arrays, both loops are skipped, and the result is an
        // empty String.
        String text = new String(decoded);
        int next = decodeTurn + 21;
        decodeStep = next % 128;
        if (next % 2 != 0) {
            int trap = 9 / 0;
            out[0] = text;
            return;
        }
        out[0] = text;
    }

    // Decodes a slice of the encoded character table starting at the given offset.
    private static void decodeFromTable(char key, int length, int offset, Object[] out) {
        // Rejects a negative length or offset, or a slice past the table end, by storing an empty
        // String without reading the table; for example offset 296 with length 17 needs at least
        // 313 table characters.
        if (length < 0 || offset < 0 || offset + length > encodedChars.length) { out[0] = ""; return; }
        Counter counter = new Counter();
        long[] values = new long[length];
        counter.index = 0;
        // These counter updates never feed into the decoded text, which depends only on the
        // arguments, the table and tableKey.
        decodeTurn = (decodeStep + 55) % 128;
        while (true) {
            int index = counter.index;
            if (index >= length) {
                break;
            }
            decodeStep = (decodeTurn + 7) % 128;
            // The cast binds to the parenthesized XOR, so each table character is combined with
            // the constant and narrowed to 16 bits first, then XORed with index times (constant
            // XOR tableKey) and with key.
            values[index] = (char) (int) (encodedChars[offset + index] ^ 0xa616c08ee57f916bL) ^ index * (0xa616c08ee57f916bL ^ tableKey)
                    ^ key;
            index++;
            counter.index = index;
        }
        char[] chars = new char[length];
        counter.index = 0;
        while (true) {
            int index = counter.index;
            if (index >= length) {
                break;
            }
            // Narrowing back to char keeps the low 16 bits of each long value.
            chars[index] = (char) (int) values[index];
            index++;
            counter.index = index;
        }
        String text = new String(chars);
        decodeStep = (decodeTurn + 113) % 128;
        out[0] = text;
    }

    @Override
    public void authenticate(int keyNo, SessionKey key) {
        // Both branches make the same call: key number, session key and an empty byte array are
        // passed to the helper's EV2 first authentication.
        int step = callStep + 51;
        callTurn = step % 128;
        if (step % 2 == 0) {
            desfireObj.authenticateEV2First(keyNo, key, new byte[0]);
        } else {
            desfireObj.authenticateEV2First(keyNo, key, new byte[0]);
        }
        int next = callStep + 97;
        callTurn = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    @Override
    public byte[] getApplicationUID(SessionKey key) {
        int step = callStep + 21;
        callTurn = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        // A null key is rejected before any card command, with a decoded message and code 0.
        if (key != null) {
            // Selection comes first so that key number 4 is taken from this application and not
            // from whatever was selected before.
            selectMIFAREIdentityAppAndReturnFCI();
            authenticate(4, key);
            byte[] manufacturerUID = desfireObj.getManufacturerUID();
            int next = callTurn + 1;
            callStep = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return manufacturerUID;
        }
        int errorKey = 51329 - ExpandableListView.getPackedPositionType(0L);
        Object[] errorResult = new Object[1];
        decodeXorString("",
                errorKey, errorResult);
        String message = ((String) errorResult[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public CardDetails getCardDetails() {
        // Touches no card: the method always throws an ApduException whose message is decoded from
        // the table.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char key = (char) (49076 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        float maxVolume = AudioTrack.getMaxVolume();
        int length = 20 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        int offset = Color.argb(0, 0, 0, 0) + 278;
        Object[] result = new Object[1];
        decodeFromTable(key, length, offset, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public String getDeliveryType() {
        // Like getCardDetails, this always throws an ApduException with a table-decoded message
        // and reads nothing from the card.
        char key = (char) (49075 - ExpandableListView.getPackedPositionGroup(0L));
        int length = 19 - ExpandableListView.getPackedPositionGroup(0L);
        int offset = 277 - TextUtils.indexOf("", '0', 0, 0);
        Object[] result = new Object[1];
        decodeFromTable(key, length, offset, result);
        String message = ((String) result[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public MIFAREIdentityValidationAttributes getMIFAREIdentityValidationAttributes(IMIFAREIdentity.IssueTransactionParams params,
            SessionKey appKey, SessionKey tokenKey, int offset, int length) {
        MIFAREIdentityValidationAttributes attributes = new MIFAREIdentityValidationAttributes();
        // The steps must run in this order: select, authenticate key 4 to read the UID,
        // authenticate key 1 to read file 0, then issue and commit the transaction, because each
        // command works on the state the previous one left.
        byte[] fci = selectMIFAREIdentityAppAndReturnFCI();
        authenticate(4, appKey);
        attributes.setUid(desfireObj.getManufacturerUID());
        attributes.setFci(fci);
        // Re-authenticating with key 1 replaces the key 4 session, so the file 0 read runs under
        // the token key.
        authenticate(1, tokenKey);
        byte[] token = desfireObj.readData(0, offset, length);
        attributes.setMst(token);
        // issueTransaction validates params and sends the reader identity; its response is stored
        // as ptmri.
        byte[] ptmri = issueTransaction(params);
        CryptoUtility utility = CardSession.getProvider();
        byte[][] parts = {params.getPosId(), params.getUnixTime(), params.getGpsCoordinates(),
                params.getTransactionSummary()};
        // The provider must be an EcKeyCodec or this cast throws ClassCastException; the same four
        // fields, in the same order, also form the reader identity sent in issueTransaction.
        byte[] tmri = ((EcKeyCodec) utility).concatAll(parts);
        attributes.setPtmri(ptmri);
        attributes.setTmri(tmri);
        // Records a one-byte command value of -83 (0xAD as an unsigned byte) and file number 0,
        // matching the readData call above.
        attributes.setCommand(new byte[]{-83});
        attributes.setFileNo(new byte[]{0});
        // Offset and length are stored as 4-byte arrays built by the provider's intToBytes.
        attributes.setOffset(((EcKeyCodec) CardSession.getProvider()).intToBytes(offset, 4));
        attributes.setLength(((EcKeyCodec) CardSession.getProvider()).intToBytes(length, 4));
        attributes.setData(token);
        byte[] mac = commitTransaction();
        // The MAC is split into bytes 0 to 3 and 4 to 11; copyOfRange pads a short MAC with zeros,
        // but a MAC shorter than 4 bytes makes the second copy throw
        // ArrayIndexOutOfBoundsException.
        attributes.setTmc(Arrays.copyOfRange(mac, 0, 4));
        attributes.setTmv(Arrays.copyOfRange(mac, 4, 12));
        callStep = (callTurn + 83) % 128;
        return attributes;
    }

    @Override
    public NfcReader getReader() {
        int step = callTurn + 63;
        callStep = step % 128;
        if (step % 2 != 0) {
            desfireObj.getReader();
            throw null;
        }
        // Returns the reader held by the helper; this class keeps no reader of its own.
        return desfireObj.getReader();
    }

    @Override
    public CardType getType() {
        int step = callStep = (callTurn + 89) % 128;
        CardType type = this.type;
        callTurn = (step + 113) % 128;
        return type;
    }

    @Override
    public byte[] issueTransaction(IMIFAREIdentity.IssueTransactionParams params) {
        // The analytics event is logged before validation, so it is recorded even when the
        // parameters are then rejected.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char key = (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 46326);
        int length = 77 - KeyEvent.getDeadChar(0, 0);
        int offset = TextUtils.getOffsetBefore("", 0) + 84;
        Object[] result = new Object[1];
        decodeFromTable(key, length, offset, result);
        tracker.parseAndLogEvent(((String) result[0]).intern());
        // A null field skips its length check; a present posId must be exactly 5 bytes.
        if (params.getPosId() != null && params.getPosId().length != 5) {
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            char errorKey = (char) (12539 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1));
            int errorLength = Color.blue(0) + 34;
            int errorOffset = TextUtils.getTrimmedLength("") + 161;
            Object[] errorResult = new Object[1];
            decodeFromTable(errorKey, errorLength, errorOffset, errorResult);
            String message = ((String) errorResult[0]).intern();
            throw new ApduException(message, 0);
        }
        // A present unixTime must be exactly 4 bytes.
        if (params.getUnixTime() != null && params.getUnixTime().length != 4) {
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            char errorKey = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
            int errorLength = 37 - TextUtils.getTrimmedLength("");
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            int errorOffset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 194;
            Object[] errorResult = new Object[1];
            decodeFromTable(errorKey, errorLength, errorOffset, errorResult);
            String message = ((String) errorResult[0]).intern();
            throw new ApduException(message, 0);
        }
        if (params.getGpsCoordinates() != null) {
            callStep = (callTurn + 49) % 128;
            // A present GPS field must be exactly 6 bytes, otherwise the message comes from
            // decodeXorString.
            if (params.getGpsCoordinates().length != 6) {
                int errorKey = 9239 - ExpandableListView.getPackedPositionType(0L);
                Object[] errorResult = new Object[1];
                decodeXorString("",
                        errorKey, errorResult);
                String message = ((String) errorResult[0]).intern();
                throw new ApduException(message, 0);
            }
        }
        if (params.getTransactionSummary() != null) {
            int step = callTurn + 51;
            callStep = step % 128;
            if (step % 2 != 0 ? params.getTransactionSummary().length != 0 : params.getTransactionSummary().length != 1) {
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                char errorKey = (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
                int errorLength = 46 - KeyEvent.keyCodeFromString("");
                int errorOffset = ExpandableListView.getPackedPositionChild(0L) + 233;
                Object[] errorResult = new Object[1];
                decodeFromTable(errorKey, errorLength, errorOffset, errorResult);
                String message = ((String) errorResult[0]).intern();
                throw new ApduException(message, 0);
            }
        }
        CryptoUtility utility = CardSession.getProvider();
        byte[][] parts = {params.getPosId(), params.getUnixTime(), params.getGpsCoordinates(),
                params.getTransactionSummary()};
        // The fields are joined in the fixed order posId, unixTime, GPS, summary; with the checked
        // sizes and a 1-byte summary that is 5 + 4 + 6 + 1 = 16 bytes.
        byte[] readerId = ((EcKeyCodec) utility).concatAll(parts);
        // Selects and authenticates nothing itself, so it relies on the session state left by
        // earlier calls; the card's response is returned unchanged.
        byte[] response = desfireObj.commitReaderId(readerId);
        callTurn = (callStep + 79) % 128;
        return response;
    }

    @Override
    public byte[] readMIFARESecureToken(SessionKey key, int offset, int length) {
        callStep = (callTurn + 81) % 128;
        // Logged before the null check, so a call with a null key still records the event.
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        char eventKey = (char) (48145 - View.MeasureSpec.getMode(0));
        int eventLength = ExpandableListView.getPackedPositionChild(0L) + 85;
        int eventOffset = -1 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] result = new Object[1];
        decodeFromTable(eventKey, eventLength, eventOffset, result);
        tracker.parseAndLogEvent(((String) result[0]).intern());
        if (key != null) {
            // Same select and key 1 authentication as in getMIFAREIdentityValidationAttributes,
            // followed by a read of file 0 at the caller's offset and length.
            selectMIFAREIdentityAppAndReturnFCI();
            authenticate(1, key);
            byte[] token = desfireObj.readData(0, offset, length);
            int next = callTurn + 117;
            callStep = next % 128;
            if (next % 2 != 0) {
                int trap = 67 / 0;
            }
            return token;
        }
        // A null key ends here with an ApduException, code 0, after the event has been logged.
        int errorKey = (ViewConfiguration.getScrollBarSize() >> 8) + 55201;
        Object[] errorResult = new Object[1];
        decodeXorString("",
                errorKey, errorResult);
        String message = ((String) errorResult[0]).intern();
        throw new ApduException(message, 0);
    }

    @Override
    public byte[] selectVirtualCard(byte[] selectData, SessionKey firstKey, SessionKey secondKey) {
        callStep = (callTurn + 33) % 128;
        // Passed straight to the helper with both keys; this method sends no select or
        // authentication of its own.
        byte[] response = desfireObj.selectVirtualCard(selectData, firstKey, secondKey);
        callTurn = (callStep + 121) % 128;
        return response;
    }

    @Override
    public void writeOfflineTransaction(IMIFAREIdentity.IssueTransactionParams params) {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // The key, length and offset come to 46326, 77 and 84 when the priority term and sign term
        // are zero, the same values issueTransaction computes for its event.
        char key = (char) (46326 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
        float pointLength = PointF.length(0.0F, 0.0F);
        int length = 77 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        int offset = KeyEvent.getDeadChar(0, 0) + 84;
        Object[] result = new Object[1];
        decodeFromTable(key, length, offset, result);
        tracker.parseAndLogEvent(((String) result[0]).intern());
        if (params.getPosId() != null) {
            int step = callStep + 107;
            callTurn = step % 128;
            // Both branches test the same condition: a present posId must be exactly 5 bytes.
            if (step % 2 == 0 ? params.getPosId().length != 5 : params.getPosId().length != 5) {
                char errorKey = (char) (12539 - (ViewConfiguration.getLongPressTimeout() >> 16));
                int errorLength = AndroidCharacter.getMirror('0') - 14;
                int errorOffset = View.MeasureSpec.makeMeasureSpec(0, 0) + 161;
                Object[] errorResult = new Object[1];
                decodeFromTable(errorKey, errorLength, errorOffset, errorResult);
                String message = ((String) errorResult[0]).intern();
                throw new ApduException(message, 0);
            }
        }
        if (params.getUnixTime() != null && params.getUnixTime().length != 4) {
            char errorKey = (char) (android.os.Process.myTid() >> 22);
            float complexToFloat = TypedValue.complexToFloat(0);
            int errorLength = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 37;
            float maxVolume = AudioTrack.getMaxVolume();
            int errorOffset = 196 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
            Object[] errorResult = new Object[1];
            decodeFromTable(errorKey, errorLength, errorOffset, errorResult);
            String message = ((String) errorResult[0]).intern();
            throw new ApduException(message, 0);
        }
        if (params.getGpsCoordinates() != null) {
            callStep = (callTurn + 83) % 128;
            if (params.getGpsCoordinates().length != 6) {
                int errorKey = 9239 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                Object[] errorResult = new Object[1];
                decodeXorString("",
                        errorKey, errorResult);
                String message = ((String) errorResult[0]).intern();
                throw new ApduException(message, 0);
            }
        }
        if (params.getTransactionSummary() != null && params.getTransactionSummary().length != 1) {
            char errorKey = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
            int errorLength = 46 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            int errorOffset = TextUtils.indexOf("", "", 0) + 232;
            Object[] errorResult = new Object[1];
            decodeFromTable(errorKey, errorLength, errorOffset, errorResult);
            String message = ((String) errorResult[0]).intern();
            throw new ApduException(message, 0);
        }
        CryptoUtility utility = CardSession.getProvider();
        byte[][] parts = {params.getPosId(), params.getUnixTime(), params.getGpsCoordinates(),
                params.getTransactionSummary()};
        // The record has the same layout as the reader identity in issueTransaction, for example
        // 16 bytes when all four fields are present.
        byte[] record = ((EcKeyCodec) utility).concatAll(parts);
        // Written to record file 1 at offset 0 with enciphered communication; no select or
        // authentication happens here, so the caller must have set up the session first.
        desfireObj.writeRecord(1, 0, record, IDESFireEV1.CommunicationType.Enciphered);
    }

    public static void initKeys() {
        // The only place the decoder keys and table are assigned; calling it again resets them for
        // every instance.
        stringKey = -2206995012178256290L;
        encodedChars = new char[]{};
        tableKey = 2939136978236828045L;
    }

    public static byte[] getRID() {
        int step = callTurn + 85;
        callStep = step % 128;
        byte[] rid;
        if (step % 2 != 0) {
            byte[] source = RID;
            // Each branch returns a new array from Arrays.copyOfRange, so changing the result
            // never changes RID.
            rid = Arrays.copyOfRange(source, 1, source.length);
        } else {
            byte[] source = RID;
            rid = Arrays.copyOfRange(source, 0, source.length);
        }
        callStep = (callTurn + 63) % 128;
        return rid;
    }

    @Override
    public byte[] commitTransaction() {
        int step = callStep + 7;
        callTurn = step % 128;
        byte[] mac;
        if (step % 2 == 0) {
            // Both branches call the same helper method; the returned bytes are the transaction
            // MAC that getMIFAREIdentityValidationAttributes splits into tmc and tmv.
            mac = desfireObj.commitAndGetTransactionMac();
            int trap = 81 / 0;
        } else {
            mac = desfireObj.commitAndGetTransactionMac();
        }
        callTurn = (callStep + 97) % 128;
        return mac;
    }

    @Override
    public byte[] commitTranscation() {
        callTurn = (callStep + 1) % 128;
        // Makes the same helper call as commitTransaction and returns its bytes.
        byte[] mac = desfireObj.commitAndGetTransactionMac();
        int step = callStep + 27;
        callTurn = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return mac;
    }

    @Override
    public byte[] getManufacturerUID() {
        int step = callTurn + 59;
        callStep = step % 128;
        byte[] manufacturerUID;
        if (step % 2 != 0) {
            // Reads the manufacturer UID through the helper without selecting or authenticating
            // first, unlike getApplicationUID.
            manufacturerUID = desfireObj.getManufacturerUID();
            int trap = 80 / 0;
        } else {
            manufacturerUID = desfireObj.getManufacturerUID();
        }
        int next = callStep + 69;
        callTurn = next % 128;
        if (next % 2 == 0) {
            int trap = 57 / 0;
        }
        return manufacturerUID;
    }

    @Override
    public int getTotalMemory() {
        int step = callStep + 27;
        callTurn = step % 128;
        int totalMemory;
        if (step % 2 == 0) {
            // Both branches ask the helper for the card's total memory.
            totalMemory = desfireObj.getTotalMemory();
            int trap = 35 / 0;
        } else {
            totalMemory = desfireObj.getTotalMemory();
        }
        callStep = (callTurn + 93) % 128;
        return totalMemory;
    }

    @Override
    public byte[] getUID() {
        int step = callTurn + 55;
        callStep = step % 128;
        if (step % 2 != 0) {
            desfireObj.getUID();
            throw null;
        }
        // Returns the helper's UID with no application selection of its own.
        byte[] uid = desfireObj.getUID();
        int next = callTurn + 33;
        callStep = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return uid;
    }

    @Override
    public boolean isNXP() {
        int step = callStep + 95;
        callTurn = step % 128;
        boolean nxp;
        if (step % 2 == 0) {
            // Both branches return the helper's answer unchanged.
            nxp = desfireObj.isNXP();
            int trap = 76 / 0;
        } else {
            nxp = desfireObj.isNXP();
        }
        return nxp;
    }

    @Override
    public List<byte[]> readOfflineTransaction() {
        IDESFireEV1 desfireObj = this.desfireObj;
        int index = 0;
        // Reads record file 1 from offset 0, the file writeOfflineTransaction writes.
        byte[] records = desfireObj.readRecords(1, 0, 0);
        // Integer division drops a trailing partial record: 70 bytes give 2 records, and the last
        // 6 bytes are ignored.
        int count = records.length / 32;
        // An empty read gives a count of 0 and an empty list.
        ArrayList list = new ArrayList<>();
        // Each offline transaction record is 32 bytes long.
        while (index < count) {
            callTurn = (callStep + 31) % 128;
            // Shifting by 5 multiplies by 32, so record 2 starts at byte 64.
            int start = index << 5;
            list.add(Arrays.copyOfRange(records, start, start + 32));
            index++;
            callTurn = (callStep + 107) % 128;
        }
        int step = callTurn + 63;
        callStep = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return list;
    }

    @Override
    public byte[] selectMIFAREIdentityAppAndReturnFCI() {
        int step = callStep + 61;
        callTurn = step % 128;
        // Both branches select by the RID with the same second and third arguments and differ only
        // in the first flag; the response is returned as the FCI.
        byte[] fci = step % 2 == 0 ? desfireObj.isoSelectFile(true, (byte) 4, true, RID)
                : desfireObj.isoSelectFile(false, (byte) 4, true, RID);
        int next = callTurn + 25;
        callStep = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return fci;
    }
}
