package app.nfc;

/**
 * GetVersion answers of the NTAG family that the Ultralight/NTAG detector compares with. The
 * tables are not in this tree (left empty, like the stripped data); the detector stands behind its
 * licence check.
 */
public final class NtagVersions {
    public static final byte[] ntag210 = {};
    public static final byte[] ntag212 = {};
    public static final byte[] ntag213 = {};
    public static final byte[] ntag215 = {};
    public static final byte[] ntag216 = {};
    public static final byte[] ntag213F = {};
    public static final byte[] ntag216F = {};
    public static final byte[] ntag216FAlt = {};
    public static final byte[] ntagI2c1k = {};
    public static final byte[] ntagI2c1kAlt = {};
    public static final byte[] ntagI2c2k = {};
    public static final byte[] ntagI2cPlus1k = {};
    public static final byte[] ntagI2cPlus2k = {};
    public static final byte[] ntag210u = {};
    public static final byte[] ntag210uAlt = {};
    public static final byte[] ntag210uAlt2 = {};
    public static final byte[] ntag210uAlt3 = {};
    public static final byte[] ntag213Tt = {};
    public static final byte[] ntag223Dna = {};
    public static final byte[] ntag224Dna = {};
    public static final byte[] ntag223DnaSd = {};
    public static final byte[] ntag224DnaSd = {};

    private NtagVersions() {
    }
}
