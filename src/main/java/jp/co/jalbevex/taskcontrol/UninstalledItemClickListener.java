/*
 * Opens the action menu for a tapped uninstalled-app row and hands the position to
 * UninstalledMenuClickListener. A tap at a position outside uninstalledApps opens no menu.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class UninstalledItemClickListener implements AdapterView.OnItemClickListener {
   final TaskControl control;

   UninstalledItemClickListener(TaskControl control) {
       this.control = control;
   }

   public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
       if (position < control.uninstalledApps.size()) {
           new AlertDialog.Builder(control).setTitle(control.getResources().getString(R.string.select_action))
                   .setItems(R.array.select_delete_items, new UninstalledMenuClickListener(this, position)).show();
       }
   }
}
