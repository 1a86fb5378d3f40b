/*
 * Sends onMessage calls over an IBinder to a callback object that may live in another process.
 */
package jp.co.jalbevex.taskcontrol;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class ServiceCallbackProxy implements ServiceCallback {

    ServiceCallbackProxy(IBinder iBinder) {
        this.iBinder = iBinder;
    }
    private IBinder iBinder;

    @Override
    public final IBinder asBinder() {
        return iBinder;
    }

    @Override
    public final void onMessage(String message)
        throws RemoteException {
        final Parcel _data =
            Parcel.obtain();
        try {
            // The descriptor and transaction code 1 match what ServiceCallbackStub enforces and
            // dispatches. FLAG_ONEWAY returns without waiting for the other side, so no reply
            // parcel is passed.
            _data.writeInterfaceToken("jp.co.jalbevex.taskcontrol.IServiceCallback");
            _data.writeString(message);
            iBinder.transact(1, _data, null, IBinder.FLAG_ONEWAY);
        } finally {
            _data.recycle();
        }
    }

}
