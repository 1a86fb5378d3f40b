/*
 * Receiving side of the callback interface: subclasses implement onMessage, and onTransact unpacks
 * incoming transactions into calls to it.
 */
package jp.co.jalbevex.taskcontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ServiceCallbackStub extends Binder implements ServiceCallback {

    public ServiceCallbackStub() {
        attachInterface(this, "jp.co.jalbevex.taskcontrol.IServiceCallback");
    }

    /**
     * Returns null for a null binder. If the binder lives in this process it returns the local
     * object itself; otherwise it returns a ServiceCallbackProxy that marshals calls across
     * processes.
     */
    public static ServiceCallback asInterface(IBinder ibinder) {
        ServiceCallback callback;
        if (ibinder == null) {
            callback = null;
        } else {
            IInterface iinterface = ibinder.queryLocalInterface("jp.co.jalbevex.taskcontrol.IServiceCallback");
            if (iinterface != null && (iinterface instanceof ServiceCallback)) {
                callback = (ServiceCallback) iinterface;
            } else {
                callback = new ServiceCallbackProxy(ibinder);
            }
        }
        return callback;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
        // Unknown codes go to Binder's default handling, and INTERFACE_TRANSACTION answers with
        // the descriptor. Code 1 checks the token written by ServiceCallbackProxy before reading
        // the string argument and calling onMessage.
        switch (code) {
            default:
                return super.onTransact(code, data, reply, flags);

            case INTERFACE_TRANSACTION:
                reply.writeString("jp.co.jalbevex.taskcontrol.IServiceCallback");
                break;

            case 1:
                data.enforceInterface("jp.co.jalbevex.taskcontrol.IServiceCallback");
                onMessage(data.readString());
                break;
        }
        return true;
    }
}
