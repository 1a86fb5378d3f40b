/*
 * Robolectric tests check that the widget icon and screen-off broadcasts make
 * ReceiveScreenOffService kill background processes that are not excluded, and that it stops once
 * destroyed. setUp gives each test the same device: three apps with running processes and a saved
 * exclude list that names maps. Robolectric only queues service starts, so each test reads the
 * queued kill intent and feeds it to a service by hand, then checks the recorded kills and the
 * latest toast.
 */
package jp.co.jalbevex.taskcontrol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.KillRecordingActivityManager.class)
public class WidgetTest {

    @Before
    public void setUp() {
        // Device.killed is read statically, so without this reset, apps, processes and kills left
        // by an earlier test would leak into the next one.
        Device.reset();
        Device.installApp("com.example.mail", "Mail", true, false);
        Device.installApp("com.example.maps", "Maps", true, false);
        Device.installApp("com.example.music", "Music", true, false);
        Device.runProcess("com.example.mail", 400);
        Device.runProcess("com.example.maps", 400);
        Device.runProcess("com.example.music", 300);
        ArrayList exclude = new ArrayList();
        exclude.add(new CheckableAppEntry("com.example.maps", "com.example.maps", "Maps", null));
        ProcessHelper.saveExcludeList(Device.context(), exclude);
    }

    /**
     * Removes and returns the oldest service start that Robolectric queued, or null once the queue
     * is empty.
     */
    static Intent nextStartedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    @Test
    public void widgetIconKillsBackgroundProcessesButExcludedOnes() {
        AppWidgetManager manager = AppWidgetManager.getInstance(Device.context());
        int id = shadowOf(manager).createWidget(TaskControlWidgetProvider.class, R.layout.widget_taskcontrol);
        shadowOf(manager).getViewFor(id).findViewById(R.id.iconImage).performClick();
        Intent kill = nextStartedService();
        assertEquals("ACTION_KILL_BACKGROUND_PROCESS", kill.getAction());

        // The 0 and 1 are the start flags and start id given to onStartCommand.
        Robolectric.buildService(ReceiveScreenOffService.class, kill).create().startCommand(0, 1);
        // Only mail is expected to be killed: maps is on the exclude list, and music is expected
        // to be left running.
        assertEquals(Arrays.asList("com.example.mail"), Device.killed);
        assertEquals("1 processes killed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachScreenOffRepeatsTheKillWhileTheServiceLives() {
        // A start with an empty intent is expected to kill nothing, since the list below holds
        // only mail's single kill.
        ServiceController<ReceiveScreenOffService> service =
                Robolectric.buildService(ReceiveScreenOffService.class, new Intent()).create().startCommand(0, 1);
        Device.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered before the queue is read, so the kill intent is there to
        // fetch.
        Device.idle();
        Intent kill = nextStartedService();
        service.withIntent(kill).startCommand(0, 2);
        assertEquals(Arrays.asList("com.example.mail"), Device.killed);

        // A repeated plain start must not stop the listening, since the next screen-off still has
        // to yield a kill intent.
        service.withIntent(new Intent()).startCommand(0, 3);
        Device.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Device.idle();
        service.withIntent(nextStartedService()).startCommand(0, 4);
        // Mail was killed in the first round, so the second round is expected to find nothing to
        // kill.
        assertEquals("0 processes killed", ShadowToast.getTextOfLatestToast());
        // A sticky restart brings no intent and kills nothing.
        service.get().onStartCommand(null, 0, 5);
        assertEquals(Arrays.asList("com.example.mail"), Device.killed);

        service.destroy();
        Device.context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Device.idle();
        // Once the service is destroyed, a screen-off starts nothing, so the queue is empty.
        assertEquals(null, nextStartedService());
    }
}
