/*
 * Carries out the choice made in a running process's action menu on the entry at the saved
 * position in the control's processApps. The position is fixed when the listener is built, so it
 * names whatever entry sits at that index when the choice is made.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.DialogInterface;
import android.widget.Toast;

final class AppActionClickListener implements DialogInterface.OnClickListener {
   private final int position;
   final TaskControl control;

   AppActionClickListener(TaskControl control, int position) {
       this.control = control;
       this.position = position;
   }

   public final void onClick(DialogInterface dialog, int which) {
       // which is the menu index: 0 kills, 1 excludes, 2 calls killTask with true, 3 shows
       // permissions.
       switch (which) {
       case 0:
           control.killTask(position, false);
           break;

       case 1:
           AppEntry entry = (AppEntry) control.processApps.get(position);
           // Appends a new CheckableAppEntry built from the chosen entry's names and icon to the
           // shared static excludeList. Nothing here checks whether the package is already in the
           // list.
           TaskControl.excludeList.add(new CheckableAppEntry(entry.processName, entry.packageName, entry.appName, entry.icon));
           // Rescans the processes; the scan is passed excludeList, so the new exclusion applies
           // to the rebuilt list.
           new AppListRefreshTask(control).execute();
           Toast.makeText(control, R.string.addexclude, Toast.LENGTH_LONG).show();
           break;

       case 2:
           control.killTask(position, true);
           break;

       case 3:
           String packageName = ((AppEntry) control.processApps.get(position)).packageName;
           PermissionDialog permissionDialog = new PermissionDialog(control, packageName);
           permissionDialog.show();
           break;

       default:
       }
   }
}
