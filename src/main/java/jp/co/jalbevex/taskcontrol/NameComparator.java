/*
 * Sorts AppInfo entries by label with a Japanese-locale Collator, so the order follows that
 * locale's collation rather than raw character codes. A Collator is fetched for each comparison.
 */
package jp.co.jalbevex.taskcontrol;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class NameComparator implements Comparator {
   final TaskControl control;

   NameComparator(TaskControl control) {
       this.control = control;
   }

   public final int compare(Object first, Object second) {
       Collator collator = Collator.getInstance(Locale.JAPANESE);
       return collator.compare(((AppInfo) first).label.toString(), ((AppInfo) second).label.toString());
   }
}
