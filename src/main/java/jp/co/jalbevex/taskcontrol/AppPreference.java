/*
 * Shows the settings screen and offers static getters that other components, such as the battery
 * indicator service and the boot receiver, use to read the same settings from default shared
 * preferences. The screen wires click listeners for help, other apps and the exclude list, plus
 * change listeners that restart the battery service. The options menu carries an info item whose
 * icon shows the unread notice badge and which opens the notice list. A shared-preference listener
 * is registered only between onResume and onPause.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import jp.co.jalbevex.promotionlib.NoticeHelper;
import jp.co.jalbevex.promotionlib.NoticeListActivity;
import jp.co.jalbevex.taskcontrol.actbar.ActionBarPreferenceActivity;

public class AppPreference extends ActionBarPreferenceActivity {
	private GoogleAnalyticsTracker analyticsTracker;
	CheckBoxPreference batteryIndicatorPref = null;
	private ListPreference indicatorPosPref = null;
	/**
	 * Created with the activity, but registered only while it is in the foreground.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceChangeListener = new PreferenceChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		analyticsTracker = GoogleAnalyticsTracker.getInstance();
		// A page view for this screen is recorded on each onCreate, including one that follows a
		// recreation.
		analyticsTracker.trackPageView("/AppPreference");

		// Window features must be requested before any content is added, so this comes before
		// super.onCreate and addPreferencesFromResource.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		// Every key looked up below must exist in this XML. Otherwise findPreference returns null
		// and the listener calls throw at startup.
		addPreferencesFromResource(R.xml.preference);

		Preference prefOptionHelp = findPreference("option_help");
		prefOptionHelp.setOnPreferenceClickListener(new FaqClickListener(this));

		Preference prefOtherSoft = findPreference("othersoft");
		prefOtherSoft.setOnPreferenceClickListener(new MarketClickListener(this));
		PreferenceScreen excludeList = (PreferenceScreen) findPreference("excludeList");
		excludeList.setOnPreferenceClickListener(new ExcludeListClickListener(this));

		// These keys come from string resources, so they match the keys the battery getters below
		// read.
		batteryIndicatorPref = (CheckBoxPreference) findPreference(getString(R.string.prefkey_battery_Indicator));
		indicatorPosPref = (ListPreference) findPreference(getString(R.string.prefkey_indicator_pos));
		batteryIndicatorPref.setOnPreferenceChangeListener(new BatteryPreferenceChangeListener(this));
		indicatorPosPref.setOnPreferenceChangeListener(new BatteryRestartListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.activity_preference, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Runs each time the menu is prepared, so the unread count is read again from the notice
		// database before the menu shows.
		final MenuItem infoMenuItem = menu.findItem(R.id.menu_info);
		infoMenuItem.setIcon(NoticeHelper.createBadgedIcon(getApplicationContext(),
				R.drawable.promo__ic_menu_info_details_light));

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_info:
			// After the notice list starts, control still reaches super, so the return value is
			// whatever the base class reports.
			startActivity(new Intent(getApplicationContext(),
					NoticeListActivity.class));
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Restarts the battery indicator service so that changed settings take effect
	static void restartBatteryService(AppPreference preference) {
		Intent intent = new Intent(preference.getApplicationContext(), BatteryWatchService.class);
		// Stopping before starting lets onDestroy remove the old overlay, and the new start then
		// builds one from the current settings.
		preference.stopService(intent);
		preference.startService(intent);
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in onResume, so no change callbacks arrive while the screen
		// is hidden.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceChangeListener);
		super.onPause();
	}

	@Override
	protected void onResume() {
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceChangeListener);
		super.onResume();
	}

	/**
	 * Each boolean getter reads one key and returns its default when the key was never set; among
	 * them only vibrate defaults to true.
	 */
	public static boolean isEndAndStart(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("endandstart", false);
	}

	public static boolean isSingleLine(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("singleline", false);
	}

	public static boolean isNotificationEnabled(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("notification", false);
	}

	public static boolean isAutoStart(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("autostart", false);
	}

	public static boolean isShowAllProcess(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("showallprocess", false);
	}

	public static boolean isShowPermission(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("showpermission", false);
	}

	public static boolean isVibrate(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean("vibrate", true);
	}

	public static boolean isBatteryIndicatorEnabled(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(context.getString(R.string.prefkey_battery_Indicator), false);
	}

	public static String getIndicatorPosition(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(context.getString(R.string.prefkey_indicator_pos), "top");
	}

	public static int getIndicatorHeight(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// List preferences store strings, so the value is parsed, and a non-numeric stored value
		// throws NumberFormatException. BatteryWatchService uses the result directly as the bar's
		// thickness in window pixels.
		return Integer.parseInt(sp.getString(context.getString(R.string.prefkey_indicator_height), "3"));
	}

	public static int getIndicatorColor(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The stored index selects a colour below; for example, index 2 gives red, and indexes
		// outside 0 to 5 keep the initial value.
		int colorIndex = Integer.parseInt(sp.getString(context.getString(R.string.prefkey_indicator_color), "0"));

		int color = 0x00FF00;
		switch (colorIndex) {
		case 0:
			color = Color.GREEN;
			break;
		case 1:
			color = Color.BLUE;
			break;
		case 2:
			color = Color.RED;
			break;
		case 3:
			color = Color.YELLOW;
			break;
		case 4:
			color = 0xFFFF8833;
			break;
		case 5:
			color = Color.WHITE;
			break;
		default:
			break;
		}
		return color;
	}

	public static int getIndicatorTransparency(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returned as stored. BatteryWatchService divides it by 100 for the window alpha, so the
		// default 80 gives 0.8.
		return Integer.parseInt(sp.getString(context.getString(R.string.prefkey_indicator_transparent), "80"));
	}

	public static boolean isAdsEnabled() {
		// Always false, so any caller checking it treats ads as off.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
