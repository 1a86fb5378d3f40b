/*
 * Dialog click listener whose onClick is empty, so a click on it has no effect of its own.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
   final TaskControl control;

   NoOpClickListener(TaskControl control) {
       this.control = control;
   }

   public final void onClick(DialogInterface dialog, int which) {
   }
}
