/*
 * Interface through which clients register and unregister a ServiceCallback;
 * TaskControlServiceProxy implements it remotely and TaskControlServiceStub subclasses implement
 * it locally.
 */
package jp.co.jalbevex.taskcontrol;

import android.os.IInterface;
import android.os.RemoteException;

public interface TaskControlBinderInterface extends IInterface {

    public void registerCallback(ServiceCallback callback)
            throws RemoteException;

    public void unregisterCallback(ServiceCallback callback)
            throws RemoteException;
}
