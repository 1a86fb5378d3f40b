/*
 * Shows the entries of TaskControl.excludeList in a list with a delete button for selected items.
 * Item clicks and the button are handled by separate listener classes, each given this activity.
 */
package jp.co.jalbevex.taskcontrol;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.jalbevex.taskcontrol.actbar.ActionBarActivity;

public class ExcludeList extends ActionBarActivity
{
	ExcludedListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.excludelist);

		final ListView listView = (ListView) findViewById(R.id.excludelist);

		// Reads the static TaskControl.excludeList.
		adapter = new ExcludedListAdapter(this, TaskControl.excludeList);
		listView.setAdapter(adapter);

		// Rows do not take focus, so taps reach the list's item click listener rather than child
		// views.
		listView.setItemsCanFocus(false);

		listView.setOnItemClickListener(new ExcludeItemClickListener(this));

		final Button deleteButton = (Button)findViewById(R.id.deletebtn);
		deleteButton.setOnClickListener(new RemoveSelectedClickListener(this));

		final TextView explainTextView = (TextView)findViewById(R.id.excludetext1);

		// Visibility is decided once, from the list size when the screen is created. An empty list
		// shows only the no-list text and hides both the list and the delete button.
		if (TaskControl.excludeList.size() > 0)
		{
			explainTextView.setVisibility(View.VISIBLE);
			explainTextView.setText(R.string.exclude_explain);
			listView.setVisibility(View.VISIBLE);

			deleteButton.setVisibility(View.VISIBLE);
		}
		else
		{
			explainTextView.setVisibility(View.VISIBLE);
			explainTextView.setText(R.string.exclude_nolist);
			listView.setVisibility(View.GONE);

			deleteButton.setVisibility(View.GONE);
		}
	}
}
