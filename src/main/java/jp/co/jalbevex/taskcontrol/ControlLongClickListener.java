/*
 * Stops the control service on a long press. Returning false leaves the event unconsumed.
 */
package jp.co.jalbevex.taskcontrol;

import android.view.View;

final class ControlLongClickListener implements View.OnLongClickListener {
   final TaskControl control;

   ControlLongClickListener(TaskControl control) {
       this.control = control;
   }

   public final boolean onLongClick(View view) {
       control.stopControlService();
       return false;
   }
}
