/*
 * Declares the operations on a MIFARE Identity card: card identity and details, selecting the
 * identity application, authenticating with a key, reading the application UID and secure token,
 * selecting a virtual card with separate encryption and MAC keys, and building, writing, reading
 * and committing transactions. IssueTransactionParams is the one concrete type here; it bundles
 * the point-of-sale inputs that issueTransaction, writeOfflineTransaction and
 * getMIFAREIdentityValidationAttributes all take.
 */
package com.ralvelor.nfclib.desfire;

import java.util.List;

import app.nfc.CardType;
import crypto.SessionKey;
import reader.NfcReader;

/** A MIFARE Identity card (a DESFire EV2 with the identity application). */
public interface IMIFAREIdentity {

    /** What a point of sale puts into a transaction: its id, the time, the place and a summary. */
    class IssueTransactionParams {
        private final byte[] posId;
        private final byte[] unixTime;
        private final byte[] gpsCoordinates;
        private final byte[] transactionSummary;

        /**
         * Keeps the four arrays as passed, without copying, so later changes to a caller's array
         * show through the getters; nothing is checked for null or length.
         */
        public IssueTransactionParams(byte[] posId, byte[] unixTime, byte[] gpsCoordinates,
                                      byte[] transactionSummary) {
            this.posId = posId;
            this.unixTime = unixTime;
            this.gpsCoordinates = gpsCoordinates;
            this.transactionSummary = transactionSummary;
        }

        public byte[] getPosId() {
            return posId;
        }

        public byte[] getUnixTime() {
            return unixTime;
        }

        public byte[] getGpsCoordinates() {
            return gpsCoordinates;
        }

        public byte[] getTransactionSummary() {
            return transactionSummary;
        }
    }

    String getDeliveryType();

    boolean isNXP();

    CardType getType();

    NfcReader getReader();

    int getTotalMemory();

    byte[] getUID();

    byte[] getManufacturerUID();

    CardDetails getCardDetails();

    byte[] selectMIFAREIdentityAppAndReturnFCI();

    void authenticate(int keyNo, SessionKey key);

    byte[] getApplicationUID(SessionKey key);

    byte[] selectVirtualCard(byte[] selectData, SessionKey encryptionKey, SessionKey macKey);

    byte[] readMIFARESecureToken(SessionKey key, int offset, int length);

    /**
     * Takes the transaction inputs, an application key and a token key, plus an offset and a
     * length.
     */
    MIFAREIdentityValidationAttributes getMIFAREIdentityValidationAttributes(IssueTransactionParams params,
                                                                             SessionKey appKey, SessionKey tokenKey,
                                                                             int offset, int length);

    byte[] issueTransaction(IssueTransactionParams params);

    void writeOfflineTransaction(IssueTransactionParams params);

    List<byte[]> readOfflineTransaction();

    byte[] commitTransaction();

    byte[] commitTranscation();
}
