/*
 * Orders AppInfo entries by lastModified, newest first, using the sign of the difference.
 */
package jp.co.jalbevex.taskcontrol;

import java.util.Comparator;

final class DateDescComparator implements Comparator {
   final TaskControl control;

   DateDescComparator(TaskControl control) {
       this.control = control;
   }

   public final int compare(Object first, Object second) {
       // For example, 2000 against 1000 gives -1, so the later time sorts first.
       if (((AppInfo) first).lastModified - ((AppInfo) second).lastModified > 0) {
           return -1;
        } else if (((AppInfo) first).lastModified - ((AppInfo) second).lastModified < 0) {
           return 1;
        } else {
       return 0;
       }
   }
}
