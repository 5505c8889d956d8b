/*
 * Builds a multi-line text of device model, manufacturer, Android release, app version name and
 * last connected scope firmware version, and shows it in one white text view.
 */
package jp.co.solvirix.anyty;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

public class SystemInfoActivity extends Activity {

	private TextView tvSystemInfo;
	private String mSystemInfo;

	private static final String TAG =LibClass.getTag();

	/**
	 * Copied from LibClass when the activity object is constructed, so later changes to those
	 * statics do not show here.
	 */
	int versionCode = LibClass.versionCode;
	String versionName = LibClass.versionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info);

		// The firmware line shows LibClass.LastConnectedScopeVersion as it stands when onCreate
		// runs.
		mSystemInfo = "MODEL : "+ Build.MODEL + "(" + Build.PRODUCT +")\n" + "MANUFACTURER : " + Build.MANUFACTURER +
				"\n"+ "Android Version : " + Build.VERSION.RELEASE + "\n" + "APK Version : " + versionName +
				"\n" + "F/W Version : " + LibClass.LastConnectedScopeVersion;

		tvSystemInfo = (TextView) findViewById(R.id.tv_system_info);
		tvSystemInfo.setTextColor(Color.WHITE);
		tvSystemInfo.setText(mSystemInfo);

	}


	public int getVersionCode() {    
	    return versionCode;
	}

	public String getVersionName() {
	    return versionName;
	}
}
