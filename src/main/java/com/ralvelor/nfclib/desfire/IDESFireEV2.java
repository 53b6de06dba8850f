/*
 * Extends the EV1 card contract with the DESFire EV2 features. These cover EV2 authentication with
 * PCD capabilities, the frame size, ISO select and external authentication, and secondary
 * applications. They also cover delegated MISmart application creation with its key and MAC
 * helpers, key sets, record update, and transaction MAC and reader ID commits. Proximity check,
 * virtual card selection and originality checks complete the set. The nested DelegatedInfo holds a
 * GetDelegatedInfo answer as four public final fields, so it cannot be changed once built.
 */
package com.ralvelor.nfclib.desfire;

import crypto.SessionKey;
import nfc.KeyType;
import platform.CardPlatform;

/** A MIFARE DESFire EV2 card: EV1 plus EV2 secure messaging, key sets, delegated and virtual-card features. */
public interface IDESFireEV2 extends IDESFireEV1 {

    /** What the EV2 card is used as. */
    enum SubType {
        UNKNOWN, MIFAREIdentity
    }

    /** GetDelegatedInfo: the delegated applications and the DAM slot's quota and rights. */
    final class DelegatedInfo {
        public final byte numberOfDelegatedApps;
        public final short appId;
        public final short delegateLength;
        public final int accessRights;

        /**
         * Copies the four values without checks, so any range comes from the card's answer.
         */
        public DelegatedInfo(byte numberOfDelegatedApps, short appId, short delegateLength, int accessRights) {
            this.numberOfDelegatedApps = numberOfDelegatedApps;
            this.appId = appId;
            this.delegateLength = delegateLength;
            this.accessRights = accessRights;
        }
    }

    SubType getSubType();

    CardPlatform getCardPlatForm();

    void setPICCFrameSize(PICCFrameSize frameSize);

    /**
     * The First variant starts a new EV2 authenticated session and sends the PCD capabilities; the
     * NonFirst variant authenticates again within the running session.
     */
    void authenticateEV2First(int keyNo, SessionKey sessionKey, byte[] pcdCapabilities);

    void authenticateEV2NonFirst(int keyNo, SessionKey sessionKey);

    /**
     * Deprecated; the two-argument form takes the same key number and session key without PCD
     * capabilities.
     */
    @Deprecated
    void authenticateEV2NonFirst(int keyNo, SessionKey sessionKey, byte[] pcdCapabilities);

    void isoExternalAuthenticate(SessionKey sessionKey);

    void isoSelect(byte[] data);

    byte[] isoSelect(byte[] aid, SessionKey sessionKey);

    void selectApplication(int aid, int fid);

    boolean activateSecondaryApplication();

    boolean deActivateSecondaryApplication();

    void createApplication(byte[] aid, EV2ApplicationKeySettings keySettings);

    void createApplication(byte[] aid, EV2ApplicationKeySettings keySettings, byte[] dfName, byte[] isoFileId);

    void createMISmartApplication(byte[] aid, EV2ApplicationKeySettings keySettings,
                                  MISmartApplicationSettings settings, byte[] damEncKey, byte[] damMacKey);

    void createMISmartApplication(byte[] aid, EV2ApplicationKeySettings keySettings,
                                  MISmartApplicationSettings settings, byte[] isoFileName, byte[] createIsoFile,
                                  byte[] isoFileId, byte[] isoApplicationProperties);

    byte[] generateEncryptedMISmartAppDefaultKey(SessionKey key, KeyType type, byte[] appKey, byte keyVersion);

    byte[] generateMISmartAppMAC(byte[] aid, EV2ApplicationKeySettings keySettings, MISmartApplicationSettings settings,
                                 byte[] encryptedKey, SessionKey damMacKey, KeyType keyType);

    /**
     * This overload also covers an ISO file id and extra application data, which the other MAC
     * overload leaves out.
     */
    byte[] generateMISmartAppMAC(byte[] aid, EV2ApplicationKeySettings keySettings, MISmartApplicationSettings settings,
                                 byte[] appAuthKey, SessionKey sessionKey, KeyType keyType, byte[] isoFileId,
                                 byte[] appData);

    /**
     * Takes EV1PICCConfigurationSettings, the type whose EV2 subclass carries the DAM MAC key and
     * DF names of option 6.
     */
    byte[] addDelegatedApplicationMacForDesFireEV2(EV1PICCConfigurationSettings settings, byte[] data);

    IDESFireEV2.DelegatedInfo getDelegatedInfo(short secureDataHeader);

    void changeMISMARTKey(int keyNo, KeyType keyType, byte[] oldKey, byte[] newKey, byte keyVersion);

    void changePICCKeys(int keyNo, KeyType keyType, byte[] oldKey, byte[] newKey, byte keyVersion);

    void changeVCKey(int keyNo, byte[] oldKey, byte[] newKey, byte keyVersion);

    /**
     * Addresses a key within a numbered key set, where changeKey addresses one by key number
     * alone.
     */
    void ev2ChangeKey(int keySetNo, int keyNo, KeyType keyType, byte[] oldKey, byte[] newKey, byte keyVersion);

    byte[] prepareChangeKeyCommandHeaderBuffer(byte keySetNo, byte keyNo, KeyType keyType);

    /**
     * initializeKeySet prepares a set, finalizeKeySet gives it a version, and rollKeySet makes it
     * the active set, so they are called in that order.
     */
    void initializeKeySet(byte keySetNo, KeyType keyType);

    void finalizeKeySet(byte keySetNo, byte keySetVersion);

    void rollKeySet(byte keySetNo);

    byte[] getKeySetVersion(byte keySetNo, byte algKeyType, boolean queryChangeKey);

    byte[] getAllKeySetVersion();

    byte getKeyVersionFromKeySet(byte keyNo, byte algKeyType);

    void updateRecord(int fileNo, int recordNo, int offset, byte[] data);

    void updateRecord(int fileNo, int recordNo, int offset, byte[] data, IDESFireEV1.CommunicationType commType);

    /**
     * Both commit variants return bytes from the card, where the EV1 commitTransaction returns
     * nothing.
     */
    byte[] commitAndGetTransactionMac();

    byte[] commitReaderId(byte[] readerId);

    /**
     * rounds sets how many exchanges the proximity check uses.
     */
    void proximityCheck(SessionKey key, int rounds);

    byte[] selectVirtualCard(byte[] virtualCardId, SessionKey encryptionKey, SessionKey macKey);

    byte[] readSignature();

    boolean doAsymmetricOriginalityCheck(byte[] data);

    /**
     * Derives a symmetric originality key from the given originality key, an AID byte and a
     * diversified UID, as an alternative to the asymmetric check above.
     */
    SessionKey getDerivedSymmetricOriginalityKey(SessionKey originalityKey, byte aid, byte[] diversifiedUid);
}
