package jp.co.jalbevex.taskcontrol.actbar;

import android.app.Activity;

/**
 * Base of the app's screens. The platform's own action bar serves them, so it adds nothing to
 * Activity.
 */
public class ActionBarActivity extends Activity {
}
