/*
 * Toggles the checked flag of the tapped row and redraws the list. The tapped position indexes the
 * shared TaskControl.excludeList directly, so the adapter must show that same list in the same
 * order.
 */
package jp.co.jalbevex.taskcontrol;

import android.view.View;
import android.widget.AdapterView;

final class ExcludeItemClickListener implements AdapterView.OnItemClickListener {

    final ExcludeList activity;

    ExcludeItemClickListener(ExcludeList activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        ((CheckableAppEntry)TaskControl.excludeList.get(position)).checked =
                ((CheckableAppEntry)TaskControl.excludeList.get(position)).checked ? false : true;
        activity.adapter.notifyDataSetChanged();
    }
}
