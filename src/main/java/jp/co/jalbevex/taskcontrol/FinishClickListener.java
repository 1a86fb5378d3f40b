/*
 * Closes the GuideActivity it was created with when its view is clicked.
 */
package jp.co.jalbevex.taskcontrol;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

    final GuideActivity activity;

    FinishClickListener(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
