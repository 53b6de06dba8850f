/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: a file of an
 * application, as the public DESFire / NTAG 424 DNA datasheets describe its settings.
 */
package card;

/**
 * A file of an application: its number, optional ISO file id, file option (communication mode in
 * bits 1-0) and access rights as on the wire (ar0 = ReadWrite ‖ Change, ar1 = Read ‖ Write; key
 * number 0-D, E free, F never). A file type is a subclass giving its type code and the settings
 * that follow the access rights ({@link DataFile} is StandardData).
 */
public abstract class CardFile {
    int fileNo;
    /** The ISO file id, or -1. */
    int isoFid;
    int option;
    int ar0;
    int ar1;

    protected CardFile(int fileNo, int isoFid, int option, int ar0, int ar1) {
        this.fileNo = fileNo;
        this.isoFid = isoFid;
        this.option = option;
        this.ar0 = ar0;
        this.ar1 = ar1;
    }

    /** The file type code of GetFileSettings (00 StandardData, 01 Backup, 02 Value, 03/04 Record, 05 TMAC). */
    abstract int type();

    /** The type's settings after the access rights in GetFileSettings. */
    abstract byte[] typeSettings();

    /** The answer to GetFileSettings. */
    byte[] settings() {
        return CardCrypto.cat(new byte[] {(byte) type(), (byte) option, (byte) ar0, (byte) ar1}, typeSettings());
    }

    /**
     * ChangeFileSettings: FileOption ‖ AccessRights; throws {@link DesfireCard.Refused} and changes
     * nothing if they are not valid for the file.
     */
    void change(byte[] s) {
        if (s.length != 3) {
            throw new DesfireCard.Refused(0x7E);
        }
        int opt = s[0] & 0xFF;
        if ((opt & ~0x03) != 0 || opt == 0x02) {
            throw new DesfireCard.Refused(0x9E);
        }
        option = opt;
        ar0 = s[1] & 0xFF;
        ar1 = s[2] & 0xFF;
    }

    /** The bytes of memory the file takes. */
    int allocation() {
        return 32;
    }

    /** CommitTransaction: keeps what the transaction changed. */
    void commit() {
    }

    /** Forgets what lasts only while the file stays selected (called on every selection; AbortTransaction). */
    void reset() {
    }

    SecureChannel.Mode mode() {
        return SecureChannel.Mode.of(option);
    }

    int read() {
        return ar1 >> 4;
    }

    int write() {
        return ar1 & 0x0F;
    }

    int readWrite() {
        return ar0 >> 4;
    }

    int change() {
        return ar0 & 0x0F;
    }
}
