package com.google.android.gms.internal.measurement;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/** Stand-in for GMS's base binder proxy (obfuscated x_2): builds request parcels and transacts. */
public class x_2 {
    public final IBinder remote;
    public final String descriptor;

    public x_2(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /** A request parcel with the interface token. */
    public Parcel t() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(descriptor);
        return parcel;
    }

    /** Sends the request and returns the reply. */
    public Parcel v(Parcel data, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
        }
        return reply;
    }
}
