/*
 * Opens the address held in the faq_link string resource through a view intent.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class FaqClickListener implements
    Preference.OnPreferenceClickListener {

    final AppPreference preference;

    FaqClickListener(AppPreference preference) {
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        final Uri address = Uri.parse(preference.getString(
                R.string.faq_link) );
        final Intent linkIntent = new Intent(Intent.ACTION_VIEW, address);
        // Any exception from starting the activity, for instance when no app can handle the
        // address, is caught and ignored, so the click then does nothing.
        try {
            preference.startActivity(linkIntent);
        } catch (Exception e) {

        }
        return false;
    }
}
