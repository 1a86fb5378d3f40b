/*
 * Tests the task tab: which running processes it lists, the per-process menu, the kill-all long
 * press, the exclude list screen and file, and ProcessHelper's scan. setUp installs Mail with four
 * requested permissions, Maps, and a daemon without a launcher entry, and runs one process for
 * each. By default only processes of launcher apps are listed. Kills show up in Device.killed and
 * in the shrinking process list. The exclude list lives in the static TaskControl.excludeList,
 * which reset clears.
 */
package jp.co.jalbevex.taskcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.KillRecordingActivityManager.class)
public class TaskTabTest {

    @Before
    public void setUp() {
        Device.reset();
        // LEGACY has no dot, so the permission dialog puts it under no prefix header.
        Device.installApp("com.example.mail", "Mail", true, false,
                "android.permission.INTERNET", "android.permission.CAMERA", "com.example.perm.SYNC", "LEGACY");
        Device.installApp("com.example.maps", "Maps", true, false);
        Device.installApp("com.example.daemon", "Daemon", false, false);
        Device.runProcess("com.example.mail", 400);
        Device.runProcess("com.example.maps", 300);
        // The daemon's process is listed only when showallprocess is on, since its package has no
        // launcher entry.
        Device.runProcess("com.example.daemon", 400);
    }

    static String processes(TaskControl control) {
        ArrayList<String> names = new ArrayList<>();
        for (Object e : control.processApps) {
            names.add(((AppEntry) e).processName);
        }
        return names.toString();
    }

    /** Taps the process row and picks the menu item. */
    static AlertDialog chooseOnRow(TaskControl control, int row, int item) {
        return InstalledTabTest.tapAndChoose(control.findViewById(R.id.processlist), row, item);
    }

    @Test
    public void listShowsLauncherProcessesWithServiceLabelAndPackage() {
        TaskControl control = TaskControlTest.launch();
        // The daemon is hidden because its package has no launcher entry.
        assertEquals("[com.example.mail, com.example.maps]", processes(control));

        ListView list = control.findViewById(R.id.processlist);
        shadowOf(list).populateItems();
        View maps = list.getChildAt(1);
        assertEquals("Maps", ((TextView) maps.findViewById(R.id.apptext)).getText().toString());
        assertEquals("com.example.maps", ((TextView) maps.findViewById(R.id.pkgtext)).getText().toString());
        // Maps runs at importance 300 and shows the kind label, while Mail at 400 leaves it gone.
        assertEquals(View.VISIBLE, maps.findViewById(R.id.appkind).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.appkind).getVisibility());
    }

    @Test
    public void showAllProcessAndSingleLineSettings() {
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit()
                .putBoolean("showallprocess", true).putBoolean("singleline", true).commit();
        TaskControl control = TaskControlTest.launch();
        assertEquals("[com.example.mail, com.example.maps, com.example.daemon]", processes(control));
        ListView list = control.findViewById(R.id.processlist);
        shadowOf(list).populateItems();
        // With singleline on, the row layout has no package text view at all.
        assertNull(list.getChildAt(0).findViewById(R.id.pkgtext));
    }

    @Test
    public void killFromMenuKillsAndRefreshes() {
        TaskControl control = TaskControlTest.launch();
        AlertDialog menu = chooseOnRow(control, 0, 0);
        // Without showpermission the menu has three items; item 0 kills.
        assertEquals(Arrays.asList("Kill", "Exclude", "Details"), Arrays.asList(shadowOf(menu).getItems()));
        // The kill records the package and removes its process, so the rescan shows only Maps.
        assertEquals(Arrays.asList("com.example.mail"), Device.killed);
        assertEquals("[com.example.maps]", processes(control));
    }

    @Test
    public void excludeFromMenuRescansWithoutTheEntry() {
        TaskControl control = TaskControlTest.launch();
        // Row 1 is Maps; item 1 adds it to the exclude list without killing it.
        chooseOnRow(control, 1, 1);
        assertEquals("[com.example.mail]", processes(control));
        assertEquals(1, TaskControl.excludeList.size());
        assertEquals("Maps", ((CheckableAppEntry) TaskControl.excludeList.get(0)).appName);
        assertEquals("Added to the exclude list", ShadowToast.getTextOfLatestToast());
        assertTrue(Device.killed.isEmpty());
    }

    @Test
    public void detailsFromMenuOpensTheAppDetailsScreen() {
        TaskControl control = TaskControlTest.launch();
        chooseOnRow(control, 0, 2);
        Intent details = shadowOf(control).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.mail", details.getDataString());
        assertTrue(Device.killed.isEmpty());
    }

    @Test
    public void permissionsFromMenuListRequestedPermissionsGroupedByPrefix() {
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit()
                .putBoolean("showpermission", true).commit();
        TaskControl control = TaskControlTest.launch();
        AlertDialog menu = chooseOnRow(control, 0, 3);
        // With showpermission on, a fourth menu item appears, and choosing it opens the
        // PermissionDialog.
        assertEquals(4, shadowOf(menu).getItems().length);

        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertEquals("com.example.mail", ((TextView) dialog.findViewById(R.id.package_name)).getText().toString());
        ListView list = dialog.findViewById(R.id.permissiton_list);
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i).toString());
        }
        // Permissions are grouped by the text before their last dot and sorted. The dotless LEGACY
        // comes first with no header, then each prefix header is followed by its names indented
        // three spaces, e.g. android.permission.CAMERA gives android.permission and then "
        // CAMERA".
        assertEquals(Arrays.asList("   LEGACY", "android.permission", "   CAMERA", "   INTERNET",
                "com.example.perm", "   SYNC"), rows);
    }

    @Test
    public void longPressKillsAllButThisAppAndVibrates() {
        TaskControl control = TaskControlTest.launch();
        // The long press kills every listed process except this app's own.
        control.findViewById(R.id.killbkprocess).performLongClick();
        Device.idle();
        // Kills go in list order; the daemon is not listed, so it is not killed.
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), Device.killed);
        assertEquals("[]", processes(control));
        Vibrator vibrator = (Vibrator) control.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration stays on unless the vibrate preference is false; the long press vibrates for
        // 100 ms.
        assertEquals(100L, shadowOf(vibrator).getMilliseconds());
        assertFalse(control.isFinishing());
    }

    @Test
    public void longPressFinishesWhenThisAppIsListedAndVibrateOff() {
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit()
                .putBoolean("vibrate", false).commit();
        // Now this app has a listed process as well, so the long press skips killing it and
        // finishes the activity instead.
        Device.installApp("jp.co.jalbevex.taskcontrol", "Task Control", true, false);
        Device.runProcess("jp.co.jalbevex.taskcontrol", 100);
        TaskControl control = TaskControlTest.launch();
        control.findViewById(R.id.killbkprocess).performLongClick();
        assertEquals(Arrays.asList("com.example.mail", "com.example.maps"), Device.killed);
        assertTrue(control.isFinishing());
        Vibrator vibrator = (Vibrator) control.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void refreshMenuRescansOnTheTaskTabOnly() {
        TaskControl control = TaskControlTest.launch();
        // The new processes show only after refresh. daemon:ui belongs to the package without a
        // launcher entry and stays hidden, while news is added.
        Device.runProcess("com.example.daemon:ui", 400);
        Device.installApp("com.example.news", "News", true, false);
        Device.runProcess("com.example.news", 400);
        shadowOf(control).clickMenuItem(R.id.menu_refresh);
        Device.idle();
        assertEquals("[com.example.mail, com.example.maps, com.example.news]", processes(control));

        // A fresh RoboMenu lets the test call onPrepareOptionsMenu directly for each tab.
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(control);
        control.onCreateOptionsMenu(menu);
        control.tabHost.setCurrentTab(1);
        control.onPrepareOptionsMenu(menu);
        // Refresh is hidden on every tab but the task tab, tab 0.
        assertFalse(menu.findItem(R.id.menu_refresh).isVisible());
        control.tabHost.setCurrentTab(0);
        control.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_refresh).isVisible());
    }

    @Test
    public void excludeListScreenTogglesDeletesAndIsSavedOnPause() {
        // The controller is kept, so the activity can be paused and resumed later in the test.
        ActivityController<TaskControl> started = Robolectric.buildActivity(TaskControl.class).setup();
        Device.idle();
        // Excluding row 0 twice takes Mail first and then Maps, which has moved up to row 0,
        // leaving the list empty.
        chooseOnRow(started.get(), 0, 1);
        chooseOnRow(started.get(), 0, 1);
        assertEquals("[]", processes(started.get()));

        shadowOf(started.get()).clickMenuItem(R.id.menu_excludelist);
        Intent open = shadowOf(started.get()).getNextStartedActivity();
        // Pauses the task screen before the exclude list screen opens over it.
        started.pause();
        ExcludeList screen = Robolectric.buildActivity(ExcludeList.class, open).setup().get();
        ListView list = screen.findViewById(R.id.excludelist);
        assertEquals(View.VISIBLE, list.getVisibility());
        shadowOf(list).populateItems();
        // Row 0 is Mail, excluded first. Tapping it sets its checked flag, and the delete button
        // removes checked entries, leaving Maps.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(((CheckableAppEntry) TaskControl.excludeList.get(0)).checked);
        screen.findViewById(R.id.deletebtn).performClick();
        assertEquals(1, TaskControl.excludeList.size());
        assertEquals("Maps", ((CheckableAppEntry) TaskControl.excludeList.get(0)).appName);

        // The list is saved on pause, so a resume followed by a pause writes the one-entry list to
        // the file.
        started.resume().pause();
        // Cleared so that the next load reads the file and not the list in memory.
        TaskControl.excludeList = null;
        ArrayList reloaded = ProcessHelper.loadExcludeList(Device.context());
        assertEquals(1, reloaded.size());
        assertEquals("com.example.maps", ((AppEntry) reloaded.get(0)).packageName);
    }

    @Test
    public void emptyExcludeListShowsTheNoListText() {
        // An empty list, so the screen finds no entries to show.
        TaskControl.excludeList = new ArrayList();
        ExcludeList screen = Robolectric.buildActivity(ExcludeList.class).setup().get();
        TextView text = screen.findViewById(R.id.excludetext1);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("No entries in the exclude list.", text.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.deletebtn).getVisibility());
    }

    @Test
    public void scanSkipsProtectedPrefixesAndExcludedByPackageOrName() {
        Device.installApp("system_server", "System", true, false);
        Device.installApp("com.android.phone", "Phone", true, false);
        Device.runProcess("system_server", 400);
        Device.runProcess("com.android.phone", 400);
        ArrayList exclude = new ArrayList();
        exclude.add(new CheckableAppEntry("x", "com.example.mail", "Mail", null));
        // The second entry has a different package but com.example.maps in its label field, so the
        // Maps process is matched by name.
        exclude.add(new CheckableAppEntry("y", "other", "com.example.maps", null));
        ArrayList found = new ArrayList();
        // The stale item shows that the scan clears the list before filling it.
        found.add("stale");
        ProcessHelper.scanRunningProcesses(Device.context(), found, exclude, false);
        // Nothing is found: Mail and Maps are excluded, system_server and com.android.phone are
        // skipped for their prefixes, and the daemon has no launcher entry.
        assertEquals(0, found.size());

        ProcessHelper.scanRunningProcesses(Device.context(), found, new ArrayList(), false);
        assertEquals(2, found.size());
        // The scan itself leaves appName null.
        assertNull(((AppEntry) found.get(0)).appName);
        assertEquals(400, ((AppEntry) found.get(0)).importance);
    }

    @Test
    public void excludeFileSkipsShortLinesAndDropsUninstalledPackages() throws Exception {
        // Fields are process, package and label, and each line checks one rule.
        try (FileOutputStream out = Device.context().openFileOutput("exclude.lst", 0)) {
            out.write(("com.example.mail,com.example.mail,Old label\n"
                    + "short,line\n"
                    + "gone,com.example.gone,Gone\n"
                    + "com.example.maps:remote,com.example.maps,Maps,extra\n").getBytes());
        }
        ArrayList list = ProcessHelper.loadExcludeList(Device.context());
        // The two-field line is skipped and the uninstalled package is dropped; a fourth field is
        // ignored.
        assertEquals(2, list.size());
        // The label comes from the installed package, not from the Old label stored in the file.
        assertEquals("Mail", ((AppEntry) list.get(0)).appName);
        assertEquals("com.example.maps:remote", ((AppEntry) list.get(1)).processName);
    }
}
