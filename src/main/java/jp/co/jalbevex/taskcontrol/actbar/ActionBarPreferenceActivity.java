package jp.co.jalbevex.taskcontrol.actbar;

import android.preference.PreferenceActivity;

/**
 * Base of the settings screen. The platform's own action bar serves it, so it adds nothing to
 * PreferenceActivity.
 */
public class ActionBarPreferenceActivity extends PreferenceActivity {
}
