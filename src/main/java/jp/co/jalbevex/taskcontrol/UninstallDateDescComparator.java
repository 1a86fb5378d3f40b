/*
 * Orders AppInfo objects by lastUsed, newest first; any other element type throws
 * ClassCastException.
 */
package jp.co.jalbevex.taskcontrol;

import java.util.Comparator;

final class UninstallDateDescComparator implements Comparator {

    @Override
    public final int compare(Object object1, Object object2) {
        AppInfo appinfo1 = (AppInfo)object1;
        AppInfo appinfo2 = (AppInfo)object2;
        // Newest lastUsed first. Comparing instead of subtracting avoids overflow when a long
        // difference is cast to int.
        return (appinfo1.lastUsed > appinfo2.lastUsed) ? -1 :
            (appinfo1.lastUsed == appinfo2.lastUsed) ? 0 : 1;
    }
}
