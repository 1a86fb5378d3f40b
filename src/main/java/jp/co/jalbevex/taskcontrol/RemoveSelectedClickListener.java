/*
 * Deletes every checked entry from the shared TaskControl.excludeList and refreshes the
 * ExcludeList adapter.
 */
package jp.co.jalbevex.taskcontrol;

import android.view.View;

import java.util.ArrayList;

final class RemoveSelectedClickListener implements View.OnClickListener {

    final ExcludeList activity;

    RemoveSelectedClickListener(ExcludeList activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        // Checked entries are gathered first and removed afterwards, because removing while
        // iterating would throw ConcurrentModificationException.
        final ArrayList checkedEntries = new ArrayList();
        for (CheckableAppEntry e : (ArrayList<CheckableAppEntry>)TaskControl.excludeList) {
            if (e.checked) {
                checkedEntries.add(e);
            }
        }
        TaskControl.excludeList.removeAll(checkedEntries);
        activity.adapter.notifyDataSetChanged();

    }
}
