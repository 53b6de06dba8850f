package types;

/** The virtual card type a DESFire EV3 PICC configuration announces, by its identifier byte. */
public final class VcType {
    public final byte identifier;

    public VcType(byte identifier) {
        this.identifier = identifier;
    }
}
