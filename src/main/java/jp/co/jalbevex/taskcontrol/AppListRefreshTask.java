/*
 * Rescans running processes off the UI thread, then rebuilds the process list view. onPreExecute
 * makes a fresh list and shows dialog 0. doInBackground loads the exclude list if none is loaded
 * yet and fills the list. onPostExecute hands the list to the control, shows free memory, sets a
 * new adapter and removes dialog 0.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import java.util.ArrayList;

final class AppListRefreshTask extends AsyncTask {
   final TaskControl control;

   public ArrayList apps;

   @Override
   protected final Object doInBackground(Object... params) {
      if (TaskControl.excludeList == null) {
         TaskControl.excludeList = ProcessHelper.loadExcludeList(control);
      }
      // Fills this.apps, which onPreExecute created before this step runs.
      ProcessHelper.scanRunningProcesses(control.getApplicationContext(), this.apps, TaskControl.excludeList, true);
      return null;
   }

   @Override
   protected final void onPostExecute(Object result) {
      control.processApps = this.apps;

      ActivityManager am = (ActivityManager) control.getSystemService(Context.ACTIVITY_SERVICE);
      ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
      am.getMemoryInfo(info);
      TextView memText = (TextView) control.findViewById(R.id.memory);
      // availMem is in bytes, and two divisions by 1024 give whole megabytes: 536870912 becomes
      // 512.
      memText.setText(control.getString(R.string.availmem, info.availMem / 1024 / 1024));

      control.appListAdapter = new AppListAdapter(control, control.processApps);
      control.processList.setAdapter(control.appListAdapter);

      control.removeDialog(0);
   }

   AppListRefreshTask(TaskControl control) {
      super();
      this.control = control;
   }

   @Override
   protected final void onPreExecute() {
      this.apps = new ArrayList();
      super.onPreExecute();
      control.showDialog(0, null);
   }
}
