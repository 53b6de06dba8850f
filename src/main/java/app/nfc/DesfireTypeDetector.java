/*
 * Classifies a DESFire-family card from the bytes of its GetVersion answer. It asks with the
 * default command set first, and if that throws it switches to the ISO set and asks again. An
 * empty or missing answer leads to a MIFARE identity check. Otherwise fixed positions of the
 * answer (byte 0 for the vendor, byte 1 for the type, byte 3 for the major version, byte 9 for
 * storage) select the type, with the factory's EV3 checks tried before the byte rules.
 */
package app.nfc;

import exceptions.ApduStatusException;
import exceptions.TagException2;
import com.ralvelor.nfclib.desfire.DESFireFactory;
import com.ralvelor.nfclib.desfire.IDESFireEV1;

public final class DesfireTypeDetector extends TagHandler {
    public DesfireTypeDetector() {
        super(0);
    }

    @Override
    public final CardType buildResponse(CardSession session) {
        byte[] version;
        DESFireFactory factory = DESFireFactory.getInstance();

        IDESFireEV1 tech = factory.getDESFire(session);
        try {
            version = tech.getVersion();
        } catch (ApduStatusException | TagException2 apduStatusException) {
            tech.setCommandSet(IDESFireEV1.CommandSet.ISO);
            version = null;
            try {
                version = tech.getVersion();
            } catch (ApduStatusException apduStatusException2) {
                // version stays null when the ISO attempt fails as well
            }
        }
        // With no usable answer, the only remaining test is whether the card reports itself as a
        // MIFARE identity card.
        if (version == null || version.length == 0) {
            if (DESFireFactory.getInstance().isCardMIFAREIdentity(session)) {
                return CardType.MIFARE_IDENTITY;
            }
            return CardType.UNKNOWN;
        }
        // An answer of one or two bytes is retried once in ISO mode; an exception from that retry
        // is not caught here.
        if (version.length < 3) {
            tech.setCommandSet(IDESFireEV1.CommandSet.ISO);
            version = tech.getVersion();
        }
        // Answers shorter than 28 bytes, or with a first byte other than 4, are UNKNOWN. Negative
        // values in the checks below are signed bytes, for example -127 is 0x81 and -126 is 0x82.
        if (version.length >= 28 && version[0] == 4) {
            if (version[1] == 8) {
                return CardType.DESFIRE_LIGHT;
            }
            // Type 4 is split by major version 16 first, then by byte 2; for example, byte 2 equal
            // to -120 (0x88) gives NTAG_SUBTYPE_8.
            if (version[1] == 4) {
                if (version[3] == 16) {
                    return CardType.NTAG_MAJOR_16;
                }
                if (version[2] == 2 || version[2] == -126) {
                    return CardType.NTAG_SUBTYPE_2;
                }
                if (version[2] == 8 || version[2] == -120) {
                    return CardType.NTAG_SUBTYPE_8;
                }
            }
            // Major version 1 skips to the EV1 check. Majors 18, 34 and 66 with type 1 or -127
            // return EV2, and with any other type they fall through to the EV3 checks, as majors
            // 51 and 67 do. Any other major goes straight to the identity check.
            if (version[3] != 1) {
                if (version[3] == 18 || version[3] == 34 || version[3] == 66) {
                    if (version[1] == -127 || version[1] == 1) {
                        return CardType.DESFIRE_EV2;
                    }
                } else if (version[3] != 51 && version[3] != 67) {
                    return DESFireFactory.getInstance().isCardMIFAREIdentity(session) ? CardType.MIFARE_IDENTITY : CardType.UNKNOWN;
                }
                if (factory.isCardDESFireEV3(version)) {
                    return CardType.DESFIRE_EV3;
                }
                if (factory.isCardDESFireEV3C(version)) {
                    return CardType.DESFIRE_EV3C;
                }
                // When the factory checks do not match, type -127 is decided by byte 9: 6 gives
                // EV3 and 70 gives EV3C.
                if (version[1] == -127) {
                    if (version[9] == 6) {
                        return CardType.DESFIRE_EV3;
                    }
                    if (version[9] == 70) {
                        return CardType.DESFIRE_EV3C;
                    }
                }
                return DESFireFactory.getInstance().isCardMIFAREIdentity(session) ? CardType.MIFARE_IDENTITY : CardType.UNKNOWN;
            }
            if (version[1] == -127 || version[1] == 1) {
                return CardType.DESFIRE_EV1;
            }
            return CardType.UNKNOWN;
        }
        return CardType.UNKNOWN;
    }

    public DesfireTypeDetector(int unused) {
        super(0);
    }
}
