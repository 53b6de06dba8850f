package Validation;

import android.os.IBinder;

/** Stand-in for a GMS binder proxy: the remote binder under an interface descriptor. */
public class BinderProxy implements AccountAccessor {
    public final IBinder remote;
    public final String descriptor;
    public final int version;

    public BinderProxy(IBinder remote, String descriptor, int version) {
        this.remote = remote;
        this.descriptor = descriptor;
        this.version = version;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
