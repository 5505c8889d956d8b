/*
 * Shows the camera settings screen. It fills three spinners: resolution, display size and beep.
 * Their starting values come from the default shared preferences, and the supported sizes, vendor
 * id and product id come from the launching intent. Each spinner's selection listener writes the
 * chosen size or position back to those same preferences through one shared editor and commits
 * right away. Three text views open the system info, privacy and about screens. Each listener is
 * attached before its setSelection call, so the callback the spinner reports for its first
 * selection also writes that value back.
 */
package jp.co.solvirix.anyty;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.serenegiant.usb.Size;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends Activity implements Serializable{

	private SharedPreferences mSharedPreferences;
	/**
	 * Created once in onCreate and shared by all three selection listeners, so every write goes
	 * through this one editor.
	 */
	private SharedPreferences.Editor mEditor;

	private Spinner spSelectResolution = null;
	private Spinner spSelectDispSize = null;
	private Spinner spSelectBeepSound = null;

	private TextView tvSelectCamera = null;
	private TextView tvSystemInfo = null;
	private TextView tvAboutApp = null;
	private TextView tvPrivacyInfo = null;

	private ArrayList<String> mSupportedSizeListStr;
	/**
	 * Taken from the intent's "supportedSizeList" extra and null when it is absent. Its positions
	 * line up with mSupportedSizeListStr and with the resolution spinner's positions.
	 */
	private List<Size> mSupportedSizeList;
	private ArrayList<String> mDisplaySizeTypeListStr;
	private ArrayList<String> mBeepSoundTypeListStr;

	/**
	 * Both ids are -1 when the intent carries no such extra.
	 */
	private int mVendorId;
	private int mProductId;

	private int mPreviewWidth;
	private int mPreviewHeight;

	private int mBeepSoundType;
	private int mDispSizeType;
	/**
	 * Position of the supported size that equals the stored preview size. It stays 0 when nothing
	 * matches, and with duplicate sizes the last match wins.
	 */
	private int spCurrentSelection;

	private static final boolean DEBUG = false;
	private static final String TAG = LibClass.getTag();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// The LibClass defaults apply only when nothing has been stored yet.
		mPreviewWidth = mSharedPreferences.getInt("previewWidth", LibClass.CAM_WIDTH);
		mPreviewHeight = mSharedPreferences.getInt("previewHeight", LibClass.CAM_HEIGHT);
		// Both values are spinner positions, not codes: 0 means the first entry (fit to window for
		// display size, "On" for beep).
		mDispSizeType = mSharedPreferences.getInt("dispSize", 0);
		mBeepSoundType = mSharedPreferences.getInt("beepSound", 0);

		spSelectResolution = (Spinner) findViewById(R.id.sp_select_resolution);
		spSelectDispSize = (Spinner) findViewById(R.id.sp_select_disp_size);
		spSelectBeepSound = (Spinner) findViewById(R.id.sp_select_beep_onoff);

		tvSystemInfo = (TextView) findViewById(R.id.tv_setting_title_info);
		tvAboutApp = (TextView) findViewById(R.id.tv_setting_title_about);
		tvSelectCamera = (TextView) findViewById(R.id.tv_select_camera);
		tvPrivacyInfo = (TextView) findViewById(R.id.tv_setting_title_privacy);

		tvSystemInfo.setOnClickListener(tvSystemInfoClickListener);
		tvPrivacyInfo.setOnClickListener(tvPrivacyInfoClickListener);
		tvAboutApp.setOnClickListener(tvAboutAppClickListener);
		// Unchecked cast of the serializable extra. The try block below only guards against null
		// elements while the labels are built.
		mSupportedSizeList = (List<Size>) getIntent().getSerializableExtra("supportedSizeList");
		mVendorId = getIntent().getIntExtra("vendorId", -1);
		mProductId = getIntent().getIntExtra("productId", -1);
		mEditor = mSharedPreferences.edit();

		try{
			if(mSupportedSizeList != null){
				mSupportedSizeListStr = new ArrayList<String>();
				for(int i = 0; i < mSupportedSizeList.size(); i++){
					// Builds labels such as "640x480". For example, with a stored 640x480 and
					// sizes [320x240, 640x480], the match at index 1 sets spCurrentSelection to 1.
					mSupportedSizeListStr.add(String.valueOf(mSupportedSizeList.get(i).width) + "x"
							+ String.valueOf(mSupportedSizeList.get(i).height));

					if(mSupportedSizeList.get(i).width == mPreviewWidth && mSupportedSizeList.get(i).height == mPreviewHeight){
						spCurrentSelection = i;
					}
				}
			}else{
				// The placeholder keeps the spinner from being empty. Its selection is ignored
				// because the resolution listener checks mSupportedSizeList for null.
				mSupportedSizeListStr = new ArrayList<String>();
				mSupportedSizeListStr.add("No device Connected");
			}
		}catch(NullPointerException e){
			e.getStackTrace();
		}

		// The camera label is replaced and greyed only when LibClass recognizes the vendor/product
		// pair; otherwise the layout's own text stays.
		if(LibClass.ScopeCheckID(mVendorId, mProductId)){
			String str = LibClass.ScopeName(mVendorId, mProductId);
			tvSelectCamera.setText(LibClass.ScopeProdName(str, mProductId));
			tvSelectCamera.setTextColor(Color.GRAY);
		}

		mDisplaySizeTypeListStr = new ArrayList<String>();
		Resources res = getResources();
		// The order here defines the stored "dispSize" values: 0 is fit to window and 1 is fit to
		// resolution.
		mDisplaySizeTypeListStr.add(res.getString(R.string.fit_to_window));
		mDisplaySizeTypeListStr.add(res.getString(R.string.fit_to_Resolution));
		mBeepSoundTypeListStr = new ArrayList<String>();
		// The position stored as "beepSound" is 0 for On and 1 for Off, so reordering these
		// entries changes what saved values mean.
		mBeepSoundTypeListStr.add("On");
		mBeepSoundTypeListStr.add("Off");

		SpinnerAdapter mSelectBeepSoundAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, mBeepSoundTypeListStr);
		spSelectBeepSound.setPrompt("Beep Sound");
		spSelectBeepSound.setAdapter(mSelectBeepSoundAdapter);
		spSelectBeepSound.setOnItemSelectedListener(mBeepSoundSelectionListener);
		spSelectBeepSound.setSelection(mBeepSoundType);

		//DispSize Selecter
		SpinnerAdapter mSelectDispSizeAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, mDisplaySizeTypeListStr);
		spSelectDispSize.setPrompt("Display Size");
		spSelectDispSize.setAdapter(mSelectDispSizeAdapter);
		spSelectDispSize.setOnItemSelectedListener(mDispSizeSelectionListener);
		spSelectDispSize.setSelection(mDispSizeType);

		SpinnerAdapter mSelectResolutionAdapter = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, mSupportedSizeListStr);
		spSelectResolution.setPrompt("Resolution");
		spSelectResolution.setAdapter(mSelectResolutionAdapter);
		spSelectResolution.setOnItemSelectedListener(mResolutionSelectionListener);
		// Selects the matching size, or the first entry when none matched. That entry's size is
		// then written back through the listener.
		spSelectResolution.setSelection(spCurrentSelection);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	AdapterView.OnItemSelectedListener mResolutionSelectionListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// Skipped when no size list was passed, because the only spinner entry is then the
			// placeholder and has no Size behind it.
			if(mSupportedSizeList != null ){
				mPreviewWidth = mSupportedSizeList.get(position).width;
				mPreviewHeight = mSupportedSizeList.get(position).height;

				mEditor.putInt("previewWidth", mPreviewWidth);
				mEditor.putInt("previewHeight", mPreviewHeight);

				// commit writes synchronously, so every change is on disk before the user leaves
				// the screen.
				mEditor.commit();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	AdapterView.OnItemSelectedListener mDispSizeSelectionListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

			// Stores the raw spinner position, whose meaning follows the list order built in
			// onCreate.
			mEditor.putInt("dispSize", position);
			mEditor.commit();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	AdapterView.OnItemSelectedListener mBeepSoundSelectionListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			mEditor.putInt("beepSound", position);
			mEditor.commit();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	private final OnClickListener tvSystemInfoClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "G-Scope] onclick tvSystemInfoClickListener");
			// The settings screen stays on the back stack beneath the started activity.
			Intent intent = new Intent(getApplicationContext(), SystemInfoActivity.class);
			startActivity(intent);
		}
	};

	private final OnClickListener tvPrivacyInfoClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.d(TAG, "G-Scope] onclick tvPrivacyInfoClickListener");
			Intent intent = new Intent(getApplicationContext(), PrivacyInfoActivity.class);
			startActivity(intent);
		}
	};

	private final OnClickListener tvAboutAppClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
			startActivity(intent);
		}
	};
}
