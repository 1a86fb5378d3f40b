/*
 * Opens an action menu for a tapped row of the installed-apps list. The item array depends on
 * whether the row is this app's own package, and the chosen index goes to AppMenuClickListener
 * along with the row position.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class AppItemClickListener implements AdapterView.OnItemClickListener {
   final TaskControl control;

   AppItemClickListener(TaskControl control) {
       this.control = control;
   }

   public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
       String packageName = ((AppInfo) control.installedApps.get(position)).packageName;
       int array_resource = R.array.select_installed_items;
       // Only this app's own package gets select_installed_items2.
       if (packageName.equals(control.getPackageName())) {
           array_resource = R.array.select_installed_items2;
       }
       new AlertDialog.Builder(control).setTitle(control.getResources().getString(R.string.select_action))
               .setItems(array_resource, new AppMenuClickListener(this, position)).show();
   }
}
