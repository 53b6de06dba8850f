/*
 * Stand-in for a physical NFC Forum Type 2 tag of the NXP MIFARE Ultralight / NTAG203 / NTAG 21x family (a
 * device that can't be had here): a simulated tag answering READ, WRITE and GET_VERSION frames
 * with the memory map, lock bits and version data of each model's public datasheet, and the first
 * step of the Ultralight C's 3DES authentication.
 */
package card;

import java.security.GeneralSecurityException;
import java.util.HexFormat;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A simulated Type 2 tag of one model, NDEF formatted and empty: pages 0-2 hold the 7-byte UID,
 * its check bytes and the static lock bytes, page 3 the capability container (E1 10 size 00),
 * page 4 an empty NDEF TLV. READ (30) gives four pages, rolling over past the last one; WRITE (A2)
 * stores a page, ORs the lock bytes and the one-time CC, and is refused on locked pages; GET_VERSION
 * (60) is answered by the models that have it; AUTHENTICATE (1A 00) by the Ultralight C, with its
 * random number enciphered under its factory key.
 */
public final class Type2Tag extends NfcATag {
    /**
     * A model: its page count, its data area in the CC (bytes / 8), its dynamic lock page (0: none)
     * and the pages each of its bits locks, its GET_VERSION answer (null: not supported).
     */
    private record Model(int pages, int ccSize, int lockPage, int pagesPerLockBit, String version) {
    }

    private static final Map<String, Model> MODELS = Map.of(
            "ultralight", new Model(16, 0x06, 0, 0, null),
            "ultralightc", new Model(48, 0x12, 0x28, 4, null),
            "ntag203", new Model(42, 0x12, 0x28, 4, null),
            "ultralightev1", new Model(20, 0x06, 0, 0, "0004030101000B03"),
            "ultralightaes", new Model(60, 0x12, 0x28, 4, "0004030104000F03"),
            "ntag210", new Model(20, 0x06, 0, 0, "0004040101000B03"),
            "ntag213", new Model(45, 0x12, 0x28, 2, "0004040201000F03"),
            "ntag215", new Model(135, 0x3E, 0x82, 16, "0004040201001103"),
            "ntag216", new Model(231, 0x6D, 0xE2, 16, "0004040201001303"));

    private final Model model;
    private final byte[] memory;

    private Type2Tag(Model model, byte[] uid) {
        super(uid, 0x00, new byte[] {0x44, 0x00});
        this.model = model;
        memory = new byte[model.pages * 4];
        System.arraycopy(uid, 0, memory, 0, 3);
        memory[3] = (byte) (0x88 ^ uid[0] ^ uid[1] ^ uid[2]);
        System.arraycopy(uid, 3, memory, 4, 4);
        memory[8] = (byte) (uid[3] ^ uid[4] ^ uid[5] ^ uid[6]);
        memory[9] = 0x48;
        System.arraycopy(new byte[] {(byte) 0xE1, 0x10, (byte) model.ccSize, 0x00, 0x03, 0x00, (byte) 0xFE}, 0, memory, 12, 7);
    }

    /** A new tag of that model (ntag213, ultralight, ...), null for a model not simulated. */
    public static Type2Tag of(String model) {
        Model m = MODELS.get(model);
        return m == null ? null : new Type2Tag(m, randomUid(7));
    }

    /** Ultralight C: told apart by Android through the tag's extras. */
    public boolean isUltralightC() {
        return model == MODELS.get("ultralightc");
    }

    @Override
    byte[] answer(byte[] frame) {
        int page = frame.length > 1 ? frame[1] & 0xFF : -1;
        switch (frame[0]) {
            case 0x30:
                if (frame.length != 2 || page >= model.pages) return null;
                byte[] pages = new byte[16];
                for (int i = 0; i < 16; i++) pages[i] = memory[(page * 4 + i) % memory.length];
                return pages;
            case (byte) 0xA2:
                if (frame.length != 6 || page < 2 || page >= model.pages || locked(page)) return null;
                boolean oneTime = page == 2 || page == 3 || page == model.lockPage;
                for (int i = page == 2 ? 2 : 0; i < 4; i++) memory[page * 4 + i] = (byte) ((oneTime ? memory[page * 4 + i] : 0) | frame[2 + i]);
                return new byte[] {0x0A};
            case 0x60:
                return frame.length == 1 && model.version != null ? HexFormat.of().parseHex(model.version) : null;
            case 0x1A:
                return frame.length == 2 && isUltralightC() ? challenge() : null;
            default:
                return null;
        }
    }

    /** AF and the tag's random number RndB, 2-key 3DES CBC enciphered under the factory key, IV zero. */
    private static byte[] challenge() {
        // the 16-byte factory key K1 K2, as the K1 K2 K1 key of 2-key 3DES
        byte[] key = HexFormat.of().parseHex("49454D4B41455242214E4143554F5946" + "49454D4B41455242");
        byte[] answer = new byte[9];
        RANDOM.nextBytes(answer);
        answer[0] = (byte) 0xAF;
        try {
            Cipher des = Cipher.getInstance("DESede/CBC/NoPadding");
            des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
            des.doFinal(answer, 1, 8, answer, 1);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    /** Pages 3-15 by the static lock bits (page 2, bytes 2-3), later user pages by the dynamic ones. */
    private boolean locked(int page) {
        if (page < 16) return ((memory[10] & 0xFF | (memory[11] & 0xFF) << 8) >> page & 1) == 1;
        if (page >= model.lockPage) return false;
        int bits = memory[model.lockPage * 4] & 0xFF | (memory[model.lockPage * 4 + 1] & 0xFF) << 8;
        return (bits >> (page - 16) / model.pagesPerLockBit & 1) == 1;
    }

}
