/*
 * Adapts a list of AppInfo items to rows of the list_uninstalled layout, showing each app's label,
 * its lastUsed time as a date, and its icon. Rows are recycled through an UninstalledViewHolder
 * kept as the row's tag. When an item has no icon, AppIconLoader fetches one by package name.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class UninstalledAppAdapter extends BaseAdapter {

    private ArrayList items;
    private LayoutInflater inflater;
    private SimpleDateFormat dateFormat;
    private Context context;
    private final AppIconLoader iconLoader;

    public UninstalledAppAdapter(Context context,
            ArrayList items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // The date pattern comes from the format_date resource, and Locale.ENGLISH keeps month and
        // day names in English whatever the device language.
        this.dateFormat = new SimpleDateFormat(context.getString(R.string.format_date),
                Locale.ENGLISH);
        iconLoader = new AppIconLoader(context);
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Item ids are simply positions, so an id follows the position rather than the app when
        // the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        String uninstallDateText;
        UninstalledViewHolder holder;
        String packageName;

        // A new row is inflated and its child views are looked up once, then cached in the tag.
        // Recycled rows reuse the holder and skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_uninstalled, null);

            holder = new UninstalledViewHolder();
            holder.appText = (TextView)convertView.findViewById(R.id.apptext);
            holder.icon = (ImageView)convertView.findViewById(R.id.icon);
            holder.uninstallDate = (TextView)convertView.findViewById(R.id.uninstalldate);
            convertView.setTag(holder);

        } else {
            holder = (UninstalledViewHolder)convertView.getTag();
        }

        holder.appText.setText(
                ((AppInfo) items.get(position)).label);
        // A zero lastUsed means no date, and the date field is cleared.
        if (((AppInfo) items.get(position)).lastUsed != 0) {
            // lastUsed is treated as milliseconds since the epoch, which is what java.util.Date
            // expects.
            uninstallDateText =
                    dateFormat.format(new Date(((AppInfo)items.get(position)).lastUsed));
            holder.uninstallDate.setText(uninstallDateText);
        } else {
            holder.uninstallDate.setText("");
        }

        // For an item without an icon, the package name is set as the ImageView's tag before the
        // loader is called, and any exception from loading is ignored.
        if (((AppInfo)items.get(position)).icon == null) {
            packageName = ((AppInfo)getItem(position)).packageName;
            holder.icon.setTag(packageName);
            try {
                iconLoader.loadIcon(packageName, holder.icon);
            } catch (Exception e) {
            }
        } else {
            holder.icon.setImageDrawable(
                    ((AppInfo)items.get(position)).icon);
        }

        return convertView;
    }

}
