// Stand-in for a device's OAID service offered as a bound service (HMS OpenIDS, Lenovo, Samsung, ASUS, HeyTap,
// MSA): the Binder it hands to bindService, answering the get-OAID transaction of the given interface.
package com.mimeno.stub;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class OaidBinderService extends Binder {
    /** This device's id, made once. */
    public final String oaid = UUID.randomUUID().toString();
    private final String descriptor;
    private final int code;

    public OaidBinderService(String descriptor, int code) {
        this.descriptor = descriptor;
        this.code = code;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != this.code) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(descriptor);
        reply.writeNoException();
        reply.writeString(oaid);
        return true;
    }
}
