/*
 * Reacts to saved preference changes. A change to any of the five battery indicator keys restarts
 * BatteryWatchService so it starts again under the new values. A change to the key "notification"
 * refreshes the status-bar notification, and all other keys are ignored.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

final class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    final AppPreference preference;

    PreferenceChangeListener(AppPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Each key is compared with the text of its string resource on every call, so only an
        // exact match triggers the restart.
        if (key.equals(preference.getString(R.string.prefkey_battery_Indicator)) ||
            key.equals(preference.getString(R.string.prefkey_indicator_color)) ||
            key.equals(preference.getString(R.string.prefkey_indicator_height)) ||
            key.equals(preference.getString(R.string.prefkey_indicator_pos)) ||
            key.equals(preference.getString(R.string.prefkey_indicator_transparent))) {
            final Intent i = new Intent(preference.getApplicationContext(), BatteryWatchService.class);
            // Stopping before starting makes the service go through creation again rather than
            // only receiving another start request.
            preference.stopService(i);
            preference.startService(i);
        } else if (key.equals("notification")) {
            final Context context = preference.getApplicationContext();
            // Check if the notification is enabled.
            AppPreference.isNotificationEnabled(preference.getApplicationContext());
            // updateNotification reads the notification preference itself, then posts or cancels
            // the notification to match.
            NotificationHelper.updateNotification(context);
        }
    }
}
