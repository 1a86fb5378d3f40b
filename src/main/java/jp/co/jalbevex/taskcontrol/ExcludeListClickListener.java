/*
 * Opens the ExcludeList activity when its preference is clicked.
 */
package jp.co.jalbevex.taskcontrol;

import android.content.Intent;
import android.preference.Preference;

final class ExcludeListClickListener implements
    Preference.OnPreferenceClickListener {

    final AppPreference preference;

    ExcludeListClickListener(AppPreference preference) {
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceClick(Preference p) {
        final Intent i = new Intent(
                preference.getApplication().getApplicationContext(),
                ExcludeList.class);
        preference.startActivity(i);
        // Returning false reports the click as not handled, so the preference's own click handling
        // still runs.
        return false;
    }
}
