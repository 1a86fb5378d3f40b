/*
 * Caches an installed-app row's name, date and icon views for reuse.
 */
package jp.co.jalbevex.taskcontrol;

import android.widget.ImageView;
import android.widget.TextView;

final class InstalledViewHolder {
   TextView nameText = null;
   TextView dateText = null;
   ImageView iconView = null;
}
