/*
 * Handles OK in the battery confirmation dialog. Because the change listener refused the change,
 * it checks the indicator preference itself and then restarts the battery service.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.DialogInterface;

final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    final BatteryPreferenceChangeListener owner;

    ConfirmDialogClickListener(BatteryPreferenceChangeListener listener) {
        owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.preference.batteryIndicatorPref.setChecked(true);
        AppPreference.restartBatteryService(owner.preference);
    }

}
