/*
 * Server side of the task-control Binder interface: subclasses implement registerCallback and
 * unregisterCallback. onTransact decodes transactions from TaskControlServiceProxy into those
 * calls. Each passed binder is first turned into a ServiceCallback through
 * ServiceCallbackStub.asInterface.
 */
package jp.co.jalbevex.taskcontrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class TaskControlServiceStub extends Binder
    implements TaskControlBinderInterface {

    public TaskControlServiceStub() {
        attachInterface(this, "jp.co.jalbevex.taskcontrol.ITaskControlService");
    }

    /**
     * Follows the same pattern as ServiceCallbackStub.asInterface: null gives null, and a binder
     * in this process gives the object itself. A remote binder is wrapped in a
     * TaskControlServiceProxy.
     */
    public static TaskControlBinderInterface asInterface(IBinder ibinder) {
        TaskControlBinderInterface service;
        if (ibinder == null) {
            service = null;
        } else {
            IInterface iinterface = ibinder.queryLocalInterface("jp.co.jalbevex.taskcontrol.ITaskControlService");
            if (iinterface != null && (iinterface instanceof TaskControlBinderInterface) ) {
                service = (TaskControlBinderInterface) iinterface;
            } else {
                service = new TaskControlServiceProxy(ibinder);
            }
        }
        return service;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {
        switch (code) {
            default:
                return super.onTransact(code, data, reply, flags);

            case INTERFACE_TRANSACTION:
                reply.writeString("jp.co.jalbevex.taskcontrol.ITaskControlService");
                break;

            case 1:
                data.enforceInterface("jp.co.jalbevex.taskcontrol.ITaskControlService");
                // The callback binder becomes a local object or a ServiceCallbackProxy.
                // writeNoException is written afterwards so that the proxy's readException finds a
                // success marker.
                registerCallback(ServiceCallbackStub.asInterface(data.readStrongBinder() ) );
                reply.writeNoException();
                break;

            case 2:
                data.enforceInterface("jp.co.jalbevex.taskcontrol.ITaskControlService");
                unregisterCallback(ServiceCallbackStub.asInterface(data.readStrongBinder() ) );
                reply.writeNoException();
                break;
        }
        return true;
    }
}
