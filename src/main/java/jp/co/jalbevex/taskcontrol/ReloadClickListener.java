/*
 * Dialog click listener that reloads the installed list through the control, whichever index was
 * clicked.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.DialogInterface;

final class ReloadClickListener implements DialogInterface.OnClickListener {
   final TaskControl control;

   ReloadClickListener(TaskControl control) {
       this.control = control;
   }

   public final void onClick(DialogInterface dialog, int which) {
       control.reloadInstalled();
   }
}
