/*
 * Binds installed AppInfo entries to rows showing the label, the date and the icon, and reuses
 * views through InstalledViewHolder. The date pattern comes from a string resource and is always
 * formatted with the English locale, so month and day names stay English on any device language.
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

/**
 * インストールアプリリスト用Adapter
 *
 */
public final class InstalledAppAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList items;
    /**
     * SimpleDateFormat keeps internal state; here it is used only from getView.
     */
    private SimpleDateFormat dateFormat = null;

    /**
     * コンストラクタ
     * @param context
     */
    public InstalledAppAdapter(Context context, ArrayList items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.dateFormat = new SimpleDateFormat(context.getString(R.string.format_date), Locale.ENGLISH);
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        // Unlike AppListAdapter, this returns the AppInfo itself.
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        InstalledViewHolder holder;

        if(convertView == null) {
            // Every row uses this one layout, so a recycled view always carries an
            // InstalledViewHolder tag.
            convertView = inflater.inflate(R.layout.list_installed, null);

            holder = new InstalledViewHolder();
            holder.nameText = (TextView)convertView.findViewById(R.id.apptext);
            holder.dateText = (TextView)convertView.findViewById(R.id.installdate);
            holder.iconView = (ImageView)convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (InstalledViewHolder)convertView.getTag();
        }

        holder.nameText.setText(((AppInfo)items.get(position)).label);
        long date = ((AppInfo)items.get(position)).lastModified;
        // lastModified is read as milliseconds since the epoch, which is what Date expects.
        String installedAt = dateFormat.format(new Date(date));
        holder.dateText.setText(installedAt);
        // With no icon, the package name goes into the view's tag and a null drawable is set. That
        // clears any image a recycled row still showed.
        if (((AppInfo)items.get(position)).icon == null) {
           String packageName = ((AppInfo)getItem(position)).packageName;
           holder.iconView.setTag(packageName);
           try {
               holder.iconView.setImageDrawable(((AppInfo)items.get(position)).icon);
            } catch (Exception e) {}
        } else {
            holder.iconView.setImageDrawable(((AppInfo)items.get(position)).icon);
        }

        return convertView;
    }

}
