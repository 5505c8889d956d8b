/*
 * Fills the about screen's single text view, in white, with the app name on one line and "Version
 * : " followed by LibClass.versionName on the next.
 */
package jp.co.solvirix.anyty;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and LibClass.versionName as plain text.
 */
public class AboutActivity extends Activity {

	private TextView tvAbout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		tvAbout = (TextView) findViewById(R.id.tv_about);
		tvAbout.setTextColor(Color.WHITE);
		tvAbout.setText(getString(R.string.app_name) + "\n" + "Version : " + LibClass.versionName);
	}
}
