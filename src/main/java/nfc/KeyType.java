package nfc;

/** Key types of the DESFire family and its application key settings. */
public enum KeyType {
    DES,
    TDEA_2KEY,
    TDEA_3KEY,
    AES128,
    /** The DAM encryption key (as opposed to the DAM MAC key). */
    DAM_ENC,
    /** An application key type not set yet. */
    UNSET;

    // Names the library uses for the same types.
    public static final KeyType THREE_DES = TDEA_2KEY;
    public static final KeyType AES = AES128;
    public static final KeyType SIXTEEN_BYTE_KEY = AES128;
    public static final KeyType LICENSE_MAC_KEY = AES128;
    public static final KeyType MASTER = AES128;
    /** Application key types by bits 7-6 of the key settings' second byte: 00, 01, 10. */
    public static final KeyType TYPE_00 = TDEA_2KEY;
    public static final KeyType TYPE_01 = TDEA_3KEY;
    public static final KeyType TYPE_10 = AES128;
}
