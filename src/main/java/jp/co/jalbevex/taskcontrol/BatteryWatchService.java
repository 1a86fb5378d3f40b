/*
 * Keeps a thin coloured bar drawn over all apps, with a length that follows a battery percentage.
 * A battery-change receiver and a handler are built with a reference to this service, and indicate
 * stores a new percentage and redraws through showIndicator. showIndicator rebuilds the window
 * layout from the current preferences on every call, adding the view the first time and updating
 * it afterwards. An orientation change removes and re-adds the view so the new screen size
 * applies, and onDestroy removes both the view and the receiver.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.TimerTask;

public class BatteryWatchService extends Service {
	/**
	 * Non-null only while the view is attached. onDestroy and the orientation path check it to
	 * decide whether there is a view to remove.
	 */
	TextView indicatorView = null;
	TimerTask refreshTask = null;
	boolean visible;
	private WindowManager.LayoutParams layoutParams;
	int lastBatteryStatus = 0;
	/**
	 * Bar length as a percentage of the screen edge. It starts at 0, so a bar shown before the
	 * first indicate call has zero length.
	 */
	int indicatorWidthPercent = 0;
	long lastUpdateTime = 0;
	/**
	 * The last state indicate accepted; -1 until the first one arrives.
	 */
	int lastPercent = -1;
	boolean lastCharging = false;
	Handler handler = new BatteryServiceHandler(this);
	private BroadcastReceiver batteryReceiver = new BatteryChangeReceiver(this);
	static final String tag = BatteryWatchService.class.getSimpleName();

	/* (非 Javadoc)
	 * @see android.app.Service#onBind(android.content.Intent)
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter f = new IntentFilter();
		f.addAction(Intent.ACTION_BATTERY_CHANGED);

		// ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
		// registering, not only on the next change.
		this.registerReceiver(batteryReceiver, f);
	}

	@Override
	public void onDestroy() {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);

		// Only an attached view is removed, since removing a view that was never added throws.
		if (indicatorView != null) {
			wm.removeView(indicatorView);
			indicatorView = null;
			layoutParams = null;
		}

		unregisterReceiver(batteryReceiver);

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated starts do not add a second overlay; a view is built only when none is attached.
		if (indicatorView == null) {
			showIndicator();
		}
		// START_STICKY asks the system to recreate the service after it is killed, and that
		// restart comes back through this method, which redraws the bar.
		return START_STICKY;
	}

	// True while the battery is charging or full
	static boolean isChargingOrFull(int status) {
		return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
	}

	/**
	 * Shows a changed battery state on the bar. Answers false when nothing changed since the last
	 * recorded values.
	 */
	boolean indicate(boolean charging, int percent) {
		// lastPercent starts at -1, so any first reading from 0 to 100 passes this check.
		if (percent == lastPercent && charging == lastCharging) {
			return false;
		}
		indicatorWidthPercent = percent;
		// Without an attached view only the percentage is stored, and the next showIndicator call
		// uses it.
		if (indicatorView != null) {
			showIndicator();
		}
		return true;
	}

	// True when the given state differs from the last recorded one
	static boolean isStateChanged(BatteryWatchService service, boolean visible, int status) {
		return service.lastBatteryStatus != status || service.visible != visible;
	}

	/* (非 Javadoc)
	 * @see android.app.Service#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only a landscape or portrait orientation rebuilds the bar; other configuration values
		// leave it alone.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (indicatorView != null) {
				try {
					WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
					// Removal errors are ignored because the view is dropped and re-added below
					// either way.
					wm.removeView(indicatorView);
				} catch (Exception ex) {
				}

				indicatorView = null;
				layoutParams = null;
			}

			showIndicator();
		}

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Synchronized on the service, so concurrent calls run one after another and cannot both see a
	 * null view and add two.
	 */
	final synchronized void showIndicator() {
		if (AppPreference.isBatteryIndicatorEnabled(getApplicationContext())) {
			final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);

			layoutParams = new WindowManager.LayoutParams();
			// These flags keep the overlay from taking focus or touches, so input reaches the apps
			// below. They also let it be placed anywhere on the screen, ignoring decor limits.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
					| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
					| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
					| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// A system overlay draws above other windows. Adding one needs the system alert window
			// permission, and a refused add is caught below.
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			// Length uses integer pixel math: a 720px-wide screen at 45 percent gives 720 * 45 /
			// 100 = 324px. Multiplying first keeps small percentages from rounding to zero.
			layoutParams.width = dm.widthPixels * this.indicatorWidthPercent / 100;
			layoutParams.format = PixelFormat.RGB_565;
			layoutParams.token = null;

			layoutParams.x = 0;
			layoutParams.y = 0;

			int indicatorHeight = AppPreference.getIndicatorHeight(getApplicationContext());

			// top and bottom draw a horizontal bar of the preferred thickness. Any other value
			// draws a vertical bar whose length is a share of the screen height and whose width is
			// that thickness.
			if ("top".equals(AppPreference.getIndicatorPosition(getApplicationContext()))) {
				layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
				layoutParams.height = indicatorHeight;
				layoutParams.width = dm.widthPixels * this.indicatorWidthPercent / 100;
			} else if ("bottom".equals(AppPreference.getIndicatorPosition(getApplicationContext()))) {
				layoutParams.height = indicatorHeight;
				layoutParams.width = dm.widthPixels * this.indicatorWidthPercent / 100;
				layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			} else if ("left".equals(AppPreference.getIndicatorPosition(getApplicationContext()))) {
				// left and the fallback both anchor at the bottom, so the vertical bar grows
				// upward from the lower corner; the fallback uses the right edge.
				layoutParams.height = dm.heightPixels * this.indicatorWidthPercent / 100;
				layoutParams.width = indicatorHeight;
				layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
			} else {
				layoutParams.height = dm.heightPixels * this.indicatorWidthPercent / 100;
				layoutParams.width = indicatorHeight;
				layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			}

			final int indicatorColor = AppPreference.getIndicatorColor(getApplicationContext());
			final int indicatorTransparent = AppPreference.getIndicatorTransparency(getApplicationContext());
			// The transparency preference becomes the window alpha, for example 80 gives 0.8; the
			// float casts keep the fraction.
			layoutParams.alpha = (float) indicatorTransparent / (float) 100;

			try {
				// The first successful call adds the view, and later calls only change its layout
				// parameters.
				if (indicatorView == null) {
					indicatorView = new TextView(getApplicationContext());
					indicatorView.setBackgroundColor(indicatorColor);

					wm.addView(indicatorView, layoutParams);
				} else {
					wm.updateViewLayout(indicatorView, layoutParams);
				}
			} catch (Exception ex2) {
				// A refused view is not attached, so onDestroy must not remove it.
				indicatorView = null;
			}
		} else {
			// With the setting off, a live overlay makes the service stop itself, and onDestroy
			// then removes the view.
			if (indicatorView != null) {
				stopSelf();
			}
		}
	}
}
