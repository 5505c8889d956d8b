package jp.co.solvirix.anyty;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows device model, manufacturer, Android release, app version and
 * LibClass.LastConnectedScopeVersion as plain text.
 */
public class SystemInfoActivity extends Activity {

	private TextView tvSystemInfo;
	private String mSystemInfo;

	private static final String TAG =LibClass.getTag();

	/**
	 * The getters below return their own literals instead of these fields, so both places must be
	 * changed together.
	 */
	int versionCode = 2343;
	String versionName = "1.1.0" + ".2343";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_info);

		mSystemInfo = "MODEL : "+ Build.MODEL + "(" + Build.PRODUCT +")\n" + "MANUFACTURER : " + Build.MANUFACTURER +
				"\n"+ "Android Version : " + Build.VERSION.RELEASE + "\n" + "APK Version : " + versionName +
				"\n" + "F/W Version : " + LibClass.LastConnectedScopeVersion;

		tvSystemInfo = (TextView) findViewById(R.id.tv_system_info);
		tvSystemInfo.setTextColor(Color.WHITE);
		tvSystemInfo.setText(mSystemInfo);

	}


	public int getVersionCode() {    
	    return 2343;
	}

	public String getVersionName() {
	    return "1.1.0" + ".2343";
	}
}
