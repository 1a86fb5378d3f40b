/*
 * Redraws the installed or uninstalled list view when its tab is selected, matched by exact tab
 * id. invalidateViews rebuilds the visible rows from the adapter, and an unknown id changes
 * nothing.
 */
package jp.co.jalbevex.taskcontrol;

import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
   final TaskControl control;

   TabChangeListener(TaskControl control) {
       this.control = control;
   }

   public final void onTabChanged(String tabId) {
       if (tabId.equals("Task")) {
           // タスクタブでは何もしない
       } else if (tabId.equals("Installed")) {
           control.installedList.invalidateViews();
       } else if (tabId.equals("Uninstalled")) {
           control.uninstalledList.invalidateViews();
       }
   }
}
