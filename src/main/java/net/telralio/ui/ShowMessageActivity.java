/*
 * Shows a pushed message by copying the title and message extras of the starting intent into two
 * text views.
 */
package net.telralio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.tech.telralio.R;

public class ShowMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or both lookups return null and setText
		// throws.
		setContentView(R.layout.activity_show_message);

		Intent intent = getIntent();
		((TextView) findViewById(R.id.title)).setText(intent.getStringExtra("title"));
		((TextView) findViewById(R.id.message)).setText(intent.getStringExtra("message"));
	}
}
