/*
 * Part of the simulated DESFire-family cards (stubs/card), a device stand-in: a Value file.
 */
package card;

/**
 * A Value file: a 32-bit value between its lower and upper limit. Credit, Debit and LimitedCredit
 * change a working value that CommitTransaction keeps and AbortTransaction (or a new selection)
 * drops; GetValue reads the committed one. A committed transaction with debits allows a limited
 * credit of at most their sum, once, when the file enables limited credit (option bit 0); bit 1
 * frees GetValue.
 */
final class ValueFile extends CardFile {
    private final int lower;
    private final int upper;
    private final int flags;
    private int value;
    private int working;
    private int limitedCredit;
    private int debited;
    private boolean limitedCreditUsed;

    ValueFile(int fileNo, int option, int ar0, int ar1, int lower, int upper, int value, int flags) {
        super(fileNo, -1, option, ar0, ar1);
        if (lower > upper || value < lower || value > upper || (flags & ~0x03) != 0) {
            throw new DesfireCard.Refused(0x9E);
        }
        this.lower = lower;
        this.upper = upper;
        this.flags = flags;
        this.value = value;
        working = value;
    }

    @Override
    int type() {
        return 0x02;
    }

    @Override
    byte[] typeSettings() {
        return CardCrypto.cat(CardCrypto.le(lower, 4), CardCrypto.le(upper, 4), CardCrypto.le(limitedCredit, 4),
                new byte[] {(byte) flags});
    }

    int value() {
        return value;
    }

    boolean freeGetValue() {
        return (flags & 0x02) != 0;
    }

    /** Adds to the working value (Credit, LimitedCredit) or takes from it (Debit); 0xBE past a limit. */
    void apply(int amount, int ins) {
        if (amount < 0) {
            throw new DesfireCard.Refused(0x9E);
        }
        if (ins == 0x1C && ((flags & 0x01) == 0 || limitedCreditUsed || amount > limitedCredit)) {
            throw new DesfireCard.Refused(0xBE);
        }
        long next = ins == 0xDC ? (long) working - amount : (long) working + amount;
        if (next < lower || next > upper) {
            throw new DesfireCard.Refused(0xBE);
        }
        working = (int) next;
        debited += ins == 0xDC ? amount : 0;
        limitedCreditUsed |= ins == 0x1C;
    }

    @Override
    void commit() {
        if (debited > 0 || limitedCreditUsed) {
            limitedCredit = limitedCreditUsed ? 0 : debited;
        }
        value = working;
        reset();
    }

    @Override
    void reset() {
        working = value;
        debited = 0;
        limitedCreditUsed = false;
    }
}
