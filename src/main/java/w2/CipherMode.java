package w2;

/** How a {@link Cipher2} runs its block cipher: chained, per block, or as the AES MAC cipher. */
public enum CipherMode {
    CBC, ECB, AES
}
