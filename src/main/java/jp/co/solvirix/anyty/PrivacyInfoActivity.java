/*
 * Shows the bundled privacy text: onCreate reads the raw privacy resource line by line into
 * mPrivacyInfo, then puts it in a white TextView. Each line gets its '\n' back because readLine
 * strips terminators; on a read error a toast appears and whatever was read before the failure is
 * still shown.
 */
package jp.co.solvirix.anyty;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PrivacyInfoActivity extends Activity {
	private StringBuilder mPrivacyInfo = new StringBuilder();
	
	private TextView tvPrivacyInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_privacy_info);
		
		BufferedReader br = null;
		try {
	        br = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.privacy)));
	        String line;
	        while ((line = br.readLine()) != null) {
	        	mPrivacyInfo.append(line);
	        	mPrivacyInfo.append('\n');
	        }
	    } catch (IOException e) {
	    	Toast.makeText(getApplicationContext(), "Error reading file!", Toast.LENGTH_LONG).show();
	        e.printStackTrace();
	    } finally {
	    	if (br != null) {
	    		try { br.close(); } catch (IOException e) { }
	    	}
	    }
		
		tvPrivacyInfo = (TextView) findViewById(R.id.tv_privacy_info);
		
		tvPrivacyInfo.setTextColor(Color.WHITE);
		tvPrivacyInfo.setText(mPrivacyInfo);
	}
}
