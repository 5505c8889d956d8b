/*
 * Shows either a list of image files or one video full screen, with the mode chosen by the
 * "imgvid" intent extra. In image mode, a horizontal swipe on the image moves to the next or
 * previous path in the list, and a Timer-driven slide brings the new bitmap in from the side. A
 * short tap shows or hides the delete and rename buttons, and a successful delete or rename edits
 * the shared list and index in place. Back press, or deleting the last image, returns RESULT_OK
 * with an isRefresh flag telling the caller whether any file changed.
 */
package jp.co.solvirix.anyty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class GpopupActivity extends Activity {

	/**
	 * Minimum horizontal distance in touch pixels between down and up for a gesture to count as a
	 * swipe; anything not longer than this is handled as a tap.
	 */
	static final int MIN_DISTANCE = 150;
	private static final String TAG = LibClass.getTag();

	private ImageView ImgFull;
	private VideoView VidFull;
	private TextView txtFileView;
	private String strImgVid;
	/**
	 * Index into imgFileName of the image on screen; swipes, delete and rename all read or move
	 * it.
	 */
	private int IPosition;
	private BitmapFactory.Options options;
	/**
	 * Half of the image view's right edge; the slide start offset is twice this value.
	 */
	private float halfWidth;
	private ArrayList<String> imgFileName;
	private String vidFileName;
	private float touchDownX;
	private float touchUpX;
	private boolean movingLeft = false;
	private boolean sliding = false;
	/**
	 * Drives the slide in progress and is null when none runs.
	 */
	private Timer timer;
	/**
	 * Current left edge of the image view during a slide; each step moves it toward 0.
	 */
	private int slideOffset;
	/**
	 * Created in onCreate on the main thread, so runnables posted from timer threads run where
	 * views may be changed.
	 */
	private Handler handler;
	private float touchLastX;
	private boolean isActionBarShow = false;
	private ImageButton mBtnDelete = null;
	private ImageButton mBtnRename = null;
	/**
	 * Becomes true after a successful delete or rename and is handed back to the caller by
	 * onFinish.
	 */
	private boolean isRefresh = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gpopup);
		ImgFull = (ImageView) findViewById(R.id.imgfull);
		VidFull = (VideoView) findViewById(R.id.vidful);
		txtFileView = (TextView) findViewById(R.id.txtfileview);
		mBtnDelete = (ImageButton) findViewById(R.id.btnDelete);
		mBtnDelete.setOnClickListener(onDeleteClickListener);
		mBtnRename = (ImageButton) findViewById(R.id.btnRename);
		mBtnRename.setOnClickListener(onRenameClickListener);
		// Exactly "img" selects image mode; any other value plays the video path from "vidfile".
		strImgVid = getIntent().getStringExtra("imgvid");
		handler = new Handler();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Downsample images to fit the display
		options = new BitmapFactory.Options();
		DisplayMetrics metrics = getApplicationContext().getResources()
				.getDisplayMetrics();

		if (strImgVid.equals("img")) {
			ImgFull.setVisibility(ImageView.VISIBLE);
			txtFileView.setVisibility(TextView.VISIBLE);
			VidFull.setVisibility(VideoView.GONE);
			// Paths of the image files
			imgFileName = (ArrayList<String>) getIntent()
					.getSerializableExtra("imgfile");
			// Index in the path list of the image to open first.
			IPosition = getIntent().getIntExtra("filenum", -1);
			// The opened image's bounds set the sample size. These options, and so this sample
			// size, are reused for every image decoded in this activity.
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds set, decodeFile only fills the size fields of options and
			// returns no bitmap, so the sample size is computed without loading pixels.
			BitmapFactory.decodeFile(imgFileName.get(IPosition), options);
			options.inJustDecodeBounds = false;
			options.inSampleSize = LibClass.calculateInSampleSize(options,
					metrics.widthPixels, metrics.heightPixels);
			ImgFull.setScaleType(ScaleType.FIT_CENTER);
			// Show the file name above the image
			String[] sFileName = imgFileName.get(IPosition).split("/");
			txtFileView.setText("Image File : " + sFileName[sFileName.length - 1]);
			Bitmap bmpImg = BitmapFactory.decodeFile(
					imgFileName.get(IPosition), options);
			ImgFull.setImageBitmap(bmpImg);
		} else {
			ImgFull.setVisibility(ImageView.GONE);
			txtFileView.setVisibility(TextView.GONE);
			VidFull.setVisibility(VideoView.VISIBLE);
			vidFileName = getIntent().getStringExtra("vidfile");

			// Playback controls
			MediaController mediaController = new MediaController(this);
			VidFull.setMediaController(mediaController);

			VidFull.setVideoPath(vidFileName);
			VidFull.requestFocus();
			// Playback starts at once, without waiting for the user to press play.
			VidFull.start();
		}
		// Horizontal swipe changes the image, a tap toggles the buttons
		ImgFull.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					touchDownX = event.getX();

					Log.d(TAG, "Touch down");
					break;

				case MotionEvent.ACTION_UP:
					Log.d(TAG, "Touch up");

					touchUpX = event.getX();
					// Example: down at 400 and up at 600 gives 200, over 150, and up is right of
					// down, so the previous image is shown; up at 500 gives 100 and counts as a
					// tap.
					if (Math.abs(touchUpX - touchDownX) > MIN_DISTANCE) {
						if (touchUpX > touchDownX) {
							OnSwipeRight();
						} else {
							OnSwipeLeft();
						}
					}else{
						OnTouchEvent();
						
					}
					break;
				}
				// Returning true consumes ACTION_DOWN, which keeps the rest of the gesture,
				// including the ACTION_UP this logic needs, coming to this listener.
				return true;
			}
		});
	}

	// Asks for confirmation before deleting the file
	public void showAlertFileDelete(String title) {
		AlertDialog.Builder alertDialog;
		alertDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
		TextView titleview = new TextView(this);
		titleview.setText("FILE DELETE");
		titleview.setPadding(20, 20, 20, 20);
		titleview.setTextSize(20);
		titleview.setGravity(Gravity.CENTER);
		titleview.setBackgroundColor(Color.parseColor("#00AFFF"));
		titleview.setTextColor(Color.WHITE);
		// Back or an outside touch cannot dismiss the dialog; only Delete calls OnDeleteFile, and
		// Cancel leaves the file as it is.
		alertDialog.setMessage("Delete " + title + "?").setCancelable(false)
				.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OnDeleteFile();
								dialog.dismiss();
							}
						})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});

		AlertDialog dialog = alertDialog.create();
		dialog.show();
	}

	/**
	 * Runs on the timer's background thread and only posts a slideStep call to the handler, so
	 * views change on the main thread; movingLeft is read when the step runs, not when it was
	 * scheduled.
	 */
	class SlideTask extends TimerTask {

		public void run() {
			handler.post(new Runnable() {
				public void run() {
					slideStep(movingLeft);
				}
			});
		}
	}

	// Moves the image 100px towards its resting position until it arrives
	private void slideStep(boolean isLeft) {
		// A step posted just before its timer was cancelled can still arrive after timer became
		// null; this return drops it.
		if (timer == null) {
			return;
		}
		// Example for a left slide from 1920: steps give 1820, 1720, and so on down to 20, then
		// -80; the next step sees a value at or below 0, snaps it to 0 and ends the slide.
		if (isLeft) {
			if (slideOffset <= 0) {
				timer.cancel();
				slideOffset = 0;
				ImgFull.setLeft(slideOffset);
				timer = null;
				sliding = false;
			} else {
				slideOffset -= 100;
				ImgFull.setLeft(slideOffset);
			}
		} else {
			if (slideOffset >= 0) {
				timer.cancel();
				slideOffset = 0;
				ImgFull.setLeft(slideOffset);
				timer = null;
				sliding = false;
			} else {
				slideOffset += 100;
				ImgFull.setLeft(slideOffset);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// getRight returns an int, so the division is integer before the float store: a right edge
		// of 1921 gives 960.
		halfWidth = ImgFull.getRight() / 2;
	}

	public void OnTouchEvent() {// Toggles the delete and rename buttons
		// Both buttons always change together; since the flag starts false, the first tap shows
		// them.
		isActionBarShow = !isActionBarShow;
		if (isActionBarShow) {
			mBtnDelete.setVisibility(View.VISIBLE);
			mBtnRename.setVisibility(View.VISIBLE);
		} else {
			mBtnDelete.setVisibility(View.GONE);
			mBtnRename.setVisibility(View.GONE);
		}
	}

	private void OnSwipeLeft() {
		// A left swipe moves to the next path; on the last one the index stays and the end message
		// replaces the name.
		if (IPosition < imgFileName.size() - 1) {
			IPosition++;
			String[] sFileName = imgFileName.get(IPosition).split("/");
			txtFileView.setText("Image File : " + sFileName[sFileName.length - 1]);
			Bitmap bmpImg = BitmapFactory.decodeFile(imgFileName.get(IPosition), options);
			ImgFull.setImageBitmap(bmpImg);
			movingLeft = true;
			sliding = true;
			// The cast applies to halfWidth before doubling, so halfWidth 960 gives 1920 and the
			// new image starts off to the right.
			slideOffset = (int) halfWidth * 2;
			ImgFull.setLeft(slideOffset);
			// Cancelling the old timer first keeps only one slide updating the shared slideOffset
			// and movingLeft.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// The first step runs at once, then one every 500 ms.
			timer.schedule(new SlideTask(), 0, 500);
		} else {
			txtFileView.setText(R.string.end_image);
		}
	}

	private void OnSwipeRight() {
		// A right swipe moves to the previous path; at index 0 the first-image message is shown
		// instead.
		if (IPosition > 0) {
			IPosition--;
			String[] sFileName = imgFileName.get(IPosition).split("/");
			txtFileView.setText("Image File : " + sFileName[sFileName.length - 1]);
			Bitmap bmpImg = BitmapFactory.decodeFile(imgFileName.get(IPosition), options);
			ImgFull.setImageBitmap(bmpImg);

			movingLeft = false;
			sliding = true;
			// A negative start makes the image slide in from the left.
			slideOffset = -((int) halfWidth * 2);
			ImgFull.setLeft(slideOffset);
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new SlideTask(), 0, 500);
		} else {
			txtFileView.setText(R.string.first_image);
		}
	}

	private void OnDeleteFile() {
		String name = imgFileName.get(IPosition);
		// If deleting fails, the list, index and isRefresh stay unchanged.
		if (!LibClass.deleteFile(name)) {
			return;
		}
		isRefresh = true;
		Log.d(TAG, "Delete file: " + name);
		// remove(int) removes by position, so the entry at the current index is dropped.
		imgFileName.remove(IPosition);
		// After removal, a non-first index moves back by one when it is past the new last index.
		// At index 0, the activity closes when no image remains.
		if (IPosition > 0) {
			// Example: at index 2 of three, the list shrinks to two and the index becomes 1; at
			// index 1 of three it stays 1 and now shows the former third image.
			if (IPosition >= imgFileName.size()) {
				// Deleted the last image
				IPosition--;
			}
		} else {
			if (imgFileName.size() > 0) {
				// The next image takes this position
			} else {
				onFinish();
				return;
			}
		}

		String[] sFileName = imgFileName.get(IPosition).split("/");
		txtFileView.setText("Image File : " + sFileName[sFileName.length - 1]);
		Bitmap bmpImg = BitmapFactory.decodeFile(imgFileName.get(IPosition), options);
		ImgFull.setImageBitmap(bmpImg);

		// The image that takes the deleted one's place slides in from the left, as after a right
		// swipe.
		movingLeft = false;
		sliding = true;
		slideOffset = -((int) halfWidth * 2);
		ImgFull.setLeft(slideOffset);
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timer.schedule(new SlideTask(), 0, 500);
	}

	private void OnRenameFile() {
		String name = imgFileName.get(IPosition);
		final RenameDialog renameDialog = new RenameDialog(this);
		// The dialog starts with the current name without its directory.
		renameDialog.setFileName(LibClass.getFileName(name));
		renameDialog.show();
		renameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Name and index are read again when the dialog closes, not taken from when it
				// opened.
				String name = imgFileName.get(IPosition);
				String reName = renameDialog.getFileName();
				// The new path keeps the directory and replaces only the file name.
				String newName = LibClass.getDirectoryName(name) + "/" + reName;
				// The list entry and the shown name change only when moveFile reports success.
				if (LibClass.moveFile(name, newName)) {
					imgFileName.set(IPosition, newName);
					isRefresh = true;
					txtFileView.setText("Image File : " + LibClass.getFileName(newName));
					Log.d(TAG, "File move: " + name + " -> " + newName);
				}
			}
		});
	}

	private final OnClickListener onDeleteClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String name = imgFileName.get(IPosition);
			// The confirmation message shows only the file name, not the full path.
			showAlertFileDelete(LibClass.getFileName(name));
		}
	};

	private final OnClickListener onRenameClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			OnRenameFile();
		}
	};

	@Override
	public void onBackPressed() {
		// Back press returns a result through onFinish, so the caller always gets the isRefresh
		// flag.
		onFinish();
	}

	/**
	 * Closes this screen and reports whether the file list changed.
	 */
	private void onFinish() {
		Intent i = new Intent();
		// The result code is always RESULT_OK; whether anything changed is carried only in this
		// extra.
		i.putExtra("isRefresh", isRefresh);
		setResult(Activity.RESULT_OK, i);
		finish();
	}
}
