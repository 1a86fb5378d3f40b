/*
 * Reloads the installed list through the control on any click of its dialog, ignoring which index
 * was chosen.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.DialogInterface;

final class ReloadDialogListener implements DialogInterface.OnClickListener {
   final TaskControl control;

   ReloadDialogListener(TaskControl control) {
       this.control = control;
   }

   public final void onClick(DialogInterface dialog, int which) {
       control.reloadInstalled();
   }
}
