package app.nfc;

/**
 * The card types the detectors and the card library tell apart. The app reads the ordinal:
 * 50 is NTAG 424 DNA, 51 its Tag Tamper variant, 24 is skipped, 9 to 21 have tag handlers.
 */
public enum CardType {
    UNKNOWN,
    UNSUPPORTED,
    NFC_A,
    MIFARE_IDENTITY,
    SIGNED_CLASSIC,
    ULTRALIGHT_NANO,
    ULTRALIGHT_EV1_H,
    ULTRALIGHT_AES,
    NTAG212,
    ULTRALIGHT,
    ULTRALIGHT_C,
    NTAG210,
    NTAG213,
    NTAG203,
    NTAG215,
    NTAG216,
    NTAG_I2C_1K,
    NTAG_I2C_2K,
    SMALL,
    LARGE,
    ULTRALIGHT_EV1_MF0UL11,
    ULTRALIGHT_EV1_MF0UL21,
    NTAG213F,
    NTAG216F,
    MIFARE_CLASSIC,
    NTAG210U,
    NTAG213_TT,
    NTAG223_DNA,
    NTAG223_DNA_SD,
    NTAG224_DNA,
    NTAG224_DNA_SD,
    MIFARE_PLUS_2K,
    MIFARE_PLUS_4K,
    MIFARE_PLUS_EV1_2K,
    MIFARE_PLUS_EV1_4K,
    MIFARE_PLUS_EV2_2K,
    MIFARE_PLUS_EV2_4K,
    PLUS_TYPE1,
    PLUS_TYPE1_FLAG08,
    PLUS_TYPE1_FLAG10,
    PLUS_TYPE1_FLAG10_FLAG08,
    PLUS_TYPE2,
    PLUS_TYPE2_FLAG10,
    PLUS_TYPE3,
    PLUS_TYPE3_FLAG10,
    PLUS_VERSION_20,
    PLUS_VERSION_60,
    PLUS_VERSION_64,
    DESFireEV1,
    DESFireEV2,
    NTAG424_DNA,
    NTAG424DNATT,
    DESFireEV2Compatible,
    DESFireEV3,
    DESFIRE_EV3C,
    DESFIRE_LIGHT,
    NTAG413DNA;

    // The detectors name some types a second way.
    public static final CardType DESFIRE_EV1 = DESFireEV1;
    public static final CardType DESFIRE_EV2 = DESFireEV2;
    public static final CardType EV2 = DESFireEV2;
    public static final CardType REPORTED = DESFireEV2;
    public static final CardType ALTERNATE = UNKNOWN;
    public static final CardType OTHER = UNKNOWN;
    public static final CardType DESFIRE_EV3 = DESFireEV3;
    public static final CardType NTAG_SUBTYPE_2 = NTAG424_DNA;
    public static final CardType NTAG_SUBTYPE_8 = NTAG424DNATT;
    public static final CardType NTAG_MAJOR_16 = NTAG413DNA;
    public static final CardType NTAG_I2C_PLUS_1K = SMALL;
    public static final CardType NTAG_I2C_PLUS_2K = LARGE;
    public static final CardType MIFARE_PLUS_EV1 = MIFARE_PLUS_EV1_2K;
    public static final CardType MIFARE_PLUS_EV2 = MIFARE_PLUS_EV2_2K;

    /** The type's name as shown to people. */
    public String getDescription() {
        return name().replace('_', ' ');
    }
}
