package crypto.codec;

import java.security.Key;

import crypto.SessionKey;

/** A session or card key: the JCA key the ciphers are initialised with. */
public class DerivedKey extends SessionKey {
    public Key key;
}
