/*
 * Restarts BatteryWatchService whenever the attached preference changes, and returns true so the
 * new value is saved.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Intent;
import android.preference.Preference;

final class BatteryRestartListener implements
    Preference.OnPreferenceChangeListener {

    final AppPreference preference;

    BatteryRestartListener(AppPreference preference) {
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference p, Object o) {
        final Intent i = new Intent(preference.getApplicationContext(),
                BatteryWatchService.class);
        // Stopping before starting makes the service go through creation again rather than only
        // receiving another start request.
        preference.stopService(i);
        preference.startService(i);
        return true;
    }
}
