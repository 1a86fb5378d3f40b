/*
 * Receives battery-change broadcasts and turns the level and scale extras into a whole percentage.
 * It stores that percentage on the service for the indicator bar and redraws the bar if its view
 * exists. It then forwards status and percentage to the service's handler as message 302, and the
 * handler decides whether to keep them.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Message;

final class BatteryChangeReceiver extends BroadcastReceiver {

    final BatteryWatchService service;

    BatteryChangeReceiver(BatteryWatchService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            final int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                    BatteryManager.BATTERY_STATUS_UNKNOWN);
            // Multiplying before dividing keeps integer precision: level 45 of scale 50 gives 4500
            // / 50 = 90, whereas 45 / 50 * 100 would give 0.
            final int percent = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
            service.indicatorWidthPercent = percent;
            if (service.indicatorView != null) {
                service.showIndicator();
            }

            // Pass status and percentage to the service's handler.
            final Message m = service.handler.obtainMessage(
                    302, status, percent);
            service.handler.sendMessage(m);
        }
    }

}
