/*
 * An AppEntry with a selection flag for the exclude-list screen; it starts unchecked and has an
 * importance of 0.
 */
package jp.co.jalbevex.taskcontrol;

import android.graphics.drawable.Drawable;

public final class CheckableAppEntry extends AppEntry {

    boolean checked;

    CheckableAppEntry(String processName, String packageName,
            String appName, Drawable icon) {
        super(processName, packageName, appName, icon, 0);
        checked = false;
    }

}
