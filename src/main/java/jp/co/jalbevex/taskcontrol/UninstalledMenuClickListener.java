/*
 * Acts on the chosen entry of uninstalledApps at the saved position. Index 0 asks the control to
 * search the market for its package, 1 removes it, and others do nothing.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.DialogInterface;

final class UninstalledMenuClickListener implements DialogInterface.OnClickListener {
   private final int position;
   final UninstalledItemClickListener parent;

   UninstalledMenuClickListener(UninstalledItemClickListener parent, int position) {
       this.parent = parent;
       this.position = position;
   }

   public final void onClick(DialogInterface dialog, int which) {
       switch (which) {
       case 0:
           parent.control.searchMarket(((AppInfo) parent.control.uninstalledApps.get(position)).packageName);
           break;

       case 1:
           // 表から削除
           parent.control.uninstalledApps.remove(position);
           // Saving right after the removal rewrites uninstall.csv, so the entry stays gone on the
           // next load. A new adapter is then set so the view shows the shorter list.
           AppInfoStorage.saveUninstalled(parent.control.getApplicationContext(), parent.control.uninstalledApps);
           parent.control.uninstalledAdapter = new UninstalledAppAdapter(parent.control, parent.control.uninstalledApps);
           parent.control.uninstalledList.setAdapter(parent.control.uninstalledAdapter);
           break;

       default:
       }
   }
}
