package app.codec;

/** How the MIFARE Plus codec sends its commands: as native frames, or wrapped with CLA 0x90. */
public enum GaloisBlockOps {
    NATIVE, WRAPPED
}
