package app.codec;

/** The memory size of a MIFARE Plus card. */
public enum MemorySize {
    SIZE_2K, SIZE_4K, OTHER
}
