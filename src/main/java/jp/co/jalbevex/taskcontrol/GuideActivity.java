/*
 * Shows the guide layout, and a close button whose listener is given this activity.
 */
package jp.co.jalbevex.taskcontrol;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageButton;

public class GuideActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide);

		final ImageButton imageButton = (ImageButton) findViewById(R.id.closeguide);
		imageButton.setOnClickListener(new FinishClickListener(this));
	}
}
