/*
 * Keeps the control's serviceBinder in step with the bound service: it is set on connect and
 * cleared to null on disconnect. On connect the control's callback is also registered. A
 * RemoteException there is ignored, which leaves the binder set with no callback registered.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class RemoteServiceConnection implements ServiceConnection {
   final TaskControl control;

   RemoteServiceConnection(TaskControl control) {
       this.control = control;
   }

   public final void onServiceDisconnected(ComponentName name) {
       control.serviceBinder = null;
   }

   public final void onServiceConnected(ComponentName name, IBinder service) {
       control.serviceBinder = TaskControlServiceStub.asInterface(service);

       try {
           control.serviceBinder.registerCallback(control.callback);
       } catch (RemoteException e) {
       }
   }
}
