/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: a StandardData file.
 */
package card;

/** A StandardData file: bytes read and written in place (ReadData/WriteData, ISO READ/UPDATE BINARY). */
public class DataFile extends CardFile {
    final byte[] data;

    public DataFile(int fileNo, int isoFid, int size, int option, int ar0, int ar1) {
        super(fileNo, isoFid, option, ar0, ar1);
        this.data = new byte[size];
    }

    @Override
    int type() {
        return 0x00;
    }

    @Override
    byte[] typeSettings() {
        return CardCrypto.le(data.length, 3);
    }

    @Override
    int allocation() {
        return data.length;
    }

    /** The file as a read sees it; null if the file refuses the read. */
    byte[] content() {
        return data;
    }

    void write(int offset, byte[] bytes) {
        System.arraycopy(bytes, 0, data, offset, bytes.length);
    }
}
