/*
 * Handles, on the thread that created it, the battery messages that BatteryChangeReceiver posts
 * with code 302; other codes are ignored.
 */
package jp.co.jalbevex.taskcontrol;

import android.os.Handler;
import android.os.Message;

final class BatteryServiceHandler extends Handler {

    final BatteryWatchService service;

    BatteryServiceHandler(BatteryWatchService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 302: {
                // arg1 holds the battery status, arg2 the charge percentage.
                final int receiveStatus = msg.arg1;
                final boolean receiveCharging = BatteryWatchService.isChargingOrFull(
                        receiveStatus);
                final int receivePercent = msg.arg2;
                // The last charging state and percentage are stored on the service only when
                // indicate returns true, so a refused update leaves the previous values in place.
                if (service.indicate(receiveCharging,
                        receivePercent) ) {
                    service.lastPercent = receivePercent;
                    service.lastCharging = receiveCharging;
                }
                break;
            }
            default:
                break;
        }

    }

}
