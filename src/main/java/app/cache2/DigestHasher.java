/*
 * Pairs a given MessageDigest with its own new PoolState, which getState returns, so each hasher
 * meets the Poolable contract.
 */
package app.cache2;

import app.pool.PoolState;
import app.pool.Poolable;

import java.security.MessageDigest;

public final class DigestHasher implements Poolable {
    public final PoolState state = new PoolState();
    public final MessageDigest messageDigest;

    public DigestHasher(MessageDigest messageDigest) {
        this.messageDigest = messageDigest;
    }

    @Override
    public final PoolState getState() {
        return this.state;
    }
}
