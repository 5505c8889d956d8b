package jp.co.solvirix.anyty;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.serenegiant.usb.UVCCamera;

import java.util.ArrayList;

/**
 * The start: the scope's preview area with the ruler (DrawRuler) over it, capture, and the way to
 * the gallery and the settings. A ruler button enters draw mode. There the first back press shows
 * the guide and a second within 2 s closes the ruler; outside draw mode two presses within 2 s end
 * the app (BackPressCloseHandler). The saved settings (SettingActivity) apply on each onResume.
 */
public class MainActivity extends Activity {

	private static final String TAG = LibClass.getTag();

	public boolean mDrawB = false;

	private FrameLayout mPreview;
	private View mCameraView;
	private DrawRuler mDrawRuler;
	private BackPressCloseHandler backPressCloseHandler;

	private UsbDevice mScopeDevice;
	private UVCCamera mUVCCamera;
	private final MediaActionSound mShutterSound = new MediaActionSound();
	private int mBeepSoundType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// The parent first: Fil_Ex creates only the last folder of the path.
			String dir = Environment.getExternalStorageDirectory().toString() + "/DCIM/G-Scope";
			LibClass.Fil_Ex(dir);
			LibClass.Fil_Ex(dir + "/Image");
		}
		backPressCloseHandler = new BackPressCloseHandler(this);

		mPreview = (FrameLayout) findViewById(R.id.preview);
		mCameraView = findViewById(R.id.camera_view);
		mDrawRuler = new DrawRuler(this);
		mPreview.addView(mDrawRuler, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mDrawRuler.setOnTouchListener(onRulerTouchListener);

		findViewById(R.id.btn_gallery).setOnClickListener(onGalleryClickListener);
		findViewById(R.id.btn_settings).setOnClickListener(onSettingsClickListener);
		findViewById(R.id.btn_capture).setOnClickListener(onCaptureClickListener);
		findViewById(R.id.btn_undo).setOnClickListener(onUndoClickListener);
		findViewById(R.id.btn_line).setOnClickListener(new RulerClickListener(RulerAxisValue.RULER_TYPE_LINE));
		findViewById(R.id.btn_circle).setOnClickListener(new RulerClickListener(RulerAxisValue.RULER_TYPE_CIRCLE));
		findViewById(R.id.btn_rect).setOnClickListener(new RulerClickListener(RulerAxisValue.RULER_TYPE_RECT));
		findViewById(R.id.btn_angle).setOnClickListener(new RulerClickListener(RulerAxisValue.RULER_TYPE_ANGLE));
	}

	@Override
	protected void onResume() {
		super.onResume();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int previewWidth = prefs.getInt("previewWidth", LibClass.CAM_WIDTH);
		int previewHeight = prefs.getInt("previewHeight", LibClass.CAM_HEIGHT);
		mBeepSoundType = prefs.getInt("beepSound", 0);
		// dispSize 0 fits the preview to the area; 1 shows the resolution in pixels, centred.
		if (prefs.getInt("dispSize", 0) == 1) {
			mCameraView.setLayoutParams(new FrameLayout.LayoutParams(previewWidth, previewHeight, Gravity.CENTER));
		} else {
			mCameraView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
		// Opens, once, the first attached scope that this app accepts, at the saved size.
		UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		for (UsbDevice device : usbManager.getDeviceList().values()) {
			if (mUVCCamera == null && LibClass.ScopeCheckID(device.getVendorId(), device.getProductId())) {
				mScopeDevice = device;
				mUVCCamera = new UVCCamera();
				mUVCCamera.open(device);
				LibClass.mScopeVersion = mUVCCamera.getFirmwareVersion();
				LibClass.LastConnectedScopeVersion = LibClass.ScopeVersion();
				break;
			}
		}
		if (mUVCCamera != null) {
			mUVCCamera.setPreviewSize(previewWidth, previewHeight);
		}
	}

	@Override
	public void onBackPressed() {
		backPressCloseHandler.onBackPressed(this);
	}

	/**
	 * Clears every ruler shape and leaves draw mode.
	 */
	public void CloseDraw() {
		mDrawRuler.drawClear();
		mDrawRuler.invalidate();
		mDrawB = false;
	}

	/**
	 * Closes the scope before the app ends.
	 */
	public void destroyProcess() {
		if (mUVCCamera != null) {
			mUVCCamera.close();
			mUVCCamera = null;
		}
	}

	/**
	 * Adds one shape of its type. The unit comes from the ruler table for the scope's mode and
	 * focus, against the preview's own size; without a scope there is no focus reading, so the
	 * labels read N/A.
	 */
	private class RulerClickListener implements OnClickListener {
		private final int mType;

		RulerClickListener(int type) {
			mType = type;
		}

		@Override
		public void onClick(View v) {
			int mode = LibClass.G_SCOPE_X40_MODE;
			int focus = -1;
			if (mUVCCamera != null) {
				mode = mUVCCamera.getScopeMode();
				focus = mUVCCamera.getFocus();
			}
			mDrawB = true;
			mDrawRuler.setUnit(LibClass.FocusToRuler(LibClass.mScopeVersion, mType, mode, focus),
					mCameraView.getWidth(), mCameraView.getHeight(), focus, 1);
			LibClass.bDistant = !LibClass.RulerCheckRange(mode, LibClass.mScopeVersion, focus);
			mDrawRuler.setRulerType(mType);
		}
	}

	private final View.OnTouchListener onRulerTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// After the last shape is undone there is nothing to move.
			if (!mDrawB || mDrawRuler.mRulerCount <= 0) {
				return false;
			}
			float x = event.getX();
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Only an angle has a third handle.
				if (!mDrawRuler.selectStart(x, y, 0) && !mDrawRuler.selectEnd(x, y, 0)
						&& mDrawRuler.getDrawType() == RulerAxisValue.RULER_TYPE_ANGLE) {
					mDrawRuler.selectEnd1(x, y, 0);
				}
				break;
			case MotionEvent.ACTION_UP:
				mDrawRuler.moveEnd();
				break;
			}
			return true;
		}
	};

	private final OnClickListener onUndoClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mDrawRuler.drawUndo();
			mDrawRuler.invalidate();
		}
	};

	/**
	 * Saves the preview with the ruler over it into DCIM/G-Scope/Image, where the gallery's images
	 * tab lists it. The shutter sounds unless the beep is set Off (1).
	 */
	private final OnClickListener onCaptureClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mBeepSoundType == 0) {
				mShutterSound.play(MediaActionSound.SHUTTER_CLICK);
			}
			try {
				String path = LibClass.screenMerge(mCameraView, mDrawRuler,
						LibClass.getCaptureFileNameWithoutExtension() + ".jpg");
				Log.d(TAG, "Capture: " + path);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private final OnClickListener onGalleryClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(getApplicationContext(), MediaGalleryActivity.class));
		}
	};

	private final OnClickListener onSettingsClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), SettingActivity.class);
			if (mUVCCamera != null) {
				intent.putExtra("supportedSizeList", new ArrayList<>(mUVCCamera.getSupportedSizeList()));
				intent.putExtra("vendorId", mScopeDevice.getVendorId());
				intent.putExtra("productId", mScopeDevice.getProductId());
			}
			startActivity(intent);
		}
	};
}
