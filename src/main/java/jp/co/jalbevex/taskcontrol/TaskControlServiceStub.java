package jp.co.jalbevex.taskcontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TaskControlServiceStub extends Binder
    implements TaskControlBinderInterface {

    public TaskControlServiceStub() {
        // Same descriptor as the proxy's interface token; enforceInterface rejects calls carrying
        // any other.
        attachInterface(this, "jp.co.jalbevex.taskcontrol.ITaskControlService");
    }

    /**
     * Null gives null. Same-process binders are returned directly; others are wrapped in
     * TaskControlServiceProxy.
     */
    public static TaskControlBinderInterface asInterface(IBinder ibinder) {
        Object obj;
        if (ibinder == null) {
            obj = null;
        } else {
            IInterface iinterface = ibinder.queryLocalInterface("jp.co.jalbevex.taskcontrol.ITaskControlService");
            if (iinterface != null && (iinterface instanceof TaskControlBinderInterface) ) {
                obj = (TaskControlBinderInterface) iinterface;
            } else {
                obj = new TaskControlServiceProxy(ibinder);
            }
        }
        return ((TaskControlBinderInterface) (obj));
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException {
        boolean flag = true;
        switch (i) {
            default:
                return super.onTransact(i, parcel, parcel1, j);

            // Replies with the descriptor string only.
            case INTERFACE_TRANSACTION:
                parcel1.writeString("jp.co.jalbevex.taskcontrol.ITaskControlService");
                break;

            case 1:
                parcel.enforceInterface("jp.co.jalbevex.taskcontrol.ITaskControlService");
                // A null binder becomes a null callback, which UninstallServiceBinder ignores.
                registerCallback(ServiceCallbackStub.asInterface(parcel.readStrongBinder() ) );
                // writeNoException must follow the call so the proxy's readException finds a
                // success marker.
                parcel1.writeNoException();
                break;

            case 2:
                parcel.enforceInterface("jp.co.jalbevex.taskcontrol.ITaskControlService");
                unregisterCallback(ServiceCallbackStub.asInterface(parcel.readStrongBinder() ) );
                parcel1.writeNoException();
                break;
        }
        return flag;
    }
}
