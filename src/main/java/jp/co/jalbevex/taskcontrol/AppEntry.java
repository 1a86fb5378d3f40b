/*
 * A plain holder with no behaviour: its package-private fields are filled once by the constructor,
 * but code in the package can still reassign them.
 */
package jp.co.jalbevex.taskcontrol;

import android.graphics.drawable.Drawable;

/**
 * One running process: its full process name, its package, the app's label and icon, and the
 * importance ActivityManager reports (300 is a service process, 400 a background one).
 */
public class AppEntry {

    String processName;
    String packageName;
    String appName;
    Drawable icon;
    int importance;

    AppEntry(String processName, String packageName, String appName,
            Drawable icon, int importance) {
        this.processName = processName;
        this.packageName = packageName;
        this.appName = appName;
        this.icon = icon;
        this.importance = importance;
    }
}
