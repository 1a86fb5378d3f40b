/*
 * Puts a confirmation dialog in front of switching the battery indicator on; switching it off
 * restarts the battery service at once and lets the change be saved.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.AlertDialog;
import android.preference.Preference;

final class BatteryPreferenceChangeListener implements
    Preference.OnPreferenceChangeListener {

    final AppPreference preference;

    BatteryPreferenceChangeListener(AppPreference preference) {
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference p, Object o) {
        // Returning false keeps the preference unchecked for now; ConfirmDialogClickListener
        // checks it and restarts the service only when OK is pressed.
        if (o.equals(true) ) {

            new AlertDialog.Builder(preference)
                .setTitle(R.string.dlg_confirm_title)
                .setMessage(R.string.msg_confirm_battery_on)
                .setPositiveButton(android.R.string.ok,
                        new ConfirmDialogClickListener(this) )
                .setNegativeButton(android.R.string.cancel, null)
                .show();
            return false;
        }

        AppPreference.restartBatteryService(preference);
        return true;
    }
}
