/*
 * Shows a list of strings one per row in the simple_list_item_1 layout. ArrayAdapter puts each
 * item's toString into that layout, which this constructor needs to be a single TextView.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * パーミッション表示用リストアダプター
 *
 */
final class PermissionListAdapter extends ArrayAdapter {

    /**
     * コンストラクタ
     * @param context
     * @param items
     */
    public PermissionListAdapter(Context context, List items) {
        super(context, R.layout.simple_list_item_1, items);
    }
}
