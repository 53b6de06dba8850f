package api;

/** Engines the crypto module offers besides plain AES. */
public enum CryptoType {
    LRP
}
