/*
 * Fakes the device state the app's tests read. Installed packages and their launcher entries go
 * into the Robolectric package manager. Running processes live in a static list that is copied
 * into the shadow activity manager after every change. The process list and the kill record are
 * static and shared across tests, so reset must run before each test. A test class must register
 * the KillRecordingActivityManager shadow in its Config, or kills are neither recorded nor removed
 * from the process list.
 */
package jp.co.jalbevex.taskcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Puts apps and running processes on the Robolectric device, and runs background work in place.
 */
public final class Device {

    /** Every package killBackgroundProcesses was called for, in order. */
    public static final List<String> killed = new ArrayList<>();
    /**
     * Source of truth for the shadow's process list; every change here is followed by pushing a
     * fresh copy to the shadow.
     */
    private static final List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();

    /** Records each kill and drops the package's processes from the running list. */
    @Implements(ActivityManager.class)
    public static class KillRecordingActivityManager extends ShadowActivityManager {
        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            killed.add(packageName);
            // A process belongs to a package when its name before the first colon matches, so
            // killing com.example.maps also drops com.example.maps:location.
            processes.removeIf(p -> p.processName.split(":")[0].equals(packageName));
            // Pushes the trimmed list through this shadow instance, so a rescan after the kill no
            // longer sees the package.
            setProcesses(new ArrayList<>(processes));
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * AsyncTasks run their background part at once; their results wait on the main looper.
     */
    public static void reset() {
        killed.clear();
        processes.clear();
        // Clears an exclude list that a previous test left in the static field.
        TaskControl.excludeList = null;
        // Synced just now, so only the notice tests reach a promotion server.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putLong("LAST_ACCESS_TIME", System.currentTimeMillis()).commit();
        // Runs each AsyncTask's background part on the calling thread; its onPostExecute still
        // waits until idle() runs the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Pushes the now empty list, so no processes from an earlier test stay visible.
        setProcesses();
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 512 * 1024 * 1024 bytes, which the memory line shows as 512MB.
        info.availMem = 512L * 1024 * 1024;
        shadowOf(activityManager()).setMemoryInfo(info);
    }

    static ActivityManager activityManager() {
        return (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
    }

    public static void idle() {
        // Runs everything queued on the main looper, including AsyncTask results; tests call it
        // after any action that posts work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs a package; with a launcher entry it can be started and its processes listed. */
    public static PackageInfo installApp(String packageName, String label, boolean launcher,
            boolean system, String... permissions) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = packageName;
        pi.versionName = "1.0";
        // With no permissions, requestedPermissions stays null rather than becoming an empty
        // array.
        pi.requestedPermissions = permissions.length > 0 ? permissions : null;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = packageName;
        pi.applicationInfo.name = label;
        pi.applicationInfo.nonLocalizedLabel = label;
        // Only FLAG_SYSTEM can be set here; callers add other flags afterwards, as installDated
        // does.
        pi.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(context().getPackageManager()).installPackage(pi);
        if (launcher) {
            // The launcher activity is always packageName + ".Main", e.g. com.example.alarm.Main,
            // which the run test expects as the started component.
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            ActivityInfo ai = shadowOf(context().getPackageManager()).addActivityIfNotPresent(main);
            // Shares the package's ApplicationInfo, so the activity carries the same label and
            // flags.
            ai.applicationInfo = pi.applicationInfo;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(context().getPackageManager()).addIntentFilterForActivity(main, filter);
        }
        return pi;
    }

    /** Adds a running process with the given importance. */
    public static void runProcess(String processName, int importance) {
        // The pid is the list size plus 100, so the first process gets 100 and the second 101. The
        // package array holds only the part before the first colon, e.g. com.example.maps for
        // com.example.maps:remote.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(
                processName, processes.size() + 100, new String[] { processName.split(":")[0] });
        p.importance = importance;
        processes.add(p);
        setProcesses();
    }

    private static void setProcesses() {
        shadowOf(activityManager()).setProcesses(new ArrayList<>(processes));
    }
}
