/*
 * Caches one process row's views; packageText stays null in single-line rows.
 */
package jp.co.jalbevex.taskcontrol;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder {
   TextView nameText = null;
   TextView kindText = null;
   TextView packageText = null;
   ImageView iconView = null;
}
