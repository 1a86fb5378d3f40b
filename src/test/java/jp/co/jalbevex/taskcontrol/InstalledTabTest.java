/*
 * Tests the installed and uninstalled tabs of the TaskControl activity: listing, sorting, the row
 * menus, the removal history kept by AppInfoStorage, and the broadcast path that updates it. setUp
 * installs four user apps whose apk files carry known timestamps, plus a system app and a user app
 * without a launcher entry. It also runs one process for the system app. The static helpers tapRow
 * and tapAndChoose open a row's menu dialog and pick an item, and TaskTabTest reuses them.
 * packageBroadcast delivers package events the way the system does.
 */
package jp.co.jalbevex.taskcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.KillRecordingActivityManager.class)
public class InstalledTabTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        Device.reset();
        // The apk times order the date sort newest first: updated 4000, zebra 3000, browser 2000,
        // alarm 1000 ms after the epoch.
        installDated("com.example.zebra", "zebra", 3000L, false);
        installDated("com.example.alarm", "Alarm", 1000L, false);
        installDated("com.example.browser", "Browser", 2000L, false);
        // Flagged as an updated system app, so the installed list leaves it out, as the first
        // test's expected labels show.
        installDated("com.example.updated", "Updated", 4000L, true);
        Device.installApp("com.example.system", "System", true, true);
        // No launcher entry: it is still listed as installed, but Run on it shows the
        // cannot-be-started toast.
        Device.installApp("com.example.nolauncher", "No launcher", false, false);
        Device.runProcess("com.example.system", 400);
    }

    /** A user app whose apk was written at the given time, with a 96 px icon. */
    void installDated(String packageName, String label, long time, boolean updatedSystem)
            throws Exception {
        PackageInfo pi = Device.installApp(packageName, label, true, false);
        File apk = folder.newFile(packageName + ".apk");
        // Fails at once if the file system refuses the timestamp, since the date sort and date
        // column depend on it.
        assertTrue(apk.setLastModified(time));
        pi.applicationInfo.sourceDir = apk.getPath();
        if (updatedSystem) {
            pi.applicationInfo.flags |= ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
        }
        // Installs the edited PackageInfo again, so the sourceDir and the extra flag reach the
        // package manager.
        shadowOf(Device.context().getPackageManager()).installPackage(pi);
        shadowOf(Device.context().getPackageManager()).setApplicationIcon(packageName,
                new BitmapDrawable(Device.context().getResources(),
                        Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)));
    }

    static void tapRow(ListView list, int row) {
        // Robolectric lays out no child views until populateItems runs, so getChildAt would return
        // null without it.
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(row), row, row);
    }

    static AlertDialog tapAndChoose(ListView list, int row, int item) {
        tapRow(list, row);
        // The row tap is expected to open an AlertDialog menu; the latest dialog is taken as that
        // menu.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(item);
        // Lets the work posted by the chosen item, such as a rescan, finish before the caller
        // asserts.
        Device.idle();
        return menu;
    }

    @Test
    public void installedTabListsUserAppsByNameAndCachesThemToFiles() throws Exception {
        TaskControl control = TaskControlTest.launch();
        ListView list = control.findViewById(R.id.installedlist);
        // The system app and the updated system app are left out; this app itself is listed under
        // its own label.
        assertEquals("[Alarm, Browser, No launcher, Task Control, zebra]", TaskControlTest.labels(list));

        shadowOf(list).populateItems();
        // Alarm's apk was written 1000 ms after the epoch, which the date column shows as
        // 1970/01/01.
        assertEquals("1970/01/01", ((TextView) list.getChildAt(0).findViewById(R.id.installdate))
                .getText().toString());
        assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.icon)).getDrawable() != null);

        // Loading also stores the five listed apps, and each icon goes into a file named after its
        // package plus .png.
        assertEquals(5, AppInfoStorage.loadInstalled(Device.context()).size());
        assertTrue(Device.context().getFileStreamPath("com.example.alarm.png").exists());
    }

    @Test
    public void sortMenuSwitchesToNewestFirstAndIsKept() {
        TaskControl control = TaskControlTest.launch();
        shadowOf(control).clickMenuItem(R.id.menu_sortdate);
        Device.idle();
        // Newest apk first: zebra 3000, browser 2000, alarm 1000. dated drops the other rows, so
        // only this relative order is compared.
        assertEquals(Arrays.asList("com.example.zebra", "com.example.browser", "com.example.alarm"),
                dated(control.installedApps));
        // The choice is kept as sortname=false in the taskcontrol preferences, so the second
        // launch below starts in date order.
        assertFalse(control.getSharedPreferences("taskcontrol", 0).getBoolean("sortname", true));

        TaskControl again = TaskControlTest.launch();
        assertEquals(Arrays.asList("com.example.zebra", "com.example.browser", "com.example.alarm"),
                dated(again.installedApps));
        shadowOf(again).clickMenuItem(R.id.menu_sortname);
        Device.idle();
        assertEquals("Alarm", ((AppInfo) again.installedApps.get(0)).label);
    }

    /** The packages of the three dated apps, in list order. */
    static ArrayList<String> dated(ArrayList apps) {
        ArrayList<String> names = packages(apps);
        // retainAll keeps the list order, so the result shows the order of the three dated apps
        // only.
        names.retainAll(Arrays.asList("com.example.zebra", "com.example.browser", "com.example.alarm"));
        return names;
    }

    static ArrayList<String> packages(ArrayList apps) {
        ArrayList<String> names = new ArrayList<>();
        for (Object o : apps) {
            names.add(((AppInfo) o).packageName);
        }
        return names;
    }

    @Test
    public void runFromMenuStartsTheAppAndFinishesWhenSet() {
        // With endandstart set, starting an app also finishes this activity.
        PreferenceManager.getDefaultSharedPreferences(Device.context()).edit()
                .putBoolean("endandstart", true).commit();
        TaskControl control = TaskControlTest.launch();
        // Row 0 is Alarm, and item 0 is Run.
        AlertDialog menu = tapAndChoose(control.findViewById(R.id.installedlist), 0, 0);
        assertEquals(Arrays.asList("Run", "App info", "Uninstall"), Arrays.asList(shadowOf(menu).getItems()));
        Intent started = shadowOf(control).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.alarm", "com.example.alarm.Main"), started.getComponent());
        assertTrue(control.isFinishing());
    }

    @Test
    public void runWithoutLauncherShowsNotFound() {
        TaskControl control = TaskControlTest.launch();
        // Row 2 is the package that was installed without a launcher entry.
        tapAndChoose(control.findViewById(R.id.installedlist), 2, 0);
        assertEquals("This app cannot be started.", ShadowToast.getTextOfLatestToast());
        assertFalse(control.isFinishing());
    }

    @Test
    public void appInfoAndUninstallFromMenu() {
        TaskControl control = TaskControlTest.launch();
        ListView list = control.findViewById(R.id.installedlist);
        // Row 1 is Browser. Item 1 opens its details screen, and item 2 below asks to uninstall
        // it.
        tapAndChoose(list, 1, 1);
        Intent info = shadowOf(control).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", info.getAction());
        assertEquals("package:com.example.browser", info.getDataString());

        tapAndChoose(list, 1, 2);
        Intent delete = shadowOf(control).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, delete.getAction());
        assertEquals("package:com.example.browser", delete.getDataString());

        // Row 3 is this app itself, whose menu has no Uninstall item.
        AlertDialog own = tapAndChoose(list, 3, 1);
        assertEquals(Arrays.asList("Run", "App info"), Arrays.asList(shadowOf(own).getItems()));
    }

    /**
     * Delivers a package broadcast to the receivers the manifest declares for it, as the system
     * does, and runs the UninstallService start that they ask for.
     */
    static void packageBroadcast(String action, String packageName, UninstallService service) {
        Intent broadcast = new Intent(action, Uri.parse("package:" + packageName));
        // Only receivers registered for this action and the package data scheme receive the
        // broadcast.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(broadcast)) {
            receiver.onReceive(Device.context(), broadcast);
        }
        // The receivers are expected to start UninstallService. This takes that start request off
        // the queue and runs it by hand on the given instance.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UninstallService.class.getName(), start.getComponent().getClassName());
        service.onStartCommand(start, 0, 1);
        // Runs the reload that the service posts back to the open screen.
        Device.idle();
    }

    @Test
    public void removalAndReinstallUpdateHistoryAndReloadTheOpenScreen() {
        // Binding to UninstallService returns this instance's binder, so the activity's connection
        // reaches the same service that handles the broadcasts.
        UninstallService service = Robolectric.buildService(UninstallService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(Device.context(), UninstallService.class), service.onBind(null));
        TaskControl control = TaskControlTest.launch();
        // Drops service starts made during launch, so getNextStartedService returns the one caused
        // by the broadcast.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        // The package is removed before the broadcast arrives, so the reload no longer finds it
        // among the installed apps.
        shadowOf(Device.context().getPackageManager()).removePackage("com.example.browser");
        // The removal time is stamped while the broadcast is handled, so lastUsed must be at or
        // after this.
        long before = System.currentTimeMillis();
        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.browser", service);

        assertEquals(1, control.uninstalledApps.size());
        AppInfo removed = (AppInfo) control.uninstalledApps.get(0);
        assertEquals("Browser", removed.label);
        assertTrue(removed.lastUsed >= before);
        assertFalse(packages(control.installedApps).contains("com.example.browser"));
        ListView list = control.findViewById(R.id.uninstalllist);
        assertEquals(1, list.getAdapter().getCount());

        Device.installApp("com.example.browser", "Browser", true, false);
        // Reinstalling removes the entry from the history, both in memory and in storage.
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.browser", service);
        assertEquals(0, control.uninstalledApps.size());
        assertEquals(0, AppInfoStorage.loadUninstalled(Device.context()).size());
    }

    static AppInfo removedApp(String packageName, String label, long when) {
        // lastUsed holds the removal time, which the uninstalled tab sorts and dates by.
        AppInfo info = new AppInfo(label, packageName, null, 1, "1.0", 0L);
        info.lastUsed = when;
        return info;
    }

    @Test
    public void uninstalledTabShowsNewestFirstWithSavedIconAndItsMenu() throws Exception {
        ArrayList history = new ArrayList();
        // 86400000 ms is one day, so Old was removed on 1970/01/02 and New on 1970/01/03.
        history.add(removedApp("com.example.old", "Old", 86400000L));
        history.add(removedApp("com.example.new", "New", 2 * 86400000L));
        AppInfoStorage.saveUninstalled(Device.context(), history);
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Saves New's icon under its package name plus .png in the files directory, where the tab
        // looks for saved icons.
        try (FileOutputStream out = new FileOutputStream(Device.context().getFileStreamPath("com.example.new.png"))) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        TaskControl control = TaskControlTest.launch();
        ListView list = control.findViewById(R.id.uninstalllist);
        assertEquals("[New, Old]", TaskControlTest.labels(list));
        shadowOf(list).populateItems();
        Device.idle();
        assertEquals("1970/01/03", ((TextView) list.getChildAt(0).findViewById(R.id.uninstalldate))
                .getText().toString());
        ImageView newIcon = list.getChildAt(0).findViewById(R.id.icon);
        assertTrue(newIcon.getDrawable() instanceof BitmapDrawable);
        // No icon load task may remain attached to the view once the looper is idle.
        assertNull(AppIconLoader.getBitmapWorkerTask(newIcon));

        AlertDialog menu = tapAndChoose(list, 0, 0);
        assertEquals(Arrays.asList("Search market", "Remove from list"), Arrays.asList(shadowOf(menu).getItems()));
        // Search market builds a market search query from the package name.
        assertEquals("market://search?q=com.example.new",
                shadowOf(control).getNextStartedActivity().getDataString());

        // Item 1, Remove from list, drops New from the tab and from storage.
        tapAndChoose(control.findViewById(R.id.uninstalllist), 0, 1);
        assertEquals("[Old]", TaskControlTest.labels(control.findViewById(R.id.uninstalllist)));
        assertEquals(1, AppInfoStorage.loadUninstalled(Device.context()).size());

        // Tab 2 is the uninstalled tab, where menu_delete clears the whole history.
        control.tabHost.setCurrentTab(2);
        shadowOf(control).clickMenuItem(R.id.menu_delete);
        assertEquals("[]", TaskControlTest.labels(control.findViewById(R.id.uninstalllist)));
        assertEquals(0, AppInfoStorage.loadUninstalled(Device.context()).size());
    }

    @Test
    public void appInfoLinesRoundTripAndABadLineEndsReading() throws Exception {
        AppInfo info = new AppInfo("Mail", "com.example.mail", null, 7, "2.1", 1234L);
        info.lastUsed = 5678L;
        AppInfo back = AppInfo.parse(info.serialize());
        // The line holds the package, the label, the three later constructor values and lastUsed,
        // separated by commas; the null constructor argument is not written.
        assertEquals("com.example.mail,Mail,7,2.1,1234,5678", back.serialize());

        try (FileOutputStream out = Device.context().openFileOutput("uninstall.csv", 0)) {
            // The middle line has x where a number belongs. Reading stops there, so the valid line
            // after it is never loaded, leaving one entry.
            out.write((info.serialize() + "\ncom.example.bad,Bad,x,1,2,3\n"
                    + removedApp("com.example.later", "Later", 1L).serialize() + "\n").getBytes());
        }
        assertEquals(1, AppInfoStorage.loadUninstalled(Device.context()).size());
    }

    @Test
    public void uninstalledMapKeepsOneEntryPerPackage() {
        ArrayList history = new ArrayList();
        history.add(removedApp("com.example.a", "A old", 1L));
        history.add(removedApp("com.example.a", "A new", 2L));
        history.add(removedApp("com.example.b", "B", 3L));
        AppInfoStorage.saveUninstalled(Device.context(), history);
        HashMap map = AppInfoStorage.loadUninstalledMap(Device.context());
        // Duplicates collapse to one entry per package, and the first one read wins: A old, not A
        // new.
        assertEquals(2, map.size());
        assertEquals("A old", ((AppInfo) map.get("com.example.a")).label);
        AppInfoStorage.saveUninstalledMap(Device.context(), map);
        assertEquals(2, AppInfoStorage.loadUninstalled(Device.context()).size());
    }
}
