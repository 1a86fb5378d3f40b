/*
 * Binds the control's running-process AppEntry list to rows and reuses row views through
 * AppViewHolder. The constructor reads the single-line preference once to pick between a row
 * layout with the package name and one without. A later change to that preference only shows in a
 * newly built adapter. getItem returns the position rather than the entry, so callers read entries
 * from their own list.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.ActivityManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * プロセス一覧管理用リストアダプター
 *
 */
public final class AppListAdapter extends BaseAdapter {

    protected LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so changes to it show on the next redraw.
     */
    protected List items;
    /**
     * True for single-line rows, which have no package-name view.
     */
    protected boolean compact;


    /**
     * コンストラクタ
     *
     * @param context
     * @param items
     */
    public AppListAdapter(Context context, List items) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // シングルリストか？
        compact = AppPreference.isSingleLine(context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder holder;

        // With no recycled row, a new one is inflated and its views are looked up once and stored
        // in the holder. A recycled row reuses those lookups.
        if(convertView == null) {
            int layout_id = R.layout.list_row;
            if (compact) {
               layout_id = R.layout.list_row_single;
            }
            convertView = inflater.inflate(layout_id, null);

            holder = new AppViewHolder();
            holder.nameText = (TextView)convertView.findViewById(R.id.apptext);
            holder.kindText = (TextView)convertView.findViewById(R.id.appkind);
            // packageText stays null in compact mode. The same compact check guards its use below.
            if (!compact) {
                holder.packageText = (TextView) convertView.findViewById(R.id.pkgtext);
            }
            holder.iconView = (ImageView)convertView.findViewById(R.id.icon);

            convertView.setTag(holder);
        } else {
            holder = (AppViewHolder)convertView.getTag();
        }

        holder.nameText.setText(((AppEntry)items.get(position)).appName);
        // A service process shows the kind label and any other kind hides it. Both branches are
        // needed because a recycled row keeps its previous visibility.
        if (((AppEntry)items.get(position)).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
           holder.kindText.setVisibility(View.VISIBLE);
        } else {
           holder.kindText.setVisibility(View.GONE);
        }
        if (!compact) {
            holder.packageText.setText(((AppEntry)items.get(position)).packageName);
        }
        holder.iconView.setImageDrawable(((AppEntry)items.get(position)).icon);

        return convertView;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }


}
