/*
 * Marshals callback registration to a remote TaskControlServiceStub. Each call writes the
 * descriptor token and the callback's binder, then transacts synchronously. Any exception the
 * remote side reported is thrown again here.
 */
package jp.co.jalbevex.taskcontrol;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class TaskControlServiceProxy implements TaskControlBinderInterface {

    TaskControlServiceProxy(IBinder remote) {
        this.remote = remote;
    }
    private IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void registerCallback(ServiceCallback callback)
            throws RemoteException {
        final Parcel _data =
                Parcel.obtain();
        final Parcel _reply =
                Parcel.obtain();
        try {
            _data.writeInterfaceToken("jp.co.jalbevex.taskcontrol.ITaskControlService");
            // A null callback is sent as a null binder; the stub turns it back into null, which
            // UninstallServiceBinder ignores.
            _data.writeStrongBinder((((callback != null)) ?
                    (callback.asBinder()) : (null)));
            // Code 1 is register and 2 is unregister, matching TaskControlServiceStub.onTransact;
            // flag 0 blocks until the reply arrives.
            remote.transact(1, _data, _reply, 0);
            // readException throws if the reply carries an exception, and the finally block still
            // recycles both parcels.
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void unregisterCallback(ServiceCallback callback)
            throws RemoteException {
        final Parcel _data =
                Parcel.obtain();
        final Parcel _reply =
                Parcel.obtain();
        try {
            _data.writeInterfaceToken("jp.co.jalbevex.taskcontrol.ITaskControlService");
            _data.writeStrongBinder((((callback != null)) ?
                    (callback.asBinder()) : (null)));
            remote.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
