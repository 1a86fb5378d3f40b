/*
 * Has no behaviour: whoever builds a row fills the three fields and later reads them back from the
 * tag.
 */
package jp.co.jalbevex.taskcontrol;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's child views; it is stored as the row's tag.
 */
final class UninstalledViewHolder {

    TextView appText;
    ImageView icon;
    TextView uninstallDate;
}
