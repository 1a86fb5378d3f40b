/*
 * Handler bound to the looper of the thread that builds it. Message 2 starts a new
 * InstalledLoadTask and stores it on the control. Other codes go to Handler's default handling.
 */
package jp.co.jalbevex.taskcontrol;

import android.os.Handler;
import android.os.Message;

final class TaskHandler extends Handler {
   final TaskControl control;

   TaskHandler(TaskControl control) {
       super();
       this.control = control;
   }

   public final void handleMessage(Message msg) {
       switch(msg.what) {
       case 2:
           control.loadTask = new InstalledLoadTask(control);
           control.loadTask.execute();
           break;

       default:
           super.handleMessage(msg);
       }
   }
}
