package jp.co.jalbevex.taskcontrol;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback for service clients. The proxy delivers onMessage one-way, without waiting.
 */
public interface ServiceCallback extends IInterface {

	/**
	 * Provide this method to IPC clients.
	 */
    public void onMessage(String packageName)
            throws RemoteException;

}
