/*
 * Shows one caller lookup result by copying the name, mobile and names extras of the starting
 * intent into three text views. A missing extra gives null, which the views show as empty text.
 */
package net.telralio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import net.tech.telralio.R;

public class ResultActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);

		// The names extra can hold several names joined by newlines, as the incoming-call test
		// shows, so the names view may span lines.
		Intent intent = getIntent();
		((TextView) findViewById(R.id.name)).setText(intent.getStringExtra("name"));
		((TextView) findViewById(R.id.mobile)).setText(intent.getStringExtra("mobile"));
		((TextView) findViewById(R.id.names)).setText(intent.getStringExtra("names"));
	}
}
