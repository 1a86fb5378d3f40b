/*
 * Opens a store search query through a view intent when the preference is clicked.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

final class MarketClickListener implements
    Preference.OnPreferenceClickListener {

    final AppPreference preference;

    MarketClickListener(AppPreference preference) {
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        final Uri address = Uri.parse("market://search?q=pub:publisher.example");
        final Intent linkIntent = new Intent(Intent.ACTION_VIEW, address);
        // Exceptions, such as no app handling the market scheme, are caught and ignored; returning
        // false lets default click handling continue.
        try {
            preference.startActivity(linkIntent);
        } catch (Exception e) {

        }
        return false;
    }
}
