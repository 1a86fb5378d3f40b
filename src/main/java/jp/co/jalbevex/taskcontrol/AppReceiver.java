package jp.co.jalbevex.taskcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * On unlock, starts or stops the battery indicator service to match the setting. On boot, starts
 * it when enabled and refreshes the notification when autostart is on. Package removals and
 * additions go to UninstallService.
 */
public class AppReceiver extends BroadcastReceiver {
	private static final String TAG = AppReceiver.class.getSimpleName();
	ArrayList cachedList = null;

	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {

			Intent serviceIntent = new Intent(context, BatteryWatchService.class);

			if (AppPreference.isBatteryIndicatorEnabled(context)) {
				// Starting a running service only repeats onStartCommand, which adds no second
				// overlay while one exists.
				context.startService(serviceIntent);
			} else {
				context.stopService(serviceIntent);
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			if (AppPreference.isBatteryIndicatorEnabled(context)) {
				Intent serviceIntent = new Intent(context, BatteryWatchService.class);
				context.startService(serviceIntent);
			}
			if (AppPreference.isAutoStart(context)) {
				AppPreference.isNotificationEnabled(context);
				NotificationHelper.updateNotification(context);
			}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// UninstallService records the removal under the "package" extra.
			Intent removed = new Intent(context, UninstallService.class);
			removed.putExtra("package", intent.getData().getSchemeSpecificPart());
			context.startService(removed);
		} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			Intent added = new Intent(context, UninstallService.class);
			added.putExtra("addpackage", intent.getData().getSchemeSpecificPart());
			context.startService(added);
		}
	}
}
