package nfc;

/** The user memory of a DESFire card. */
public enum TotalMemSize {
    TWO_KB, FOUR_KB, EIGHT_KB, SIXTEEN_KB
}
