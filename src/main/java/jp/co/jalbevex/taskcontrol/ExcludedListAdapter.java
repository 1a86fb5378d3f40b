/*
 * Binds CheckableAppEntry items to rows of the list_excluded layout, showing each entry's name,
 * icon and checked state.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class ExcludedListAdapter extends ArrayAdapter {

    /**
     * The same list that is given to the superclass; getView reads it directly and casts each
     * element to CheckableAppEntry, so every element must be of that type.
     */
    private List items;
    private LayoutInflater inflater;
    private int layoutRes;


    public ExcludedListAdapter(Context context,
            List items) {
        super(context, R.layout.list_excluded, items);
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        layoutRes = R.layout.list_excluded;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final View view;

        // A recycled row still holds another entry's text, icon and checkbox. Every field is
        // therefore set again below, or the row would show stale state.
        if (convertView == null) {
            view = inflater.inflate(layoutRes, null);
        } else {
            view = convertView;
        }

        final TextView appText = (TextView)view.findViewById(R.id.apptext);
        final ImageView icon = (ImageView)view.findViewById(R.id.icon);

        appText.setText(((CheckableAppEntry)items.get(position)).appName);
        icon.setImageDrawable(((CheckableAppEntry)items.get(position)).icon);

        final CheckBox checkbox = (CheckBox)view.findViewById(R.id.check);
        checkbox.setChecked(((CheckableAppEntry)items.get(position)).checked);

        return view;
    }
}
