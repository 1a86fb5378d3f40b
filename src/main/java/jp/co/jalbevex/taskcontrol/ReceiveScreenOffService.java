/*
 * Keeps a screen-off broadcast receiver registered while the service runs. On the kill action it
 * ends the background-importance processes returned by a scan that is given the exclude list, then
 * shows how many it ended. The exclude list is reloaded on every start command, before any
 * killing.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

public class ReceiveScreenOffService extends Service {
	private BroadcastReceiver screenOffReceiver;
	private ArrayList excludeList;

	protected static final String TAG = ReceiveScreenOffService.class.getSimpleName();

	public ReceiveScreenOffService() {
		super();

		// The receiver is built in the constructor, so it exists before onCreate registers it and
		// onDestroy unregisters it.
		screenOffReceiver = new ScreenOffReceiver(this);
	}

	@Override
	public void onCreate() {
		IntentFilter f = new IntentFilter();
		f.addAction(Intent.ACTION_SCREEN_OFF);

		registerReceiver(screenOffReceiver, f);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		excludeList = ProcessHelper.loadExcludeList(getApplicationContext());

		// Only this action kills processes; any other start, or a sticky restart's null intent,
		// just reloads the exclude list.
		if (intent != null && "ACTION_KILL_BACKGROUND_PROCESS".equals(intent.getAction())) {
			Log.v(TAG, "action kill background process");
			ArrayList allTaskList = new ArrayList();

			// The scan fills allTaskList in place, and the exclude list loaded above is passed
			// along to it.
			ProcessHelper.scanRunningProcesses(getApplicationContext(),
					allTaskList, excludeList, false);
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

			int count = 0;
			for (AppEntry ae : (ArrayList<AppEntry>) allTaskList) {
				// Only background processes are killed and counted.
				if (ae.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					Log.d(TAG, ">>>autokill process = " + ae.processName);
					// Killing works by package name, so one call may end several processes of that
					// package. count counts list entries, so two entries from one package count
					// twice.
					activityManager.killBackgroundProcesses(ae.packageName);
					System.gc();
					count++;
				}
			}

			// The toast shows the count even when it is zero.
			Toast.makeText(
					getApplicationContext(),
					getString(R.string.msg_task_killed, new Object[] { count }),
					Toast.LENGTH_SHORT).show();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(screenOffReceiver);
	}

	/* (非 Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
