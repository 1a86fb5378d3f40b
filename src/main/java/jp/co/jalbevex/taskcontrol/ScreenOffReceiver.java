/*
 * On screen-off, starts ReceiveScreenOffService again with the ACTION_KILL_BACKGROUND_PROCESS
 * action, through the service instance it was given. The work itself is done in the service's
 * onStartCommand, not in this receiver.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by ReceiveScreenOffService while it lives: each screen-off sends the service the
 * same kill request the widget sends.
 */
final class ScreenOffReceiver extends BroadcastReceiver {

    final ReceiveScreenOffService service;

    ScreenOffReceiver(ReceiveScreenOffService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action delivered here is ignored.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            final Intent kill = new Intent(service, ReceiveScreenOffService.class);
            kill.setAction("ACTION_KILL_BACKGROUND_PROCESS");
            service.startService(kill);
        }
    }
}
