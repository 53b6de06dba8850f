package protocol;

/** The secure-messaging mode a session's crypto module is set to. */
public enum CipherMode {
    PLAIN
}
