/*
 * Passes the tapped row's position in the process list to the control's showTaskMenu. The view and
 * row id are not used.
 */
package jp.co.jalbevex.taskcontrol;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
   final TaskControl control;

   ListItemClickListener(TaskControl control) {
       this.control = control;
   }

   public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
       control.showTaskMenu(position);
   }
}
