/*
 * Loads and saves the user's exclude list as comma-separated lines in the app-private file
 * exclude.lst. It also fills a caller's list with AppEntry objects for the running processes that
 * pass its filters. scanRunningProcesses takes the loaded exclude list and drops any process
 * matching a built-in prefix or an excluded entry. saveExcludeList writes entries in the same
 * three-column form that loadExcludeList reads. File errors are swallowed in both directions, so a
 * missing file just yields an empty list.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public final class ProcessHelper {

    /**
     * Package prefixes that are never listed. Matching uses startsWith, so "com.android.phone"
     * also hides any package whose name merely begins with those characters.
     */
    private static String[] protectedProcessPrefixes = {
            "com.google.process.gapps",// GoogleService
            "com.android.phone",
            "com.android.alarmclock",
            "com.android.inputmethod",// IME
            "system",
            "android.process.media",
            "android.process.acore",

    };

    /**
     * Returns an empty list when the file is missing or unreadable. A line whose package is no
     * longer installed produces no entry.
     */
    static ArrayList loadExcludeList(Context context) {
        ArrayList excludeList = new ArrayList();

        try {
            final FileInputStream in = context.openFileInput("exclude.lst");
            final InputStreamReader isr = new InputStreamReader(in);
            final BufferedReader r = new BufferedReader(isr);
            String text;

            while ((text = r.readLine()) != null) {
                // csv
                final String[] row = text.split(",");
                if (row.length < 3) {
                    continue;
                }
                final String processName = row[0];
                final String packageName = row[1];
                final String defaultLabel = row[2];

                final List<ApplicationInfo> applications = new ArrayList<ApplicationInfo>();
                // The installed applications are searched for the line's package, and only the
                // first match produces an entry.
                applications.addAll(context.getPackageManager().getInstalledApplications(0));
                final PackageManager pm = context.getApplicationContext().getPackageManager();

                for (ApplicationInfo app : applications) {
                    if (app.packageName.equals(packageName)) {
                        String label;
                        Drawable icon;
                        try {
                            label = pm.getApplicationLabel(app).toString();
                            icon = pm.getApplicationIcon(app);
                        } catch (Exception e) {
                            // fall back to the default icon and the stored label
                            icon = pm.getDefaultActivityIcon();
                            label = defaultLabel;
                        }
                        // The label comes from the package manager when it loads, so the name
                        // shown can differ from the one that was saved.
                        excludeList.add(new CheckableAppEntry(
                                processName,
                                packageName,
                                label,
                                icon) );
                        break;
                    }
                }

            }
            r.close();
            isr.close();
            in.close();
        } catch (FileNotFoundException e1) {

        } catch (IOException e1) {

        }
        return excludeList;
    }

    /**
     * Overwrites exclude.lst with one line per entry, in list order. Mode 0 is
     * Context.MODE_PRIVATE, so the file is replaced rather than appended. Errors are swallowed,
     * and the caller gets no sign of a failed save.
     */
    static void saveExcludeList(Context context, ArrayList list) {
        try {
            final FileOutputStream out = context.openFileOutput("exclude.lst", 0);
            final OutputStreamWriter osw = new OutputStreamWriter(out);
            final BufferedWriter w = new BufferedWriter(osw);

            // Each element is cast to AppEntry, and its appName becomes the label column that
            // loadExcludeList reads back.
            for (AppEntry e : (ArrayList<AppEntry>)list) {
                // write with csv format.
                w.write(e.processName + "," + e.packageName + "," + e.appName);
                w.newLine();
            }

            w.close();
            osw.close();
            out.close();
        } catch (FileNotFoundException e1) {

        } catch (IOException e1) {

        }
    }

    /**
     * Clears list and refills it with the running processes that pass the filters. readDetail
     * chooses between full entries with label and icon and light entries holding only package name
     * and importance.
     */
    static void scanRunningProcesses(Context context, ArrayList list, ArrayList excludeList, boolean readDetail) {
        // removeAll with itself empties the list in place, so the caller's reference stays valid.
        list.removeAll(list);

        final ActivityManager am = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        final List<ActivityManager.RunningAppProcessInfo> runningAppList =
                am.getRunningAppProcesses();
        PackageManager pManager;
        String packageName;
        boolean excludeEntry;

        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppList) {
            // The package is the part before the first colon, e.g. "com.example.app:remote" gives
            // "com.example.app", so every process of one package is filtered alike.
            final String[] processComponents = appProcess.processName.split(":");
            packageName = processComponents[0];
            excludeEntry = false;

            // Unless the show-all preference is on, only packages with a launch intent are
            // considered. Either way, the protected prefixes and then the exclude list are
            // applied.
            if (AppPreference.isShowAllProcess(context) ||
                    context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                for (String protectedPrefix : protectedProcessPrefixes) {
                    if (packageName.startsWith(protectedPrefix)) {
                        excludeEntry = true;
                        break;
                    }
                }
                if (!excludeEntry) {
                    for (AppEntry e : (ArrayList<AppEntry>)excludeList) {
                        // A process is excluded when its package equals an entry's packageName or
                        // that entry's appName.
                        if (packageName.contentEquals(e.packageName) ||
                                packageName.contentEquals(e.appName)) {
                            excludeEntry = true;
                            break;
                        }
                    }
                }
            } else {
                // Processes without a launcher entry are skipped.
                excludeEntry = true;
            }
            if (excludeEntry) {
                continue;
            }

            // With detail, the label and icon are loaded from ApplicationInfo to build a full
            // entry.
            if (readDetail) {
                try {
                    pManager = context.getPackageManager();
                    final ApplicationInfo appInfo =
                            pManager.getApplicationInfo(processComponents[0], PackageManager.GET_UNINSTALLED_PACKAGES);

                    final String appName = appInfo.loadLabel(pManager).toString();
                    final Drawable icon = appInfo.loadIcon(pManager);
                    list.add(new AppEntry(appProcess.processName, processComponents[0],
                            appName, icon, appProcess.importance) );
                } catch (PackageManager.NameNotFoundException e) {
                    // Processes unknown to PackageManager are not added.
                    pManager = context.getApplicationContext().getPackageManager();
                    pManager.getDefaultActivityIcon();
                }
            } else {
                // Without detail, processName, label and icon are null, so only packageName and
                // importance carry data.
                list.add(new AppEntry(null, processComponents[0],
                        null, null,
                        appProcess.importance) );
            }
        }

        return;
    }

}
