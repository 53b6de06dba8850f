/*
 * Wraps a remote IBinder as an IInterface. transactParcel sends a synchronous call (flags 0) and
 * rethrows any exception written into the reply.
 */
package ipc;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class BinderProxy implements ModuleWriter, IInterface {
    public final IBinder remote;

    public BinderProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    /**
     * The caller owns the returned reply and must recycle it. data is recycled in every case, so
     * callers must not reuse it.
     */
    public final Parcel transactParcel(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }
}
