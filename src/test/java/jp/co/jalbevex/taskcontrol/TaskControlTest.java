/*
 * Launches the TaskControl activity the way the home screen does and checks its first screen.
 * launch and labels are shared helpers that the other tab tests use, and setUp resets the shared
 * device state before each test.
 */
package jp.co.jalbevex.taskcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.KillRecordingActivityManager.class)
public class TaskControlTest {

    @Before
    public void setUp() {
        Device.reset();
    }

    public static TaskControl launch() {
        // Uses the package's own launcher intent, so the test fails early if the manifest declares
        // no launcher activity.
        Intent launch = Device.context().getPackageManager()
                .getLaunchIntentForPackage(Device.context().getPackageName());
        assertNotNull(launch);
        TaskControl control = Robolectric.buildActivity(TaskControl.class, launch).setup().get();
        // Runs the loading posted during setup, so the lists are filled when this returns.
        Device.idle();
        return control;
    }

    /** The label of each row the adapter holds. */
    static String labels(ListView list) {
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Rows that are not AppInfo are printed through String.valueOf.
            labels.add(item instanceof AppInfo ? ((AppInfo) item).label : String.valueOf(item));
        }
        return labels.toString();
    }

    @Test
    public void launcherStartShowsProcessesInstalledAppsAndMemory() {
        Device.installApp("com.example.mail", "Mail", true, false);
        Device.installApp("com.example.maps", "Maps", true, false);
        Device.installApp("com.example.settings", "Settings", true, true);
        Device.runProcess("com.example.mail", 400);
        Device.runProcess("com.example.maps:remote", 300);

        TaskControl control = launch();

        ListView processes = control.findViewById(R.id.processlist);
        // One row per process of a launcher app: mail, and maps:remote under the maps package.
        assertEquals(2, processes.getAdapter().getCount());
        ListView installed = control.findViewById(R.id.installedlist);
        // The system app is left out; this app itself is a user app too.
        assertEquals("[Mail, Maps, Task Control]", labels(installed));
        // Shows the 512 MB of availMem that reset sets.
        assertEquals("Available memory: 512MB",
                ((TextView) control.findViewById(R.id.memory)).getText().toString());
    }
}
